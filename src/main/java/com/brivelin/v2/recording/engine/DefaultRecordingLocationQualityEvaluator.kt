/*
 * Each call is a pure step: it takes the current state and returns a decision carrying the next
 * state, which the caller must pass into the following call. Checks run in a fixed order (sample
 * fields, first point, time order, distance, long gap, minimum interval, minimum distance, speed),
 * and the first one that applies decides. Every acceptance resets the state to just the new
 * sample, which also drops any held reanchor candidate.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy

/**
 * Decides whether one location sample is kept. A sample must be well formed, carry an accuracy no
 * worse than the policy limit and name its source. Against the last accepted sample it must be
 * later, not sooner than the minimum interval and not closer than the minimum distance. After a
 * gap longer than the boundary interval it starts a no-signal segment. A sample reached faster
 * than the policy's derived speed allows is held as a reanchor candidate: the next sample either
 * fits the last accepted one again (the jump was noise) or confirms the new position, which is
 * then accepted as a recovery boundary. Rejections leave the state as it was, except the held
 * candidate.
 */
class DefaultRecordingLocationQualityEvaluator(
    private val distanceCalculator: DistanceCalculator = HaversineDistanceCalculator(),
) : RecordingLocationQualityEvaluator {

    override fun evaluate(
        state: RecordingLocationQualityState,
        sample: RecordingLocationSample,
        policy: RecordingLocationQualityPolicy,
    ): RecordingLocationQualityDecision {
        // Applies even to the first sample, so the first accepted point has passed every field
        // check.
        invalidReason(sample, policy)?.let { return reject(state, it) }

        val last = state.lastAccepted
            ?: return accept(RecordingLocationDecisionReason.ACCEPT_FIRST_POINT, SegmentType.NORMAL, sample)

        // Intervals use elapsed realtime, not wall time; equal or earlier values are rejected
        // before anything is divided by the interval.
        val intervalMs = sample.elapsedRealtimeMs - last.elapsedRealtimeMs
        if (intervalMs <= 0L) {
            return reject(state, RecordingLocationDecisionReason.REJECT_NON_MONOTONIC_TIME)
        }
        val distance = distanceCalculator.metersBetween(last.toPoint(), sample.toPoint())
        if (!distance.isFinite() || distance < 0.0) {
            return reject(state, RecordingLocationDecisionReason.REJECT_DISTANCE_INVALID)
        }
        // Checked before the too-soon, too-close and speed rules, so after a long gap even a point
        // 10 km away is accepted as NO_SIGNAL, with no speed reported.
        if (intervalMs > policy.connection.boundaryAfterIntervalMs) {
            return accept(
                RecordingLocationDecisionReason.ACCEPT_LONG_GAP_BOUNDARY,
                SegmentType.NO_SIGNAL,
                sample,
                distance,
            )
        }
        // Rejected with the distance recorded, but the state is unchanged, so the next sample is
        // measured from the same last accepted one.
        if (intervalMs < policy.sampling.acceptanceMinIntervalMs) {
            return reject(state, RecordingLocationDecisionReason.REJECT_TOO_SOON, distance)
        }
        if (distance < policy.sampling.acceptanceMinDistanceMeters) {
            return reject(state, RecordingLocationDecisionReason.REJECT_TOO_CLOSE, distance)
        }
        // Metres per second from a millisecond interval, e.g. 50 m in 2 000 ms gives 50 × 1000 /
        // 2000 = 25 m/s.
        val speed = distance * 1_000.0 / intervalMs
        if (speed <= policy.connection.maxDerivedSpeedMetersPerSecond) {
            // A held candidate only changes the reason; the accept below replaces the state and so
            // discards it.
            val reason = if (state.pendingReanchor != null) {
                RecordingLocationDecisionReason.ACCEPT_NORMAL_AFTER_REJECTED_JUMP
            } else {
                RecordingLocationDecisionReason.ACCEPT_NORMAL
            }
            return accept(reason, SegmentType.NORMAL, sample, distance, speed)
        }

        // Too fast from the last accepted sample: a jump, unless it confirms a held candidate.
        val pending = state.pendingReanchor
            ?: return RecordingLocationQualityDecision(
                action = RecordingLocationDecisionAction.REJECT,
                reason = RecordingLocationDecisionReason.REJECT_IMPLAUSIBLE_JUMP,
                segmentType = null,
                nextState = state.copy(pendingReanchor = sample),
                distanceFromReferenceMeters = distance,
                derivedSpeedMetersPerSecond = speed,
            )
        // Confirmation compares the new sample with the candidate rather than the last accepted
        // one: two samples that agree at a plausible speed mean the position really moved. E.g.
        // accepted A, candidate B 2 km away, then C 20 m from B one second later, so C is accepted
        // as RECOVERY_GAP.
        val pendingIntervalMs = sample.elapsedRealtimeMs - pending.elapsedRealtimeMs
        val pendingDistance = distanceCalculator.metersBetween(pending.toPoint(), sample.toPoint())
        val confirmed = pendingIntervalMs > 0L && pendingDistance.isFinite() &&
            pendingDistance * 1_000.0 / pendingIntervalMs <= policy.connection.maxDerivedSpeedMetersPerSecond
        if (confirmed) {
            return accept(
                RecordingLocationDecisionReason.ACCEPT_REANCHORED_AFTER_JUMP,
                SegmentType.RECOVERY_GAP,
                sample,
                distance,
                speed,
            )
        }
        // The new sample replaces the candidate, so the next sample is tested against this one,
        // while lastAccepted stays where it was.
        return RecordingLocationQualityDecision(
            action = RecordingLocationDecisionAction.REJECT,
            reason = RecordingLocationDecisionReason.REJECT_REANCHOR_UNCONFIRMED,
            segmentType = null,
            nextState = state.copy(pendingReanchor = sample),
            distanceFromReferenceMeters = distance,
            derivedSpeedMetersPerSecond = speed,
        )
    }

    private fun invalidReason(
        sample: RecordingLocationSample,
        policy: RecordingLocationQualityPolicy,
    ): RecordingLocationDecisionReason? {
        // Bounds are inclusive, so a latitude of exactly 90.0 or a longitude of -180.0 passes.
        if (!sample.latitude.isFinite() || sample.latitude !in -90.0..90.0 ||
            !sample.longitude.isFinite() || sample.longitude !in -180.0..180.0
        ) return RecordingLocationDecisionReason.REJECT_INVALID_COORDINATE
        if (sample.wallTimeMs < 0L || sample.elapsedRealtimeMs < 0L) {
            return RecordingLocationDecisionReason.REJECT_INVALID_TIME
        }
        // Altitude is optional: null passes and only a present non-finite value is rejected.
        if (sample.altitudeMeters?.isFinite() == false) {
            return RecordingLocationDecisionReason.REJECT_INVALID_ALTITUDE
        }
        // Unlike altitude, a missing accuracy rejects the sample.
        val accuracy = sample.horizontalAccuracyMeters
            ?: return RecordingLocationDecisionReason.REJECT_ACCURACY_MISSING
        if (!accuracy.isFinite() || accuracy < 0.0) {
            return RecordingLocationDecisionReason.REJECT_ACCURACY_INVALID
        }
        if (accuracy > policy.sampling.maxAccuracyMeters) {
            return RecordingLocationDecisionReason.REJECT_ACCURACY_TOO_LOW
        }
        // Reported speed is only validated here; the jump rule uses the derived speed instead.
        val speed = sample.reportedSpeedMetersPerSecond
        if (speed != null && (!speed.isFinite() || speed < 0.0)) {
            return RecordingLocationDecisionReason.REJECT_REPORTED_SPEED_INVALID
        }
        if (sample.sourceId.isBlank()) return RecordingLocationDecisionReason.REJECT_SOURCE_MISSING
        return null
    }

    private fun accept(
        reason: RecordingLocationDecisionReason,
        segmentType: SegmentType,
        sample: RecordingLocationSample,
        distance: Double? = null,
        speed: Double? = null,
    ) = RecordingLocationQualityDecision(
        action = RecordingLocationDecisionAction.ACCEPT,
        reason = reason,
        segmentType = segmentType,
        nextState = RecordingLocationQualityState(lastAccepted = sample),
        distanceFromReferenceMeters = distance,
        derivedSpeedMetersPerSecond = speed,
    )

    /**
     * Returns the incoming state unchanged, so a held candidate survives a later invalid, too-soon
     * or too-close sample.
     */
    private fun reject(
        state: RecordingLocationQualityState,
        reason: RecordingLocationDecisionReason,
        distance: Double? = null,
    ) = RecordingLocationQualityDecision(
        action = RecordingLocationDecisionAction.REJECT,
        reason = reason,
        segmentType = null,
        nextState = state,
        distanceFromReferenceMeters = distance,
    )

    /**
     * Only coordinates and times go into the point given to the distance calculator; altitude is
     * left out.
     */
    private fun RecordingLocationSample.toPoint() = RecordingPoint(
        latitude = latitude,
        longitude = longitude,
        wallTimeMs = wallTimeMs,
        elapsedRealtimeMs = elapsedRealtimeMs,
    )
}
