package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager

/**
 * Adapts the color manager to a () -> Int; each call may return a different color.
 */
private class ReferenceTrackRepositoryNextColor(
	private val receiver: TrackOverlayColorManager
) : () -> Int {
	override fun invoke(): Int = receiver.getNextColor()
}
