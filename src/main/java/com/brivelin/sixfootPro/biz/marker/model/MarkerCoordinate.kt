package com.brivelin.sixfootPro.biz.marker.model

/**
 * Longitude comes before latitude; altitude defaults to null. The alias getters return the
 * constructor properties (the name some callers read them by).
 */
data class MarkerCoordinate(
    val longitude: Double,
    val latitude: Double,
    val altitude: Double? = null
) {
    val longitudeAlias: Double get() = longitude
    val latitudeAlias: Double get() = latitude
    val altitudeAlias: Double? get() = altitude
}
