/*
 * Pairs the selected track's id with its local flag, so data-class equality compares an overlay's
 * selection as one value.
 */
package com.brivelin.sixfootPro.biz.record2

internal data class SelectionTrackDetailPresentationKey(
    val trackId: Long?,
    val isLocal: Boolean?
)

internal fun TrackOverlayUiState.toPresentationKey(): SelectionTrackDetailPresentationKey {
    return SelectionTrackDetailPresentationKey(selectedTrackId, selectedTrackIsLocal)
}
