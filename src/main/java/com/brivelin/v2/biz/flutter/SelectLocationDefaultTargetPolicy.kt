/*
 * Chooses the map's start point. A usable caller coordinate wins and is converted through the
 * supplied function. Otherwise the last known location is used when either location permission is
 * held, and the fixed fallback point in every other case.
 */
package com.brivelin.v2.biz.flutter

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object SelectLocationDefaultTargetPolicy {
    private val fallbackTarget = SelectLocationTarget(
        latitude = 39.908823,
        longitude = 116.3974700
    )

    fun resolve(
        latitude: Double,
        longitude: Double,
        hasFineLocationPermission: Boolean,
        hasCoarseLocationPermission: Boolean,
        convertInitialCoordinate: (Double, Double) -> SelectLocationTarget,
        lookupLastLocation: () -> SelectLocationTarget?
    ): SelectLocationTarget {
        if (isUsableCoordinate(latitude, longitude)) {
            return convertInitialCoordinate(latitude, longitude)
        }

        if (!hasFineLocationPermission && !hasCoarseLocationPermission) {
            return fallbackTarget
        }

        // A null lookup and a SecurityException both yield the fixed fallback.
        return try {
            lookupLastLocation() ?: fallbackTarget
        } catch (_: SecurityException) {
            fallbackTarget
        }
    }

    /**
     * NaN, infinity and out-of-range values fail; latitude 90.0 passes, 90.5 fails.
     */
    private fun isUsableCoordinate(latitude: Double, longitude: Double): Boolean {
        return !latitude.isNaN() &&
            !latitude.isInfinite() &&
            latitude in -90.0..90.0 &&
            !longitude.isNaN() &&
            !longitude.isInfinite() &&
            longitude in -180.0..180.0
    }
}
