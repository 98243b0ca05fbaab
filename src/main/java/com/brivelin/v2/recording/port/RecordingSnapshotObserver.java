/*
 * Callback contract that receives recording snapshot envelopes.
 */
package com.brivelin.v2.recording.port;

import com.brivelin.v2.recording.protocol.RecordingSnapshotEnvelope;

import org.jetbrains.annotations.NotNull;

public interface RecordingSnapshotObserver {
    void onSnapshot(@NotNull RecordingSnapshotEnvelope envelope);
}
