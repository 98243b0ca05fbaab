/*
 * Declares where experiment summaries go; each emit call returns a non-null result object
 * describing that emission's outcome.
 */
package com.brivelin.v2.recording.telemetry;

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary;

import org.jetbrains.annotations.NotNull;

/**
 Destination for experiment summaries.
 */
public interface RecordingExperimentSink {
    @NotNull
    RecordingExperimentSinkResult emit(@NotNull RecordingExperimentSummary summary);
}
