/*
 * Encodes and decodes the process state summary. It uses one-letter keys and a 128-byte cap.
 * parseProcessStateSummary returns the pair (process instance id, recording session id). Either id
 * is null when missing or invalid.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject

private const val STATE_KEY = "k"
private const val STATE_VERSION_KEY = "v"
private const val PROCESS_SESSION_KEY = "p"
private const val RECORDING_SESSION_KEY = "s"
private const val STATE_TYPE = "sf_rec"
/**
 * The same cap is enforced when writing and when reading.
 */
private const val MAX_SUMMARY_BYTES = 128

internal fun processStateSummary(
    instanceId: String,
    recordingSessionId: String?,
): ByteArray {
    val summary =
        JSONObject()
            .put(STATE_KEY, STATE_TYPE)
            .put(STATE_VERSION_KEY, 1)
            .put(PROCESS_SESSION_KEY, instanceId)
            .apply { recordingSessionId?.let { put(RECORDING_SESSION_KEY, it) } }
            .toString()
    val bytes = summary.toByteArray(Charsets.UTF_8)
    // With a 36-character UUID, the JSON without a session id is 63 bytes. A session id adds its
    // length plus 7 bytes, so ids longer than 58 characters make this throw.
    require(bytes.size <= MAX_SUMMARY_BYTES)
    return bytes
}

internal fun parseProcessStateSummary(bytes: ByteArray?): Pair<String?, String?> {
    // Null or oversized input gives (null, null) without parsing.
    if (bytes == null || bytes.size > MAX_SUMMARY_BYTES) return null to null
    return runCatching {
        val object_ = JSONObject(String(bytes, Charsets.UTF_8))
        // A missing key makes optString return "" and optInt return 0, so a foreign or
        // different-version summary fails this check.
        if (object_.optString(STATE_KEY) == STATE_TYPE &&
            object_.optInt(STATE_VERSION_KEY) == 1
        ) {
            // Each id is validated separately, so one can be null while the other is present.
            sessionId(object_.opt(PROCESS_SESSION_KEY)) to
                sessionId(object_.opt(RECORDING_SESSION_KEY))
        } else {
            null to null
        }
    }.getOrDefault(null to null)
}

/**
 * Non-strings, empty strings and anything over 64 characters or outside letters, digits and
 * hyphens give null.
 */
internal fun sessionId(value: Any?): String? =
    (value as? String)?.takeIf { it.matches(Regex("[A-Za-z0-9-]{1,64}")) }
