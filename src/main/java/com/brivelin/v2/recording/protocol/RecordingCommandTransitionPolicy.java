/*
 * Declares mapping a current service state and an incoming command type to a non-null transition
 * result.
 */
package com.brivelin.v2.recording.protocol;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandTransitionPolicy {
    @NotNull
    RecordingCommandTransition transition(
            @NotNull RecordingCommandServiceState state,
            @NotNull RecordingCommandType commandType
    );
}
