/*
 * Immutable record of three ints (a schema version, a tile count and a component count) with value
 * equality, hashing, copy helpers and a readable toString. No range checks are made, so zero or
 * negative values are stored as given.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class OfflineAreaRemovalManifest {

    public static final int stabilityFlag = 0;
    public final int schemaVersion;
    public final int tileCount;
    public final int componentCount;

    public OfflineAreaRemovalManifest(final int schemaVersion, final int tileCount,
        final int componentCount)
    {
        this.schemaVersion = schemaVersion;
        this.tileCount = tileCount;
        this.componentCount = componentCount;
    }

    /**
     * Mask bits choose which fields keep their current value: 1 keeps schemaVersion, 2 keeps
     * tileCount and 4 keeps componentCount. For example, mask 5 keeps schemaVersion and
     * componentCount and takes only the new tileCount.
     */
    public static OfflineAreaRemovalManifest copy$default(final OfflineAreaRemovalManifest manifest,
        final int schemaVersion, final int tileCount, final int componentCount, final int mask,
        final Object unused)
    {
        return manifest.copy((mask & 1) != 0 ? manifest.schemaVersion : schemaVersion,
            (mask & 2) != 0 ? manifest.tileCount : tileCount,
            (mask & 4) != 0 ? manifest.componentCount : componentCount);
    }

    public final int component1() {
        return this.schemaVersion;
    }

    public final int component2() {
        return this.tileCount;
    }

    public final int component3() {
        return this.componentCount;
    }

    @NotNull
    public final OfflineAreaRemovalManifest copy(final int schemaVersion, final int tileCount,
        final int componentCount)
    {
        return new OfflineAreaRemovalManifest(schemaVersion, tileCount, componentCount);
    }

    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OfflineAreaRemovalManifest)) {
            return false;
        }
        final OfflineAreaRemovalManifest manifest = (OfflineAreaRemovalManifest) other;
        // Fields are compared in declaration order, and the first difference ends the check.
        if (this.schemaVersion != manifest.schemaVersion) {
            return false;
        } else if (this.tileCount != manifest.tileCount) {
            return false;
        } else {
            return this.componentCount == manifest.componentCount;
        }
    }

    @Override
    public int hashCode() {
        // Polynomial hash with factor 31 over the fields in order. For (1, 2, 3) it is (1*31 +
        // 2)*31 + 3 = 1026, and int overflow simply wraps.
        return (Integer.hashCode(this.schemaVersion) * 31 + Integer.hashCode(this.tileCount)) * 31
            + Integer.hashCode(this.componentCount);
    }

    @Override
    @NotNull
    public String toString() {
        // Names all three fields, giving for example OfflineAreaRemovalManifest(schemaVersion=1,
        // tileCount=2, componentCount=3).
        return "OfflineAreaRemovalManifest(schemaVersion=" + this.schemaVersion + ", tileCount="
            + this.tileCount + ", componentCount=" + this.componentCount + ")";
    }

    public final int getSchemaVersion() {
        return this.schemaVersion;
    }

    public final int getTileCount() {
        return this.tileCount;
    }

    public final int getComponentCount() {
        return this.componentCount;
    }
}
