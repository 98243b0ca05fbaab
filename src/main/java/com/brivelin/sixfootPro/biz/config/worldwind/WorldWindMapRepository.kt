package com.brivelin.sixfootPro.biz.config.worldwind

import android.content.Context
import com.brivelin.sixfootPro.biz.record2.custom.CustomMapSourceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Repository of configuration of World Wind.
 */
class WorldWindMapRepository(context: Context) {

    /**
     * Holding the application context keeps the repository from retaining a shorter-lived one.
     */
    private val context = context.applicationContext

    /**
     * Loads the tile configuration for [mapId] on the [Dispatchers.IO] context,
     * preferring a stored custom map source when [mapId] is numeric.
     */
    suspend fun loadMapConfig(mapId: String?): WorldWindTileConfig = withContext(Dispatchers.IO) {
        // Only non-blank, all-digit ids are looked up, and toLongOrNull still rejects digit
        // strings beyond Long range.
        val storedMap = mapId?.takeIf { it.isNotBlank() && it.all(Char::isDigit) }
            ?.toLongOrNull()
            ?.let { CustomMapSourceRepository().get(it) }
        if (storedMap != null) {
            // A stored source that fails to convert falls back to the maps config instead of
            // throwing.
            runCatching { WorldWindTileConfig.fromCustomMapSource(storedMap) }.getOrNull()?.let { return@withContext it }
        }
        WorldWindTileConfig.fromMapsConfig(
            mapId = mapId,
            configJson = loadConfigJson()
        )
    }

    /**
     * 在 IO 调度上下文中读取天地图影像配置。
     */
    suspend fun loadSatelliteConfig(): TianDiTuTileConfig = withContext(Dispatchers.IO) {
        TianDiTuTileConfig.fromJson(loadConfigJson())
    }

    /**
     * Reads the downloaded official config, falling back to the bundled asset.
     */
    private fun loadConfigJson(): String {
        val localPath = File(context.filesDir, "official_maps_config.json")
        return if (localPath.isFile) {
            // An unreadable downloaded file falls back to the bundled asset.
            runCatching { localPath.inputStream().bufferedReader().use { it.readText() } }
                .getOrElse { readAssetConfigJson() }
        } else {
            readAssetConfigJson()
        }
    }

    private fun readAssetConfigJson(): String = context.assets.open("maps_config.json")
        .bufferedReader()
        .use { it.readText() }
}
