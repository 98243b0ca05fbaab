/*
 * Picks the next timestamp so that it never falls behind the server-adjusted clock and always
 * moves at least one unit past both floors it is given.
 */
package com.brivelin.sixfootPro.biz.spatial;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MonotonicServerClockPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final MonotonicServerClockPolicy INSTANCE = new MonotonicServerClockPolicy();

    /**
     * Example: offset 100, now 1000, httpFloor 1200, sseFloor 900 gives max(1100, max(1201, 901))
     * = 1201.
     */
    public final long nextMonotonicTime(long serverTimeOffset, long now, long httpFloor, long sseFloor) {
        long minStep = 1;
        return Math.max(serverTimeOffset + now, Math.max(httpFloor + minStep, sseFloor + minStep));
    }
}
