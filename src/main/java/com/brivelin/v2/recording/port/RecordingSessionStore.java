/*
 * Persistence contract that reports the current state and saves start, pause, resume and finish,
 * with finish able to discard short tracks.
 */
package com.brivelin.v2.recording.port;

import org.jetbrains.annotations.NotNull;

public interface RecordingSessionStore {

    @NotNull
    PersistedRecordingState currentState();

    void persistStarted();

    void persistPaused(long nowMs);

    long persistResumed(long nowMs);

    @NotNull
    RecordingFinishPersistenceResult persistFinished(
            long startTimestampMs,
            long nowMs,
            boolean discardWhenTooFewPoints
    );
}
