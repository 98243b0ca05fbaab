/*
 * Copies a URL's content into a fixed temp file on a background thread and then reports the file's
 * path on the UI thread.
 */
package com.brivelin.v2.utils

import com.brivelin.sixfootPro.map.FilePathUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import org.velrolor.osm.views.util.StreamUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object FileDownloadHelper {

    fun downloadAdImage(url: String, callback: DownloadCallback?) {
        // Every call writes the same file, and the stream opens without append, so each download
        // overwrites the previous one.
        val output = File(FilePathUtils.getTempFolder(), "ad.jpg")
        doAsync {
            // Both streams are buffered at 30 KiB, and use closes them, including the wrapped
            // FileOutputStream, once the copy ends.
            BufferedInputStream(URL(url).openStream(), 30 * 1024).use { inputStream ->
                val baos = FileOutputStream(output, false)
                BufferedOutputStream(baos, 30 * 1024).use { outputStream ->
                    StreamUtils.copy(inputStream, outputStream)
                    outputStream.flush()
                }
            }
            // This runs only after the copy has finished; a null callback gets no notice.
            uiThread {
                callback?.onDownloadComplete(output.absolutePath)
            }
        }
    }
}
