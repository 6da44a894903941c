package com.ixvolin.shiranui.http.bean

/**
 * A tracking event that failed to send, kept as JSON in InfoStorage until it goes out.
 */
data class CacheTrackBean(
    val event: String,
    val event_param: String,
    val ts: Long
)
