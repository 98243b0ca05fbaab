/*
 * Turns a legacy/candidate snapshot pair for the same session and sequence into a diff of
 * distance, gap and elevation figures. Bad input fails with IllegalArgumentException.
 * DefaultRecordingShadowSession counts that exception as an integrity violation rather than an
 * engine error.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.SegmentType

/**
 * The ratio is reported only when legacy distance reaches this floor, so tiny denominators do not
 * inflate it.
 */
class DefaultRecordingShadowComparator(
    private val minimumRatioDenominatorMeters: Double = 1.0,
) : RecordingShadowComparator {
    init {
        // Zero is allowed; the ratio then still requires a strictly positive legacy distance.
        require(minimumRatioDenominatorMeters >= 0.0)
    }

    override fun compare(pair: RecordingSnapshotPair): RecordingSnapshotDiff {
        require(pair.legacy.sessionId == pair.candidate.sessionId) { "session mismatch" }
        require(pair.legacy.sequence == pair.candidate.sequence) { "sequence mismatch" }
        // NaN, infinite or negative distances are rejected on both sides before any arithmetic.
        require(pair.legacy.distanceMeters.isFinite() && pair.legacy.distanceMeters >= 0.0) {
            "invalid legacy distance"
        }
        require(pair.candidate.metrics.distanceMeters.isFinite() && pair.candidate.metrics.distanceMeters >= 0.0) {
            "invalid candidate distance"
        }
        require(pair.legacy.elevationGainMeters.isFinite() && pair.legacy.elevationGainMeters >= 0.0)
        require(pair.legacy.elevationLossMeters.isFinite() && pair.legacy.elevationLossMeters >= 0.0)
        // Positive when the candidate measured farther than legacy.
        val distanceDelta = pair.candidate.metrics.distanceMeters - pair.legacy.distanceMeters
        // With legacy 200 m and candidate 210 m, the ratio is 10 / 200 = 0.05. A legacy distance
        // of 0.5 m under the default floor of 1.0 gives a null ratio. The gap contribution is
        // non-zero only when the last segment is not NORMAL.
        return RecordingSnapshotDiff(
            sessionId = pair.legacy.sessionId,
            sequence = pair.legacy.sequence,
            legacyDistanceMeters = pair.legacy.distanceMeters,
            candidateDistanceMeters = pair.candidate.metrics.distanceMeters,
            candidateMinusLegacyMeters = distanceDelta,
            candidateMinusLegacyRatio =
                pair.legacy.distanceMeters
                    .takeIf { it >= minimumRatioDenominatorMeters && it > 0.0 }
                    ?.let { distanceDelta / it },
            excludedGapMeters = pair.candidate.metrics.excludedGapMeters,
            gapContributionMeters = pair.candidate.lastSegmentContribution
                ?.takeIf { it.type != SegmentType.NORMAL }
                ?.contributedDistanceMeters
                ?: 0.0,
            legacyElevationGainMeters = pair.legacy.elevationGainMeters,
            candidateElevationGainMeters = pair.candidate.metrics.elevationGainMeters,
            elevationGainDeltaMeters =
                pair.candidate.metrics.elevationGainMeters - pair.legacy.elevationGainMeters,
            legacyElevationLossMeters = pair.legacy.elevationLossMeters,
            candidateElevationLossMeters = pair.candidate.metrics.elevationLossMeters,
            elevationLossDeltaMeters =
                pair.candidate.metrics.elevationLossMeters - pair.legacy.elevationLossMeters,
        )
    }
}
