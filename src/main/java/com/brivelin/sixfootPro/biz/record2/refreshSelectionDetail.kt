/*
 * Writes loaded detail into the UI state only while the request serial and the selection still
 * match, and always hides the full detail view.
 */
package com.brivelin.sixfootPro.biz.record2

internal fun refreshSelectionDetail(
    model: TrackOverlayViewModel,
    trackId: Long,
    selectedId: Long,
    isLocal: Boolean,
    detail: TrackOverlayDetailUiState?,
) {
    // 仅当选中项仍未变化时才写入，避免旧结果覆盖新选择。
    // Retries until the write lands on the newest state.
    while (true) {
        val current = model.mutableUiState.value
        // Returns without writing when trackId no longer equals requestSerial. For example, a
        // result for serial 4 that arrives after serial 5 has started is dropped.
        if (!matchesSelection(trackId, model.requestSerial, selectedId, isLocal, current)) return
        // A null detail also hides the selection detail, because its visibility is set from detail
        // != null.
        val nextState = current.copy(
            isSelectionDetailVisible = detail != null,
            isDetailVisible = false,
            detail = detail,
        )
        if (model.mutableUiState.compareAndSet(current, nextState)) {
            break
        }
    }
}
