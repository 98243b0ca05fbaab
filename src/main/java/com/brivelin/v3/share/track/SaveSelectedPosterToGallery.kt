/*
 * Saves the bitmap to the gallery; a null context throws first.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Bitmap

internal suspend fun saveToGallery(context: Context?, bitmap: Bitmap) {
    ShareTrackPosterExportRepository.saveToGallery(context!!, bitmap)
}
