/*
 * Location source contract with an id, and with start and stop methods that feed an observer.
 */
package com.brivelin.v2.recording.port;

import org.jetbrains.annotations.NotNull;

public interface RecordingLocationSource<T> {

    @NotNull
    RecordingLocationSourceId getId();

    void start(@NotNull RecordingLocationObserver<T> observer);

    void stop();
}
