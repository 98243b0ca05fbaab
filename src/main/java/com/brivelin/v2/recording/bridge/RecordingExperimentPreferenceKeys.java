/*
 * Holds the preference key strings for the sampling, metrics and render recording experiments. The
 * class has only constants and a private constructor, so INSTANCE is the only object of it.
 */
package com.brivelin.v2.recording.bridge;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordingExperimentPreferenceKeys {
    public static final int $stable = 0;

    @NotNull
    public static final String SAMPLING_STATE = "recording_sampling_v2_state";

    @NotNull
    public static final String METRICS_STATE = "recording_metrics_v2_state";

    @NotNull
    public static final String RENDER_STATE = "recording_render_v2_state";

    @NotNull
    public static final RecordingExperimentPreferenceKeys INSTANCE = new RecordingExperimentPreferenceKeys();

    private RecordingExperimentPreferenceKeys() {
    }
}
