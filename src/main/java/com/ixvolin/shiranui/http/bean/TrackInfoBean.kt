package com.ixvolin.shiranui.http.bean

/**
 * When the Kotlin constructor is called without these arguments, the defaults are the string
 * "null" and -100, not Kotlin null.
 */
data class TrackInfoBean(
    val channel: String? = "null",
    val plan: String? = "null",

    val act_times: Int? = -100,
    val first_track_date: Int? = -100
)
