/*
 * Describes one process instance and converts it to a JSON object with snake_case keys, including
 * the process_instance_id that the evidence store uses to build crash file keys.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject

data class RecordingProcessIdentity(
    val processName: String,
    val pid: Int,
    val instanceId: String,
    val startedAtMs: Long,
    val startedAtElapsedMs: Long,
    val appVersion: String,
    val appVersionCode: Long,
    val evidenceSessionId: String? = null,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("process_name", processName)
        put("pid", pid)
        put("process_instance_id", instanceId)
        put("process_started_at_ms", startedAtMs)
        put("process_started_at_elapsed_ms", startedAtElapsedMs)
        put("app_version", appVersion)
        put("app_version_code", appVersionCode)
        // A missing session id is written as JSONObject.NULL, so the key is present in every
        // object.
        put("evidence_process_session_id", evidenceSessionId ?: JSONObject.NULL)
    }
}
