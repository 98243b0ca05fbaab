/*
 * Declares running one command and returning its non-null execution result.
 */
package com.brivelin.v2.recording.protocol;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandExecutor {
    @NotNull
    RecordingCommandExecutionResult execute(@NotNull RecordingCommand command);
}
