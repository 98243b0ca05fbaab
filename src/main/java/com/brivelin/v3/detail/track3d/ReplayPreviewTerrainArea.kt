/*
 * Describes a latitude band and a longitude span around a center, built from track coordinates
 * plus a margin, and tests tiles and grid cells against it. fromCoordinates derives the bounds.
 * intersects and buildCoverageMask both go through overlapsBounds, which measures longitude as a
 * distance from centerLongitude with NativeTrack3DRoute.GEO.longitudeDelta rather than comparing
 * raw minimum and maximum values.
 */
package com.brivelin.v3.detail.track3d

import earth.worldwind.geom.Sector
import java.util.BitSet
import kotlin.math.cos

class ReplayPreviewTerrainArea(
    private val minLatitude: Double,
    private val maxLatitude: Double,
    private val centerLongitude: Double,
    private val halfLongitudeSpan: Double
) {
    fun intersects(sector: Sector): Boolean =
        overlapsBounds(sector.minLatitude.inDegrees, sector.maxLatitude.inDegrees, sector.minLongitude.inDegrees, sector.maxLongitude.inDegrees)

    fun overlapsBounds(
        minLat: Double,
        maxLat: Double,
        minLon: Double,
        maxLon: Double
    ): Boolean {
        // The latitude test is inclusive, so a tile whose edge equals minLatitude or maxLatitude
        // still overlaps.
        if (maxLat < minLatitude || minLat > maxLatitude) return false
        // Longitudes are compared by their wrapped distance from the area's center.
        val tileCenterLon = (minLon + maxLon) / 2.0
        val longitudeDistance = kotlin.math.abs(
            NativeTrack3DRoute.GEO.longitudeDelta(centerLongitude, tileCenterLon)
        )
        val tileHalfLongitudeSpan = (maxLon - minLon) / 2.0
        // Overlap holds when the centers are no farther apart than the two half spans together.
        // For example, area center 10 with half span 1 and tile 11..13 give distance 2 ≤ 1 + 1, so
        // they overlap.
        return longitudeDistance <= halfLongitudeSpan + tileHalfLongitudeSpan
    }

    /** Marks the four grid points of every grid cell that overlaps this area. */
    fun buildCoverageMask(sector: Sector, width: Int, height: Int): BitSet {
        // At least two points per axis are needed to form one cell and to keep the height - 1 and
        // width - 1 divisors above zero.
        require(width >= 2 && height >= 2)
        val mask = BitSet(width * height)
        // A sector outside the area returns an empty mask without walking the grid.
        if (!intersects(sector)) return mask
        // Grid points sit on the sector's edges, so width points span width - 1 cells. For
        // example, a 2° wide sector with width 5 gives dLon 0.5.
        val dLat = sector.deltaLatitude.inDegrees / (height - 1)
        val dLon = sector.deltaLongitude.inDegrees / (width - 1)
        for (latIndex in 0 until height - 1) {
            for (lonIndex in 0 until width - 1) {
                val minLat = sector.minLatitude.inDegrees + latIndex * dLat
                val minLon = sector.minLongitude.inDegrees + lonIndex * dLon
                if (overlapsBounds(minLat, minLat + dLat, minLon, minLon + dLon)) {
                    // Row-major index with row 0 at minLatitude; b is the next column, c the next row, d
                    // both.
                    val a = latIndex * width + lonIndex
                    val b = a + 1
                    val c = (latIndex + 1) * width + lonIndex
                    val d = c + 1
                    // Neighbouring cells share corners, so a point is set when any of its up to
                    // four cells overlaps. For example, with width 3, cell (0,1) sets bits 1, 2, 4
                    // and 5.
                    mask.set(a); mask.set(b); mask.set(c); mask.set(d)
                }
            }
        }
        return mask
    }

    companion object {
        fun fromCoordinates(
            coordinates: List<Pair<Double, Double>>,
            marginMeters: Double = 1500.0
        ): ReplayPreviewTerrainArea {
            // Each coordinate is a latitude, longitude pair, and the non-empty check is what makes
            // the !! on minOrNull and maxOrNull below hold.
            require(coordinates.isNotEmpty() && marginMeters >= 0.0 && marginMeters.isFinite())
            val referenceLongitude = coordinates.first().second
            // Longitudes unwrapped around the first coordinate's longitude.
            val unwrappedLongitudes = coordinates.map { (_, longitude) ->
                referenceLongitude + NativeTrack3DRoute.GEO.longitudeDelta(referenceLongitude, longitude)
            }
            val smallestLatitude = coordinates.minOf { it.first }
            val largestLatitude = coordinates.maxOf { it.first }
            val smallestLongitude = unwrappedLongitudes.minOrNull()!!
            val largestLongitude = unwrappedLongitudes.maxOrNull()!!
            // There are about 111 km per degree of latitude, so the default 1500 m gives about
            // 0.0135°.
            val marginLatitudeDegrees = marginMeters / 111_000.0
            // A degree of longitude shrinks with cos(latitude), so the longitude margin widens: at
            // a mean latitude of 60° it is about 0.027°. The 0.01 floor keeps the divisor away
            // from zero near the poles, which caps the widening at 100×.
            val longitudeScale = cos(
                Math.toRadians((smallestLatitude + largestLatitude) / 2.0)
            ).coerceAtLeast(0.01)
            val marginLongitudeDegrees = marginLatitudeDegrees / longitudeScale
            // Latitude is clamped to the poles and the half span to 180°, so the area never claims
            // more than the whole globe.
            return ReplayPreviewTerrainArea(
                minLatitude = (smallestLatitude - marginLatitudeDegrees).coerceAtLeast(-90.0),
                maxLatitude = (largestLatitude + marginLatitudeDegrees).coerceAtMost(90.0),
                centerLongitude = (smallestLongitude + largestLongitude) / 2.0,
                halfLongitudeSpan = ((largestLongitude - smallestLongitude) / 2.0 + marginLongitudeDegrees).coerceAtMost(180.0)
            )
        }
    }
}
