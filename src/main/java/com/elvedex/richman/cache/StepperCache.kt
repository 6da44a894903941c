/*
 * Persists the agreement flag and signed-day count in the MMKV store "stepper_cache", and reads
 * return false or 0 until first written.
 */
package com.elvedex.richman.cache

import com.tencent.mmkv.MMKV

object StepperCache {
    private val mmkv = MMKV.mmkvWithID("stepper_cache")

    fun getShowAgreement(): Boolean = mmkv.getBoolean("show_agreement", false)

    fun setShowAgreement(value: Boolean) {
        mmkv.encode("show_agreement", value)
    }

    fun getSignedDays(): Int = mmkv.getInt("signed_days", 0)

    fun setSignedDays(value: Int) {
        mmkv.encode("signed_days", value)
    }
}
