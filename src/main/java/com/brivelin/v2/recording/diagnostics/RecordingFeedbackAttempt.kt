/*
 * Records one feedback attempt as a capped list of timed stage events and turns it into a JSON
 * report with environment and failure details. Callers advance stages through enter or step, which
 * log "start" and, on success, "success" events. Report reads the current stage, flags,
 * environment and events at call time.
 */
package com.brivelin.v2.recording.diagnostics

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** One feedback attempt; report() serializes it as JSON. */
class RecordingFeedbackAttempt(
    val trackId: Long,
    val scope: String,
) {
    val id = UUID.randomUUID().toString()
    private val startedNs = System.nanoTime()
    private val startedAtMs = System.currentTimeMillis()
    val environment = LinkedHashMap<String, Any?>()
    /**
     * Holds at most 24 events in order, oldest first; observe drops the oldest before adding once
     * full.
     */
    private val events = ArrayDeque<JSONObject>()
    var stage: FeedbackStage = FeedbackStage.INPUT
        private set
    var markSaved: Boolean = false
    /**
     * Nullable; a null value is written to the report as JSON null.
     */
    var zipGenerated: Boolean? = false

    fun enter(next: FeedbackStage) {
        stage = next
        observe("start")
    }

    fun observe(
        status: String,
        eventStage: FeedbackStage = stage,
    ) {
        // Keep only the most recent 24 stage events.
        if (events.size >= 24) events.removeFirst()
        // With 24 events held, the 25th call removes event 1 first, leaving events 2 to 25.
        events.addLast(
            JSONObject()
                .put("stage", eventStage.name)
                .put("status", status)
                .put("elapsed_ms", (System.nanoTime() - startedNs) / 1_000_000),
        )
    }

    fun <T> step(
        next: FeedbackStage,
        block: () -> T,
    ): T {
        enter(next)
        return try {
            block().also { observe("success", next) }
        } catch (error: Throwable) {
            // An existing FeedbackOperationException is rethrown unchanged, so a nested step keeps
            // its inner stage; any other error is wrapped with this step's stage. No failure event
            // is logged here.
            throw (error as? FeedbackOperationException)
                ?: FeedbackOperationException(next, cause = error)
        }
    }

    fun report(
        status: String,
        failure: FeedbackFailure? = null,
    ): JSONObject =
        JSONObject().apply {
            put("schema_version", 1)
            put("attempt_id", id)
            put("started_at_ms", startedAtMs)
            put("reported_at_ms", System.currentTimeMillis())
            // Integer division truncates, so 2_500_000 ns gives 2 ms.
            put("elapsed_ms", (System.nanoTime() - startedNs) / 1_000_000)
            put("track_id", trackId)
            put("scope", scope)
            put("status", status)
            // A failure's stage takes precedence over the current stage.
            put("stage", (failure?.stage ?: stage).name)
            put("mark_saved", markSaved)
            put("zip_generated", zipGenerated ?: JSONObject.NULL)
            // Only allowlisted environment keys are reported.
            put("environment", JSONObject(environment.filterKeys { it in ENVIRONMENT_KEYS }))
            put("stages", JSONArray(events.toList()))
            if (failure != null) {
                put("error_code", failure.reason.code)
                put("reason", failure.reason.name)
                put("exception_types", JSONArray(failure.exceptionTypes))
                put("errno", failure.errno ?: JSONObject.NULL)
                put("measurements", JSONObject(failure.measurements))
            }
        }

    private companion object {
        // Closed allowlist of environment keys included in reports.
        val ENVIRONMENT_KEYS =
            setOf(
                "app_version",
                "version_code",
                "build_type",
                "flavor",
                "device_model",
                "android_sdk",
                "apk_entries_sha256",
                "files_available_bytes",
                "cache_available_bytes",
                "archive_bytes",
                "evidence_status",
                "marker_persistence_required",
            )
    }
}
