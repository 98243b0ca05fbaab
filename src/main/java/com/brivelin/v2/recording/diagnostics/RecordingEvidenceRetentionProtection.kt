/*
 * Protects a file from deletion with time-limited lease files written beside it. Each lease's name
 * starts with a SHA-256 hash of the target's canonical path and ends with a random UUID. acquire
 * writes a lease and returns a handle whose close removes it. deleteIfUnprotected runs the
 * caller's delete only when no active lease for that target remains, and cleanupExpiredLeases
 * removes stale leases. Lease writes, checks and deletions run inside withLock, so they don't
 * interleave.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.UUID

object RecordingEvidenceRetentionProtection {
  // Upper bound on the lifetime of a single lease.
  const val MAX_PROTECTION_MS: Long = 10 * 60_000L

  private val monitor = Any()
  private const val LOCK_FILE = ".recording-retention.lock"
  private val leaseName =
      Regex("\\.retention-[0-9a-f]{64}-[A-Za-z0-9-]+\\.lease")

  /**
   * Gives 64 lowercase hex characters, matching leaseName; File objects that canonicalize to the
   * same path share a prefix.
   */
  private fun prefix(target: File): String =
      ".retention-${MessageDigest.getInstance("SHA-256")
          .digest(target.canonicalPath.toByteArray(Charsets.UTF_8))
          .joinToString("") { "%02x".format(it) }}-"

  /**
   * For content "1000:601000" the lease is active while nowMs < 601000; a span over
   * MAX_PROTECTION_MS counts as malformed.
   */
  private fun active(lease: File, nowMs: Long): Boolean {
    val expiry = runCatching {
      val values = lease.readText().split(':')
      require(values.size == 2)
      val issued = values[0].toLong()
      val expires = values[1].toLong()
      require(issued > 0L && expires > issued && expires - issued <= MAX_PROTECTION_MS)
      expires
    }.getOrNull()
    // Well-formed leases expire at their recorded time; malformed ones fall
    // back to the file's modification time.
    return if (expiry != null) nowMs < expiry else nowMs - lease.lastModified() < MAX_PROTECTION_MS
  }

  /**
   * The lease covers MAX_PROTECTION_MS from nowMs whether or not close is called; the modification
   * time is set so the fallback check agrees.
   */
  fun acquire(target: File, nowMs: Long = System.currentTimeMillis()): AutoCloseable {
    val parent = requireNotNull(target.absoluteFile.parentFile)
    val lease = File(parent, "${prefix(target)}${UUID.randomUUID()}.lease")
    withLock(parent) {
      // The lease records its issue and expiry times.
      lease.writeText("$nowMs:${nowMs + MAX_PROTECTION_MS}")
      check(lease.setLastModified(nowMs)) { "Unable to timestamp retention protection" }
    }
    return object : AutoCloseable {
      override fun close() {
        // Failures to remove the lease are ignored; it expires on its own.
        runCatching { withLock(parent) { lease.delete() } }
      }
    }
  }

  /**
   * Any exception, including one thrown by delete, yields false.
   */
  fun deleteIfUnprotected(target: File, nowMs: Long, delete: () -> Boolean): Boolean =
      runCatching {
        val parent = requireNotNull(target.absoluteFile.parentFile)
        withLock(parent) {
          val prefix = prefix(target)
          val protectedNow = parent.listFiles { entry ->
            entry.isFile &&
                entry.name.startsWith(prefix) &&
                leaseName.matches(entry.name)
          }?.any { active(it, nowMs) } ?: false
          if (protectedNow) false else delete()
        }
      }.getOrDefault(false)

  /**
   * Removes inactive leases for every target in the directory, not just one prefix; errors are
   * swallowed.
   */
  fun cleanupExpiredLeases(parent: File, nowMs: Long) {
    if (!parent.isDirectory) return
    runCatching {
      withLock(parent) {
        parent.listFiles { entry ->
          entry.isFile && leaseName.matches(entry.name)
        }.orEmpty()
            .filter { !active(it, nowMs) }
            .forEach { it.delete() }
      }
    }
  }

  /**
   * The lease is removed after action returns or throws.
   */
  fun <T> withProtection(target: File, action: () -> T): T =
      acquire(target).use { action() }

  /**
   * Creates the directory if it is missing; the lock file itself is never removed.
   */
  internal fun <T> withLock(parent: File, action: () -> T): T = synchronized(monitor) {
    if (!parent.isDirectory && !parent.mkdirs()) error("Retention directory unavailable")
    // The monitor serializes threads in this process; the file lock serializes
    // access across processes.
    RandomAccessFile(File(parent, LOCK_FILE), "rw").use { lock ->
      lock.channel.lock().use { action() }
    }
  }
}
