/*
 * Checks a downloaded contour-tile ZIP before it is used. It first hashes the whole file with
 * SHA-256. It then walks every entry, checking path safety, uniqueness, total uncompressed size
 * and CRC. Entries whose names match a z/x/y .pbf or .mvt path are read in full, parsed as Mapbox
 * Vector Tiles, hashed and passed to an optional callback, and each one yields a per-tile proof.
 * Every failed check throws through require, and the read loops check coroutine cancellation so a
 * cancelled job stops between chunks.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.wdtinc.mapbox_vector_tile.VectorTile
import com.wdtinc.mapbox_vector_tile.adapt.jts.MvtReader
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.locationtech.jts.geom.GeometryFactory
import kotlin.text.Regex
import kotlin.text.RegexOption
import java.io.ByteArrayOutputStream
import java.io.InputStream

/** 等高线 PBF 包先做结构与地理范围证明。 */
internal class OfflineAreaContourArchive(
    private val maxArchiveBytes: Long = 512L * 1024 * 1024,
    private val maxUncompressedBytes: Long = 1024L * 1024 * 1024,
    private val maxTileBytes: Int = 8 * 1024 * 1024
) {
    init {
        // Any non-positive limit makes construction throw at once.
        require(maxArchiveBytes > 0L && maxUncompressedBytes > 0L && maxTileBytes > 0)
    }

    suspend fun inspect(
        file: File,
        allowedZooms: List<Int>,
        tileCheck: suspend (OfflineContourTileProof, ByteArray) -> Unit = { _, _ -> }
    ): OfflineContourArchiveProof = withContext(Dispatchers.Default) {
        val fileLength = file.length()
        require(!Files.isSymbolicLink(file.toPath()) && file.isFile && fileLength in 1..maxArchiveBytes) {
            "等高线下载包无效或超过容量限制"
        }
        // Zoom is limited to 0..22, so 1 shl zoom stays a small positive Int when tile coordinates
        // are range-checked below.
        require(allowedZooms.isNotEmpty() && allowedZooms.all { it in 0..22 })
        val context = currentCoroutineContext()
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                context.ensureActive()
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        val archiveSha = digest.digest().toHexString()
        val paths = mutableSetOf<String>(); val tiles = mutableSetOf<OfflineAreaTile>()
        val proofs = mutableListOf<OfflineContourTileProof>()
        var extracted = 0L; var entryCount = 0
        ZipFile(file).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                context.ensureActive()
                // Directory entries also count toward this entry cap, because the counter is
                // incremented before they are skipped.
                if (++entryCount > 200_100) throw IllegalArgumentException("等高线下载包文件数量过多")
                val entry = entries.nextElement()
                val name = entry.name
                // Rejects absolute paths, backslashes, colons, and empty, "." or ".." segments.
                // Only trailing slashes are trimmed, so "tiles/" passes but "a//b" fails on its
                // empty segment.
                require(name.isNotBlank() && !name.startsWith('/') && '\\' !in name && ':' !in name &&
                    name.trimEnd('/').split('/').all { it.isNotEmpty() && it != "." && it != ".." }) {
                    "等高线下载包包含不安全路径"
                }
                // Names are added before directories are skipped, so a repeated directory name is
                // rejected too.
                require(paths.add(name)) { "等高线下载包包含重复文件" }
                if (entry.isDirectory) continue
                // Uses subtraction instead of adding first, so the running total cannot overflow.
                // An unknown size of -1 falls outside 0.. and is rejected.
                require(entry.size in 0..maxUncompressedBytes && extracted <= maxUncompressedBytes - entry.size) {
                    "等高线下载包解压容量超限"
                }
                extracted += entry.size
                val match = tilePathRegex.matchEntire(name)
                if (match == null) {
                    require(!name.endsWith(".pbf", true) && !name.endsWith(".mvt", true)) { "等高线瓦片路径无法识别" }
                    // Non-tile entries are still read in full and CRC-checked, and the read fails
                    // as soon as it passes the declared size.
                    zip.getInputStream(entry).use { input ->
                        val crc = CRC32(); val buffer = ByteArray(64 * 1024); var total = 0L
                        while (true) {
                            context.ensureActive()
                            val n = input.read(buffer); if (n < 0) break
                            total += n; require(total <= entry.size); crc.update(buffer, 0, n)
                        }
                        require(total == entry.size && crc.value == entry.crc) { "等高线下载包校验失败" }
                    }
                    continue
                }
                // Regex groups are zoom, x, y in path order. For example,
                // "tiles/14/13500/6200.pbf" gives zoom 14, x 13500 and y 6200, and both
                // coordinates are below 1 shl 14 = 16384.
                val tile = OfflineAreaTile(match.groupValues[2].toInt(), match.groupValues[3].toInt(), match.groupValues[1].toInt())
                require(tile.zoom in allowedZooms && tile.x in 0 until (1 shl tile.zoom) &&
                    tile.y in 0 until (1 shl tile.zoom)) { "等高线瓦片超出请求层级或有效范围" }
                require(tiles.add(tile)) { "等高线下载包包含重复瓦片" }
                // A size of 1..maxTileBytes guarantees the toInt below is exact and that empty
                // tiles are refused.
                require(entry.size in 1..maxTileBytes) { "等高线瓦片容量无效" }
                val bytes = zip.getInputStream(entry).use { it.readTileBytes(entry.size.toInt(), context::ensureActive) }
                val crc = CRC32().apply { update(bytes) }
                require(crc.value == entry.crc) { "等高线瓦片 CRC 校验失败" }
                require(isValidMvt(bytes)) { "等高线瓦片不是有效 MVT" }
                val tileSha = MessageDigest.getInstance("SHA-256").digest(bytes).toHexString()
                val proof = OfflineContourTileProof(name, tile, bytes.size.toLong(), crc.value, tileSha)
                // The callback runs before the proof is recorded, so a callback that throws aborts
                // the whole inspection.
                tileCheck(proof, bytes)
                proofs += proof
            }
        }
        require(proofs.isNotEmpty()) { "等高线下载包没有有效瓦片" }
        OfflineContourArchiveProof(file.length(), archiveSha, proofs.toList())
    }

    companion object {
        /**
         * matchEntire must match the full name. The pattern takes an optional "tiles/" prefix, a
         * one- or two-digit zoom, x and y of up to eight digits, and a case-insensitive extension.
         */
        val tilePathRegex = Regex("(?:tiles/)?([0-9]{1,2})/([0-9]{1,8})/([0-9]{1,8})\\.(?:pbf|mvt)", RegexOption.IGNORE_CASE)

        /**
         * Runs two passes: a structural check of the decoded protobuf, then a JTS decode of the
         * same bytes. Any exception in either pass returns false.
         */
        fun isValidMvt(bytes: ByteArray): Boolean { return try {
            val tile = VectorTile.Tile.parseFrom(bytes)
            // Layer names must be unique, which the set-size comparison enforces.
            if (!tile.isInitialized || tile.layersCount !in 1..256 || tile.layersList.map { it.name }.toSet().size != tile.layersCount) return false
            tile.layersList.forEach { layer ->
                if (layer.name.isBlank() || layer.version !in 1..2 || layer.extent !in 1..65_536 || layer.featuresCount > 100_000) return false
                // Tags are key/value index pairs into the layer's key and value tables, so an odd
                // count or an out-of-range index rejects the tile.
                layer.featuresList.forEach { feature ->
                    if (feature.type == VectorTile.Tile.GeomType.UNKNOWN || feature.geometryCount <= 0 ||
                        !isValidGeometry(feature.geometryList) || feature.tagsCount % 2 != 0 ||
                        feature.tagsList.chunked(2).any { it[0] !in 0 until layer.keysCount || it[1] !in 0 until layer.valuesCount }
                    ) return false
                }
            }
            // The tag-converter lambda returns null, so no feature attributes are attached to the
            // decoded geometries.
            val jts = MvtReader.loadMvt(bytes.inputStream(), GeometryFactory()) { _, _, _, _ -> null }
            tile.layersList.all { pbf ->
                val collection = jts.getLayer(pbf.name).geometries
                // Every layer must decode to exactly as many geometries as it has features, each
                // one non-empty and valid in JTS.
                collection.size == pbf.featuresCount && collection.all { !it.isEmpty && it.isValid }
            }
        } catch (t: Exception) { false } }

        // MVT 几何命令：MoveTo/LineTo 每次带两个参数，ClosePath 不带参数且计数必须为 1
        fun isValidGeometry(commands: List<Int>): Boolean {
            var index = 0
            while (index < commands.size) {
                // The low three bits are the operation and the rest is the repeat count. For
                // example, 9 = (1 shl 3) or 1 is MoveTo once, needing 2 parameters, and 15 is a
                // single ClosePath.
                val command = commands[index]; index++; val id = command ushr 3; val op = command and 7
                if (id <= 0) return false; val parameters = when (op) { 1, 2 -> id * 2L; 7 -> 0L; else -> return false }
                // The parameter count is a Long, so a huge repeat count cannot overflow before it
                // is compared with the remaining items.
                if (parameters > commands.size - index || op == 7 && id != 1) return false; index += parameters.toInt()
            }
            return true
        }
    }
}

/**
 * Gives two lowercase hex digits per byte, so byte -1 becomes "ff".
 */
internal fun ByteArray.toHexString(): String =
    joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }

internal fun InputStream.readTileBytes(size: Int, checkCancellation: () -> Unit): ByteArray =
    readExactBytes(size, checkCancellation)

/**
 * Reads until end of stream instead of stopping at size, so data beyond the declared length is
 * caught. The initial buffer capacity is capped at 64 KiB.
 */
private fun InputStream.readExactBytes(size: Int, checkCancellation: () -> Unit): ByteArray {
    val output = ByteArrayOutputStream(minOf(size.toLong(), 64L * 1024L).toInt())
    val buffer = ByteArray(64 * 1024)
    while (true) {
        checkCancellation()
        val read = read(buffer)
        if (read < 0) {
            break
        }
        // Written as size - read so the comparison cannot overflow, and the check runs before
        // writing so the output never grows past size.
        require(output.size() <= size - read) { "等高线瓦片实际容量超限" }
        output.write(buffer, 0, read)
    }
    require(output.size() == size) { "等高线瓦片不完整" }
    return output.toByteArray()
}
