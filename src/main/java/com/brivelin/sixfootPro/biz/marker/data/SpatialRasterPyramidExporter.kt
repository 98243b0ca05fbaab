/*
 * Turns a GeoTIFF source into a tiled raster pyramid on disk. The raster is opened once and held
 * open for the whole build, because every tile render reads from it. It is closed when the builder
 * returns or throws. Tiles are written as PNG, and progress goes through the given callback.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.importer.GeoTiffRaster
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterPyramidBuilder
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterPyramidResult
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterTile
import com.brivelin.sixfootPro.biz.marker.importer.SpatialRasterTileRenderer
import com.brivelin.sixfootPro.biz.marker.importer.writeSpatialRasterPng
import java.io.File

private object SpatialRasterPyramidExporter {
    suspend fun invokePyramid(
        source: File,
        root: File,
        displayBase: String,
        zooms: List<Int>,
        progress: (Int, Int) -> Unit,
    ): SpatialRasterPyramidResult = GeoTiffRaster.open(source).use { raster ->
        SpatialRasterPyramidBuilder(::writeSpatialRasterPng).buildPyramid(
            metadata = raster.metadata,
            outputDirectory = root,
            displayName = displayBase,
            levels = zooms,
            renderTile = { tile, isCancelled -> renderTile(raster, zooms, tile, isCancelled) },
            onProgress = progress,
        )
    }

    /**
     * Renders one tile from the shared open raster, passing along the full zoom list and the
     * cancellation check.
     */
    private fun renderTile(
        raster: GeoTiffRaster,
        zooms: List<Int>,
        tile: SpatialRasterTile,
        isCancelled: () -> Boolean,
    ): IntArray = SpatialRasterTileRenderer.render(raster, tile, zooms, isCancelled)
}
