/*
 * Downloads map tiles and turns coordinates into tile URLs. downloadTileToInternalStorage runs a
 * blocking OkHttp call on the IO dispatcher. It hands the response to MapTileRequestPolicy, with
 * imageBounds as the size probe, and writes the accepted bytes under filesDir/map_tiles. On any
 * failure it returns null. buildTileUrl is separate and depends only on its arguments, apart from
 * a randomly picked Galileo token.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.content.Context
import android.graphics.BitmapFactory
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.biz.record2.utils.MapTileHttpClient
import com.brivelin.sixfootPro.biz.record2.utils.MapTileRequestPolicy
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@NBSInstrumented
object TileManager {

    /**
     * 通过 OkHttp 下载瓦片并落盘到 App 私有目录
     */
    suspend fun downloadTileToInternalStorage(context: Context, tileUrl: String): File? = withContext(Dispatchers.IO) {
        try {
            // The same URL always maps to the same file, and each download writes over it. The
            // hash can be negative, as in tile_-42.jpg, and the .jpg suffix is used whatever the
            // content type is.
            val fileName = "tile_${tileUrl.hashCode()}.jpg"
            val dir = File(context.filesDir, "map_tiles")
            if (!dir.exists()) dir.mkdirs()
            val destFile = File(dir, fileName)

            val request = MapTileHttpClient.buildRequest(tileUrl)

            val call = MapTileHttpClient.httpClient.newCall(request)
            // This timeout covers the whole call, including reading the body, so a slow server
            // fails after 8 seconds and the call returns null through the catch.
            call.timeout().timeout(8, TimeUnit.SECONDS)

            call.execute().use { response ->
                val body = response.body ?: return@withContext null
                val contentType = body.contentType()?.toString()
                // The whole body is read into memory before it is checked, so a rejected response
                // never touches the disk.
                val data = body.bytes()
                // Passing ::imageBounds lets the policy check that the bytes decode to an image
                // with a real width and height.
                if (!MapTileRequestPolicy.isAcceptableImage(response.isSuccessful, contentType, data, ::imageBounds)) {
                    return@withContext null
                }
                FileOutputStream(destFile).use { it.write(data) }
                return@withContext destFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext null
        }
    }

    /**
     * 利用经纬度计算瓦片 X 和 Y，转换 URL 模板中的占位符
     */
    fun buildTileUrl(template: String, lat: Double, lon: Double, zoom: Int): String {
        // n is the number of tiles along each axis. Zoom must be between 0 and 30 for the shift to
        // give a positive Int. Example: zoom 1 gives n=2, and lon 0 gives x=floor(180/360*2)=1.
        val n = (1 shl zoom).toDouble()
        val x = Math.floor((lon + 180.0) / 360.0 * n).toInt()
        val latRad = Math.toRadians(lat)
        // Web Mercator row, counted downward from the north edge. For lat 0, tan(0)+1/cos(0)=1 and
        // log(1)=0, so y=floor(0.5*n), which is 1 at zoom 1.
        val y = Math.floor((1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * n).toInt()
        // A new token is picked on each call, so the same tile can get different URLs.
        val galileo = arrayOf("Galileo", "Gali", "Galile").random()

        // 兼容常用的 XYZ 占位符格式
        return template
            .replace("{\$x}", x.toString())
            .replace("{x}", x.toString())
            .replace("{\$y}", y.toString())
            .replace("{y}", y.toString())
            .replace("{\$z}", zoom.toString())
            .replace("{z}", zoom.toString())
            .replace("{\$Galileo}", galileo)
            .replace("{Galileo}", galileo)
    }

    private fun imageBounds(bytes: ByteArray): Pair<Int, Int>? {
        // With inJustDecodeBounds set, only the image header is parsed and no pixels are
        // allocated, so checking a tile costs little memory.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.size, options)
        return if (options.outWidth > 0 && options.outHeight > 0) {
            options.outWidth to options.outHeight
        } else {
            null
        }
    }
}
