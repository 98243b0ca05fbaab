/*
 * Builds a display point. When keepGeometry is false, the position is replaced with the row's raw
 * latitude and longitude, while elevation, speed, distance and flag keep their processed or raw
 * values.
 */
package com.brivelin.sixfootPro.trackprocessor

import com.brivelin.sixfootPro.models.RMGpsPointTable

internal fun RMGpsPointTable.toEligibleDisplayPoint(
    processed: Boolean,
    keepGeometry: Boolean,
): LocalTrackDisplayPoint {
    val rawPoint = toDisplayPoint(processed)
    if (keepGeometry) return rawPoint
    return rawPoint.copy(
        latitude,
        longitude,
        rawPoint.elevationMeters,
        rawPoint.speedMetersPerSecond,
        rawPoint.distanceMeters,
        rawPoint.lineFlag,
    )
}
