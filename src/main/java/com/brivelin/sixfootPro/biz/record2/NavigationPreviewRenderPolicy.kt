/*
 * Turns a track's points and per-point flags into a render plan by cutting the points into flagged
 * segments. For reverse travel, the point list, each segment's points and the segment order are
 * all flipped, so the start marker lands on the original last point.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.map.amap.ReferenceTrackStyle

object NavigationPreviewRenderPolicy {
    internal fun <T> buildPlan(
        points: List<T>,
        flags: List<Double>,
        isReverse: Boolean,
        showKilometerMarkers: Boolean,
    ): NavigationPreviewRenderPlan<T> {
        // Each range from segmentRanges becomes a subList view over points, so the segments share
        // the caller's list.
        val isolatedSegments = ReferenceTrackStyle.segmentRanges(points.size, flags).map { range ->
            NavigationPreviewSegment(points.subList(range.fromIndex, range.untilIndex), range.flag)
        }
        if (!isReverse) {
            return NavigationPreviewRenderPlan(
                points = points,
                segments = isolatedSegments,
                startPoint = points.firstOrNull(),
                endPoint = points.lastOrNull(),
                showKilometerMarkers = showKilometerMarkers,
            )
        }
        val reversedPoints = points.asReversed()
        // Both levels are reversed: segments over points 0..2 and 3..4 become [4,3] and then
        // [2,1,0], so drawing order follows the reversed route.
        val reversedSegments = isolatedSegments.map { segment ->
            NavigationPreviewSegment(segment.points.asReversed(), segment.flag)
        }.asReversed()
        return NavigationPreviewRenderPlan(
            points = reversedPoints,
            segments = reversedSegments,
            startPoint = reversedPoints.firstOrNull(),
            endPoint = reversedPoints.lastOrNull(),
            showKilometerMarkers = showKilometerMarkers,
        )
    }
}
