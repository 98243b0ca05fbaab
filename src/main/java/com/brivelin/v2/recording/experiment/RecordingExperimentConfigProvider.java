/*
 * Returns a non-null assignment for one experiment in a given context.
 */
package com.brivelin.v2.recording.experiment;

import org.jetbrains.annotations.NotNull;

public interface RecordingExperimentConfigProvider {
    @NotNull
    ExperimentAssignment assignment(@NotNull RecordingExperiment experiment, @NotNull ExperimentContext context);
}
