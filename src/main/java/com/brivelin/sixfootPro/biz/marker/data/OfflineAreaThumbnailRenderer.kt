/*
 * Builds small square PNG previews of offline map areas from tile images. levels groups tiles by
 * zoom, highest first, and keeps only zooms whose tile count and bounding box both stay within 25
 * cells. render takes a tile list under the same 25-cell limit, reads each tile through the
 * supplied suspend reader and lays the tiles on a centred 160-pixel grid. scaleToThumbnail
 * re-encodes a single image after power-of-two subsampling. Every bitmap created here is recycled
 * in a finally block.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.ByteArrayOutputStream

@NBSInstrumented
object OfflineAreaThumbnailRenderer {
    /**
     * 按 zoom 分组并过滤覆盖范围超过 25 格的层级，从高 zoom 到低 zoom 排序。
     */
    fun levels(tiles: List<OfflineAreaTile>): List<List<OfflineAreaTile>> =
        tiles.groupBy { it.zoom }
            .toSortedMap(compareByDescending { it })
            .values
            .filter { level ->
                if (level.isEmpty() || level.size > 25) return@filter false
                // Tile count and bounding-box area must both be at most 25, so a level of 3 tiles
                // spread over 6x6 cells is dropped.
                val minX = level.minOf { it.x }; val maxX = level.maxOf { it.x }
                val minY = level.minOf { it.y }; val maxY = level.maxOf { it.y }
                (maxX - minX + 1).toLong() * (maxY - minY + 1) <= 25
            }

    suspend fun render(
        tiles: List<OfflineAreaTile>,
        readTile: suspend (OfflineAreaTile) -> ByteArray?,
    ): ByteArray? {
        if (tiles.isEmpty()) return null

        val minX = tiles.minOf { it.x }; val maxX = tiles.maxOf { it.x }
        val minY = tiles.minOf { it.y }; val maxY = tiles.maxOf { it.y }
        val tilesX = maxX - minX + 1
        val tilesY = maxY - minY + 1
        val totalTiles = tilesX.toLong() * tilesY

        // A bounding box of more than 25 cells yields null, the same limit levels applies.
        if (totalTiles < 1 || totalTiles >= 26) return null

        val targetSize = 160
        // For a 3x2 box, cellSize is 160/3≈53.3, offsetX is 0 and offsetY is (160-106.7)/2≈26.7,
        // which centres the grid; cells with no tile keep the background colour.
        val cellSize = targetSize.toFloat() / maxOf(tilesX, tilesY)
        val offsetX = (targetSize.toFloat() - tilesX * cellSize) / 2f
        val offsetY = (targetSize.toFloat() - tilesY * cellSize) / 2f

        val bmp = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bmp)
            canvas.drawColor(0xFFF5F6F7.toInt())
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)

            tiles.forEach { tile ->
                val bytes = readTile(tile) ?: return null
                // Each tile is decoded at half its width and height before being scaled into its
                // cell.
                val opts = BitmapFactory.Options().apply { inSampleSize = 2 }
                val tileBmp = NBSBitmapFactoryInstrumentation.decodeByteArray(
                    bytes,
                    0,
                    bytes.size,
                    opts
                ) ?: return null
                try {
                    val left = offsetX + (tile.x - minX) * cellSize
                    val top  = offsetY + (tile.y - minY) * cellSize
                    canvas.drawBitmap(tileBmp, null, RectF(left, top, left + cellSize, top + cellSize), paint)
                } finally {
                    tileBmp.recycle()
                }
            }

            return ByteArrayOutputStream().use { output ->
                check(bmp.compress(Bitmap.CompressFormat.PNG, 100, output))
                output.toByteArray()
            }
        } finally {
            bmp.recycle()
        }
    }

    fun scaleToThumbnail(bytes: ByteArray): ByteArray? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size, bounds)
        // A bounds-only decode of unreadable bytes leaves the dimensions non-positive, so the
        // result is null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        val targetSize = 160
        val decodeOptions = BitmapFactory.Options().apply {
            // The sample doubles while the next halving still leaves the longest side at or above
            // 160: a 1024-pixel image stops at inSampleSize 4, about 256 pixels, while a 300-pixel
            // image is not subsampled.
            while (maxOf(bounds.outWidth, bounds.outHeight) / (inSampleSize.coerceAtLeast(1) * 2) >= targetSize) {
                inSampleSize = inSampleSize.coerceAtLeast(1) * 2
            }
        }
        val sourceBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(
            bytes,
            0,
            bytes.size,
            decodeOptions
        ) ?: return null

        return try {
            ByteArrayOutputStream().use { output ->
                check(sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                output.toByteArray()
            }
        } finally {
            sourceBitmap.recycle()
        }
    }
}
