/*
 * Writes one downloaded contour tile under root/tiles/zoom/x/y.pbf and makes sure what is stored
 * is what was proven. The bytes are flushed to storage and then read back and hashed against the
 * proof.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

/** 等高线瓦片写入验证器。 */
internal class OfflineContourTileWriter(
    private val context: CoroutineContext,
    private val root: File,
) {
    suspend operator fun invoke(proof: OfflineContourTileProof, bytes: ByteArray) {
        // Checks for cancellation before anything touches the disk.
        context.ensureActive()
        val tile = proof.tile
        val file = File(root, "tiles/${tile.zoom}/${tile.x}/${tile.y}.pbf")
        val parent = file.parentFile!!
        if (!parent.isDirectory) {
            check(parent.mkdirs())
        }
        FileOutputStream(file).use { output ->
            output.write(bytes)
            // Syncing forces the bytes onto storage before they are read back.
            output.fd.sync()
        }
        require(sha256Hex(file.readBytes()) == proof.sha256) {
            "等高线瓦片回读失败"
        }
    }
}
