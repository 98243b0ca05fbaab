/*
 * Passes a collected track list to the given callback first, then refreshes the navigation list so
 * the refresh sees the updated data.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private suspend fun TrackOverlayListPanelFragment.onTrackListCollected(
    callback: (List<com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean>) -> Unit,
    list: List<com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean>
) {
    callback(list)
    refreshNavigationListOf()
}
