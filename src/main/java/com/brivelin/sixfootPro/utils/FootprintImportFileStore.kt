/*
 * Copies photos picked for a local track into app-private storage under
 * footprint_imports/<trackId>, and later deletes such copies. The Context entry points only adapt
 * Android types to the internal overloads, which take the files directory and a stream opener
 * instead of a Context. Each selection is read from its content URI when that opens, otherwise
 * from a plain file path. It is written to a hidden temp file, then renamed to a random final
 * name. Failures are counted rather than thrown, so callers get the saved absolute paths plus how
 * many items were lost.
 */
package com.brivelin.sixfootPro.utils

import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.UUID

object FootprintImportFileStore {
    private const val IMPORT_DIRECTORY = "footprint_imports"

    fun persistSelections(
        context: Context,
        trackId: Long,
        paths: Array<String>?,
        uris: Array<String>?
    ): PersistResult {
        // Content URIs are opened through the ContentResolver; a null stream or an exception makes
        // openSelection fall back to the file path.
        return persistSelections(context.filesDir, trackId, paths, uris) { value ->
            context.contentResolver.openInputStream(Uri.parse(value))
        }
    }

    fun deletePersistedFiles(context: Context, paths: Collection<String>) {
        deletePersistedFiles(context.filesDir, paths)
    }

    internal fun persistSelections(
        filesDir: File,
        trackId: Long,
        paths: Array<String>?,
        uris: Array<String>?,
        openContentUri: (String) -> InputStream?
    ): PersistResult {
        // Zero or negative IDs fail with IllegalArgumentException before any storage is touched.
        require(trackId > 0L) { "本地轨迹 ID 无效" }
        val sourcePaths = paths ?: emptyArray()
        val sourceUris = uris ?: emptyArray()
        // paths and uris are paired by index and the longer array sets the count, so paths [a, b]
        // with uris [u] gives two items, the second read from b alone.
        val itemCount = maxOf(sourcePaths.size, sourceUris.size)
        if (itemCount == 0) return PersistResult(emptyArray(), 0)

        val targetDirectory = File(File(filesDir, IMPORT_DIRECTORY), trackId.toString())
        // If the directory cannot be created, every item is reported as failed and nothing is
        // copied.
        if (!targetDirectory.exists() && !targetDirectory.mkdirs()) {
            return PersistResult(emptyArray(), itemCount)
        }

        val persistedPaths = ArrayList<String>(itemCount)
        var failedCount = 0
        for (index in 0 until itemCount) {
            val path = sourcePaths.getOrNull(index).orEmpty()
            val uri = sourceUris.getOrNull(index).orEmpty().ifBlank {
                path.takeIf { it.startsWith("content://") }.orEmpty()
            }
            // The extension comes only from the path, so an item given only by URI is saved as
            // .jpg.
            val extension = extensionFor(path)
            val destination = File(
                targetDirectory,
                "footprint_${UUID.randomUUID()}$extension"
            )
            // Copy into a hidden temp file first so a partial copy never appears under the final name
            val tempFile = File(targetDirectory, ".${destination.name}.tmp")
            try {
                openSelection(path, uri, openContentUri).use { input ->
                    BufferedOutputStream(FileOutputStream(tempFile), 8192).use { output ->
                        input.copyTo(output)
                    }
                }
                // An empty copy is treated as unreadable and handled like any other failure.
                if (tempFile.length() <= 0L) {
                    throw IOException("所选照片无法读取")
                }
                // When rename fails, the temp contents are copied to the final name and the temp
                // is removed.
                if (!tempFile.renameTo(destination)) {
                    tempFile.copyTo(destination, overwrite = true)
                    tempFile.delete()
                }
                if (!destination.isFile || destination.length() <= 0L) {
                    throw IOException("照片副本保存失败")
                }
                persistedPaths += destination.absolutePath
            } catch (e: Exception) {
                tempFile.delete()
                destination.delete()
                failedCount += 1
            }
        }

        return PersistResult(persistedPaths.toTypedArray(), failedCount)
    }

    internal fun deletePersistedFiles(filesDir: File, paths: Collection<String>) {
        // Canonical paths resolve .. segments and links, so a path such as footprint_imports/../x
        // is compared by where it really points.
        val importRoot = runCatching { File(filesDir, IMPORT_DIRECTORY).canonicalFile }
            .getOrNull() ?: return
        // The trailing separator keeps a sibling such as footprint_imports2 from matching the
        // prefix.
        val rootPath = importRoot.path + File.separator
        // Only files located inside the import directory are deleted
        paths.forEach { path ->
            runCatching {
                val file = File(path).canonicalFile
                if (file.path.startsWith(rootPath)) file.delete()
            }
        }
    }

    private fun openSelection(
        path: String,
        uri: String,
        openContentUri: (String) -> InputStream?
    ): InputStream {
        // A URI whose opener throws or yields null is ignored and the path is tried instead.
        if (uri.isNotBlank()) {
            runCatching { openContentUri(uri) }.getOrNull()?.let { return it }
        }
        val sourcePath = path.trim().removePrefix("file://")
        val source = File(sourcePath)
        if (!source.isFile) {
            throw IOException("所选照片无法读取")
        }
        return BufferedInputStream(FileInputStream(source), 8192)
    }

    private fun extensionFor(source: String): String {
        val candidate = source
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('.', "")
            .lowercase(Locale.ROOT)
        // Accepts 1 to 8 lowercase letters or digits: IMG.HEIC?x=1 gives .heic, while a path with
        // no dot or an odd suffix gives .jpg.
        return candidate.takeIf { it.matches(Regex("[a-z0-9]{1,8}")) }
            ?.let { ".$it" } ?: ".jpg"
    }

    /**
     * paths holds only the successful copies, in input order; failedCount counts the rest.
     */
    data class PersistResult(val paths: Array<String>, val failedCount: Int)
}
