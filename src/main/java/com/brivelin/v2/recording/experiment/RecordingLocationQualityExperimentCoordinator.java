/*
 * Coordinates the location quality experiment. initialize takes a checkpoint flag, an optional
 * payload and a wall time, observe feeds each sample and may return null, and the other calls
 * report or mark its state.
 */
package com.brivelin.v2.recording.experiment;

import com.brivelin.v2.recording.engine.RecordingLocationSample;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordingLocationQualityExperimentCoordinator {
    void initialize(boolean withCheckpoint, @Nullable String payload, long wallTimeMs);

    @Nullable
    RecordingLocationQualityShadowUpdate observe(@NotNull RecordingLocationSample sample, boolean sampleIncluded);

    @NotNull
    RecordingLocationQualityExperimentSnapshot snapshot();

    @Nullable
    String checkpointPayload();

    void markIncomplete();
}
