package com.ixvolin.shiranui.http.bean

/**
 * One tracking event as posted to the collector; ts is the time in milliseconds.
 */
data class TrackBean(
    val event: String,
    val event_param: String,
    val ts: Long
)
