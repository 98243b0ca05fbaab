/*
 * Allows one request in flight at a time: tryAcquire issues rising ids and refuses while one is
 * active, and complete frees the gate only for the current id.
 */
package com.brivelin.sixfootPro.biz.record2.routeplanning;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class SingleFlightRequestGate {
    public static final int STABILITY_FLAGS = 8;

    public long nextRequestId;
    @Nullable
    public Long activeRequestId;

    @Nullable
    public final Long tryAcquire() {
        if (activeRequestId != null) {
            return null;
        }
        long nextId = nextRequestId + 1L;
        nextRequestId = nextId;
        activeRequestId = nextId;
        return nextId;
    }

    public final boolean isBusy() {
        return activeRequestId != null;
    }

    public final boolean complete(long requestId) {
        Long active = activeRequestId;
        // Unboxing compares values, so a stale id fails: active 3, invalidate, tryAcquire gives 5,
        // then complete(3) returns false.
        if (active == null || active != requestId) {
            return false;
        }
        activeRequestId = null;
        return true;
    }

    public final void invalidate() {
        activeRequestId = null;
        nextRequestId += 1L;
    }
}
