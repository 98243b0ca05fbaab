/*
 * Turns a shadow checkpoint into a string payload and back. encode may throw IOException, while
 * decode accepts a null payload and may return null.
 */
package com.brivelin.v2.recording.experiment;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordingLocationQualityCheckpointCodecPort {
    @NotNull
    String encode(@NotNull RecordingLocationQualityShadowCheckpoint checkpoint) throws IOException;

    @Nullable
    RecordingLocationQualityShadowCheckpoint decode(@Nullable String payload);
}
