/*
 * Value key that pairs a numeric id with an isLocal flag, so a local and a non-local item with the
 * same id give different keys. Equality, hashing and copy all use both fields.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackListItemKey {
    public static final int STABILITY_VERSION = 0;
    public final long id;
    public final boolean isLocal;

    public TrackListItemKey(long id, boolean isLocal) {
        this.id = id;
        this.isLocal = isLocal;
    }

    /**
     * Bit 1 of mask keeps the existing id and bit 2 keeps the existing isLocal, in place of the
     * passed values.
     */
    public static TrackListItemKey copy$default(TrackListItemKey key, long id, boolean isLocal, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = key.id;
        }
        if ((mask & 2) != 0) {
            isLocal = key.isLocal;
        }
        return key.copy(id, isLocal);
    }

    public final long component1() {
        return this.id;
    }

    public final boolean component2() {
        return this.isLocal;
    }

    @NotNull
    public final TrackListItemKey copy(long id, boolean isLocal) {
        return new TrackListItemKey(id, isLocal);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackListItemKey)) {
            return false;
        }
        TrackListItemKey other = (TrackListItemKey) obj;
        // Both the id and the flag must match for two keys to be equal.
        return this.id == other.id && this.isLocal == other.isLocal;
    }

    public final long getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into an int by xoring its high and low halves.
        // Boolean.hashCode gives 1231 for true and 1237 for false, so (7, true) hashes to
        // 7*31+1231 = 1448.
        return (Long.hashCode(this.id) * 31) + Boolean.hashCode(this.isLocal);
    }

    public final boolean isLocal() {
        return this.isLocal;
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackListItemKey(id=" + this.id + ", isLocal=" + this.isLocal + ')';
    }
}
