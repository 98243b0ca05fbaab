/*
 * Immutable snapshot of a cover edit; toIdentity pairs the edited track with its generation, and
 * hasAnySource reports whether a picked path, URI or prepared candidate exists.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackCoverSelectionUiState(
    val editingTrackId: Long = 0L,
    val generation: Long = 0L,
    val pickerPending: Boolean = false,
    val sourcePath: String? = null,
    val sourceUri: String? = null,
    val candidatePath: String? = null,
    val stagedPath: String? = null,
    val isSaving: Boolean = false,
    val error: String? = null,
) {
    fun toIdentity(): TrackCoverSelectionIdentity =
        TrackCoverSelectionIdentity(editingTrackId, generation)

    fun hasAnySource(): Boolean =
        sourcePath != null || sourceUri != null || candidatePath != null
}
