/*
 * Immutable pair of a track id and a local flag, compared on both fields, with positional
 * accessors and copy helpers. Its fields and methods match FailedReferenceItem, and only the type
 * tells the two outcomes apart, since equals rejects any other class.
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SuccessfulReferenceItem {
    public static final int STABILITY_MARKER = 0;

    public final long trackId;

    public final boolean isLocal;

    public SuccessfulReferenceItem(long trackId, boolean isLocal) {
        this.trackId = trackId;
        this.isLocal = isLocal;
    }

    public final long getTrackId() {
        return trackId;
    }

    public final boolean isLocal() {
        return isLocal;
    }

    public final long component1() {
        return trackId;
    }

    @NotNull
    public final SuccessfulReferenceItem copy(long trackId, boolean isLocal) {
        return new SuccessfulReferenceItem(trackId, isLocal);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static SuccessfulReferenceItem copy$default(SuccessfulReferenceItem item, long trackId, boolean isLocal,
            int mask, Object marker) {
        // Example: mask 2 on (42, true) called with (7, false) yields (7, true).
        return item.copy((mask & 1) != 0 ? item.trackId : trackId, (mask & 2) != 0 ? item.isLocal : isLocal);
    }

    public final boolean component2() {
        return isLocal;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof SuccessfulReferenceItem)) return false;
        SuccessfulReferenceItem successfulReferenceItem = (SuccessfulReferenceItem) other;
        if (this.trackId != successfulReferenceItem.trackId) return false;
        // Both fields must match; the same id with a different local flag is a different item.
        return this.isLocal == successfulReferenceItem.isLocal;
    }

    @Override
    public int hashCode() {
        // Example: trackId 5 with isLocal true gives 5 * 31 + 1231 = 1386.
        return (Long.hashCode(trackId) * 31) + Boolean.hashCode(isLocal);
    }

    @NotNull
    public String toString() {
        // The text format matches FailedReferenceItem except for the type name.
        return "SuccessfulReferenceItem(trackId=" + trackId + ", isLocal=" + isLocal + ")";
    }
}
