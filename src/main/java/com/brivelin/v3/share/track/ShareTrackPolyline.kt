/*
 * Turns collected [time, latitude, longitude] rows into screen coordinates for drawing a track
 * line. toPreparedVector converts each valid row with OverlayUtil.gps84ToGcj02, projects it with
 * spherical Web Mercator, and passes the projected list and a point cap to
 * SharePreparedVector.fromPoints; buildPolyline then asks that vector for points fitted to a width
 * and height. A null vector yields an empty list.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import kotlin.math.ln
import kotlin.math.tan

internal object ShareTrackPolyline {
    const val EARTH_RADIUS: Double = 6378137.0
    /**
     * Latitudes are clamped here because tan grows without bound toward the poles and y would
     * become infinite at ±90.
     */
    const val MAX_LATITUDE: Double = 85.05112878

    fun projectMercator(latitude: Double, longitude: Double): Pair<Double, Double> {
        val clampedLatitude = latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)
        // Longitude in radians times the radius, so longitude 180 gives about 20037508 meters.
        val x = longitude * Math.PI / 180.0 * EARTH_RADIUS
        val y = ln(
            tan(clampedLatitude * Math.PI / 180.0 / 2.0 + Math.PI / 4.0),
        ) * EARTH_RADIUS
        return x to y
    }

    fun toPreparedVector(
        rawPoints: List<DoubleArray>,
        maxPoints: Int = 120,
    ): SharePreparedVector? {
        if (rawPoints.size < 2) return null
        val projectedPoints = ArrayList<Pair<Double, Double>>(rawPoints.size)
        for (point in rawPoints) {
            if (!ShareGeometryPreparation.isValidRow(point)) continue
            // Index 0, the time, is not used here; only latitude and longitude go into the
            // conversion.
            val (latitude, longitude) = OverlayUtil.gps84ToGcj02(point[1], point[2], true)
            // Non-finite conversion results are dropped rather than projected.
            if (latitude.isInfinite() || latitude.isNaN() || longitude.isInfinite() || longitude.isNaN()) {
                continue
            }
            projectedPoints += projectMercator(latitude, longitude)
        }
        return SharePreparedVector.fromPoints(projectedPoints, maxPoints)
    }

    fun samplePoints(
        vector: SharePreparedVector?,
        width: Int,
        height: Int,
    ): List<Pair<Float, Float>> = vector?.toScreenPoints(width, height).orEmpty()

    fun buildPolyline(
        rawPoints: List<DoubleArray>,
        width: Int,
        height: Int,
        maxPoints: Int = 120,
    ): List<Pair<Float, Float>> {
        val vector = toPreparedVector(rawPoints, maxPoints) ?: return emptyList<Pair<Float, Float>>()
        return samplePoints(vector, width, height)
    }
}
