/*
 * Immutable record of one downloaded track point: a timestamp, a position, an elevation, a speed,
 * a cumulative distance and a line flag, all set once in the constructor. Positional accessors,
 * copy helpers and value-based equals and hashCode let Kotlin callers destructure points, build
 * changed copies, and compare points or keep them in hash collections. Equality covers all seven
 * fields, so two points differ if any one value differs.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final /* data */ class DownloadedTrackPoint {
   public final long timestampMillis;
   public final double latitude;
   public final double longitude;
   public final double elevationMeters;
   public final double speedMetersPerSecond;
   public final double cumulativeDistanceMeters;
   public final double lineFlag;
   public static final int STABILITY_FLAG = 0;

   /**
    * No validation happens here: out-of-range coordinates, negative speeds or NaN values are
    * stored as given.
    */
   public DownloadedTrackPoint(long timestampMillis, double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double cumulativeDistanceMeters, double lineFlag) {
      this.timestampMillis = timestampMillis;
      this.latitude = latitude;
      this.longitude = longitude;
      this.elevationMeters = elevationMeters;
      this.speedMetersPerSecond = speedMetersPerSecond;
      this.cumulativeDistanceMeters = cumulativeDistanceMeters;
      this.lineFlag = lineFlag;
   }

   /**
    * The componentN accessors follow constructor order, so Kotlin destructuring binds
    * timestampMillis first and lineFlag seventh; reordering the constructor silently changes what
    * each destructured name receives.
    */
   public final long component1() {
      return this.timestampMillis;
   }

   public final double component2() {
      return this.latitude;
   }

   public final double component3() {
      return this.longitude;
   }

   public final double component4() {
      return this.elevationMeters;
   }

   public final double component5() {
      return this.speedMetersPerSecond;
   }

   public final double component6() {
      return this.cumulativeDistanceMeters;
   }

   public final double component7() {
      return this.lineFlag;
   }

   @NotNull
   public final DownloadedTrackPoint copy(long timestampMillis, double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double cumulativeDistanceMeters, double lineFlag) {
      return new DownloadedTrackPoint(timestampMillis, latitude, longitude, elevationMeters, speedMetersPerSecond, cumulativeDistanceMeters, lineFlag);
   }

   // Copy with defaults: each bit set in mask keeps the value of the given point.
   public static DownloadedTrackPoint copy$default(DownloadedTrackPoint point, long timestampMillis, double latitude, double longitude, double elevationMeters, double speedMetersPerSecond, double cumulativeDistanceMeters, double lineFlag, int mask, Object marker) {
      // Bit values follow parameter order, 1 for timestampMillis up to 64 for lineFlag; for
      // example, mask 126 keeps every field but the timestamp, which gives the same point at a new
      // time. marker is not read.
      if ((mask & 1) != 0) {
         timestampMillis = point.timestampMillis;
      }

      if ((mask & 2) != 0) {
         latitude = point.latitude;
      }

      if ((mask & 4) != 0) {
         longitude = point.longitude;
      }

      if ((mask & 8) != 0) {
         elevationMeters = point.elevationMeters;
      }

      if ((mask & 16) != 0) {
         speedMetersPerSecond = point.speedMetersPerSecond;
      }

      if ((mask & 32) != 0) {
         cumulativeDistanceMeters = point.cumulativeDistanceMeters;
      }

      if ((mask & 64) != 0) {
         lineFlag = point.lineFlag;
      }

      return point.copy(timestampMillis, latitude, longitude, elevationMeters, speedMetersPerSecond, cumulativeDistanceMeters, lineFlag);
   }

   @NotNull
   public String toString() {
      // Prints every field by name in declaration order, which makes points readable in logs.
      return "DownloadedTrackPoint(timestampMillis=" + this.timestampMillis + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", elevationMeters=" + this.elevationMeters + ", speedMetersPerSecond=" + this.speedMetersPerSecond + ", cumulativeDistanceMeters=" + this.cumulativeDistanceMeters + ", lineFlag=" + this.lineFlag + ")";
   }

   public int hashCode() {
      // Folds the fields in declaration order with multiplier 31; Double.hashCode and
      // Double.compare both work on the canonical bit pattern, so equal points also hash alike.
      return (((((Long.hashCode(this.timestampMillis) * 31 + Double.hashCode(this.latitude)) * 31 + Double.hashCode(this.longitude)) * 31 + Double.hashCode(this.elevationMeters)) * 31 + Double.hashCode(this.speedMetersPerSecond)) * 31 + Double.hashCode(this.cumulativeDistanceMeters)) * 31 + Double.hashCode(this.lineFlag);
   }

   public boolean equals(@Nullable Object other) {
      // A shared reference returns true before any field is compared.
      if (this == other) {
         return true;
      } else if (!(other instanceof DownloadedTrackPoint)) {
         return false;
      } else {
         DownloadedTrackPoint point = (DownloadedTrackPoint)other;
         if (this.timestampMillis != point.timestampMillis) {
            return false;
         } else if (Double.compare(this.latitude, point.latitude) != 0) {
            return false;
         } else if (Double.compare(this.longitude, point.longitude) != 0) {
            return false;
         } else if (Double.compare(this.elevationMeters, point.elevationMeters) != 0) {
            return false;
         } else if (Double.compare(this.speedMetersPerSecond, point.speedMetersPerSecond) != 0) {
            return false;
         } else if (Double.compare(this.cumulativeDistanceMeters, point.cumulativeDistanceMeters) != 0) {
            return false;
         } else {
            return Double.compare(this.lineFlag, point.lineFlag) == 0;
         }
      }
   }

   /**
    * These getters return the same values as the public fields and the componentN methods.
    */
   public final long getTimestampMillis() {
      return this.timestampMillis;
   }

   public final double getLatitude() {
      return this.latitude;
   }

   public final double getLongitude() {
      return this.longitude;
   }

   public final double getElevationMeters() {
      return this.elevationMeters;
   }

   public final double getSpeedMetersPerSecond() {
      return this.speedMetersPerSecond;
   }

   public final double getCumulativeDistanceMeters() {
      return this.cumulativeDistanceMeters;
   }

   public final double getLineFlag() {
      return this.lineFlag;
   }
}
