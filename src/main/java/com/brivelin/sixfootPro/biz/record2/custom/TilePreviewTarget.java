/*
 * Immutable triple of latitude, longitude and zoom level, as produced by createTilePreviewTarget.
 * It has value equality, hashing and a masked copy.
 */
package com.brivelin.sixfootPro.biz.record2.custom;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TilePreviewTarget {
    public final double lat;
    public final double lng;
    public final int level;
    public static final int $stable = 0;

    public TilePreviewTarget(double lat, double lng, int level) {
        this.lat = lat;
        this.lng = lng;
        this.level = level;
    }

    public final double getLat() { return lat; }
    public final double getLng() { return lng; }
    public final int getLevel() { return level; }

    @NotNull
    public final TilePreviewTarget copy(double lat, double lng, int level) {
        return new TilePreviewTarget(lat, lng, level);
    }

    /**
     * Mask bit 1 keeps lat, bit 2 keeps lng and bit 4 keeps level from recv. For example, mask 5
     * with lng 116.0 yields (recv.lat, 116.0, recv.level).
     */
    public static TilePreviewTarget copy$default(TilePreviewTarget recv, double lat, double lng, int level, int mask, Object handler) {
        if ((mask & 1) != 0) lat = recv.lat;
        if ((mask & 2) != 0) lng = recv.lng;
        if ((mask & 4) != 0) level = recv.level;
        return recv.copy(lat, lng, level);
    }

    /**
     * The three *Value getters return the same fields through the plain getters.
     */
    public final double getLatValue() {
        return getLat();
    }

    public final int getLevelValue() {
        return getLevel();
    }

    public final double getLngValue() {
        return getLng();
    }

    @Override
    @NotNull
    public String toString() {
        return "TilePreviewTarget(lat=" + lat + ", lng=" + lng + ", level=" + level + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with factor 31, covering exactly the three fields
        // that equals compares.
        return (Double.hashCode(lat) * 31 + Double.hashCode(lng)) * 31 + Integer.hashCode(level);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof TilePreviewTarget)) return false;
        TilePreviewTarget that = (TilePreviewTarget) other;
        // Double.compare treats NaN as equal to itself and 0.0 as distinct from -0.0, which keeps
        // equals consistent with Double.hashCode.
        return Double.compare(lat, that.lat) == 0 &&
                Double.compare(lng, that.lng) == 0 &&
                level == that.level;
    }
}
