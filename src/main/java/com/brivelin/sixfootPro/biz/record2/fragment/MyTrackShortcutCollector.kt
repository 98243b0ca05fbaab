/*
 * Stores incoming shortcut counts on the fragment, then calls updateSourceOf so it runs against
 * the new counts.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackShortcutCounts

private suspend fun TrackOverlayListPanelFragment.onMyTrackShortcutCounts(
    counts: MyTrackShortcutCounts
) {
    setShortcutCounts(counts)
    updateSourceOf()
}
