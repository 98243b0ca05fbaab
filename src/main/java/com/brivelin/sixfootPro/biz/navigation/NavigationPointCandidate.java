/*
 * Holds one immutable candidate point with its latitude, longitude, altitude, a distance and a
 * long time, plus value equality, hashing, text form, positional accessors and copy helpers. No
 * range or unit checks are made on any field. equals compares the four doubles with Double.compare
 * and time with ==, and hashCode folds the same five fields, so equal candidates always hash
 * alike.
 */
package com.brivelin.sixfootPro.biz.navigation;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class NavigationPointCandidate {
    public static final int STABLE_VERSION = 0;
    public final double latitude;
    public final double longitude;
    public final double altitude;
    /**
     * distance and time are stored exactly as given, and this class never derives them from the
     * coordinates.
     */
    public final double distance;
    public final long time;

    public NavigationPointCandidate(double latitude, double longitude, double altitude, double distance, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.distance = distance;
        this.time = time;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final long getTime() {
        return this.time;
    }

    @NotNull
    public final NavigationPointCandidate copy(double latitude, double longitude, double altitude, double distance, long time) {
        return new NavigationPointCandidate(latitude, longitude, altitude, distance, time);
    }

    // Each bit set in mask takes that argument from the given instance instead.
    public static NavigationPointCandidate copy$default(NavigationPointCandidate candidate, double latitude, double longitude, double altitude, double distance, long time, int mask, Object marker) {
        // Bits follow parameter order: 1 latitude, 2 longitude, 4 altitude, 8 distance, 16 time.
        // For example, mask 24 keeps distance and time from candidate while the three coordinates
        // come from the arguments. marker is not read.
        if ((mask & 1) != 0) {
            latitude = candidate.latitude;
        }

        if ((mask & 2) != 0) {
            longitude = candidate.longitude;
        }

        if ((mask & 4) != 0) {
            altitude = candidate.altitude;
        }

        if ((mask & 8) != 0) {
            distance = candidate.distance;
        }

        if ((mask & 16) != 0) {
            time = candidate.time;
        }

        return candidate.copy(latitude, longitude, altitude, distance, time);
    }

    @Override
    @NotNull
    public String toString() {
        return "NavigationPointCandidate(latitude=" + this.latitude + ", longitude=" + this.longitude + ", altitude=" + this.altitude + ", distance=" + this.distance + ", time=" + this.time + ")";
    }

    /**
     * component1 to component5 follow constructor order, the same order copy takes.
     */
    public final double component1() {
        return this.latitude;
    }

    public final double component2() {
        return this.longitude;
    }

    public final double component3() {
        return this.altitude;
    }

    public final double component4() {
        return this.distance;
    }

    public final long component5() {
        return this.time;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in field order, and overflow wraps. Long.hashCode
        // mixes the high and low halves of time.
        int result = Double.hashCode(this.latitude);
        result = result * 31 + Double.hashCode(this.longitude);
        result = result * 31 + Double.hashCode(this.altitude);
        result = result * 31 + Double.hashCode(this.distance);
        result = result * 31 + Long.hashCode(this.time);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NavigationPointCandidate)) {
            return false;
        } else {
            NavigationPointCandidate candidate = (NavigationPointCandidate)other;
            // Double.compare makes NaN equal to NaN and separates 0.0 from -0.0, which matches the
            // bit-based Double.hashCode used above.
            if (Double.compare(this.latitude, candidate.latitude) != 0) {
                return false;
            } else if (Double.compare(this.longitude, candidate.longitude) != 0) {
                return false;
            } else if (Double.compare(this.altitude, candidate.altitude) != 0) {
                return false;
            } else if (Double.compare(this.distance, candidate.distance) != 0) {
                return false;
            } else {
                return this.time == candidate.time;
            }
        }
    }
}
