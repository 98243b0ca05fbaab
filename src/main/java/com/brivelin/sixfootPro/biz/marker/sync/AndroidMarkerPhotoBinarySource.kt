/*
 * Loads a marker photo's full bytes through the content resolver, parsing the given string as a
 * URI and reading it off the main thread.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import android.content.ContentResolver
import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidMarkerPhotoBinarySource(
    private val contentResolver: ContentResolver
) : MarkerPhotoBinarySource {

    override suspend fun loadPhotoBytes(photoUrl: String): ByteArray = withContext(Dispatchers.IO) {
        // A null stream from the resolver becomes an IllegalStateException, so an unopenable URI
        // fails rather than yielding bytes.
        val inputStream = contentResolver.openInputStream(Uri.parse(photoUrl))
            ?: throw IllegalStateException("无法读取标记照片")

        inputStream.use { input ->
            input.readBytes()
        }
    }
}
