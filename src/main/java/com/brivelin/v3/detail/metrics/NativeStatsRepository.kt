/*
 * Computes the native stats presentation on the injected dispatcher, one call at a time. prepare
 * asks the shared builder for items and then reads the builder's cachedMetrics, so the mutex stops
 * another call from replacing those metrics between the two steps. Cancellation is checked before,
 * during and after the build.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class NativeStatsRepository(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val builder: NativeStatsItemBuilder = NativeStatsItemBuilder()
) {
    /**
     * Guards the builder across the build and the cachedMetrics read, and suspends rather than
     * blocks while another prepare runs.
     */
    private val mutex = Mutex()

    suspend fun prepare(
        state: TripDetailXViewModel.NativeStatsUiState,
        permitEstimatedContent: Boolean,
        key: NativeStatsAnalysisKey,
        perfSession: TrackDetailPerfSession? = null
    ): NativeStatsPresentation = withContext(dispatcher) {
        mutex.withLock {
            // Captured once so the builder's cancellation callback and the finally block test the
            // same job.
            val context = coroutineContext
            context.ensureActive()
            val computeStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            try {
                // A null result from the builder throws IllegalArgumentException instead of
                // producing an empty presentation.
                val items = requireNotNull(
                    builder.buildNativeStatsItems(
                        state = state,
                        isMyTrip = permitEstimatedContent,
                        analysisKey = key,
                        checkCancellation = { context.ensureActive() }
                    )
                )
                context.ensureActive()
                val metrics = requireNotNull(builder.cachedMetrics)
                NativeStatsPresentation(
                    source = state,
                    items = items,
                    metrics = metrics
                )
            } finally {
                // Runs on return or exception once the try is entered, but a cancellation caught
                // by the earlier check skips it.
                TrackDetailPerfTrace.logEvent(
                    session = perfSession,
                    stage = "native_stats_compute",
                    status = "end",
                    startedAtMs = computeStart,
                    fields = mapOf(
                        "points" to (state.effectivePoints()?.data?.size ?: 0),
                        "cancelled" to !context.isActive
                    )
                )
            }
        }
    }
}
