package com.ixvolin.shiranui.http.bean

/**
 * Because qd is a nullable Boolean, it has three states: true, false and null.
 */
data class QdLogBean(
    val qd: Boolean?
)
