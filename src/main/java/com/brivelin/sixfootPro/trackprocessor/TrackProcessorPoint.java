/*
 * Holds one processed track point: the input's index and timestamp, original and filtered
 * coordinates, raw and filtered speed and elevation, a running distance, three boolean flags, a
 * line type and an integer of processing flags. Each raw value sits beside its filtered
 * counterpart, so a reader can compare the two for the same sample. The class does no computation
 * of its own: every value is as supplied to the constructor, and it offers field-wise equality and
 * hash, positional accessors and copy helpers that return new instances.
 */
package com.brivelin.sixfootPro.trackprocessor;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackProcessorPoint {
    public static final int $stable = 0;
    /**
     * Stored as given; nothing in this class links it to an input point or checks that it is
     * unique or non-negative.
     */
    public final int originalIndex;
    public final long timestampMilliseconds;
    /**
     * Original and filtered coordinates are both kept, so code reading this point can use either
     * pair without losing the other.
     */
    public final double originalLatitude;
    public final double originalLongitude;
    public final double filteredLatitude;
    public final double filteredLongitude;
    public final double rawSpeedMetersPerSecond;
    public final double filteredSpeedMetersPerSecond;
    public final double rawElevationMeters;
    public final double filteredElevationMeters;
    /**
     * Stored as supplied; nothing here checks that it is non-negative or that it grows from one
     * point to the next.
     */
    public final double cumulativeDistanceMeters;
    /**
     * hasRawSpeed, hasRawElevation and hasFilteredElevation are stored independently of the values
     * beside them, and there is no flag for filtered speed or for either pair of coordinates.
     */
    public final boolean hasRawSpeed;
    public final boolean hasRawElevation;
    public final boolean hasFilteredElevation;
    public final int lineType;
    /**
     * Compared and hashed as one whole int; this class reads no individual bits from it.
     */
    public final int processingFlags;

    public TrackProcessorPoint(int originalIndex, long timestampMilliseconds, double originalLatitude, double originalLongitude, double filteredLatitude, double filteredLongitude, double rawSpeedMetersPerSecond, double filteredSpeedMetersPerSecond, double rawElevationMeters, double filteredElevationMeters, double cumulativeDistanceMeters, boolean hasRawSpeed, boolean hasRawElevation, boolean hasFilteredElevation, int lineType, int processingFlags) {
        this.originalIndex = originalIndex;
        this.timestampMilliseconds = timestampMilliseconds;
        this.originalLatitude = originalLatitude;
        this.originalLongitude = originalLongitude;
        this.filteredLatitude = filteredLatitude;
        this.filteredLongitude = filteredLongitude;
        this.rawSpeedMetersPerSecond = rawSpeedMetersPerSecond;
        this.filteredSpeedMetersPerSecond = filteredSpeedMetersPerSecond;
        this.rawElevationMeters = rawElevationMeters;
        this.filteredElevationMeters = filteredElevationMeters;
        this.cumulativeDistanceMeters = cumulativeDistanceMeters;
        this.hasRawSpeed = hasRawSpeed;
        this.hasRawElevation = hasRawElevation;
        this.hasFilteredElevation = hasFilteredElevation;
        this.lineType = lineType;
        this.processingFlags = processingFlags;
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

    public final double getOriginalLatitude() {
        return originalLatitude;
    }

    public final double getOriginalLongitude() {
        return originalLongitude;
    }

    public final double getFilteredLatitude() {
        return filteredLatitude;
    }

    public final double getFilteredLongitude() {
        return filteredLongitude;
    }

    public final double getRawSpeedMetersPerSecond() {
        return rawSpeedMetersPerSecond;
    }

    public final double getFilteredSpeedMetersPerSecond() {
        return filteredSpeedMetersPerSecond;
    }

    public final double getRawElevationMeters() {
        return rawElevationMeters;
    }

    public final double getFilteredElevationMeters() {
        return filteredElevationMeters;
    }

    public final double getCumulativeDistanceMeters() {
        return cumulativeDistanceMeters;
    }

    public final boolean getHasRawSpeed() {
        return hasRawSpeed;
    }

    public final boolean getHasRawElevation() {
        return hasRawElevation;
    }

    public final boolean getHasFilteredElevation() {
        return hasFilteredElevation;
    }

    public final int getLineType() {
        return lineType;
    }

    public final int getProcessingFlags() {
        return processingFlags;
    }

    /**
     * component1 to component16 return the fields in constructor order, which Kotlin destructuring
     * follows; adding or reordering fields shifts every later component.
     */
    public final int component1() {
        return originalIndex;
    }

    public final long component2() {
        return timestampMilliseconds;
    }

    public final double component3() {
        return originalLatitude;
    }

    public final double component4() {
        return originalLongitude;
    }

    public final double component5() {
        return filteredLatitude;
    }

    public final double component6() {
        return filteredLongitude;
    }

    public final double component7() {
        return rawSpeedMetersPerSecond;
    }

    public final double component8() {
        return filteredSpeedMetersPerSecond;
    }

    public final double component9() {
        return rawElevationMeters;
    }

    public final double component10() {
        return filteredElevationMeters;
    }

    public final double component11() {
        return cumulativeDistanceMeters;
    }

    public final boolean component12() {
        return hasRawSpeed;
    }

    public final boolean component13() {
        return hasRawElevation;
    }

    public final boolean component14() {
        return hasFilteredElevation;
    }

    public final int component15() {
        return lineType;
    }

    public final int component16() {
        return processingFlags;
    }

    /**
     * Builds a new point from all sixteen arguments; nothing from this point carries over, so
     * changing one field means passing the other fifteen back in or using copyDefaults.
     */
    @NotNull
    public final TrackProcessorPoint copy(int originalIndex, long timestampMilliseconds, double originalLatitude, double originalLongitude, double filteredLatitude, double filteredLongitude, double rawSpeedMetersPerSecond, double filteredSpeedMetersPerSecond, double rawElevationMeters, double filteredElevationMeters, double cumulativeDistanceMeters, boolean hasRawSpeed, boolean hasRawElevation, boolean hasFilteredElevation, int lineType, int processingFlags) {
        return new TrackProcessorPoint(originalIndex, timestampMilliseconds, originalLatitude, originalLongitude, filteredLatitude, filteredLongitude, rawSpeedMetersPerSecond, filteredSpeedMetersPerSecond, rawElevationMeters, filteredElevationMeters, cumulativeDistanceMeters, hasRawSpeed, hasRawElevation, hasFilteredElevation, lineType, processingFlags);
    }

    /**
     * i4 is a bit mask in which each set bit keeps this point's value instead of the argument: 1
     * originalIndex, 2 timestamp, 4 and 8 original latitude and longitude, 16 and 32 filtered
     * latitude and longitude, 64 raw speed, 128 filtered speed, 256 raw elevation, 512 filtered
     * elevation, 1024 cumulative distance, 2048 hasRawSpeed, 4096 hasRawElevation, 8192
     * hasFilteredElevation, 16384 lineType, 32768 processingFlags. For example, i4 = 65535 - 48 =
     * 65487 replaces only the filtered coordinates.
     */
    public static TrackProcessorPoint copyDefaults(TrackProcessorPoint trackProcessorPoint, int i, long j, double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9, boolean z, boolean z2, boolean z3, int i2, int i3, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            i = trackProcessorPoint.originalIndex;
        }
        if ((i4 & 2) != 0) {
            j = trackProcessorPoint.timestampMilliseconds;
        }
        long j2 = j;
        if ((i4 & 4) != 0) {
            d = trackProcessorPoint.originalLatitude;
        }
        double d10 = d;
        if ((i4 & 8) != 0) {
            d2 = trackProcessorPoint.originalLongitude;
        }
        double d11 = d2;
        if ((i4 & 16) != 0) {
            d3 = trackProcessorPoint.filteredLatitude;
        }
        double d12 = d3;
        if ((i4 & 32) != 0) {
            d4 = trackProcessorPoint.filteredLongitude;
        }
        double d13 = d4;
        if ((i4 & 64) != 0) {
            d5 = trackProcessorPoint.rawSpeedMetersPerSecond;
        }
        double d14 = d5;
        if ((i4 & 128) != 0) {
            d6 = trackProcessorPoint.filteredSpeedMetersPerSecond;
        }
        double d15 = d6;
        if ((i4 & 256) != 0) {
            d7 = trackProcessorPoint.rawElevationMeters;
        }
        double d16 = d7;
        if ((i4 & 512) != 0) {
            d8 = trackProcessorPoint.filteredElevationMeters;
        }
        double d17 = d8;
        if ((i4 & 1024) != 0) {
            d9 = trackProcessorPoint.cumulativeDistanceMeters;
        }
        // The cumulative distance was resolved just above and passes through as d9, while the last
        // five fields are picked inline; bits above 32768 are never tested, so i4 = 0 takes every
        // argument.
        return trackProcessorPoint.copy(i, j2, d10, d11, d12, d13, d14, d15, d16, d17, d9, (i4 & 2048) != 0 ? trackProcessorPoint.hasRawSpeed : z, (i4 & 4096) != 0 ? trackProcessorPoint.hasRawElevation : z2, (i4 & 8192) != 0 ? trackProcessorPoint.hasFilteredElevation : z3, (i4 & 16384) != 0 ? trackProcessorPoint.lineType : i2, (i4 & 32768) != 0 ? trackProcessorPoint.processingFlags : i3);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackProcessorPoint(originalIndex=" + this.originalIndex + ", timestampMilliseconds=" + this.timestampMilliseconds + ", originalLatitude=" + this.originalLatitude + ", originalLongitude=" + this.originalLongitude + ", filteredLatitude=" + this.filteredLatitude + ", filteredLongitude=" + this.filteredLongitude + ", rawSpeedMetersPerSecond=" + this.rawSpeedMetersPerSecond + ", filteredSpeedMetersPerSecond=" + this.filteredSpeedMetersPerSecond + ", rawElevationMeters=" + this.rawElevationMeters + ", filteredElevationMeters=" + this.filteredElevationMeters + ", cumulativeDistanceMeters=" + this.cumulativeDistanceMeters + ", hasRawSpeed=" + this.hasRawSpeed + ", hasRawElevation=" + this.hasRawElevation + ", hasFilteredElevation=" + this.hasFilteredElevation + ", lineType=" + this.lineType + ", processingFlags=" + this.processingFlags + ')';
    }

    @Override
    public int hashCode() {
        // Folds all sixteen field hashes in declaration order with multiplier 31, letting int
        // overflow wrap; Double.hashCode uses the same bit-level view as Double.compare in equals,
        // so points that compare equal always share a hash.
        return (((((((((((((((((((((((((((((Integer.hashCode(this.originalIndex) * 31) + Long.hashCode(this.timestampMilliseconds)) * 31) + Double.hashCode(this.originalLatitude)) * 31) + Double.hashCode(this.originalLongitude)) * 31) + Double.hashCode(this.filteredLatitude)) * 31) + Double.hashCode(this.filteredLongitude)) * 31) + Double.hashCode(this.rawSpeedMetersPerSecond)) * 31) + Double.hashCode(this.filteredSpeedMetersPerSecond)) * 31) + Double.hashCode(this.rawElevationMeters)) * 31) + Double.hashCode(this.filteredElevationMeters)) * 31) + Double.hashCode(this.cumulativeDistanceMeters)) * 31) + Boolean.hashCode(this.hasRawSpeed)) * 31) + Boolean.hashCode(this.hasRawElevation)) * 31) + Boolean.hashCode(this.hasFilteredElevation)) * 31) + Integer.hashCode(this.lineType)) * 31) + Integer.hashCode(this.processingFlags);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackProcessorPoint)) {
            return false;
        }
        TrackProcessorPoint trackProcessorPoint = (TrackProcessorPoint) obj;
        // The int, long and boolean fields use ==, and the nine doubles use Double.compare, so a
        // NaN elevation equals NaN and 0.0 differs from -0.0; the chain stops at the first
        // differing field.
        return this.originalIndex == trackProcessorPoint.originalIndex && this.timestampMilliseconds == trackProcessorPoint.timestampMilliseconds && Double.compare(this.originalLatitude, trackProcessorPoint.originalLatitude) == 0 && Double.compare(this.originalLongitude, trackProcessorPoint.originalLongitude) == 0 && Double.compare(this.filteredLatitude, trackProcessorPoint.filteredLatitude) == 0 && Double.compare(this.filteredLongitude, trackProcessorPoint.filteredLongitude) == 0 && Double.compare(this.rawSpeedMetersPerSecond, trackProcessorPoint.rawSpeedMetersPerSecond) == 0 && Double.compare(this.filteredSpeedMetersPerSecond, trackProcessorPoint.filteredSpeedMetersPerSecond) == 0 && Double.compare(this.rawElevationMeters, trackProcessorPoint.rawElevationMeters) == 0 && Double.compare(this.filteredElevationMeters, trackProcessorPoint.filteredElevationMeters) == 0 && Double.compare(this.cumulativeDistanceMeters, trackProcessorPoint.cumulativeDistanceMeters) == 0 && this.hasRawSpeed == trackProcessorPoint.hasRawSpeed && this.hasRawElevation == trackProcessorPoint.hasRawElevation && this.hasFilteredElevation == trackProcessorPoint.hasFilteredElevation && this.lineType == trackProcessorPoint.lineType && this.processingFlags == trackProcessorPoint.processingFlags;
    }
}
