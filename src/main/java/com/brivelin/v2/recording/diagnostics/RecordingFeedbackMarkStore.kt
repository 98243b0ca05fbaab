/*
 * Saves a user's feedback mark for one recorded trip as a JSON file under that trip's diagnostics
 * directory. markDetailed checks the input, then runs markProtected inside retention protection,
 * and turns any thrown error into a FeedbackOperationException tagged with the attempt's current
 * stage. markProtected reads recent event files and the trip snapshot, records a confirming event,
 * then creates the directory, reserves storage and writes the file under the storage budget lock,
 * in that order. The shared attempt object collects stage changes, observations and whether the
 * mark was saved.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import java.io.File
import java.nio.file.Files
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object RecordingFeedbackMarkStore {
    /**
     * Only these codes are accepted, and the size of this set caps how many issues one mark may
     * carry (six).
     */
    private val ISSUE_CODES = setOf("straight_line", "distance", "ascent", "descent", "other", "endpoint_place")

    /**
     * Each call makes its own attempt, and any Failure becomes null, so callers that need the
     * failure stage or reason must use markDetailed.
     */
    fun mark(context: Context, tripId: Long, issues: List<String>, description: String, recordState: String): RecordingEvidenceMark? =
        markDetailed(context, tripId, issues, description, recordState, RecordingFeedbackAttempt(tripId, "local_recording"))
            .let { (it as? MarkResult.Success)?.mark }

    internal fun markDetailed(
        context: Context,
        tripId: Long,
        issues: List<String>,
        description: String,
        recordState: String,
        attempt: RecordingFeedbackAttempt,
    ): MarkResult {
        // Invalid input fails at the INPUT stage before any file is touched; the 300-character
        // limit is checked before the description is trimmed.
        if (tripId <= 0 || !validIssueSelection(issues) || description.length > 300) return MarkResult.Failure(
            FeedbackOperationException(FeedbackStage.INPUT, FeedbackFailureReason.INVALID_INPUT),
        )
        return runCatching {
            attempt.enter(FeedbackStage.MARK_LOCK)
            val dir = File(context.filesDir, "recording-diagnostics/$tripId")
            RecordingEvidenceRetentionProtection.withProtection(dir) {
                markProtected(context, tripId, issues, description, recordState, attempt)
            }
        }.fold({
            attempt.markSaved = true
            MarkResult.Success(it)
        }) { MarkResult.Failure(it as? FeedbackOperationException ?: FeedbackOperationException(attempt.stage, cause = it)) }
    }

    private fun markProtected(
        context: Context,
        tripId: Long,
        issues: List<String>,
        description: String,
        recordState: String,
        attempt: RecordingFeedbackAttempt,
    ): RecordingEvidenceMark {
        attempt.enter(FeedbackStage.MARK_READ)
        val dir = File(context.filesDir, "recording-diagnostics/$tripId")
        val sessionId = RecordingEvidenceSessionFiles.recordingSessionId(dir, tripId)
        // Only regular, non-symlink files matching the name pattern are read. Files over 8 MiB are
        // skipped, and at most 200 lines per file are parsed. If any of those lines fails to
        // parse, the whole file contributes nothing. When sessionId is null, no event matches,
        // because optString never returns null.
        val events = dir.listFiles { file ->
            file.isFile && file.name.matches(Regex("events-[A-Za-z0-9-]{1,64}-[0-9]+\\.jsonl")) && !Files.isSymbolicLink(file.toPath())
        }.orEmpty().flatMap { file ->
            if (file.length() > 8_388_608L) return@flatMap emptyList<JSONObject>()
            runCatching { file.readLines().take(200).map(::JSONObject) }.getOrDefault(emptyList())
        }.filter { it.optString("recording_session_id") == sessionId }
        // Holds the highest sequence per non-blank process session; for example, events in session
        // "a" with sequences 3 and 7 give a=7.
        val observed = events.groupBy { it.optString("process_session_id") }
            .filterKeys { it.isNotBlank() }
            .mapValues { (_, value) -> value.maxOf { it.optLong("sequence") } }
            .toMutableMap()
        // A failed or missing snapshot is only recorded as an observation; the mark is still
        // written, just without points or stats.
        val snapshot = runCatching { RecordingTripEvidenceSnapshotRepository.read(context, tripId) }
            .onFailure {
                attempt.observe("snapshot_unavailable")
                RecordingFeedbackFailureReporter.warning(context, attempt, it)
            }
            .getOrNull()
        if (snapshot == null) attempt.observe("snapshot_unavailable")
        val now = System.currentTimeMillis()
        var eventSequence: Long? = null
        var eventProcessSessionId: String? = null
        // The feedback_mark event is written only when a recording session id exists.
        sessionId?.let {
            attempt.enter(FeedbackStage.MARK_EVENT)
            val writer = RecordingDiagnosticEventWriter.create(
                context, tripId, it, true, registerAsActive = false,
            )
            eventSequence = writer.record("feedback_mark", "feedback_flow", fields = mapOf("state" to recordState, "issues" to issues.distinct(), "marked_at_ms" to now))
            // The event counts as confirmed only if it is written within 1500 ms. In that case its
            // process session entry in observed is replaced by this event's sequence.
            if (eventSequence != null && writer.awaitWritten(eventSequence, 1500L)) {
                eventProcessSessionId = writer.snapshot().processSessionId
                observed[eventProcessSessionId] = eventSequence
            }
            // The writer is closed whether or not the write was confirmed.
            writer.close("feedback_mark", 1500L)
            if (eventProcessSessionId == null) attempt.observe("event_unconfirmed")
        }
        // firstObservedSequence keeps the sequence even when the write is unconfirmed, but
        // lastObservedSequence is filled only when it was confirmed. Connection ids are the 200
        // newest non-blank render_connection ids, ordered by wall time.
        val mark = RecordingEvidenceMark(
            issues = issues.distinct(),
            description = description.trim(),
            recordState = recordState,
            markedAtMs = now,
            firstObservedSequence = eventSequence,
            processSessionId = eventProcessSessionId,
            lastObservedSequence = if (eventProcessSessionId != null) eventSequence else null,
            observedSequences = observed,
            observedPointIds = snapshot?.points.orEmpty().take(200).map { pointId(it) },
            observedConnectionIds = events
                .filter { it.optString("event_type") == "render_connection" }
                .sortedByDescending { it.optLong("wall_time_ms") }
                .map { it.optString("connection_id") }
                .filter { it.isNotBlank() }
                .take(200),
            frozenPoints = snapshot?.points,
            frozenStats = snapshot?.stats,
        )
        attempt.step(FeedbackStage.MARK_DIRECTORY) { if (!dir.exists() && !dir.mkdirs()) throw IllegalStateException("Unable to create feedback directory") }
        // If the reservation returns a reason, the mark fails at MARK_CAPACITY with that reason
        // and its measurements.
        attempt.step(FeedbackStage.MARK_CAPACITY) {
            val reservation = RecordingEvidenceStorageBudget.reserveFeedbackMetadataResult(requireNotNull(dir.parentFile), dir)
            if (reservation.reason != null) throw FeedbackOperationException(FeedbackStage.MARK_CAPACITY, reservation.reason, reservation.measurements)
        }
        return attempt.step(FeedbackStage.MARK_LOCK) {
            // The lock is taken on the parent directory, which the budget shares across all trips.
            RecordingEvidenceStorageBudget.locked(requireNotNull(dir.parentFile)) {
                attempt.step(FeedbackStage.MARK_WRITE) {
                    val marks = File(dir, "marks")
                    if (!marks.exists() && !marks.mkdirs()) throw IllegalStateException("Unable to create feedback marker directory")
                    // Keep only the nine newest existing marks before adding the new one.
                    marks.listFiles().orEmpty().sortedByDescending { it.lastModified() }.drop(9).forEach { it.delete() }
                    // The random UUID name keeps marks from overwriting each other. Absent values
                    // are stored as JSON null so every key is always present. Frozen points and
                    // stats exist only on the returned object and are not written to the file.
                    File(marks, "mark-${UUID.randomUUID()}.json").writeText(
                        JSONObject().apply {
                            put("schema_version", 1)
                            put("issues", JSONArray(mark.issues))
                            put("description", mark.description)
                            put("record_state", mark.recordState)
                            put("marked_at_ms", mark.markedAtMs)
                            put("first_observed_sequence", mark.firstObservedSequence ?: JSONObject.NULL)
                            put("last_observed_sequence", mark.lastObservedSequence ?: JSONObject.NULL)
                            put("process_session_id", mark.processSessionId ?: JSONObject.NULL)
                            put("observed_sequences", JSONObject(mark.observedSequences))
                            put("observed_point_ids", JSONArray(mark.observedPointIds))
                            put("observed_connection_ids", JSONArray(mark.observedConnectionIds))
                        }.toString(),
                    )
                    mark
                }
            }
        }
    }

    /**
     * For example, a point at 1000 ms, 47.5, 8.2 gives "1000:47.5:8.2".
     */
    private fun pointId(point: RecordingEvidencePoint): String =
        "${point.timeMs}:${point.latitude}:${point.longitude}"

    /**
     * For example, an empty list fails the size check, ["distance","distance"] fails the distinct
     * check, and an unknown code fails the last check.
     */
    internal fun validIssueSelection(issues: List<String>): Boolean =
        issues.size in 1..ISSUE_CODES.size &&
            issues.distinct().size == issues.size &&
            issues.all { it in ISSUE_CODES }

    /**
     * Success carries the saved mark; Failure carries the stage and reason of the error.
     */
    interface MarkResult {
        data class Success(val mark: RecordingEvidenceMark) : MarkResult
        data class Failure(val error: FeedbackOperationException) : MarkResult
    }
}
