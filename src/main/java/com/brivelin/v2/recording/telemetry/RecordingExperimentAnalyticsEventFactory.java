/*
 * Declares how an experiment summary becomes an analytics event, with a non-null event declared
 * for every non-null summary.
 */
package com.brivelin.v2.recording.telemetry;

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary;

import org.jetbrains.annotations.NotNull;

/**
 Converts an experiment summary into a product analytics event.
 */
public interface RecordingExperimentAnalyticsEventFactory {
    @NotNull
    RecordingAnalyticsEvent create(@NotNull RecordingExperimentSummary summary);
}
