/*
 * Follows location samples in a shadow run. observe returns a non-null update for each sample,
 * while summary and checkpoint report the current state.
 */
package com.brivelin.v2.recording.experiment;

import com.brivelin.v2.recording.engine.RecordingLocationSample;

import org.jetbrains.annotations.NotNull;

public interface RecordingLocationQualityShadow {
    @NotNull
    RecordingLocationQualityShadowUpdate observe(@NotNull RecordingLocationSample sample, boolean sampleIncluded);

    @NotNull
    RecordingLocationQualityShadowSummary summary();

    @NotNull
    RecordingLocationQualityShadowCheckpoint checkpoint();
}
