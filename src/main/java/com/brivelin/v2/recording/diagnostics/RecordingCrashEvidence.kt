/*
 * Turns an uncaught throwable into a bounded JSON record, and rebuilds such records from JSON
 * under the same bounds. capture walks the cause chain for up to MAX_CAUSES entries, stops on a
 * repeated throwable, and spends one shared budget of MAX_FRAMES frames across all causes, cutting
 * strings to fixed lengths. Both methods add the same fields to the process identity JSON, so a
 * sanitized record has the same shape as a captured one.
 */
package com.brivelin.v2.recording.diagnostics

import java.util.Collections
import java.util.IdentityHashMap
import org.json.JSONArray
import org.json.JSONObject

object RecordingCrashEvidence {
    private const val CAPTURE_KIND = "uncaught_exception_structural_stack"
    private const val MAX_FRAMES = 24
    private const val MAX_CAUSES = 4

    fun capture(
        identity: RecordingProcessIdentity,
        error: Throwable,
        threadId: Long,
        timestampMs: Long
    ): JSONObject {
        val causes = JSONArray()
        var cause: Throwable? = error
        // An identity-based set stops the walk when a cause chain loops back to an earlier
        // throwable, even if equals is overridden.
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        // The frame budget is shared across the whole cause chain.
        var frameBudget = MAX_FRAMES
        while (cause != null && causes.length() < MAX_CAUSES && seen.add(cause)) {
            val frames = JSONArray()
            // Example: 20 frames in the top exception leave a budget of 4, so its cause keeps at
            // most 4 frames and any later cause is added with an empty frames array.
            for (frame in cause.stackTrace.take(frameBudget)) {
                frames.put(JSONObject()
                    .put("class", frame.className.take(120))
                    .put("method", frame.methodName.take(120))
                    .put("line", frame.lineNumber))
                frameBudget--
            }
            causes.put(JSONObject()
                .put("exception_class", cause.javaClass.name.take(160))
                .put("frames", frames))
            cause = cause.cause
        }
        return identity.toJson().apply {
            put("timestamp_ms", timestampMs)
            put("thread_id", threadId)
            put("causes", causes)
            put("capture_kind", CAPTURE_KIND)
        }
    }

    fun sanitize(json: JSONObject): JSONObject {
        // The getters throw JSONException on missing or mistyped keys, and requireNotNull throws
        // when sessionId gives null for process_instance_id.
        val identity = RecordingProcessIdentity(
            processName = json.getString("process_name").take(200),
            pid = json.getInt("pid"),
            instanceId = requireNotNull(sessionId(json.opt("process_instance_id"))),
            startedAtMs = json.getLong("process_started_at_ms"),
            startedAtElapsedMs = json.getLong("process_started_at_elapsed_ms"),
            appVersion = json.getString("app_version").take(64),
            appVersionCode = json.getLong("app_version_code"),
            evidenceSessionId = sessionId(json.opt("evidence_process_session_id"))
        )
        val causes = JSONArray()
        val rows = json.getJSONArray("causes")
        var frameBudget = MAX_FRAMES
        // Causes past MAX_CAUSES are dropped; no cycle check is needed because the input is a flat
        // array.
        for (i in 0 until minOf(MAX_CAUSES, rows.length())) {
            val row = rows.getJSONObject(i)
            val sanitizedFrames = JSONArray()
            val frames = row.getJSONArray("frames")
            // The frame budget is shared across causes here as in capture, so an oversized input
            // is cut to the same limits.
            for (j in 0 until minOf(frameBudget, frames.length())) {
                val frame = frames.getJSONObject(j)
                sanitizedFrames.put(JSONObject()
                    .put("class", frame.getString("class").take(120))
                    .put("method", frame.getString("method").take(120))
                    .put("line", frame.getInt("line")))
                frameBudget--
            }
            causes.put(JSONObject()
                .put("exception_class", row.getString("exception_class").take(160))
                .put("frames", sanitizedFrames))
        }
        return identity.toJson().apply {
            put("timestamp_ms", json.getLong("timestamp_ms"))
            put("thread_id", json.getLong("thread_id"))
            put("causes", causes)
            put("capture_kind", CAPTURE_KIND)
        }
    }
}
