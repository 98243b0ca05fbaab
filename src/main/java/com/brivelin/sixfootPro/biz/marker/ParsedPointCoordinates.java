/*
 * Immutable longitude, latitude and altitude triple with value equality, a matching hash, a
 * toString listing all three fields and copy helpers; nothing checks coordinate ranges, so any
 * double, NaN included, is accepted.
 */
package com.brivelin.sixfootPro.biz.marker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ParsedPointCoordinates {
    public final double longitude;
    public final double latitude;
    public final double altitude;

    public ParsedPointCoordinates(double longitude, double latitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /**
     * A set mask bit keeps the existing field: bit 0 longitude, bit 1 latitude, bit 2 altitude.
     * For (10.0, 20.0, 5.0), arguments (0.0, 0.0, 150.0) with mask 3 give (10.0, 20.0, 150.0);
     * marker is unused.
     */
    public static ParsedPointCoordinates copy$default(ParsedPointCoordinates coordinates, double longitude, double latitude, double altitude, int mask, Object marker) {
        return coordinates.copy((mask & 1) != 0 ? coordinates.longitude : longitude, (mask & 2) != 0 ? coordinates.latitude : latitude, (mask & 4) != 0 ? coordinates.altitude : altitude);
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final double component1() {
        return this.longitude;
    }

    public final double component2() {
        return this.latitude;
    }

    public final double component3() {
        return this.altitude;
    }

    @NotNull
    public final ParsedPointCoordinates copy(double longitude, double latitude, double altitude) {
        return new ParsedPointCoordinates(longitude, latitude, altitude);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParsedPointCoordinates)) {
            return false;
        }
        ParsedPointCoordinates that = (ParsedPointCoordinates) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so two points
        // with NaN altitude compare equal.
        return Double.compare(this.longitude, that.longitude) == 0 && Double.compare(this.latitude, that.latitude) == 0 && Double.compare(this.altitude, that.altitude) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the three Double.hashCode values with multiplier 31 in field order, consistent
        // with equals.
        int result = Double.hashCode(this.longitude);
        result = result * 31 + Double.hashCode(this.latitude);
        result = result * 31 + Double.hashCode(this.altitude);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "ParsedPointCoordinates(longitude=" + this.longitude + ", latitude=" + this.latitude + ", altitude=" + this.altitude + ")";
    }
}
