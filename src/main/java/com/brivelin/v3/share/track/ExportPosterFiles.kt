/*
 * Writes the bitmap as JPEG, then as PNG, and returns both files. If the PNG export or the
 * cancellation check fails, it deletes any file already written and rethrows the error.
 */
package com.brivelin.v3.share.track

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private suspend fun CoroutineScope.exportPosterFiles(
    context: Context,
    bitmap: Bitmap,
): Pair<File, File> {
    val jpeg = ShareTrackPosterExportRepository.exportJpeg(context, bitmap)
    var png: File? = null
    try {
        png = ShareTrackPosterExportRepository.exportPng(context, bitmap)
        ensureActive()
        return jpeg to png
    } catch (t: Throwable) {
        jpeg.delete()
        png?.delete()
        throw t
    }
}
