package com.ixvolin.shiranui.http.bean

/**
 * app_list has a non-null type, unlike the nullable fields in the other beans.
 */
data class ExApp(
    val app_list: List<String>
)
