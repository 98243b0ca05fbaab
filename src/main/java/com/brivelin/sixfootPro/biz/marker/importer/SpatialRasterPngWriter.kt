/*
 * Encodes a 256×256 ARGB pixel array as a PNG file at target.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import android.graphics.Bitmap
import java.io.File

/** 256×256 固定尺寸。 */
fun writePng(pixels: IntArray, target: File) {
    require(pixels.size == 256 * 256)
    val bitmap = Bitmap.createBitmap(
        pixels,
        256,
        256,
        Bitmap.Config.ARGB_8888,
    )
    try {
        target.outputStream().use { output ->
            check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "无法编码栅格瓦片" }
        }
    } finally {
        // Recycling in finally frees the bitmap even when writing or encoding throws.
        bitmap.recycle()
    }
}
