/*
 * Immutable viewport built from latitude, longitude and zoom, which derives and stores the tile
 * column and row once at construction. Only the three inputs take part in copy, equals, hashCode
 * and toString, while the derived tile fields feed getTileKey and the tile getters.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.v2.biz.offline.ContourOfflineHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 视口坐标
 */
@StabilityInferred(parameters = 1)
public final class NativeContourViewport {
    public static final int $stable = 0;
    public final double latitude;
    public final double longitude;
    public final int zoom;
    public final int tileX;
    public final int tileY;

    public NativeContourViewport(double latitude, double longitude, int zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        // 由经纬度和缩放级别算出所在瓦片
        tileX = ContourOfflineHelper.lngToTileX(longitude, zoom);
        tileY = ContourOfflineHelper.latToTileY(latitude, zoom);
    }

    // mask 中置位的参数取当前对象的值
    public static NativeContourViewport copy$default(NativeContourViewport viewport, double latitude, double longitude,
            int zoom, int mask, Object marker) {
        // Bit 1 keeps latitude, bit 2 keeps longitude and bit 4 keeps zoom; mask 3 gives the same
        // position at the zoom passed in.
        return viewport.copy((mask & 1) != 0 ? viewport.latitude : latitude,
                (mask & 2) != 0 ? viewport.longitude : longitude, (mask & 4) != 0 ? viewport.zoom : zoom);
    }

    public final double component1() {
        return latitude;
    }

    public final double component2() {
        return longitude;
    }

    public final int component3() {
        return zoom;
    }

    @NotNull
    public final NativeContourViewport copy(double latitude, double longitude, int zoom) {
        return new NativeContourViewport(latitude, longitude, zoom);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeContourViewport)) {
            return false;
        }
        NativeContourViewport viewport = (NativeContourViewport) other;
        // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0; tileX and
        // tileY are not compared at all.
        if (Double.compare(latitude, viewport.latitude) != 0) {
            return false;
        }
        if (Double.compare(longitude, viewport.longitude) != 0) {
            return false;
        }
        return zoom == viewport.zoom;
    }

    /**
     * 瓦片键，格式为 zoom/x/y
     */
    @NotNull
    public final String getTileKey() {
        // With zoom 12, tileX 3370 and tileY 1552 the key is "12/3370/1552".
        return zoom + "/" + tileX + "/" + tileY;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        // Hash folds latitude, longitude and zoom with multiplier 31, matching the fields equals
        // compares.
        return (Double.hashCode(latitude) * 31 + Double.hashCode(longitude)) * 31 + Integer.hashCode(zoom);
    }

    public final int getTileX() {
        return tileX;
    }

    public final int getTileY() {
        return tileY;
    }

    public final int getZoom() {
        return zoom;
    }

    @Override
    @NotNull
    public String toString() {
        return "NativeContourViewport(latitude=" + latitude + ", longitude=" + longitude + ", zoom=" + zoom + ")";
    }
}
