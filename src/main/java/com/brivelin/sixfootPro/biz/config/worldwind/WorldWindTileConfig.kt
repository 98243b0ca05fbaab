package com.brivelin.sixfootPro.biz.config.worldwind

import com.brivelin.sixfoot.lib.bean.MapConfig
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapCoordinateSystem
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapSourceItem
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * The tile source the 3D replay draws its imagery from: an official map of the maps config or a
 * stored custom source. [toExportConfig] is the value the video export (and its cache key) carries.
 */
data class WorldWindTileConfig(
    val id: String,
    val displayName: String,
    val minZoom: Int,
    val maxZoom: Int,
    val tileSize: Int,
    val usesGcj02: Boolean,
    val forceHongKongOffset: Boolean,
    val imagery: WorldWindTileConfigSnapshot.Endpoint,
    val annotations: WorldWindTileConfigSnapshot.Endpoint?
) {
    /** The source id, as the map approval text names sources. */
    val provider: String get() = id

    val mapType: String get() = displayName

    fun toExportConfig(): WorldWindTileConfigSnapshot = WorldWindTileConfigSnapshot(
        id = id,
        displayName = displayName,
        minZoom = minZoom,
        maxZoom = maxZoom,
        tileSize = tileSize,
        usesGcj02 = usesGcj02,
        forceHongKongOffset = forceHongKongOffset,
        imagery = imagery,
        annotations = annotations
    )

    companion object {
        /** Official sources served in GCJ-02 (AMap/Gaode and the China Google tiles). */
        private val GCJ02_SOURCES = setOf(
            "googlemap", "googlesat", "googleland", "mapabc", "mapgaode_satellite", "mapgaode_satellite2"
        )

        fun fromMapConfig(snapshot: WorldWindTileConfigSnapshot): WorldWindTileConfig = WorldWindTileConfig(
            id = snapshot.id,
            displayName = snapshot.displayName,
            minZoom = snapshot.minZoom,
            maxZoom = snapshot.maxZoom,
            tileSize = snapshot.tileSize,
            usesGcj02 = snapshot.usesGcj02,
            forceHongKongOffset = snapshot.forceHongKongOffset,
            imagery = snapshot.imagery,
            annotations = snapshot.annotations
        )

        fun fromCustomMapSource(source: CustomMapSourceItem): WorldWindTileConfig {
            val draft = source.draft
            val server = requireNotNull(draft.servers.firstOrNull { it.url.isNotBlank() }) { "custom source has no server" }
            require(draft.minLevel <= draft.maxLevel)
            return WorldWindTileConfig(
                id = source.id.toString(),
                displayName = draft.name,
                minZoom = draft.minLevel,
                maxZoom = draft.maxLevel,
                tileSize = draft.tileSize,
                usesGcj02 = draft.coordinateSystem == CustomMapCoordinateSystem.GCJ02,
                forceHongKongOffset = false,
                imagery = WorldWindTileConfigSnapshot.Endpoint(server.url, "", server.params),
                annotations = null
            )
        }

        /**
         * The entry of [mapId] in the maps config (a JSON array of map entries); an unknown or absent
         * id takes the config's first entry with a tile URL.
         */
        fun fromMapsConfig(mapId: String?, configJson: String): WorldWindTileConfig {
            val gson = Gson()
            val entries = JsonParser.parseString(configJson).asJsonArray
                .map { gson.fromJson(it, MapConfig::class.java) }
                .filter { !it.id.isNullOrBlank() && !it.baseurl.isNullOrBlank() }
            val entry = entries.firstOrNull { it.id == mapId } ?: entries.firstOrNull()
                ?: error("maps config has no map")
            val id = entry.id!!
            return WorldWindTileConfig(
                id = id,
                displayName = entry.displayName,
                minZoom = entry.zoomRange.first,
                maxZoom = entry.zoomRange.last,
                tileSize = entry.maptileSizePx ?: 256,
                usesGcj02 = id in GCJ02_SOURCES,
                forceHongKongOffset = false,
                imagery = WorldWindTileConfigSnapshot.Endpoint(entry.baseurl!!, entry.imageFilenameEnding.orEmpty(), ""),
                annotations = null
            )
        }
    }
}
