/*
 * Draws a user's imported spatial resources on an AMap map. Vector resources become a tile overlay
 * plus circles and polygons, and one chosen local raster is handed out through a callback as a
 * tile source. start launches a single coroutine that refreshes the repository, then combines
 * resources, rasters, the active raster source and a local counter. On each emission it reruns a
 * reconciliation pass, and collectLatest cancels any pass still running. Each pass drops overlays
 * that are no longer visible, rebuilds those whose geometry hash changed, redraws shapes when the
 * coordinate transform flag flips, switches the raster, and fits the camera once to layerKey's
 * bounds. refreshLayer and setLocalRasterActive feed outside changes into that pass, and dispose
 * cancels it and removes everything drawn.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.TileProvider
import com.brivelin.sixfootPro.biz.marker.SpatialLayerKey
import com.brivelin.sixfootPro.biz.marker.data.SpatialRasterResource
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalysis
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalyzer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * needTransform is read at call time throughout, so a change in its answer only takes effect on
 * the next pass or the next coordinate conversion.
 */
internal class SpatialRecordLayerController(
    private val repository: SpatialResourceRepository,
    private val map: AMap,
    private val scope: CoroutineScope,
    private val density: Float,
    private val needTransform: () -> Boolean,
    private val useRaster: (SpatialRasterResource, TileProvider) -> Unit,
    private val restoreBaseSource: () -> Unit,
    private val reportError: (String) -> Unit,
    private val layerKey: SpatialLayerKey? = null,
) {
    /**
     * Holds the one collector coroutine; start refuses to run while this is non-null, and dispose
     * resets it.
     */
    private var loadJob: Job? = null
    /**
     * Id of the raster last passed to useRaster, or null once the base source is restored or
     * setLocalRasterActive(false) reports it is no longer shown.
     */
    private var activeSourceId: String? = null
    /**
     * Set only after the camera has actually been fitted to layerKey's bounds, so the fit runs at
     * most once per controller.
     */
    private var boundsApplied = false
    private var disposed = false
    /**
     * Local raster pin taken from a raster layerKey; while set it takes precedence over the
     * repository's active source, and refreshLayer(false) clears it.
     */
    private var selectedRasterId: String? = layerKey?.takeIf { it.raster }?.id
    /**
     * Keyed by resource id; each entry owns the tile overlay, circles and polygons drawn for that
     * resource.
     */
    private val overlays = linkedMapOf<String, VectorOverlay>()
    /**
     * Its value is ignored by the combine; bumping it only forces a new pass over the current
     * repository values.
     */
    private val revisionCounter = MutableStateFlow(0)

    fun start() {
        // Throws IllegalStateException when start is called while a collector is already running.
        check(loadJob == null)
        loadJob = scope.launch {
            try {
                // A refresh failure is reported, but collection still proceeds with whatever the
                // repository flows already hold.
                repository.refresh()
                repository.refreshRasters()
            } catch (error: Exception) {
                // Cancellation is rethrown so that dispose can stop the coroutine instead of
                // having it reported as an error.
                if (error is CancellationException) throw error
                reportError(error.message ?: "图层读取失败")
            }
            // combine emits only after all four flows have emitted once. Because collectLatest
            // cancels a running pass at its next suspension point, a pass may stop halfway, and
            // the following pass reconciles whatever it left behind.
            combine(
                repository.resources,
                repository.rasters,
                repository.activeRasterSource,
                revisionCounter
            ) { resources, rasters, selected, _ ->
                Triple(resources, rasters, selected)
            }.collectLatest { (resources, rasters, selectedId) ->
                try {
                    // A resource is shown when its overlay is enabled, or when it is the vector
                    // resource this controller was opened for, even if disabled.
                    val visibleResources = resources.filter {
                        it.overlayEnabled ||
                            layerKey == SpatialLayerKey(it.id, raster = false)
                    }
                    val visibleIds = visibleResources.mapTo(HashSet()) { it.id }
                    // Iterates over a copy of the keys so removing entries during the loop cannot
                    // break the iteration.
                    overlays.keys.toList().forEach { resourceId ->
                        if (resourceId !in visibleIds) {
                            overlays.remove(resourceId)?.removeFromMap()
                        }
                    }
                    visibleResources.forEach { resource ->
                        val revision = resource.geometrySha256
                        val current = overlays[resource.id]
                        if (current == null || current.revision != revision) {
                            val parsed = withContext(Dispatchers.IO) {
                                val bytes =
                                    repository.geometryBytes(resource.id)
                                // The same bytes are parsed twice. The analyzer yields markers and
                                // line segments, and parseFeatures yields the tile features, so
                                // each parse gets its own stream.
                                val analysis = bytes.inputStream().use {
                                    SpatialImportAnalyzer().analyze(SpatialImportFormat.GEOJSON, it)
                                }
                                val features = bytes.inputStream().use(GeoJSONUtils::parseFeatures)
                                val segmentCount =
                                    analysis.importedLines
                                        .sumOf { line -> line.segments.size }
                                // Fall back to the analyzer's line segments when the parser found fewer features.
                                if (features.size < segmentCount) {
                                    // Example: with 3 analyzer segments and 1 parsed feature, 3
                                    // fallback features are built, one per segment. Segments with
                                    // fewer than 2 points are skipped, so fewer than 3 may result.
                                    val fallbackFeatures = buildList {
                                        analysis.importedLines.forEach { line ->
                                            line.segments.filter { it.size >= 2 }.forEach { segment ->
                                                val points = segment.map { point ->
                                                    LatLng(point.latitude, point.longitude, false)
                                                }
                                                // Each fallback feature's bounds cover only its own
                                                // segment's points.
                                                val bounds = LatLngBounds.Builder()
                                                    .apply { points.forEach { include(it) } }
                                                    .build()
                                                add(
                                                    GeoJSONUtils.GeoJSONFeature(
                                                        points,
                                                        -9999.0,
                                                        bounds,
                                                        false
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    fallbackFeatures to analysis
                                } else {
                                    features to analysis
                                }
                            }
                            // dispose may have run while the IO work was suspended, so nothing is
                            // drawn after it.
                            if (disposed) return@collectLatest
                            // The old overlay is removed only after the new data parsed. A throw
                            // above ends the whole pass, leaving the old drawing in place and
                            // skipping later resources and the raster step until the next
                            // emission.
                            current?.removeFromMap()
                            // With no line features there is no tile overlay, but markers from the
                            // analysis are still drawn as shapes.
                            val provider = if (parsed.first.isNotEmpty()) {
                                GeoJSONUtils.GeoJSONTileProvider(
                                    parsed.first,
                                    density,
                                    0xFF786FEF.toInt(),
                                    needTransform(),
                                    false,
                                )
                            } else {
                                null
                            }
                            val tileOverlay = provider?.let {
                                map.addTileOverlay(
                                    TileOverlayOptions()
                                        .tileProvider(it)
                                        .memCacheSize(100)
                                        .diskCacheEnabled(false)
                                        .zIndex(100f)
                                )
                            }
                            // transformed records the flag in force when the shapes were drawn,
                            // and later passes compare against it.
                            VectorOverlay(
                                revision = revision,
                                provider = provider,
                                overlay = tileOverlay,
                                analysis = parsed.second,
                                transformed = needTransform(),
                            ).also { overlay ->
                                overlays[resource.id] = overlay
                                // Circles and polygons are added after the entry is stored, so a
                                // later removal finds them through the entry.
                                buildOverlayGeometry(overlay)
                            }
                        } else if (current.transformed != needTransform()) {
                            // Coordinate system changed: rebuild drawn geometry in the new system.
                            current.provider?.useGcj02 = needTransform()
                            // The tile overlay itself is kept; clearing its cache makes tiles
                            // render again with the provider's new useGcj02 setting.
                            current.overlay?.clearTileCache()
                            current.transformed = needTransform()
                            // Circles and polygons hold converted coordinates, so they are removed
                            // and drawn again rather than updated in place.
                            current.points.forEach { it.remove() }
                            current.points.clear()
                            current.areas.forEach { it.remove() }
                            current.areas.clear()
                            buildOverlayGeometry(current)
                        }
                    }

                    // singleOrNull yields null for zero or duplicate matches, and both cases are
                    // treated as no raster selected.
                    val targetRaster = rasters.singleOrNull { it.id == (selectedRasterId ?: selectedId) }

                    // Nothing happens when the wanted raster is already applied. After
                    // setLocalRasterActive(false) resets activeSourceId, the same raster is
                    // applied again here.
                    if (targetRaster?.id != activeSourceId) {
                        if (targetRaster != null) {
                            val mbtiles = repository.rasterTileSource(targetRaster.id)
                            // Checked again so no provider is handed out after dispose.
                            if (disposed) return@collectLatest
                            val provider = object : TileProvider {
                                override fun getTileWidth() = 256
                                override fun getTileHeight() = 256
                                // getTile receives x, y, zoom, while readTile takes zoom first. A
                                // missing tile or a read error both yield NO_TILE at a fixed
                                // 256-pixel size.
                                override fun getTile(x: Int, y: Int, zoom: Int): Tile =
                                    try {
                                        mbtiles.readTile(zoom, x, y)
                                            ?.let { Tile(256, 256, it) } ?: TileProvider.NO_TILE
                                    } catch (_: Exception) {
                                        TileProvider.NO_TILE
                                    }
                            }
                            // Recorded before the callback runs, so the next pass sees this raster
                            // as applied even if useRaster leads to another emission.
                            activeSourceId = targetRaster.id
                            useRaster(targetRaster, provider)
                            // The camera moves here only for a raster picked through the
                            // repository selection; a pinned raster is fitted by the one-time step
                            // below.
                            if (selectedRasterId == null && selectedId == targetRaster.id) {
                                val bounds = targetRaster.bounds
                                animateToBounds(
                                    doubleArrayOf(
                                        bounds.west,
                                        bounds.south,
                                        bounds.east,
                                        bounds.north,
                                    )
                                )
                            }
                        } else if (activeSourceId != null) {
                            // The base source is restored only when this controller had applied a
                            // raster, so a pass with no raster otherwise leaves the map source
                            // alone.
                            restoreBaseSource()
                            activeSourceId = null
                        }
                    }
                    // If the layerKey resource or raster is not present yet, this yields null and
                    // the fit is retried on a later pass.
                    val pendingBounds = if (!boundsApplied && layerKey != null) {
                        if (layerKey.raster) {
                            rasters.singleOrNull { it.id == layerKey.id }
                                ?.bounds
                                ?.let {
                                    doubleArrayOf(
                                        it.west,
                                        it.south,
                                        it.east,
                                        it.north,
                                    )
                                }
                        } else {
                            resources.singleOrNull { it.id == layerKey.id }?.let { resource ->
                                val bounds = repository.geometrySummary(resource.id).bounds
                                doubleArrayOf(
                                    bounds.west,
                                    bounds.south,
                                    bounds.east,
                                    bounds.north,
                                )
                            }
                        }
                    } else {
                        null
                    }
                    if (pendingBounds != null && !disposed) {
                        animateToBounds(pendingBounds)
                        boundsApplied = true
                    }
                } catch (error: Exception) {
                    if (error is CancellationException) throw error
                    // Failures are reported once per pass; the next emission starts a fresh
                    // attempt.
                    reportError(error.message ?: "图层绘制失败")
                }
            }
        }
    }

    /**
     * Radii track the current metres per pixel, so circles keep a steady on-screen size after the
     * zoom changes.
     */
    fun updateRadius() {
        if (disposed || overlays.isEmpty()) return
        val radius = computeRadius()
        overlays.values.forEach { overlay ->
            overlay.points.forEach { it.radius = radius }
        }
    }

    /**
     * The disposed flag stops a pass that resumes after a suspension from drawing, and cancel
     * stops the collector itself.
     */
    fun dispose() {
        disposed = true
        loadJob?.cancel()
        loadJob = null
        overlays.values.forEach { it.removeFromMap() }
        overlays.clear()
    }

    /**
     * Told by the record map after it applied a base map source: false when that source is not a
     * local raster, so the raster this controller had applied is no longer shown and is forgotten
     * (choosing it again applies it again; the persisted selection is kept).
     */
    fun setLocalRasterActive(active: Boolean) {
        if (!active) activeSourceId = null
    }

    fun refreshLayer(layerEnabled: Boolean) {
        // Turning the layer off clears both the local pin and the persisted selection. The counter
        // bump below then reruns the pass, which restores the base source once no raster is selected.
        if (!layerEnabled && activeSourceId != null) {
            selectedRasterId = null
            // The persisted selection is cleared in its own coroutine, so the pass triggered below
            // may still see the old selection. Restoring the base source then waits for the
            // repository flow to emit null, which starts another pass.
            scope.launch {
                repository.setActiveRasterSource(null)
            }
        }
        revisionCounter.value += 1
    }

    /**
     * Points become circles filled with the marker color at its own alpha. Areas become one
     * polygon per ring set, with the first ring as the outline and the rest as holes. Polygon fill
     * alpha comes from opacity, defaulting to 0.13, which gives alpha 33. Example: opacity 0.5
     * with color 0xFF786FEF gives alpha 127 and fill 0x7F786FEF.
     */
    private fun buildOverlayGeometry(overlay: VectorOverlay) {
        overlay.analysis.importedMarkers.forEach { marker ->
            val colorValue = marker.color ?: 0xFF786FEF.toInt()
            val rgb = colorValue and 0xFFFFFF
            val fillAlpha = ((marker.opacity ?: 0.13).times(255).toInt()).coerceIn(0, 255)
            when (val geometry = marker.geometry) {
                is MarkerGeometry.Point -> {
                    map.addCircle(
                        CircleOptions()
                            .center(toLatLng(geometry.coordinate))
                            .radius(computeRadius())
                            .strokeWidth(density)
                            .strokeColor(colorValue)
                            .fillColor(colorValue)
                            .zIndex(100f)
                    )?.let { overlay.points += it }
                }
                is MarkerGeometry.Area -> {
                    // Each polygon needs at least one ring, since the first ring is taken as the
                    // outer boundary.
                    geometry.polygons.forEach { rings ->
                        val polygonOptions = PolygonOptions()
                            .addAll(rings.first().map(::toLatLng))
                            .strokeWidth(2 * density)
                            .strokeColor(colorValue)
                            .fillColor((fillAlpha shl 24) or rgb)
                            .zIndex(100f)
                        rings.drop(1).forEach { ring ->
                            polygonOptions.addHoles(PolygonHoleOptions().addAll(ring.map(::toLatLng)))
                        }
                        map.addPolygon(polygonOptions)?.let { overlay.areas += it }
                    }
                }
            }
        }
    }

    /**
     * Converts a marker coordinate according to needTransform's answer at the moment of the call.
     */
    private fun toLatLng(coordinate: MarkerCoordinate): LatLng {
        val coordinate = if (needTransform()) {
            val (latitude, longitude) = OverlayUtil.gps84ToGcj02(
                coordinate.latitude,
                coordinate.longitude,
            )
            LatLng(latitude, longitude, false)
        } else {
            LatLng(coordinate.latitude, coordinate.longitude, false)
        }
        return coordinate
    }

    /**
     * Takes longitude first to match the west, south, east, north order of the bounds arrays.
     */
    private fun toMapLatLng(longitude: Double, latitude: Double): LatLng {
        val coordinate = if (needTransform()) {
            val (convertedLatitude, convertedLongitude) = OverlayUtil.gps84ToGcj02(latitude, longitude)
            LatLng(convertedLatitude, convertedLongitude, false)
        } else {
            LatLng(latitude, longitude, false)
        }
        return coordinate
    }

    /**
     * values is west, south, east, north. All four corners are converted before building bounds,
     * because a converted rectangle need not keep its corners aligned.
     */
    private fun animateToBounds(values: DoubleArray) {
        val builder = LatLngBounds.Builder()
        listOf(values[0], values[2]).forEach { longitude ->
            listOf(values[1], values[3]).forEach { latitude ->
                builder.include(toMapLatLng(longitude, latitude))
            }
        }
        // A zero-size box (a single point) is shown at zoom 15 centred on that point; any other
        // box is fitted with 32 density-scaled pixels of padding.
        if (values[0] == values[2] && values[1] == values[3]) {
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    toMapLatLng(values[0], values[1]),
                    15f,
                )
            )
        } else {
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    (32 * density).toInt(),
                )
            )
        }
    }

    private fun computeRadius(): Double {
        // Example: 2 metres per pixel at density 3 gives a radius of 24 metres, about 12 physical
        // pixels on screen.
        val radius = map.scalePerPixel.toDouble() * density * 4
        // Falls back to 1 metre when the map reports no usable scale.
        return if (radius.isInfinite() || radius.isNaN() || radius <= 0) 1.0 else radius
    }

    /**
     * Per-resource drawing state. provider is kept so its transform can be flipped, and analysis
     * is kept so shapes can be rebuilt without parsing again.
     */
    private data class VectorOverlay(
        val revision: String,
        val provider: GeoJSONUtils.GeoJSONTileProvider?,
        val overlay: TileOverlay?,
        val analysis: SpatialImportAnalysis,
        var transformed: Boolean,
        val points: MutableList<Circle> = mutableListOf(),
        val areas: MutableList<Polygon> = mutableListOf(),
    ) {
        /**
         * Removes the map objects but leaves the lists filled; callers either discard the entry or
         * clear the lists themselves.
         */
        fun removeFromMap() {
            overlay?.remove()
            points.forEach { it.remove() }
            areas.forEach { it.remove() }
        }
    }
}
