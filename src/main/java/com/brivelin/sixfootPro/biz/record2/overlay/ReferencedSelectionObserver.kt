package com.brivelin.sixfootPro.biz.record2.overlay

private class ReferencedSelectionObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(state: ReferencedTrackSelectionState) {
        activity.setPreselectedKeys(state.keys)
        if (state.isIdle) {
            // Once the state is idle, tracks already in the referenced set leave the selection,
            // matched by the trackId and local-flag pair.
            activity.selectedTracks.keys.removeAll { isSelected(state, it) }
        }
        activity.onSelectionChanged()
        activity.renderCurrentList()
    }

    private fun isSelected(state: ReferencedTrackSelectionState, key: SelectTrackKey): Boolean {
        return (key.trackId to key.isLocal) in state.keys
    }
}
