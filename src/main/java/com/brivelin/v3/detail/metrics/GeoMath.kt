/*
 * Computes the great-circle distance in metres between two coordinates with the haversine formula
 * on a sphere of radius 6,371 km. pointDistance reads the latitude and longitude of two track
 * points and passes them to haversineDistance.
 */
package com.brivelin.v3.detail.metrics

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal object GeoMath {
    fun pointDistance(prev: TrackPointUi, cur: TrackPointUi): Float {
        return haversineDistance(
            prev.latitude,
            prev.longitude,
            cur.latitude,
            cur.longitude
        )
    }

    // Great-circle distance in metres.
    fun haversineDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val radius = 6_371_000.0
        val latDiff = Math.toRadians(lat2 - lat1)
        val lngDiff = Math.toRadians(lng2 - lng1)
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)
        val a = sin(latDiff / 2).pow(2) +
            cos(lat1Rad) * cos(lat2Rad) * sin(lngDiff / 2).pow(2)
        // c is the central angle in radians. For example, points one degree of latitude apart give
        // c ≈ 0.017453, and 6,371,000 × 0.017453 ≈ 111,195 m.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (radius * c).toFloat()
    }
}
