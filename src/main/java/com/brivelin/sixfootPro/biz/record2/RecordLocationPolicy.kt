/*
 * Validates location fixes for recording. Coordinates must be finite, in range and not both zero.
 * Full fixes also need a positive time within a minute of now and, when accuracy is present, a
 * finite accuracy from 0 to 1000 m. isValidLocation and findLatestValid pass Location fields into
 * isValidFix, which builds on isValidCoordinate. The LatLng helpers check coordinates only.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import kotlin.math.abs

object RecordLocationPolicy {
    const val MAX_TIME_DIFF_MS = 60_000L
    const val MAX_ACCURACY_M = 1000.0

    fun isValidCoordinate(
        longitude: Double,
        latitude: Double
    ): Boolean {
        if (longitude.isInfinite() || longitude.isNaN() || latitude.isInfinite() || latitude.isNaN()) {
            return false
        }
        if (longitude !in -180.0..180.0 || latitude !in -90.0..90.0) {
            return false
        }
        // Only the exact point (0, 0) fails here, so (0, 10) passes.
        return longitude != 0.0 || latitude != 0.0
    }

    fun isValidFix(
        longitude: Double,
        latitude: Double,
        time: Long,
        hasAccuracy: Boolean,
        accuracy: Double,
        now: Long
    ): Boolean {
        if (!isValidCoordinate(longitude, latitude) || time <= 0L) {
            return false
        }
        // The check works in both directions. For example, now 100000 and time 30000 differ by
        // 70000, so the fix is rejected, and future times are bounded the same way.
        if (abs(now.toDouble() - time) > MAX_TIME_DIFF_MS) {
            return false
        }
        // Without accuracy, any accuracy value passes.
        if (hasAccuracy && (accuracy.isInfinite() || accuracy.isNaN() || accuracy < 0.0 || accuracy > MAX_ACCURACY_M)) {
            return false
        }
        return true
    }

    fun isValidLocation(
        location: Location,
        now: Long = System.currentTimeMillis()
    ): Boolean {
        return isValidFix(
            longitude = location.longitude,
            latitude = location.latitude,
            time = location.time,
            hasAccuracy = location.hasAccuracy(),
            accuracy = location.accuracy.toDouble(),
            now = now
        )
    }

    fun isValidLatLng(
        longitude: Double,
        latitude: Double
    ): Boolean {
        return isValidCoordinate(longitude, latitude)
    }

    fun hasValidLatLng(location: Location): Boolean {
        return isValidLatLng(location.longitude, location.latitude)
    }

    fun isNotBeforeTime(
        time: Long?,
        now: Long
    ): Boolean {
        // A null time always counts as not before now.
        return time == null || now >= time
    }

    fun findLatestValid(
        locations: Iterable<Location>,
        now: Long = System.currentTimeMillis()
    ): Location? {
        // Keeps the valid fix with the greatest time (the first one on ties) and returns a copy of
        // it, or null if none pass.
        return locations
            .filter { isValidLocation(it, now) }
            .maxByOrNull { it.time }
            ?.let(::Location)
    }
}
