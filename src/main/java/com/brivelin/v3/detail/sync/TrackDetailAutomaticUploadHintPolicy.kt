/*
 * Decides three things for the track detail upload UI: whether to suggest automatic upload from
 * the sync modes and track source, whether an upload state shows the hint, and which of two
 * sources to prefer.
 */
package com.brivelin.v3.detail.sync

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncMode
import com.brivelin.sixfootPro.utils.NormalizedTrackSource

@StabilityInferred(parameters = 1)
object TrackDetailAutomaticUploadHintPolicy {

    fun shouldSuggestAutoUpload(
        trackMode: TrackSyncMode,
        footprintMode: TrackSyncMode,
        normalizedSource: NormalizedTrackSource?,
    ): Boolean {
        val shouldUpgrade = trackMode == TrackSyncMode.MANUAL ||
            footprintMode == TrackSyncMode.MANUAL
        // Suggests auto upload unless a mode is MANUAL and the source is known and NORMAL; for
        // example, MANUAL with NORMAL gives false, and MANUAL with null gives true.
        return !shouldUpgrade || normalizedSource == null || normalizedSource != NormalizedTrackSource.NORMAL
    }

    fun shouldShowUploadHint(
        state: TrackDetailUploadUiState,
        isSuppressed: Boolean = false,
    ): Boolean {
        if (isSuppressed) return false
        // Having no else branch forces every new state to be placed in one branch before this
        // compiles.
        return when (state) {
            TrackDetailUploadUiState.Hidden,
            TrackDetailUploadUiState.IdleDownload,
            is TrackDetailUploadUiState.TrackFailed,
            is TrackDetailUploadUiState.TrackDownloading,
            is TrackDetailUploadUiState.TrackDownloadFailed,
            is TrackDetailUploadUiState.FootprintFailed,
            -> false

            TrackDetailUploadUiState.IdleUpload,
            TrackDetailUploadUiState.IdleSync,
            is TrackDetailUploadUiState.TrackUploading,
            is TrackDetailUploadUiState.FootprintPending,
            is TrackDetailUploadUiState.FootprintUploading,
            is TrackDetailUploadUiState.FootprintPaused,
            -> true
        }
    }

    fun pickPreferredSource(
        startTimeSource: NormalizedTrackSource?,
        recordTimeSource: NormalizedTrackSource?,
    ): NormalizedTrackSource? {
        val candidates = listOf(startTimeSource, recordTimeSource)
        // Takes the first non-null, non-NORMAL source, start time first; otherwise it returns the
        // record time source as is, so (NORMAL, null) gives null.
        return candidates.firstOrNull { it != null && it != NormalizedTrackSource.NORMAL } ?: candidates.last()
    }
}
