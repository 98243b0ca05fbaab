/*
 * Gives the SDK level and a non-null read result for each requested stability field.
 */
package com.brivelin.v2.recording.diagnostics;

import org.jetbrains.annotations.NotNull;

public interface RecordingStabilityEnvironment {
    int getSdk();

    @NotNull
    StabilityRead read(@NotNull StabilityField field);
}
