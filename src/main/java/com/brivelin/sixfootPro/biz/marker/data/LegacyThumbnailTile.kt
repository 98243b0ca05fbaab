package com.brivelin.sixfootPro.biz.marker.data

import java.io.File

// Only plain files inside the tile folder (no path escape) of at most 2 MiB are read.
internal fun readThumbnailTile(cached: File, tile: OfflineAreaTile): ByteArray? =
    File(
        cached,
        "${tile.readZoom}/X${tile.readX / 200}Y${tile.readY / 200}/${tile.readX}${tile.readY}.sfmt",
    ).takeIf { it.absoluteFile == it.canonicalFile && it.isFile && it.length() in 1L..2097152L }?.readBytes()
