/*
 * Declares the hooks a recording runtime reports into: its start, location source starts and
 * callbacks, wake lock acquire and release, and persistence commits.
 */
package com.brivelin.v2.recording.telemetry;

import com.brivelin.v2.recording.port.RecordingLocationSourceId;

import org.jetbrains.annotations.NotNull;

public interface RecordingRuntimeDiagnostics {
    void start(long elapsedRealtimeMillis);
    void onLocationSourceStarted(@NotNull RecordingLocationSourceId sourceId);
    void onLocationCallback(@NotNull RecordingLocationSourceId sourceId);
    void onWakeLockAcquired(long elapsedRealtimeMillis);
    void onWakeLockReleased(long elapsedRealtimeMillis);
    void onPersistenceCommitted(long elapsedRealtimeMillis);
    /**
     * Both the start time and the current time are passed in, so the caller chooses the window the
     * snapshot covers.
     */
    @NotNull
    RecordingRuntimeDiagnosticsSnapshot snapshot(long startedAtElapsedRealtimeMillis,
                                                 long nowElapsedRealtimeMillis);
}
