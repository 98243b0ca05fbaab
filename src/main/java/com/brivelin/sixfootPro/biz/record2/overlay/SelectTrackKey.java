/*
 * Package-private immutable key made of a track id and a local flag, with field-wise equality and
 * hashing, so it can serve as a map or set key. Its positional accessors and copy helpers mirror
 * the other id-and-flag types, but equals accepts only SelectTrackKey instances.
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SelectTrackKey {
    public final long trackId;

    public final boolean isLocal;

    public SelectTrackKey(long trackId, boolean isLocal) {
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
    public final SelectTrackKey copy(long trackId, boolean isLocal) {
        return new SelectTrackKey(trackId, isLocal);
    }

    // Each set bit in mask keeps the current value of that field instead of the given one.
    public static SelectTrackKey copy$default(SelectTrackKey key, long trackId, boolean isLocal, int mask,
            Object marker) {
        // Example: mask 3 keeps both fields, so the result equals key whatever arguments are
        // passed.
        return key.copy((mask & 1) != 0 ? key.trackId : trackId, (mask & 2) != 0 ? key.isLocal : isLocal);
    }

    public final boolean component2() {
        return isLocal;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof SelectTrackKey)) return false;
        SelectTrackKey selectTrackKey = (SelectTrackKey) other;
        if (this.trackId != selectTrackKey.trackId) return false;
        return this.isLocal == selectTrackKey.isLocal;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: both use trackId and isLocal, so changing one without
        // the other breaks hash-based lookups.
        return (Long.hashCode(trackId) * 31) + Boolean.hashCode(isLocal);
    }

    @NotNull
    public String toString() {
        return "SelectTrackKey(trackId=" + trackId + ", isLocal=" + isLocal + ")";
    }
}
