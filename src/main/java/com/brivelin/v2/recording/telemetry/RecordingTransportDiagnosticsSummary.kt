package com.brivelin.v2.recording.telemetry

/**
 * One report of the record screen's command transport for a recording session: command client
 * counters, snapshot gate counters, the render experiment assignment and the render history/commit
 * counters. Ms fields are milliseconds, summed or maximum.
 */
data class RecordingTransportDiagnosticsSummary(
    val diagnosticInstanceId: String,
    val sessionId: String,
    val metricsVersion: String,
    val baselineSession: Boolean,
    val submittedCount: Long,
    val sentCount: Long,
    val ackCount: Long,
    val commandTimeoutCount: Long,
    val retryCount: Long,
    val duplicateCommandCount: Long,
    val reconnectCount: Long,
    val sendFailureCount: Long,
    val pendingCommandCount: Long,
    val serviceInstanceChangeCount: Long,
    val snapshotSequenceGapCount: Long,
    val staleSnapshotDropCount: Long,
    val wrongSessionDropCount: Long,
    val protocolRejectCount: Long,
    val experimentState: String,
    val experimentCohort: String,
    val historyLoadCount: Long,
    val historyLoadTotalMs: Long,
    val historyLoadMaxMs: Long,
    val historySourcePointCount: Long,
    val historyDisplayPointCount: Long,
    val historySampledLoadCount: Long,
    val historyAsyncLoadCount: Long,
    val historyAsyncFailureCount: Long,
    val historyBufferedBatchCount: Long,
    val historyBufferOverflowCount: Long,
    val legacyReloadScheduledCount: Long,
    val committedBatchCount: Long,
    val committedPointCount: Long,
    val reconciliationReloadCount: Long,
    val committedApplyTotalMs: Long,
    val committedApplyMaxMs: Long,
    val sinkFailureCount: Long,
)
