/*
 * Declares a conversion of one experiment summary into a JSON string, declared non-null for
 * non-null input.
 */
package com.brivelin.v2.recording.telemetry;

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary;

import org.jetbrains.annotations.NotNull;

/**
 Encodes an experiment summary as JSON.
 */
public interface RecordingExperimentSummaryJsonEncoder {
    @NotNull
    String encode(@NotNull RecordingExperimentSummary summary);
}
