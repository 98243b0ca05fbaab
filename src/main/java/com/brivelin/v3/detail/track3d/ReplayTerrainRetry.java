/*
 * Rate limiter holding the earliest time at which the next retry may be granted.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * 防止重试风暴：每隔 >= 1000 毫秒重试一次，并且仅在不忙于获取时重试。
 */
@StabilityInferred(parameters = 0)
public final class ReplayTerrainRetry {
    public static final int $stable = 8;
    public long nextAllowedTime;

    public ReplayTerrainRetry() {
        super();
    }

    public final boolean shouldRetry(boolean isBusy, long nowMillis) {
        if (!isBusy && nowMillis >= nextAllowedTime) {
            // The window starts from each granted call; at nowMillis 2500 the next retry is
            // allowed from 3500. The field starts at 0, so the first non-busy call at any time
            // from 0 onward passes.
            nextAllowedTime = nowMillis + 1000L;
            return true;
        }
        return false;
    }
}
