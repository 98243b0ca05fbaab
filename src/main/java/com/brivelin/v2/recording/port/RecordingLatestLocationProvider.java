/*
 * Contract that returns the latest location, or null if there is none.
 */
package com.brivelin.v2.recording.port;

import org.jetbrains.annotations.Nullable;

public interface RecordingLatestLocationProvider<T> {
    @Nullable
    T latestLocation();
}
