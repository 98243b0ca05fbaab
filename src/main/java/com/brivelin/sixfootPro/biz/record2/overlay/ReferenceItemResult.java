/*
 * Immutable record of a track id, a local flag and a success flag, compared on all three, with
 * positional accessors and copy helpers. Unlike FailedReferenceItem and SuccessfulReferenceItem,
 * it keeps the outcome as a field, so one type covers both outcomes.
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ReferenceItemResult {
    public static final int STABILITY_MARKER = 0;

    public final long trackId;

    public final boolean isLocal;

    public final boolean isSucceeded;

    public ReferenceItemResult(long trackId, boolean isLocal, boolean isSucceeded) {
        this.trackId = trackId;
        this.isLocal = isLocal;
        this.isSucceeded = isSucceeded;
    }

    public final long getTrackId() {
        return trackId;
    }

    public final boolean isLocal() {
        return isLocal;
    }

    public final boolean isSucceeded() {
        return isSucceeded;
    }

    @NotNull
    public final ReferenceItemResult copy(long trackId, boolean isLocal, boolean isSucceeded) {
        return new ReferenceItemResult(trackId, isLocal, isSucceeded);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static ReferenceItemResult copy$default(ReferenceItemResult result, long trackId, boolean isLocal,
            boolean isSucceeded, int mask, Object marker) {
        // Example: mask 4 on (10, true, false) called with (0, false, true) yields (0, false,
        // false), keeping only the outcome.
        return result.copy((mask & 1) != 0 ? result.trackId : trackId, (mask & 2) != 0 ? result.isLocal : isLocal,
                (mask & 4) != 0 ? result.isSucceeded : isSucceeded);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ReferenceItemResult)) return false;
        ReferenceItemResult referenceItemResult = (ReferenceItemResult) other;
        // Two results for the same track and locality but opposite outcomes are not equal, so one
        // set can hold both.
        if (this.trackId != referenceItemResult.trackId) return false;
        if (this.isLocal != referenceItemResult.isLocal) return false;
        return this.isSucceeded == referenceItemResult.isSucceeded;
    }

    public final boolean component3() {
        return isSucceeded;
    }

    public final long component1() {
        return trackId;
    }

    public final boolean component2() {
        return isLocal;
    }

    @Override
    public int hashCode() {
        // Example: (1, true, true) gives (1 * 31 + 1231) * 31 + 1231 = 40353.
        return (((Long.hashCode(trackId) * 31) + Boolean.hashCode(isLocal)) * 31) + Boolean.hashCode(isSucceeded);
    }

    @NotNull
    public String toString() {
        // The label printed for isSucceeded is succeeded, not the field name.
        return "ReferenceItemResult(trackId=" + trackId + ", isLocal=" + isLocal + ", succeeded=" + isSucceeded + ")";
    }
}
