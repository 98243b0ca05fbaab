/*
 * Holds one map point of a reference track and builds it from a stored remote point, deciding
 * whether the point can be shared and carrying its time, speed and sport for display.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.v3.detail.utils.TripDetailTimeUtils

/** Map point; remoteTimeSeconds is NaN when the remote time is not used. */
data class ReferenceMapPoint(
    val latitude: Double,
    val longitude: Double,
    val flag: Double,
    val remoteTimeSeconds: Double = Double.NaN,
    val shareEligible: Boolean = false,
    val displayTimeMillis: Long = 0L,
    val displaySpeed: Double = 0.0,
    val displaySport: String? = null,
) {
    /**
     * fromRemotePoint sets displayTimeMillis from the point's time even when withRemoteTime is
     * false; remoteTimeSeconds is that value divided by 1000, so 1500 ms gives 1.5. Altitude and
     * distance are only checked, not kept.
     */
    companion object {
        // Share-eligible only with remote time and finite, in-range values.
        fun fromRemotePoint(point: RMRemotePointTable, withRemoteTime: Boolean, displaySport: String? = null): ReferenceMapPoint =
            ReferenceMapPoint(point.latitude, point.longitude, point.flag, if (withRemoteTime) TripDetailTimeUtils.asMillis(point.time) / 1000.0 else Double.NaN, withRemoteTime && point.latitude.isFinite() && point.latitude in -90.0..90.0 && point.longitude.isFinite() && point.longitude in -180.0..180.0 && point.altitude.isFinite() && (point.speed * 3.6).isFinite() && point.distance.isFinite() && point.flag.isFinite(), TripDetailTimeUtils.asMillis(point.time), point.speed.toDouble(), displaySport)
    }
}
