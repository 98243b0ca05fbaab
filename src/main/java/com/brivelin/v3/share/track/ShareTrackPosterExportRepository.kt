/*
 * Writes poster bitmaps out either as files in an app-specific share_posters directory or as PNG
 * entries in the shared image gallery. exportJpeg and exportPng both go through export, which
 * validates the prefix, creates the directory, names the file with a random UUID and deletes the
 * file if writing throws. exportJpeg first redraws the bitmap into a smaller opaque copy.
 * saveToGallery inserts a MediaStore row and removes it again on any failure.
 */
package com.brivelin.v3.share.track

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.roundToInt

object ShareTrackPosterExportRepository {
    fun exportJpeg(context: Context, bitmap: Bitmap, filePrefix: String = "share_poster"): File {
        // Downscale so the longest side is at most 2160 px.
        val scale = (2160f / maxOf(bitmap.width, bitmap.height)).coerceAtMost(1f)
        // A 3000x2000 bitmap gets scale 0.72 and becomes 2160x1440; smaller bitmaps keep scale 1
        // and their size, and each side is at least 1 px.
        val output = Bitmap.createBitmap(
            (bitmap.width * scale).roundToInt().coerceAtLeast(1),
            (bitmap.height * scale).roundToInt().coerceAtLeast(1),
            Bitmap.Config.RGB_565,
        )
        try {
            Canvas(output).apply {
                // The copy is RGB_565 and has no alpha, so this white fill decides what
                // transparent pixels become.
                drawColor(Color.WHITE)
                drawBitmap(bitmap, null, Rect(0, 0, output.width, output.height), null)
            }
            return export(context, filePrefix, "jpg") { file ->
                FileOutputStream(file).use { stream ->
                    check(output.compress(Bitmap.CompressFormat.JPEG, 92, stream))
                }
            }
        } finally {
            // Only the scaled copy is recycled; the caller's bitmap is left untouched.
            output.recycle()
        }
    }

    /**
     * Saves the bitmap as a full-quality PNG with a random name into the device gallery.
     */
    fun saveToGallery(context: Context, bitmap: Bitmap) {
        val resolver = context.contentResolver
        val name = "hikeshot_poster_${UUID.randomUUID()}.png"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // From Android Q the entry goes under a relative pictures folder and stays pending,
            // hidden from other apps, until the write finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Hikeshot")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: error("无法创建相册图片")
        try {
            resolver.openOutputStream(uri)?.use { output ->
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "图片编码失败" }
            } ?: error("无法写入相册图片")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val pending = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                // Clearing the pending flag must update at least one row; otherwise the save
                // counts as failed.
                check(resolver.update(uri, pending, null, null) > 0) { "相册图片未保存完成" }
            }
        } catch (error: Throwable) {
            runCatching { resolver.delete(uri, null, null) }
            throw error
        }
    }

    fun exportPng(context: Context, bitmap: Bitmap, filePrefix: String = "share_poster"): File {
        return export(context, filePrefix, "png") { file ->
            FileOutputStream(file).use { stream ->
                check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream))
            }
        }
    }

    private fun export(
        context: Context,
        filePrefix: String,
        extension: String,
        write: (File) -> Unit,
    ): File {
        // Only letters, digits, underscore and hyphen are allowed, so the prefix cannot add path
        // separators to the file name.
        require(filePrefix.matches(Regex("[A-Za-z0-9_-]+")))
        // Falls back to the internal cache directory when external files storage is unavailable.
        val cacheRoot = context.getExternalFilesDir("umeng_cache") ?: context.cacheDir
        val directory = File(cacheRoot, "share_posters")
        if (!directory.isDirectory && !directory.mkdirs()) error("无法创建海报目录")
        val output = File(directory, "${filePrefix}_${UUID.randomUUID()}.$extension")

        try {
            write(output)
            return output
        } catch (error: Throwable) {
            // A partly written file is removed before the error propagates.
            output.delete()
            throw error
        }
    }
}
