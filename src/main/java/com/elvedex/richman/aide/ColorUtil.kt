/*
 * Resolves color resource ids to color ints and builds a two-state color list for checkable views.
 */
package com.elvedex.richman.aide

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build

import androidx.core.content.ContextCompat

object ColorUtil {
    fun getColor(context: Context, id: Int): Int {
        // API 23 and above go through ContextCompat, while older versions read Resources directly.
        return if (Build.VERSION.SDK_INT >= 23) {
            ContextCompat.getColor(context, id)
        } else context.resources.getColor(id)
    }

    fun createColorStateList(context: Context, checkedColor: Int, normalColor: Int): ColorStateList {
        val colors = intArrayOf(ContextCompat.getColor(context, checkedColor),
            ContextCompat.getColor(context, normalColor))
        // Order matters because the first matching state set wins, and the negated attribute
        // matches unchecked views.
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_checked)
        states[1] = intArrayOf(-android.R.attr.state_checked)
        return ColorStateList(states, colors)
    }
}
