/*
 * Contract that plans wake lock use from location activity and lifecycle state.
 */
package com.brivelin.v2.recording.policy;

import org.jetbrains.annotations.NotNull;

public interface RecordingWakeLockPolicy {
    @NotNull
    RecordingWakeLockPlan plan(boolean locationActive, @NotNull RecordingPowerLifecycleState state);
}
