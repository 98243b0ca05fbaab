/*
 * Data class of eighteen nullable Double fields, each defaulting to null, so callers set only the
 * figures they have by named arguments. Units appear in each name: km, seconds, km/h, minutes per
 * kilometer, meters and degrees.
 */
package com.brivelin.sixfootPro.gpx.geobuf

data class GeobufSummaryOverride(
    val lengthKm: Double? = null,
    val durationSeconds: Double? = null,
    val moveDurationSeconds: Double? = null,
    val maxSpeedKmh: Double? = null,
    val averageSpeedKmh: Double? = null,
    val paceMinutesPerKilometer: Double? = null,
    val minLatitude: Double? = null,
    val maxLatitude: Double? = null,
    val minLongitude: Double? = null,
    val maxLongitude: Double? = null,
    val minElevationMeters: Double? = null,
    val maxElevationMeters: Double? = null,
    val ascentMeters: Double? = null,
    val descentMeters: Double? = null,
    val startLatitude: Double? = null,
    val startLongitude: Double? = null,
    val endLatitude: Double? = null,
    val endLongitude: Double? = null,
)
