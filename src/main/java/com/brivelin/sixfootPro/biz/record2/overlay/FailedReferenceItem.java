/*
 * Immutable pair of a track id and a local flag, compared on both fields, with positional
 * accessors and copy helpers. It has the same shape as SuccessfulReferenceItem and SelectTrackKey,
 * but equals accepts only its own class, so instances of these types never equal each other.
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class FailedReferenceItem {
    public static final int STABILITY_MARKER = 0;

    public final long trackId;

    public final boolean isLocal;

    public FailedReferenceItem(long trackId, boolean isLocal) {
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
    public final FailedReferenceItem copy(long trackId, boolean isLocal) {
        return new FailedReferenceItem(trackId, isLocal);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static FailedReferenceItem copy$default(FailedReferenceItem item, long trackId, boolean isLocal, int mask,
            Object marker) {
        // Example: mask 1 on (42, true) called with (7, false) yields (42, false).
        return item.copy((mask & 1) != 0 ? item.trackId : trackId, (mask & 2) != 0 ? item.isLocal : isLocal);
    }

    public final boolean component2() {
        return isLocal;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof FailedReferenceItem)) return false;
        FailedReferenceItem failedReferenceItem = (FailedReferenceItem) other;
        // The same id with a different local flag counts as a different item, so a local and a
        // non-local track sharing an id stay apart.
        if (this.trackId != failedReferenceItem.trackId) return false;
        return this.isLocal == failedReferenceItem.isLocal;
    }

    @Override
    public int hashCode() {
        // Example: trackId 3 with isLocal false gives 3 * 31 + 1237 = 1330.
        return (Long.hashCode(trackId) * 31) + Boolean.hashCode(isLocal);
    }

    @NotNull
    public String toString() {
        return "FailedReferenceItem(trackId=" + trackId + ", isLocal=" + isLocal + ")";
    }
}
