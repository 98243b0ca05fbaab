/*
 * Turns track media into local files for export. Remote URLs are fetched as files through Glide's
 * disk cache. Content-URI sources are copied into a caller-supplied directory under a size limit.
 * A static check tests whether an image decodes within a pixel budget. Only the application
 * context is kept, and it backs every Glide and content-resolver call.
 */
package com.brivelin.sixfootPro.gpx

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal class TrackCompressedMediaCacheDataSource(
    context: Context
) {
    /**
     * Glide requests made with the application context follow the application lifecycle, not the
     * caller's.
     */
    private val appContext = context.applicationContext

    /**
     * Blocks for up to two seconds. Returns null on load failure, on timeout, or when the result
     * is not a non-empty regular file.
     */
    fun fetchCachedFile(url: String): File? {
        val target = Glide.with(appContext)
            .asFile()
            .load(url)
            .skipMemoryCache(true)
            .submit()
        return try {
            target.get(2L, TimeUnit.SECONDS)
                .takeIf { it.isFile && it.length() > 0L }
        } catch (_: ExecutionException) {
            null
        } catch (_: TimeoutException) {
            null
        } catch (error: InterruptedException) {
            // The interrupt flag is restored before rethrowing, so callers further up still see
            // the interruption.
            Thread.currentThread().interrupt()
            throw error
        } finally {
            // Runs on every path, including timeouts, so the pending request is always released.
            Glide.with(appContext).clear(target)
        }
    }

    fun copyContentSources(
        sources: List<TrackCompressedMediaSource>,
        directory: File
    ): List<TrackCompressedMediaSource> {
        return sources.map { source ->
            val localPath = source.localPath
            if (localPath == null || !localPath.startsWith("content://", ignoreCase = true)) {
                source
            } else {
                val uri = Uri.parse(localPath)
                val mimeType = appContext.contentResolver.getType(uri)
                // Null or unlisted MIME types get "media". For example, image/jpeg gives a file
                // named uri-<uuid>.media.
                val extension = when (mimeType) {
                    "video/3gpp" -> "3gp"
                    "video/mp4" -> "mp4"
                    "video/quicktime" -> "mov"
                    "video/webm" -> "webm"
                    "audio/mpeg" -> "mp3"
                    "audio/mp4", "audio/x-m4a" -> "m4a"
                    "audio/aac" -> "aac"
                    "audio/amr" -> "amr"
                    "audio/ogg" -> "ogg"
                    "audio/wav", "audio/x-wav" -> "wav"
                    else -> "media"
                }
                // A random UUID keeps names unique when several sources share an extension.
                val target = File(directory, "uri-${UUID.randomUUID()}.$extension")
                appContext.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(target).use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var copied = 0L
                        while (true) {
                            TrackCompressedArchiveWriter.checkCancelled()
                            val read = input.read(buffer)
                            if (read < 0) break
                            copied += read
                            // Attachments larger than 50 MiB are rejected
                            if (copied > 52_428_800L) {
                                throw IllegalArgumentException("脚印附件超过大小限制")
                            }
                            output.write(buffer, 0, read)
                        }
                        // Also rejects a stream with zero bytes, but only after the empty target
                        // file has been created.
                        if (copied <= 0L) throw IllegalArgumentException("本地照片为空")
                    }
                    source.copy(localPath = target.path)
                } ?: throw IllegalArgumentException("无法读取本地照片")
            }
        }
    }

    companion object {
        // Checks that the image decodes with a sample size keeping it at or below 1,048,576 pixels
        fun isImageWithinLimit(file: File): Boolean {
            val bounds = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            NBSBitmapFactoryInstrumentation.decodeFile(file.path, bounds)
            // Missing or undecodable files leave the bounds non-positive.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false
            var sampleSize = 1
            // Doubles the sample size until the sampled area fits. For a 4000×3000 image: s=2
            // gives 3,000,000 pixels, and s=4 gives 1000×750 = 750,000, so 4 is used.
            while ((bounds.outWidth.toLong() / sampleSize) * (bounds.outHeight.toLong() / sampleSize) > 1_048_576L) {
                if (sampleSize >= 32_768) return false
                sampleSize *= 2
            }
            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
            }
            // Full decode proves the data is readable. The bitmap is recycled at once because only
            // success matters.
            val bitmap = NBSBitmapFactoryInstrumentation.decodeFile(file.path, decodeOptions) ?: return false
            bitmap.recycle()
            return true
        }
    }
}
