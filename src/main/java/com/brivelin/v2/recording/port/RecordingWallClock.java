/*
 * Contract that supplies the wall clock time in milliseconds.
 */
package com.brivelin.v2.recording.port;

public interface RecordingWallClock {
    long wallTimeMs();
}
