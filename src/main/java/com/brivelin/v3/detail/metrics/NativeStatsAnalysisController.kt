/*
 * Runs native-statistics preparation in a coroutine and publishes the result through a state flow.
 * submit first copies the incoming UI state into a Request and builds its analysis key. It then
 * decides whether to keep the running job, or to cancel it and launch a new one on the supplied
 * scope. submit, reset and the launched coroutine share lastRequest, submitJob and mutableState,
 * and the coroutine uses lastRequest to decide whether its result is still wanted. reset cancels
 * the job, drops every cached copy and publishes null.
 */
package com.brivelin.v3.detail.metrics

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.RemoteTrackDetailFieldSource
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class NativeStatsAnalysisController(
    private val scope: CoroutineScope,
    private val repository: NativeStatsRepository = NativeStatsRepository()
) {
    data class Request(
        val state: TripDetailXViewModel.NativeStatsUiState,
        val isMyTrip: Boolean,
        val key: NativeStatsAnalysisKey,
        val perfSession: TrackDetailPerfSession?
    )

    private val mutableState = MutableStateFlow<NativeStatsPresentation?>(null)
    val presentations: StateFlow<NativeStatsPresentation?> = mutableState
    /**
     * Holds the newest submitted request. The running job compares it with its own request to
     * decide whether to publish, run again or stop.
     */
    private var lastRequest: Request? = null
    private var submitJob: Job? = null
    /**
     * Holds the session and geometry-revision pair that the cached waypoints copy was made for.
     */
    private var lastWindow: Pair<Long, Long>? = null
    private var waypoints: ResponseWayPoints? = null

    fun reset() {
        lastRequest = null
        submitJob?.cancel()
        submitJob = null
        lastWindow = null
        waypoints = null
        mutableState.value = null
    }

    fun submit(
        state: TripDetailXViewModel.NativeStatsUiState,
        isOwnTrip: Boolean,
        sessionId: Long,
        geometryRevision: Long,
        session: TrackDetailPerfSession? = null
    ) {
        // When the input is not ready, or the payload or source is missing, the published result
        // and caches are cleared so stale statistics are not shown.
        if (!state.isReadyForInput || state.trackPayload == null || state.trackingSource == null) {
            reset()
            return
        }

        // Snapshot the waypoints once per session/geometry so analysis works on a stable copy.
        val localTrackKey = sessionId to geometryRevision
        // Waypoints are deep-copied only when the pair changes. For example, (5, 2) followed by
        // (5, 2) reuses the copy, while (5, 3) makes a new one.
        if (lastWindow != localTrackKey) {
            waypoints = state.waypoints?.let {
                ResponseWayPoints().apply {
                    data = it.data?.map { point -> point.copyOf() }?.toMutableList()
                    distanceUnit = it.distanceUnit
                    segmentStartIndices = it.segmentStartIndices?.toMutableList()
                }
            }
            lastWindow = localTrackKey
        }
        // Segment lists and accepted fields get new collections, so the request does not share
        // these containers with the UI state. Other source types pass through unchanged.
        val source = when (val sourceValue = state.trackingSource) {
            is LocalTrackDetailFieldSource -> sourceValue.copy(
                segments = sourceValue.segments?.toMutableList(),
                acceptedSummaryFields = sourceValue.acceptedSummaryFields.toSet(),
            )
            is RemoteTrackDetailFieldSource -> sourceValue.copy(segments = sourceValue.segments?.toMutableList())
            else -> sourceValue
        }
        val requestState = state.copy(
            trackPayload = state.trackPayload.copyTrackDetail(),
            waypoints = waypoints,
            trackingSource = source,
            sharedPoints = state.sharedPoints.map { point -> point.copyFootprint() },
        )
        val request = Request(
            state = requestState,
            isMyTrip = isOwnTrip,
            key = buildAnalysisKey(requestState, sessionId, geometryRevision),
            perfSession = session
        )
        val previous = lastRequest
        lastRequest = request
        // While a job with an equal key is still active, that job will find this newer request
        // through lastRequest, so no restart is needed.
        if (previous?.key == request.key && submitJob?.isActive == true) {
            return
        }
        submitJob?.cancel()
        // The published result is cleared only when the session changes. Within the same session,
        // the old presentation stays visible until a new one replaces it.
        if (previous?.key?.session != sessionId) {
            mutableState.value = null
        }
        submitJob = scope.launch {
            var current = request
            try {
                // Rerun for newer requests with the same key; publish only for the latest one.
                while (true) {
                    val presentation = repository.prepare(
                        current.state,
                        current.isMyTrip,
                        current.key,
                        current.perfSession
                    )
                    // Either reset cleared the request or a different key replaced it, so this
                    // result is dropped unpublished.
                    val latest = lastRequest ?: break
                    if (latest.key != current.key) {
                        break
                    }
                    // This is an identity check: an equal-key request with a different object
                    // means a newer submit happened, so the loop prepares again with that request.
                    if (latest === current) {
                        mutableState.value = presentation
                        break
                    }
                    current = latest
                }
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so the job ends normally. Other failures are only
                // logged, and the previous presentation stays in place.
                throw cancelled
            } catch (exception: Exception) {
                Trace.d("NativeStatsAnalysis", "Unable to prepare native statistics", exception)
            }
        }
    }
}
