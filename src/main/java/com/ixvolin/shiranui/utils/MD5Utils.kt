/*
 * Hex MD5 helper. A byte formatted with %02x prints its unsigned value, so -1 becomes ff and 10
 * becomes 0a.
 */
package com.ixvolin.shiranui.utils

import java.security.MessageDigest

object MD5Utils {
    /**
     * MD5 of the UTF-8 text, as 32 lower-case hex digits.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
