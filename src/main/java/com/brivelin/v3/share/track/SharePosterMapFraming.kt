/*
 * Chooses a latitude/longitude box for a map camera so a track fits a 3:4 portrait poster bitmap.
 * fitBounds returns null for bad sizes or coordinates, projects points to Web Mercator metres,
 * pads the extent, sizes a viewport with the bitmap's aspect, shifts it toward the vertical safe
 * band and converts its corners back to degrees. The other functions are tolerance checks for
 * poster aspect, camera equality and safe-zone membership.
 */
package com.brivelin.v3.share.track

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

internal object SharePosterMapFraming {
    const val earthRadius = 6_378_137.0
    const val maxLatitude = 85.05112878
    const val fillRatioWidth = 0.72
    const val fillRatioHeight = 0.42
    const val paddingRatio = 0.08
    const val tileSize = 140.0
    const val safeZoneTopRatio = 0.27
    const val safeZoneBottomRatio = 0.69
    const val aspectTolerance = 0.002

    fun fitBounds(
        coordinates: List<Pair<Double, Double>>,
        bitmapWidth: Int,
        bitmapHeight: Int,
    ): CameraBounds? {
        if (!hasPosterAspectRatio(bitmapWidth, bitmapHeight)) return null
        // Fewer than two points give no extent to frame, and more than 800 also yields null.
        if (coordinates.size !in 2..800) return null
        if (coordinates.any { (lat, lng) ->
                !lat.isFinite() || !lng.isFinite() || lat !in -90.0..90.0 || lng !in -180.0..180.0
            }
        ) {
            return null
        }

        val mercatorPoints = coordinates.map { (lat, lng) -> latLngToMercator(lat, lng) }
        val minX = mercatorPoints.minOf { (x, _) -> x }
        val maxX = mercatorPoints.maxOf { (x, _) -> x }
        val minY = mercatorPoints.minOf { (_, y) -> y }
        val maxY = mercatorPoints.maxOf { (_, y) -> y }
        // Smallest span in Mercator metres, scaled by the latitude of the track's centre
        val minimumSpan = tileSize / cos(
            Math.toRadians(
                ((coordinates.minOf { it.first } + coordinates.maxOf { it.first }) / 2.0)
                    .coerceIn(-maxLatitude, maxLatitude),
            ),
        )
        // Each side gets paddingRatio of margin, so the extent grows by a factor of 1.16, and a
        // track at one spot still gets at least minimumSpan.
        val paddedWidth = max((maxX - minX) * (1.0 + 2 * paddingRatio), minimumSpan)
        val paddedHeight = max((maxY - minY) * (1.0 + 2 * paddingRatio), minimumSpan)
        val aspectRatio = bitmapWidth.toDouble() / bitmapHeight.toDouble()
        // The viewport must satisfy both fill ratios; the height term divides by 0.42, the smaller
        // of 0.42 and 0.69 − 0.27. Example: a 1000 m square padded extent at ratio 0.75 gives 1389
        // against 1786, so the width is 1786 and the height is 2381.
        val viewportWidth = max(
            paddedWidth / fillRatioWidth,
            (paddedHeight / min(fillRatioHeight, safeZoneBottomRatio - safeZoneTopRatio)) * aspectRatio,
        )
        val viewportHeight = viewportWidth / aspectRatio
        // Shift the camera so the track centre lands in the middle of the vertical safe zone
        val targetCenterY = (minY + maxY) / 2.0 +
            ((safeZoneTopRatio + safeZoneBottomRatio) / 2.0 - 0.5) * viewportHeight
        val minMercatorX = (minX + maxX) / 2.0 - viewportWidth / 2.0
        val maxMercatorX = (minX + maxX) / 2.0 + viewportWidth / 2.0
        // With these constants the centre offset is (0.48 − 0.5) × viewportHeight. Because
        // Mercator y grows northward, the box moves south and the track sits slightly above the
        // image centre.
        val minMercatorY = targetCenterY - viewportHeight / 2.0
        val maxMercatorY = targetCenterY + viewportHeight / 2.0

        // Longitudes are clamped to ±180, so a viewport wider than the world is clipped and the
        // box no longer matches the bitmap's aspect.
        return CameraBounds(
            minLat = mercatorYToLatitude(minMercatorY),
            maxLat = mercatorYToLatitude(maxMercatorY),
            minLng = Math.toDegrees(minMercatorX / earthRadius).coerceIn(-180.0, 180.0),
            maxLng = Math.toDegrees(maxMercatorX / earthRadius).coerceIn(-180.0, 180.0),
        )
    }

    fun isInsideSafeZone(normalizedX: Float, normalizedY: Float): Boolean =
        normalizedX.isFinite() && normalizedY.isFinite() &&
            normalizedX in 0.138f..0.862f &&
            normalizedY.toDouble() in 0.268..0.692

    /**
     * Position uses a tolerance of 1e-7 degrees, while zoom, tilt and bearing each use 0.001.
     */
    fun isSameCamera(a: Camera, b: Camera): Boolean =
        abs(a.latitude - b.latitude) <= 0.0000001 &&
            abs(a.longitude - b.longitude) <= 0.0000001 &&
            abs(a.zoom - b.zoom) <= 0.001f &&
            abs(a.tilt - b.tilt) <= 0.001f &&
            abs(a.bearing - b.bearing) <= 0.001f

    fun hasPosterAspectRatio(width: Int, height: Int): Boolean {
        if (width !in 2..4096 || height !in 2..4096) return false
        val actualRatio = width.toDouble() / height.toDouble()
        val requiredRatio = 0.75
        // For example, 301×400 gives 0.7525, which is inside the tolerance max(0.002, 1/400) =
        // 0.0025.
        val tolerance = max(aspectTolerance, 1.0 / height.toDouble())
        return abs(actualRatio - requiredRatio) <= tolerance
    }

    // Web Mercator projection: returns (x, y) in metres
    fun latLngToMercator(lat: Double, lng: Double): Pair<Double, Double> {
        // The latitude is clamped so tan never reaches π/2 at the poles, which keeps y finite.
        val latitude = Math.toRadians(lat.coerceIn(-maxLatitude, maxLatitude))
        return Math.toRadians(lng) * earthRadius to earthRadius * ln(tan(Math.PI / 4.0 + latitude / 2.0))
    }

    /**
     * This inverts the y formula in latLngToMercator and clamps to the same latitude limit.
     */
    fun mercatorYToLatitude(mercatorY: Double): Double =
        Math.toDegrees(2.0 * atan(exp(mercatorY / earthRadius)) - Math.PI / 2.0)
            .coerceIn(-maxLatitude, maxLatitude)

    data class CameraBounds(
        val minLat: Double,
        val maxLat: Double,
        val minLng: Double,
        val maxLng: Double,
    )

    data class Camera(
        val latitude: Double,
        val longitude: Double,
        val zoom: Float,
        val tilt: Float,
        val bearing: Float,
    )
}
