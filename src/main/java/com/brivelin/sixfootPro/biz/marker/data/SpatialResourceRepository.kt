/*
 * Hashing and atomic-write helpers for spatial resource files. Both hash functions produce the
 * same lowercase 64-character hex form, so an in-memory digest and a file digest compare directly.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID

internal fun sha256Hex(bytes: ByteArray): String = MessageDigest
    .getInstance("SHA-256")
    .digest(bytes)
    .joinToString("") { "%02x".format(it) }

internal fun sha256OfFile(file: File): String = file.inputStream().use { input ->
    val digest = MessageDigest.getInstance("SHA-256")
    // Reads in 64 KiB chunks, so a large file is never loaded whole.
    val buffer = ByteArray(65536)
    while (true) {
        val read = input.read(buffer)
        if (read < 0) {
            break
        }
        digest.update(buffer, 0, read)
    }
    digest.digest().joinToString("") { "%02x".format(it) }
}

// Writes to a hidden pending sibling, syncs it to disk, then atomically replaces the target.
internal fun writeSpatialFileAtomically(file: File, bytes: ByteArray) {
    // The pending file lives in the target's own directory, which keeps the move on one filesystem
    // as ATOMIC_MOVE requires.
    val temp = File(file.parentFile, ".${file.name}-${UUID.randomUUID()}.pending")
    try {
        temp.outputStream().use { output ->
            output.write(bytes)
            output.fd.sync()
        }
        Files.move(
            temp.toPath(),
            file.toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING,
        )
    } finally {
        // After a successful move the pending file no longer exists. After a failure it is
        // deleted, and a failed delete throws.
        check(!temp.exists() || temp.delete())
    }
}
