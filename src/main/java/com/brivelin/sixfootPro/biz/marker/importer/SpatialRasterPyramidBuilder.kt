/*
 * Renders every tile from the pyramid plan into a uniquely named pending directory beside the
 * target. Each tile goes through the injected PNG writer, is checked for size and PNG signature,
 * is synced to disk, and is recorded with its path, size and SHA-256 in a JSON manifest. Once the
 * manifest is also synced, the pending directory is renamed onto the target in one atomic move.
 * Any failure or cancellation before that move deletes the pending directory instead. A null
 * result from the capacity probe skips the free-space check.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/** 将栅格生成为 XYZ PNG 瓦片目录：先写入临时目录，完成后原子移动到目标位置。 */
class SpatialRasterPyramidBuilder(
    private val writePng: (IntArray, File) -> Unit,
    private val availableCapacity: (File) -> Long? = { it.usableSpace },
) {
    // renderTile gets a probe it can call during long work to honour cancellation, and must return
    // one int per pixel of a 256x256 tile; onProgress fires with (0, total) first, then once per
    // finished tile.
    suspend fun build(
        metadata: GeoTiffRasterMetadata,
        targetFile: File,
        sourceSha256: String,
        rgbBands: List<Int>,
        renderTile: (SpatialRasterTile, () -> Unit) -> IntArray,
        onProgress: (completed: Int, total: Int) -> Unit = { _, _ -> },
    ): SpatialRasterPyramidResult = withContext(Dispatchers.Default) {
        // Only 64 lowercase hex characters pass; uppercase digests are rejected.
        require(sourceSha256.matches(Regex("[a-f0-9]{64}")))
        // Exactly three indices, each below bandCount; repeats are allowed.
        require(rgbBands.size == 3 && rgbBands.all { it in 0 until metadata.bandCount })
        val plan = SpatialRasterTilePolicy.createPyramidPlan(metadata)
        val parent = requireNotNull(targetFile.absoluteFile.parentFile)
        assertNoSymlinks(parent)
        if (!parent.isDirectory) error("栅格资源目录不存在")
        assertNoSymlinks(targetFile)
        if (targetFile.exists()) error("栅格瓦片目标已存在")
        val availableBytes = availableCapacity(parent)
        // 按每块 256x256 未压缩 RGBA 估算，另留 100 MB 余量
        val requiredBytes = plan.tiles.size * 256L * 256 * 4 + 104_857_600L
        require(availableBytes == null || availableBytes >= requiredBytes) { "可用空间不足，无法生成栅格瓦片" }

        // Creating it in the same parent keeps the final move a rename within one directory.
        val temporary = File(parent, "pyramid-${UUID.randomUUID()}.pending")
        check(temporary.mkdir())
        // Tells the finally block whether the directory now belongs to targetFile and must not be
        // deleted.
        var committed = false
        try {
            // Captured so the non-suspending render callback can still check for cancellation.
            val context = currentCoroutineContext()
            var totalBytes = 0L
            val tileArray = JsonArray()
            onProgress(0, plan.tiles.size)
            plan.tiles.forEachIndexed { index, tile ->
                context.ensureActive()
                val rgba = renderTile(tile) {
                    context.ensureActive()
                }
                // 65,536 entries, one per pixel.
                require(rgba.size == 256 * 256)
                context.ensureActive()
                val tileParent = File(temporary, "${tile.zoom}/${tile.x}")
                // mkdirs returns false for an existing directory, so a second tile in the same
                // column needs the isDirectory check.
                check(tileParent.isDirectory || tileParent.mkdirs())
                val tileFile = File(tileParent, "${tile.y}.png")
                writePng(rgba, tileFile)
                assertNoSymlinks(tileFile)
                // At least 8 bytes so the signature can be read, and at most 4 MiB.
                if (!tileFile.isFile || tileFile.length() !in 8..MAX_TILE_BYTES) error("无法写入有效栅格瓦片")
                FileInputStream(tileFile).use { input ->
                    val signature = ByteArray(8)
                    if (input.read(signature) != 8 || !signature.contentEquals(PNG_SIGNATURE)) {
                        error("栅格瓦片不是 PNG")
                    }
                }
                // Append mode opens without truncating, so this only syncs the written bytes to
                // disk.
                FileOutputStream(tileFile, true).use { it.fd.sync() }
                tileArray.add(JsonObject().apply {
                    addProperty("path", "${tile.zoom}/${tile.x}/${tile.y}.png")
                    addProperty("bytes", tileFile.length())
                    addProperty("sha256", computeSha256(tileFile))
                })
                // Counts tiles only; the manifest size is added to the result.
                totalBytes += tileFile.length()
                context.ensureActive()
                onProgress(index + 1, plan.tiles.size)
            }
            val manifest = JsonObject().apply {
                addProperty("schemaVersion", 1)
                addProperty("renderVersion", 2)
                addProperty("sourceSha256", sourceSha256)
                addProperty("sourceCrs", metadata.sourceCrs)
                addProperty("width", metadata.width)
                addProperty("height", metadata.height)
                addProperty("scheme", "xyz")
                addProperty("format", "png")
                addProperty("minZoom", plan.minZoom)
                addProperty("maxZoom", plan.maxZoom)
                add("rgbBands", JsonArray().also { output -> rgbBands.forEach { output.add(it) } })
                add("bounds", JsonArray().also { bounds ->
                    listOf(
                        metadata.wgs84Bounds.west,
                        metadata.wgs84Bounds.south,
                        metadata.wgs84Bounds.east,
                        metadata.wgs84Bounds.north,
                    ).forEach(bounds::add)
                })
                add("tiles", tileArray)
            }
            // Kept as bytes so the digest computed after the move matches exactly what was
            // written.
            val manifestBytes = manifest.toString().toByteArray(Charsets.UTF_8)
            FileOutputStream(File(temporary, "manifest.json")).use { output ->
                output.write(manifestBytes)
                output.fd.sync()
            }
            context.ensureActive()
            // Rechecked just before the move, since entries were created after the first checks.
            assertNoSymlinksRecursive(temporary)
            assertNoSymlinks(targetFile)
            check(!targetFile.exists())
            Files.move(temporary.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE)
            // From here on the finally block leaves the directory in place.
            committed = true
            val manifestSha256 = MessageDigest.getInstance("SHA-256")
                .digest(manifestBytes)
                .toHex()
            SpatialRasterPyramidResult(targetFile, plan, manifestSha256, totalBytes + manifestBytes.size)
        } finally {
            if (!committed) {
                assertNoSymlinksRecursive(temporary)
                // An exception thrown here replaces any exception already propagating from the try
                // block.
                if (!temporary.deleteRecursively()) error("栅格生成临时目录清理失败")
            }
        }
    }

    private companion object {
        const val MAX_TILE_BYTES = 4L * 1024L * 1024L
        val PNG_SIGNATURE = byteArrayOf(
            0x89.toByte(),
            0x50,
            0x4E,
            0x47,
            0x0D,
            0x0A,
            0x1A,
            0x0A,
        )
    }

    // Streams the file in 64 KiB chunks and returns lowercase hex.
    private fun computeSha256(file: File): String =
        FileInputStream(file).use { input ->
            val digest = MessageDigest.getInstance("SHA-256")
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val size = input.read(buffer)
                if (size < 0) break
                digest.update(buffer, 0, size)
            }
            digest.digest().toHex()
        }

    // Each byte becomes two lowercase hex digits, so a 32-byte digest gives 64 characters.
    private fun ByteArray.toHex(): String = joinToString(separator = "") { "%02x".format(it) }

    // Checks the path and every ancestor up to the root; a path that does not exist yet is not a
    // link, so it passes.
    private fun assertNoSymlinks(path: File) {
        var current: File? = path.absoluteFile
        while (current != null) {
            check(!Files.isSymbolicLink(current.toPath())) { "栅格路径不能包含符号链接" }
            current = current.parentFile
        }
    }

    private fun assertNoSymlinksRecursive(root: File) {
        // walkTopDown includes the root itself, and each entry also has its ancestors checked.
        root.walkTopDown().forEach(::assertNoSymlinks)
    }
}
