/*
 * Records the verdict on one location sample: its action, reason and the quality state to carry
 * forward, with optional measurements.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.SegmentType

data class RecordingLocationQualityDecision(
    val action: RecordingLocationDecisionAction,
    val reason: RecordingLocationDecisionReason,
    val segmentType: SegmentType?,
    val nextState: RecordingLocationQualityState,
    val distanceFromReferenceMeters: Double? = null,
    val derivedSpeedMetersPerSecond: Double? = null,
) {
    init {
        // ACCEPT must come with a segment type and every other action without one, or construction
        // throws.
        require((action == RecordingLocationDecisionAction.ACCEPT) == (segmentType != null)) {
            "accepted decisions require a segment type and rejected decisions must not have one"
        }

        // Null skips the check; a present value must be finite and non-negative.
        distanceFromReferenceMeters?.let {

 require(it.isFinite() && it >= 0.0) }

        derivedSpeedMetersPerSecond?.let {

 require(it.isFinite() && it >= 0.0) }

    }
}
