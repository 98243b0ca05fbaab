/*
 * Declares callbacks for the two ways an outbound command's wait can end: an acknowledgement
 * arrives, or the wait times out. The command type is passed in both cases. On acknowledgement the
 * ack itself is passed. On timeout only the command id is passed.
 */
package com.brivelin.v2.recording.transport;

import com.brivelin.v2.recording.protocol.RecordingCommandAck;
import com.brivelin.v2.recording.protocol.RecordingCommandType;

import org.jetbrains.annotations.NotNull;

public interface MessengerRecordingCommandOutcomeListener {
    void onAcknowledged(@NotNull RecordingCommandType commandType,
                        @NotNull RecordingCommandAck ack);

    void onAckTimedOut(@NotNull RecordingCommandType commandType,
                       @NotNull String commandId);
}
