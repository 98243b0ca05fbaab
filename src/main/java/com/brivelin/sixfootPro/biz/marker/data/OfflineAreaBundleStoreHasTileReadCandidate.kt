/*
 * Checks whether one source's tile at a zoom level has both its blob and its receipt on disk as
 * non-empty regular files within size caps. A rejected zoom, a missing packed key or any thrown
 * exception yields false.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.attribute.BasicFileAttributes

internal suspend fun hasTileReadCandidate(
    store: OfflineAreaBundleStore,
    tile: OfflineAreaTile,
    zoomLevel: Int,
    sourceId: String,
): Boolean {
    // Only zoom 0 through 15 pass, so 16 returns false.
    if (zoomLevel !in 0 until 16) return false
    // Only the null check matters here, and the key itself is discarded.
    store.packedTileKey(tile) ?: return false
    return runCatching {
        val bundleDir = store.bundleDir(sourceId)
        val fileName = store.tileName(tile, 2, zoomLevel)
        // Tile blob is limited to 8 MiB, its receipt to 4 KiB.
        isValidTileFile(store, bundleDir, fileName, "tile", 8388608L) &&
            isValidTileFile(store, bundleDir, fileName, "receipt.json", 4096L)
    }.getOrDefault(false)
}

private fun isValidTileFile(
    store: OfflineAreaBundleStore,
    bundleDir: File,
    fileName: String,
    extension: String,
    maxBytes: Long,
): Boolean {
    val path = store.childFile(bundleDir, "$fileName.${extension}").toPath()
    // NOFOLLOW_LINKS makes a symlink report its own attributes, so it fails isRegularFile.
    val attributes = Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
    return attributes.isRegularFile &&
        !attributes.isSymbolicLink &&
        attributes.size() in 1L..maxBytes
}
