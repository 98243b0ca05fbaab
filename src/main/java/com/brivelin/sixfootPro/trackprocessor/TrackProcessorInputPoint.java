/*
 * Describes one input sample: an index, a timestamp in milliseconds, coordinates, speed,
 * elevation, horizontal and vertical accuracy, four boolean flags and two integer line types.
 * Speed, elevation and the two accuracies each have a flag beside them, but nothing in this class
 * ties a flag to its value, so a value is stored even when its flag is false. Like the other point
 * types it is immutable and compared field by field, and copy and copyDefaults return new
 * instances.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackProcessorInputPoint {
    public static final int $stable = 0;
    /**
     * Stored as given; nothing here checks that it is unique, non-negative or matches the point's
     * place in any list.
     */
    public final int originalIndex;
    public final long timestampMilliseconds;
    public final double latitude;
    public final double longitude;
    public final double speedMetersPerSecond;
    public final double elevationMeters;
    public final double horizontalAccuracyMeters;
    public final double verticalAccuracyMeters;
    /**
     * The four flags are independent of their values: the constructor stores both even when a flag
     * is false, so any reader that cares whether a value is present has to check the flag itself.
     */
    public final boolean hasSpeed;
    public final boolean hasElevation;
    public final boolean hasHorizontalAccuracy;
    public final boolean hasVerticalAccuracy;
    /**
     * Two separate integers with no range check; equality and hashing compare each one on its own,
     * so points differing only in incomingLineType are unequal.
     */
    public final int lineType;
    public final int incomingLineType;

    public TrackProcessorInputPoint(int originalIndex, long timestampMilliseconds, double latitude, double longitude, double speedMetersPerSecond, double elevationMeters, double horizontalAccuracyMeters, double verticalAccuracyMeters, boolean hasSpeed, boolean hasElevation, boolean hasHorizontalAccuracy, boolean hasVerticalAccuracy, int lineType, int incomingLineType) {
        this.originalIndex = originalIndex;
        this.timestampMilliseconds = timestampMilliseconds;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speedMetersPerSecond = speedMetersPerSecond;
        this.elevationMeters = elevationMeters;
        this.horizontalAccuracyMeters = horizontalAccuracyMeters;
        this.verticalAccuracyMeters = verticalAccuracyMeters;
        this.hasSpeed = hasSpeed;
        this.hasElevation = hasElevation;
        this.hasHorizontalAccuracy = hasHorizontalAccuracy;
        this.hasVerticalAccuracy = hasVerticalAccuracy;
        this.lineType = lineType;
        this.incomingLineType = incomingLineType;
    }

    /**
     * Getters return the public final fields unchanged, so a getter and a direct field read always
     * agree.
     */
    public final int getOriginalIndex() {
        return originalIndex;
    }

    public final long getTimestampMilliseconds() {
        return timestampMilliseconds;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double getSpeedMetersPerSecond() {
        return speedMetersPerSecond;
    }

    public final double getElevationMeters() {
        return elevationMeters;
    }

    public final double getHorizontalAccuracyMeters() {
        return horizontalAccuracyMeters;
    }

    public final double getVerticalAccuracyMeters() {
        return verticalAccuracyMeters;
    }

    public final boolean getHasSpeed() {
        return hasSpeed;
    }

    public final boolean getHasElevation() {
        return hasElevation;
    }

    public final boolean getHasHorizontalAccuracy() {
        return hasHorizontalAccuracy;
    }

    public final boolean getHasVerticalAccuracy() {
        return hasVerticalAccuracy;
    }

    public final int getLineType() {
        return lineType;
    }

    public final int getIncomingLineType() {
        return incomingLineType;
    }

    /**
     * component1 to component14 return the fields in constructor order, which Kotlin destructuring
     * follows; adding or reordering fields shifts every later component.
     */
    public final int component1() {
        return originalIndex;
    }

    public final long component2() {
        return timestampMilliseconds;
    }

    public final double component3() {
        return latitude;
    }

    public final double component4() {
        return longitude;
    }

    public final double component5() {
        return speedMetersPerSecond;
    }

    public final double component6() {
        return elevationMeters;
    }

    public final double component7() {
        return horizontalAccuracyMeters;
    }

    public final double component8() {
        return verticalAccuracyMeters;
    }

    public final boolean component9() {
        return hasSpeed;
    }

    public final boolean component10() {
        return hasElevation;
    }

    public final boolean component11() {
        return hasHorizontalAccuracy;
    }

    public final boolean component12() {
        return hasVerticalAccuracy;
    }

    public final int component13() {
        return lineType;
    }

    public final int component14() {
        return incomingLineType;
    }

    /**
     * Builds a new point from all fourteen arguments; nothing from this point carries over, so to
     * change one field a caller passes the rest back in or uses copyDefaults.
     */
    @NotNull
    public final TrackProcessorInputPoint copy(int originalIndex, long timestampMilliseconds, double latitude, double longitude, double speedMetersPerSecond, double elevationMeters, double horizontalAccuracyMeters, double verticalAccuracyMeters, boolean hasSpeed, boolean hasElevation, boolean hasHorizontalAccuracy, boolean hasVerticalAccuracy, int lineType, int incomingLineType) {
        return new TrackProcessorInputPoint(originalIndex, timestampMilliseconds, latitude, longitude, speedMetersPerSecond, elevationMeters, horizontalAccuracyMeters, verticalAccuracyMeters, hasSpeed, hasElevation, hasHorizontalAccuracy, hasVerticalAccuracy, lineType, incomingLineType);
    }

    /**
     * i4 is a bit mask in which each set bit keeps this point's value instead of the matching
     * argument: 1 originalIndex, 2 timestampMilliseconds, 4 latitude, 8 longitude, 16 speed, 32
     * elevation, 64 horizontal accuracy, 128 vertical accuracy, 256 hasSpeed, 512 hasElevation,
     * 1024 hasHorizontalAccuracy, 2048 hasVerticalAccuracy, 4096 lineType, 8192 incomingLineType.
     * For example, i4 = 12288 keeps both line types and takes the other twelve fields from the
     * arguments.
     */
    public static TrackProcessorInputPoint copyDefaults(TrackProcessorInputPoint trackProcessorInputPoint, int i, long j, double d, double d2, double d3, double d4, double d5, double d6, boolean z, boolean z2, boolean z3, boolean z4, int i2, int i3, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            i = trackProcessorInputPoint.originalIndex;
        }
        if ((i4 & 2) != 0) {
            j = trackProcessorInputPoint.timestampMilliseconds;
        }
        long j2 = j;
        if ((i4 & 4) != 0) {
            d = trackProcessorInputPoint.latitude;
        }
        double d7 = d;
        if ((i4 & 8) != 0) {
            d2 = trackProcessorInputPoint.longitude;
        }
        double d8 = d2;
        if ((i4 & 16) != 0) {
            d3 = trackProcessorInputPoint.speedMetersPerSecond;
        }
        double d9 = d3;
        if ((i4 & 32) != 0) {
            d4 = trackProcessorInputPoint.elevationMeters;
        }
        double d10 = d4;
        if ((i4 & 64) != 0) {
            d5 = trackProcessorInputPoint.horizontalAccuracyMeters;
        }
        double d11 = d5;
        if ((i4 & 128) != 0) {
            d6 = trackProcessorInputPoint.verticalAccuracyMeters;
        }
        double d12 = d6;
        // The four flags and two line types are picked inline with the same bit rule; bits above
        // 8192 are never tested, so i4 = 16383 reproduces this point and i4 = 0 takes every
        // argument.
        return trackProcessorInputPoint.copy(i, j2, d7, d8, d9, d10, d11, d12, (i4 & 256) != 0 ? trackProcessorInputPoint.hasSpeed : z, (i4 & 512) != 0 ? trackProcessorInputPoint.hasElevation : z2, (i4 & 1024) != 0 ? trackProcessorInputPoint.hasHorizontalAccuracy : z3, (i4 & 2048) != 0 ? trackProcessorInputPoint.hasVerticalAccuracy : z4, (i4 & 4096) != 0 ? trackProcessorInputPoint.lineType : i2, (i4 & 8192) != 0 ? trackProcessorInputPoint.incomingLineType : i3);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackProcessorInputPoint(originalIndex=" + this.originalIndex + ", timestampMilliseconds=" + this.timestampMilliseconds + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", speedMetersPerSecond=" + this.speedMetersPerSecond + ", elevationMeters=" + this.elevationMeters + ", horizontalAccuracyMeters=" + this.horizontalAccuracyMeters + ", verticalAccuracyMeters=" + this.verticalAccuracyMeters + ", hasSpeed=" + this.hasSpeed + ", hasElevation=" + this.hasElevation + ", hasHorizontalAccuracy=" + this.hasHorizontalAccuracy + ", hasVerticalAccuracy=" + this.hasVerticalAccuracy + ", lineType=" + this.lineType + ", incomingLineType=" + this.incomingLineType + ')';
    }

    @Override
    public int hashCode() {
        // Folds all fourteen field hashes in declaration order with multiplier 31, letting int
        // overflow wrap. Boolean.hashCode gives 1231 for true and 1237 for false, so flipping a
        // single flag changes the hash by 6 times an odd power of 31, which is never zero modulo
        // 2^32.
        return (((((((((((((((((((((((((Integer.hashCode(this.originalIndex) * 31) + Long.hashCode(this.timestampMilliseconds)) * 31) + Double.hashCode(this.latitude)) * 31) + Double.hashCode(this.longitude)) * 31) + Double.hashCode(this.speedMetersPerSecond)) * 31) + Double.hashCode(this.elevationMeters)) * 31) + Double.hashCode(this.horizontalAccuracyMeters)) * 31) + Double.hashCode(this.verticalAccuracyMeters)) * 31) + Boolean.hashCode(this.hasSpeed)) * 31) + Boolean.hashCode(this.hasElevation)) * 31) + Boolean.hashCode(this.hasHorizontalAccuracy)) * 31) + Boolean.hashCode(this.hasVerticalAccuracy)) * 31) + Integer.hashCode(this.lineType)) * 31) + Integer.hashCode(this.incomingLineType);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackProcessorInputPoint)) {
            return false;
        }
        TrackProcessorInputPoint trackProcessorInputPoint = (TrackProcessorInputPoint) obj;
        // The int, long and boolean fields use ==, and the doubles use Double.compare, so a NaN
        // accuracy equals NaN and 0.0 differs from -0.0, in line with Double.hashCode; the chain
        // stops at the first differing field.
        return this.originalIndex == trackProcessorInputPoint.originalIndex && this.timestampMilliseconds == trackProcessorInputPoint.timestampMilliseconds && Double.compare(this.latitude, trackProcessorInputPoint.latitude) == 0 && Double.compare(this.longitude, trackProcessorInputPoint.longitude) == 0 && Double.compare(this.speedMetersPerSecond, trackProcessorInputPoint.speedMetersPerSecond) == 0 && Double.compare(this.elevationMeters, trackProcessorInputPoint.elevationMeters) == 0 && Double.compare(this.horizontalAccuracyMeters, trackProcessorInputPoint.horizontalAccuracyMeters) == 0 && Double.compare(this.verticalAccuracyMeters, trackProcessorInputPoint.verticalAccuracyMeters) == 0 && this.hasSpeed == trackProcessorInputPoint.hasSpeed && this.hasElevation == trackProcessorInputPoint.hasElevation && this.hasHorizontalAccuracy == trackProcessorInputPoint.hasHorizontalAccuracy && this.hasVerticalAccuracy == trackProcessorInputPoint.hasVerticalAccuracy && this.lineType == trackProcessorInputPoint.lineType && this.incomingLineType == trackProcessorInputPoint.incomingLineType;
    }
}
