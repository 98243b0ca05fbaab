/*
 * Supplies 256-pixel map tiles from three layers in turn: an in-memory LRU cache, PNG files under
 * cacheDir, and a synchronous OkHttp download. getTile checks the first two and passes misses to
 * fetchTile, which saves each successful download into both. The calls map holds downloads in
 * flight, so a repeat request for the same tile gets a gray placeholder rather than a second
 * download. shutdown cancels those calls and sets closed, after which getTile returns NO_TILE.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function3
import okhttp3.OkHttpClient
import okhttp3.Request

@NBSInstrumented
class SyncTileProvider(
    private val urlFunc: Function3<Int, Int, Int, String>,
    private val cacheDir: File
): TileProvider {
    /**
     * Created once on first use. It is never cached, so a tile that received it is downloaded
     * again on a later request.
     */
    private val blankTile by lazy { createBlankTile(256, 256) }
    private val cache = SyncTileProviderCache()
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .let { NBSOkHttp3Instrumentation.builderInit(it) }

    init {
        if (!cacheDir.exists()) cacheDir.mkdirs()
    }

    @Volatile
    private var closed = false
    // Requests in flight, keyed by "zoom/x/y"
    private val calls: ConcurrentHashMap<String, okhttp3.Call> = ConcurrentHashMap()

    fun shutdown() {
        closed = true
        for ((_, call) in calls) {
            try { call.cancel() } catch (_: Throwable) {}
        }
        calls.clear()
        cache.evictAll()
        try { client.dispatcher.executorService.shutdownNow() } catch (_: Throwable) {}
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        if (closed) return TileProvider.NO_TILE
        // Example: getTile(3, 5, 10) gives the key "10/3/5" and, through cacheFile, the file
        // cacheDir/10/3/5.png.
        val key = "$zoom/$x/$y"
        cache.get(key)?.let { return it }
        val file = cacheFile(x, y, zoom)
        if (file.exists()) {
            try {
                val bytes = file.readBytes()
                val tile = Tile(256, 256, bytes)
                cache.put(key, tile)
                return tile
            } catch (_: Exception) {
                // An unreadable file is deleted, and the tile is then downloaded afresh below.
                file.delete()
            }
        }

        return fetchTile(key, x, y, zoom, file)
    }

    override fun getTileWidth(): Int = 256
    override fun getTileHeight(): Int = 256

    private fun cacheFile(x: Int, y: Int, zoom: Int): File = File(cacheDir, "$zoom/$x/$y.png")
    private fun emptyTile(): Tile = blankTile

    fun fetchTile(key: String, x: Int, y: Int, zoom: Int, file: File): Tile {
        if (closed) return emptyTile()
        // Returns at once instead of waiting for the running download of the same tile.
        if (calls.containsKey(key)) return emptyTile()

        val url = try {
            // Takes x, y, zoom in that order, unlike the zoom/x/y key; if it throws, the
            // placeholder is returned.
            urlFunc.invoke(x, y, zoom)
        } catch (_: Exception) {
            null
        } ?: return emptyTile()

        val req = Request.Builder().url(url).get().build()
        val call = client.newCall(req)
        // Registered so shutdown can cancel it; the finally block removes it on every exit.
        calls[key] = call

        return try {
            val resp = call.execute()
            if (!resp.isSuccessful) {
                resp.close()
                return emptyTile()
            }
            val body = resp.body ?: return emptyTile()
            val bytes = body.bytes() ?: return emptyTile()
            val tile = Tile(256, 256, bytes)
            // Stored as 256x256 without checking the image size; a failed disk write is ignored.
            cache.put(key, tile)
            try {
                file.parentFile?.mkdirs()
                file.writeBytes(bytes)
            } catch (_: Exception) {}
            tile
        } catch (_: IOException) {
            // This includes the failure thrown by a call that shutdown cancelled.
            emptyTile()
        } finally {
            calls.remove(key)
        }
    }

    private fun createBlankTile(width: Int, height: Int): Tile {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val color = Color.parseColor("#EEEEEE")
        canvas.drawColor(color)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val bytes = stream.toByteArray()
        return Tile(width, height, bytes)
    }
}
