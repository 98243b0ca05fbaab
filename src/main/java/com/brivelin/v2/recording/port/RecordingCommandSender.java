/*
 * Transport contract that sends a single command. The declaration says it may throw
 * RuntimeException.
 */
package com.brivelin.v2.recording.port;

import com.brivelin.v2.recording.protocol.RecordingCommand;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandSender {
    void send(@NotNull RecordingCommand command) throws RuntimeException;
}
