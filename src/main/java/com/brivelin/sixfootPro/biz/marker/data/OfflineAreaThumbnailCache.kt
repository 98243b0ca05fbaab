/*
 * Caches thumbnail bytes per key in memory and on disk, with one mutex serializing every load. A
 * load checks the in-memory map first, then a PNG file named by the key's SHA-256 hex, and only
 * then calls compute. The result is remembered with a timestamp, including a null failure. Newly
 * computed bytes are written through a pending file and an atomic move, and the directory is then
 * trimmed.
 */
package com.brivelin.sixfootPro.biz.marker.data

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest

class OfflineAreaThumbnailCache(
    private val root: File,
    private val now: () -> Long = System::currentTimeMillis
) {
    suspend fun load(key: String, compute: suspend () -> ByteArray?): ByteArray? = mutex.withLock {
        val cacheKey = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray())
            .joinToString(separator = "") { "%02x".format(it) }
        // Removing and reinserting moves the entry to the end of insertion order, so the first key
        // is always the least recently used. A null entry expires after 30 seconds: a failure at
        // t=0 is returned at t=20000 and recomputed at t=30000.
        entries.remove(cacheKey)?.takeIf {
            it.bytes != null || now() - it.at < FAILURE_TTL_MILLIS
        }?.let {
            entries[cacheKey] = it
            return@withLock it.bytes
        }

        val file = File(root, "$cacheKey.png")
        val cached = runCatching {
            // Empty files and files over 1 MiB are ignored, as are read errors.
            file.takeIf { it.isFile && it.length() in 1..MAX_FILE_BYTES }?.readBytes()
        }.getOrNull()
        val bytes = cached ?: compute()
        entries[cacheKey] = Entry(bytes, now())
        // The oldest entries are evicted until at most 128 remain. Null entries count as zero
        // bytes toward the 4 MiB total.
        while (entries.size > MAX_ENTRIES) {
            entries.remove(entries.keys.first())
        }
        while (entries.values.sumOf { it.bytes?.size ?: 0 } > MAX_TOTAL_BYTES) {
            entries.remove(entries.keys.first())
        }
        // Bytes already read from disk are not rewritten.
        if (cached == null && bytes != null) {
            // Disk errors are swallowed, and the bytes are still returned.
            runCatching {
                check(root.isDirectory || root.mkdirs())
                val pendingFile = File(root, "$cacheKey.pending")
                try {
                    pendingFile.writeBytes(bytes)
                    Files.move(
                        pendingFile.toPath(),
                        file.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING
                    )
                } finally {
                    pendingFile.delete()
                }
                // Only the 128 most recently modified PNG files are kept.
                root.listFiles()
                    ?.filter { it.extension == "png" }
                    ?.sortedByDescending { it.lastModified() }
                    ?.drop(128)
                    ?.forEach { it.delete() }
            }
        }
        bytes
    }

    data class Entry(val bytes: ByteArray?, val at: Long)

    private val mutex = Mutex()
    private val entries = LinkedHashMap<String, Entry>()

    private companion object {
        const val FAILURE_TTL_MILLIS = 30_000L
        const val MAX_ENTRIES = 128
        const val MAX_TOTAL_BYTES = 4 * 1024 * 1024
        const val MAX_FILE_BYTES = 1024 * 1024L
    }
}
