/*
 * Running projection state for one session; the defaults form the empty state, and init rejects
 * inconsistent field combinations.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

data class RecordingRenderProjectionState(
    val sessionId: String? = null,
    val lastSequence: Long = -1,
    val lastPoint: RecordingRenderPoint? = null,
    val currentSegmentIndex: Long = -1,
    val currentSegmentType: SegmentType? = null,
    val acceptedPointCount: Long = 0,
) {
    init {
        // A sessionless state must be fully empty; because lastPoint must be null, the count rule
        // below also forces the count to zero.
        if (sessionId == null) {
            require(lastSequence == -1L)
            require(lastPoint == null)
            require(currentSegmentIndex == -1L)
            require(currentSegmentType == null)
        }
        require(lastSequence >= -1)
        require(currentSegmentIndex >= -1)
        require(acceptedPointCount >= 0)
        // The count is zero exactly when lastPoint and the segment type are null; for example, a
        // count of 3 with a null lastPoint throws.
        require((acceptedPointCount == 0L) == (lastPoint == null))
        require((acceptedPointCount == 0L) == (currentSegmentType == null))
    }
}
