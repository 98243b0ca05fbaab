/*
 * Contract that resolves the sampling policy for a session config.
 */
package com.brivelin.v2.recording.policy;

import com.brivelin.v2.recording.model.RecordingSessionConfig;

import org.jetbrains.annotations.NotNull;

public interface RecordingSamplingPolicyProvider {
    @NotNull
    RecordingSamplingPolicy resolve(@NotNull RecordingSessionConfig config);
}
