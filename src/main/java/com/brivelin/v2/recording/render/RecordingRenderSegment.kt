/*
 * A rendered segment: a non-negative index, its boundary type, and at least one point.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

data class RecordingRenderSegment(
    val index: Long,
    val boundaryType: SegmentType,
    val points: List<RecordingRenderPoint>,
) {
    init {
        require(index >= 0)
        require(points.isNotEmpty())
        // Sequences must strictly increase, so 3 then 5 passes but 5 then 5 fails.
        points.zipWithNext().forEach { (current, next) ->
            require(next.sequence > current.sequence)
        }
    }
}
