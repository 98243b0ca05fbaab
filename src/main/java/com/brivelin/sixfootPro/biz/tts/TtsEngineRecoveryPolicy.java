/*
 * Lets one caller at a time recover the engine, using a generation counter that makes older
 * callers stale; close makes every generation stale.
 */
package com.brivelin.sixfootPro.biz.tts;

import org.jetbrains.annotations.Nullable;

public final class TtsEngineRecoveryPolicy {
    private boolean closed;
    private boolean available = true;
    private long generation;

    public synchronized boolean isCurrent(long expected) {
        return !closed && generation == expected;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized long getGeneration() {
        return generation;
    }

    public synchronized @Nullable Long beginRecovery(long expected) {
        if (!isCurrent(expected) || !available) return null;
        available = false;
        // For example, generation 3 becomes 4, so later isCurrent(3) checks fail.
        generation += 1;
        return generation;
    }

    public synchronized void endRecovery(long expected) {
        // A stale or closed generation leaves available false.
        if (isCurrent(expected)) available = true;
    }
}
