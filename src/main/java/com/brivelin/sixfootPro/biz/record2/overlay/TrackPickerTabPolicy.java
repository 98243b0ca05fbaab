/*
 * Immutable pair of two int settings, mode and gravity, with field-wise equality and hashing,
 * positional accessors and copy helpers. TrackPickerTabUiKt.policyForTrackCount returns one of two
 * combinations, (0, 2) or (1, 0).
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackPickerTabPolicy {
    public static final int STABILITY_MARKER = 0;

    public final int mode;

    public final int gravity;

    /**
     * Neither value is range-checked; the ints are stored and later compared exactly as given.
     */
    public TrackPickerTabPolicy(int mode, int gravity) {
        this.mode = mode;
        this.gravity = gravity;
    }

    public final int getMode() {
        return mode;
    }

    public final int getGravity() {
        return gravity;
    }

    public final int component2() {
        return gravity;
    }

    @NotNull
    public final TrackPickerTabPolicy copy(int mode, int gravity) {
        return new TrackPickerTabPolicy(mode, gravity);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static TrackPickerTabPolicy copy$default(TrackPickerTabPolicy policy, int mode, int gravity, int mask,
            Object marker) {
        // Example: mask 1 on (1, 0) called with (0, 2) yields (1, 2).
        return policy.copy((mask & 1) != 0 ? policy.mode : mode, (mask & 2) != 0 ? policy.gravity : gravity);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof TrackPickerTabPolicy)) return false;
        TrackPickerTabPolicy trackPickerTabPolicy = (TrackPickerTabPolicy) other;
        if (this.mode != trackPickerTabPolicy.mode) return false;
        return this.gravity == trackPickerTabPolicy.gravity;
    }

    public final int component1() {
        return mode;
    }

    @Override
    public int hashCode() {
        // Example: (0, 2) hashes to 0 * 31 + 2 = 2 and (1, 0) hashes to 31, so the two policies
        // from policyForTrackCount differ.
        return (Integer.hashCode(mode) * 31) + Integer.hashCode(gravity);
    }

    @NotNull
    public String toString() {
        return "TrackPickerTabPolicy(mode=" + mode + ", gravity=" + gravity + ")";
    }
}
