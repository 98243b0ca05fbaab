/*
 * Copies every field of a RecordingTransportDiagnosticsSummary into one flat JSON object under a
 * fixed snake_case key and returns that object's text. The encoder keeps no state, so one instance
 * can encode any number of summaries. Its output holds exactly the summary's values, with nothing
 * added or derived.
 */
package com.brivelin.v2.recording.telemetry

import org.json.JSONObject

/**
 * Writes a transport diagnostics summary as JSON. Only the keys listed here are written, so a new
 * summary field stays out of the file until it is added.
 */
class AllowListRecordingTransportDiagnosticsEncoder : RecordingTransportDiagnosticsEncoder {
    /**
     * Each put returns the same JSONObject, so the chain fills one object and toString runs last.
     * Every key is the property name in snake_case, and each value keeps its JSON type: the Long
     * counters and the millisecond totals or maxima become numbers, baselineSession becomes a
     * boolean, and the ids, version and experiment fields become strings. Nothing is rounded or
     * converted, so a historyLoadTotalMs of 1500 is written as "history_load_total_ms":1500.
     * Renaming a key here changes the file format for whatever reads it.
     */
    override fun encode(summary: RecordingTransportDiagnosticsSummary): String = JSONObject()
        .put("diagnostic_instance_id", summary.diagnosticInstanceId)
        .put("session_id", summary.sessionId)
        .put("metrics_version", summary.metricsVersion)
        .put("baseline_session", summary.baselineSession)
        .put("submitted_count", summary.submittedCount)
        .put("sent_count", summary.sentCount)
        .put("ack_count", summary.ackCount)
        .put("command_timeout_count", summary.commandTimeoutCount)
        .put("retry_count", summary.retryCount)
        .put("duplicate_command_count", summary.duplicateCommandCount)
        .put("reconnect_count", summary.reconnectCount)
        .put("send_failure_count", summary.sendFailureCount)
        .put("pending_command_count", summary.pendingCommandCount)
        .put("service_instance_change_count", summary.serviceInstanceChangeCount)
        .put("snapshot_sequence_gap_count", summary.snapshotSequenceGapCount)
        .put("stale_snapshot_drop_count", summary.staleSnapshotDropCount)
        .put("wrong_session_drop_count", summary.wrongSessionDropCount)
        .put("protocol_reject_count", summary.protocolRejectCount)
        .put("experiment_state", summary.experimentState)
        .put("experiment_cohort", summary.experimentCohort)
        .put("history_load_count", summary.historyLoadCount)
        .put("history_load_total_ms", summary.historyLoadTotalMs)
        .put("history_load_max_ms", summary.historyLoadMaxMs)
        .put("history_source_point_count", summary.historySourcePointCount)
        .put("history_display_point_count", summary.historyDisplayPointCount)
        .put("history_sampled_load_count", summary.historySampledLoadCount)
        .put("history_async_load_count", summary.historyAsyncLoadCount)
        .put("history_async_failure_count", summary.historyAsyncFailureCount)
        .put("history_buffered_batch_count", summary.historyBufferedBatchCount)
        .put("history_buffer_overflow_count", summary.historyBufferOverflowCount)
        .put("legacy_reload_scheduled_count", summary.legacyReloadScheduledCount)
        .put("committed_batch_count", summary.committedBatchCount)
        .put("committed_point_count", summary.committedPointCount)
        .put("reconciliation_reload_count", summary.reconciliationReloadCount)
        .put("committed_apply_total_ms", summary.committedApplyTotalMs)
        .put("committed_apply_max_ms", summary.committedApplyMaxMs)
        .put("sink_failure_count", summary.sinkFailureCount)
        .toString()
}
