/*
 * Carries one recorded route point: position, altitude, distance, time and an optional flag.
 */
package com.brivelin.sixfootPro.biz.navigation

data class NavigationRoutePoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val distance: Double,
    val time: Long,
    val flag: Double? = null
)
