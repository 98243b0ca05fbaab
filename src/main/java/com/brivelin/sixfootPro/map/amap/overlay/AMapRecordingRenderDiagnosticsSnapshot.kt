/*
 * Holds counter and timing figures for recording map rendering. These cover history loads and
 * their point counts, async and buffer outcomes, committed batches and reconciliation reloads,
 * plus an optional cohort label.
 */
package com.brivelin.sixfootPro.map.amap.overlay

/**
 * Every field defaults to zero or null, so a default instance stands for a snapshot in which
 * nothing has been recorded.
 */
data class AMapRecordingRenderDiagnosticsSnapshot(
    val historyLoadCount: Long = 0L,
    val historyLoadTotalMs: Long = 0L,
    val historyLoadMaxMs: Long = 0L,
    val historySourcePointCount: Long = 0L,
    val historyDisplayPointCount: Long = 0L,
    val historySampledLoadCount: Long = 0L,
    val historyAsyncLoadCount: Long = 0L,
    val historyAsyncFailureCount: Long = 0L,
    val historyBufferedBatchCount: Long = 0L,
    val historyBufferOverflowCount: Long = 0L,
    val legacyReloadScheduledCount: Long = 0L,
    val committedBatchCount: Long = 0L,
    val committedPointCount: Long = 0L,
    val reconciliationReloadCount: Long = 0L,
    val committedApplyTotalMs: Long = 0L,
    val committedApplyMaxMs: Long = 0L,
    val experimentCohort: String? = null,
)
