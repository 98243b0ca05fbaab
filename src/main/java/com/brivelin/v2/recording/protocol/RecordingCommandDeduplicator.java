/*
 * Declares looking up an acknowledgement by command id, with a nullable result, and remembering an
 * acknowledgement for later lookups.
 */
package com.brivelin.v2.recording.protocol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordingCommandDeduplicator {
    @Nullable
    RecordingCommandAck find(@NotNull String commandId);

    void remember(@NotNull RecordingCommandAck ack);
}
