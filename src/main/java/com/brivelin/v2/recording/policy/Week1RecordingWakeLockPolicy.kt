/*
 * Never requests a wake lock once stopped, and with foreground tracking requests one only while
 * recording; without it, any non-stopped state requests one.
 */
package com.brivelin.v2.recording.policy

class Week1RecordingWakeLockPolicy : RecordingWakeLockPolicy {
    override fun plan(
        hasForegroundTracking: Boolean,
        lifecycleState: RecordingPowerLifecycleState
    ): RecordingWakeLockPlan = RecordingWakeLockPlan(
        lifecycleState != RecordingPowerLifecycleState.STOPPED &&
            (!hasForegroundTracking || lifecycleState == RecordingPowerLifecycleState.RECORDING)
    )
}
