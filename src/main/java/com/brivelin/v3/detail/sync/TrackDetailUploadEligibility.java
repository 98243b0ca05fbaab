/*
 * Reports upload eligibility for a track detail: it returns true when the cloud id is zero or
 * below, or when a remote track file exists.
 */
package com.brivelin.v3.detail.sync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDetailUploadEligibility {
   @NotNull
   public static final TrackDetailUploadEligibility INSTANCE = new TrackDetailUploadEligibility();
   public static final int $stable = 0;

   // Uses false for hasRemoteTrackFile when bit 4 of the mask is set.
   public static boolean canUpload$default(TrackDetailUploadEligibility eligibility, long cloudId, String tracksyncUuid, boolean hasRemoteTrackFile, int mask, Object marker) {
      // For example, canUpload$default(INSTANCE, 42, uuid, true, 4, null) ignores the passed true
      // and returns false, because 42 is positive and the flag becomes false.
      if ((mask & 4) != 0) {
         hasRemoteTrackFile = false;
      }

      return eligibility.canUpload(cloudId, tracksyncUuid, hasRemoteTrackFile);
   }

   public final boolean canUpload(long cloudId, @Nullable String tracksyncUuid, boolean hasRemoteTrackFile) {
      return cloudId <= 0L || hasRemoteTrackFile;
   }
}
