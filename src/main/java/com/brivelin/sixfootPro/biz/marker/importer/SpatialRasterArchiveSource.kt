/*
 * Stages one raster entry from a zip archive through a SpatialImportFileStore in two passes. The
 * first pass streams the raw file through SHA-256 and compares the result with the expected
 * digest. The second pass walks every zip entry, checking its path, uniqueness, the entry count,
 * the raster count and the unpacked total. It copies only the requested entry into the store and
 * drains every other file to count its bytes. The staged file is verified by the store before it
 * is returned, and it is discarded if anything in the second pass throws.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * Extracts only the requested raster entry from a verified archive and enforces archive safety bounds.
 */
class SpatialRasterArchiveSource(private val store: SpatialImportFileStore) {
    suspend fun stageRasterFromArchive(
        archive: File,
        expectedArchiveSha256: String,
        rasterArchivePath: String,
    ): StagedSpatialFile {
        // The expected digest must be exactly 64 lowercase hex characters, the form produced at
        // the comparison below.
        require(expectedArchiveSha256.matches(Regex("[a-f0-9]{64}")))
        // The requested path must pass the same checks applied to entries, or no entry could ever
        // match it.
        require(rasterArchivePath.isSafeEntryPath() && rasterArchivePath.isRasterName()) {
            "栅格压缩包主体无效"
        }
        val digest = MessageDigest.getInstance("SHA-256")
        var hashed = 0L
        archive.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                currentCoroutineContext().ensureActive()
                val read = input.read(buffer)
                if (read < 0) break
                hashed += read
                // The archive file itself is capped at MAX_UNPACKED_SIZE while hashing, so a
                // larger file throws before any digest comparison.
                require(hashed <= MAX_UNPACKED_SIZE)
                digest.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, so 32 digest bytes give 64 characters.
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        require(actual == expectedArchiveSha256) { "栅格压缩包校验失败" }

        // Declared outside try so the catch block can discard a target staged before a later
        // failure.
        var target: StagedSpatialFile? = null
        var unpacked = 0L
        var entries = 0
        var rasters = 0
        val names = mutableSetOf<String>()
        try {
            ZipInputStream(FileInputStream(archive).buffered()).use { zip ->
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val entry = zip.nextEntry ?: break
                    entries++
                    require(entries <= 1024) { "压缩包文件数量超过安全上限" }
                    // Backslashes are normalised so names like "..\x" hit the ".." check, and so
                    // duplicate and target comparisons use one form.
                    val name = entry.name.replace('\\', '/').trim()
                    // Directory entries also count toward the 1024-entry cap and the duplicate
                    // check.
                    require(name.isSafeEntryPath() && names.add(name)) { "压缩包包含不安全或重复路径" }
                    if (!entry.isDirectory) {
                        // Every .tif or .tiff file counts, requested or not. A second raster fails
                        // even after the target has been staged.
                        if (name.isRasterName()) {
                            rasters++
                            require(rasters == 1) { "压缩包包含多个栅格主体" }
                        }
                        if (name == rasterArchivePath) {
                            // The target's size is added only after the store has consumed the
                            // whole entry, so the bound is checked for it at the following
                            // require.
                            target = store.importStream(zip).also {
                                unpacked += it.sizeBytes
                            }
                        } else {
                            // Non-target entries are drained to measure their real decompressed
                            // size instead of relying on header sizes.
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                currentCoroutineContext().ensureActive()
                                val read = zip.read(buffer)
                                if (read < 0) break
                                unpacked += read
                                require(unpacked <= MAX_UNPACKED_SIZE) { "压缩包解压后超过安全上限" }
                            }
                        }
                    }
                    require(unpacked <= MAX_UNPACKED_SIZE) { "压缩包解压后超过安全上限" }
                    zip.closeEntry()
                }
            }
            currentCoroutineContext().ensureActive()
            // Fails when no entry matched the requested path, for example when the archive holds a
            // differently named raster.
            val staged = target ?: throw IllegalArgumentException("压缩包内的栅格文件已变化")
            store.verify(staged)
            return staged
        } catch (error: Throwable) {
            // Covers cancellation and store.verify failures as well. Any staged target is removed
            // before the error is rethrown.
            target?.let(store::discard)
            throw error
        }
    }

    private fun String.isSafeEntryPath(): Boolean =
        isNotBlank() && !contains('\u0000') && !startsWith('/') && !Regex("^[A-Za-z]:").containsMatchIn(this) && split('/').none { it == ".." }

    private fun String.isRasterName(): Boolean {
        return endsWith(".tif", ignoreCase = true) || endsWith(".tiff", ignoreCase = true)
    }

    companion object {
        /**
         * Equals 536,870,912 bytes. It is applied separately to the hashed archive size and to the
         * total unpacked size.
         */
        const val MAX_UNPACKED_SIZE = 512L * 1024L * 1024L
    }
}
