/*
 * Builds a session's recording policy by copying the accuracy, point-spacing and no-signal limits
 * from a shared baseline unchanged, and scaling only the straight-line distance by a per-mode
 * factor.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.RecordingSessionConfig

class Week1RecordingPolicyProvider(
    private val baseline: RecordingPolicyBaseline
) : RecordingPolicyProvider {
    /**
     * Example: a baseline straight-line distance of 50 m gives 50 m for walking and 300 m for
     * driving, while version and mode come from the session config.
     */
    override fun resolve(config: RecordingSessionConfig): RecordingPolicy = RecordingPolicy(
        config.policyVersion,
        config.mode,
        baseline.maxAccuracyMeters,
        baseline.minimumPointDistanceMeters,
        baseline.noSignalTimeoutMs,
        baseline.straightLineBaseDistanceMeters * config.mode.week1DistanceFactor()
    )

    /**
     * Walking is the 1.0 reference and every other mode widens the distance, up to 6.0 for
     * driving.
     */
    private fun RecordingMode.week1DistanceFactor(): Double = when (this) {
        RecordingMode.WALKING -> 1.0
        RecordingMode.RUNNING -> 1.4
        RecordingMode.TRAIL_RUNNING -> 1.8
        RecordingMode.CYCLING -> 3.0
        RecordingMode.DRIVING -> 6.0
        RecordingMode.SIGHTSEEING -> 2.0
        RecordingMode.MOUNTAINEERING -> 1.2
        RecordingMode.SKIING -> 2.2
        RecordingMode.OTHER -> 1.5
    }
}
