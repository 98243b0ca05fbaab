/*
 * Pairs a track id with a generation number as one value. Two identities are equal only when both
 * numbers match, so a new generation for the same track never equals an earlier one. It has the
 * same positional accessors and copy helpers as the other value classes here.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final /* data */ class TrackCoverSelectionIdentity {
   public final long trackId;
   public final long generation;
   public static final int STABILITY_FLAG = 0;

   /**
    * Any long is accepted, including zero or negative values.
    */
   public TrackCoverSelectionIdentity(long trackId, long generation) {
      this.trackId = trackId;
      this.generation = generation;
   }

   public final long component1() {
      return this.trackId;
   }

   public final long component2() {
      return this.generation;
   }

   @NotNull
   public final TrackCoverSelectionIdentity copy(long trackId, long generation) {
      return new TrackCoverSelectionIdentity(trackId, generation);
   }

   // Copy with defaults: each bit set in mask keeps the value of the given identity.
   public static TrackCoverSelectionIdentity copy$default(TrackCoverSelectionIdentity identity, long trackId, long generation, int mask, Object marker) {
      if ((mask & 1) != 0) {
         trackId = identity.trackId;
      }

      if ((mask & 2) != 0) {
         generation = identity.generation;
      }

      return identity.copy(trackId, generation);
   }

   @NotNull
   public String toString() {
      return "TrackCoverSelectionIdentity(trackId=" + this.trackId + ", generation=" + this.generation + ")";
   }

   public int hashCode() {
      // Combines both longs with multiplier 31, consistent with equals.
      return Long.hashCode(this.trackId) * 31 + Long.hashCode(this.generation);
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TrackCoverSelectionIdentity)) {
         return false;
      } else {
         TrackCoverSelectionIdentity identity = (TrackCoverSelectionIdentity)other;
         // Both checks are exact long comparisons.
         if (this.trackId != identity.trackId) {
            return false;
         } else {
            return this.generation == identity.generation;
         }
      }
   }

   public final long getTrackId() {
      return this.trackId;
   }

   public final long getGeneration() {
      return this.generation;
   }
}
