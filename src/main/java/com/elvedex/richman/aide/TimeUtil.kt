package com.elvedex.richman.aide

import java.text.SimpleDateFormat
import java.util.Calendar

class TimeUtil {
    companion object {
        /**
         * Month and day are zero-padded to two digits.
         */
        private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")

        fun getCurrentDate() : String = dateFormat.format(Calendar.getInstance().time)
    }
}
