/*
 * Runs with an AnkoAsyncContext: the blocking download happens on the background thread, and only
 * the MethodChannel reply is posted back through uiThread.
 */
package com.brivelin.v2.biz.flutter

import com.obverio.maps.applib.utils.StorageUtils
import com.brivelin.sixfoot.utils.ImageUtils
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

// Downloads url into a new file and reports the file name (or a failure) back on the UI thread.
internal class FlutterSixfootChannelLambda1(val channel: FlutterSixfootChannel, private val ext: String, private val url: String, val result:MethodChannel.Result) : (AnkoAsyncContext<FlutterSixfootChannel>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<FlutterSixfootChannel>) {
        // The name is the millisecond timestamp plus ext; for example, 1700000000000 and ".jpg"
        // give "1700000000000.jpg".
        val name = System.currentTimeMillis().toString() + ext
        // The path is plain concatenation, so no separator is added between the album directory
        // and the name.
        val path = StorageUtils.getAlbumDir() + name
        val file = File(path)
        try {
            ImageUtils.downloadFile(url, file)
            ctx.uiThread {
                result.success(name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ctx.uiThread {
                // The error still carries the generated name as its details.
                result.error("failed", "failed",name)
            }
        }

    }
}
