/*
 * Decides on one location sample from the quality state and a quality policy. The state is passed
 * into every call, and the result is never null.
 */
package com.brivelin.v2.recording.engine;

import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy;

import org.jetbrains.annotations.NotNull;

public interface RecordingLocationQualityEvaluator {
    @NotNull
    RecordingLocationQualityDecision evaluate(
            @NotNull RecordingLocationQualityState state,
            @NotNull RecordingLocationSample sample,
            @NotNull RecordingLocationQualityPolicy policy
    );
}
