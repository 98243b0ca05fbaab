/*
 * Composites the icons of a list of AMap markers into one bitmap that is laid on the map as a
 * ground overlay. updateMarkers finds each icon's screen rectangle, builds padded lat/lng bounds
 * around all of them, sizes a texture, maps each icon's corners into texture pixels and builds a
 * per-icon perspective matrix. It then gives MarkerGroundTextureSubmission a move callback and an
 * upload callback that ends in renderOverlay. symbols, screenCorners and lastBounds record the
 * last successful submission, so an identical call returns early. clear resets that state and
 * removes the overlay.
 */
package com.brivelin.sixfootPro.biz.marker.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.util.Log

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker

import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.max

/**
 * 将一组 [Marker] 的图标渲染到一张贴地纹理中，并通过 [GroundOverlay] 显示。
 */
internal class MarkerGroundIconLayer(
    private val map: AMap,
    private val zIndex: Float = 401f
) {
    /**
     * Created by renderOverlay on the first upload; null before that and after clear.
     */
    private var overlay: GroundOverlay? = null
    private var lastBounds: LatLngBounds? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var symbols: List<Symbol> = emptyList()
    /**
     * Screen pixels of the last submitted overlay corners, so panning, zooming or rotating the map
     * makes the next update differ.
     */
    private var screenCorners: List<GroundIconPoint> = emptyList()
    private val submission = MarkerGroundTextureSubmission()

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left in screen pixels; data-class
     * equality, including generationId, is what the unchanged check compares.
     */
    private data class Symbol(
        val bitmap: Bitmap,
        val generationId: Int,
        val width: Int,
        val height: Int,
        val corners: List<GroundIconPoint>
    )

    /**
     * Pairs the matrix used for drawing with the content description passed to the submission.
     */
    private data class Draw(
        val bitmap: Bitmap,
        val matrix: Matrix,
        val content: MarkerGroundTextureContent.Symbol
    )

    /**
     * Resets the cached state as well as removing the overlay, so the next update cannot be
     * treated as unchanged.
     */
    fun clear() {
        submission.clear()
        symbols = emptyList()
        screenCorners = emptyList()
        lastBounds = null
        overlay?.remove()
        overlay = null
    }

    fun updateMarkers(markers: List<Marker>) {
        if (markers.isEmpty()) {
            clear()
            return
        }

        val projection = map.projection
        // Markers with no icon or a recycled bitmap are skipped; for an icon of 40x60 with anchor
        // (0.5, 1) at screen (200, 300), left is 180, top is 240 and the corners span (180, 240)
        // to (220, 300).
        val requestedSymbols = markers.mapNotNull { marker ->
            val icon = marker.icons.firstOrNull() ?: return@mapNotNull null
            val bitmap = icon.bitmap?.takeUnless { it.isRecycled } ?: return@mapNotNull null
            val center = projection.toScreenLocation(marker.position)
            val left = center.x - icon.width.toDouble() * marker.anchorU
            val top = center.y - icon.height.toDouble() * marker.anchorV
            Symbol(
                bitmap = bitmap,
                generationId = bitmap.generationId,
                width = bitmap.width,
                height = bitmap.height,
                corners = listOf(
                    GroundIconPoint(left, top),
                    GroundIconPoint(left + icon.width, top),
                    GroundIconPoint(left + icon.width, top + icon.height),
                    GroundIconPoint(left, top + icon.height)
                )
            )
        }
        // Every marker was skipped, which is handled like an empty list.
        if (requestedSymbols.isEmpty()) {
            clear()
            return
        }

        val builder = LatLngBounds.Builder()
        val allCorners = requestedSymbols.flatMap { it.corners }
        val minX = allCorners.minOf { it.x }
        val maxX = allCorners.maxOf { it.x }
        val minY = allCorners.minOf { it.y }
        val maxY = allCorners.maxOf { it.y }

        // Each of the four box corners is pushed by ±padding on both axes, giving 16 screen points
        // converted to lat/lng; with minX 180 the x values tried are 164 and 196.
        listOf(minX, maxX).forEach { x ->
            listOf(minY, maxY).forEach { y ->
                listOf(-padding, padding).forEach { dx ->
                    listOf(-padding, padding).forEach { dy ->
                        builder.include(projection.fromScreenLocation(Point(x.toInt() + dx, y.toInt() + dy)))
                    }
                }
            }
        }

        val bounds = builder.build()
        // Corners in northwest, northeast, southeast, southwest order, which the distance indices
        // below rely on.
        val overlayCorners = listOf(
            LatLng(bounds.northeast.latitude, bounds.southwest.longitude, false),
            bounds.northeast,
            LatLng(bounds.southwest.latitude, bounds.northeast.longitude, false),
            bounds.southwest
        )

        val currentScreenCorners = overlayCorners.map {
            val point = projection.toScreenLocation(it)
            GroundIconPoint(point.x.toDouble(), point.y.toDouble())
        }
        // Nothing is redrawn only if an overlay exists, the submission holds content, and the
        // icons, screen corners and bounds all equal the last submission.
        val unchanged = overlay != null &&
            submission.hasContent() &&
            requestedSymbols == symbols &&
            currentScreenCorners == screenCorners &&
            bounds == lastBounds
        if (unchanged) return

        // 两个屏幕角点之间的像素距离
        fun distance(points: List<GroundIconPoint>, from: Int, to: Int): Double =
            hypot(points[from].x - points[to].x, points[from].y - points[to].y)

        // Top and bottom edges give the width, left and right give the height; the longer of each
        // pair is rounded up, so edges of 300.2 and 298 ask for 301.
        val topSize = distance(currentScreenCorners, 0, 1)
        val bottomSize = distance(currentScreenCorners, 2, 3)
        val leftSize = distance(currentScreenCorners, 0, 3)
        val rightSize = distance(currentScreenCorners, 1, 2)
        val targetSize = MarkerGroundTextureSize.INSTANCE.computeTextureSize(
            ceil(max(topSize, bottomSize)).toInt(),
            ceil(max(leftSize, rightSize)).toInt()
        )
        // With no usable texture size, the update is dropped and the previous state is kept.
        if (targetSize == null) {
            return
        }

        // A null from mapCorners returns from updateMarkers itself, abandoning the whole update.
        val projectedCorners = requestedSymbols.map { symbol ->
            MarkerGroundIconProjection.mapCorners(
                groundScreenCorners = currentScreenCorners,
                desiredScreenCorners = symbol.corners,
                width = targetSize.first,
                height = targetSize.second
            ) ?: return
        }
        val projectedSymbols = projectedCorners.flatten()

        // Projected corners may overshoot the texture by at most one pixel to allow for rounding.
        val textureWithinLimit = projectedSymbols.none {
            it.x < -1.0 || it.x > targetSize.first + 1.0 ||
                it.y < -1.0 || it.y > targetSize.second + 1.0
        }
        if (!textureWithinLimit) {
            Log.w("MarkerMapPerf", "symbol projection exceeds texture bounds")
            return
        }

        // Source corners follow the same order as the projected corners, so setPolyToPoly with
        // four points yields the perspective mapping; if it fails, the whole update is abandoned.
        val drawables = requestedSymbols.mapIndexed { index, symbol ->
            val srcRect = floatArrayOf(
                0f,
                0f,
                symbol.width.toFloat(),
                0f,
                symbol.width.toFloat(),
                symbol.height.toFloat(),
                0f,
                symbol.height.toFloat()
            )
            val destRect = projectedCorners[index]
                .flatMap { listOf(it.x.toFloat(), it.y.toFloat()) }
                .toFloatArray()
            val matrix = Matrix()
            val matrixReady = matrix.setPolyToPoly(srcRect, 0, destRect, 0, 4)
            if (!matrixReady) return
            Draw(
                bitmap = symbol.bitmap,
                matrix = matrix,
                content = MarkerGroundTextureContent.Symbol(
                    bitmap = symbol.bitmap,
                    code = symbol.generationId,
                    width = symbol.width,
                    height = symbol.height,
                    destination = destRect
                )
            )
        }

        // Captured before submitting, so both callbacks use the overlay that existed at this call;
        // move is only valid when reusable is true.
        val currentOverlay = overlay
        val submitted = submission.submit(
            content = MarkerGroundTextureContent(
                width = targetSize.first,
                height = targetSize.second,
                symbols = drawables.map { it.content }
            ),
            reusable = currentOverlay != null,
            move = { requireNotNull(currentOverlay).setPositionFromBounds(bounds) },
            upload = { updateBounds -> renderOverlay(targetSize, drawables, currentOverlay, bounds, updateBounds) }
        )
        // Cached state changes only on success, so a failed submission compares as changed and is
        // retried next time.
        if (submitted) {
            symbols = requestedSymbols
            screenCorners = currentScreenCorners
            lastBounds = bounds
        }
    }

    /**
     * Draws every icon into a fresh texture and either creates the overlay or replaces the image
     * on the existing one, moving it first when updateBounds is set.
     */
    private fun renderOverlay(
        targetSize: Pair<Int, Int>,
        drawables: List<Draw>,
        overlayTarget: GroundOverlay?,
        bounds: LatLngBounds,
        updateBounds: Boolean
    ): Boolean {
        val bitmap = Bitmap.createBitmap(targetSize.first, targetSize.second, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap)
            drawables.forEach { canvas.drawBitmap(it.bitmap, it.matrix, paint) }

            // With no descriptor, nothing is added or replaced and the caller gets false.
            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap) ?: return false
            val currentOverlay = overlayTarget
            if (currentOverlay == null) {
                overlay = map.addGroundOverlay(
                    GroundOverlayOptions()
                        .image(descriptor)
                        .positionFromBounds(bounds)
                        .zIndex(zIndex)
                )
            } else {
                if (updateBounds) currentOverlay.setPositionFromBounds(bounds)
                currentOverlay.setImage(descriptor)
            }
            // Reports whether an overlay exists after the upload, which for a new overlay depends
            // on addGroundOverlay's result.
            return overlay != null
        } finally {
            // Runs on every exit path, including the early false return.
            bitmap.recycle()
        }
    }

    companion object {
        // 计算覆盖范围时在图标外包围盒四周额外扩展的屏幕像素
        private const val padding = 16
    }
}
