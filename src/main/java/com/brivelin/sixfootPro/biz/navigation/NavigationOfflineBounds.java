/*
 * Holds an immutable latitude/longitude rectangle given by its southwest and northeast corners,
 * with value equality, hashing, text form, positional accessors and copy helpers. Nothing checks
 * that the southwest corner actually lies south or west of the northeast one, so any four doubles
 * are accepted. equals and hashCode read the same four fields in the same order, so equal
 * instances always hash alike.
 */
package com.brivelin.sixfootPro.biz.navigation;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class NavigationOfflineBounds {
    public static final int STABLE_VERSION = 0;
    /**
     * Together with southwestLng this gives one corner, and northeastLat/northeastLng give the
     * opposite corner.
     */
    public final double southwestLat;
    public final double southwestLng;
    public final double northeastLat;
    public final double northeastLng;

    public NavigationOfflineBounds(double southwestLat, double southwestLng, double northeastLat, double northeastLng) {
        this.southwestLat = southwestLat;
        this.southwestLng = southwestLng;
        this.northeastLat = northeastLat;
        this.northeastLng = northeastLng;
    }

    public final double getSouthwestLat() {
        return this.southwestLat;
    }

    public final double getSouthwestLng() {
        return this.southwestLng;
    }

    public final double getNortheastLat() {
        return this.northeastLat;
    }

    public final double getNortheastLng() {
        return this.northeastLng;
    }

    @NotNull
    public final NavigationOfflineBounds copy(double southwestLat, double southwestLng, double northeastLat, double northeastLng) {
        return new NavigationOfflineBounds(southwestLat, southwestLng, northeastLat, northeastLng);
    }

    // Each bit set in mask takes that argument from the given instance instead.
    public static NavigationOfflineBounds copy$default(NavigationOfflineBounds bounds, double southwestLat, double southwestLng, double northeastLat, double northeastLng, int mask, Object marker) {
        // Bit values follow parameter order: 1 southwestLat, 2 southwestLng, 4 northeastLat, 8
        // northeastLng. For example, mask 5 keeps southwestLat and northeastLat from bounds and
        // uses the two longitudes passed in. marker is never read.
        if ((mask & 1) != 0) {
            southwestLat = bounds.southwestLat;
        }

        if ((mask & 2) != 0) {
            southwestLng = bounds.southwestLng;
        }

        if ((mask & 4) != 0) {
            northeastLat = bounds.northeastLat;
        }

        if ((mask & 8) != 0) {
            northeastLng = bounds.northeastLng;
        }

        return bounds.copy(southwestLat, southwestLng, northeastLat, northeastLng);
    }

    @Override
    @NotNull
    public String toString() {
        return "NavigationOfflineBounds(southwestLat=" + this.southwestLat + ", southwestLng=" + this.southwestLng + ", northeastLat=" + this.northeastLat + ", northeastLng=" + this.northeastLng + ")";
    }

    /**
     * component1 through component4 return the fields in constructor order, which is also the
     * order copy takes its arguments.
     */
    public final double component1() {
        return this.southwestLat;
    }

    public final double component2() {
        return this.southwestLng;
    }

    public final double component3() {
        return this.northeastLat;
    }

    public final double component4() {
        return this.northeastLng;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31 in field order, and int overflow simply wraps.
        // Double.hashCode works from the bit pattern, which matches the Double.compare test in
        // equals.
        int result = Double.hashCode(this.southwestLat);
        result = result * 31 + Double.hashCode(this.southwestLng);
        result = result * 31 + Double.hashCode(this.northeastLat);
        result = result * 31 + Double.hashCode(this.northeastLng);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NavigationOfflineBounds)) {
            return false;
        } else {
            NavigationOfflineBounds bounds = (NavigationOfflineBounds)other;
            // Unlike ==, Double.compare treats NaN as equal to itself and 0.0 as different from
            // -0.0. This keeps equals consistent with the bit-based hashCode.
            if (Double.compare(this.southwestLat, bounds.southwestLat) != 0) {
                return false;
            } else if (Double.compare(this.southwestLng, bounds.southwestLng) != 0) {
                return false;
            } else if (Double.compare(this.northeastLat, bounds.northeastLat) != 0) {
                return false;
            } else {
                return Double.compare(this.northeastLng, bounds.northeastLng) == 0;
            }
        }
    }
}
