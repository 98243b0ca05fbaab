/*
 * Holds one recorded process exit and round-trips it through JSON. toJson writes each field under
 * a snake_case key, adds a derived reason name, and writes JSON null for absent optional fields.
 * fromJson reads the same keys back, hands the optional values to sessionId and
 * RecordingExitDescriptionParser helpers, and ignores reason_name.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject

data class ProcessExitEvidence(
    val timestampMs: Long,
    val pid: Int,
    val processName: String,
    val reason: Int,
    val status: Int,
    val importance: Int,
    val pssKb: Long,
    val rssKb: Long,
    val processInstanceId: String? = null,
    val evidenceSessionId: String? = null,
    val initiatorPackage: String? = null,
    val initiatorUid: Int? = null,
    val exitCategory: String? = null,
) {
    /**
     * Importance, memory sizes and the optional fields are left out, so records that differ only
     * in those share a key; for example, name "app", pid 12, timestamp 500, reason 3 and status 0
     * give "app:12:500:3:0".
     */
    val key: String get() = "$processName:$pid:$timestampMs:$reason:$status"
    fun toJson(): JSONObject = JSONObject().apply {
        put("timestamp_ms", timestampMs)
        put("pid", pid)
        put("process_name", processName)
        put("reason_code", reason)
        put("reason_name", reasonName(reason))
        put("status", status)
        put("importance", importance)
        put("pss_kb", pssKb)
        put("rss_kb", rssKb)
        put("process_instance_id", processInstanceId ?: JSONObject.NULL)
        put("evidence_process_session_id", evidenceSessionId ?: JSONObject.NULL)
        put("initiator_package", initiatorPackage ?: JSONObject.NULL)
        put("initiator_uid", initiatorUid ?: JSONObject.NULL)
        put("exit_category", exitCategory ?: JSONObject.NULL)
    }
    companion object {
        private val reasons = listOf("UNKNOWN", "EXIT_SELF", "SIGNALED", "LOW_MEMORY", "CRASH", "CRASH_NATIVE", "ANR", "INITIALIZATION_FAILURE", "PERMISSION_CHANGE", "EXCESSIVE_RESOURCE_USAGE", "USER_REQUESTED", "USER_STOPPED", "DEPENDENCY_DIED", "OTHER", "FREEZER", "PACKAGE_STATE_CHANGE", "PACKAGE_UPDATED")
        /**
         * The code is used as a list index: 3 gives "LOW_MEMORY", 16 gives "PACKAGE_UPDATED", and
         * negative codes or codes of 17 and above give "UNRECOGNIZED".
         */
        fun reasonName(code: Int) = reasons.getOrNull(code) ?: "UNRECOGNIZED"
        /**
         * Required keys are read with get methods, which throw JSONException when a key is missing
         * or of the wrong type. Optional keys use opt, so the helpers receive either null or the
         * raw stored value, which includes JSONObject.NULL as written by toJson.
         */
        fun fromJson(json: JSONObject) = ProcessExitEvidence(
            json.getLong("timestamp_ms"),
            json.getInt("pid"),
            json.getString("process_name").take(200),
            json.getInt("reason_code"),
            json.getInt("status"),
            json.getInt("importance"),
            json.getLong("pss_kb"),
            json.getLong("rss_kb"),
            sessionId(json.opt("process_instance_id")),
            sessionId(json.opt("evidence_process_session_id")),
            RecordingExitDescriptionParser.packageOrNull(json.opt("initiator_package")),
            RecordingExitDescriptionParser.uidOrNull(json.opt("initiator_uid")),
            RecordingExitDescriptionParser.categoryOrNull(json.opt("exit_category")),
        )
    }
}
