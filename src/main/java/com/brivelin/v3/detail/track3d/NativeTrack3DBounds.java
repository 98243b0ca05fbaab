/*
 * Immutable value of four doubles: latitude, longitude, heightM and widthM, with structural
 * equality, hashing, positional accessors and copy helpers. Nothing is checked at construction, so
 * any double, including negative or NaN, is stored as given.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class NativeTrack3DBounds {
    public static final int $stable = 0;
    public final double latitude;
    public final double longitude;
    public final double heightM;
    public final double widthM;

    public NativeTrack3DBounds(double latitude, double longitude, double heightM, double widthM) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heightM = heightM;
        this.widthM = widthM;
    }

    // mask 中置位的参数取当前对象的值
    public static NativeTrack3DBounds copy$default(NativeTrack3DBounds bounds, double latitude, double longitude,
            double heightM, double widthM, int mask, Object marker) {
        // Bits 1, 2, 4 and 8 keep latitude, longitude, heightM and widthM in that order; mask 12
        // keeps both sizes and takes the position from the arguments.
        return bounds.copy((mask & 1) != 0 ? bounds.latitude : latitude,
                (mask & 2) != 0 ? bounds.longitude : longitude, (mask & 4) != 0 ? bounds.heightM : heightM,
                (mask & 8) != 0 ? bounds.widthM : widthM);
    }

    /**
     * component1 to component4 follow the constructor order: latitude, longitude, heightM, widthM.
     */
    public final double component1() {
        return latitude;
    }

    public final double component2() {
        return longitude;
    }

    public final double component3() {
        return heightM;
    }

    public final double component4() {
        return widthM;
    }

    @NotNull
    public final NativeTrack3DBounds copy(double latitude, double longitude, double heightM, double widthM) {
        return new NativeTrack3DBounds(latitude, longitude, heightM, widthM);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeTrack3DBounds)) {
            return false;
        }
        NativeTrack3DBounds bounds = (NativeTrack3DBounds) other;
        // Each field is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0;
        // the first mismatch returns false.
        if (Double.compare(latitude, bounds.latitude) != 0) {
            return false;
        }
        if (Double.compare(longitude, bounds.longitude) != 0) {
            return false;
        }
        if (Double.compare(heightM, bounds.heightM) != 0) {
            return false;
        }
        return Double.compare(widthM, bounds.widthM) == 0;
    }

    public final double getHeightM() {
        return heightM;
    }

    public final double getLatitude() {
        return latitude;
    }

    @Override
    public int hashCode() {
        // Fields are folded in constructor order with multiplier 31, so objects that are equal
        // under Double.compare always give the same hash.
        return ((Double.hashCode(latitude) * 31 + Double.hashCode(longitude)) * 31 + Double.hashCode(heightM)) * 31
                + Double.hashCode(widthM);
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double getWidthM() {
        return widthM;
    }

    @Override
    @NotNull
    public String toString() {
        // Lists all four fields in constructor order.
        return "NativeTrack3DBounds(latitude=" + latitude + ", longitude=" + longitude + ", heightM=" + heightM
                + ", widthM=" + widthM + ")";
    }
}
