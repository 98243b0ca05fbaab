/*
 * Stores the recent-browse count and redraws the list only when the recent tab is showing.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

private class RecentCountObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(count: Int) {
        activity.setRecentCount(count)
        if (activity.tab == SelectTrackTab.RecentBrowse) activity.renderCurrentList()
    }
}
