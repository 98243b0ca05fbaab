/*
 * Orders overlay items newest first, comparing b's time before a's time.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

private class ReferenceTrackRepositoryBuildIndexTimeComparator : Comparator<TrackOverlayListItem> {
	override fun compare(a: TrackOverlayListItem, b: TrackOverlayListItem): Int {
		// Non-local times are multiplied by 1000 first, e.g. local 5000 versus non-local 6 (6000)
		// puts the non-local item first.
		val timeA = a.time.let { if (!a.isLocal) it * 1000 else it }
		val timeB = b.time.let { if (!b.isLocal) it * 1000 else it }
		return compareValues(timeB, timeA)
	}
}
