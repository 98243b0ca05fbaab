/*
 * Keeps the measured byte size of each offline map area in a small JSON snapshot file under root,
 * named by a SHA-256 hash of the area's resource and geometry. retain sets which keys may stay and
 * deletes the other files. cached returns a stored size only if its version still matches the live
 * one. measure asks the contour or bundle store and stores the result only if neither the version
 * nor the retained set changed during the measurement, while rememberVerified stores a size that
 * the caller supplies. One mutex guards retainedKeys, generation and the directory, and optional
 * turns every failure except cancellation into null or a no-op.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.io.path.exists
import kotlin.io.path.isRegularFile
import kotlin.io.path.isSymbolicLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class OfflineAreaCapacityRepository(
    private val root: File,
    private val bundles: OfflineAreaBundleStore,
    private val contours: OfflineAreaContourBundleStore,
) {
    private data class Snapshot(
        val version: String,
        val bytes: Long,
    )

    private val mutex = Mutex()
    /**
     * Null until retain first runs; while null, isRetained treats every key as retained.
     */
    private var retainedKeys: Set<String>? = null

    // Bumped whenever the retained key set changes, so measurements started before the change are not stored.
    private var generation = 0L

    suspend fun retain(areas: List<Pair<OfflineAreaResource, OfflineAreaGeometry>>): Unit =
        withContext(Dispatchers.IO) {
            // Legacy resources get no key, so their snapshot files are deleted by the sweep below.
            val keys = areas.filterNot { (resource, _) ->
                resource.isLegacyComponentEnabled
            }.mapTo(mutableSetOf()) { (resource, geometry) -> cacheKey(resource, geometry) }
            mutex.withLock {
                // Passing the same set again leaves generation alone, so measurements already in
                // flight can still be stored.
                if (keys != retainedKeys) {
                    retainedKeys = keys
                    generation += 1
                }
                // The new key set is in place before this sweep, so a failure here only stops the
                // deletions and trimming that remain.
                optional {
                    listCacheFiles().forEach { file ->
                        if (file.name.removeSuffix(JSON_EXTENSION) !in keys) {
                            coroutineContext.ensureActive()
                            // Passes when the file is gone for any reason, including having
                            // vanished before the delete.
                            check(file.delete() || !file.exists())
                        }
                    }
                    trim()
                }
            }
        }

    suspend fun cached(resource: OfflineAreaResource, geometry: OfflineAreaGeometry): Long? =
        withContext(Dispatchers.IO) {
            if (resource.isLegacyComponentEnabled) return@withContext null
            optional {
                val key = cacheKey(resource, geometry)
                // An empty version means the store reported nothing or threw, so no snapshot can
                // be trusted.
                val version = version(resource).ifEmpty { return@optional null }
                mutex.withLock {
                    // A snapshot with an older version counts as a miss, so no stale size is
                    // returned.
                    val snapshot = (if (isRetained(key)) readSnapshot(key) else null)
                        ?.takeIf { it.version == version }
                        ?: return@withLock null
                    snapshot.bytes
                }
            }
        }

    suspend fun measure(resource: OfflineAreaResource, geometry: OfflineAreaGeometry): Long? =
        withContext(Dispatchers.IO) {
            if (resource.isLegacyComponentEnabled) return@withContext null
            optional {
                // Captures the generation before the slow measurement so a later retain can be
                // detected afterwards.
                val requestGeneration = mutex.withLock {
                    if (isRetained(cacheKey(resource, geometry))) generation else null
                } ?: return@optional null
                val before = version(resource).ifEmpty { return@optional null }
                val bytes = when (resource.resourceKind) {
                    OfflineAreaResourceKind.CONTOUR -> contours.capacityBytes(resource)
                    else -> bundles.measureCapacityBytes(resource.bundleIdentifier)
                }
                coroutineContext.ensureActive()
                // If the version moved while measuring, the bytes may describe neither state, so
                // the caller gets null.
                if (before != version(resource)) return@optional null
                mutex.withLock {
                    // A retain in the meantime bumps generation, which drops the result even if
                    // the key is still retained.
                    if (requestGeneration != generation || !isRetained(cacheKey(resource, geometry))) {
                        return@withLock null
                    }
                    if (before != version(resource)) return@withLock null
                    // A failed write or trim is ignored and the measured bytes are still returned.
                    optional {
                        write(cacheKey(resource, geometry), before, bytes)
                        trim()
                    }
                    bytes
                }
            }
        }

    suspend fun rememberVerified(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        bytes: Long,
        version: String,
    ): Unit = withContext(Dispatchers.IO) {
        // Invalid input is ignored with no error.
        if (resource.isLegacyComponentEnabled || bytes < 0L || version.isEmpty()) return@withContext
        optional {
            mutex.withLock {
                val key = cacheKey(resource, geometry)
                if (!isRetained(key)) return@withLock
                if (version != version(resource)) return@withLock
                write(key, version, bytes)
                trim()
            }
        }
    }

    suspend fun version(resource: OfflineAreaResource): String =
        withContext(Dispatchers.IO) {
            if (resource.isLegacyComponentEnabled) return@withContext ""
            optional {
                when (resource.resourceKind) {
                    OfflineAreaResourceKind.CONTOUR -> contours.capacityVersion(resource)
                    else -> bundles.measureCapacityVersion(resource.bundleIdentifier)
                }
            }.orEmpty()
        }

    private fun isRetained(key: String): Boolean {
        val keys = retainedKeys
        return keys == null || key in keys
    }

    /**
     * Any field change gives a new hash, so the old file no longer matches a retained key and
     * retain removes it. The leading 1 is part of the hashed input, so changing it moves every
     * key.
     */
    private fun cacheKey(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ): String {
        val input = JsonArray().apply {
            add(1)
            add(resource.resourceId)
            add(resource.bundleIdentifier)
            add(resource.resourceKind.name)
            add(resource.mapSource.id)
            add(resource.mapSource.minimumZoom)
            add(resource.mapSource.maximumZoom)
            // The source has no overlay / density flags in this revision: its offset and download flags go in.
            add(resource.mapSource.hasOffset)
            add(resource.mapSource.downloadAllowed)
            add(
                JsonArray().apply {
                    // Levels are deduplicated and sorted, so [3, 1, 3] and [1, 3] give the same
                    // key. Polygon, ring and point order still count.
                    resource.levelList.distinct().sorted().forEach { level -> add(level) }
                },
            )
            add(
                JsonArray().apply {
                    geometry.polygons.forEach { polygon ->
                        add(
                            JsonArray().apply {
                                polygon.forEach { ring ->
                                    add(
                                        JsonArray().apply {
                                            ring.forEach { point ->
                                                add(
                                                    JsonArray().apply {
                                                        add(point.longitude)
                                                        add(point.latitude)
                                                    },
                                                )
                                            }
                                        },
                                    )
                                }
                            },
                        )
                    }
                },
            )
        }
        // The 32-byte digest becomes 64 lowercase hex characters, which is the form
        // JSON_FILE_PATTERN accepts.
        return input.toString().toByteArray().sha256Hex()
    }

    /**
     * Every malformed case throws; callers wrap this in optional, so a bad file reads as a cache
     * miss.
     */
    private fun readSnapshot(key: String): Snapshot? {
        ensureDirectory()
        val usage = File(root, snapshotFileName(key))
        require(!usage.toPath().isSymbolicLink())
        if (!usage.exists()) return null
        require(usage.isFile)
        require(usage.length() in 1..MAX_BUNDLE_BYTES.toLong())
        val json = JsonParser().parse(
            usage.inputStream().use { input ->
                val bytes = ByteArray(MAX_BUNDLE_BYTES + 1)
                var count = 0
                while (count < bytes.size) {
                    val read = input.read(bytes, count, bytes.size - count)
                    if (read < 0) break
                    count += read
                }
                require(count in 1..MAX_BUNDLE_BYTES)
                bytes.copyOf(count).toString(Charsets.UTF_8)
            },
        ).asJsonObject
        // A missing or extra field rejects the whole file.
        require(json.keySet() == SNAPSHOT_KEYS)
        require(json.exactLong("schemaVersion") == SCHEMA_VERSION.toLong())
        // The key inside the file must match its name, so content copied under another key's name
        // is rejected.
        require(json.exactString("key") == key)
        val version = json.exactString("version")
        require(version.length in 1..MAX_VERSION_CHARACTERS)
        return Snapshot(
            version = version,
            bytes = json.exactLong("bytes"),
        )
    }

    private suspend fun write(
        key: String,
        version: String,
        bytes: Long,
    ) {
        require(bytes >= 0L)
        require(version.length in 1..MAX_VERSION_CHARACTERS)
        ensureDirectory()
        // Trims the existing files first. Callers trim again after the write so the new file is
        // counted.
        trim()
        val usage = File(root, snapshotFileName(key))
        require(!usage.toPath().isSymbolicLink())
        val payload = JsonObject().apply {
            addProperty("schemaVersion", SCHEMA_VERSION)
            addProperty("key", key)
            addProperty("version", version)
            addProperty("bytes", bytes)
        }.toString().toByteArray(Charsets.UTF_8)
        require(payload.size <= MAX_BUNDLE_BYTES)
        // A dot, the key, a dash, a 36-character UUID and .pending: this is what
        // PENDING_FILE_PATTERN matches, so a later listing can delete a leftover.
        val pending = File(root, "$TEMPORARY_PREFIX$key-${UUID.randomUUID()}$TEMPORARY_EXTENSION")
        try {
            check(pending.createNewFile())
            FileOutputStream(pending).use { output ->
                output.write(payload)
                // Flushes the data to disk before the rename so the final name never points at
                // unwritten content.
                output.fd.sync()
            }
            currentCoroutineContext().ensureActive()
            // Readers see either the old snapshot or the new one, never a partly written file.
            Files.move(
                pending.toPath(),
                usage.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        } finally {
            // After a successful move the pending file is already gone. After a failure it is
            // deleted here.
            check(pending.delete() || !pending.exists())
        }
    }

    private suspend fun trim() {
        // Keeps the TRIM_LIMIT most recently modified files. With 300 files, the 44 oldest are
        // deleted.
        listCacheFiles().sortedByDescending(File::lastModified).drop(TRIM_LIMIT).forEach { file ->
            currentCoroutineContext().ensureActive()
            check(file.delete() || !file.exists())
        }
    }

    private suspend fun listCacheFiles(): List<File> {
        ensureDirectory()
        return Files.newDirectoryStream(root.toPath()).use { paths ->
            buildList {
                paths.forEachIndexed { index, path ->
                    currentCoroutineContext().ensureActive()
                    // Counts every entry, including names that match neither pattern. The 1,025th
                    // entry throws, which aborts the caller through optional.
                    require(index < LISTING_LIMIT)
                    val name = path.fileName.toString()
                    if (name.matches(JSON_FILE_PATTERN)) {
                        require(!path.isSymbolicLink() && path.isRegularFile())
                        add(path.toFile())
                    } else if (name.matches(PENDING_FILE_PATTERN)) {
                        require(!path.isSymbolicLink() && path.isRegularFile())
                        val pending = path.toFile()
                        // A pending file seen while listing was left by an unfinished write, so it
                        // is removed.
                        check(pending.delete() || !path.exists())
                    }
                }
            }
        }
    }

    private fun ensureDirectory() {
        // Walks root and each of its parents and rejects a symbolic link at any level.
        var node: File? = root.absoluteFile
        while (node != null) {
            require(!node.toPath().isSymbolicLink())
            node = node.parentFile
        }
        check(root.isDirectory || root.mkdirs())
    }

    private fun snapshotFileName(key: String): String = "$key$JSON_EXTENSION"

    private fun JsonObject.exactLong(name: String): Long {
        val primitive = get(name).asJsonPrimitive
        require(primitive.isNumber)
        // The raw JSON text must be plain digits: 1.0, 1e3, -1 and 01 are all rejected.
        require(primitive.toString().matches(Regex("0|[1-9][0-9]*")))
        // Digits beyond the Long range give null here and fail.
        val value = requireNotNull(primitive.asString.toLongOrNull())
        require(value >= 0L)
        return value
    }

    private fun JsonObject.exactString(name: String): String {
        val primitive = get(name).asJsonPrimitive
        require(primitive.isString)
        return primitive.asString
    }

    /**
     * Cancellation is rethrown so callers still stop. Any other exception, including failed
     * require and check calls, becomes null.
     */
    private suspend fun <T> optional(block: suspend () -> T): T? =
        try {
            currentCoroutineContext().ensureActive()
            block()
        } catch (error: CancellationException) {
            throw error
        } catch (ignored: Exception) {
            null
        }

    private companion object {
        const val SCHEMA_VERSION = 1
        /**
         * Caps the size of a snapshot file both when reading and when writing.
         */
        const val MAX_BUNDLE_BYTES = 4_096
        const val MAX_VERSION_CHARACTERS = 1_024
        const val LISTING_LIMIT = 1_024
        const val TRIM_LIMIT = 256
        const val JSON_EXTENSION = ".json"
        const val TEMPORARY_PREFIX = "."
        const val TEMPORARY_EXTENSION = ".pending"
        val JSON_FILE_PATTERN = Regex("[a-f0-9]{64}\\.json")
        val PENDING_FILE_PATTERN = Regex(
            "\\.[a-f0-9]{64}-[a-f0-9-]{36}\\.pending",
        )
        val SNAPSHOT_KEYS = setOf("schemaVersion", "key", "version", "bytes")
    }
}

/**
 * Formats each byte as two lowercase hex digits.
 */
private fun ByteArray.sha256Hex(): String =
    MessageDigest.getInstance("SHA-256")
        .digest(this)
        .joinToString("") { byte -> "%02x".format(byte) }
