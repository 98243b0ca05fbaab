/*
 * Holds one route's detail figures as an immutable value with every property defaulted, so a blank
 * snapshot is just the no-argument constructor. Most values sit beside a Boolean has-flag, because
 * a default such as 0.0 or an empty string cannot by itself mark a value as missing.
 */
package com.brivelin.v3.selection.model

/**
 * Title and markerCount have no flag. Nothing here links a flag to its value, so whoever builds a
 * snapshot must set both together.
 */
data class SelectionRouteDetailSnapshot(
    val title: String = "",
    val description: String = "",
    val difficulty: String = "",
    val occurTimeSeconds: Long = 0L,
    val startPlaceName: String = "",
    val endPlaceName: String = "",
    val maxSpeedKmh: Double = 0.0,
    val avgSpeedKmh: Double = 0.0,
    val maxAltitudeMeters: Double = 0.0,
    val minAltitudeMeters: Double = 0.0,
    val totalClimbMeters: Double = 0.0,
    val totalDescentMeters: Double = 0.0,
    val markerCount: Int = 0,
    val coverImageUrl: String = "",
    val hasOccurrenceTime: Boolean = false,
    val hasDifficulty: Boolean = false,
    val hasStartPlaceName: Boolean = false,
    val hasEndPlaceName: Boolean = false,
    val hasMaxSpeed: Boolean = false,
    val hasAvgSpeed: Boolean = false,
    val hasMaxAltitude: Boolean = false,
    val hasMinAltitude: Boolean = false,
    val hasTotalClimb: Boolean = false,
    val hasTotalDescent: Boolean = false,
    val hasDescription: Boolean = false,
    val hasCoverImage: Boolean = false,
)
