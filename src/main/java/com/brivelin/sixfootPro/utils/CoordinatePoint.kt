/*
 * Holds one latitude and longitude pair with no coordinate system attached.
 */
package com.brivelin.sixfootPro.utils

data class CoordinatePoint(
    val latitude: Double,
    val longitude: Double
)
