/*
 * Persists offline area removal intents as one file per intent in a flat directory; each file is
 * named by a lowercase UUID plus .json and holds the canonical version-2 catalog encoding of
 * exactly one area. Writes go to a dot-prefixed .pending file, are flushed, and are then published
 * by the injected move, while listing skips pending files. Every public operation runs under one
 * lock and rereads root and entry attributes between steps, aborting with a coded exception when
 * the directory or a file was replaced. containsResource answers from a cached id set rebuilt
 * whenever put or remove clears the index flag or the directory fingerprint changes.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

// Keeps offline area removal intents as canonical single-area documents under [root].
internal class OfflineAreaRemovalIntentStore(
    private val root: File,
    private val publish: (Path, Path) -> Unit = { pending, destination ->
        Files.move(pending, destination, StandardCopyOption.ATOMIC_MOVE)
    },
) {
    // Limits shared by writes and scans: 256 directory entries including pending files, 1 MiB per
    // document and 16 MiB across all entries.
    companion object {
        const val MAX_ENTRIES = 256
        const val MAX_DOCUMENT_BYTES = 1_048_576
        const val MAX_TOTAL_BYTES = 16L * 1024L * 1024L

        /**
         * Only lowercase hex matches, so an uppercase UUID string is rejected even though
         * UUID.fromString would parse it.
         */
        private val UUID_REGEX =
            Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
        private val JSON_FILE_REGEX = Regex("${UUID_REGEX.pattern}\\.json")
        private val PENDING_FILE_REGEX = Regex("\\.${UUID_REGEX.pattern}\\.pending")

        /**
         * Matches ids such as legacy:42 or legacy:42:road; legacy:042 does not match, and
         * validateTargetId then rejects it through the UUID check.
         */
        private val LEGACY_ID_REGEX = Regex(
            "legacy:[1-9][0-9]*(?::(?:base|road|contour))?",
        )
    }

    // Guards the three cache fields below and keeps each multi-step filesystem sequence of this
    // instance exclusive.
    private val lock = Any()

    // Attributes are captured when the root is opened; verifyRootUnchanged later compares a fresh
    // read against them.
    private data class Directory(
        val path: Path,
        val attributes: BasicFileAttributes,
    )

    // Pending entries are dot-prefixed temporary files; listEntries lets them be empty while
    // published documents need at least one byte.
    private data class Entry(
        val path: Path,
        val attributes: BasicFileAttributes,
        val pending: Boolean,
    )

    // Holds root identity, times and size plus entry names in directory stream order; an equal
    // fingerprint lets containsResource reuse resourceIds.
    private data class Fingerprint(
        val key: Any?,
        val modified: FileTime,
        val created: FileTime,
        val size: Long,
        val names: List<String>,
    )

    // Null both before the first rebuild and when the root does not exist, so a missing root still
    // compares equal.
    private var lastFingerprint: Fingerprint? = null
    private var resourceIds: Set<String> = emptySet()
    private var indexValid = false

    // Returns an empty list when the root does not exist; cancellation is checked before each
    // entry and each read chunk.
    suspend fun listRemovalIntents(): List<OfflineAreaRemovalIntent> {
        return withContext(Dispatchers.IO) {
            val context = currentCoroutineContext()
            synchronized(lock) {
                listIntents { context.ensureActive() }
            }
        }
    }

    suspend fun putPackage(
        area: OfflineAreaPackage,
        targetIds: Set<String>,
    ): OfflineAreaRemovalIntent {
        return withContext(Dispatchers.IO) {
            val context = currentCoroutineContext()
            synchronized(lock) {
                // Cleared before any check, so even a failed put forces the next containsResource
                // call to rebuild.
                indexValid = false
                validatePackage(area)
                // Set equality ignores order: targetIds {a, b} with resources [b, a] passes, while
                // {a} with [a, b] fails.
                ensure(
                    targetIds.isNotEmpty() &&
                        targetIds == area.resources.mapTo(linkedSetOf()) { it.resourceId },
                    "TARGET_MISMATCH",
                )
                val encoded = OfflineAreaCatalogCodec.encode(listOf(area))
                ensure(encoded.size in 1..MAX_DOCUMENT_BYTES, "DOCUMENT_TOO_LARGE")
                // Decoding the fresh encoding confirms it is canonical and single-area and yields
                // the area returned in the intent.
                val intent = decodePackage(encoded)
                val directory = openRoot(create = true)!!
                val entries = listEntries(directory) { context.ensureActive() }
                // Reading every existing document means one unreadable, noncanonical or changed
                // file blocks the put.
                entries.filterNot { it.pending }.forEach {
                    readIntent(it, directory) { context.ensureActive() }
                }
                // Pending files count too: with 255 entries the new file becomes the 256th and is
                // allowed, with 256 it is rejected.
                ensure(entries.size < MAX_ENTRIES, "TOO_MANY_ENTRIES")
                // For example, an existing total of 16 MiB minus 100 bytes plus a 100-byte
                // document exactly meets the limit and is accepted.
                ensure(
                    entries.sumOf { it.attributes.size() } + encoded.size <= MAX_TOTAL_BYTES,
                    "TOTAL_TOO_LARGE",
                )
                val id = UUID.randomUUID().toString()
                val destination = directory.path.resolve("$id.json")
                val pending = directory.path.resolve(".$id.pending")
                var pendingAttributes: BasicFileAttributes? = null
                try {
                    // CREATE_NEW fails when the name already exists; attributes are read before
                    // any byte is written, which is why the later pending check compares identity
                    // only and not size or time.
                    FileChannel.open(
                        pending,
                        StandardOpenOption.CREATE_NEW,
                        StandardOpenOption.WRITE,
                        LinkOption.NOFOLLOW_LINKS,
                    ).use { channel ->
                        pendingAttributes = readAttributes(pending)
                        val buffer = ByteBuffer.wrap(encoded)
                        while (buffer.hasRemaining()) {
                            context.ensureActive()
                            channel.write(buffer)
                        }
                        // Flushes content and metadata to storage before the file can be
                        // published.
                        channel.force(true)
                    }

                    // Checks the root is the same directory, the target name is free and the
                    // pending file is still the one created, immediately before publishing.
                    verifyRootUnchanged(directory)
                    ensure(!Files.exists(destination, LinkOption.NOFOLLOW_LINKS), "ALREADY_EXISTS")
                    verifyEntryUnchanged(pending, requireNotNull(pendingAttributes), false)
                    context.ensureActive()
                    publish(pending, destination)

                    OfflineAreaRemovalIntent(
                        id = id,
                        area = intent,
                        targetIds = intent.resources.mapTo(linkedSetOf()) { it.resourceId },
                    )
                } finally {
                    // Runs only when this call created the pending file and it is still present,
                    // meaning publish did not move it or an earlier step threw; identity is
                    // rechecked so a replaced file raises ENTRY_CHANGED instead of being deleted.
                    if (pendingAttributes != null && Files.exists(pending, LinkOption.NOFOLLOW_LINKS)) {
                        verifyRootUnchanged(directory)
                        verifyEntryUnchanged(
                            path = pending,
                            expected = requireNotNull(pendingAttributes),
                            checkTimes = false,
                        )
                        Files.delete(pending)
                    }
                }
            }
        }
    }

    // Requires an absolute normalized path with no symbolic link on it or any ancestor; returns
    // null only when the root is absent and create is false.
    private fun openRoot(create: Boolean): Directory? {
        val path = root.absoluteFile.toPath()
        ensure(path == path.normalize(), "INVALID_ROOT")
        var current: Path? = path
        while (current != null) {
            ensure(!Files.isSymbolicLink(current), "SYMLINK_ROOT")
            current = current.parent
        }
        val attributes = try {
            readAttributes(path)
        } catch (error: NoSuchFileException) {
            // notExists returns false when the path exists or its state cannot be determined, so
            // those cases rethrow instead of creating.
            if (!Files.notExists(path, LinkOption.NOFOLLOW_LINKS)) throw error
            if (!create) return null
            Files.createDirectories(path)
            readAttributes(path)
        }
        ensure(attributes.isDirectory && !attributes.isSymbolicLink, "INVALID_ROOT")
        return Directory(path, attributes)
    }

    // Blocks the calling thread, as it is not a suspend function.
    fun containsResource(resourceId: String): Boolean = synchronized(lock) {
        try {
            validateTargetId(resourceId)
            val fingerprint = computeFingerprint(openRoot(create = false))
            // Rebuilds when put or remove invalidated the cache or entry names, root identity or
            // root times differ from the last build.
            if (!indexValid || fingerprint != lastFingerprint) {
                val intents = listIntents()
                val after = computeFingerprint(openRoot(create = false))
                // A fingerprint taken after the scan must match the one before it, otherwise the
                // scan may have missed a concurrent change.
                ensure(fingerprint == after, "ROOT_CHANGED")
                resourceIds = intents.flatMapTo(mutableSetOf()) { it.targetIds }
                lastFingerprint = after
                indexValid = true
            }
            resourceIds.contains(resourceId)
        } catch (error: Exception) {
            // Fail closed: report the resource as pending removal when the index cannot be read.
            indexValid = false
            // Any failure, including an invalid resourceId, answers true and forces a rebuild on
            // the next call.
            true
        }
    }

    // Applies the same name and count rules as listEntries but reads no file contents or entry
    // attributes; the root attributes come from the openRoot call that produced the directory.
    private fun computeFingerprint(directory: Directory?): Fingerprint? {
        if (directory == null) return null
        val names = mutableListOf<String>()
        Files.newDirectoryStream(directory.path).use { iterator ->
            for (path in iterator) {
                ensure(names.size < MAX_ENTRIES, "TOO_MANY_ENTRIES")
                val name = path.fileName.toString()
                ensure(
                    name.matches(JSON_FILE_REGEX) || name.matches(PENDING_FILE_REGEX),
                    "UNKNOWN_ENTRY",
                )
                names.add(name)
            }
        }
        verifyRootUnchanged(directory)
        val attributes = directory.attributes
        return Fingerprint(
            key = attributes.fileKey(),
            modified = attributes.lastModifiedTime(),
            created = attributes.creationTime(),
            size = attributes.size(),
            names = names.toList(),
        )
    }

    private fun listIntents(
        checkpoint: () -> Unit = {},
    ): List<OfflineAreaRemovalIntent> {
        val directory = openRoot(create = false) ?: return emptyList()
        // Pending files are skipped, so half-written documents never appear as intents.
        val entries = listEntries(directory, checkpoint).filterNot { it.pending }
        val intents = entries.map {
            readIntent(it, directory, checkpoint)
        }
        verifyRootUnchanged(directory)
        return intents
    }

    private fun listEntries(
        directory: Directory,
        checkpoint: () -> Unit = {},
    ): List<Entry> {
        val entries = mutableListOf<Entry>()
        var totalBytes = 0L
        Files.newDirectoryStream(directory.path).use { iterator ->
            for (path in iterator) {
                checkpoint()
                ensure(entries.size < MAX_ENTRIES, "TOO_MANY_ENTRIES")
                val name = path.fileName.toString()
                val pending = name.matches(PENDING_FILE_REGEX)
                ensure(pending || name.matches(JSON_FILE_REGEX), "UNKNOWN_ENTRY")
                // Read without following links, so a symbolic link is seen as a link and rejected
                // as INVALID_ENTRY.
                val attributes = readAttributes(path)
                ensure(
                    attributes.isRegularFile && !attributes.isSymbolicLink,
                    "INVALID_ENTRY",
                )
                val minimumSize = if (pending) 0L else 1L
                ensure(
                    attributes.size() in minimumSize..MAX_DOCUMENT_BYTES.toLong(),
                    "INVALID_SIZE",
                )
                totalBytes += attributes.size()
                ensure(totalBytes <= MAX_TOTAL_BYTES, "TOTAL_TOO_LARGE")
                entries.add(Entry(path, attributes, pending))
            }
        }
        verifyRootUnchanged(directory)
        // Sorting by file name gives a stable order regardless of directory stream order.
        return entries.sortedBy { it.path.fileName.toString() }
    }

    private fun readIntent(
        entry: Entry,
        directory: Directory,
        checkpoint: () -> Unit = {},
    ): OfflineAreaRemovalIntent {
        // The buffer is sized from the size recorded at listing, which listEntries already capped
        // at 1 MiB.
        val bytes = ByteArray(entry.attributes.size().toInt())
        FileChannel.open(
            entry.path,
            StandardOpenOption.READ,
            LinkOption.NOFOLLOW_LINKS,
        ).use { channel ->
            val buffer = ByteBuffer.wrap(bytes)
            while (buffer.hasRemaining()) {
                checkpoint()
                // A read that returns zero or end of stream before the buffer is full fails.
                ensure(channel.read(buffer) > 0, "TRUNCATED_DOCUMENT")
            }
            // One extra readable byte means the file grew since its size was recorded.
            ensure(channel.read(ByteBuffer.allocate(1)) == -1, "DOCUMENT_GREW")
        }
        verifyEntryUnchanged(entry.path, entry.attributes)
        verifyRootUnchanged(directory)
        val area = decodePackage(bytes)
        // A file named 123e4567-e89b-12d3-a456-426614174000.json yields that UUID as the intent
        // id.
        val id = entry.path.fileName.toString().removeSuffix(".json")
        validateId(id)
        return OfflineAreaRemovalIntent(id, area, area.resources.mapTo(linkedSetOf()) { it.resourceId })
    }

    // Returns silently when the root or the named file is absent; every published document is read
    // first, so a corrupt one blocks removal.
    suspend fun removeIntent(id: String) {
        withContext(Dispatchers.IO) {
            val context = currentCoroutineContext()
            synchronized(lock) {
                indexValid = false
                validateId(id)
                val directory = openRoot(create = false) ?: return@synchronized
                val entries = listEntries(directory) { context.ensureActive() }
                entries.filterNot { it.pending }.forEach {
                    readIntent(it, directory) { context.ensureActive() }
                }
                val target = entries.firstOrNull { it.path.fileName.toString() == "$id.json" }
                    ?: return@synchronized
                verifyRootUnchanged(directory)
                verifyEntryUnchanged(target.path, target.attributes)
                context.ensureActive()
                Files.delete(target.path)
            }
        }
    }

    private fun readAttributes(path: Path): BasicFileAttributes =
        Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)

    private fun verifyRootUnchanged(directory: Directory) {
        val current = openRoot(create = false) ?: throw OfflineAreaRemovalIntentException(
            "ROOT_DISAPPEARED",
        )
        ensure(isSameFile(current.attributes, directory.attributes), "ROOT_CHANGED")
    }

    private fun verifyEntryUnchanged(
        path: Path,
        expected: BasicFileAttributes,
        checkTimes: Boolean = true,
    ) {
        val current = readAttributes(path)
        ensure(
            current.isRegularFile &&
                !current.isSymbolicLink &&
                isSameFile(current, expected) &&
                (
                    !checkTimes ||
                        (
                            current.size() == expected.size() &&
                                current.lastModifiedTime() == expected.lastModifiedTime()
                            )
                    ),
            "ENTRY_CHANGED",
        )
    }

    // Compares file keys when either side has one, so a key on only one side counts as different;
    // creation times are used only when both keys are null.
    private fun isSameFile(
        first: BasicFileAttributes,
        second: BasicFileAttributes,
    ): Boolean = if (first.fileKey() != null || second.fileKey() != null) {
        first.fileKey() == second.fileKey()
    } else {
        first.creationTime() == second.creationTime()
    }

    // Accepts only version 2 with exactly one area, and re-encoding must reproduce the input byte
    // for byte.
    private fun decodePackage(bytes: ByteArray): OfflineAreaPackage {
        val decoded = try {
            OfflineAreaCatalogCodec.decode(bytes)
        } catch (error: OfflineAreaCatalogException) {
            throw OfflineAreaRemovalIntentException("INVALID_DOCUMENT")
        }
        ensure(
            decoded.version == 2 &&
                decoded.areas.size == 1,
            "INVALID_SCHEMA",
        )
        ensure(
            OfflineAreaCatalogCodec.encode(decoded.areas).contentEquals(bytes),
            "NONCANONICAL_DOCUMENT",
        )
        val intent = decoded.areas.single()
        validatePackage(intent)
        return intent
    }

    // The trimmed name must be 1 to 50 code points, so an emoji counts once; resources must be
    // non-empty with distinct resource ids.
    private fun validatePackage(area: OfflineAreaPackage) {
        validateTargetId(area.id)
        val title = area.name.trim()
        val titleLength = title.codePointCount(0, title.length)
        ensure(
            titleLength in 1..50 &&
                area.entrySource.isNotBlank() &&
                area.createdAtMillis >= 0,
            "INVALID_AREA",
        )
        ensure(area.geometry.validate() == null && area.resources.isNotEmpty(), "INVALID_AREA")
        ensure(
            area.resources.mapTo(hashSetOf()) { it.resourceId }.size ==
                area.resources.size,
            "DUPLICATE_TARGET",
        )
        area.legacyRecordId?.let {
            ensure(it.toLong() in 1L..Int.MAX_VALUE.toLong(), "INVALID_LEGACY_ID")
        }
        area.resources.forEach { resource ->
            validateTargetId(resource.resourceId)
            validateTargetId(resource.bundleIdentifier)
            ensure(
                resource.mapSource.id.isNotBlank() &&
                    (
                        resource.mapSource.downloadAllowed ||
                            resource.isLegacyComponentEnabled
                        ),
                "INVALID_SOURCE",
            )
            // Zoom bounds must lie within 0 to 22 with minimum not above maximum.
            ensure(
                resource.mapSource.minimumZoom in 0..22 &&
                    resource.mapSource.maximumZoom < 23 &&
                    resource.mapSource.minimumZoom <= resource.mapSource.maximumZoom,
                "INVALID_ZOOM",
            )
            // Outside CONTOUR resources each level must fall within the source range: with source
            // zoom 5 to 12, level 14 is rejected for other kinds but accepted for a contour.
            ensure(
                resource.levelList.isNotEmpty() &&
                    resource.levelList.all { level ->
                        level in 0..22 &&
                            (
                                resource.resourceKind == OfflineAreaResourceKind.CONTOUR ||
                                    (resource.mapSource.minimumZoom..resource.mapSource.maximumZoom).contains(
                                        level,
                                    )
                                )
                    },
                "INVALID_LEVELS",
            )
            resource.legacyRecordIdValue?.let {
                ensure(it.toLong() in 1L..Int.MAX_VALUE.toLong(), "INVALID_LEGACY_ID")
            }
            // An enabled legacy component needs a non-null legacy id equal to the area's own.
            ensure(
                !resource.isLegacyComponentEnabled ||
                    (
                        resource.legacyRecordIdValue == area.legacyRecordId &&
                            resource.legacyRecordIdValue != null
                        ),
                "LEGACY_ID_MISMATCH",
            )
        }
    }

    private fun validateTargetId(value: String) {
        if (value.matches(LEGACY_ID_REGEX)) return
        validateId(value)
    }

    // The round-trip through UUID.fromString must reproduce the string exactly, on top of the
    // lowercase pattern.
    private fun validateId(value: String) {
        ensure(
            value.matches(UUID_REGEX) &&
                runCatching { UUID.fromString(value).toString() == value }
                    .getOrDefault(false),
            "INVALID_ID",
        )
    }
}

// Throws an [OfflineAreaRemovalIntentException] carrying [code] when [condition] does not hold.
private fun ensure(condition: Boolean, code: String) {
    if (!condition) throw OfflineAreaRemovalIntentException(code)
}
