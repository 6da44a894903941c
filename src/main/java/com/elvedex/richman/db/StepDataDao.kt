/*
 * Reads, inserts and updates per-day step totals with raw SQL on the helper's database, one row
 * keyed by the curDate text.
 */
package com.elvedex.richman.db

import android.content.Context

/**
 * One row a day in DBOpenHelper's table step.
 */
class StepDataDao(context: Context) {

    private val helper = DBOpenHelper(context)

    fun getCurDataByDate(date: String): StepEntity? {
        helper.readableDatabase.rawQuery("select curDate, totalSteps from step where curDate = ?", arrayOf(date)).use {
            // use closes the cursor even on this early return; only the first matching row is
            // read.
            return if (it.moveToFirst()) StepEntity(it.getString(0), it.getString(1)) else null
        }
    }

    fun addNewData(entity: StepEntity) {
        helper.writableDatabase.execSQL("insert into step (curDate, totalSteps) values (?, ?)",
            arrayOf(entity.curDate, entity.steps))
    }

    /**
     * If no row has that date, nothing changes and no error is raised.
     */
    fun updateCurData(entity: StepEntity) {
        helper.writableDatabase.execSQL("update step set totalSteps = ? where curDate = ?",
            arrayOf(entity.steps, entity.curDate))
    }
}
