/*
 * Declares loading a non-null list of command acknowledgements and saving one such list, with a
 * boolean result.
 */
package com.brivelin.v2.recording.protocol;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RecordingCommandAckPersistence {
    @NotNull
    List<RecordingCommandAck> load();

    boolean save(@NotNull List<RecordingCommandAck> acks);
}
