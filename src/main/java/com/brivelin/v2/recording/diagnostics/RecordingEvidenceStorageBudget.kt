/*
 * Enforces disk budgets for recorded evidence: a per-track cap and a total cap over numeric track
 * directories under a root, a fixed feedback-metadata reservation, and an age and size cap for a
 * cache of zip files. Writers hold a file lock on an .active- marker and record planned growth in
 * .reserved- files, and each track is charged the larger of its real bytes and those reservations.
 * All checks and changes run inside locked(root), which hands the work to
 * RecordingEvidenceRetentionProtection.withLock on the root's .capacity file. When a reservation
 * would overflow the total, reserve first runs cleanup, which deletes expired or over-budget
 * tracks and logs each deletion in a bounded .reclaimed.json ledger that reclamation reads.
 */
package com.brivelin.v2.recording.diagnostics

import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object RecordingEvidenceStorageBudget {
    const val CHUNK_BYTES = 512 * 1024L
    const val TRACK_BYTES = 120L * 1024 * 1024
    const val RAW_BYTES = 600L * 1024 * 1024
    const val ZIP_BYTES = 150L * 1024 * 1024
    const val RETENTION_MS = 7L * 24 * 60 * 60 * 1000
    /**
     * Headroom for metadata: reserve subtracts TRACK_METADATA_BYTES and ROOT_METADATA_BYTES from
     * its limits, so with defaults a track may reach 119 MiB charged and the root 595 MiB;
     * openWriter reserves SESSION_METADATA_BYTES per writer.
     */
    private const val SESSION_METADATA_BYTES = 64L * 1024
    private const val TRACK_METADATA_BYTES = 1024L * 1024
    private const val ROOT_METADATA_BYTES = 5L * 1024 * 1024
    /**
     * Absolute marker paths this process locked in openWriter; checking the set first keeps live
     * from calling tryLock on a lock this JVM already holds, which FileChannel reports by
     * throwing.
     */
    private val localWriterLocks = ConcurrentHashMap.newKeySet<String>()

    // A track is live while one of its writer markers is held in this process or locked by another one.
    private fun live(directory: File) =
        directory.listFiles { file -> file.name.startsWith(".active-") && file.isFile }.orEmpty().any { marker ->
            marker.absolutePath in localWriterLocks || runCatching {
                // A successful tryLock means no one holds the marker, so it is released and the
                // track counts as idle; a null lock or any exception counts as live.
                RandomAccessFile(marker, "rw").use { raf ->
                    raf.channel.tryLock()?.let { lock ->
                        lock.release()
                        false
                    } ?: true
                }
            }.getOrDefault(true)
        }

    fun <T> locked(root: File, action: () -> T): T =
        RecordingEvidenceRetentionProtection.withLock(File(root, ".capacity"), action)

    /**
     * Counts every regular file recursively, including marker and reservation files.
     */
    fun bytes(directory: File): Long =
        directory.walkTopDown().sumOf { file -> if (file.isFile) file.length() else 0L }

    // A track is charged the larger of its actual size and its outstanding reservations.
    private fun charged(directory: File): Long {
        // A negative value is clamped to 0, and an unreadable or non-numeric file counts as a full
        // TRACK_BYTES; e.g. reservations of 64 KiB and 2 MiB with 1 MiB on disk charge 2 MiB + 64
        // KiB.
        val reserved = directory.listFiles { file -> file.name.startsWith(".reserved-") }.orEmpty()
            .sumOf { file -> runCatching { file.readText().toLong().coerceAtLeast(0) }.getOrDefault(TRACK_BYTES) }
        return maxOf(bytes(directory), reserved)
    }

    /**
     * Only directories named by a positive number are tracks; names such as "0" or "tmp" are
     * ignored.
     */
    private fun directories(root: File): List<File> =
        root.listFiles { file -> file.isDirectory && (file.name.toLongOrNull() ?: 0L) > 0L }.orEmpty().toList()

    /**
     * Latest ended_at_wall_time_ms among status*.json files closed as record_completed;
     * unparseable files are skipped and 0 means the track never completed.
     */
    private fun completionTime(directory: File): Long =
        directory.listFiles { file -> file.name.startsWith("status") && file.extension == "json" }
            .orEmpty()
            .mapNotNull { file -> runCatching { JSONObject(file.readText()) }.getOrNull() }
            .filter { status -> status.optString("close_reason") == "record_completed" }
            .maxOfOrNull { status -> status.optLong("ended_at_wall_time_ms") } ?: 0L

    /**
     * Returns null on success, or "track_capacity" or "total_capacity"; the first lock only
     * decides whether cleanup is needed, and the final check is repeated under a second lock.
     */
    fun reserve(
        root: File,
        directory: File,
        process: String,
        bytes: Long,
        trackLimit: Long = TRACK_BYTES,
        totalLimit: Long = RAW_BYTES,
        activeTrackIdProvider: () -> Long? = { null },
    ): String? = if (locked(root) { directories(root).sumOf(::charged) + bytes > totalLimit - ROOT_METADATA_BYTES }) {
        // Cleanup aims to leave bytes free below totalLimit, but does nothing when the provider
        // returns null.
        cleanup(root, System.currentTimeMillis(), activeTrackIdProvider(), totalLimit - bytes)
        locked(root) {
            val reserved = File(directory, ".reserved-$process")
            // Reservations accumulate per process: a prior 64 KiB plus a 512 KiB request is
            // written as 576 KiB.
            val priorReservation = reserved.takeIf(File::exists)?.readText()?.toLong() ?: 0L
            // The track limit is checked before the total, so a request over both reports
            // track_capacity.
            if (charged(directory) + bytes > trackLimit - TRACK_METADATA_BYTES) return@locked "track_capacity"
            if (directories(root).sumOf(::charged) + bytes > totalLimit - ROOT_METADATA_BYTES) {
                "total_capacity"
            } else {
                reserved.writeText((priorReservation + bytes).toString())
                null
            }
        }
    } else {
        locked(root) {
            val reserved = File(directory, ".reserved-$process")
            val priorReservation = reserved.takeIf(File::exists)?.readText()?.toLong() ?: 0L
            if (charged(directory) + bytes > trackLimit - TRACK_METADATA_BYTES) {
                "track_capacity"
            } else if (directories(root).sumOf(::charged) + bytes > totalLimit - ROOT_METADATA_BYTES) {
                "total_capacity"
            } else {
                reserved.writeText((priorReservation + bytes).toString())
                null
            }
        }
    }

    /**
     * True only when capacity allows; failures still surface as exceptions.
     */
    fun reserveFeedbackMetadata(root: File, directory: File): Boolean =
        reserveFeedbackMetadataResult(root, directory).reason == null

    fun reserveFeedbackMetadataResult(root: File, directory: File): FeedbackReservation {
        // Set inside the action, so the catch below can tell a failure to take the lock from one
        // raised while holding it.
        var lockAcquired = false
        return try {
            locked(root) {
                lockAcquired = true
                val reserved = File(directory, ".reserved-feedback-metadata")
                val prior = reserved.takeIf(File::exists)?.readText()?.toLong() ?: 0L
                // Feedback metadata is reserved up to a fixed total of 640 KiB per track.
                val additional = (655360L - prior).coerceAtLeast(0L)
                // These checks use the full TRACK_BYTES and RAW_BYTES, without the metadata
                // headroom reserve subtracts; additional is the top-up, e.g. a prior 65536 needs
                // 589824 more.
                val trackCharged = charged(directory)
                val totalCharged = directories(root).sumOf(::charged)
                // Snapshot returned with the result and with failures; track_reserved_bytes
                // repeats the clamping and fallback used by charged.
                val measurements = mapOf(
                    "track_actual_bytes" to bytes(directory),
                    "track_charged_bytes" to trackCharged,
                    "track_reserved_bytes" to directory.listFiles { file ->
                        file.name.startsWith(".reserved-")
                    }.orEmpty().sumOf { file ->
                        runCatching { file.readText().toLong().coerceAtLeast(0) }.getOrDefault(TRACK_BYTES)
                    },
                    "total_charged_bytes" to totalCharged,
                    "track_limit_bytes" to TRACK_BYTES,
                    "total_limit_bytes" to RAW_BYTES,
                    "additional_bytes" to additional,
                )
                val reason = when {
                    trackCharged + additional > TRACK_BYTES -> FeedbackFailureReason.TRACK_CAPACITY
                    totalCharged + additional > RAW_BYTES -> FeedbackFailureReason.TOTAL_CAPACITY
                    else -> null
                }
                FeedbackReservation(
                    reason = reason,
                    measurements = measurements,
                ).also {
                    if (reason == null) {
                        try {
                            // Writes the cap itself rather than prior plus additional, so the file
                            // always ends at 655360.
                            reserved.writeText(655360L.toString())
                        } catch (failure: Throwable) {
                            throw FeedbackOperationException(
                                FeedbackStage.MARK_CAPACITY,
                                measurements = measurements,
                                cause = failure,
                            )
                        }
                    }
                }
            }
        } catch (failure: Throwable) {
            // Errors before the lock is held become MARK_LOCK; anything thrown inside, including
            // MARK_CAPACITY, propagates unchanged.
            throw if (!lockAcquired && failure !is FeedbackOperationException) {
                FeedbackOperationException(
                    stage = FeedbackStage.MARK_LOCK,
                    cause = failure,
                )
            } else {
                failure
            }
        }
    }

    data class FeedbackReservation(
        val reason: FeedbackFailureReason?,
        val measurements: Map<String, Long>,
    )

    fun cleanup(root: File, now: Long, activeTrackId: Long?, totalLimit: Long = RAW_BYTES) {
        /**
         * Without an active track id nothing is reclaimed.
         */
        if (!root.isDirectory || activeTrackId == null) return
        locked(root) {
            // Completed tracks come first, earliest completion first; never-completed tracks sort
            // last.
            val trackRoots = directories(root).sortedBy { directory -> completionTime(directory).takeIf { it > 0 } ?: Long.MAX_VALUE }
            // Running total lowered after each deletion, so overRoot stops firing once the root is
            // back under budget.
            var rootTotal = trackRoots.sumOf(::charged)
            trackRoots.forEach { directory ->
                if (directory.name.toLongOrNull() == activeTrackId || live(directory)) return@forEach
                val completion = completionTime(directory)
                // Complete only if every session started after completion has been closed.
                val complete = completion > 0L && directory.listFiles { file -> file.name.startsWith("session-") && file.extension == "json" }.orEmpty().all { session ->
                    val startedAt = runCatching { JSONObject(session.readText()).optLong("started_at_wall_time_ms") }.getOrDefault(Long.MAX_VALUE)
                    // Each session file is paired with the status file of the same suffix.
                    val status = File(directory, session.name.replace("session-", "status-"))
                    startedAt < completion || runCatching { JSONObject(status.readText()).optBoolean("closed") }.getOrDefault(false)
                }
                // Incomplete tracks age from their newest modification, ignoring .active- markers
                // and falling back to the directory's own timestamp.
                val lifecycleClock = if (complete) completion else directory.walkTopDown().filterNot { it.name.startsWith(".active-") }.maxOfOrNull(File::lastModified) ?: directory.lastModified()
                // RETENTION_MS is 604800000 ms, seven days.
                val tooOld = now - lifecycleClock >= RETENTION_MS
                val overTrack = charged(directory) > TRACK_BYTES
                val overRoot = rootTotal > totalLimit - ROOT_METADATA_BYTES
                // Incomplete tracks are removed only when expired; completed ones also when over
                // either budget.
                if (tooOld || (complete && (overTrack || overRoot))) {
                    val bytes = charged(directory)
                    // Expiry takes precedence over track capacity, which takes precedence over
                    // total capacity.
                    val reason = when {
                        tooOld -> "retention_expired"
                        overTrack -> "track_capacity"
                        else -> "total_capacity"
                    }
                    // Deletion goes through the protection check; totals and the ledger change
                    // only when it reports success.
                    if (RecordingEvidenceRetentionProtection.deleteIfUnprotected(directory, now, directory::deleteRecursively)) {
                        rootTotal -= bytes
                        val ledger = File(root, ".reclaimed.json")
                        // An unreadable ledger restarts empty.
                        val entries = runCatching { JSONObject(ledger.readText()) }.getOrDefault(JSONObject())
                        entries.put(directory.name, JSONObject().put("at_ms", now).put("reason", reason))
                        // Keeps the 200 most recent entries by at_ms.
                        val names = entries.keys().asSequence().toList()
                            .sortedByDescending { name -> entries.optJSONObject(name)?.optLong("at_ms") ?: 0L }
                            .take(200)
                        // Written to a temporary file and renamed over the ledger; a failed rename
                        // throws IllegalStateException.
                        val temp = File(root, ".reclaimed.tmp")
                        temp.writeText(JSONObject().apply { names.forEach { name -> put(name, entries.get(name)) } }.toString())
                        check(temp.renameTo(ledger))
                    }
                }
            }
        }
    }

    /**
     * Returns the {at_ms, reason} entry for a reclaimed track, or null if absent or unreadable.
     */
    fun reclamation(root: File, trackId: Long): JSONObject? = locked(root) {
        runCatching { JSONObject(File(root, ".reclaimed.json").readText()).optJSONObject(trackId.toString()) }.getOrNull()
    }

    /**
     * The returned closer must be closed to free the marker; until then live reports the track as
     * busy.
     */
    fun openWriter(root: File, directory: File, process: String): AutoCloseable = locked(root) {
        check(directory.isDirectory || directory.mkdirs())
        check(charged(directory) + SESSION_METADATA_BYTES <= TRACK_BYTES) { "Track metadata capacity reached" }
        check(directories(root).sumOf(::charged) + SESSION_METADATA_BYTES <= RAW_BYTES) { "Raw metadata capacity reached" }
        val marker = File(directory, ".active-$process")
        val file = RandomAccessFile(marker, "rw")
        val lock = try {
            // Blocks until any other holder of the marker releases it.
            file.channel.lock()
        } catch (failure: Throwable) {
            file.close()
            throw failure
        }
        try {
            // Overwrites this process's reservation with 64 KiB instead of adding to it.
            File(directory, ".reserved-$process").writeText(SESSION_METADATA_BYTES.toString())
        } catch (failure: Throwable) {
            // Releases the lock and closes the file before rethrowing, so a failed open leaves no
            // held marker.
            try {
                lock.release()
            } finally {
                file.close()
            }
            throw failure
        }
        localWriterLocks += marker.absolutePath
        // Closing releases the lock and unregisters the path but leaves the .reserved- file, which
        // keeps counting in charged.
        AutoCloseable {
            try {
                lock.release()
            } finally {
                localWriterLocks -= marker.absolutePath
                file.close()
            }
        }
    }

    fun trimZipCache(directory: File, now: Long, maxBytes: Long = ZIP_BYTES) {
        if (!directory.isDirectory) return
        // Locks on the cache directory's own .capacity file, not a recording root.
        locked(directory) {
            val files = directory.listFiles { file ->
                file.isFile && (
                    file.name.startsWith("sixfoot-trip-evidence-") ||
                        file.name.startsWith(".sixfoot-trip-evidence-")
                    )
            }.orEmpty().sortedBy(File::lastModified)
            var total = files.sumOf(File::length)
            // Oldest first: a file goes if over 24 hours old or while the total exceeds maxBytes;
            // e.g. three 60 MiB files (180 MiB) lose the oldest, leaving 120 MiB.
            files.forEach { file ->
                if (now - file.lastModified() >= 24 * 60 * 60 * 1000 || total > maxBytes) {
                    val length = file.length()
                    if (RecordingEvidenceRetentionProtection.deleteIfUnprotected(file, now, file::delete)) {
                        total -= length
                    }
                }
            }
        }
    }
}
