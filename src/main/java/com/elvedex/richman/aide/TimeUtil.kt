/*
 * Returns today's date as zero-padded year, month and day with CJK unit characters.
 */
package com.elvedex.richman.aide

import java.text.SimpleDateFormat
import java.util.Calendar

class TimeUtil {
    companion object {
        fun getCurrentDate() : String = SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().time)
    }
}
