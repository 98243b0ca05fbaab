/*
 * Plans the Web Mercator 256-pixel tile pyramid for a raster and maps tile pixels back to raster
 * pixel coordinates. createPyramidPlan projects the raster's WGS84 bounds onto a unit world
 * square, picks the zoom whose tile pixels best match raster pixels, and lists every covering tile
 * for that zoom and up to five coarser ones. tilePixelToRaster works the other way for one point,
 * through the raster's own CRS, and the tile renderer calls it for corners and pixel centres.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.round
import kotlin.math.sinh
import kotlin.math.tan

internal object SpatialRasterTilePolicy {
    private const val MaxZoomRange = 5
    private const val MaximumWeb256TileCount = 100_000

    /**
     * Projected coordinates run 0..1 with y growing southward, so latSpan is south minus north.
     * The tile total across all levels is checked before each level is added, and the whole call
     * throws once it would pass 100,000.
     */
    fun createPyramidPlan(metadata: GeoTiffRasterMetadata): SpatialRasterPyramidPlan {
        val extent = metadata.wgs84Bounds
        require(extent.west >= -180 && extent.east <= 180 &&
            extent.south >= -85.05112878 && extent.north <= 85.05112878)
        val west = lonToX(extent.west)
        val east = lonToX(extent.east)
        val north = latToY(extent.north)
        val south = latToY(extent.south)
        val lonSpan = east - west
        val latSpan = south - north
        // Zoom level at which one 256px tile pixel matches one raster pixel
        val required = log2(max(metadata.width.toDouble() / (256.0 * lonSpan), metadata.height.toDouble() / (256.0 * latSpan)))
        require(!required.isInfinite() && !required.isNaN())
        // A log2 within 1e-4 of a whole number snaps to it instead of rounding up: 3.00003 gives
        // zoom 3, while 3.2 gives 4. Example: a 1024-pixel-wide raster spanning all longitudes
        // gives 1024 / 256 = 4, so log2 is 2.
        val exactZoom = if (abs(required - round(required)) < 1e-4) round(required) else ceil(required)
        val requiredZoom = exactZoom.coerceIn(0.0, 22.0).toInt()
        // At most six levels are kept: required zoom 12 gives 7..12, required zoom 3 gives 0..3.
        val minimumZoom = max(0, requiredZoom - MaxZoomRange)
        val tiles = mutableListOf<SpatialRasterTile>()
        for (zoom in minimumZoom..requiredZoom) {
            val tilesPerAxis = 1 shl zoom
            val denominator = tilesPerAxis.toDouble()
            val lastIndex = tilesPerAxis - 1
            val x0 = floor(west * denominator).toInt().coerceIn(0, lastIndex)
            // The 1e-10 nudge stops an east or south edge lying exactly on a tile boundary from
            // pulling in the next tile: east = 1.0 at zoom 2 gives floor(4 - 1e-10) = 3, not 4.
            val x1 = floor(east * denominator - 1e-10).toInt().coerceIn(0, lastIndex)
            val y0 = floor(north * denominator).toInt().coerceIn(0, lastIndex)
            val y1 = floor(south * denominator - 1e-10).toInt().coerceIn(0, lastIndex)
            val projectedTileCount = tiles.size.toLong() + (y1 - y0 + 1).toLong() * (x1 - x0 + 1).toLong()
            require(projectedTileCount <= MaximumWeb256TileCount) {
                "栅格瓦片数量超过处理限制"
            }
            for (x in x0..x1) {
                for (y in y0..y1) {
                    tiles += SpatialRasterTile(zoom, x, y)
                }
            }
        }
        return SpatialRasterPyramidPlan(
            minZoom = minimumZoom,
            maxZoom = requiredZoom,
            tiles = tiles
        )
    }

    fun tilePixelToRaster(
        metadata: GeoTiffRasterMetadata,
        tile: SpatialRasterTile,
        localX: Double,
        localY: Double
    ): SpatialRasterPixel {
        require(tile.zoom in 0..22)
        val tilesPerAxis = 1 shl tile.zoom
        require(tile.x in 0 until tilesPerAxis)
        require(tile.y in 0 until tilesPerAxis)
        require(localX.isFinite() && localY.isFinite() && localX in 0.0..256.0 && localY in 0.0..256.0)
        // globalX and globalY place the point on the whole world square, 0..1 from the west and
        // north edges; localX 256 on tile x = 0 at zoom 0 gives globalX 1.
        val globalX = (tile.x + localX / 256.0) / tilesPerAxis
        val globalY = (tile.y + localY / 256.0) / tilesPerAxis
        val sourceExtent = metadata.sourceBounds
        val sourceX: Double
        val sourceY: Double
        when (metadata.sourceCrs) {
            "EPSG:3857" -> {
                val limit = 20037508.34
                sourceX = (2 * globalX - 1) * limit
                sourceY = (1 - 2 * globalY) * limit
            }

            "EPSG:4326" -> {
                // For geographic sources, y goes back to latitude through the inverse Mercator
                // formula; globalY 0.5 gives 0 degrees.
                sourceX = globalX * 360.0 - 180.0
                sourceY = Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * globalY))))
            }

            else -> error("栅格源坐标系不受支持")
        }
        // Fractions are measured from the west and north edges of sourceBounds, so the result is
        // in raster pixel units where pixel i spans i..i+1 and its centre is i + 0.5.
        val xFraction =
            (sourceX - sourceExtent.west) / (sourceExtent.east - sourceExtent.west)
        val yFraction =
            (sourceExtent.north - sourceY) / (sourceExtent.north - sourceExtent.south)
        return SpatialRasterPixel(
            xFraction * metadata.width,
            yFraction * metadata.height
        )
    }

    private fun lonToX(longitude: Double): Double =
        (longitude + 180.0) / 360.0

    /**
     * Spherical Mercator y in 0..1, with 0 at the northern limit and 1 at the southern; the
     * equator gives 0.5.
     */
    private fun latToY(latitude: Double): Double {
        val latitudeInRadians = Math.toRadians(latitude)
        return (1.0 - ln(tan(latitudeInRadians / 2.0 + PI / 4.0)) / PI) / 2.0
    }
}
