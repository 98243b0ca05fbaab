/*
 * Command client contract. A transport is attached on connect and detached on disconnect. Submit
 * returns whether a command was sent, queued or rejected, and acks settle the command. Pending
 * commands can be retried or dropped by id, and a snapshot can be taken.
 */
package com.brivelin.v2.recording.port;

import com.brivelin.v2.recording.protocol.RecordingCommand;
import com.brivelin.v2.recording.protocol.RecordingCommandAck;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandClient {

    void onConnected(@NotNull RecordingCommandSender transport);

    void onDisconnected();

    @NotNull
    RecordingCommandSubmitResult submit(@NotNull RecordingCommand command);

    boolean onAck(@NotNull RecordingCommandAck ack);

    @NotNull
    RecordingCommandRetryResult retryPending(@NotNull String commandId);

    boolean dropPending(@NotNull String commandId);

    @NotNull
    RecordingCommandClientSnapshot snapshot();
}
