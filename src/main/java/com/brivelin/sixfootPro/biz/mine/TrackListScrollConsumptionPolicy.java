/*
 * Clamps a scroll delta so the position stops at a target.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackListScrollConsumptionPolicy {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final TrackListScrollConsumptionPolicy INSTANCE = new TrackListScrollConsumptionPolicy();

    public final int consumeScroll(int delta, int current, int target) {
        // Consumes only the part of delta that moves current toward target without passing it; a
        // delta pointing away, or one at the target already, gives 0. For example, delta 30,
        // current 90 and target 100 gives 10.
        return (delta <= 0 || current >= target) ? (delta >= 0 || current <= target) ? 0 : Math.max(delta, target - current) : Math.min(delta, target - current);
    }
}
