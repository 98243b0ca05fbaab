/*
 * Turns a RecordingExperimentSummary into a non-null debug string behind a replaceable interface.
 */
package com.brivelin.v2.recording.debug;

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary;

import org.jetbrains.annotations.NotNull;

public interface RecordingExperimentDebugFormatter {
    @NotNull
    String format(@NotNull RecordingExperimentSummary summary);
}
