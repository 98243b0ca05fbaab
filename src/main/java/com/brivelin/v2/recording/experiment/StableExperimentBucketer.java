/*
 * Maps a subject key and an experiment id to an integer bucket.
 */
package com.brivelin.v2.recording.experiment;

import org.jetbrains.annotations.NotNull;

public interface StableExperimentBucketer {
    int bucket(@NotNull String subjectKey, @NotNull String experimentId);
}
