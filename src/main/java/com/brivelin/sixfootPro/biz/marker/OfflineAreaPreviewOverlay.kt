/*
 * Shows offline-area preview tiles and contour lines on an AMap. show() keeps only the layers the
 * preview policy allows and puts base-map layers first. It binds each kept layer to a reusable
 * overlay slot, whose fixed PreviewTileProvider forwards requests to a new per-layer
 * OfflinePreviewTileProvider. hideTiles() unbinds and releases those per-layer providers, and
 * release() removes the overlays for good. Layer providers cache tiles and, when a zoom level is
 * missing, crop and enlarge a tile from a coarser level, blocking the calling thread while tiles
 * load.
 */
package com.brivelin.sixfootPro.biz.marker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.LruCache

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.TileProvider
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaContourOverlayRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewContent
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPreviewTileLayer
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.v3.detail.map.TripDetailAmapContourOverlay

import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.runBlocking

internal class OfflineAreaPreviewOverlay(
    private val map: AMap,
    private val contours: TripDetailAmapContourOverlay,
    private val contourRepository: OfflineAreaContourOverlayRepository
) {
    /**
     * Keyed "resourceId:layerKey" and holds each bound layer provider, so hideTiles() and
     * release() can release it.
     */
    private val tileOverlays =
        linkedMapOf<String, Pair<TileOverlay, OfflinePreviewTileProvider>>()
    /**
     * Slots are keyed by draw order. Their overlays are created once and then reused by later
     * show() calls, being hidden rather than removed.
     */
    private val tileSlots = linkedMapOf<Int, TileSlot>()

    private var disposed = false
    private var content: OfflineAreaPreviewContent? = null
    private var source: String? = null
    private var detailed = false

    fun show(
        value: OfflineAreaPreviewContent,
        source: String,
        latestDetailed: Boolean
    ) {
        if (disposed) return
        // Content is compared by identity, so a new but equal content object still causes a full
        // rebind.
        if (
            content === value &&
            this.source == source &&
            detailed == latestDetailed
        ) {
            return
        }
        content = value
        this.source = source
        detailed = latestDetailed
        // Releases the previous layer providers before any slot is given a new one.
        hideTiles()

        value.layers
            .filter { layer ->
                OfflineAreaPreviewPolicy.shouldShow(
                    layer.resource,
                    source,
                    latestDetailed
                )
            }
            // Base map layers are drawn first, below the other layers
            .sortedBy { if (it.resource.kind == OfflineAreaResourceKind.BASE_MAP) 0 else 1 }
            .forEachIndexed { index, layer ->
                val slot = obtainSlot(index) ?: return@forEachIndexed
                // Each layer gets a fresh provider, so its tile cache starts empty.
                val provider = OfflinePreviewTileProvider(layer)
                slot.provider.delegate = provider
                tileOverlays["${layer.resource.id}:${layer.key}"] =
                    slot.overlay to provider
                // Clears tiles AMap already holds for this slot, so the previous layer's images
                // are not shown under the new layer.
                slot.overlay.clearTileCache()
                slot.overlay.isVisible = true
            }

        // The loader keeps this call's latestDetailed and areaPackage and blocks its caller until
        // the repository returns.
        contours.setLocalLoader { south, west, cacheZoom ->
            runBlocking {
                contourRepository.loadContourLines(
                    south,
                    west,
                    cacheZoom,
                    latestDetailed,
                    value.areaPackage
                )
            }
        }
    }

    fun hideTiles() {
        // Clearing delegates first makes any tile request still running return NO_TILE instead of
        // a stale image.
        tileSlots.values.forEach { it.provider.delegate = null }
        tileOverlays.values.forEach { (_, provider) -> provider.release() }
        tileOverlays.clear()
        tileSlots.values.forEach { it.overlay.isVisible = false }
    }

    fun release() {
        // A second call does nothing, and once disposed, show() ignores all input.
        if (disposed) return
        disposed = true
        tileSlots.values.forEach {
            it.provider.delegate = null
            it.overlay.remove()
        }
        tileOverlays.values.forEach { (_, provider) -> provider.release() }
        tileOverlays.clear()
        tileSlots.clear()
        contours.reset()
        content = null
        source = null
    }

    /**
     * Returns the cached slot for this index or creates one with zIndex 10 + index, so index 0
     * (base maps) sits lowest. AMap's own caches are off, leaving caching to each layer's LRU. If
     * addTileOverlay returns null, the caller skips that layer.
     */
    fun obtainSlot(index: Int): TileSlot? {
        tileSlots[index]?.let { return it }
        val provider = PreviewTileProvider()
        val overlay = map.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(provider)
                .zIndex(10f + index)
                .diskCacheEnabled(false)
                .memoryCacheEnabled(false)
        ) ?: return null
        return TileSlot(overlay = overlay, provider = provider).also {
            tileSlots[index] = it
        }
    }

    /**
     * AMap keeps this provider for the overlay's lifetime; changing delegate changes the content
     * without recreating the overlay.
     */
    class PreviewTileProvider : TileProvider {
        @Volatile var delegate: OfflinePreviewTileProvider? = null

        override fun getTile(x: Int, y: Int, z: Int): Tile {
            val current = delegate ?: return TileProvider.NO_TILE
            val tile = current.getTile(x, y, z)
            // If the delegate was swapped while the tile loaded, the result belongs to the old
            // layer and is dropped.
            return if (delegate === current) tile else TileProvider.NO_TILE
        }

        override fun getTileWidth(): Int = 256

        override fun getTileHeight(): Int = 256
    }

    class OfflinePreviewTileProvider(
        private val layer: OfflineAreaPreviewTileLayer
    ) : TileProvider {
        @Volatile var released = false
        /**
         * Holds up to 48 tiles keyed "z/x/y". Its lock also guards `released`, so release() and
         * cache writes cannot interleave.
         */
        private val tileCache = LruCache<String, Tile>(48)
        /**
         * Counted only when a tile is built and cached, not for cache hits or failures.
         */
        val requestCount = AtomicInteger()

        fun release() {
            synchronized(tileCache) {
                released = true
                tileCache.evictAll()
            }
        }

        override fun getTile(x: Int, y: Int, z: Int): Tile {
            val key = "$z/$x/$y"
            // The lock covers only the cache check, so a slow load does not block other requests.
            synchronized(tileCache) {
                if (released) return TileProvider.NO_TILE
                tileCache[key]?.let { return it }
            }

            // The preview policy gives the order of zoom levels to try for this resource's zoom
            // range.
            val fallbackZooms = OfflineAreaPreviewPolicy.fallbackZooms(
                layer.resource.zoomRange,
                z
            )
            for (requestZ in fallbackZooms) {
                // Example: z = 15 and requestZ = 13 give zoomDelta 2, so the tile loaded is (x shr
                // 2, y shr 2) at level 13.
                val zoomDelta = z - requestZ
                // A thrown error or a null result both move on to the next zoom level.
                val bytes = runCatching {
                    runBlocking {
                        layer.loadTile(x shr zoomDelta, y shr zoomDelta, requestZ)
                    }
                }.getOrNull() ?: continue
                if (released) return TileProvider.NO_TILE
                val data = if (zoomDelta == 0) {
                    bytes
                } else {
                    rescaleTile(
                        bytes = bytes,
                        x = x,
                        y = y,
                        zoomDelta = zoomDelta
                    ) ?: continue
                }

                // Checks again under the lock so a tile is not cached after release() has emptied
                // the cache.
                val createdTile = synchronized(tileCache) {
                    if (released) {
                        TileProvider.NO_TILE
                    } else {
                        requestCount.incrementAndGet()
                        Tile(
                            256,
                            256,
                            data
                        ).also { tileCache.put(key, it) }
                    }
                }
                return createdTile
            }
            // Reached when every fallback zoom failed to load or rescale.
            return TileProvider.NO_TILE
        }

        override fun getTileWidth(): Int = 256

        override fun getTileHeight(): Int = 256

        // Cuts the part covering tile (x, y) out of a tile that is zoomDelta levels coarser
        fun rescaleTile(
            bytes: ByteArray,
            x: Int,
            y: Int,
            zoomDelta: Int
        ): ByteArray? {
            val source = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size)
                ?: return null
            val output = Bitmap.createBitmap(
                256,
                256,
                Bitmap.Config.ARGB_8888
            )
            return try {
                // Example: zoomDelta 2 gives divisor 4 and a parent drawn at 1024 px. With x = 13,
                // x % 4 = 1, so xOffset is -256 and the output shows the parent's second column of
                // four.
                val divisor = 1 shl zoomDelta
                val xOffset = -(x % divisor) * 256f
                val yOffset = -(y % divisor) * 256f
                val size = 256f * divisor
                Canvas(output).drawBitmap(
                    source,
                    null,
                    RectF(xOffset, yOffset, xOffset + size, yOffset + size),
                    Paint(Paint.FILTER_BITMAP_FLAG)
                )
                // Encodes as PNG; the quality value has no effect on PNG.
                ByteArrayOutputStream().use { outputBytes ->
                    output.compress(Bitmap.CompressFormat.PNG, 100, outputBytes)
                    outputBytes.toByteArray()
                }
            } finally {
                // Both bitmaps are recycled even if drawing or encoding throws; the result is
                // already copied into a byte array.
                source.recycle()
                output.recycle()
            }
        }
    }

    data class TileSlot(
        val overlay: TileOverlay,
        val provider: PreviewTileProvider
    )
}
