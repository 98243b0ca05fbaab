/*
 * Keeps offline contour tile bundles on disk under one root directory, with one directory per UUID
 * bundle identifier and a task plan JSON file for each resource beside it. A caller records a task
 * plan with prepare and may bind a legacy record key to it. publish then copies a downloaded zip
 * into a staging directory, writes out the tiles that the verifier yields, writes a receipt and
 * atomically renames the staging directory into place. readBack and tile check the receipt against
 * the resource and the geometry hash, and removal deletes only paths that the receipt accounts
 * for. Methods that take the mutex run one at a time, and all disk work runs on Dispatchers.IO.
 */
package com.brivelin.sixfootPro.biz.marker.data

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * 等高线瓦片下载包的离线持久化。
 *
 * 下载包以 bundleIdentifier 命名目录，所有状态由一个已校验的 zip、逐瓦片证明和一份
 * 回执组成。
 */
@StabilityInferred(parameters = 0)
class OfflineAreaContourBundleStore internal constructor(
    private val root: File,
    private val verifier: OfflineAreaContourArchive = OfflineAreaContourArchive(),
) {
    /**
     * Serialises task plan and bundle changes within this instance; capacityVersion and
     * capacityBytes read the disk without taking it.
     */
    private val mutex = Mutex()
    /**
     * Shared by task plans, receipts and geometryHash, so a geometry's hash depends on how Gson
     * serialises it.
     */
    private val gson = Gson()

    /**
     * Creates the task plan or confirms an existing one. Levels are deduplicated in first-seen
     * order, so [12, 10, 12] becomes [12, 10]; readTaskPlan and readReceipt normalise the same way
     * so the lists compare equal. Calling it again with the same inputs writes nothing.
     */
    suspend fun prepare(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            validateResource(resource)
            require(geometry.validate() == null)
            val task = OfflineContourTaskPlan(
                resourceId = resource.resourceId,
                sourceId = resource.mapSource.id,
                levels = resource.levelList.toSet().toList(),
                geometrySha256 = geometryHash(geometry),
            )
            val taskFile = taskFile(resource)
            if (taskFile.exists()) {
                // The stored legacy id is ignored for the comparison and left untouched on disk,
                // so prepare after bindLegacyRecord still passes; any other difference throws
                // IllegalArgumentException.
                require(readTaskPlan(resource).copy(legacyRecordId = null) == task)
            } else {
                writeTaskPlan(taskFile, task)
            }
        }
    }

    /**
     * Fails if no plan exists, so prepare must come first. Binding the same key again only
     * rewrites the file, and binding a different key is rejected.
     */
    suspend fun bindLegacyRecord(resource: OfflineAreaResource, legacyRecordKey: Long) =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                require(legacyRecordKey in 1..Int.MAX_VALUE)
                val current = readTaskPlan(resource)
                require(current.legacyRecordId == null || current.legacyRecordId == legacyRecordKey)
                writeTaskPlan(taskFile(resource), current.copy(legacyRecordId = legacyRecordKey))
            }
        }

    /**
     * Runs the non-renaming removal path while keeping the task plan: the bundle directory is
     * deleted if present, and the plan's geometry hash and legacy id must match.
     */
    suspend fun store(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        legacyRecordKey: Long,
    ) = removePublication(
        resource = resource,
        geometry = geometry,
        expectedLegacyRecordKey = legacyRecordKey,
        preserveTaskPlan = true,
    )

    /**
     * Joins file key, modification time and size of the bundle directory, tiles directory, receipt
     * and archive with "|", so replacing or rewriting any of them yields a different string. A
     * missing path makes readAttributes throw.
     */
    suspend fun capacityVersion(resource: OfflineAreaResource): String =
        withContext(Dispatchers.IO) {
            validateResource(resource)
            val bundleDir = bundleDir(resource.bundleIdentifier)
            require(bundleDir.isDirectory)
            val targets = listOf(
                bundleDir,
                File(bundleDir, "tiles"),
                File(bundleDir, RECEIPT_NAME),
                File(bundleDir, ARCHIVE_NAME),
            )
            targets.joinToString("|") { target ->
                require(!Files.isSymbolicLink(target.toPath()))
                val attrs = Files.readAttributes(
                    target.toPath(),
                    BasicFileAttributes::class.java,
                    LinkOption.NOFOLLOW_LINKS,
                )
                "${attrs.fileKey()}:${attrs.lastModifiedTime()}:${attrs.size()}"
            }
        }

    /**
     * Sums the sizes of the tile files under tiles/<z>/<x>/<y>.pbf. Other regular files count
     * toward the entry cap but add nothing to the total.
     */
    suspend fun capacityBytes(resource: OfflineAreaResource): Long =
        withContext(Dispatchers.IO) {
            validateResource(resource)
            val bundleDir = bundleDir(resource.bundleIdentifier)
            require(bundleDir.isDirectory)
            val tilesDir = File(bundleDir, "tiles")
            require(!Files.isSymbolicLink(tilesDir.toPath()) && tilesDir.isDirectory)
            // Captured here so that the non-suspending nested scan can still check for
            // cancellation.
            val context = coroutineContext
            var total = 0L
            var entries = 0

            // tiles/<z>/<x>/<y>.pbf: only .pbf files at depth 3 are counted
            fun scan(directory: File, depth: Int) {
                // The first call passes 1 for tiles itself, so the zoom, x and y directories are
                // depths 1 to 3 and the .pbf files sit at depth 3.
                require(depth <= 3)
                Files.newDirectoryStream(directory.toPath()).use { children ->
                    for (child in children) {
                        context.ensureActive()
                        // Counted across the whole walk, directories included, and not per
                        // directory.
                        entries += 1
                        require(
                            entries <= 600_023
                        ) { "等高线文件数量异常" }
                        require(!Files.isSymbolicLink(child)) { "等高线目录含软链接" }
                        val attrs = Files.readAttributes(
                            child,
                            BasicFileAttributes::class.java,
                            LinkOption.NOFOLLOW_LINKS,
                        )
                        if (attrs.isDirectory) {
                            // Only numeric directory names are allowed, and none below depth 3.
                            require(depth < 3 && child.fileName.toString().toIntOrNull() != null)
                            scan(child.toFile(), depth + 1)
                        } else if (child.fileName.toString().endsWith(".pbf")) {
                            require(
                                depth == 3 &&
                                        attrs.isRegularFile &&
                                        attrs.size() in 0..MAX_TILE_BYTES
                            )
                            // addExact throws ArithmeticException instead of wrapping on overflow.
                            total = java.lang.Math.addExact(total, attrs.size())
                        }
                    }
                }
            }

            scan(tilesDir, 1)
            total
        }

    /**
     * Takes the lock and fully re-verifies the archive and every tile against the receipt.
     */
    suspend fun readBack(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ): OfflineContourBundleReceipt = withContext(Dispatchers.IO) {
        mutex.withLock { readBackLocked(resource, geometry) }
    }

    /**
     * Deletes the bundle and the task plan. With publishRemoval, the directory is first emptied
     * down to archive and receipt, then renamed to a removal tail and cleared, so an interrupted
     * removal can be finished by the next call.
     */
    suspend fun remove(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        expectedLegacyRecordKey: Long? = null,
        publishRemoval: Boolean = false,
    ) = removePublication(
        resource = resource,
        geometry = geometry,
        expectedLegacyRecordKey = expectedLegacyRecordKey,
        preserveTaskPlan = false,
        publishRemoval = publishRemoval,
    )

    /**
     * Returns null when no plan file exists; a malformed plan still throws.
     */
    suspend fun legacyRecordId(resource: OfflineAreaResource): Long? =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                if (taskFile(resource).exists()) readTaskPlan(resource).legacyRecordId else null
            }
        }

    /**
     * Throws when the plan file is missing or when its geometry hash or bound legacy id differs; a
     * null stored id never matches, because the key parameter is non-null.
     */
    suspend fun validateTask(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        expectedLegacyRecordKey: Long,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val task = readTaskPlan(resource)
            require(
                task.geometrySha256 == geometryHash(geometry) &&
                        task.legacyRecordId == expectedLegacyRecordKey
            ) { "等高线任务身份不匹配" }
        }
    }

    /**
     * Returns null when the tile is missing from the receipt or its file no longer matches length,
     * SHA-256 or MVT validity. A missing or invalid receipt still throws from readReceipt.
     */
    suspend fun tile(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        tile: OfflineAreaTile,
    ): ByteArray? = withContext(Dispatchers.IO) {
        mutex.withLock {
            val receipt = readReceipt(resource, geometry)
            // Linear search over the receipt's tile proofs.
            val proof = receipt.archive.tiles.firstOrNull { it.tile == tile }
                ?: return@withContext null
            val file = tileFile(bundleDir(resource.bundleIdentifier), tile)
            // The length is compared before reading, so a file of the wrong size is never loaded
            // into memory.
            if (!file.isFile || file.length() != proof.bytes) return@withContext null
            val bytes = file.readBytes()
            if (
                sha256Hex(bytes) != proof.sha256 ||
                !OfflineAreaContourArchive.isValidMvt(bytes)
            ) {
                return@withContext null
            }
            bytes
        }
    }

    /**
     * Publishes a downloaded zip as a bundle. If the bundle directory already exists, nothing is
     * copied and the existing bundle is verified and returned. The status code must be 2xx and is
     * recorded in the receipt.
     */
    suspend fun publish(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        statusCode: Int,
        channelZip: File,
    ): OfflineContourBundleReceipt =
        withContext(Dispatchers.IO) {
            mutex.withLock {
                validateResource(resource)
                require(geometry.validate() == null)
                require(statusCode in 200..299)
                ensureRootDir()
                val finalDir = bundleDir(resource.bundleIdentifier)
                if (finalDir.exists()) return@withContext readBackLocked(resource, geometry)

                // The random suffix keeps attempts apart. Placing staging under root keeps the
                // final ATOMIC_MOVE within one directory tree.
                val staging = File(root, ".stage-${resource.bundleIdentifier}-${UUID.randomUUID()}")
                check(staging.mkdir())
                try {
                    val stagingZip = File(staging, ARCHIVE_NAME)
                    require(
                        !Files.isSymbolicLink(channelZip.toPath()) &&
                                channelZip.isFile
                    )
                    // The size is checked up front and checked again while copying, so a source
                    // that grows during the copy still stops at MAX_ARCHIVE_BYTES.
                    val size = channelZip.length()
                    require(
                        size in 1..MAX_ARCHIVE_BYTES
                    )
                    channelZip.inputStream().use { input ->
                        stagingZip.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var copied = 0L
                            while (true) {
                                currentCoroutineContext().ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                copied += read
                                require(copied <= MAX_ARCHIVE_BYTES)
                                output.write(buffer, 0, read)
                            }
                            // Synced so the verifier and the later rename see the archive on disk.
                            output.fd.sync()
                        }
                    }

                    // Verified tiles are written into the staging directory as the archive is inspected
                    val proof = verifier.inspect(stagingZip, resource.levelList) { tile, bytes ->
                        currentCoroutineContext().ensureActive()
                        val target = tileFile(staging, tile.tile)
                        check(target.parentFile.isDirectory || target.parentFile.mkdirs())
                        target.writeBytes(bytes)
                    }
                    // Records the verifier's result together with the normalised levels and the
                    // geometry hash that readReceipt later compares.
                    val receipt = OfflineContourBundleReceipt(
                        resourceId = resource.resourceId,
                        levels = resource.levelList.toSet().toList(),
                        geometrySha256 = geometryHash(geometry),
                        httpStatus = statusCode,
                        archive = proof,
                    )
                    // The receipt is synced before the rename, so the final directory appears with
                    // its receipt already written.
                    File(staging, RECEIPT_NAME).outputStream().use { output ->
                        output.write(gson.toJson(receipt).toByteArray(Charsets.UTF_8))
                        output.fd.sync()
                    }
                    // Last cancellation point; once the move is done, the bundle stays published
                    // even if the caller is cancelled.
                    currentCoroutineContext().ensureActive()
                    Files.move(staging.toPath(), finalDir.toPath(), StandardCopyOption.ATOMIC_MOVE)
                    // Re-reads the bundle from its final location, so the receipt returned is one
                    // that passes full verification.
                    readBackLocked(resource, geometry)
                } finally {
                    // After a successful move the staging path no longer exists, so only failed
                    // attempts are cleaned.
                    if (staging.exists()) cleanStaging(staging)
                }
            }
        }

    /**
     * Shared by store and remove. It checks the task plan identity, builds an allowlist of paths
     * from the receipt, refuses to delete anything else, and then either deletes in place or goes
     * through the rename-to-tail path.
     */
    private suspend fun removePublication(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        expectedLegacyRecordKey: Long?,
        preserveTaskPlan: Boolean,
        publishRemoval: Boolean = false,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val coroutineContext = currentCoroutineContext()
            val taskFile = taskFile(resource)
            val bundleDir = bundleDir(resource.bundleIdentifier)
            val removalDir = if (publishRemoval) {
                removalDir(resource.bundleIdentifier)
            } else {
                null
            }
            // A removal tail exists only after an interrupted rename path; it is looked for only
            // when publishRemoval is set.
            val hasRemoval = removalDir
                ?.let { Files.exists(it.toPath(), LinkOption.NOFOLLOW_LINKS) } == true
            if (hasRemoval) {
                // A tail and a live bundle directory for the same identifier together are
                // rejected, since it is then unclear which one is current.
                require(!Files.exists(bundleDir.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    "等高线资源与删除尾部同时存在"
                }
            }

            // A null expected key matches only a plan with no bound legacy id.
            if (taskFile.exists()) {
                val task = readTaskPlan(resource)
                require(
                    task.geometrySha256 == geometryHash(geometry) &&
                            task.legacyRecordId == expectedLegacyRecordKey
                )
            } else {
                // Without a plan, a non-null key passes only on the rename path once the bundle
                // directory is gone, which lets a retry finish after the plan was already deleted.
                require(
                    expectedLegacyRecordKey == null ||
                            (publishRemoval && !Files.exists(
                                bundleDir.toPath(),
                                LinkOption.NOFOLLOW_LINKS
                            ))
                )
            }

            // A leftover removal tail from an interrupted removal is finished first
            if (hasRemoval) {
                // On this branch the tail is deleted and so is the plan, whatever preserveTaskPlan
                // says. Only remove can set publishRemoval, and it always passes false.
                deleteTree(requireNotNull(removalDir))
                check(taskFile.delete() || !taskFile.exists())
                return@withContext
            }

            // With no bundle directory there is nothing to delete; only the plan is handled.
            if (!bundleDir.exists()) {
                if (!preserveTaskPlan) {
                    check(taskFile.delete() || !taskFile.exists())
                }
                return@withContext
            }
            val receipt = readReceipt(resource, geometry)
            // For a proof of tile zoom 12, x 3421, y 1604, the allowed file is
            // tiles/12/3421/1604.pbf.
            val allowedFiles = buildSet {
                add(ARCHIVE_NAME)
                add(RECEIPT_NAME)
                receipt.archive.tiles.forEach { proof ->
                    val tile = proof.tile
                    add("$TILE_DIR_NAME/${tile.zoom}/${tile.x}/${tile.y}.pbf")
                }
            }
            // Every ancestor of an allowed file is allowed, so the example adds tiles/12/3421,
            // tiles/12 and tiles. The empty string stands for the bundle directory itself.
            val allowedDirs = buildSet {
                add("")
                allowedFiles.forEach { path ->
                    var parent = File(path).parentFile
                    while (parent != null) {
                        add(parent.invariantSeparatorsPath)
                        parent = parent.parentFile
                    }
                }
            }
            // Both listings put each directory before its contents, so walking them in reverse
            // deletes children before their parents. removalFiles also rethrows errors raised
            // while listing a directory.
            val entries = if (publishRemoval) removalFiles(bundleDir) else bundleDir.walk().toList()
            require(entries.none { Files.isSymbolicLink(it.toPath()) }) {
                "等高线目录含软链接，拒绝删除"
            }
            entries.filter { it.isFile }.forEach { file ->
                require(file.relativeTo(bundleDir).invariantSeparatorsPath in allowedFiles) {
                    "等高线目录含未知文件，拒绝删除"
                }
            }
            entries.filter { it.isDirectory }.forEach { directory ->
                require(directory.relativeTo(bundleDir).invariantSeparatorsPath in allowedDirs) {
                    "等高线目录含未知目录，拒绝删除"
                }
            }

            if (publishRemoval) {
                // The bundle directory's file key is recorded so that a directory replaced during
                // removal is detected.
                val expectedKey = requireNotNull(readAttributes(bundleDir).fileKey())
                // Archive and receipt are kept until the directory has been moved to the removal tail
                val protectedFiles = entries.filter {
                    it.name in setOf(ARCHIVE_NAME, RECEIPT_NAME) && it.parentFile == bundleDir
                }.associateWith { readAttributes(it) }
                // Deletes tiles and subdirectories but leaves the bundle directory, archive and
                // receipt in place.
                entries.asReversed().forEach { entry ->
                    if (entry != bundleDir && entry !in protectedFiles) {
                        coroutineContext.ensureActive()
                        if (!entry.delete() && entry.exists()) error("等高线文件删除失败")
                    }
                }
                verifyDirectory(bundleDir, expectedKey)
                protectedFiles.forEach { (file, attrs) -> verifyFile(file, attrs) }
                val outgoing = requireNotNull(removalDir)
                require(!Files.exists(outgoing.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                    "等高线删除尾部已存在"
                }
                // Fails unless only the archive and receipt remain, each a regular file within its
                // size limit.
                scanStagingDir(bundleDir)
                // After this move the identifier no longer resolves to a bundle. A crash from here
                // on leaves a tail that the next publishRemoval call clears first.
                Files.move(
                    bundleDir.toPath(),
                    outgoing.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                )
                // Confirms the renamed directory is the one checked before the move, by file key,
                // before anything inside it is deleted.
                verifyDirectory(outgoing, expectedKey)
                deleteTree(outgoing)
            } else {
                // Deletes every listed entry, the bundle directory last.
                for (entry in entries.asReversed()) {
                    if (!entry.delete() && entry.exists()) error("等高线文件删除失败")
                }
            }
            if (!preserveTaskPlan) {
                check(taskFile.delete() || !taskFile.exists())
            }
        }
    }

    /**
     * Callers must hold the mutex. The archive is inspected again and its whole result must equal
     * the stored proof, then each tile file's length and SHA-256 are checked. Each tile is read
     * fully into memory.
     */
    private suspend fun readBackLocked(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ): OfflineContourBundleReceipt {
        val receipt = readReceipt(resource, geometry)
        val bundleDir = bundleDir(resource.bundleIdentifier)
        val archive = verifier.inspect(File(bundleDir, ARCHIVE_NAME), resource.levelList)
        require(archive == receipt.archive) { "等高线下载包已损坏" }
        for (proof in receipt.archive.tiles) {
            currentCoroutineContext().ensureActive()
            val file = tileFile(bundleDir, proof.tile)
            require(
                file.isFile &&
                        file.length() == proof.bytes &&
                        sha256Hex(file.readBytes()) == proof.sha256
            ) { "等高线瓦片缺失或已损坏" }
        }
        return receipt
    }

    /**
     * Throws unless the receipt file exists, is no symlink, is 1 byte to MAX_RECEIPT_BYTES long,
     * and matches this resource's id, normalised levels and geometry hash with a 2xx status and at
     * least one tile.
     */
    private fun readReceipt(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ): OfflineContourBundleReceipt {
        validateResource(resource)
        require(geometry.validate() == null)
        val file = File(bundleDir(resource.bundleIdentifier), RECEIPT_NAME)
        require(
            !Files.isSymbolicLink(file.toPath()) &&
                    file.isFile &&
                    file.length() in 1..MAX_RECEIPT_BYTES
        )
        val receipt = gson.fromJson(
            file.readText(Charsets.UTF_8),
            OfflineContourBundleReceipt::class.java,
        )
        require(
            receipt.schemaVersion == 1 &&
                    receipt.resourceId == resource.resourceId &&
                    receipt.levels == resource.levelList.toSet().toList() &&
                    receipt.geometrySha256 == geometryHash(geometry) &&
                    receipt.httpStatus in 200..299 &&
                    receipt.archive.tiles.isNotEmpty()
        ) { "等高线下载包身份不匹配" }
        require(isValidReceipt(receipt)) { "等高线回执无效" }
        return receipt
    }

    /**
     * Checks the archive bounds and each proof: tile size, hex digest shape, zoom among the
     * receipt's levels, and a CRC32 within the unsigned 32-bit range.
     */
    private fun isValidReceipt(receipt: OfflineContourBundleReceipt): Boolean {
        val archive = receipt.archive
        if (
            archive.archiveBytes !in 1..MAX_ARCHIVE_BYTES ||
            !SHA256_HEX_PATTERN.matches(archive.archiveSha256) ||
            archive.tiles.size > EXPECTED_TILE_COUNT
        ) {
            return false
        }
        // Two proofs for the same tile make the receipt invalid.
        if (archive.tiles.map { it.tile }.toSet().size != archive.tiles.size) return false
        return archive.tiles.all { proof ->
            proof.bytes in 1..MAX_TILE_BYTES &&
                    SHA256_HEX_PATTERN.matches(proof.sha256) &&
                    proof.tile.zoom in receipt.levels &&
                    proof.crc32 in 0..0xffff_ffffL
        }
    }

    /**
     * Zoom must be 0 to 22, and x and y must lie within 2^zoom; at zoom 3 that is 0 to 7.
     */
    private fun tileFile(bundleDir: File, tile: OfflineAreaTile): File {
        require(tile.zoom in 0 until 23)
        require(tile.x in 0 until (1 shl tile.zoom))
        require(tile.y in 0 until (1 shl tile.zoom))
        var file = bundleDir
        listOf(TILE_DIR_NAME, tile.zoom.toString(), tile.x.toString(), "${tile.y}.pbf")
            .forEach { component ->
                file = File(file, component)
                // Each component on the way to the tile is checked, so a symlinked zoom or x
                // directory is refused as well as the file.
                require(!Files.isSymbolicLink(file.toPath())) { "等高线目录含软链接" }
            }
        return file
    }

    private fun bundleDir(bundleIdentifier: String): File {
        // A round trip through UUID accepts only the canonical lowercase form, so an uppercase
        // identifier or one containing path separators fails.
        require(UUID.fromString(bundleIdentifier).toString() == bundleIdentifier)
        ensureRootDir()
        return File(root, bundleIdentifier).also {
            require(!Files.isSymbolicLink(it.toPath()))
        }
    }

    private fun removalDir(bundleIdentifier: String): File {
        // Called only to apply the same identifier checks.
        bundleDir(bundleIdentifier)
        return File(root, ".removed-$bundleIdentifier").also {
            require(!Files.isSymbolicLink(it.toPath()))
        }
    }

    /**
     * The file is named .task-<resourceId>.json; validateResource has already checked resourceId
     * as a UUID.
     */
    private fun taskFile(resource: OfflineAreaResource): File {
        validateResource(resource)
        ensureRootDir()
        return File(root, "$TASK_PREFIX${resource.resourceId}$TASK_SUFFIX").also {
            require(!Files.isSymbolicLink(it.toPath()))
        }
    }

    private fun ensureRootDir() {
        // Requiring the absolute and canonical paths to be equal rejects roots reached through "."
        // or ".." segments or symlinked ancestors.
        require(root.absoluteFile == root.canonicalFile && !Files.isSymbolicLink(root.toPath())) {
            "等高线存储根目录不安全"
        }
        if (root.isDirectory) return
        check(root.mkdirs())
    }

    private fun validateResource(resource: OfflineAreaResource) {
        require(resource.resourceKind == OfflineAreaResourceKind.CONTOUR)
        // The resource id and bundle identifier must be equal, so the task file and the bundle
        // directory share one UUID.
        require(resource.resourceId == resource.bundleIdentifier)
        require(UUID.fromString(resource.resourceId).toString() == resource.resourceId)
        require(resource.levelList.isNotEmpty())
        resource.levelList.forEach { require(it in 0 until 23) }
    }

    private fun readTaskPlan(resource: OfflineAreaResource): OfflineContourTaskPlan {
        val file = taskFile(resource)
        // Throws when the plan is missing or empty, or larger than MAX_TASK_FILE_BYTES.
        require(file.isFile && file.length() in 1..MAX_TASK_FILE_BYTES)
        val plan = gson.fromJson(
            file.readText(Charsets.UTF_8),
            OfflineContourTaskPlan::class.java,
        )
        require(
            plan.schemaVersion == 1 &&
                    plan.resourceId == resource.resourceId &&
                    plan.sourceId == resource.mapSource.id &&
                    plan.levels == resource.levelList.toSet().toList() &&
                    SHA256_HEX_PATTERN.matches(plan.geometrySha256) &&
                    (plan.legacyRecordId == null || plan.legacyRecordId in 1..Int.MAX_VALUE)
        )
        return plan
    }

    /**
     * Writes to a uniquely named pending file in root, syncs it, and then atomically replaces the
     * plan, so readers see either the old plan or the new one in full.
     */
    private fun writeTaskPlan(file: File, plan: OfflineContourTaskPlan) {
        val temp = File(root, "$TASK_PREFIX${plan.resourceId}-${UUID.randomUUID()}.pending")
        try {
            temp.outputStream().use { output ->
                output.write(gson.toJson(plan).toByteArray(Charsets.UTF_8))
                output.fd.sync()
            }
            Files.move(
                temp.toPath(),
                file.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING,
            )
        } finally {
            // Reached with the temp file still present only when the write or the move failed.
            if (temp.exists()) {
                check(temp.delete() || !temp.exists())
            }
        }
    }

    private fun geometryHash(geometry: OfflineAreaGeometry): String =
        sha256Hex(gson.toJson(geometry).toByteArray(Charsets.UTF_8))

    /**
     * Deletes a directory that may hold only the archive and receipt. The directory and file
     * identities are checked again right before each deletion, so an entry swapped in meanwhile
     * stops the removal.
     */
    private fun deleteTree(directory: File) {
        val (directoryKey, protected) = scanStagingDir(directory)
        for ((file, attrs) in protected) {
            verifyDirectory(directory, directoryKey)
            verifyFile(file, attrs)
            check(file.delete()) { "等高线删除尾部清理失败" }
        }
        verifyDirectory(directory, directoryKey)
        check(directory.delete()) { "等高线删除尾部仍有内容" }
    }

    private fun removalFiles(root: File): List<File> {
        val result = mutableListOf<File>()
        Files.walkFileTree(root.toPath(), object : SimpleFileVisitor<Path>() {
            override fun preVisitDirectory(dir: Path, attrs: BasicFileAttributes): FileVisitResult {
                result += dir.toFile()
                return FileVisitResult.CONTINUE
            }

            override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                result += file.toFile()
                return FileVisitResult.CONTINUE
            }

            override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
                if (exc != null) throw exc
                return FileVisitResult.CONTINUE
            }
        })
        return result
    }

    /**
     * Lists a directory that may hold at most the archive and the receipt. It returns the
     * directory's file key and each file with its attributes, and throws on any other entry.
     */
    private fun scanStagingDir(
        directory: File,
    ): Pair<Any, List<Pair<File, BasicFileAttributes>>> {
        val directoryAttrs = readAttributes(directory)
        require(directoryAttrs.isDirectory && !directoryAttrs.isSymbolicLink) { "等高线删除尾部无效" }
        val directoryKey = requireNotNull(directoryAttrs.fileKey())
        val protected = mutableListOf<Pair<File, BasicFileAttributes>>()
        Files.newDirectoryStream(directory.toPath()).use { children ->
            for (child in children) {
                // Runs before each child is added, so a third child fails here.
                require(protected.size < 2) { "等高线删除尾部含未知内容" }
                val maxBytes = when (child.fileName.toString()) {
                    ARCHIVE_NAME -> MAX_ARCHIVE_BYTES
                    RECEIPT_NAME -> MAX_RECEIPT_BYTES
                    else -> error("等高线删除尾部含未知内容")
                }
                val staged = child.toFile()
                val stagedAttrs = readAttributes(staged)
                require(
                    stagedAttrs.isRegularFile &&
                            !stagedAttrs.isSymbolicLink &&
                            stagedAttrs.fileKey() != null &&
                            stagedAttrs.size() in 1..maxBytes
                ) { "等高线删除尾部元数据无效" }
                protected += staged to stagedAttrs
            }
        }
        // Re-checked after listing, so a directory replaced during the scan is detected.
        verifyDirectory(directory, directoryKey)
        return directoryKey to protected
    }

    private fun verifyDirectory(directory: File, expectedKey: Any) {
        val attrs = readAttributes(directory)
        require(
            attrs.isDirectory &&
                    !attrs.isSymbolicLink &&
                    attrs.fileKey() == expectedKey
        ) { "等高线删除目录身份已变化" }
    }

    /**
     * Compares file key, size and modification time with the snapshot, so a file rewritten or
     * replaced since then is refused.
     */
    private fun verifyFile(file: File, expected: BasicFileAttributes) {
        val attrs = readAttributes(file)
        require(
            attrs.isRegularFile &&
                    !attrs.isSymbolicLink &&
                    attrs.fileKey() == expected.fileKey() &&
                    attrs.size() == expected.size() &&
                    attrs.lastModifiedTime() == expected.lastModifiedTime()
        ) { "等高线删除元数据身份已变化" }
    }

    /**
     * NOFOLLOW_LINKS makes a symlink report its own attributes rather than its target's.
     */
    private fun readAttributes(file: File): BasicFileAttributes =
        Files.readAttributes(
            file.toPath(),
            BasicFileAttributes::class.java,
            LinkOption.NOFOLLOW_LINKS,
        )

    /**
     * Deletes only a .stage- directory directly under root, and refuses to delete anything if it
     * contains a symlink.
     */
    private fun cleanStaging(staging: File) {
        require(staging.parentFile == root && staging.name.startsWith(".stage-"))
        val entries = staging.walk().toList()
        require(entries.none { Files.isSymbolicLink(it.toPath()) })
        entries.asReversed().forEach { entry ->
            check(entry.delete() || !entry.exists())
        }
    }

    private companion object {
        private const val RECEIPT_NAME = "receipt-v1.json"
        private const val ARCHIVE_NAME = "contour.zip"
        private const val TILE_DIR_NAME = "tiles"
        private const val TASK_PREFIX = ".task-"
        private const val TASK_SUFFIX = ".json"
        /**
         * Size limits: 512 MiB per archive, 64 MiB per receipt, 64 KiB per task plan and 8 MiB per
         * tile.
         */
        private const val MAX_ARCHIVE_BYTES = 512L * 1024L * 1024L
        private const val MAX_RECEIPT_BYTES = 64L * 1024L * 1024L
        private const val MAX_TASK_FILE_BYTES = 64L * 1024L
        private const val MAX_TILE_BYTES = 8L * 1024L * 1024L
        private val SHA256_HEX_PATTERN = Regex("[0-9a-f]{64}")
        /**
         * Upper bound on the number of tile proofs that isValidReceipt accepts in one receipt.
         */
        private const val EXPECTED_TILE_COUNT = 200_000
    }
}
