/*
 * Contract that resolves the overall recording policy for a session config.
 */
package com.brivelin.v2.recording.policy;

import com.brivelin.v2.recording.model.RecordingSessionConfig;

import org.jetbrains.annotations.NotNull;

public interface RecordingPolicyProvider {
    @NotNull
    RecordingPolicy resolve(@NotNull RecordingSessionConfig config);
}
