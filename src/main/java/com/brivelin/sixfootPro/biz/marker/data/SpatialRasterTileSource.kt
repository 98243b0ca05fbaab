/*
 * Serves PNG map tiles from a pyramid directory whose manifest.json must match a hash the caller
 * already knows. loadFromManifest checks the manifest bytes, versions, source hash, scheme and
 * every tile entry, then builds an index from each tile path to its expected size and hash. This
 * factory is the only way to build the class. readTile looks a tile up in that index and rereads
 * it from disk, rechecking size, hash and signature on every call. Both steps stay inside the root
 * directory through requireWithinDirectory.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import java.security.MessageDigest

class SpatialRasterTileSource private constructor(
    private val rootDirectory: File,
    private val tiles: Map<String, Record>,
    val width: Int,
    val height: Int
) {
    /**
     * Expected byte length and lowercase hex SHA-256 of one tile file, as listed in the manifest.
     */
    data class Record(val size: Long, val hash: String)

    /**
     * Returns null for coordinates the manifest does not list, but throws when a listed tile is
     * missing, resized, altered or not PNG.
     */
    fun readTile(zoom: Int, x: Int, y: Int): ByteArray? {
        /**
         * Coordinates must fit the zoom level, so zoom 3 allows x and y from 0 to 7. Values
         * outside that range throw IllegalArgumentException rather than returning null.
         */
        require(
            zoom in 0 until 23 &&
                x >= 0 && y >= 0 && x < (1L shl zoom) && y < (1L shl zoom)
        )
        val path = "$zoom/$x/$y.png"
        val record = tiles[path] ?: return null
        val file = File(rootDirectory, path)
        requireWithinDirectory(file, rootDirectory)
        /**
         * The length check runs before readBytes, so a file whose size differs from the manifest
         * is rejected without loading it into memory.
         */
        check(file.isFile && file.length() == record.size) { "栅格瓦片缺失或已损坏" }
        val bytes = file.readBytes()
        check(sha256Hex(bytes) == record.hash) { "栅格瓦片校验失败" }
        /**
         * Compares the first eight bytes of the tile with PNG_SIGNATURE.
         */
        check(bytes.take(SpatialRasterTileSource.PNG_SIGNATURE_LENGTH).toByteArray().contentEquals(PNG_SIGNATURE)) {
            "栅格瓦片不是 PNG"
        }
        return bytes
    }

    companion object {
        private const val PNG_SIGNATURE_LENGTH: Int = 8
        private val PNG_SIGNATURE = byteArrayOf(
            0x89.toByte(),
            0x50,
            0x4e,
            0x47,
            0x0d,
            0x0a,
            0x1a,
            0x0a
        )

        private fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        fun loadFromManifest(
            directory: File,
            manifestSha256: String,
            sourceSha256: String
        ): SpatialRasterTileSource {
            // Both hashes must be exactly 64 lowercase hex characters, so uppercase digests are
            // rejected here.
            require(
                manifestSha256.matches(Regex("[a-f0-9]{64}")) &&
                    sourceSha256.matches(Regex("[a-f0-9]{64}"))
            )
            val manifestFile = File(directory, "manifest.json")
            requireWithinDirectory(manifestFile, directory)
            // The manifest must be a regular file between 1 byte and 16 MiB (16L shl 20) before it
            // is read whole.
            check(
                manifestFile.isFile &&
                    manifestFile.length() in 1..(16L shl 20)
            )
            val manifestBytes = manifestFile.readBytes()
            // The hash is taken over the raw bytes before parsing, so the JSON that gets
            // interpreted is exactly the content the caller vouched for.
            check(sha256Hex(manifestBytes) == manifestSha256) { "栅格清单校验失败" }
            val root = JsonParser().parse(String(manifestBytes, Charsets.UTF_8)).asJsonObject
            // A missing key or a wrong JSON type makes these accessors throw, which also fails the
            // load.
            check(
                root["schemaVersion"].asInt == 1 &&
                    root["renderVersion"].asInt == 2
            )
            // Ties the pyramid to the one source file whose hash the caller passed in.
            check(
                root["sourceSha256"].asString == sourceSha256 &&
                    root["scheme"].asString == "xyz" &&
                    root["format"].asString == "png"
            )
            val width = root["width"].asInt
            val height = root["height"].asInt
            check(width > 0 && height > 0)
            val result = linkedMapOf<String, Record>()
            for (element in root.getAsJsonArray("tiles")) {
                val item = element.asJsonObject
                val path = item["path"].asString
                check(path.matches(Regex("[0-9]+/[0-9]+/[0-9]+\\.png")))
                // toInt throws on digit runs too large for Int, which aborts the load.
                val parts = path.substringBefore(".png").split('/').map(String::toInt)
                val zoom = parts[0]
                check(zoom in 0 until 23)
                // x and y must lie in 0 until 2^zoom, with the shift done on Long.
                check(parts.drop(1).all { it >= 0 && it < (1L shl zoom) })
                // Rejects non-canonical spellings. For example, 03/1/2.png passes the regex and
                // bounds but rebuilds as 3/1/2.png and fails here, so each tile has a single key
                // that readTile can match.
                check(path == "${parts[0]}/${parts[1]}/${parts[2]}.png")
                val size = item["bytes"].asLong
                val hash = item["sha256"].asString
                // Each tile must be between 8 bytes and 4 MiB.
                check(
                    size in 8..(4L shl 20) &&
                        hash.matches(Regex("[a-f0-9]{64}"))
                )
                // put returns the previous value, so a non-null result means the path was already
                // listed.
                check(result.put(path, Record(size, hash)) == null) { "栅格清单包含重复瓦片" }
            }
            check(result.isNotEmpty())
            // The root is stored as an absolute path, and toMap copies the index so later reads
            // use a fixed snapshot.
            return SpatialRasterTileSource(
                rootDirectory = directory.absoluteFile,
                tiles = result.toMap(),
                width = width,
                height = height
            )
        }

        // Rejects paths outside the root directory or passing through a symbolic link.
        private fun requireWithinDirectory(file: File, root: File) {
            val rootPath = root.absoluteFile.toPath()
            val filePath = file.absoluteFile.toPath()
            // Path.startsWith compares whole name elements, so a sibling such as tiles2 does not
            // count as inside tiles.
            check(filePath.startsWith(rootPath))
            var current: File? = file.absoluteFile
            // Walks from the file up to and including the root, failing on the first symbolic link
            // it finds.
            while (current != null) {
                check(!Files.isSymbolicLink(current.toPath())) { "栅格路径不能包含符号链接" }
                if (current == root.absoluteFile) return
                current = current.parentFile
            }
            // Reached when walking up the parents never meets a File equal to the absolute root.
            error("栅格路径超出资源目录")
        }

    }
}
