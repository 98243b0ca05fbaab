/*
 * Holds one day's weather fields as nullable strings, all defaulting to null.
 */
package com.brivelin.sixfootPro.beans

data class TripLocationWeatherInfo(
    val fxDate: String? = null,
    val sunrise: String? = null,
    val sunset: String? = null,
    val textDay: String? = null,
    val tempMin: String? = null,
)
