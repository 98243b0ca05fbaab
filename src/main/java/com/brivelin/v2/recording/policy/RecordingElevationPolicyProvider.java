/*
 * Contract that returns a non-null elevation policy for each recording mode.
 */
package com.brivelin.v2.recording.policy;

import com.brivelin.v2.recording.model.RecordingMode;

import org.jetbrains.annotations.NotNull;

public interface RecordingElevationPolicyProvider {
    @NotNull
    RecordingElevationPolicy resolve(@NotNull RecordingMode mode);
}
