package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

/**
 * One line spanning two render points.
 *
 * [contributesToRecordedDistance] is true only for [SegmentType.NORMAL] connections.
 */
data class RecordingRenderConnection(
    val from: RecordingRenderPoint,
    val to: RecordingRenderPoint,
    val type: SegmentType
) {
    init {
        // Equal sequences throw, so a connection never joins a point to itself.
        require(to.sequence > from.sequence)
    }

    /**
     * Recomputed from type on each read.
     */
    val contributesToRecordedDistance: Boolean
        get() = type == SegmentType.NORMAL
}
