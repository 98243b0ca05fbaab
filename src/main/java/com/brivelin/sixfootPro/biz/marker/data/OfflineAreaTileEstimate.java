/*
 * Immutable pair of a tile count and an estimated size in bytes, with value equality, hashing,
 * copy helpers and toString. The byte total is a long, so it can exceed the int range used for the
 * count. Neither value is checked for sign.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class OfflineAreaTileEstimate {

    public static final int stabilityFlag = 0;
    public final int tileCount;
    public final long estimatedBytes;

    public OfflineAreaTileEstimate(final int tileCount, final long estimatedBytes) {
        this.tileCount = tileCount;
        this.estimatedBytes = estimatedBytes;
    }

    public static OfflineAreaTileEstimate copy$default(final OfflineAreaTileEstimate estimate,
        final int tileCount, final long estimatedBytes, final int mask, final Object unused)
    {
        // Mask bit 1 keeps tileCount and bit 2 keeps estimatedBytes. For example, mask 1 with
        // estimatedBytes 4096 keeps the count and replaces only the size.
        return estimate.copy((mask & 1) != 0 ? estimate.tileCount : tileCount,
            (mask & 2) != 0 ? estimate.estimatedBytes : estimatedBytes);
    }

    public final int component1() {
        return this.tileCount;
    }

    public final long component2() {
        return this.estimatedBytes;
    }

    @NotNull
    public final OfflineAreaTileEstimate copy(final int tileCount, final long estimatedBytes) {
        return new OfflineAreaTileEstimate(tileCount, estimatedBytes);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OfflineAreaTileEstimate)) {
            return false;
        }
        final OfflineAreaTileEstimate estimate = (OfflineAreaTileEstimate) other;
        if (this.tileCount != estimate.tileCount) {
            return false;
        } else {
            return this.estimatedBytes == estimate.estimatedBytes;
        }
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so large byte totals still affect the hash.
        // For example, (2, 10) hashes to 2*31 + 10 = 72.
        return Integer.hashCode(this.tileCount) * 31 + Long.hashCode(this.estimatedBytes);
    }

    @Override
    @NotNull
    public String toString() {
        return "OfflineAreaTileEstimate(tileCount=" + this.tileCount + ", estimatedBytes="
            + this.estimatedBytes + ")";
    }

    public final int getTileCount() {
        return this.tileCount;
    }

    public final long getEstimatedBytes() {
        return this.estimatedBytes;
    }
}
