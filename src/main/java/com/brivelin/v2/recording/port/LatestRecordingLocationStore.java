/*
 * Thread-visible holder for the most recent location of any type. update overwrites the value,
 * clear resets it to null, and latestLocation reads it.
 */
package com.brivelin.v2.recording.port;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class LatestRecordingLocationStore<T> implements RecordingLatestLocationProvider<T> {

    public static final int $stable = 8;

    /**
     * volatile makes a write from one thread visible to readers on other threads, without locking.
     */
    @Nullable
    private volatile T latest;

    public final void update(T location) {
        latest = location;
    }

    public final void clear() {
        latest = null;
    }

    @Override
    @Nullable
    public T latestLocation() {
        return latest;
    }
}
