/*
 * Checks whether an asynchronous result still belongs to the selection that is currently shown.
 */
@file:JvmName("TrackOverlayViewModelKt")

package com.brivelin.sixfootPro.biz.record2

/**
 * All four checks must hold. For example, a trackId of 4 checked against an expected 5 fails even
 * when the same track is still selected and its detail is visible.
 */
fun matchesSelection(
    trackId: Long,
    expectedTrackId: Long,
    selectedId: Long,
    isLocal: Boolean,
    state: TrackOverlayUiState,
): Boolean {
    // 序号一致、详情可见且选中项与来源都未变化时才算匹配。
    return trackId == expectedTrackId &&
        state.isSelectionDetailVisible &&
        state.selectedTrackId == selectedId &&
        state.selectedTrackIsLocal == isLocal
}
