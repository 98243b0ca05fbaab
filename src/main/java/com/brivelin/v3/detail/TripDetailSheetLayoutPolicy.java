/*
 * Provides stateless helpers for a draggable sheet: bounded pixel arithmetic, a progress ratio,
 * drag and animation rules, and the state a settled sheet snaps to. Nothing here is mutable, so
 * calls may come in any order.
 */
package com.brivelin.v3.detail;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TripDetailSheetLayoutPolicy {
    public static final float collapsedHeightDp = 68.0f;
    /**
     * snapTargetState repeats 96 as a literal, so changing this constant alone does not move that
     * threshold; the same holds for 120 below.
     */
    public static final float expandedMinHeightDp = 96.0f;
    public static final float halfExpandedHeightDp = 120.0f;
    @NotNull
    public static final TripDetailSheetLayoutPolicy INSTANCE = new TripDetailSheetLayoutPolicy();
    public static final float mediumSpacingDp = 12.0f;
    public static final float smallSpacingDp = 8.0f;
    public static final float tinySpacingDp = 4.0f;
    public static final int $stable = 0;

    public final int saturatingAdd(int $this$saturatingAdd, int delta) {
        // The sum is formed in long so two large ints cannot wrap before it is passed to
        // RangesKt.coerceAtMost with Integer.MAX_VALUE and narrowed.
        long added = (long) RangesKt.coerceAtLeast($this$saturatingAdd, 0) + RangesKt.coerceAtLeast(delta, 0);
        return (int) RangesKt.coerceAtMost(added, (long) Integer.MAX_VALUE);
    }

    public final int overflowPx(int contentPx, int boundsPx, boolean overflowVisible) {
        if (!overflowVisible) {
            return 0;
        }
        return RangesKt.coerceAtLeast(RangesKt.coerceAtLeast(contentPx, 0) - RangesKt.coerceAtLeast(boundsPx, 0), 0);
    }

    public final int clampedRemainder(int availablePx, int consumedPx) {
        int availableMax = RangesKt.coerceAtLeast(availablePx, 0);
        // consumedPx is confined to 0..availableMax, so for availableMax 100, consumedPx 130 gives
        // 0 and -5 gives 100.
        return availableMax - RangesKt.coerceIn(consumedPx, 0, availableMax);
    }

    public final float progressFraction(float rawProgress, float smoothProgress) {
        float remainingOld = 1 - rawProgress;
        // Capping at 0.999 keeps oldMax at least 0.001, so the divisor is never zero. Raw 0.75 and
        // smooth 0.5 give 0.25 / 0.5 = 0.5, while raw 0.2 gives 1.6, which is cut to 1.0.
        float oldMax = 1 - RangesKt.coerceIn(smoothProgress, 0.0f, 0.999f);
        float progress = remainingOld / oldMax;
        return RangesKt.coerceIn(progress, 0.0f, 1.0f);
    }

    public final int clampedOffset(int minOffsetPx, int oldOffsetPx, int deltaPx) {
        int minOffsetMax = RangesKt.coerceAtLeast(minOffsetPx, 0);
        // With minOffsetMax 200, oldOffsetPx 50 gives 150, above 200 gives 0, and below 0 gives
        // 200.
        int oldClamped = minOffsetMax - RangesKt.coerceIn(oldOffsetPx, 0, minOffsetMax);
        return RangesKt.coerceAtLeast(oldClamped + RangesKt.coerceAtLeast(deltaPx, 0), 0);
    }

    public final boolean allowsDrag(boolean enabled, boolean tripUnavailable, boolean snapAnimationRunning) {
        return enabled && !tripUnavailable && !snapAnimationRunning;
    }

    public final boolean shouldAnimateTo(@Nullable Integer previousState, int nextState) {
        // A null or unchanged previous state never animates; a change animates only toward state
        // 3, 6 or 4.
        return previousState != null && previousState.intValue() != nextState && (nextState == 3 || nextState == 6 || nextState == 4);
    }

    @Nullable
    public final Integer snapTargetState(int settledState, int heightPx, float halfExpandedFraction) {
        Pair snapTarget;
        if (heightPx <= 0) {
            return null;
        }
        // Only states 3 and 6 have a rule: 3 pairs threshold 96 with target 6, and 6 pairs 120
        // with target 4.
        switch (settledState) {
            case 3:
                snapTarget = TuplesKt.to(96.0f, 6);
                break;
            case 6:
                snapTarget = TuplesKt.to(120.0f, 4);
                break;
            default:
                return null;
        }
        float targetDp = ((Number) snapTarget.getFirst()).floatValue();
        int targetState = ((Number) snapTarget.getSecond()).intValue();
        // For settled state 3 and fraction 2.0 the threshold is 192, so a heightPx of 200 returns
        // 6 and 150 returns 3.
        return heightPx >= targetDp * halfExpandedFraction ? Integer.valueOf(targetState) : Integer.valueOf(settledState);
    }
}
