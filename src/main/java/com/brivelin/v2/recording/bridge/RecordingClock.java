/*
 * Abstracts two millisecond time sources for recording: elapsed realtime and wall time.
 */
package com.brivelin.v2.recording.bridge;

public interface RecordingClock {
    long elapsedRealtimeMs();

    long wallTimeMs();
}
