/*
 * Contract that derives a location quality policy from a session config.
 */
package com.brivelin.v2.recording.policy;

import com.brivelin.v2.recording.model.RecordingSessionConfig;

import org.jetbrains.annotations.NotNull;

public interface RecordingLocationQualityPolicyProvider {
    @NotNull
    RecordingLocationQualityPolicy resolve(@NotNull RecordingSessionConfig config);
}
