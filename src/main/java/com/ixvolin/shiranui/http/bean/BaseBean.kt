package com.ixvolin.shiranui.http.bean

/**
 * This is the shared reply envelope. The payload sits in detail, and code and msg come alongside
 * it.
 */
data class BaseBean<T>(
    var code: Int,
    var msg: String,
    var detail: T
)
