/*
 * Kept in its own MMKV store so that clearAllData resets only the daily sign flag, which then
 * reads false.
 */
package com.elvedex.richman.cache

import com.tencent.mmkv.MMKV

object StepperResetCache {
    private val mmkv = MMKV.mmkvWithID("stepper_reset_cache")

    fun clearAllData() = mmkv.clear()

    fun isSignToday(): Boolean = mmkv.getBoolean("is_sign_today", false)

    fun setSignToday(value: Boolean) {
        mmkv.encode("is_sign_today", value)
    }
}
