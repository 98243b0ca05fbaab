/*
 * Builds an export plan for footprint media by resolving each source to a local file, validating
 * it by kind, and copying it into a fresh temporary directory under the work directory. For photos
 * with no local original, the file can instead come from a cached copy of the http(s) URL. Copies
 * are hashed with SHA-256 while they are written and deduplicated by digest, under a per-file and
 * a cumulative size limit. The plan maps each source key to a reference carrying the archive entry
 * name or remote URL plus matching hints, and lists the distinct attachments. Any failure deletes
 * the copies made so far, and checkCancelled is polled between sources and between buffer reads.
 */
package com.brivelin.sixfootPro.gpx

import java.io.File
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * cachedFileResolver maps a normalized http(s) URL to a possibly cached file, and imageValidator
 * gives the final say on whether a photo file is usable.
 */
class TrackCompressedMediaRepository(
    private val cachedFileResolver: (String) -> File? = { null },
    private val maxAttachmentBytes: Long = 50L * 1024 * 1024,
    private val maxTotalBytes: Long = 256L * 1024 * 1024,
    private val imageValidator: (File) -> Boolean = { true }
) {
    init {
        // Both limits must be positive, otherwise the 1..maxAttachmentBytes size range is empty or
        // the total check rejects everything.
        require(maxAttachmentBytes > 0 && maxTotalBytes > 0)
    }

    fun buildPlan(
        sources: List<TrackCompressedMediaSource>,
        workDirectory: File,
        checkCancelled: () -> Unit = {}
    ): TrackCompressedMediaPlan {
        // Duplicate keys are rejected before any disk work, since referencesByKey would otherwise
        // silently keep only the last one.
        require(sources.map { it.key }.distinct().size == sources.size) { "导出脚印身份重复" }
        checkCancelled()
        // The parent is made canonical so the parent comparison below compares resolved paths.
        val parent = workDirectory.canonicalFile
        if (!parent.isDirectory && !parent.mkdirs()) {
            throw IllegalStateException("无法创建导出附件目录")
        }
        val temporary = File(parent, "media-${UUID.randomUUID()}")
        // mkdir fails if the random name already exists, so the directory belongs to this call
        // alone, and the canonical check rejects a directory that resolves outside the parent.
        if (!temporary.mkdir() || temporary.canonicalFile.parentFile != parent) {
            throw IllegalStateException("无法创建导出附件临时目录")
        }
        val temporaryFiles = mutableListOf<File>()
        val attachmentsByDigest = linkedMapOf<String, TrackCompressedMediaAttachment>()
        val entryDigests = linkedMapOf<String, String>()
        // The resolver runs at most once per normalized URL, and a null result or a swallowed
        // failure is cached too.
        val resolvedCache = mutableMapOf<String, File?>()
        val referencesByKey = linkedMapOf<TrackCompressedMediaKey, TrackCompressedMediaReference>()
        return try {
            var totalBytes = 0L
            for (source in sources) {
                checkCancelled()
                val normalizedRemote = normalizeUrl(source.remoteUrl)
                // Only existence is checked here, so a directory path is picked up and then fails
                // the isFile check below.
                val localFromOriginal = localFileOrNull(source.localPath)?.takeIf(File::exists)
                // The cache is consulted only for photos that have no existing original and have
                // an http(s) URL.
                var cachedFile = if (source.kind == TrackCompressedMediaKind.PHOTO &&
                    localFromOriginal == null && normalizedRemote != null
                ) {
                    if (!resolvedCache.containsKey(normalizedRemote)) {
                        resolvedCache[normalizedRemote] = try {
                            cachedFileResolver(normalizedRemote)
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: InterruptedException) {
                            Thread.currentThread().interrupt()
                            throw error
                        } catch (error: Exception) {
                            null
                        }
                    }
                    // An unusable cached file is dropped quietly, so the photo falls back to its
                    // remote URL instead of failing the export.
                    resolvedCache[normalizedRemote]?.takeIf(File::isFile)?.takeIf { file ->
                        // 缓存位置是远端事实的派生结果，只有引用确实可解码时才能纳入本地优先。
                        runCatching { checkImageFile(file) }.isSuccess
                    }
                } else {
                    null
                }
                // TEXT sources never get an attachment, and the other kinds prefer the original
                // over the cached copy.
                val usableFile = when (source.kind) {
                    TrackCompressedMediaKind.TEXT -> null
                    TrackCompressedMediaKind.PHOTO,
                    TrackCompressedMediaKind.VIDEO,
                    TrackCompressedMediaKind.AUDIO -> localFromOriginal ?: cachedFile
                }
                val remoteReference = normalizedRemote
                val attachment = usableFile?.let { file ->
                    if (!file.isFile || !file.canRead()) {
                        throw TrackCompressedMediaException("无法读取本地脚印附件")
                    }
                    val extension = when (source.kind) {
                        TrackCompressedMediaKind.PHOTO -> checkImageFile(file)
                        TrackCompressedMediaKind.AUDIO -> audioFileExtension(file)
                        else -> fileExtension(file)
                    }
                    val size = file.length()
                    // Zero-byte files are rejected along with oversized ones.
                    if (size !in 1..maxAttachmentBytes) {
                        throw TrackCompressedMediaException("脚印附件为空或超过 50 MiB")
                    }
                    // The comparison is written as a subtraction so it cannot overflow; for
                    // example, with 230 MiB already counted, a 30 MiB file exceeds the remaining
                    // 26 MiB and throws.
                    if (size > maxTotalBytes - totalBytes) {
                        throw TrackCompressedMediaException("脚印附件引用总大小超过 256 MiB")
                    }
                    // The pending copy is registered for cleanup before copying starts, so a
                    // failed copy is still removed.
                    val temporaryCopy = File(temporary, "${UUID.randomUUID()}.pending")
                    temporaryFiles += temporaryCopy
                    // When the digest matches an earlier attachment, the pending copy is deleted
                    // and that attachment is reused, but totalBytes still grows by size, so
                    // repeated references count toward the total.
                    val digest = copyWithDigest(file, temporaryCopy, size, checkCancelled)
                    (attachmentsByDigest[digest]?.also { temporaryCopy.delete() } ?: run {
                        // Only the first 32 hex characters name the file, so two different digests
                        // sharing that stem are caught by the conflict check.
                        val fileName = "${hashStem(digest)}.${extension}"
                        val entryPath = "files/$fileName"
                        val previousDigest = entryDigests[entryPath]
                        if (previousDigest != null && previousDigest != digest) {
                            throw TrackCompressedMediaException("脚印附件身份冲突")
                        }
                        val finalFile = File(temporary, fileName)
                        // An existing final file is never overwritten.
                        if (finalFile.exists() || !temporaryCopy.renameTo(finalFile)) {
                            throw IllegalStateException("无法保存导出附件副本")
                        }
                        temporaryFiles += finalFile
                        entryDigests[entryPath] = digest
                        TrackCompressedMediaAttachment(
                            entryName = entryPath,
                            file = finalFile,
                            sizeBytes = size,
                            sha256 = digest
                        ).also { attachmentsByDigest[digest] = it }
                    }).also { totalBytes += size }
                }
                // The archive entry wins over the remote URL, and only TEXT may end up with
                // neither.
                val localExportPath = attachment?.entryName ?: remoteReference
                if (localExportPath == null && source.kind in setOf(
                        TrackCompressedMediaKind.PHOTO,
                        TrackCompressedMediaKind.VIDEO,
                        TrackCompressedMediaKind.AUDIO
                    )) {
                    throw TrackCompressedMediaException("脚印附件已丢失且没有可用链接，请检查后重新导出")
                }
                // Hints are the source's own hints plus its local path and remote URL, trimmed,
                // with blanks dropped and duplicates removed in first-seen order.
                referencesByKey[source.key] = TrackCompressedMediaReference(
                    key = source.key,
                    kind = source.kind,
                    reference = localExportPath,
                    entryName = attachment?.entryName,
                    originalRemoteUrl = remoteReference,
                    attachment = attachment,
                    referenceHints = (source.referenceHints +
                        listOfNotNull(source.localPath, remoteReference))
                        .map(String::trim)
                        .filter(String::isNotEmpty)
                        .distinct()
                )
            }
            checkCancelled()
            // Attachments come out in first-seen order because attachmentsByDigest is a linked
            // map.
            TrackCompressedMediaPlan(referencesByKey.toMap(), attachmentsByDigest.values.toList())
        } catch (error: Throwable) {
            // Only files whose canonical parent is the temporary directory are deleted; the
            // directory delete then succeeds only if it is empty, and the original error,
            // including cancellation, is rethrown.
            temporaryFiles.forEach { file ->
                if (file.canonicalFile.parentFile == temporary.canonicalFile) file.delete()
            }
            temporary.delete()
            throw error
        }
    }

    /** Remote media are referenced by their http(s) address only. */
    private fun normalizeUrl(url: String?): String? = url?.trim()
        ?.takeIf { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }

    /** A local path, with or without a file: scheme; content: and remote addresses are not files. */
    private fun localFileOrNull(path: String?): File? {
        val text = path?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (text.startsWith("file://", ignoreCase = true)) return File(text.substring(7))
        if (text.contains("://")) return null
        return File(text)
    }

    /** The first 32 hex characters of the digest name the file inside the archive. */
    private fun hashStem(digest: String): String = digest.take(32)

    // For example, Clip.MP4 gives mp4, while an extension with other characters or more than eight
    // characters falls back to bin.
    private fun fileExtension(file: File): String =
        file.extension.lowercase(Locale.ROOT).takeIf { it.matches(Regex("[a-z0-9]{1,8}")) } ?: "bin"

    /** The audio container, from the file's leading bytes, else from a known extension. */
    private fun audioFileExtension(file: File): String {
        // readHead maps each byte to a char code from 0 to 255, so the byte comparisons below work
        // on characters.
        val head = readHead(file, 12)
        return when {
            // A first byte of 0xFF with the top three bits of the second byte set counts as an MP3
            // frame header.
            head.startsWith("ID3") || (head.length >= 2 && head[0].code == 0xFF && head[1].code and 0xE0 == 0xE0) -> "mp3"
            head.startsWith("#!AMR") -> "amr"
            head.startsWith("RIFF") && head.regionMatches(8, "WAVE", 0, 4) -> "wav"
            head.startsWith("OggS") -> "ogg"
            // An ftyp box at offset 4 is reported as m4a.
            head.length >= 8 && head.regionMatches(4, "ftyp", 0, 4) -> "m4a"
            // The file name is used only when no signature matched, and then only for the listed
            // extensions.
            file.extension.lowercase(Locale.ROOT) in setOf("m4a", "aac", "mp3", "amr", "wav", "ogg") -> file.extension.lowercase(Locale.ROOT)
            else -> throw TrackCompressedMediaException("脚印音频格式无法识别")
        }
    }

    /** jpg, png, gif or webp from the file's signature; null for anything else. */
    private fun detectImageFormat(file: File): String? {
        val head = readHead(file, 12)
        return when {
            // The length guard avoids indexing past a short head.
            head.length >= 3 && head[0].code == 0xFF && head[1].code == 0xD8 && head[2].code == 0xFF -> "jpg"
            head.startsWith("\u0089PNG") -> "png"
            head.startsWith("GIF8") -> "gif"
            head.startsWith("RIFF") && head.regionMatches(8, "WEBP", 0, 4) -> "webp"
            else -> null
        }
    }

    /** Up to count leading bytes as ISO-8859-1 characters, one per byte. */
    private fun readHead(file: File, count: Int): String =
        file.inputStream().use { input -> String(input.readNBytes(count), Charsets.ISO_8859_1) }

    private fun checkImageFile(file: File): String {
        // The extension comes from the signature, not the file name, and imageValidator runs only
        // after the size and signature checks pass.
        if (!file.isFile || !file.canRead() || file.length() !in 1..maxAttachmentBytes) {
            throw TrackCompressedMediaException("本地脚印照片无效或超过 50 MiB")
        }
        val extension = detectImageFormat(file)
            ?: throw TrackCompressedMediaException("本地脚印照片格式无效或数据损坏")
        if (!imageValidator(file)) {
            throw TrackCompressedMediaException("本地脚印照片无法解析")
        }
        return extension
    }

    private fun copyWithDigest(
        source: File,
        destination: File,
        expectedSize: Long,
        checkCancelled: () -> Unit
    ): String {
        // The modification time is taken before reading, so a change made during the copy can be
        // detected afterwards.
        val modified = source.lastModified()
        val digest = MessageDigest.getInstance("SHA-256")
        var total = 0L
        source.inputStream().use { input ->
            destination.outputStream().use { output ->
                val buffer = ByteArray(32 * 1024)
                while (true) {
                    checkCancelled()
                    val length = input.read(buffer)
                    if (length == -1) break
                    total += length
                    // The copy aborts as soon as the file grows past its measured size or the
                    // per-file limit.
                    if (total > expectedSize || total > maxAttachmentBytes) {
                        throw TrackCompressedMediaException("本地脚印附件在导出期间发生变化")
                    }
                    digest.update(buffer, 0, length)
                    output.write(buffer, 0, length)
                }
                output.flush()
            }
        }
        checkCancelled()
        // This catches a file that shrank, or whose length or modification time changed, during
        // the copy.
        if (total != expectedSize || source.length() != expectedSize || source.lastModified() != modified) {
            throw TrackCompressedMediaException("本地脚印附件在导出期间发生变化")
        }
        // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 64
        // characters.
        return digest.digest().joinToString("") { byte -> "%02x".format(Locale.ROOT, byte.toInt() and 0xFF) }
    }
}
