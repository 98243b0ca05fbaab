/*
 * Counts granted retries and, for each call, checks elapsed attached time against a wait that
 * grows with that count. The object holds mutable state, so one instance tracks one loading
 * sequence.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * 资源加载重试策略：第一次重试需等待 3 秒，第二次需等待 8 秒，之后不再重试。
 */
@StabilityInferred(parameters = 0)
public final class ReplayResourceRetry {
    public static final int $stable = 8;
    public int attemptCount;

    public ReplayResourceRetry() {
        super();
    }

    public final boolean shouldRetry(long elapsedAttachedMs) {
        int attemptCount = this.attemptCount;
        long threshold;
        // Count 0 needs 3000 ms, count 1 needs 8000 ms, and any other count refuses at once.
        if (attemptCount != 0) {
            if (attemptCount != 1) {
                return false;
            }
            threshold = 8000L;
        } else {
            threshold = 3000L;
        }
        if (elapsedAttachedMs < threshold) {
            return false;
        }
        // Only granted retries raise the count; with count 0, shouldRetry(5000) returns true, then
        // shouldRetry(5000) returns false because 5000 is below 8000.
        this.attemptCount = attemptCount + 1;
        return true;
    }
}
