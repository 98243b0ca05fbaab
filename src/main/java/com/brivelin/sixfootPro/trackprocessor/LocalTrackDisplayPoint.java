/*
 * Holds one track point for display as six immutable double values and gives it value semantics:
 * field-wise equality with a matching hash, a readable string, positional accessors and copies.
 * Because every field is final, copy and copyDefaults are the only ways to get a variant, and each
 * returns a new instance while leaving this one unchanged.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class LocalTrackDisplayPoint {
    public static final int $stable = 0;
    /**
     * Each field is public and final, so reading it directly and calling its getter give the same
     * value; lineFlag is a double like the others and takes part in equality and hashing the same
     * way.
     */
    public final double latitude;
    public final double longitude;
    public final double elevationMeters;
    public final double speedMetersPerSecond;
    public final double distanceMeters;
    public final double lineFlag;

    public LocalTrackDisplayPoint(double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double distanceMeters, double lineFlag) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevationMeters = elevationMeters;
        this.speedMetersPerSecond = speedMetersPerSecond;
        this.distanceMeters = distanceMeters;
        this.lineFlag = lineFlag;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double getElevationMeters() {
        return elevationMeters;
    }

    public final double getSpeedMetersPerSecond() {
        return speedMetersPerSecond;
    }

    public final double getDistanceMeters() {
        return distanceMeters;
    }

    public final double getLineFlag() {
        return lineFlag;
    }

    /**
     * component1 to component6 return the fields in constructor order, the order Kotlin
     * destructuring uses; reordering them would change what a destructuring caller receives.
     */
    public final double component1() {
        return latitude;
    }

    public final double component2() {
        return longitude;
    }

    public final double component3() {
        return elevationMeters;
    }

    public final double component4() {
        return speedMetersPerSecond;
    }

    public final double component5() {
        return distanceMeters;
    }

    public final double component6() {
        return lineFlag;
    }

    /**
     * Builds a new point from the six arguments alone; nothing from this point carries over, so to
     * change one field a caller passes the other five back in or goes through copyDefaults.
     */
    @NotNull
    public final LocalTrackDisplayPoint copy(double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double distanceMeters, double lineFlag) {
        return new LocalTrackDisplayPoint(latitude, longitude, elevationMeters, speedMetersPerSecond, distanceMeters, lineFlag);
    }

    /**
     * Each set bit in mask keeps this point's value for that field instead of the matching argument:
     * 1 latitude, 2 longitude, 4 elevation, 8 speed, 16 distance, 32 lineFlag. For example, mask = 62
     * replaces only latitude.
     */
    public static LocalTrackDisplayPoint copyDefaults(LocalTrackDisplayPoint localTrackDisplayPoint, double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double distanceMeters, double lineFlag, int mask, Object marker) {
        if ((mask & 1) != 0) {
            latitude = localTrackDisplayPoint.latitude;
        }
        if ((mask & 2) != 0) {
            longitude = localTrackDisplayPoint.longitude;
        }
        if ((mask & 4) != 0) {
            elevationMeters = localTrackDisplayPoint.elevationMeters;
        }
        if ((mask & 8) != 0) {
            speedMetersPerSecond = localTrackDisplayPoint.speedMetersPerSecond;
        }
        if ((mask & 16) != 0) {
            distanceMeters = localTrackDisplayPoint.distanceMeters;
        }
        if ((mask & 32) != 0) {
            lineFlag = localTrackDisplayPoint.lineFlag;
        }
        // The mask has already swapped in this point's values by here, so copy only assembles the
        // result; bits above 32 are never tested, so mask = 63 reproduces this point and mask = 0
        // takes every argument.
        return localTrackDisplayPoint.copy(latitude, longitude, elevationMeters, speedMetersPerSecond, distanceMeters, lineFlag);
    }

    @Override
    @NotNull
    public String toString() {
        return "LocalTrackDisplayPoint(latitude=" + this.latitude + ", longitude=" + this.longitude + ", elevationMeters=" + this.elevationMeters + ", speedMetersPerSecond=" + this.speedMetersPerSecond + ", distanceMeters=" + this.distanceMeters + ", lineFlag=" + this.lineFlag + ')';
    }

    @Override
    public int hashCode() {
        // Folds the six Double hashes in field order with multiplier 31, letting int overflow
        // wrap. Double.hashCode agrees with the Double.compare tests in equals, since both treat
        // NaN as equal to NaN and 0.0 as different from -0.0, so equal points hash alike.
        return (((((((((Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude)) * 31) + Double.hashCode(this.elevationMeters)) * 31) + Double.hashCode(this.speedMetersPerSecond)) * 31) + Double.hashCode(this.distanceMeters)) * 31) + Double.hashCode(this.lineFlag);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalTrackDisplayPoint)) {
            return false;
        }
        LocalTrackDisplayPoint localTrackDisplayPoint = (LocalTrackDisplayPoint) obj;
        // Double.compare instead of == makes a NaN field equal to itself and 0.0 unequal to -0.0;
        // with == two points could be equal yet hash differently, which breaks hash-based
        // collections.
        if (Double.compare(this.latitude, localTrackDisplayPoint.latitude) != 0 || Double.compare(this.longitude, localTrackDisplayPoint.longitude) != 0 || Double.compare(this.elevationMeters, localTrackDisplayPoint.elevationMeters) != 0 || Double.compare(this.speedMetersPerSecond, localTrackDisplayPoint.speedMetersPerSecond) != 0 || Double.compare(this.distanceMeters, localTrackDisplayPoint.distanceMeters) != 0 || Double.compare(this.lineFlag, localTrackDisplayPoint.lineFlag) != 0) {
            return false;
        }
        return true;
    }
}
