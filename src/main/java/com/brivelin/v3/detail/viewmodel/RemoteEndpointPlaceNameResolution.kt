/*
 * Looks up start and end place names for a trip's endpoints and stores them on the view model once
 * the lookups finish. Each lookup runs only when its fetch flag is set. Both lookups start before
 * either is awaited, so they run concurrently in the caller's scope. Results are discarded if
 * names were already resolved, or if the trip, load version or source key changed in the meantime.
 * Otherwise, uninformative names fall back to the given defaults, the endpoint evidence is updated
 * and the view model is notified.
 */
package com.brivelin.v3.detail.viewmodel

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.v3.detail.utils.TripDetailMetaFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private class RemoteEndpointPlaceNameResolution(
    private val fetchStart: Boolean,
    private val fetchEnd: Boolean,
    private val viewModel: TripDetailXViewModel,
    private val tripId: Long,
    private val requestVersion: Long,
    private val sourceKey: String,
    private val fallbackStartName: String,
    private val fallbackEndName: String,
    private val startCoordinate: TripDetailXViewModel.EndpointCoordinate,
    private val endCoordinate: TripDetailXViewModel.EndpointCoordinate,
    private val startNanos: Long
) {
    suspend fun CoroutineScope.resolve() {
        val application = SixfootLibApplication.getInstance()
        val startReverse =
            if (fetchStart) async { StartNameTask(application, startCoordinate).resolve() } else null
        val endReverse =
            if (fetchEnd) async { EndNameTask(application, endCoordinate).resolve() } else null
        val startName = startReverse?.await()
        val endName = endReverse?.await()
        val detail = viewModel.trackDetailState.value
        // Picks the current trip id: detail.id when it is positive, else detail.trip_id when it is
        // positive, else fallbackTripId; for example, id 0 and trip_id 42 give 42.
        val resolvedTripId = when {
            detail != null && detail.id > 0L -> detail.id
            detail != null && detail.trip_id > 0L -> detail.trip_id
            else -> viewModel.fallbackTripId
        }
        if (viewModel.isEndpointNameResolved) {
            return
        }
        // Drop results that belong to an outdated load.
        if (resolvedTripId != tripId || viewModel.loadVersion != requestVersion || viewModel.currentSourceKey != sourceKey) {
            return
        }
        viewModel.endpointNamesTripId = tripId
        val informativeStart = startName?.takeUnless(TripDetailMetaFormatter::isUninformativeName)
        val informativeEnd = endName?.takeUnless(TripDetailMetaFormatter::isUninformativeName)
        // An endpoint that was not fetched has a null name, so it also gets its fallback name
        // here.
        viewModel.startPlaceName = informativeStart ?: fallbackStartName
        viewModel.endPlaceName = informativeEnd ?: fallbackEndName
        // If the evidence is null, it stays null.
        viewModel.endpointEvidence = viewModel.endpointEvidence?.let { evidence ->
            val startResolved = informativeStart != null
            val endResolved = informativeEnd != null
            evidence.copy(
                endpointResolutionStatus = "completed",
                endpointResolutionMode = "per_endpoint",
                endpointResolutionDurationMs = (System.nanoTime() - startNanos) / 1_000_000L,
                startResolutionStatus = if (fetchStart) {
                    if (startResolved) "success" else "not_resolved"
                } else {
                    evidence.startResolutionStatus
                },
                endResolutionStatus = if (fetchEnd) {
                    if (endResolved) "success" else "not_resolved"
                } else {
                    evidence.endResolutionStatus
                },
                startResolutionReason = if (fetchStart) {
                    if (startResolved) "administrative_name_returned" else "no_admin_result_unknown"
                } else {
                    evidence.startResolutionReason
                },
                endResolutionReason = if (fetchEnd) {
                    if (endResolved) "administrative_name_returned" else "no_admin_result_unknown"
                } else {
                    evidence.endResolutionReason
                }
            )
        }
        viewModel.notifyEndpointsResolved()
    }
}
