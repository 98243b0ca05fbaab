/*
 * Immutable pair of doubles, distance and altitude, with data-class style copy, a mask-driven
 * copy$default and componentN accessors. Equality and hashing cover both fields with
 * Double.compare semantics, so NaN values compare equal.
 */
package com.brivelin.v3.selection.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SelectionElevationPoint {
    public static final int $stable = 0;
    public final double altitude;
    public final double distanceKm;

    /**
     * Arguments go distance and then altitude, the reverse of the field declaration order;
     * component1 and copy follow the constructor.
     */
    public SelectionElevationPoint(double distanceKm, double altitude) {
        this.distanceKm = distanceKm;
        this.altitude = altitude;
    }

    /**
     * Bit 1 of mask keeps the source distance and bit 2 the source altitude. For example, mask = 3
     * returns a copy equal to the source.
     */
    public static SelectionElevationPoint copy$default(SelectionElevationPoint selectionElevationPoint, double distanceKm, double altitude, int mask, Object marker) {
        if ((mask & 1) != 0) {
            distanceKm = selectionElevationPoint.distanceKm;
        }
        if ((mask & 2) != 0) {
            altitude = selectionElevationPoint.altitude;
        }
        // The result is always a new instance, never the source object.
        return selectionElevationPoint.copy(distanceKm, altitude);
    }

    public final double component1() {
        return this.distanceKm;
    }

    public final double component2() {
        return this.altitude;
    }

    @NotNull
    public final SelectionElevationPoint copy(double distanceKm, double altitude) {
        return new SelectionElevationPoint(distanceKm, altitude);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionElevationPoint)) {
            return false;
        }
        SelectionElevationPoint selectionElevationPoint = (SelectionElevationPoint) obj;
        // Two points that differ only in the sign of a zero distance, 0.0 against -0.0, are
        // unequal.
        return Double.compare(this.distanceKm, selectionElevationPoint.distanceKm) == 0 && Double.compare(this.altitude, selectionElevationPoint.altitude) == 0;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final double getDistanceKm() {
        return this.distanceKm;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: for example, the points (0.0, 100.0) and (-0.0, 100.0) get
        // different hashes, because Double.hashCode works on the bit pattern.
        return (Double.hashCode(this.distanceKm) * 31) + Double.hashCode(this.altitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "SelectionElevationPoint(distanceKm=" + this.distanceKm + ", altitude=" + this.altitude + ")";
    }
}
