/*
 * Immutable geographic point made of latitude, longitude and altitude doubles. It has data-class
 * style copy, a mask-driven copy$default, componentN accessors, and equality and hashing field by
 * field. No range checks are made, so any double is accepted, including NaN or values outside the
 * usual coordinate ranges.
 */
package com.brivelin.v3.selection.model;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SelectionTrackPoint {
    public static final int $stable = 0;
    public final double altitude;
    public final double latitude;
    public final double longitude;

    /**
     * Argument order is latitude, longitude, altitude, which component1 to component3 and copy
     * follow, whatever the field declaration order.
     */
    public SelectionTrackPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Mask bits 1, 2 and 4 keep the source latitude, longitude and altitude. For example, mask = 6
     * keeps longitude and altitude and uses the passed latitude.
     */
    public static SelectionTrackPoint copy$default(SelectionTrackPoint selectionTrackPoint, double latitude, double longitude, double altitude, int mask, Object marker) {
        if ((mask & 1) != 0) {
            latitude = selectionTrackPoint.latitude;
        }
        if ((mask & 2) != 0) {
            longitude = selectionTrackPoint.longitude;
        }
        if ((mask & 4) != 0) {
            altitude = selectionTrackPoint.altitude;
        }
        // Always returns a new instance built through copy.
        return selectionTrackPoint.copy(latitude, longitude, altitude);
    }

    public final double component1() {
        return this.latitude;
    }

    public final double component2() {
        return this.longitude;
    }

    public final double component3() {
        return this.altitude;
    }

    @NotNull
    public final SelectionTrackPoint copy(double latitude, double longitude, double altitude) {
        return new SelectionTrackPoint(latitude, longitude, altitude);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionTrackPoint)) {
            return false;
        }
        SelectionTrackPoint selectionTrackPoint = (SelectionTrackPoint) obj;
        // Double.compare makes NaN coordinates equal to each other, while a latitude of 0.0 does
        // not equal one of -0.0.
        return Double.compare(this.latitude, selectionTrackPoint.latitude) == 0 && Double.compare(this.longitude, selectionTrackPoint.longitude) == 0 && Double.compare(this.altitude, selectionTrackPoint.altitude) == 0;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    @Override
    public int hashCode() {
        // Combines the hashes in constructor order with the factor 31, matching equals on the bit
        // patterns of the doubles.
        return (((Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude)) * 31) + Double.hashCode(this.altitude);
    }

    @Override
    @NotNull
    public String toString() {
        // The labels are the short lat and lng, not the field names.
        return "SelectionTrackPoint(lat=" + this.latitude + ", lng=" + this.longitude + ", altitude=" + this.altitude + ")";
    }
}
