/*
 * Applies each poster state to the fragment and times it, then starts a capture once drawn when
 * geometry is prepared with no snapshot, error or map failure.
 */
package com.brivelin.v3.share.track

import kotlinx.coroutines.flow.FlowCollector

internal class PosterStateCollector(
    private val fragment: ShareTrackBottomSheetFragment
) : FlowCollector<SharePosterUiState> {
    override suspend fun emit(value: SharePosterUiState) {
        if (!fragment.isAlive()) return
        // States emitted while exporting are skipped.
        if (fragment.isExporting) return
        val t = System.nanoTime()
        fragment.onPosterStateChanged(value)
        fragment.recordStageFromTask("stateApply", t)
        if (fragment.isDrawn && value.preparedGeometry != null && value.snapshot == null && value.error == null && !value.mapCaptureFailed) {
            val tc = System.nanoTime()
            fragment.captureSelectedPoster()
            fragment.recordStageFromTask("captureStart", tc)
        }
    }
}
