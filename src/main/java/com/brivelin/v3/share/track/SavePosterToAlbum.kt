/*
 * Saves the poster bitmap to the device gallery through the export repository.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Bitmap

private suspend fun savePosterToAlbum(
    context: Context,
    bitmap: Bitmap,
) {
    ShareTrackPosterExportRepository.saveToGallery(context, bitmap)
}
