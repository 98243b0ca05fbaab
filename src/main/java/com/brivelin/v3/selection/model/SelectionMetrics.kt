/*
 * Summary metrics, each value paired with a flag telling a real reading from the 0 default;
 * hasAnyMetric is true when at least one flag is set.
 */
package com.brivelin.v3.selection.model

data class SelectionMetrics(
    val distanceKm: Double = 0.0,
    val durationSeconds: Long = 0L,
    val maxAltitudeMeters: Double = 0.0,
    val totalClimbMeters: Double = 0.0,
    val hasDistance: Boolean = false,
    val hasDuration: Boolean = false,
    val hasMaxAltitude: Boolean = false,
    val hasTotalClimb: Boolean = false
) {
    fun hasAnyMetric(): Boolean = hasDistance || hasDuration || hasMaxAltitude || hasTotalClimb
}
