package com.brivelin.v3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.obverio.maps.applib.utils.StorageUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Small helpers of the v3 screens: clipboard, media scanning and the thumbnails of video footprints
 * (a JPEG frame kept in the cache directory, named after the video file).
 */
object Tools {

    /** Puts plain text on the clipboard; callers show their own toast. */
    fun copyToClipboard(text: String) {
        val context = SixfootLibApplication.getInstance()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun copyText(text: String) {
        copyToClipboard(text)
    }

    /** Lets the media store pick up a downloaded or recorded file. */
    fun scanFile(path: String) {
        MediaScannerConnection.scanFile(SixfootLibApplication.getInstance(), arrayOf(path), null, null)
    }

    /** The thumbnail file of a video footprint. */
    fun getThumbnailPath(path: String): String {
        return StorageUtils.getThumbnailPath(File(path).nameWithoutExtension + "_thumb.jpg")
    }

    /** Writes the video's first frame as its thumbnail; returns the thumbnail path, or null. */
    fun createVideoThumbnail(path: String): String? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val frame: Bitmap = retriever.frameAtTime ?: return null
            val thumbnail = File(getThumbnailPath(path))
            thumbnail.parentFile?.mkdirs()
            FileOutputStream(thumbnail).use { frame.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            frame.recycle()
            thumbnail.absolutePath
        } catch (e: Exception) {
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** The image to show for a video footprint: its thumbnail, made on first use. */
    fun getImagePath(path: String): String? {
        val thumbnail = File(getThumbnailPath(path))
        if (thumbnail.exists()) return thumbnail.absolutePath
        return createVideoThumbnail(path)
    }

    /** A downloaded video footprint: thumbnail first, then the media scan. */
    fun processMediaFile(path: String) {
        createVideoThumbnail(path)
        scanFile(path)
    }
}
