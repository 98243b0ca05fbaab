/*
 * One vertex of a normalized segment: its coordinate, optional time, distance from the start and
 * speed. The source speed defaults to the speed when omitted. The builder passes it explicitly,
 * sometimes as null. The remaining properties return fields unchanged.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

data class NormalizedSpatialTrackPoint(
    val coordinate: MarkerCoordinate,
    val timestampSeconds: Double?,
    val distanceFromStartMeters: Double,
    val speedMetersPerSecond: Double,
    val sourceSpeedMetersPerSecond: Double? = speedMetersPerSecond
) {
    val position: MarkerCoordinate
        get() = coordinate

    val startDistanceMeters: Double
        get() = distanceFromStartMeters

    val sourceSpeed: Double?
        get() = sourceSpeedMetersPerSecond

    val speedValue: Double
        get() = speedMetersPerSecond

    val timestamp: Double?
        get() = timestampSeconds

}
