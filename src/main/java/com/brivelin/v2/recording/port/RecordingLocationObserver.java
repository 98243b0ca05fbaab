/*
 * Callback contract that receives one location at a time.
 */
package com.brivelin.v2.recording.port;

public interface RecordingLocationObserver<T> {
    void onLocation(T location);
}
