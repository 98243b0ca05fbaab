/*
 * Answers whether track detail version checks or concurrent sync work should be blocked. It weighs
 * a force flag, a pending upload intent, and whether the download and upload items are active
 * (queued, running or paused).
 */
package com.brivelin.v3.detail.sync;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDetailVersionCheckConcurrencyPolicy {
   @NotNull
   public static final TrackDetailVersionCheckConcurrencyPolicy INSTANCE = new TrackDetailVersionCheckConcurrencyPolicy();
   public static final int $stable = 0;

   public final boolean isVersionCheckBlocked(boolean forceSync, boolean hasPendingTrackUploadIntent, @Nullable TrackSyncItemState download, @Nullable TrackSyncItemState upload) {
      // forceSync lifts only the pending-intent clause. With forceSync true, no active download
      // and a RUNNING upload, the result is still true.
      return !forceSync && hasPendingTrackUploadIntent || !this.isActiveState(download) && this.isActiveState(upload);
   }

   public final boolean isConcurrencyBlocked(boolean forceSync, @Nullable TrackSyncItemState upload) {
      return !forceSync && this.isActiveState(upload);
   }

   public final boolean isActiveState(@Nullable TrackSyncItemState state) {
      Set<TrackSyncItemStatus> activeStatuses = SetsKt.setOf(new TrackSyncItemStatus[]{TrackSyncItemStatus.QUEUED, TrackSyncItemStatus.RUNNING, TrackSyncItemStatus.PAUSED});
      TrackSyncItemStatus status;
      if (state != null) {
         status = state.getStatusValue();
      } else {
         status = null;
      }

      // A null state gives a null status, which is not in the set, so it counts as inactive.
      return CollectionsKt.contains(activeStatuses, status);
   }
}
