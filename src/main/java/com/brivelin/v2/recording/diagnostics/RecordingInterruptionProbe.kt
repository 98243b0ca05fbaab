/*
 * Looks for a status JSON left by an earlier process session on the same track and, if it finds
 * one, records a "recording_interrupted" diagnostic event that describes it. start captures the
 * current session id and time on the caller's thread, then runs probe on a daemon thread so the
 * directory scan and file reads happen off the caller. probe scans the status files and keeps the
 * qualifying one with the newest modification time. It then builds an Interruption whose gap is
 * measured from that session's close time or, failing that, from the file's modification time.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject
import java.io.File
import java.nio.file.Files
import kotlin.jvm.JvmStatic

/** 从状态目录读取同一轨迹上一进程会话的状态，记录录制中断诊断事件。 */
@Suppress("TooGenericExceptionCaught", "kotlin:S112", "kotlin:S6509")
object RecordingInterruptionProbe {
    /**
     * Files larger than 64 KiB are skipped before they are read.
     */
    private const val MAX_STATUS_BYTES = 64L * 1024L
    /**
     * The captured group is the session id, and a file counts only if its JSON repeats that same
     * id.
     */
    private val statusName = Regex("status-([A-Za-z0-9-]{1,64})\\.json")

    data class Interruption(
        val previousProcessSessionId: String,
        val previousClosed: Boolean,
        val previousCloseReason: String?,
        val lastAliveWallTimeMs: Long,
        val lastAliveBasis: String,
        val interruptionGapMs: Long,
        val previousStatusAgeMs: Long
    )

    @JvmStatic
    fun start(writer: RecordingDiagnosticEventWriter?, directory: File, trackId: Long) {
        // Nothing is probed without an enabled writer or when the track id is zero or below.
        if (writer == null || !writer.isCollectionEnabled() || trackId <= 0L) return
        val sessionId = writer.snapshot().processSessionId
        val now = System.currentTimeMillis()
        Thread(
            {
                // An exception thrown by probe ends the thread without recording anything, just as
                // a null result does.
                val interruption = runCatching {
                    probe(directory, trackId, sessionId, now)
                }.getOrNull() ?: return@Thread
                writer.record(
                    "recording_interrupted",
                    "record_service",
                    fields = mapOf(
                        "previous_process_session_id" to interruption.previousProcessSessionId,
                        "previous_closed" to interruption.previousClosed,
                        "previous_close_reason" to interruption.previousCloseReason,
                        "last_alive_wall_time_ms" to interruption.lastAliveWallTimeMs,
                        "last_alive_basis" to interruption.lastAliveBasis,
                        "interruption_gap_ms" to interruption.interruptionGapMs,
                        "previous_status_age_ms" to interruption.previousStatusAgeMs,
                        "evidence_level" to "insufficient_evidence",
                        "root_cause_verified" to false
                    )
                )
            },
            "recording-interruption-probe"
        ).apply {
            isDaemon = true
        }.start()
    }

    internal fun probe(
        directory: File,
        trackId: Long,
        currentSessionId: String,
        nowWallTimeMs: Long
    ): Interruption? {
        var best: JSONObject? = null
        var bestFile: File? = null
        for (file in directory.listFiles { item ->
            item.isFile && statusName.matches(item.name) &&
                !Files.isSymbolicLink(item.toPath()) && item.length() <= MAX_STATUS_BYTES
        }.orEmpty()) {
            val processSessionId = statusName.find(file.name)?.groupValues?.get(1) ?: continue
            if (processSessionId == currentSessionId) continue
            val data = runCatching { JSONObject(file.readText(Charsets.UTF_8)) }.getOrNull() ?: continue
            if (data.optLong("track_id", -1L) != trackId) continue
            if (data.optString("process_session_id") != processSessionId) continue
            // The comparison is strict, so on equal lastModified values the file seen first wins,
            // and listFiles does not guarantee that order.
            if (bestFile == null || file.lastModified() > bestFile.lastModified()) {
                best = data
                bestFile = file
            }
        }
        val previous = best ?: return null
        val file = bestFile ?: return null
        val modified = file.lastModified()
        // lastModified returns 0 when the time is unknown, and no gap can be computed from it.
        if (modified <= 0L) return null
        val closed = previous.optBoolean("closed", false)
        val closedAtMs = previous.optLong("ended_at_wall_time_ms", 0L)
        // Example: a closed status with ended_at 1000 and an mtime of 1500 gives alive 1000, while
        // an unclosed one gives 1500.
        val aliveMs = if (closed && closedAtMs > 0L) closedAtMs else modified
        val reason = previous.optString("close_reason", "").ifBlank { null }?.take(64)
        return Interruption(
            previousProcessSessionId = previous.optString("process_session_id"),
            previousClosed = closed,
            previousCloseReason = reason,
            lastAliveWallTimeMs = aliveMs,
            lastAliveBasis = if (closed && closedAtMs > 0L) "closed_at" else "status_file_mtime",
            interruptionGapMs = (nowWallTimeMs - aliveMs).coerceAtLeast(0L),
            previousStatusAgeMs = (nowWallTimeMs - modified).coerceAtLeast(0L)
        )
    }
}
