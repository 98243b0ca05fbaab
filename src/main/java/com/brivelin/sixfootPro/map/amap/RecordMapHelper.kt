/*
 * Drives the tile layers of one AMap for the record map: a placeholder overlay at z-index 0 and
 * one overlay slot per tile source, stacked above it. Each slot's overlay is added once with a
 * SwitchableTileProvider. Changing the source swaps what that provider delegates to, so overlays
 * are reused rather than re-added. useLocalRaster and modifyMapSource share one sequence:
 * deactivate every layer, fill the slots they need, clear each slot's cache, set zoom limits, then
 * reload the map. After releaseForMapDestroy, later source changes are ignored; onDestroy removes
 * every overlay from the map.
 */
package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.location.Location
import android.os.SystemClock
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.TileProvider
import com.google.gson.Gson
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSourceIdentity
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaTile
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.biz.record2.utils.LocalCacheTileProvider
import com.brivelin.sixfootPro.biz.record2.utils.PlaceholderProvider
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import kotlinx.coroutines.runBlocking
import net.grandcentrix.tray.AppPreferences
import java.io.File
import java.net.MalformedURLException

/**
 * Receives AMap events. When amap is null, every map call here is skipped and overlay creation
 * returns null.
 */
class RecordMapHelper(
    val mContext: Context,
    val amap: AMap?
) : AMapEventListener {

    private companion object {
        const val TAG = "RecordMapHelper"

        const val PLACEHOLDER_Z_INDEX = 0f
        const val SOURCE_TILE_Z_INDEX_BASE = 1f
    }

    /**
     * Set only by modifyMapSource on its tile-source path; the path for the map's own tiles leaves
     * them as they were.
     */
    private var mShowAllPrintFoot = true
    private var mShowCollectedPrintFoot = false

    /**
     * True until onMapSourceChanged first runs; from then on it is true only while the source
     * category is exactly "Google".
     */
    private var needTransform = true

    private var placeholderOverlay: TileOverlay? = null
    private var lastLocation: Location? = null
    /**
     * Once set by releaseForMapDestroy, useLocalRaster and modifyMapSource return at once, and
     * nothing in this class clears it again.
     */
    private var releasedForMapDestroy = false
    /**
     * Slot i is drawn at z-index SOURCE_TILE_Z_INDEX_BASE + i, so each later source draws over
     * earlier ones and all draw over the placeholder.
     */
    private val tileOverlaySlots = ArrayList<TileOverlaySlot>()

    /**
     * activeProvider holds the LocalCacheTileProvider made by modifyMapSource so
     * deactivateTileLayers can release it; useLocalRaster leaves it null.
     */
    data class TileOverlaySlot(
        val provider: SwitchableTileProvider,
        val overlay: TileOverlay,
        var activeProvider: LocalCacheTileProvider? = null
    )

    init {
        amap?.uiSettings?.apply {
            logoBottomMargin = -100
            isZoomControlsEnabled = false
        }
    }

    /**
     * Nothing is stored when amap is null or addTileOverlay returns null, so the next call tries
     * again; both tile caches are off.
     */
    private fun getOrCreatePlaceholderOverlay(): TileOverlay? {
        placeholderOverlay?.let { return it }
        val addedOverlay = amap?.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(PlaceholderProvider())
                .zIndex(PLACEHOLDER_Z_INDEX)
                .diskCacheEnabled(false)
                .memoryCacheEnabled(false)
        )
        if (addedOverlay == null) return null
        placeholderOverlay = addedOverlay
        Trace.debug(TAG, "[tile-overlay] created placeholder")
        return addedOverlay
    }

    /**
     * Fills any gap: with no slots, asking for index 2 adds slots 0, 1 and 2 at z-index 1, 2 and
     * 3. If one add fails, the slots added before it stay and null is returned.
     */
    private fun getOrCreateTileOverlaySlot(index: Int): TileOverlaySlot? {
        tileOverlaySlots.getOrNull(index)?.let { return it }
        while (tileOverlaySlots.size <= index) {
            val provider = SwitchableTileProvider()
            val overlay = amap?.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider(provider)
                    .zIndex(SOURCE_TILE_Z_INDEX_BASE + tileOverlaySlots.size)
                    .diskCacheEnabled(false)
                    .memoryCacheEnabled(false)
            ) ?: return null
            tileOverlaySlots.add(TileOverlaySlot(provider, overlay))
            Trace.debug(TAG, "[tile-overlay] created slot=${tileOverlaySlots.lastIndex}")
        }
        return tileOverlaySlots[index]
    }

    /**
     * A reloadMap failure is only logged, so callers carry on as if it had succeeded.
     */
    private fun reloadMapAfterProviderReplacement(layerCount: Int) {
        if (layerCount == 0) return
        amap?.let { map ->
            val startedAt = SystemClock.elapsedRealtime()
            runCatching { map.reloadMap() }
                .onSuccess {
                    Trace.debug(
                        TAG,
                        "[tile-overlay] reload layers=$layerCount durationMs=${
                            SystemClock.elapsedRealtime() - startedAt
                        }"
                    )
                }
                .onFailure { throwable ->
                    Trace.d(
                        TAG,
                        "[tile-overlay] reload failed layers=$layerCount durationMs=${
                            SystemClock.elapsedRealtime() - startedAt
                        }",
                        throwable
                    )
                }
        }
    }

    /**
     * Shows one raster source in slot 0 above the placeholder; the slots above it stay hidden.
     * Zoom limits come from the arguments.
     */
    internal fun useLocalRaster(
        provider: TileProvider,
        minZoomLevel: Int,
        maxZoomLevel: Int
    ) {
        if (releasedForMapDestroy) return
        // Runs first so providers from the previous source are released before slot 0 is reused.
        deactivateTileLayers()
        getOrCreatePlaceholderOverlay()?.setVisible(true)
        val slot = getOrCreateTileOverlaySlot(0) ?: return
        slot.provider.replaceWith(provider)
        // Cleared after the swap so the overlay drops tiles that the previous provider drew.
        clearTileCache(slot, index = 0)
        slot.overlay.setVisible(true)
        amap?.setMinZoomLevel(minZoomLevel.toFloat())
        amap?.setMaxZoomLevel(maxZoomLevel.toFloat())
        reloadMapAfterProviderReplacement(layerCount = 1)
    }

    private fun clearTileCache(slot: TileOverlaySlot, index: Int) {
        val startedAt = SystemClock.elapsedRealtime()
        // A failing clearTileCache is swallowed; the duration is logged in either case.
        runCatching { slot.overlay.clearTileCache() }
        Trace.debug(
            TAG,
            "[tile-overlay] refresh slot=$index durationMs=${SystemClock.elapsedRealtime() - startedAt}"
        )
    }

    /**
     * Hides the placeholder and every slot, releases each slot's LocalCacheTileProvider and
     * empties its switchable provider, but keeps the slots for reuse. Each failing release or
     * setVisible is ignored, so one slot cannot stop the rest.
     */
    private fun deactivateTileLayers() {
        runCatching { placeholderOverlay?.setVisible(false) }
        tileOverlaySlots.forEach { slot ->
            slot.activeProvider?.let { activeProvider ->
                runCatching { activeProvider.release() }
            }
            slot.activeProvider = null
            slot.provider.clear()
            runCatching { slot.overlay.setVisible(false) }
        }
        Trace.debug(TAG, "[tile-overlay] deactivated slots=${tileOverlaySlots.size}")
    }

    fun needTransform(): Boolean = needTransform

    override fun onCenterPointChanged(latLng: LatLng) {
    }

    override fun onMapSourceChanged(source: MapSource, reload: Boolean) {
        needTransform = source.category == "Google"
    }

    /**
     * Animates the camera with the update. AMap throws for a bounds update while the map view has
     * no size yet; the camera then stays where it is.
     */
    fun toSafeCameraUpdate(update: CameraUpdate, map: AMap?) {
        try {
            map?.animateCamera(update)
        } catch (e: Exception) {
            Trace.w("RecordMapHelper", "camera update skipped: ${e.message}")
        }
    }

    /**
     * Only the first location moves the camera, zoomed to the map's max level. Later calls do
     * nothing, as lastLocation is never reset here.
     */
    fun moveToLocation(location: Location) {
        if (lastLocation == null) {
            amap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), amap.maxZoomLevel.toFloat()))
            lastLocation = location
        }
    }

    /**
     * After deactivating, removes the placeholder and every slot overlay and empties the list, so
     * a later source change builds fresh overlays.
     */
    fun onDestroy() {
        deactivateTileLayers()
        placeholderOverlay?.let { overlay ->
            val startedAt = SystemClock.elapsedRealtime()
            runCatching { overlay.remove() }
            Trace.debug(
                TAG,
                "[tile-overlay] remove placeholder on destroy durationMs=${
                    SystemClock.elapsedRealtime() - startedAt
                }"
            )
        }
        placeholderOverlay = null
        tileOverlaySlots.forEachIndexed { index, slot ->
            runCatching { slot.overlay.setVisible(false) }
            val startedAt = SystemClock.elapsedRealtime()
            runCatching { slot.overlay.remove() }
            Trace.debug(
                TAG,
                "[tile-overlay] remove on destroy slot=$index durationMs=${
                    SystemClock.elapsedRealtime() - startedAt
                }"
            )
        }
        tileOverlaySlots.clear()
    }

    /**
     * Releases the tile providers when the MapView is destroyed, without touching the overlays,
     * and forgets all slots.
     */
    internal fun releaseForMapDestroy() {
        // Makes a second call a no-op.
        if (releasedForMapDestroy) return
        releasedForMapDestroy = true
        tileOverlaySlots.forEach { slot ->
            slot.activeProvider?.let { activeProvider ->
                runCatching { activeProvider.release() }
            }
            slot.activeProvider = null
            slot.provider.clear()
        }
        placeholderOverlay = null
        tileOverlaySlots.clear()
        Trace.debug(TAG, "[tile-overlay] released for MapView destroy")
    }

    /**
     * Returns at once when released or when rasterId is set. A base source with id "mapabc" or
     * "mapgaode_satellite" uses the map's own tiles. Any other source gets one slot per
     * (generator, map id) pair from TileSourceFactory, in list order.
     */
    fun modifyMapSource(
        mapSource: MapSourceV2,
        showAllPrintFoot: Boolean,
        showCollectedPrintFoot: Boolean,
        cacheSize: Long = 0L
    ) {
        if (releasedForMapDestroy || mapSource.rasterId != null) return
        mapSource.baseSource?.let { officialSource ->
            if (officialSource.id == "mapabc" || officialSource.id == "mapgaode_satellite") {
                useOfficialMapSource(officialSource, showAllPrintFoot, showCollectedPrintFoot)
                return
            }
        }

        val sourcePairs = TileSourceFactory.getSource(mContext, mapSource)

        mShowAllPrintFoot = showAllPrintFoot
        mShowCollectedPrintFoot = showCollectedPrintFoot
        deactivateTileLayers()

        // An empty list leaves every layer hidden, the placeholder too, as deactivateTileLayers
        // just hid it.
        if (sourcePairs.isEmpty()) return

        var activeLayerCount = 0
        try {
            val sourceConfigurationSha =
                Gson().toJson(mapSource) +
                    ":" +
                    AppPreferences(mContext.applicationContext)
                        .getString("pref_googlelanguagecode", "en")
            getOrCreatePlaceholderOverlay()?.setVisible(true)
            sourcePairs.forEachIndexed { index, pair ->
                val slot = getOrCreateTileOverlaySlot(index) ?: return@forEachIndexed
                val origin = pair.first
                val cacheSource = OfflineAreaSourceIdentity.hashConfiguration(
                    OfflineAreaSourceIdentity.composeKey(
                        generatorId = index,
                        generatorClass = origin.javaClass.name,
                        sourceConfiguration = sourceConfigurationSha
                    )
                )
                // Assigned after construction because the cache-cleared callback refers to it
                lateinit var tileProvider: LocalCacheTileProvider
                // A malformed URL throws inside urlFunc; the provider then skips that tile.
                // (The provider of this tree has no tile-saved hook: the offline-area tile record
                // of the other revision, MarkerFeature.offlineAreaTileRepository.loadTile with
                // sourceKey = cacheSource, has no place to run here.)
                tileProvider = LocalCacheTileProvider(
                    urlFunc = { x, y, zoom -> pair.first.Get(x, y, zoom) },
                    cacheDir = File(mContext.cacheDir, pair.first.getmName()),
                    mapId = pair.second,
                    cacheSize = cacheSize,
                    onTileReady = {
                        if (slot.provider.isUsing(tileProvider)) {
                            // Only the provider now in the slot clears the cache, so a late
                            // callback from a replaced provider cannot refresh the new source's
                            // tiles.
                            runCatching { slot.overlay.clearTileCache() }
                        }
                    }
                )
                // Kept so the next deactivateTileLayers can release this provider.
                slot.activeProvider = tileProvider
                slot.provider.replaceWith(tileProvider)
                clearTileCache(slot, index)
                slot.overlay.setVisible(true)
                activeLayerCount += 1
            }

            // Zoom limits and the single reload come after every slot is filled, so the reload
            // sees all the new providers.
            val tileSource = mapSource.toMapSource()
            amap?.setMaxZoomLevel(tileSource.zoomMaxLevel.toFloat())
            amap?.setMinZoomLevel(tileSource.zoomMinLevel.toFloat())
            reloadMapAfterProviderReplacement(activeLayerCount)
        } catch (e: Exception) {
            // The error is printed, not rethrown. Slots filled before the throw stay visible, and
            // the zoom limits and reload after it are skipped.
            e.printStackTrace()
        }
    }

    /**
     * Hides every tile layer so only AMap's own tiles show: "mapgaode_satellite" gives satellite,
     * any other id gives normal. Zoom limits come from the source.
     */
    private fun useOfficialMapSource(
        mapSource: MapSource,
        showAllPrintFoot: Boolean,
        showCollectedPrintFoot: Boolean
    ) {
        deactivateTileLayers()
        amap?.setMapType(
            if (mapSource.id == "mapgaode_satellite") {
                AMap.MAP_TYPE_SATELLITE
            } else {
                AMap.MAP_TYPE_NORMAL
            }
        )
        amap?.setMaxZoomLevel(mapSource.zoomMaxLevel.toFloat())
        amap?.setMinZoomLevel(mapSource.zoomMinLevel.toFloat())
    }

}
