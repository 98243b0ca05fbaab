/*
 * Finishes an asynchronous history load on the overlay. A result whose generation no longer
 * matches historyLoadGeneration is dropped. A prepared snapshot is applied through
 * finishAsyncHistoryLoad. A preparation or apply failure clears the loading flags, increments
 * historyAsyncFailureCount, records the duration and falls back to the synchronous loadHistory.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.location.Location

import com.ads.base.utils.Trace

private fun AMapTrackOverlay.loadHistoryAsyncBody(
    generation: Long,
    prepared: Result<AMapTrackOverlay.PreparedHistorySnapshot>,
    startedAt: Long,
    trackId: Long?,
    needScale: Boolean,
    needShowArrow: Boolean,
    onFinished: ((Location) -> Unit)?,
) {
    // A newer history load has started since this one was launched.
    if (generation != historyLoadGeneration) return
    // The job handle is cleared only after the generation check, so a stale result never drops the
    // newer load's handle.
    historyLoadJob = null
    if (prepared.isFailure) {
        drawingHistory = false
        asyncHistoryLoading = false
        historyAsyncFailureCount += 1
        recordHistoryLoadDuration(startedAt)
        Trace.d(
            "AMapTrackOverlay",
            "async history load failed",
            prepared.exceptionOrNull() ?: IllegalStateException("unknown async history failure"),
        )
        // Fall back to the synchronous load.
        val restoredLocation = loadHistory(
            trackId = trackId,
            needScale = needScale,
            needShowArrow = needShowArrow,
        )
        // The callback runs only when the synchronous fallback returns a location.
        if (restoredLocation != null) {
            onFinished?.invoke(restoredLocation)
        }
        return
    }

    // A throw from finishAsyncHistoryLoad, including a null trackId failing the !! check, is
    // caught here and takes the synchronous fallback.
    runCatching {
        finishAsyncHistoryLoad(
            trackId = trackId!!,
            generation = generation,
            prepared = prepared.getOrThrow(),
            needScale = needScale,
            needShowArrow = needShowArrow,
            startedAt = startedAt,
            onFinished = onFinished,
        )
    }.onFailure { applyFailure ->
        if (generation == historyLoadGeneration) {
            // This runs only while the load is still current, so a newer load's state is left
            // alone.
            drawingHistory = false
            asyncHistoryLoading = false
            historyAsyncFailureCount += 1
            recordHistoryLoadDuration(startedAt)
            Trace.d("AMapTrackOverlay", "async history apply failed", applyFailure)
            val restoredLocation = loadHistory(
                trackId = trackId,
                needScale = needScale,
                needShowArrow = needShowArrow,
            )
            if (restoredLocation != null && onFinished != null) {
                onFinished.invoke(restoredLocation)
            }
        }
    }
}
