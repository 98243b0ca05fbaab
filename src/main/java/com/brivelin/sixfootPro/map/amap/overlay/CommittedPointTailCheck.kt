/*
 * A predicate that reports whether a committed render point is already cached at the tail of the
 * overlay, by delegating to isCommittedPointAlreadyCachedAtTail.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.v2.recording.render.RecordingRenderCommittedPoint

private class CommittedPointTailCheck(
    private val overlay: AMapTrackOverlay,
) : (RecordingRenderCommittedPoint) -> Boolean {
    override fun invoke(point: RecordingRenderCommittedPoint): Boolean =
        overlay.isCommittedPointAlreadyCachedAtTail(point)
}
