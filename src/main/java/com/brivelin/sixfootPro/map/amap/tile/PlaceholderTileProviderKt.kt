/*
 * Builds the placeholder Tile for PlaceholderTileProvider by decoding the tile_loading drawable
 * and re-encoding it as PNG bytes.
 */
@file:JvmName("PlaceholderTileProviderKt")

package com.brivelin.sixfootPro.map.amap.tile

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.model.Tile
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.brivelin.sixfoot.R
import java.io.ByteArrayOutputStream

fun createPlaceholderTile(context: Context): Tile {
    val bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.tile_loading) // 占位资源
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so Bitmap.compress ignores the quality value 100.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    val bytes = stream.toByteArray()
    // The size is declared as 256 by 256 whatever the decoded bitmap's real dimensions are.
    return Tile(256, 256, bytes)  // Tile(width, height, byteArray)
}
