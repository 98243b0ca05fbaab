/*
 * Copies a finished local file into shared media storage and returns a Uri for the new item, or
 * null when the source isn't a regular file or any step fails. saveToGallery picks the route by
 * API level. From Android 10 (Q) it uses a MediaStore insert-then-publish path. Below that it
 * copies the file into a public directory and requests a media scan. Both routes choose the folder
 * from the MIME type prefix and place the file in an app-named subfolder.
 */
package com.brivelin.sixfoot.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File

object MediaStoreSaver {
    @JvmStatic
    fun saveToGallery(context: Context, source: File, displayName: String, mimeType: String): Uri? {
        // A missing path or a directory yields null before either route touches storage.
        if (!source.isFile) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveViaMediaStore(context, source, displayName, mimeType)
        } else {
            saveToLegacyStorage(context, source, displayName, mimeType)
        }
    }

    fun saveViaMediaStore(context: Context, source: File, displayName: String, mimeType: String): Uri? {
        // Any MIME type starting with "video/" goes to the video collection under Movies/Sixfoot,
        // "audio/" to the audio collection under Music/Sixfoot. Every other type is treated as an image.
        val collection =
            if (mimeType.startsWith("video/")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else if (mimeType.startsWith("audio/")) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val relativePath =
            if (mimeType.startsWith("video/")) Environment.DIRECTORY_MOVIES + "/Sixfoot"
            else if (mimeType.startsWith("audio/")) Environment.DIRECTORY_MUSIC + "/Sixfoot"
            else Environment.DIRECTORY_PICTURES + "/Sixfoot"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            // While the row is pending it stays hidden from other apps, so readers never see a
            // partly copied file until the update below clears the flag.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        // A null insert means no row was created, so there is nothing to clean up.
        val uri = resolver.insert(collection, values) ?: return null
        try {
            resolver.openOutputStream(uri, "w").use { output ->
                checkNotNull(output) { "MediaStore output stream is unavailable" }
                source.inputStream().use { input -> input.copyTo(output) }
            }
            val publishValues = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
            // An update that touches zero rows becomes an exception, so the catch below deletes
            // the entry instead of leaving it pending.
            check(resolver.update(uri, publishValues, null, null) > 0) { "MediaStore pending state update failed" }
            return uri
        } catch (e: Exception) {
            // Remove the half-written pending entry
            resolver.delete(uri, null, null)
            return null
        }
    }

    fun saveToLegacyStorage(context: Context, source: File, displayName: String, mimeType: String): Uri? {
        return try {
            // Only video/ is told apart here; audio and every other type go under Pictures.
            val type = if (mimeType.startsWith("video/")) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
            val targetDir = Environment.getExternalStoragePublicDirectory(type).resolve("Sixfoot")
            if (!targetDir.exists() && !targetDir.mkdirs()) return null
            val target = targetDir.resolve(displayName)
            // An existing file with the same display name is replaced.
            source.copyTo(target, overwrite = true)
            MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf(mimeType), null)
            Uri.fromFile(target)
        } catch (e: Throwable) {
            null
        }
    }
}
