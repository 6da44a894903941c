/*
 * Opens the SQLite database "Stepper" at version 1 and creates the step table on first open;
 * onUpgrade is empty, so a version bump leaves the table unchanged.
 */
package com.elvedex.richman.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBOpenHelper(mContext: Context) : SQLiteOpenHelper(mContext, "Stepper", null, 1) {
    override fun onCreate(database: SQLiteDatabase) {
        database.execSQL("create table step (_id INTEGER PRIMARY KEY AUTOINCREMENT, curDate TEXT, totalSteps TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
