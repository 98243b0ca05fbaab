/*
 * Orders track overlay items by sortKey from largest to smallest, since b is compared before a.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

private class ReferenceTrackRepositoryBuildIndexIdComparator : Comparator<TrackOverlayListItem> {
	override fun compare(a: TrackOverlayListItem, b: TrackOverlayListItem): Int {
		return compareValues(b.sortKey, a.sortKey)
	}
}
