/*
 * Builds lists of MapSource objects from two JSON array files in app-private storage: an official
 * file and a user file. The official file is first created from the bundled asset that shares the
 * user file's name, and the user file grows by appending. Every read goes through readJsonArray
 * and every entry through parseMapSource. Lookups check the official data, then the user file,
 * then a fixed default id, and finding the default also records it as the selected map in shared
 * preferences. Read failures are swallowed, giving partial lists, null or the default, while
 * writes report success as a Boolean.
 */
package com.obverio.maps.applib.utils.source

import android.content.Context
import com.example.common_lib.utils.SystemUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader

/**
 * 地图源工具类
 * 负责加载、解析、管理地图源配置文件
 */
class MapSourceUtils {

    // 配置文件（assets 中的默认配置也使用 USER_MAPS_FILE 这个文件名）
    @JvmField
    val USER_MAPS_FILE = "maps_config.json"
    /**
     * Exists only in internal storage and is never read from assets; saveOfficialMaps is what
     * writes it.
     */
    @JvmField
    val OFFICIAL_MAPS_FILE = "official_maps_config.json"

    companion object {
        const val TAG = "MapSourceUtils"

        // SharedPreferences
        const val SHARED_PREFS_NAME = "sixfoot"
        const val MAP_VERSION_KEY = "map_version"

        /**
         * Created eagerly with the companion, and getInstance always returns this object, though
         * the public constructor still allows others.
         */
        private val instance = MapSourceUtils()

        fun getInstance(): MapSourceUtils {
            return instance
        }
    }

    /**
     * 加载所有可用的地图源
     */
    fun loadMapSources(context: Context?): List<MapSource> {
        // A null context gives an empty list rather than an error.
        if (context == null) return mutableListOf()

        val sources = mutableListOf<MapSource>()

        // Each file has its own try, so a missing or bad official file does not skip the user file,
        // and a failure partway keeps whatever was added before it.
        try {
            // 1. 加载内部存储的官方地图源（仅可选择的）
            val officialMaps = readJsonArray(context.openFileInput(OFFICIAL_MAPS_FILE))
            for (i in 0 until officialMaps.length()) {
                val json = officialMaps.getJSONObject(i)
                // Official entries need a true "selectable" flag, while user entries are all kept,
                // so the result holds the chosen official sources first and then the user sources
                // in file order.
                if (json.optBoolean("selectable", false)) {
                    sources.add(parseMapSource(json))
                }
            }

        } catch (e: Exception) {
            // 读取或解析失败时保留已加载的部分
        }

        try {
            // 2. 加载用户自定义的地图源
            val userMaps = readJsonArray(context.openFileInput(USER_MAPS_FILE))
            for (i in 0 until userMaps.length()) {
                val item = userMaps.getJSONObject(i)
                sources.add(parseMapSource(item))
            }
        } catch (e: Exception) {
            // 读取或解析失败时返回已加载的部分
        }

        return sources
    }

    /**
     * 加载默认地图源
     */
    fun loadDefaultMapSource(context: Context?): MapSource? {
        if (context == null) return null

        try {
            // 从内部存储的官方地图源加载，尚未保存时从 assets 加载（同 findMapSource）
            val officialMapsFile = File(context.filesDir, OFFICIAL_MAPS_FILE)
            // Unlike loadMapSources, this falls back to the bundled asset when no official file
            // has been saved yet, so a fresh install can still find the default.
            val officialMaps = readJsonArray(if (officialMapsFile.exists()) context.openFileInput(OFFICIAL_MAPS_FILE) else context.assets.open(USER_MAPS_FILE))
            for (i in 0 until officialMaps.length()) {
                val json = officialMaps.getJSONObject(i)
                // optString gives an empty string for a missing id, so entries without one never
                // match.
                if (json.optString("id") == "mapgaode_satellite") {
                    // 保存默认选择
                    context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putString("selected_map_id", "mapgaode_satellite")
                        .apply()
                    // apply writes the preference in the background and does not wait before the
                    // parsed source is returned.
                    return parseMapSource(json)
                }
            }

        } catch (e: Exception) {
            // 官方配置读取或解析失败时继续查找用户配置
        }

        try {
            // 从用户配置加载
            val userMaps = readJsonArray(context.openFileInput(USER_MAPS_FILE))
            for (i in 0 until userMaps.length()) {
                val item = userMaps.getJSONObject(i)
                if (item.optString("id") == "mapgaode_satellite") {
                    context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putString("selected_map_id", "mapgaode_satellite")
                        .apply()
                    return parseMapSource(item)
                }
            }
        } catch (e: Exception) {
            // 读取或解析失败时返回 null
        }

        // Reached when neither file holds the default id or both fail to read.
        return null
    }

    /**
     * 根据 ID 查找地图源，找不到时返回默认地图源
     */
    fun findMapSource(context: Context?, mapId: String?): MapSource {
        // A null mapId never matches, because optString always returns a string, so it ends at the
        // default after both files are scanned.
        try {
            // 内部存储有官方配置时从中加载，否则从 assets 加载
            val officialMapsFile = File(context?.filesDir, OFFICIAL_MAPS_FILE)
            val json = if (officialMapsFile.exists()) {
                context?.openFileInput(OFFICIAL_MAPS_FILE)
            } else if (context != null) {
                context.assets?.open(USER_MAPS_FILE)
            } else null

            // A null stream throws here; the user file is still searched.
            val maps = readJsonArray(json)
            for (i in 0 until maps.length()) {
                val item = maps.getJSONObject(i)
                if (item.optString("id") == mapId) {
                    return parseMapSource(item)
                }
            }
        } catch (e: Exception) {
            // 官方配置读取或解析失败时继续查找用户配置
        }

        try {
            // 从用户配置加载
            val userMaps = readJsonArray(context?.openFileInput(USER_MAPS_FILE))
            for (i in 0 until userMaps.length()) {
                val item = userMaps.getJSONObject(i)
                if (item.optString("id") == mapId) {
                    return parseMapSource(item)
                }
            }
        }catch (e : Exception){
            // A missing or unreadable user file goes straight to the default. The !! throws
            // NullPointerException when loadDefaultMapSource finds nothing, so this non-null
            // return becomes an exception.
            return loadDefaultMapSource(context)!!
        }


        return loadDefaultMapSource(context)!!
    }

    /**
     * 解析 JSON 为 MapSource 对象
     */
    private fun parseMapSource(json: JSONObject): MapSource {
        // Every key is read with an opt accessor, so missing keys give defaults instead of
        // throwing: {"id":"x"} yields tile size 256, projection 1, both zoom levels 18 and empty
        // strings elsewhere. Field names differ from key names, e.g. "TIMEDEPENDENT" fills
        // selected and "icon" fills attribution.
        return MapSource().apply {
            name = json.optString("name")
            isGoogleScale = json.optBoolean("GOOGLESCALE", false)
            imageFileNameEnding = json.optString("IMAGE_FILENAMEENDING")
            mapTileSizePx = json.optInt("MAPTILE_SIZEPX", 256)
            projection = json.optInt("PROJECTION", 1)
            tileSourceType = json.optInt("TILE_SOURCE_TYPE", 0)
            urlBuilderType = json.optInt("URL_BUILDER_TYPE", 0)
            yandexTrafficOn = json.optInt("YANDEX_TRAFFIC_ON", 0)
            zoomMaxLevel = json.optInt("ZOOM_MAXLEVEL", 18)
            zoomMinLevel = json.optInt("ZOOM_MINLEVEL", 18)
            baseUrl = json.optString("baseurl")
            category = json.optString("cat")
            description = json.optString("descr")
            id = json.optString("id")
            selected = json.optBoolean("TIMEDEPENDENT", false)
            available = json.optBoolean("LAYER", false)
            note = json.optString("CACHE", "")
            attribution = json.optString("icon")
        }
    }

    /**
     * 保存官方地图源到内部存储
     */
    fun saveOfficialMaps(context: Context, json: JSONArray?): Boolean {
        return try {
            // A null array copies the bundled asset into the official file, and a given array
            // replaces the file as a whole.
            val data = json ?: readJsonArray(context.assets.open(USER_MAPS_FILE))
            val output = context.openFileOutput(OFFICIAL_MAPS_FILE, Context.MODE_PRIVATE)
            // use closes the stream even if write throws, and toByteArray encodes as UTF-8.
            output.use { it.write(data.toString().toByteArray()) }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 添加自定义地图源
     */
    fun addMapSource(context: Context, mapSource: MapSource): Boolean {
        return try {
            // Starts a new array when the user file does not exist yet; ids are not checked for
            // duplicates.
            val userMapsFile = File(context.filesDir, USER_MAPS_FILE)
            val maps = if (userMapsFile.exists()) readJsonArray(context.openFileInput(USER_MAPS_FILE)) else JSONArray()
            maps.put(mapSource.toJson())

            // The whole array, old entries plus the new one, is rewritten, because MODE_PRIVATE
            // truncates the file first.
            val output = context.openFileOutput(USER_MAPS_FILE, Context.MODE_PRIVATE)
            output.use { it.write(maps.toString().toByteArray()) }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 读取 JSON 数组
     */
    private fun readJsonArray(inputStream: InputStream?): JSONArray {
        // A null stream makes the InputStreamReader constructor throw NullPointerException, which
        // each caller's catch absorbs.
        val reader = BufferedReader(InputStreamReader(inputStream))
        val builder = StringBuilder()
        var line: String?

        while (reader.readLine().also { line = it } != null) {
            // readLine drops line breaks, so lines are joined with nothing between them, and JSON
            // keeps its meaning because line breaks in it are only whitespace between tokens.
            builder.append(line)
        }
        reader.close()
        // Throws JSONException when the text is not a JSON array, an empty file included.
        return JSONArray(builder.toString())
    }

    /**
     * 判断是否为允许的地图源
     */
    fun isAllowedSource(str: String): Boolean {
        // Only a domestic device rejects anything: there, a string containing "google" gives
        // false, while "Google" passes because contains is case-sensitive. Off domestic, every
        // string is allowed.
        return !SystemUtils.isDomestic() || !str.contains("google")
    }
}
