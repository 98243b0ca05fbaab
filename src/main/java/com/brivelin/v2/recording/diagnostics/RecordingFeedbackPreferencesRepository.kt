/*
 * Keeps the recording feedback state and the diagnostics on/off setting. rememberBackgroundStart
 * stores a per-recording start time, and consumeBackgroundStart reads it back and removes it.
 * Anomaly and first-detail prompts are stored as boolean keys, so each caller learns whether a
 * prompt is new. setDiagnosticsEnabled writes the settings file first, then mirrors the value into
 * the shared preference and broadcasts the change. The @Synchronized methods share this object's
 * monitor, so their read-check-write sequences do not interleave with one another.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.content.Intent
import android.util.Log
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object RecordingFeedbackPreferencesRepository {
    /**
     * Sent by setDiagnosticsEnabled, with the intent limited to this app's own package.
     */
    const val ACTION_DIAGNOSTICS_CHANGED =
        "com.brivelin.sixfoot.RECORDING_DIAGNOSTICS_CHANGED"

    private const val FEEDBACK_PREFERENCES = "recording-evidence-feedback"
    private const val DETAIL_GUIDANCE_DISABLED = "detail-guidance-disabled"

    /**
     * Anomalies with the same session id, reason and connection id map to one key, so they count
     * as prompted together.
     */
    private fun anomalyKey(anomaly: RecordingBackgroundAnomaly) =
        "anomaly-${anomaly.recordingSessionId}-${anomaly.reason}-${anomaly.connectionId}"

    private fun diagnosticSetting(context: Context): File =
        File(context.filesDir, "recording-diagnostics-setting")

    // The settings file takes precedence; the shared preference is only a fallback.
    @JvmStatic
    fun diagnosticsEnabled(context: Context, legacyDefault: Boolean): Boolean =
        RecordingDiagnosticSettingsStore.read(diagnosticSetting(context))
            ?: EasySharePreference.getPrefInstance(context)
                .getBoolean("recording_diagnostic_evidence_enabled", legacyDefault)

    fun rememberBackgroundStart(context: Context, recordingId: Long, startedAt: Long) {
        // Non-positive ids write nothing, matching consumeBackgroundStart, which returns 0 for
        // them.
        if (recordingId <= 0L) return
        context.getSharedPreferences(FEEDBACK_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putLong("background-since-$recordingId", startedAt)
            .apply()
    }

    fun consumeBackgroundStart(context: Context, recordingId: Long): Long {
        if (recordingId <= 0L) return 0L
        val preferences = context.getSharedPreferences(FEEDBACK_PREFERENCES, Context.MODE_PRIVATE)
        val key = "background-since-$recordingId"
        val startedAt = preferences.getLong(key, 0L)
        // The key is removed synchronously so a second call returns 0. For example, a stored 1000
        // is returned once and then becomes 0. A stored value of 0 or less is left in place.
        if (startedAt > 0L) preferences.edit().remove(key).commit()
        return startedAt
    }

    @Synchronized
    fun markAnomaliesPrompted(
        context: Context,
        anomalies: List<RecordingBackgroundAnomaly>,
    ): List<RecordingBackgroundAnomaly> {
        val preferences = context.getSharedPreferences(FEEDBACK_PREFERENCES, Context.MODE_PRIVATE)
        // Duplicates equal under equals are dropped, and already-flagged anomalies are filtered
        // out. For example, [a, a, b] with a already flagged leaves [b].
        val unprompted = anomalies.distinct().filter { !preferences.getBoolean(anomalyKey(it), false) }
        if (unprompted.isEmpty()) return emptyList()
        val editor = preferences.edit()
        unprompted.forEach { editor.putBoolean(anomalyKey(it), true) }
        // If the commit fails, nothing is reported as newly prompted, so callers do not show a
        // prompt whose flag was not saved.
        return if (editor.commit()) unprompted else emptyList()
    }

    /**
     * The nested call takes the same reentrant monitor, so the lock is held across the whole
     * check-and-mark.
     */
    @Synchronized
    fun markAnomalyPrompted(context: Context, anomaly: RecordingBackgroundAnomaly): Boolean =
        markAnomaliesPrompted(context, listOf(anomaly)).isNotEmpty()

    @Synchronized
    fun markFirstDetailPrompted(context: Context, recordingId: Long): Boolean {
        if (recordingId <= 0L) return false
        val preferences = context.getSharedPreferences(FEEDBACK_PREFERENCES, Context.MODE_PRIVATE)
        // Once disableDetailGuidance has run, this returns false for every recording.
        if (preferences.getBoolean(DETAIL_GUIDANCE_DISABLED, false)) return false
        val key = "first-detail-$recordingId"
        if (preferences.getBoolean(key, false)) return false
        // Returns true only on the first call for this id, and only when the flag was actually
        // written.
        return preferences.edit().putBoolean(key, true).commit()
    }

    @Synchronized
    fun disableDetailGuidance(context: Context) {
        context.getSharedPreferences(FEEDBACK_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(DETAIL_GUIDANCE_DISABLED, true)
            .commit()
    }

    fun setDiagnosticsEnabled(context: Context, enabled: Boolean): Boolean {
        // The file is the value diagnosticsEnabled reads first. If writing it fails, the
        // preference and broadcast are skipped and false is returned.
        if (!RecordingDiagnosticSettingsStore.write(diagnosticSetting(context), enabled)) return false
        EasySharePreference.getEditorInstance(context)
            .putBoolean("recording_diagnostic_evidence_enabled", enabled)
            .apply()
        // By this point the setting is saved, so a failed broadcast is only logged and the method
        // still reports success.
        try {
            context.sendBroadcast(
                Intent(ACTION_DIAGNOSTICS_CHANGED).setPackage(context.packageName)
            )
        } catch (_: RuntimeException) {
            Log.w("RecordingDiagnostics", "setting_notification_failed")
        }
        return true
    }

    fun recordAnomalyPrompt(
        context: Context,
        recordingId: Long,
        startedAt: Long,
        returnedAt: Long,
        anomalies: List<RecordingBackgroundAnomaly>,
    ) {
        // anomalies.last() throws on an empty list. runCatching discards that and any writer
        // failure, so no event is written in that case.
        runCatching {
            // The session id comes from the last anomaly. The enabled flag falls back to true when
            // neither the file nor the preference holds a value.
            val writer = RecordingDiagnosticEventWriter.create(
                context,
                recordingId,
                anomalies.last().recordingSessionId,
                diagnosticsEnabled(context, true),
                registerAsActive = false,
            )
            writer.record(
                "recording_state",
                "background_anomaly_prompt",
                fields = mapOf(
                    "state" to "anomaly_prompt_shown",
                    "background_start_ms" to startedAt,
                    "return_ms" to returnedAt,
                    "anomaly_count" to anomalies.size,
                    "anomalies" to JSONArray(
                        anomalies.map {
                            JSONObject()
                                .put("connection_id", it.connectionId)
                                .put("reason", it.reason)
                        }
                    ),
                )
            )
            writer.close("anomaly_prompt", 1_500L)
        }
    }
}
