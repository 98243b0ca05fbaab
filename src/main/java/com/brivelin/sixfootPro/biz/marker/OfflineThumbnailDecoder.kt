/*
 * Decodes thumbnail bytes into a Compose ImageBitmap. It returns null for null input or when the
 * decoder yields no bitmap.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation

internal fun decodeThumbnail(bytes: ByteArray?): ImageBitmap? {
    val data = bytes ?: return null
    // Decodes the whole array, from offset 0 for data.size bytes.
    val bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.size)
    return bitmap?.asImageBitmap()
}
