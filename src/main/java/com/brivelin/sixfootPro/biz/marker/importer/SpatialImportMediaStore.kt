/*
 * Copies the images that imported markers reference out of a KMZ archive into a per-job folder
 * under a root directory, then rewrites each marker with local paths and an attachment list.
 * importMedia opens the archive, indexes its entries by normalized name and works out the folder
 * names those names imply. For each marker it gathers the primary reference plus image sources
 * found in its text fields and hands each one to importImage. importImage resolves the reference
 * against the analysis asset entry and enforces a per-image limit and a running total shared
 * through closures. It streams the entry into a pending file, checks its length and CRC, then
 * renames it to a SHA-256-based name; absent entries go through SpatialImportImageFallback, and
 * any failure deletes the job folder and rethrows.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.util.Collections
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** Materializes hardened KMZ media references for a validated imported marker set. */
class SpatialImportMediaStore(root: File) {
    /**
     * Canonicalized once, so the later canonical-path checks on job folders and target files
     * compare against the same form.
     */
    private val root = root.canonicalFile

    fun importMedia(
        file: SpatialImportFile,
        analysis: SpatialImportAnalysis,
        jobKey: String
    ): SpatialImportAnalysis {
        require(Regex("").matches(jobKey))
        // Nothing to materialize when no marker references any media.
        if (analysis.importedMarkers.none {
                // A marker needs work if it has a primary mediaReference or any image source
                // extracted from its text.
                it.mediaReference != null || collectReferencedPaths(it).isNotEmpty()
            }
        ) return analysis
        val jobDirectory = File(root, jobKey)
        // An existing job folder must not resolve elsewhere, for example through a symlink, so its
        // canonical and absolute forms must match.
        require(!jobDirectory.exists() || jobDirectory.canonicalFile == jobDirectory.absoluteFile) {
            "图片目录不安全"
        }
        // Only KMZ sources open an archive. Otherwise archive stays null, so only HTTP sources
        // survive the filter below, and a non-HTTP primary reference fails in importImage.
        val archive = if (analysis.sourceFormat == SpatialImportFormat.KMZ) {
            // File(URI) throws unless sourceUri is a file URI.
            ZipFile(File(URI(requireNotNull(file.sourceUri))))
        } else {
            null
        }
        try {
            val entryByName = linkedMapOf<String, ZipEntry>()
            if (archive != null) {
                Collections.list(archive.entries()).forEach { entry ->
                    entryByName[normalizePath(entry.name)] = entry
                }
                // Two entries that normalize to the same name collapse into one key, so a size
                // mismatch rejects archives with duplicate names.
                require(entryByName.size == archive.size()) { "" }
            }
            // Collects every prefix that ends before a slash; "a/b/c.jpg" adds "a" and "a/b".
            val directorySet = buildSet {
                entryByName.keys.forEach { path ->
                    var index = path.indexOf('/')
                    while (index >= 0) {
                        add(path.substring(0, index))
                        index = path.indexOf('/', index + 1)
                    }
                }
            }
            if (directorySet.isNotEmpty()) {
                directorySet.forEach { directory ->
                    require(entryByName[directory]?.isDirectory != false) { "" }
                }
            }
            // This running total spans all markers; importImage reads and increases it through the
            // two lambdas.
            var totalBytes = 0L
            val markers = ArrayList<ImportedMarker>(analysis.importedMarkers.size)
            analysis.importedMarkers.forEach { marker ->
                val references = buildList {
                    marker.mediaReference?.let(::add)
                    // With an archive every extracted source is kept; without one only HTTP URLs
                    // are kept. distinct keeps the primary reference first.
                    collectReferencedPaths(marker).filterTo(this) {
                        archive != null || isHttpUrl(it)
                    }
                }.distinct()
                require(references.size <= 256) { "单个脚印媒体数量超过限制" }
                val attachments = ArrayList<ImportedMediaAttachment>()
                var updated = marker
                var missingArchiveImages = 0
                references.forEach { reference ->
                    val primary = reference == marker.mediaReference
                    // Each reference starts from cleared media fields, so a result left by an
                    // earlier reference does not leak into this candidate.
                    val source = updated.copy(
                        mediaReference = reference,
                        localMediaPath = null,
                        isMissingArchiveImage = false
                    )
                    val candidate = importImage(
                        archive = archive,
                        analysis = analysis,
                        entries = entryByName,
                        directories = directorySet,
                        totalBytes = { totalBytes },
                        addTotal = { totalBytes += it },
                        mediaDirectory = jobDirectory,
                        marker = source,
                        reference = reference,
                        fallbackAllowed = primary,
                        preserveMissingCount = references.size > 1
                    )
                    // A reference counts as missing only when the fallback flagged it and also
                    // cleared its mediaReference.
                    val attachmentMissing = candidate.isMissingArchiveImage &&
                        candidate.mediaReference == null
                    if (attachmentMissing) missingArchiveImages += 1
                    // Only the primary reference may set the marker's own media fields. Secondary
                    // results restore the previous values but keep any other fields the fallback
                    // rewrote.
                    updated = if (primary) candidate else candidate.copy(
                        mediaReference = updated.mediaReference,
                        localMediaPath = updated.localMediaPath,
                        isMissingArchiveImage = updated.isMissingArchiveImage
                    )
                    if (!attachmentMissing) {
                        attachments += ImportedMediaAttachment(
                            reference = candidate.mediaReference?.takeIf(::isHttpUrl)
                                ?: reference,
                            localPath = candidate.localMediaPath,
                            kind = if (primary) footprintType(marker) else
                                "photo"
                        )
                    }
                }
                val primaryAttachment = attachments.firstOrNull()
                // If the primary image was missing but another was copied, the first attachment is
                // promoted. For example, with "a.jpg" absent and "b.jpg" copied, the marker points
                // at b.jpg's local file.
                if (primaryAttachment != null &&
                    (updated.mediaReference == null || updated.isMissingArchiveImage)
                ) {
                    updated = updated.copy(
                        mediaReference = primaryAttachment.reference,
                        localMediaPath = primaryAttachment.localPath,
                        isMissingArchiveImage = false
                    )
                } else if (primaryAttachment == null && missingArchiveImages > 0 && references.size > 1) {
                    val analysisPath = analysis.assetEntry.orEmpty()
                    // This cannot fail when missingArchiveImages > 0, because importImage returns
                    // HTTP references unchanged and so only non-HTTP references can be counted
                    // missing.
                    val fallbackReference = references.first { !isHttpUrl(it) }
                    updated = SpatialImportImageFallback.rewriteMarker(
                        marker = updated,
                        document = analysisPath,
                        entryName = resolveRelativePath(analysisPath, fallbackReference),
                    )
                }
                // The attachment list is stored only when there is more than one attachment.
                markers += updated.copy(
                    originalKmlPoint = updated.originalKmlPoint?.copy(
                        mediaAttachments = attachments.takeIf { it.size > 1 }
                    ),
                    missingArchiveImageCount = missingArchiveImages
                )
            }
            return analysis.copy(importedMarkers = markers)
        } catch (error: Throwable) {
            // A failure removes the whole job folder, so no partly imported files remain.
            deleteJobDirectory(jobKey)
            throw error
        } finally {
            archive?.close()
        }
    }

    /** Removes only the directory owned by one analysis job. */
    fun deleteJobDirectory(jobKey: String) {
        require(Regex("").matches(jobKey))
        val directory = File(root, jobKey)
        // Refuses a folder whose canonical path differs from its absolute path, such as a symlink.
        require(directory.canonicalFile == directory.absoluteFile) { "图片目录不安全" }
        directory.deleteRecursively()
    }

    /**
     * Reads the marker description, the original point description, the SixfootContent field and
     * every SixfootContent ExtendedData value. Duplicate sources are dropped and first-seen order
     * is kept.
     */
    fun collectReferencedPaths(marker: ImportedMarker): List<String> {
        val values = listOfNotNull(
            marker.description,
            marker.originalKmlPoint?.description,
            marker.originalKmlPoint?.fields?.get("SixfootContent")
        ) + marker.originalKmlPoint?.extendedDataOccurrences.orEmpty()
            .flatMap { it.data }
            .filter { it.name == "SixfootContent" }
            .flatMap { it.values }
            .map { it.text }
        return values.flatMap { SpatialImportImageFallback.extractImageSources(it) }.distinct()
    }

    private fun footprintType(marker: ImportedMarker): String {
        val point = marker.originalKmlPoint
        // When the maps merge, ExtendedData values override fields with the same name, the last
        // datum of a name wins, and only each datum's first value is used.
        val fields = (point?.fields ?: emptyMap()) +
            point?.extendedDataOccurrences.orEmpty()
                .flatMap { it.data }
                .mapNotNull { datum -> datum.name?.let { it to datum.values.firstOrNull()?.text.orEmpty() } }
                .toMap()
        return when (fields["SixfootFootprintType"]) {
            "1" -> "video"
            "2" -> "audio"
            else -> "photo"
        }
    }

    private fun importImage(
        archive: ZipFile?,
        analysis: SpatialImportAnalysis,
        entries: Map<String, ZipEntry>,
        directories: Set<String>,
        totalBytes: () -> Long,
        addTotal: (Long) -> Unit,
        mediaDirectory: File,
        marker: ImportedMarker,
        reference: String,
        fallbackAllowed: Boolean,
        preserveMissingCount: Boolean
    ): ImportedMarker {
        // HTTP references are not downloaded; the marker comes back unchanged.
        if (isHttpUrl(reference)) return marker
        requireNotNull(archive) { "图片不在可读取的数据包中" }
        val analysisPath = analysis.assetEntry.orEmpty()
        val path = resolveRelativePath(analysisPath, reference)
        // A reference that resolves to a directory entry or to an implied folder is rejected.
        if (path in entries && entries[path]?.isDirectory == true || path in directories) {
            throw IllegalArgumentException("$path")
        }
        // For "a/b/c.jpg" this yields "", "a" and "a/b"; drop(1) below skips the empty seed.
        val parentSegments = path.split('/')
            .dropLast(1)
            .runningFold("") { prefix, segment ->
                if (prefix.isEmpty()) segment else "$prefix/$segment"
            }
        parentSegments.drop(1).forEach { parent ->
            require(entries[parent]?.isDirectory != false) { "图片引用父路径不是目录：$path" }
        }
        val entry = entries[path]
        if (entry == null) {
            // For the primary reference an absent entry is allowed only if the fallback accepts it
            // as an image candidate; secondary references always go to rewriteMarker.
            require(!fallbackAllowed ||
                SpatialImportImageFallback.isImageCandidate(marker, analysisPath, path)
            ) { "$path" }
            return SpatialImportImageFallback.rewriteMarker(
                marker,
                analysisPath,
                path,
                fallbackAllowed,
                preserveMissingCount
            )
        }
        // The declared size is checked before any bytes are read, and zero-length entries are
        // rejected.
        require(entry.size in 1..MAX_IMAGE_BYTES) { "图片大小无效或超过限制" }
        addTotal(entry.size)
        // The size is added before the check, but a failure aborts the whole import anyway.
        require(totalBytes() <= MAX_TOTAL_IMAGE_BYTES) { "图片总大小超过限制" }
        if (!mediaDirectory.isDirectory) check(mediaDirectory.mkdirs()) { "无法创建图片目录" }
        // The text after the last dot, lowercased, becomes the extension; "img" is used when there
        // is no dot or the pattern rejects it.
        val extension = path.substringAfterLast('.', "img").lowercase()
            .takeIf { it.matches(Regex("")) } ?: "img"
        // Hashing the resolved path maps the same archive path to the same file, and keeps
        // reference text out of file-system names.
        val name = "${sha256Hex(path.toByteArray())}.$extension"
        val target = File(mediaDirectory, name)
        require(target.canonicalFile.parentFile == mediaDirectory.canonicalFile) { "图片路径不安全" }
        // Writing to a pending file first means a partial copy never appears under the final name.
        val tempFile = File(mediaDirectory, "$name.pending")
        try {
            archive.getInputStream(entry).use { input ->
                tempFile.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    val checksum = CRC32()
                    var entryBytes = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        entryBytes += read
                        // Bytes are counted while streaming, because the size in the entry header
                        // may not match the data that actually inflates.
                        require(entryBytes <= MAX_IMAGE_BYTES &&
                            entryBytes <= entry.size
                        ) { "图片解压超过限制" }
                        checksum.update(buffer, 0, read)
                        output.write(buffer, 0, read)
                    }
                    require(entryBytes == entry.size) { "图片数据不完整" }
                    // The CRC is checked only after the whole entry has been read and its length
                    // matched.
                    require(checksum.value == entry.crc) { "" }
                }
            }
            // renameTo reports failure as false, which is turned into an exception here.
            check(tempFile.renameTo(target)) { "无法保存图片" }
        } catch (error: Throwable) {
            tempFile.delete()
            throw error
        }
        tempFile.delete()
        return marker.copy(localMediaPath = target.absolutePath)
    }

    companion object {
        const val MAX_IMAGE_BYTES = 52428800L
        const val MAX_TOTAL_IMAGE_BYTES = 268435456L

        fun isHttpUrl(reference: String): Boolean {
            // A string that cannot be parsed as a URI counts as not HTTP instead of throwing.
            val uri = runCatching { URI(reference) }.getOrNull() ?: return false
            val scheme = uri.scheme?.lowercase()
            // Needs an http or https scheme, a non-blank host and no user info.
            return scheme in setOf("https", "http") && !uri.host.isNullOrBlank() && uri.userInfo == null
        }

        internal fun resolveRelativePath(document: String, reference: String): String {
            require(!reference.startsWith('/') && !reference.contains('\\')) { "图片引用路径不安全" }
            // Spaces are escaped so names containing them parse; other illegal characters make URI
            // throw.
            val relative = URI(reference.replace(" ", "%20"))
            // Only plain relative paths pass: no scheme, host, query or fragment.
            require(
                relative.scheme == null && relative.authority == null &&
                    relative.query == null && relative.fragment == null
            ) { "图片引用路径不安全" }
            val parsed = URI(null, null, normalizePath(document), null)
            // Resolves against the asset document, so "images/a.jpg" from "doc/main.kml" becomes
            // "doc/images/a.jpg". normalize keeps leading ".." that climbs above the root, which
            // normalizePath then rejects.
            return normalizePath(parsed.resolve(relative).normalize().path)
        }

        private fun normalizePath(raw: String): String {
            val path = raw.replace('\\', '/')
            // Rejects blank, absolute and colon-bearing paths and NUL characters.
            require(path.isNotBlank() && !path.startsWith('/') &&
                !path.contains(':') && !path.contains('\u0000')
            ) { "" }
            path.split('/').forEach { require(it != ".." && it != ".") { "" } }
            return path
        }

        /**
         * Lowercase hex, two digits per byte, 64 characters in all.
         */
        internal fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256")
            .digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
