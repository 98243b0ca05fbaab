/*
 * Stores the shortcut counts, refreshes the tab counts, then tells the activity the counts
 * changed.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

private class ShortcutCountsObserver(
    private val activity: SelectTrackActivity
) {
    fun operator(counts: MyTrackShortcutCounts) {
        activity.setShortcutCounts(counts)
        activity.refreshTabCounts()
        activity.onCountsChanged()
    }
}
