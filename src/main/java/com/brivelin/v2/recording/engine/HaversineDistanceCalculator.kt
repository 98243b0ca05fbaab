/*
 * Applies the haversine formula with a fixed mean radius given in metres, so the result is in
 * metres and ignores altitude.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.RecordingPoint

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Great-circle distance between two recording points on a sphere of the mean earth radius.
 */
class HaversineDistanceCalculator : DistanceCalculator {
    override fun metersBetween(from: RecordingPoint, to: RecordingPoint): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        // min caps sqrt(a) at 1, so rounding cannot push asin outside its domain; antipodal points
        // give about π × radius.
        return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(a)))
    }

    private companion object {
        const val EARTH_RADIUS_METERS = 6_371_008.8
    }
}
