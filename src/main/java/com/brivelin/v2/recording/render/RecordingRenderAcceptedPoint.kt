/*
 * Pairs a recording point with its session, sequence and connection type.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.SegmentType

data class RecordingRenderAcceptedPoint(
    val sessionId: String,
    val sequence: Long,
    val point: RecordingPoint,
    val connectionType: SegmentType,
) {
    /**
     * Throws IllegalArgumentException for a blank session id or a negative sequence; zero is
     * allowed.
     */
    init {
        require(sessionId.isNotBlank())
        require(sequence >= 0)
    }
}
