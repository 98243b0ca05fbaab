/*
 * Keeps byte payloads as files named by a 64-hex-digit key, each with a 48-byte header of version,
 * write time, length and SHA-256 digest. Every public call holds a per-directory monitor and an OS
 * file lock, and creates the directory if needed. Writes are synced to a temp file, renamed into
 * place, then followed by pruning. Reads verify the header and digest, delete bad files and
 * refresh the file time.
 */
package com.brivelin.v3.detail.track3d

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class ReplayTileDiskCache(
  private val directory: File,
  private val maxBytes: Long = 256L * 1024L * 1024L,
  private val maxAgeMillis: Long = 7L * 24L * 3_600_000L,
  private val clock: () -> Long = System::currentTimeMillis,
) {
  init { require(maxBytes > 0 && maxAgeMillis > 0) }

  fun get(key: String): ByteArray? = withLock { readTile(key) }

  fun put(key: String, bytes: ByteArray): Boolean {
    // Rejects empty payloads, payloads over 2 MiB, and any tile whose header plus payload exceeds
    // the whole budget, all without touching disk.
    if (bytes.isEmpty() || bytes.size > MAX_TILE_BYTES || bytes.size + HEADER_SIZE > maxBytes) return false
    return withLock { writeTile(key, bytes) }
  }

  fun remove(key: String): Boolean = withLock { tileFile(key).delete() }

  /**
   * The JVM monitor comes first because a file lock only excludes other processes, and a second
   * overlapping lock requested within one JVM throws instead of waiting.
   */
  private fun <T> withLock(block: () -> T): T = synchronized(directoryLocks.getOrPut(directory.absolutePath) { Any() }) {
    if (!directory.isDirectory && !directory.mkdirs() && !directory.isDirectory) throw IOException("Cannot open tile cache")
    RandomAccessFile(File(directory, ".lock"), "rw").use { it.channel.lock().use { block() } }
  }

  private fun writeTile(key: String, bytes: ByteArray): Boolean {
    val target = tileFile(key); val temp = File.createTempFile("tile-", ".part", directory)
    try {
      temp.outputStream().use { output ->
        // Header: version, write time, payload size, SHA-256 of the payload; then the payload.
        DataOutputStream(output).run { writeInt(TILE_VERSION); writeLong(clock()); writeInt(bytes.size); write(bytes.sha256()); write(bytes); flush() }
        output.fd.sync()
      }
      if (!temp.renameTo(target)) throw IOException("Cannot publish cached tile")
      // Stamping the time makes this tile the newest for eviction; the result is false if prune
      // still had to delete it.
      target.setLastModified(clock()); prune(); return target.isFile
    } finally { temp.delete() }
  }

  private fun readTile(key: String): ByteArray? {
    val file = tileFile(key); if (!file.isFile) return null
    return try {
      DataInputStream(file.inputStream()).use { input ->
        val length = input.validateHeader(file.length())
        val digest = ByteArray(32); input.readFully(digest)
        // A short read, failed header check or digest mismatch reaches the catch, which deletes
        // the file so later reads miss cleanly.
        ByteArray(length).also { input.readFully(it); if (!digest.contentEquals(it.sha256())) throw IOException("Invalid tile checksum"); file.setLastModified(clock()) }
      }
    } catch (e: IOException) { file.delete(); null }
  }

  private fun prune() {
    // Leftover temp files are removed, and expired or malformed tiles are deleted before sizes are
    // summed.
    val tiles = (directory.listFiles() ?: emptyArray()).mapNotNull { file ->
      when (file.extension) {
        "part" -> { file.delete(); null }
        "tile" -> try { DataInputStream(file.inputStream()).use { it.validateHeader(file.length()) }; file }
          catch (e: IOException) { file.delete(); null }
        else -> null
      }
    }
    var total = tiles.sumOf { it.length() }
    for (file in tiles.sortedBy(File::lastModified)) {
      if (total <= maxBytes) break
      val size = file.length(); if (file.delete()) total -= size
    }
    if (total > maxBytes) throw IOException("Cannot enforce tile cache capacity")
  }

  private fun DataInputStream.validateHeader(fileLength: Long): Int {
    if (readInt() != TILE_VERSION) throw IOException("Invalid tile version")
    val age = clock() - readLong(); if (age < 0 || age >= maxAgeMillis) throw IOException("Expired tile")
    // The age check above also rejects future timestamps. Here a 1000-byte payload requires a file
    // of exactly 48 + 1000 = 1048 bytes.
    val length = readInt(); if (length !in 1..MAX_TILE_BYTES || fileLength != HEADER_SIZE + length) throw IOException("Invalid tile size")
    return length
  }

  private fun tileFile(key: String): File {
    require(key.length == 64 && key.all { it in '0'..'9' || it in 'a'..'f' })
    return File(directory, "$key.tile")
  }

  companion object {
    const val TILE_VERSION = 0x53465431
    const val HEADER_SIZE = 48L
    const val MAX_TILE_BYTES = 2 * 1024 * 1024
    private const val HEX_DIGITS = "0123456789abcdef"
    private val directoryLocks = ConcurrentHashMap<String, Any>()

    private fun ByteArray.sha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(this)

    /** Builds the 64-character lowercase hex key of a tile from its source, variant and URL. */
    fun tileKey(sourceId: String, url: String, variant: Int): String {
      val digest = "unprojected-png-v1\u0000$sourceId\u0000$variant\u0000$url".toByteArray(Charsets.UTF_8).sha256()
      val hex = CharArray(digest.size * 2)
      digest.forEachIndexed { index, byte ->
        hex[index * 2] = HEX_DIGITS[(byte.toInt() and 0xff) ushr 4]
        hex[index * 2 + 1] = HEX_DIGITS[byte.toInt() and 0xf]
      }
      return hex.concatToString()
    }
  }
}
