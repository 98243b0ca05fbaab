/*
 * Declares a controller that reports its current state and starts or stops a primary location
 * source; start takes a requested source id and an observer typed by T, and both start and stop
 * return a non-null result.
 */
package com.brivelin.v2.recording.runtime;

import com.brivelin.v2.recording.port.RecordingLocationObserver;
import com.brivelin.v2.recording.port.RecordingLocationSourceId;

import org.jetbrains.annotations.NotNull;

public interface RecordingPrimaryLocationSourceController<T> {
    @NotNull
    RecordingLocationControllerState getState();

    @NotNull
    RecordingLocationControllerResult start(
            @NotNull RecordingLocationSourceId requestedSourceId,
            @NotNull RecordingLocationObserver<T> observer
    );

    @NotNull
    RecordingLocationControllerResult stop();
}
