/*
 * Immutable set of three sheet heights with value equality and a masked copy.
 * getHalfExpandedFraction expresses where the middle height sits between the other two as a
 * fraction clamped to 0.05–0.95.
 */
package com.brivelin.sixfootPro.biz.record2.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingSheetHeights {
    /**
     * The constructor checks no ordering among the heights. getHalfExpandedFraction returns 0.5
     * when expanded does not exceed minimized.
     */
    public final int minimized;
    public final int halfExpanded;
    public final int expanded;
    public static final int $stable = 0;

    public RecordingSheetHeights(int minimized, int halfExpanded, int expanded) {
        this.minimized = minimized;
        this.halfExpanded = halfExpanded;
        this.expanded = expanded;
    }

    public final int getMinimized() { return minimized; }
    public final int getHalfExpanded() { return halfExpanded; }
    public final int getExpanded() { return expanded; }

    /**
     * Measures halfExpanded relative to minimized over the full span. For example, (100, 400, 700)
     * gives 300/600 = 0.5, while (100, 690, 700) gives about 0.983, which is clamped to 0.95.
     */
    public final float getHalfExpandedFraction() {
        int range = expanded - minimized;
        // A zero span would divide by zero and a negative one would invert the ratio, so the
        // midpoint is returned instead.
        if (range <= 0) return 0.5f;
        // The cast to float must come before the division, because integer division would truncate
        // every in-range result to 0.
        float fraction = (halfExpanded - minimized) / (float) range;
        // The clamp keeps the middle stop at least 5% from either end, even when halfExpanded lies
        // outside the span.
        return RangesKt.coerceIn(fraction, 0.05f, 0.95f);
    }

    @NotNull
    public final RecordingSheetHeights copy(int minimized, int halfExpanded, int expanded) {
        return new RecordingSheetHeights(minimized, halfExpanded, expanded);
    }

    /**
     * Mask bits 1, 2 and 4 keep minimized, halfExpanded and expanded from recv, respectively.
     */
    public static RecordingSheetHeights copy$default(
            RecordingSheetHeights recv, int minimized, int halfExpanded, int expanded, int mask, Object handler) {
        if ((mask & 1) != 0) minimized = recv.minimized;
        if ((mask & 2) != 0) halfExpanded = recv.halfExpanded;
        if ((mask & 4) != 0) expanded = recv.expanded;
        return recv.copy(minimized, halfExpanded, expanded);
    }

    public final int getMinimizedValue() {
        return getMinimized();
    }

    public final int getHalfExpandedValue() {
        return getHalfExpanded();
    }

    public final int getExpandedValue() {
        return getExpanded();
    }

    @Override
    @NotNull
    public String toString() {
        return "RecordingSheetHeights(minimized=" + minimized + ", halfExpanded=" + halfExpanded +
                ", expanded=" + expanded + ")";
    }

    @Override
    public int hashCode() {
        // Folds the three ints with factor 31. Overflow simply wraps, which still gives a usable
        // hash.
        return (minimized * 31 + halfExpanded) * 31 + expanded;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordingSheetHeights)) return false;
        RecordingSheetHeights o = (RecordingSheetHeights) other;
        return minimized == o.minimized && halfExpanded == o.halfExpanded && expanded == o.expanded;
    }
}
