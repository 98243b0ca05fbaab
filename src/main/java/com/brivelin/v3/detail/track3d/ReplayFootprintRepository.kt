/*
 * Loads a footprint's picture as a bitmap on the IO dispatcher and reports any failure as null. A
 * local track with image content gets its path from FootprintUtils through a temporary
 * RMFootprintTable, and other checkpoints use imageUri. The thumbnail and the original then act as
 * fallbacks for each other, with fullSize deciding which is tried first.
 */
package com.brivelin.v3.detail.track3d

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.FootprintUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal class ReplayFootprintRepository(context: Context) {
    private val appContext = context.applicationContext

    suspend fun loadFootprintImage(
        checkpoint: Track3DCheckpoint,
        fullSize: Boolean = false,
    ): Bitmap? = try {
        runInterruptible(Dispatchers.IO) {
            var source = when {
                checkpoint.localTrackId != null && ReplayFootprintPolicy.isImageContentType(checkpoint.contentType) ->
                    FootprintUtils.getLocalFootprintPath(
                        RMFootprintTable().apply {
                            trackId = checkpoint.localTrackId
                            localFilePath = checkpoint.imageUri
                            serviceUrl = checkpoint.fallbackImageUri
                        },
                    )
                else -> checkpoint.imageUri
            }
            // Full size prefers the original image, otherwise the thumbnail wins when present.
            source = if (fullSize) {
                source?.takeIf(String::isNotBlank) ?: checkpoint.thumbnailUri
            } else {
                checkpoint.thumbnailUri?.takeIf(String::isNotBlank) ?: source
            }
            // A blank or missing choice returns null before Glide is called.
            val path = source?.takeIf(String::isNotBlank) ?: return@runInterruptible null

            val size = if (fullSize) 1600 else 640
            val target = Glide.with(appContext)
                .asBitmap()
                .load(path)
                .dontAnimate()
                .fitCenter()
                .timeout(4000)
                .submit(size, size)
            try {
                // The copy is made before clear runs in the finally block, so the caller gets a
                // bitmap other than the one Glide releases.
                target.get(5, TimeUnit.SECONDS).copy(Bitmap.Config.ARGB_8888, false)
            } finally {
                Glide.with(appContext).clear(target)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops, and every other failure,
        // including the five-second get timeout, becomes null.
        throw e
    } catch (e: Exception) {
        null
    }
}
