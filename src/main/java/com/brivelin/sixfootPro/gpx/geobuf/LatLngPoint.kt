/*
 * Holds one coordinate with longitude before latitude; altitude defaults to null.
 */
package com.brivelin.sixfootPro.gpx.geobuf

data class LatLngPoint(
    val lng: Double,
    val lat: Double,
    val altitude: Double? = null
)
