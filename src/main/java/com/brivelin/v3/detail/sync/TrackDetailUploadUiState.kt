/*
 * Closed set of states for the track detail upload control. It covers hidden, three idle variants,
 * and progress or failure for track download, track upload and footprint upload, so a when over it
 * must handle each case.
 */
package com.brivelin.v3.detail.sync

sealed interface TrackDetailUploadUiState {
    data object Hidden : TrackDetailUploadUiState
    data object IdleSync : TrackDetailUploadUiState
    data object IdleUpload : TrackDetailUploadUiState
    data object IdleDownload : TrackDetailUploadUiState
    data class TrackDownloading(val percent: Int) : TrackDetailUploadUiState
    data class TrackDownloadFailed(val message: String?) : TrackDetailUploadUiState
    data class TrackUploading(val percent: Int) : TrackDetailUploadUiState
    data class TrackFailed(val message: String?) : TrackDetailUploadUiState
    data class FootprintPending(val count: Int) : TrackDetailUploadUiState
    /**
     * canPause and showPauseAction default to true. FootprintPaused keeps the same counters, so
     * progress stays visible while paused.
     */
    data class FootprintUploading(
        val current: Int,
        val total: Int,
        val percent: Int,
        val canPause: Boolean = true,
        val showPauseAction: Boolean = true
    ) : TrackDetailUploadUiState
    data class FootprintPaused(
        val current: Int,
        val total: Int,
        val percent: Int
    ) : TrackDetailUploadUiState
    data class FootprintFailed(val message: String?) : TrackDetailUploadUiState
}
