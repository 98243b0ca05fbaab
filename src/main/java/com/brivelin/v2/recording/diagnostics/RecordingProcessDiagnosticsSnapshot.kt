/*
 * Holds the result of one diagnostics capture and turns it into JSON with schema version 1.
 * bytes() gives the UTF-8 form, and logLine() wraps the same object as the metadata of a single
 * event line.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONArray
import org.json.JSONObject

class RecordingProcessDiagnosticsSnapshot(
    val capturedAtMs: Long,
    val androidSdk: Int,
    val queryStatus: String,
    val queryReason: String?,
    val exits: List<ProcessExitEvidence>,
    val crashes: List<JSONObject>,
    val lowMemoryKillReportSupported: Boolean?,
    val unreadableRecordCount: Int,
    val persistenceFailureCount: Int,
) {
    /**
     * Null reason and null support flag become JSONObject.NULL, so every key is always present.
     * The last three fields are constants, not values derived from the snapshot.
     */
    fun toJson(): JSONObject =
        JSONObject()
            .put("schema_version", 1)
            .put("captured_at_ms", capturedAtMs)
            .put("android_sdk", androidSdk)
            .put("system_query_status", queryStatus)
            .put("system_query_reason", queryReason ?: JSONObject.NULL)
            .put("low_memory_kill_report_supported", lowMemoryKillReportSupported ?: JSONObject.NULL)
            .put("unreadable_record_count", unreadableRecordCount)
            .put("persistence_failure_count", persistenceFailureCount)
            .put("system_exits", JSONArray(exits.map(ProcessExitEvidence::toJson)))
            .put("uncaught_exceptions", JSONArray(crashes))
            .put("scope", "own_application_processes")
            .put("trace_status", "not_collected")
            .put("root_cause_verified", false)

    /**
     * The JSON is rebuilt on each call, so bytes() and logLine() cost a full serialization each
     * time.
     */
    fun bytes(): ByteArray = toJson().toString().toByteArray(Charsets.UTF_8)

    /**
     * timestamp repeats capturedAtMs so the line can be sorted without reading metadata.
     */
    fun logLine(): String =
        JSONObject()
            .put("event", "recording_process_diagnostics")
            .put("timestamp", capturedAtMs)
            .put("metadata", toJson())
            .toString()

    companion object {
        const val FILE_NAME: String = "recording_process_diagnostics.json"
    }
}
