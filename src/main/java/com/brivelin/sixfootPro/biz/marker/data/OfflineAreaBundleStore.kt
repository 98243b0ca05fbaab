package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.Gson
import java.io.File
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Tile bundles of the offline areas, one directory a bundle under root: the download plan
 * (plan.json), the legacy queue record it is bound to (legacy.json), and per tile and source the
 * tile bytes (.tile) with the receipt of its download (.receipt.json). A bundle of a multi-source
 * plan names its tiles with the source index (mode 2), a single-source one without (mode 1).
 */
class OfflineAreaBundleStore(private val root: File) {
    internal val lock = Mutex()
    internal val gson = Gson()

    /** Writer side of one bundle: the plan its tiles are published against. */
    inner class DownloadSession internal constructor(val plan: OfflineAreaBundlePlan) {
        val tiles: List<OfflineAreaTile> get() = plan.tiles
        private val tileSet = plan.tiles.toHashSet()

        fun containsTile(tile: OfflineAreaTile): Boolean = tile in tileSet

        suspend fun publishTile(
            tile: OfflineAreaTile,
            httpStatus: Int,
            bytes: ByteArray,
            isImage: (ByteArray) -> Boolean,
            tileIndex: Int,
        ): OfflineAreaTileReceipt =
            publishDownloadedTile(this, tile, tileIndex, httpStatus, bytes, isImage)

        /** A tile that is missing or fails its receipt reads as null. */
        suspend fun verifiedTile(tile: OfflineAreaTile, isImage: (ByteArray) -> Boolean, tileIndex: Int = 0): ByteArray? =
            runCatching { verifiedDownloadTile(this, tile, tileIndex, isImage) }.getOrNull()
    }

    /** Reader side of one bundle, bound to the directory it was opened on. */
    inner class TileReadSession internal constructor(
        val bundleId: String,
        val identity: String,
        val resourceIdentifier: String,
        val sourceIdentifier: String,
        val levels: List<Int>,
        val sources: List<Source>?,
        val mode: Int,
        tiles: List<OfflineAreaTile>,
    ) {
        private val tileSet = tiles.toHashSet()

        /** Rough heap size of the session (its tile set), for the caller's session cache. */
        val retainedBytes: Long = tileSet.size * 48L + 256L

        fun containsTile(tile: OfflineAreaTile): Boolean = tile in tileSet

        suspend fun isCurrent(): Boolean = isTileReadSessionCurrent(this)

        suspend fun verifiedTile(tile: OfflineAreaTile, isImage: (ByteArray) -> Boolean, tileIndex: Int): ByteArray? =
            runCatching { verifiedReadSessionTile(this, tile, tileIndex, isImage) }.getOrNull()
    }

    class Source(val sourceCacheMapId: String, val configSha256: String)

    class ReadBack(val isComplete: Boolean, val bytes: Long)

    private class LegacyBinding(val recordId: Long)

    /** Writes the plan of a bundle (its tiles at the resource's levels, one snapshot a source). */
    suspend fun prepare(
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
        sourceToGcj02: (OfflineAreaPoint) -> OfflineAreaPoint,
        inputs: List<OfflineAreaTileSourceInput>,
    ): OfflineAreaBundlePlan = withContext(Dispatchers.IO) {
        require(inputs.isNotEmpty())
        val levels = resource.levelList.distinct().sorted()
        val tiles = geometry.listTiles(levels)
        val plan = OfflineAreaBundlePlan(
            schemaVersion = 2,
            bundleId = resource.bundleIdentifier,
            resourceId = resource.resourceId,
            sourceId = resource.mapSource.id,
            levels = levels,
            geometrySha256 = MessageDigest.getInstance("SHA-256").digest(gson.toJson(geometry).toByteArray())
                .joinToString("") { "%02x".format(it) },
            tiles = tiles,
            sources = inputs.map { input ->
                OfflineAreaTileSourceSnapshot(
                    input.cacheMapId,
                    OfflineAreaSourceIdentity.hashConfiguration(input.configuration),
                    tiles.map(input.url),
                )
            },
        )
        lock.withLock {
            val dir = bundleDir(plan.bundleId)
            val existing = readPlan(dir)
            // A bundle already planned for the same resource, levels and sources keeps its tiles.
            if (existing == plan) return@withLock existing
            if (existing != null) dir.deleteRecursively()
            dir.mkdirs()
            childFile(dir, PLAN_NAME).writeBytesAtomically(gson.toJson(plan).toByteArray(Charsets.UTF_8))
            plan
        }
    }

    suspend fun openDownloadSession(bundleId: String): DownloadSession = lock.withLock {
        DownloadSession(requireNotNull(readPlan(bundleDir(bundleId))) { "离线资源不存在" })
    }

    suspend fun openTileReadSession(bundleId: String): TileReadSession = lock.withLock {
        val dir = bundleDir(bundleId)
        val plan = requireNotNull(readPlan(dir)) { "离线资源不存在" }
        TileReadSession(
            bundleId = bundleId,
            identity = directoryIdentity(dir),
            resourceIdentifier = plan.resourceId,
            sourceIdentifier = plan.sourceId,
            levels = plan.levels,
            sources = plan.sources?.map { Source(it.cacheMapId, it.configurationSha256) },
            mode = modeOf(plan),
            tiles = plan.tiles,
        )
    }

    suspend fun hasTileReadCandidate(bundleId: String, tile: OfflineAreaTile, tileIndex: Int): Boolean =
        hasTileReadCandidate(this, tile, tileIndex, bundleId)

    suspend fun legacyRecordId(bundleId: String): Long? = lock.withLock {
        runCatching {
            gson.fromJson(childFile(bundleDir(bundleId), LEGACY_NAME).readText(), LegacyBinding::class.java).recordId
        }.getOrNull()
    }

    suspend fun bindLegacyRecord(bundleId: String, recordId: Long): Unit = lock.withLock {
        val dir = bundleDir(bundleId)
        require(dir.isDirectory) { "离线资源已被删除" }
        childFile(dir, LEGACY_NAME).writeBytesAtomically(gson.toJson(LegacyBinding(recordId)).toByteArray(Charsets.UTF_8))
    }

    /**
     * Removes the bundle of resource when it is bound to legacyRecordId (or to nothing); with
     * deleteFiles false only the binding goes.
     */
    suspend fun removeOwnedBundle(resource: OfflineAreaResource, legacyRecordId: Long?, deleteFiles: Boolean): Unit =
        withContext(Dispatchers.IO) {
            val bound = legacyRecordId(resource.bundleIdentifier)
            lock.withLock {
                val dir = bundleDir(resource.bundleIdentifier)
                if (!dir.exists()) return@withLock
                check(bound == null || bound == legacyRecordId) { "离线资源属于其他下载任务" }
                if (deleteFiles) {
                    check(dir.deleteRecursively() || !dir.exists()) { "离线资源删除失败" }
                } else {
                    childFile(dir, LEGACY_NAME).delete()
                }
            }
        }

    /** Reads every planned tile back through its receipt; complete when all of them verify. */
    suspend fun readBack(bundleId: String, isImage: (ByteArray) -> Boolean): ReadBack = withContext(Dispatchers.IO) {
        val session = openDownloadSession(bundleId)
        var complete = true
        var bytes = 0L
        for (index in 0 until sourceCount(session.plan)) {
            for (tile in session.plan.tiles) {
                val data = session.verifiedTile(tile, isImage, index)
                if (data == null) complete = false else bytes += data.size
            }
        }
        ReadBack(complete, bytes)
    }

    /** Changes whenever a tile, receipt or the plan of the bundle changes. */
    suspend fun contentVersion(bundleId: String): String = measureCapacityVersion(bundleId)

    suspend fun measureCapacityVersion(bundleId: String): String = withContext(Dispatchers.IO) {
        lock.withLock {
            val files = bundleFiles(bundleDir(bundleId))
            "${files.size}:${files.sumOf { it.length() }}:${files.maxOfOrNull { it.lastModified() } ?: 0L}"
        }
    }

    suspend fun measureCapacityBytes(bundleId: String): Long = withContext(Dispatchers.IO) {
        lock.withLock { bundleFiles(bundleDir(bundleId)).sumOf { it.length() } }
    }

    internal fun sourceCount(plan: OfflineAreaBundlePlan): Int = plan.sources?.size ?: 1

    internal fun bundleDir(bundleId: String): File = childFile(root, bundleId)

    /** A direct child of dir; names that could leave it are refused. */
    internal fun childFile(dir: File, name: String): File {
        require(name.isNotEmpty() && name != "." && name != ".." && '/' !in name && '\\' !in name) {
            "离线资源路径无效"
        }
        return File(dir, name)
    }

    internal fun tileName(tile: OfflineAreaTile, mode: Int, tileIndex: Int): String =
        if (mode == 2) "$tileIndex-${tile.zoom}-${tile.x}-${tile.y}" else "${tile.zoom}-${tile.x}-${tile.y}"

    /** x, y and zoom packed into one key; null for a tile outside its zoom's grid. */
    internal fun packedTileKey(tile: OfflineAreaTile): Long? {
        if (tile.zoom !in 0..22) return null
        val size = 1L shl tile.zoom
        if (tile.x < 0 || tile.y < 0 || tile.x >= size || tile.y >= size) return null
        return (tile.zoom.toLong() shl 58) or (tile.x.toLong() shl 29) or tile.y.toLong()
    }

    internal fun tileFile(dir: File, tile: OfflineAreaTile, plan: OfflineAreaBundlePlan, tileIndex: Int): File =
        childFile(dir, tileName(tile, modeOf(plan), tileIndex) + ".tile")

    internal fun receiptFile(dir: File, tile: OfflineAreaTile, plan: OfflineAreaBundlePlan, tileIndex: Int): File =
        childFile(dir, tileName(tile, modeOf(plan), tileIndex) + ".receipt.json")

    internal fun readVerifiedTile(
        dir: File,
        tile: OfflineAreaTile,
        isImage: (ByteArray) -> Boolean,
        plan: OfflineAreaBundlePlan,
        tileIndex: Int,
    ): ByteArray = readVerifiedTile(dir, tile, isImage, modeOf(plan), tileIndex)

    /** The tile's bytes when its receipt (coordinates, size, sha-256) matches and they are an image. */
    internal fun readVerifiedTile(
        dir: File,
        tile: OfflineAreaTile,
        isImage: (ByteArray) -> Boolean,
        mode: Int,
        tileIndex: Int,
    ): ByteArray {
        val name = tileName(tile, mode, tileIndex)
        val receipt = gson.fromJson(
            childFile(dir, "$name.receipt.json").readText(Charsets.UTF_8),
            OfflineAreaTileReceipt::class.java,
        )
        val bytes = childFile(dir, "$name.tile").readBytes()
        check(
            receipt != null && receipt.x == tile.x && receipt.y == tile.y && receipt.zoom == tile.zoom &&
                receipt.bytes == bytes.size && receipt.sha256 == bytes.sha256Hex() && isImage(bytes)
        ) { "离线瓦片校验失败" }
        return bytes
    }

    /** Identity of the directory itself, so a bundle removed and made again reads as another one. */
    internal fun directoryIdentity(dir: File): String {
        val attributes = Files.readAttributes(dir.toPath(), BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        check(attributes.isDirectory) { "离线资源不存在" }
        return "${attributes.fileKey() ?: dir.canonicalPath}:${attributes.creationTime().toMillis()}"
    }

    internal fun ByteArray.sha256Hex(): String =
        MessageDigest.getInstance("SHA-256").digest(this).joinToString("") { "%02x".format(it) }

    /** Written to a sibling temporary file first and moved over the target. */
    internal fun File.writeBytesAtomically(bytes: ByteArray) {
        val temporary = File(parentFile, ".$name.${System.nanoTime()}.tmp")
        try {
            temporary.writeBytes(bytes)
            Files.move(temporary.toPath(), toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        } finally {
            temporary.delete()
        }
    }

    private fun modeOf(plan: OfflineAreaBundlePlan): Int = if (plan.sources == null) 1 else 2

    private fun readPlan(dir: File): OfflineAreaBundlePlan? {
        val file = childFile(dir, PLAN_NAME)
        if (!file.isFile) return null
        return gson.fromJson(file.readText(Charsets.UTF_8), OfflineAreaBundlePlan::class.java)
    }

    private fun bundleFiles(dir: File): List<File> =
        dir.listFiles()?.filter { it.isFile && !it.name.startsWith(".") }.orEmpty()

    private companion object {
        const val PLAN_NAME = "plan.json"
        const val LEGACY_NAME = "legacy.json"
    }
}
