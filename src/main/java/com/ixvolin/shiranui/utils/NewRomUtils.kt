/*
 * Detects a vendor ROM by probing a fixed list of system properties in order, and returns the
 * first one with a value together with its name.
 */
package com.ixvolin.shiranui.utils

import android.os.Build

/**
 * The phone maker's ROM, read from its system property; a plain Android answers "android".
 */
object NewRomUtils {

    data class RomInfo(val uiName: String, val uiVersion: String)

    private val roms = listOf(
        "emui" to "ro.build.version.emui",
        "miui" to "ro.miui.ui.version.name",
        "coloros" to "ro.build.version.opporom",
        "funtouch" to "ro.vivo.os.version"
    )

    fun getRomInfo(): RomInfo {
        /**
         * Order matters: the first property with a non-empty value wins.
         */
        for ((name, key) in roms) {
            val version = getProp(key)
            if (version.isNotEmpty()) {
                return RomInfo(name, version)
            }
        }
        return RomInfo("android", Build.VERSION.RELEASE)
    }

    /**
     * SystemProperties is reached by reflection. Any failure, including running on a plain JVM,
     * reads as an empty value, so the loop falls through to the plain Android answer.
     */
    private fun getProp(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }
}
