/*
 * Serves 256-pixel map tiles, looking first in an in-memory LRU cache, then in the file at the
 * FilePathUtils path for this mapId, then in the optional tileLoader, and then in a PNG file under
 * cacheDir. When every source misses, getTile returns NO_TILE and starts an OkHttp download
 * through MapTileHttpClient. A download that passes MapTileRequestPolicy is stored in memory and
 * on disk, and onTileReady is then posted to the main looper so the map can ask for the tile
 * again. The map's tile threads and OkHttp callback threads share pendingCalls, keyed "z/x/y", to
 * keep one download per tile, and they share the volatile released flag, which release() sets to
 * stop all further work.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.FileDatabase
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 自定义 TileProvider，优先从本地磁盘缓存读取瓦片，未命中时异步下载。
 * 请求由 MapTileHttpClient 发出。
 */
@NBSInstrumented
class LocalCacheTileProvider(
    private val urlFunc: (Int, Int, Int) -> String,
    private val cacheDir: File,
    private val mapId: String,
    cacheSize: Long = 0L,
    private val tileLoader: ((Int, Int, Int) -> ByteArray?)? = null,
    private val onTileReady: () -> Unit
) : TileProvider {

    /**
     * Written by release() and read from tile-loading and OkHttp callback threads, hence volatile;
     * nothing in this class resets it to false.
     */
    @Volatile
    private var released = false

    // The file cache of this source (folder = mapId); it reads and writes (cache mode 0). The
    // requested cacheSize is not enforced: FileDatabase has no size limit.
    private val fileDatabase = FileDatabase().apply {
        setFile(mapId)
        setCacheMode(0)
    }

    /**
     * Uses LruCache's default size of one per entry, so it holds up to 256 tiles, keyed "z/x/y"
     * like pendingCalls.
     */
    private val tileCache = object : android.util.LruCache<String, Tile>(256) {}

    /**
     * A key stays here from enqueue until onFailure or onResponse removes it, and while it is
     * present fetchAsync will not request that tile again.
     */
    private val pendingCalls = ConcurrentHashMap<String, Call>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val placeholderTile: Tile by lazy {
        createPlaceholderTile(256, 256)
    }

    init {
        if (!cacheDir.exists()) cacheDir.mkdirs()
    }

    override fun getTileWidth(): Int = 256
    override fun getTileHeight(): Int = 256

    /**
     * Sources are tried in a fixed order. For example, z=12, x=3401, y=1552 gives key
     * "12/3401/1552", then the FilePathUtils file, then tileLoader, then
     * cacheDir/12/3401/1552.png, and finally a download.
     */
    override fun getTile(x: Int, y: Int, z: Int): Tile {
        if (released) return TileProvider.NO_TILE

        val key = "$z/$x/$y"

        tileCache.get(key)?.let { return it }

        val indexedCacheFile = getCachedFile(x, y, z)
        if (indexedCacheFile != null && indexedCacheFile.exists()) {
            loadCachedTile(key, indexedCacheFile)?.let { return it }
        }

        // runCatching turns any exception from tileLoader into null so lookup falls through, and
        // bytes from this source are not put into tileCache.
        val localTileBytes = runCatching { tileLoader?.invoke(x, y, z) }.getOrNull()
        if (localTileBytes != null && MapTileRequestPolicy.isValidImage(localTileBytes, ::imageBounds)) {
            return Tile(256, 256, localTileBytes)
        }

        val cacheFile = buildTileFile(x, y, z)
        if (cacheFile.exists()) {
            loadCachedTile(key, cacheFile)?.let { return it }
        }

        // The map gets an empty tile now and the real one only after onTileReady prompts a reload.
        fetchAsync(key, x, y, z, cacheFile)
        return TileProvider.NO_TILE
    }

    /**
     * Posted onTileReady runnables are dropped through removeCallbacksAndMessages(null), which
     * only affects messages sent through this provider's own handler.
     */
    fun release() {
        released = true
        pendingCalls.values.forEach {
            runCatching { it.cancel() }
        }
        pendingCalls.clear()
        tileCache.evictAll()
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun fetchAsync(key: String, x: Int, y: Int, z: Int, file: File) {
        if (released || pendingCalls.containsKey(key)) return
        // If urlFunc throws, no download is started and the tile stays empty.
        val urlString = try {
            urlFunc(x, y, z)
        } catch (error: Exception) {
            null
        } ?: return
        val request = try {
            MapTileHttpClient.buildRequest(urlString)
        } catch (error: IllegalArgumentException) {
            return
        }

        val call = MapTileHttpClient.httpClient.newCall(request)
        // Registered before enqueue so that the callback's remove always finds the entry.
        pendingCalls[key] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Request failed: forget the pending call for this tile.
                pendingCalls.remove(key)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (released) return
                    val responseBody = response.body ?: return
                    val contentType = responseBody.contentType()?.toString()
                    val bytes = responseBody.bytes()
                    // Checked again because reading the body can take long enough for release() to
                    // run meanwhile.
                    if (released) return
                    if (!MapTileRequestPolicy.isAcceptableImage(
                            code = response.code,
                            mediaType = contentType,
                            bytes = bytes,
                            decodeBounds = ::imageBounds
                        )
                    ) {
                        // A rejected response is neither cached nor announced; the finally block
                        // still clears the pending entry.
                        return
                    }

                    val tile = Tile(256, 256, bytes)
                    tileCache.put(key, tile)

                    // A failed disk write is ignored; the tile is still served from memory.
                    try {
                        file.parentFile?.mkdirs()
                        file.writeBytes(bytes)
                    } catch (_: Exception) { }

                    // Notify on the main thread that a new tile is ready.
                    mainHandler.post {
                        if (!released) onTileReady()
                    }
                } finally {
                    // Runs on every path, including the early returns, so the response is always
                    // closed and the tile can be requested again.
                    pendingCalls.remove(key)
                    response.close()
                }
            }
        })
    }

    private fun buildTileFile(x: Int, y: Int, z: Int): File =
        File(cacheDir, "$z/$x/$y.png")

    private fun getCachedFile(x: Int, y: Int, z: Int): File? =
        File(com.obverio.maps.applib.utils.FilePathUtils.getTilePath(mapId, x, y, z)).takeIf { it.isFile }

    /**
     * inJustDecodeBounds reads only the image header without allocating pixels; non-positive
     * dimensions mean the data did not decode.
     */
    private fun imageBounds(data: ByteArray): Pair<Int, Int>? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.size, options)
        return if (options.outWidth > 0 && options.outHeight > 0) {
            options.outWidth to options.outHeight
        } else {
            null
        }
    }

    private fun createPlaceholderTile(w: Int, h: Int): Tile {
        val bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(bmp).drawColor(android.graphics.Color.parseColor("#EEEEEE"))
        val bos = java.io.ByteArrayOutputStream()
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bos)
        return Tile(w, h, bos.toByteArray())
    }

    /**
     * A cached file that fails validation or reading is deleted, so the next call falls through to
     * later sources or a download.
     */
    private fun loadCachedTile(key: String, file: File): Tile? {
        return try {
            val bytes = file.readBytes()
            if (!MapTileRequestPolicy.isValidImage(bytes, ::imageBounds)) {
                file.delete()
                return null
            }
            val tile = Tile(256, 256, bytes)
            tileCache.put(key, tile)
            tile
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}
