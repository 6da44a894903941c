package com.ixvolin.shiranui.http.bean

/**
 * Each field is nullable but defaults to "", so readers must handle both null and empty. The
 * coordinates lon and lati are held as strings, not numbers.
 */
data class GdLonBean(
    val lon: String? = "",
    val lati: String? = "",
    val province: String? = "",
    val city: String? = "",
    val district: String? = "",
    val road: String? = "",
    val street: String? = "",
    val number: String? = "",
    val address: String? = "",
    val poiname: String? = "",
    val aoiname: String? = ""
)
