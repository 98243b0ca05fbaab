/*
 * Renders one 256×256 ARGB tile from a raster by bilinear sampling. renderTile asks
 * SpatialRasterTilePolicy which raster area the tile covers, reads that area lazily in bounded
 * windows kept by BoundedWindows in a four-entry LRU cache, and blends four neighbouring pixels
 * for each output pixel. renderRgb supplies a reader that pulls three chosen bands from a
 * GeoTiffRaster. checkCancellation runs before any work and once per output row, so it can stop
 * rendering by throwing.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

internal object SpatialRasterTileRenderer {
    private data class PixelWindow(
        val x: Int,
        val y: Int,
        val width: Int,
        val pixels: IntArray
    ) {
        /**
         * pixels is row-major with width columns; x and y are absolute raster coordinates, shifted
         * here by the window origin.
         */
        fun pixelAt(x: Int, y: Int): Int =
            pixels[(y - this.y) * width + (x - this.x)]
    }

    /** Reads and caches raster windows; [readWindow] takes left, top, right and bottom (exclusive). */
    private class BoundedWindows(
        private val minX: Int,
        private val minY: Int,
        private val maxX: Int,
        private val maxY: Int,
        private val readWindow: (Int, Int, Int, Int) -> IntArray
    ) {
        companion object {
            private const val MaxReadWidth = 4096
            private const val MaxReadSamples = 256 * 1024
        }

        private val windowWidth = min(maxX - minX, MaxReadWidth)
        /**
         * Rows are chosen so the loaded block, one column and one row larger, stays within
         * MaxReadSamples: width 4096 gives 262144 / 4097 - 1 = 62 rows, and 4097 × 63 = 258111
         * samples. A zero-width area would divide by zero in windowAt, which renderTile avoids by
         * returning early.
         */
        private val windowHeight = max(1, MaxReadSamples / (windowWidth + 1) - 1)
            .coerceAtMost(maxY - minY)
        /**
         * An access-ordered LinkedHashMap, so storing a fifth window evicts the least recently
         * used one.
         */
        private val cache = object : LinkedHashMap<Pair<Int, Int>, PixelWindow>(4, 0.75f, true) {
            override fun removeEldestEntry(eldest: Map.Entry<Pair<Int, Int>, PixelWindow>?): Boolean =
                size > 4
        }

        fun windowAt(x: Int, y: Int): PixelWindow {
            // Windows form a fixed grid starting at (minX, minY), and the key is the grid cell
            // that holds the pixel.
            val key = Pair((x - minX) / windowWidth, (y - minY) / windowHeight)
            cache[key]?.let { return it }
            val originX = minX + key.first * windowWidth
            val originY = minY + key.second * windowHeight
            // One extra column and row so bilinear neighbours stay inside the window
            val right = min(maxX, originX + windowWidth + 1)
            val bottom = min(maxY, originY + windowHeight + 1)
            val loadedWidth = right - originX
            val pixels = readWindow(originX, originY, right, bottom)
            // The reader must return exactly one value per pixel of the requested block, row by
            // row.
            check(pixels.size == (bottom - originY) * loadedWidth)
            return PixelWindow(originX, originY, loadedWidth, pixels).also { cache[key] = it }
        }
    }

    fun renderRgb(
        raster: GeoTiffRaster,
        tile: SpatialRasterTile,
        rgbBands: List<Int>,
        checkCancellation: () -> Unit = {}
    ): IntArray {
        val metadata = raster.metadata
        // Exactly three band indices, each a valid band, taken in the red, green, blue order that
        // the blending below unpacks.
        require(rgbBands.size == 3 && rgbBands.all { it in 0 until metadata.bandCount })
        return renderTile(metadata, tile, { left, top, right, bottom ->
            raster.readRgbPixels(left, top, right, bottom, rgbBands, checkCancellation)
        }, checkCancellation)
    }

    fun renderTile(
        metadata: GeoTiffRasterMetadata,
        tile: SpatialRasterTile,
        readWindow: (Int, Int, Int, Int) -> IntArray,
        checkCancellation: () -> Unit = {}
    ): IntArray {
        checkCancellation()
        val topLeft = SpatialRasterTilePolicy.tilePixelToRaster(metadata, tile, 0.0, 0.0)
        val bottomRight = SpatialRasterTilePolicy.tilePixelToRaster(metadata, tile, 256.0, 256.0)
        // The tile corners get a one-pixel margin and are clamped to the raster, so the bilinear
        // neighbours of edge samples fall inside the read area.
        val left = floor(topLeft.x - 1.0).coerceIn(0.0, metadata.width.toDouble()).toInt()
        val top = floor(topLeft.y - 1.0).coerceIn(0.0, metadata.height.toDouble()).toInt()
        val right = ceil(bottomRight.x + 1.0).coerceIn(0.0, metadata.width.toDouble()).toInt()
        val bottom = ceil(bottomRight.y + 1.0).coerceIn(0.0, metadata.height.toDouble()).toInt()
        val output = IntArray(256 * 256)
        // A tile outside the raster stays all zero, which is fully transparent ARGB.
        if (left >= right || top >= bottom) return output
        val windows = BoundedWindows(left, top, right, bottom, readWindow)
        // In tilePixelToRaster, column positions depend only on localX and row positions only on
        // localY, so 512 conversions cover all 65,536 pixels. The +0.5 samples each output pixel
        // at its centre.
        val sourceX = DoubleArray(256) {
            SpatialRasterTilePolicy.tilePixelToRaster(metadata, tile, it + 0.5, 0.5).x
        }
        val sourceY = DoubleArray(256) {
            SpatialRasterTilePolicy.tilePixelToRaster(metadata, tile, 0.5, it + 0.5).y
        }
        repeat(256) { outputY ->
            checkCancellation()
            repeat(256) { outputX ->
                val xSample = sourceX[outputX]
                val ySample = sourceY[outputY]
                // Samples that fall outside the raster leave their output pixel transparent.
                if (xSample < 0.0 || ySample < 0.0 || xSample >= metadata.width || ySample >= metadata.height) return@repeat
                // Shifts from pixel-edge to pixel-centre coordinates: 10.5 lands exactly on pixel
                // 10 with weight 1.
                val sampleX = (xSample - 0.5).coerceIn(0.0, (metadata.width - 1).toDouble())
                val sampleY = (ySample - 0.5).coerceIn(0.0, (metadata.height - 1).toDouble())
                val x0 = floor(sampleX).toInt()
                val y0 = floor(sampleY).toInt()
                val x1 = min(x0 + 1, metadata.width - 1)
                val y1 = min(y0 + 1, metadata.height - 1)
                // All four neighbours are read from the window found for (x0, y0); x1 and y1 are
                // at most one step past it.
                val readable = windows.windowAt(x0, y0)
                val topLeftPixel = readable.pixelAt(x0, y0)
                val topRightPixel = readable.pixelAt(x1, y0)
                val bottomLeftPixel = readable.pixelAt(x0, y1)
                val bottomRightPixel = readable.pixelAt(x1, y1)
                val fx = sampleX - x0
                val fy = sampleY - y0
                val red = blendChannel(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, fx, fy, 16)
                val green = blendChannel(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, fx, fy, 8)
                val blue = blendChannel(topLeftPixel, topRightPixel, bottomLeftPixel, bottomRightPixel, fx, fy, 0)
                // Every sampled pixel gets full alpha.
                output[outputY * 256 + outputX] = (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
            }
        }
        return output
    }

    private fun blendChannel(
        topLeft: Int,
        topRight: Int,
        bottomLeft: Int,
        bottomRight: Int,
        fx: Double,
        fy: Double,
        shift: Int
    ): Int {
        // Each int holds an 8-bit channel at the given shift. The blend rounds half up, so 0 and
        // 255 with fx = 0.5 and fy = 0 give 127.5 + 0.5, which is 128.
        val topLeftValue = topLeft ushr shift and 0xFF
        val topRightValue = topRight ushr shift and 0xFF
        val bottomLeftValue = bottomLeft ushr shift and 0xFF
        val bottomRightValue = bottomRight ushr shift and 0xFF
        val top = topLeftValue * (1.0 - fx) + topRightValue * fx
        val bottom = bottomLeftValue * (1.0 - fx) + bottomRightValue * fx
        return (top * (1.0 - fy) + bottom * fy + 0.5).toInt().coerceIn(0, 255)
    }
}
