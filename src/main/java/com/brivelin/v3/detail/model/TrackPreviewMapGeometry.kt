package com.brivelin.v3.detail.model

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow

/**
 * Map-side geometry of the preview hint (OverlayDecoratorsV3.scaleMapToPreviewHint): the hint's box
 * projected into the map's coordinates, and a box around a single point for framing it.
 */
object TrackPreviewMapGeometry {

    /** Zoom level a single point is framed at when the hint has no extent. */
    private const val POINT_ZOOM = 16

    /**
     * The four corners of [bounds] through [transformToGcj] (latitude, longitude, needTransform,
     * isGaoDe -> latitude, longitude), enclosed in one box; null when the bounds are not valid.
     */
    fun projectBounds(
        bounds: TrackPreviewBounds,
        needTransform: Boolean,
        isGaoDe: Boolean,
        transformToGcj: (Double, Double, Boolean, Boolean) -> Pair<Double, Double>,
    ): TrackPreviewBounds? {
        if (!bounds.isValid) return null
        val corners = listOf(
            bounds.minLatitude to bounds.minLongitude,
            bounds.minLatitude to bounds.maxLongitude,
            bounds.maxLatitude to bounds.minLongitude,
            bounds.maxLatitude to bounds.maxLongitude,
        ).map { (lat, lng) -> transformToGcj(lat, lng, needTransform, isGaoDe) }
        return TrackPreviewBounds(
            corners.minOf { it.first }, corners.minOf { it.second },
            corners.maxOf { it.first }, corners.maxOf { it.second },
        )
    }

    /**
     * A box centred on (lat, lng) that fills the map area left inside [padding] (sides) and
     * [top]/[bottom] at zoom [POINT_ZOOM]; null when no area is left.
     */
    fun boundsForViewport(
        lat: Double,
        lng: Double,
        mapWidth: Int,
        mapHeight: Int,
        padding: Int,
        top: Int,
        bottom: Int,
    ): TrackPreviewBounds? {
        val width = mapWidth - 2 * padding
        val height = mapHeight - top - bottom
        if (width <= 0 || height <= 0) return null
        val cosLat = cos(lat * PI / 180.0).coerceAtLeast(0.01)
        // Web Mercator ground resolution: 156,543.03 m per pixel at zoom 0 on the equator.
        val metersPerPixel = 156_543.03 * cosLat / 2.0.pow(POINT_ZOOM)
        val halfLat = height / 2.0 * metersPerPixel / 110_574.0
        val halfLng = width / 2.0 * metersPerPixel / (111_320.0 * cosLat)
        return TrackPreviewBounds(lat - halfLat, lng - halfLng, lat + halfLat, lng + halfLng)
    }
}
