/*
 * Decides from a track's web id and its sync status byte whether a local footprint change should
 * be synced.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class FootprintLocalChangePolicy {
   @NotNull
   public static final FootprintLocalChangePolicy INSTANCE = new FootprintLocalChangePolicy();
   public static final int STABILITY_FLAG = 0;

   public static boolean shouldSyncLocalChange(long webTrackId, byte syncStatus) {
      // A web id of zero or below counts as absent, and then any status except 3 or 5 syncs; with
      // a positive id, only statuses 2, 4 and 5 sync.
      if (webTrackId <= 0L) {
         return syncStatus != 3 && syncStatus != 5;
      } else {
         return syncStatus == 2 || syncStatus == 4 || syncStatus == 5;
      }
   }
}
