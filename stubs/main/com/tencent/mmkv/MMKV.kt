/*
 * Stand-in for com.tencent.mmkv.MMKV. The real library is served, but it is an Android-only native
 * library (.so for bionic) that can't load on this JVM: these are the members the app calls, kept
 * in the platform's SharedPreferences, one file per MMKV id.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val mmapId: String) {

    // Looked up at each call, so an instance follows the context of the latest initialize().
    private val prefs: SharedPreferences
        get() = checkNotNull(context) { "MMKV.initialize() was not called" }
            .getSharedPreferences(mmapId, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun decodeBool(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun decodeInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun decodeLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun decodeFloat(key: String, defValue: Float): Float = prefs.getFloat(key, defValue)

    fun decodeString(key: String, defValue: String? = null): String? = prefs.getString(key, defValue)

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun encode(key: String, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun clear() {
        prefs.edit().clear().commit()
    }

    companion object {
        private var context: Context? = null

        /**
         * Returns nothing here; the library's initialize returns the path of its root directory.
         */
        fun initialize(context: Context) {
            this.context = context.applicationContext
        }

        /**
         * Never fails before initialize() here, unlike the library, which throws
         * IllegalStateException; this stub fails only at the first read or write.
         */
        fun mmkvWithID(mmapId: String): MMKV = MMKV(mmapId)
    }
}
