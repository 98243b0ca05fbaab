package com.brivelin.sixfootPro.biz.record2

import kotlinx.coroutines.flow.FlowCollector

private class TrackOverlayCollector(
    private val activity: RecordMainActivityV2
) : FlowCollector<TrackOverlayUiState> {

    /**
     * Each state refreshes actions, the panel, the listener and the views in that order, and skips
     * any that are absent.
     */
    override suspend fun emit(value: TrackOverlayUiState) {
        activity.overlayTrackActions?.refresh()
        activity.trackOverlayPanelFragment?.updateTracks(value.tracks, value.selectedTrackIds)
        // The panel listener is lateinit and is only notified once it has been set
        val listener = try {
            activity.trackOverlayPanelListener
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        listener?.onListStateChanged(value.listState)
        activity.refreshTrackOverlayViews()
    }
}
