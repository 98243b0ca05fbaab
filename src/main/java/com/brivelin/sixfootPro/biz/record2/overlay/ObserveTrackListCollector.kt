/*
 * Hands each emitted track list to onItems first and then re-renders, so the redraw follows the
 * callback's handling of the new items.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

/**
 * SelectTrackActivity - observeTrackList collector。
 *
 * 将收到的列表交给回调，然后重新渲染当前列表。
 */
internal class ObserveTrackListCollector(
    private val onItems: (List<TrackListBean>) -> Unit,
    private val activity: SelectTrackActivity,
) {

    suspend operator fun invoke(it: List<TrackListBean>) {
        onItems(it)
        activity.renderCurrentList()
    }
}
