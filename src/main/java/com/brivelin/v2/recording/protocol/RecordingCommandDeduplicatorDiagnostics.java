/*
 * Exposes one counter of persistence failures as a long.
 */
package com.brivelin.v2.recording.protocol;

public interface RecordingCommandDeduplicatorDiagnostics {
    long getPersistenceFailureCount();
}
