/*
 * Folds one accepted recording point at a time into an immutable TrackMetricsSnapshot and returns
 * the new snapshot together with the distance contribution of the segment that ends at that point.
 * The caller must feed points in order and pass back the snapshot it received last time, because
 * the previous filtered altitude, the extreme, the trend and the last accepted altitude timestamp
 * all live in that snapshot. accumulate first sorts distance and counters by segment type, then
 * hands the result to updateElevation. updateElevation smooths the altitude, rejects implausible
 * vertical speeds and counts gain or loss only once the altitude passes a reversal threshold.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.ElevationTrend
import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.SegmentContribution
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.model.TrackMetricsSnapshot
import com.brivelin.v2.recording.policy.RecordingElevationPolicy
import com.brivelin.v2.recording.policy.RecordingElevationPolicyProvider
import com.brivelin.v2.recording.policy.Week1RecordingElevationPolicyProvider

import kotlin.math.abs

/**
 * 增量更新轨迹指标。距离只累加 [SegmentType.NORMAL]；非 NORMAL 点计连接不计距离。
 * elevation 不要求相邻 point 均有海拔；missing 点清空海拔参考，之后首个有海拔的点重新建立基线，accepted 点才更新。
 */
class IncrementalTrackMetricsAccumulator(
    private val distanceCalculator: DistanceCalculator = HaversineDistanceCalculator(),
    private val elevationPolicyProvider: RecordingElevationPolicyProvider =
        Week1RecordingElevationPolicyProvider(),
) : TrackMetricsAccumulator {

    override fun accumulate(
        current: TrackMetricsSnapshot,
        previousPoint: RecordingPoint?,
        point: RecordingPoint,
        segmentType: SegmentType,
        mode: RecordingMode,
    ): TrackMetricsUpdate {
        // The policy is resolved on every call, so a change of mode applies from the next point
        // onwards.
        val policy = elevationPolicyProvider.resolve(mode)
        // The first point has no segment: it adds to acceptedPointCount and sets the elevation
        // baseline, but adds no connection or distance, and its contribution is null.
        if (previousPoint == null) {
            return TrackMetricsUpdate(
                metrics = updateElevation(
                    current = current.copy(acceptedPointCount = current.acceptedPointCount + 1),
                    point = point,
                    segmentType = segmentType,
                    policy = policy,
                ),
                contribution = null,
            )
        }

        val measured = distanceCalculator.metersBetween(previousPoint, point)
        // A NaN, infinite or negative measurement counts as 0 m, but the point, its connection and
        // its gap counters are still recorded.
        val valid = measured.isFinite() && measured >= 0.0
        val segmentDistance = if (valid) measured else 0.0
        // The raw distance is kept for every type, but only NORMAL contributes it. For example, a
        // 120 m USER_PAUSE segment gives raw 120 and contributed 0, and the 120 goes to
        // excludedPauseGapMeters.
        val normalDistance = if (segmentType == SegmentType.NORMAL) segmentDistance else 0.0
        val contribution = SegmentContribution(
            type = segmentType,
            rawDistanceMeters = segmentDistance,
            contributedDistanceMeters = normalDistance,
        )
        // This when is exhaustive with no else branch, so a new SegmentType will not compile until
        // its distance bucket and counters are chosen here.
        val next = when (segmentType) {
            SegmentType.NORMAL -> current.copy(
                distanceMeters = current.distanceMeters + normalDistance,
                normalDistanceMeters = current.normalDistanceMeters + normalDistance,
                acceptedPointCount = current.acceptedPointCount + 1,
                connectionCount = current.connectionCount + 1,
            )
            SegmentType.USER_PAUSE -> current.copy(
                excludedPauseGapMeters = current.excludedPauseGapMeters + segmentDistance,
                acceptedPointCount = current.acceptedPointCount + 1,
                connectionCount = current.connectionCount + 1,
                gapCount = current.gapCount + 1,
            )
            SegmentType.NO_SIGNAL -> current.copy(
                excludedNoSignalGapMeters = current.excludedNoSignalGapMeters + segmentDistance,
                acceptedPointCount = current.acceptedPointCount + 1,
                connectionCount = current.connectionCount + 1,
                gapCount = current.gapCount + 1,
            )
            SegmentType.RECOVERY_GAP -> current.copy(
                excludedRecoveryGapMeters = current.excludedRecoveryGapMeters + segmentDistance,
                acceptedPointCount = current.acceptedPointCount + 1,
                connectionCount = current.connectionCount + 1,
                gapCount = current.gapCount + 1,
                recoveryCount = current.recoveryCount + 1,
            )
        }
        return TrackMetricsUpdate(
            metrics = updateElevation(
                current = next,
                point = point,
                segmentType = segmentType,
                policy = policy,
            ),
            contribution = contribution,
        )
    }

    private fun updateElevation(
        current: TrackMetricsSnapshot,
        point: RecordingPoint,
        segmentType: SegmentType,
        policy: RecordingElevationPolicy,
    ): TrackMetricsSnapshot {
        val altitude = point.altitudeMeters
        // The trend is reset to FLAT and the extreme is cleared here, so gain and loss can never
        // bridge a stretch without altitude.
        if (altitude == null) {
            return current.copy(
                filteredAltitudeMeters = null,
                elevationExtremeMeters = null,
                lastRawAltitudeMeters = null,
                lastAltitudeElapsedRealtimeMs = null,
                elevationTrend = ElevationTrend.FLAT,
                altitudeMissingPointCount = current.altitudeMissingPointCount + 1,
            )
        }

        val previousFiltered = current.filteredAltitudeMeters
        // Any non-NORMAL segment re-baselines even when a filtered value exists, so altitude
        // change across a pause, signal gap or recovery never counts as gain or loss; min and max
        // are still widened.
        if (
            segmentType != SegmentType.NORMAL ||
            previousFiltered == null
        ) {
            return initializeElevationBaseline(current, altitude, point.elapsedRealtimeMs)
        } else {
            val lastElapsed = current.lastAltitudeElapsedRealtimeMs
            val lastRaw = current.lastRawAltitudeMeters
            // Timestamps must strictly increase, since equal times would give dt 0. A rejected
            // point leaves lastRaw and lastElapsed unchanged, so the next point is compared with
            // the last accepted one.
            if (
                lastElapsed == null ||
                lastRaw == null ||
                point.elapsedRealtimeMs <= lastElapsed
            ) {
                return current.copy(altitudeRejectedPointCount = current.altitudeRejectedPointCount + 1)
            }

            val dtSec = (point.elapsedRealtimeMs - lastElapsed) / 1_000.0
            // For example, 12 m over 2 s is 6 m/s and is rejected if the policy maximum is lower.
            val verticalSpeed = abs(altitude - lastRaw) / dtSec
            if (verticalSpeed.isInfinite() || verticalSpeed.isNaN() || verticalSpeed > policy.maxVerticalSpeedMetersPerSecond) {
                return current.copy(altitudeRejectedPointCount = current.altitudeRejectedPointCount + 1)
            }

            // This is exponential smoothing. For example, with alpha 0.25, a previous value of 100
            // and a raw value of 108, the result is 102.
            val filtered = previousFiltered + policy.smoothingAlpha * (altitude - previousFiltered)
            var gain = current.elevationGainMeters
            var loss = current.elevationLossMeters
            var trend = current.elevationTrend
            // extreme holds the peak or trough since the last reversal; it falls back to the
            // previous filtered value only if it is null.
            var extreme = current.elevationExtremeMeters ?: previousFiltered
            // Hysteresis: with threshold 5 and an ASCENDING extreme of 110, a filtered 107 changes
            // nothing, while a filtered 104 adds 6 to loss and switches to DESCENDING.
            when (current.elevationTrend) {
                ElevationTrend.ASCENDING -> {
                    if (filtered > extreme) {
                        gain += filtered - extreme
                        extreme = filtered
                    } else if (extreme - filtered >= policy.reversalThresholdMeters) {
                        loss += extreme - filtered
                        extreme = filtered
                        trend = ElevationTrend.DESCENDING
                    }
                }
                ElevationTrend.DESCENDING -> {
                    if (filtered < extreme) {
                        loss += extreme - filtered
                        extreme = filtered
                    } else if (filtered - extreme >= policy.reversalThresholdMeters) {
                        gain += filtered - extreme
                        extreme = filtered
                        trend = ElevationTrend.ASCENDING
                    }
                }
                // Starting from FLAT, nothing counts until the value moves a full threshold from
                // the baseline; then the whole move counts. For example, a baseline of 100,
                // threshold 5 and a filtered 106 add 6 to gain.
                ElevationTrend.FLAT -> {
                    val delta = filtered - extreme
                    if (delta >= policy.reversalThresholdMeters) {
                        gain += delta
                        extreme = filtered
                        trend = ElevationTrend.ASCENDING
                    } else if (delta <= -policy.reversalThresholdMeters) {
                        loss += -delta
                        extreme = filtered
                        trend = ElevationTrend.DESCENDING
                    }
                }
            }

            // Min and max track the filtered value here, but the baseline path uses the raw
            // altitude.
            return current.copy(
                elevationGainMeters = gain,
                elevationLossMeters = loss,
                elevationMinMeters = minOf(current.elevationMinMeters ?: filtered, filtered),
                elevationMaxMeters = maxOf(current.elevationMaxMeters ?: filtered, filtered),
                filteredAltitudeMeters = filtered,
                elevationExtremeMeters = extreme,
                lastRawAltitudeMeters = altitude,
                lastAltitudeElapsedRealtimeMs = point.elapsedRealtimeMs,
                elevationTrend = trend,
                altitudeAcceptedPointCount = current.altitudeAcceptedPointCount + 1,
            )
        }
    }

    /**
     * The baseline starts the filter at the raw altitude with no smoothing and no vertical-speed
     * check. It counts as an accepted altitude point and leaves gain and loss unchanged.
     */
    private fun initializeElevationBaseline(
        current: TrackMetricsSnapshot,
        altitude: Double,
        elapsedRealtimeMs: Long,
    ): TrackMetricsSnapshot = current.copy(
        elevationMinMeters = minOf(current.elevationMinMeters ?: altitude, altitude),
        elevationMaxMeters = maxOf(current.elevationMaxMeters ?: altitude, altitude),
        filteredAltitudeMeters = altitude,
        elevationExtremeMeters = altitude,
        lastRawAltitudeMeters = altitude,
        lastAltitudeElapsedRealtimeMs = elapsedRealtimeMs,
        elevationTrend = ElevationTrend.FLAT,
        altitudeAcceptedPointCount = current.altitudeAcceptedPointCount + 1,
    )
}
