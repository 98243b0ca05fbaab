/*
 * Decides from a track's web id, its sync status and whether it is the current track if its upload
 * is pending, blocked or should run.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.models.RMTrackTable;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackLocalChangePolicy {
   @NotNull
   public static final TrackLocalChangePolicy INSTANCE = new TrackLocalChangePolicy();
   public static final int STABILITY_FLAG = 0;

   public static boolean isUploadPending(long webTrackId, byte syncStatus) {
      return webTrackId > 0L && syncStatus == RMTrackTable.SYNC_STATUS_TRACK_UPLOADED;
   }

   public static boolean isUploadBlocked(byte syncStatus, boolean isCurrentTrack) {
      return !isCurrentTrack && syncStatus == 4;
   }

   public static boolean shouldUploadTrack(long webTrackId, byte syncStatus, boolean isCurrentTrack) {
      // A web id of zero or below always uploads. With web id 5, status 4 and not the current
      // track, shouldUploadTrack and isUploadBlocked both return true.
      return webTrackId <= 0L || isCurrentTrack || isUploadPending(webTrackId, syncStatus) || syncStatus == 4;
   }
}
