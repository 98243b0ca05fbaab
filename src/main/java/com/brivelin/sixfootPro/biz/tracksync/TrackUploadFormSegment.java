/*
 * Immutable statistics for one numbered segment of a track: distance, elapsed and moving time,
 * pace, ascent and descent. Besides value semantics over all seven fields, with positional
 * accessors and copy helpers, it turns itself through toFormFields into a map of snake_case keys.
 * That map is how a segment's values reach an upload form.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final /* data */ class TrackUploadFormSegment {
   /**
    * index is the only int field, so equals and hashCode handle it apart from the six doubles.
    */
   public final int index;
   public final double distanceMeters;
   public final double elapsedDurationSeconds;
   public final double moveDurationSeconds;
   public final double paceSecondsPerKilometer;
   public final double ascentMeters;
   public final double descentMeters;
   public static final int STABILITY_FLAG = 0;

   /**
    * Values are stored unchecked, and pace is taken as given rather than derived from distance and
    * time.
    */
   public TrackUploadFormSegment(int index, double distanceMeters, double elapsedDurationSeconds, double moveDurationSeconds, double paceSecondsPerKilometer, double ascentMeters, double descentMeters) {
      this.index = index;
      this.distanceMeters = distanceMeters;
      this.elapsedDurationSeconds = elapsedDurationSeconds;
      this.moveDurationSeconds = moveDurationSeconds;
      this.paceSecondsPerKilometer = paceSecondsPerKilometer;
      this.ascentMeters = ascentMeters;
      this.descentMeters = descentMeters;
   }

   /**
    * The accessors follow constructor order, index first and descentMeters seventh, for Kotlin
    * destructuring.
    */
   public final int component1() {
      return this.index;
   }

   public final double component2() {
      return this.distanceMeters;
   }

   public final double component3() {
      return this.elapsedDurationSeconds;
   }

   public final double component4() {
      return this.moveDurationSeconds;
   }

   public final double component5() {
      return this.paceSecondsPerKilometer;
   }

   public final double component6() {
      return this.ascentMeters;
   }

   public final double component7() {
      return this.descentMeters;
   }

   @NotNull
   public final TrackUploadFormSegment copy(int index, double distanceMeters, double elapsedDurationSeconds, double moveDurationSeconds, double paceSecondsPerKilometer, double ascentMeters, double descentMeters) {
      return new TrackUploadFormSegment(index, distanceMeters, elapsedDurationSeconds, moveDurationSeconds, paceSecondsPerKilometer, ascentMeters, descentMeters);
   }

   // Copy with defaults: each bit set in mask keeps the value of the given segment.
   public static TrackUploadFormSegment copy$default(TrackUploadFormSegment segment, int index, double distanceMeters, double elapsedDurationSeconds, double moveDurationSeconds, double paceSecondsPerKilometer, double ascentMeters, double descentMeters, int mask, Object marker) {
      // Bits run from 1 for index to 64 for descentMeters; mask 125, every bit but 2, keeps
      // everything except distanceMeters, so only the passed distance is used. marker is not read.
      if ((mask & 1) != 0) {
         index = segment.index;
      }

      if ((mask & 2) != 0) {
         distanceMeters = segment.distanceMeters;
      }

      if ((mask & 4) != 0) {
         elapsedDurationSeconds = segment.elapsedDurationSeconds;
      }

      if ((mask & 8) != 0) {
         moveDurationSeconds = segment.moveDurationSeconds;
      }

      if ((mask & 16) != 0) {
         paceSecondsPerKilometer = segment.paceSecondsPerKilometer;
      }

      if ((mask & 32) != 0) {
         ascentMeters = segment.ascentMeters;
      }

      if ((mask & 64) != 0) {
         descentMeters = segment.descentMeters;
      }

      return segment.copy(index, distanceMeters, elapsedDurationSeconds, moveDurationSeconds, paceSecondsPerKilometer, ascentMeters, descentMeters);
   }

   @NotNull
   public String toString() {
      // Prints all seven fields by name in declaration order.
      return "TrackUploadFormSegment(index=" + this.index + ", distanceMeters=" + this.distanceMeters + ", elapsedDurationSeconds=" + this.elapsedDurationSeconds + ", moveDurationSeconds=" + this.moveDurationSeconds + ", paceSecondsPerKilometer=" + this.paceSecondsPerKilometer + ", ascentMeters=" + this.ascentMeters + ", descentMeters=" + this.descentMeters + ")";
   }

   public int hashCode() {
      // Uses the same fields, order and multiplier 31 as equals, so equal segments share a hash;
      // index goes through Integer.hashCode and the rest through Double.hashCode.
      return (((((Integer.hashCode(this.index) * 31 + Double.hashCode(this.distanceMeters)) * 31 + Double.hashCode(this.elapsedDurationSeconds)) * 31 + Double.hashCode(this.moveDurationSeconds)) * 31 + Double.hashCode(this.paceSecondsPerKilometer)) * 31 + Double.hashCode(this.ascentMeters)) * 31 + Double.hashCode(this.descentMeters);
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TrackUploadFormSegment)) {
         return false;
      } else {
         TrackUploadFormSegment segment = (TrackUploadFormSegment)other;
         // index is compared with !=, while the doubles below use Double.compare, so NaN equals
         // NaN and 0.0 differs from -0.0.
         if (this.index != segment.index) {
            return false;
         } else if (Double.compare(this.distanceMeters, segment.distanceMeters) != 0) {
            return false;
         } else if (Double.compare(this.elapsedDurationSeconds, segment.elapsedDurationSeconds) != 0) {
            return false;
         } else if (Double.compare(this.moveDurationSeconds, segment.moveDurationSeconds) != 0) {
            return false;
         } else if (Double.compare(this.paceSecondsPerKilometer, segment.paceSecondsPerKilometer) != 0) {
            return false;
         } else if (Double.compare(this.ascentMeters, segment.ascentMeters) != 0) {
            return false;
         } else {
            return Double.compare(this.descentMeters, segment.descentMeters) == 0;
         }
      }
   }

   /**
    * These getters mirror the public fields.
    */
   public final int getIndex() {
      return this.index;
   }

   public final double getDistanceMeters() {
      return this.distanceMeters;
   }

   public final double getElapsedDurationSeconds() {
      return this.elapsedDurationSeconds;
   }

   public final double getMoveDurationSeconds() {
      return this.moveDurationSeconds;
   }

   public final double getPaceSecondsPerKilometer() {
      return this.paceSecondsPerKilometer;
   }

   public final double getAscentMeters() {
      return this.ascentMeters;
   }

   public final double getDescentMeters() {
      return this.descentMeters;
   }

   @NotNull
   public final Map<String, Object> toFormFields() {
      // mapOf with several pairs keeps insertion order, so the fields come out index first; index
      // is boxed as Integer and the rest as Double. For index 2 and distanceMeters 1500.0, the map
      // starts with index=2, distance_meters=1500.0. Renaming a key changes the field name that
      // the form receives.
      return MapsKt.mapOf(TuplesKt.to("index", this.index), TuplesKt.to("distance_meters", this.distanceMeters), TuplesKt.to("elapsed_duration_seconds", this.elapsedDurationSeconds), TuplesKt.to("move_duration_seconds", this.moveDurationSeconds), TuplesKt.to("pace_seconds_per_kilometer", this.paceSecondsPerKilometer), TuplesKt.to("ascent_meters", this.ascentMeters), TuplesKt.to("descent_meters", this.descentMeters));
   }
}
