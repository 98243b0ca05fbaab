/*
 * Immutable value of three doubles, for distance, altitude and slope, with data-class style
 * members. It has positional componentN getters, copy, and a copy$default that fills in the fields
 * chosen by a bit mask. Equality, hashing and text are built from all three fields. Equality uses
 * Double.compare, so NaN equals NaN, and 0.0 differs from -0.0.
 */
package com.brivelin.v3.selection.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SelectionElevationCursorValue {
    public static final int $stable = 0;
    public final double altitudeMeters;
    public final double distanceKm;
    public final double slopeDegrees;

    /**
     * The argument order is distance, altitude, slope, and copy and component1 to component3
     * follow it; the different field declaration order has no effect.
     */
    public SelectionElevationCursorValue(double distanceKm, double altitudeMeters, double slopeDegrees) {
        this.distanceKm = distanceKm;
        this.altitudeMeters = altitudeMeters;
        this.slopeDegrees = slopeDegrees;
    }

    /**
     * Bits in mask choose which values come from the source: 1 is distance, 2 is altitude, 4 is
     * slope. For example, mask = 5 keeps the source distance and slope and uses the passed altitude.
     */
    public static SelectionElevationCursorValue copy$default(SelectionElevationCursorValue selectionElevationCursorValue, double distanceKm, double altitudeMeters, double slopeDegrees, int mask, Object marker) {
        if ((mask & 1) != 0) {
            distanceKm = selectionElevationCursorValue.distanceKm;
        }
        if ((mask & 2) != 0) {
            altitudeMeters = selectionElevationCursorValue.altitudeMeters;
        }
        if ((mask & 4) != 0) {
            slopeDegrees = selectionElevationCursorValue.slopeDegrees;
        }
        // Always builds a new instance, even when every bit is set.
        return selectionElevationCursorValue.copy(distanceKm, altitudeMeters, slopeDegrees);
    }

    /**
     * Positional accessors in constructor order, used for destructuring.
     */
    public final double component1() {
        return this.distanceKm;
    }

    public final double component2() {
        return this.altitudeMeters;
    }

    public final double component3() {
        return this.slopeDegrees;
    }

    @NotNull
    public final SelectionElevationCursorValue copy(double distanceKm, double altitudeMeters, double slopeDegrees) {
        return new SelectionElevationCursorValue(distanceKm, altitudeMeters, slopeDegrees);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionElevationCursorValue)) {
            return false;
        }
        SelectionElevationCursorValue selectionElevationCursorValue = (SelectionElevationCursorValue) obj;
        return Double.compare(this.distanceKm, selectionElevationCursorValue.distanceKm) == 0 && Double.compare(this.altitudeMeters, selectionElevationCursorValue.altitudeMeters) == 0 && Double.compare(this.slopeDegrees, selectionElevationCursorValue.slopeDegrees) == 0;
    }

    public final double getAltitudeMeters() {
        return this.altitudeMeters;
    }

    public final double getDistanceKm() {
        return this.distanceKm;
    }

    public final double getSlopeDegrees() {
        return this.slopeDegrees;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination in constructor order: ((h(distance) * 31) +
        // h(altitude)) * 31 + h(slope). It agrees with equals because both work on double bit
        // patterns.
        return (((Double.hashCode(this.distanceKm) * 31) + Double.hashCode(this.altitudeMeters)) * 31) + Double.hashCode(this.slopeDegrees);
    }

    @Override
    @NotNull
    public String toString() {
        return "SelectionElevationCursorValue(distanceKm=" + this.distanceKm + ", altitudeMeters=" + this.altitudeMeters + ", slopeDegrees=" + this.slopeDegrees + ")";
    }
}
