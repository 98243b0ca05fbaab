/*
 * Exports the bitmap as a prefixed JPEG file; a null context throws before the repository is
 * called.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Bitmap
import java.io.File

internal suspend fun exportSelectedPosterJpeg(
    context: Context?,
    bitmap: Bitmap
): File = ShareTrackPosterExportRepository.exportJpeg(
    context = context!!,
    bitmap = bitmap,
    filePrefix = "share_sheet_poster"
)
