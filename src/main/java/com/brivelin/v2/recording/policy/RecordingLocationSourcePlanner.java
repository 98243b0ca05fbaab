/*
 * Contract that builds a location source plan from an engine choice and a reuse flag.
 */
package com.brivelin.v2.recording.policy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordingLocationSourcePlanner {
    @NotNull
    RecordingLocationSourcePlan plan(boolean useAmap, @Nullable String reuseServiceFlag);
}
