/*
 * Filters repeated taps on an offline area. accept returns true for a new tap and stores it as the
 * reference for later taps. A duplicate returns false and leaves the stored state unchanged.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class OfflineAreaTapDeduplicator(
    private val windowMillis: Long = 250,
    private val thresholdMeters: Double = 3.0,
) {
    private var lastPoint: OfflineAreaPoint? = null
    /**
     * On the first call, the null check on previous short-circuits, so this initial value never
     * enters the subtraction.
     */
    private var lastTapTime = Long.MIN_VALUE
    private var lastSource: OfflineAreaTapSource? = null

    fun accept(
        point: OfflineAreaPoint,
        timeMillis: Long,
        source: OfflineAreaTapSource,
    ): Boolean {
        // If the last accepted tap was at 1000 ms, a tap at 1200 ms from the same source within 3
        // m is rejected. At 1300 ms it is accepted, and a tap whose time is earlier than the last
        // accepted one is never a duplicate.
        val previous = lastPoint
        // A tap within the window after the last accepted one is a duplicate if it
        // comes from another source or lands close to the previous point.
        val duplicate = previous != null &&
            timeMillis - lastTapTime in 0..windowMillis &&
            (
                source != lastSource ||
                    distanceMeters(previous, point) <= thresholdMeters
                )
        // Rejected taps do not move the window. With taps every 200 ms, those at 0 and 400 are
        // accepted and the tap at 200 is dropped.
        if (!duplicate) {
            lastPoint = point
            lastTapTime = timeMillis
            lastSource = source
        }
        return !duplicate
    }

    // Haversine distance in meters.
    fun distanceMeters(a: OfflineAreaPoint, b: OfflineAreaPoint): Double {
        val earthRadiusMeters = 6_371_000.0
        val latitudeA = Math.toRadians(a.latitude)
        val latitudeB = Math.toRadians(b.latitude)
        val deltaLatitude = latitudeB - latitudeA
        val deltaLongitude = Math.toRadians(b.longitude - a.longitude)
        val haversine = sin(deltaLatitude / 2).pow(2) +
            cos(latitudeA) * cos(latitudeB) * sin(deltaLongitude / 2).pow(2)
        return earthRadiusMeters *
            2 *
            atan2(sqrt(haversine), sqrt(1 - haversine))
    }
}
