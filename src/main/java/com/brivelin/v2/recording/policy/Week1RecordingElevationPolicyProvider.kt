/*
 * Maps each recording mode to a fixed elevation policy through an exhaustive when with no else
 * branch, so a new mode fails to compile until it gets an entry here.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

class Week1RecordingElevationPolicyProvider : RecordingElevationPolicyProvider {
    override fun resolve(mode: RecordingMode): RecordingElevationPolicy = when (mode) {
        RecordingMode.WALKING -> policy(0.35, 5.0, 2.0)
        RecordingMode.MOUNTAINEERING -> policy(0.45, 4.0, 3.0)
        RecordingMode.CYCLING -> policy(0.35, 6.0, 4.0)
        RecordingMode.DRIVING -> policy(0.25, 8.0, 8.0)
        RecordingMode.RUNNING -> policy(0.4, 5.0, 3.0)
        RecordingMode.TRAIL_RUNNING -> policy(0.45, 4.0, 4.0)
        RecordingMode.SIGHTSEEING -> policy(0.3, 6.0, 3.0)
        RecordingMode.SKIING -> policy(0.45, 5.0, 10.0)
        RecordingMode.OTHER -> policy(0.3, 7.0, 6.0)
    }

    /**
     * The three values are passed by position, so their order must match the
     * RecordingElevationPolicy constructor: noise factor, wrap threshold in meters, event gain in
     * meters.
     */
    private fun policy(noiseFactor: Double, wrapThresholdMeters: Double, eventGainMeters: Double) = RecordingElevationPolicy(
        noiseFactor,
        wrapThresholdMeters,
        eventGainMeters
    )
}
