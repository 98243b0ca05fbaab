/*
 * Turns the sync flags and the download, track-upload and footprint item states of a track detail
 * into one TrackDetailUploadUiState. Download comes first: when downloading is possible or a
 * download item is busy, only the download item decides. Otherwise the track-upload status
 * decides. When that upload is absent or settled, the footprint transfer and the pending footprint
 * count decide, before falling back to IdleUpload or Hidden. The resolver keeps no state, so each
 * result depends only on the call's arguments.
 */
package com.brivelin.v3.detail.sync;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.biz.tracksync.FootprintTransferProgressPolicy;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemState;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus;
import com.brivelin.sixfootPro.biz.tracksync.TrackTransferProgressPolicy;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDetailUploadUiStateResolver {
   @NotNull
   public static final TrackDetailUploadUiStateResolver INSTANCE = new TrackDetailUploadUiStateResolver();
   public static final int $stable = 0;

   // Applies the default value of every argument whose bit is set in the mask.
   public static TrackDetailUploadUiState resolveUiState$default(TrackDetailUploadUiStateResolver resolver, boolean canExplicitUpload, boolean requestedUpload, boolean canSilentSync, boolean requestedFootprintUpload, boolean userPaused, int pendingFootprintCount, TrackSyncItemState uploadItem, TrackSyncItemState footprintItem, boolean canDownload, TrackSyncItemState downloadItem, boolean forceSyncRequested, boolean pendingTrackUploadIntent, boolean footprintsLikelySynced, boolean suppressFootprintAutoStart, boolean canPauseFootprint, int mask, Object marker) {
      // Each argument's bit is 1 shifted left by its position, and only the seven arguments below
      // have defaults. For example, mask 16400 (16 + 16384) makes userPaused and canPauseFootprint
      // true whatever was passed. Bits for other arguments change nothing.
      if ((mask & 2) != 0) {
         requestedUpload = false;
      }

      if ((mask & 16) != 0) {
         userPaused = true;
      }

      if ((mask & 1024) != 0) {
         forceSyncRequested = false;
      }

      if ((mask & 2048) != 0) {
         pendingTrackUploadIntent = false;
      }

      if ((mask & 4096) != 0) {
         footprintsLikelySynced = false;
      }

      if ((mask & 8192) != 0) {
         suppressFootprintAutoStart = false;
      }

      if ((mask & 16384) != 0) {
         canPauseFootprint = true;
      }

      return resolver.resolveUiState(canExplicitUpload, requestedUpload, canSilentSync, requestedFootprintUpload, userPaused, pendingFootprintCount, uploadItem, footprintItem, canDownload, downloadItem, forceSyncRequested, pendingTrackUploadIntent, footprintsLikelySynced, suppressFootprintAutoStart, canPauseFootprint);
   }

   @NotNull
   public final TrackDetailUploadUiState resolveUiState(boolean canExplicitUpload, boolean requestedUpload, boolean canSilentSync, boolean requestedFootprintUpload, boolean userPaused, int pendingFootprintCount, @Nullable TrackSyncItemState uploadItem, @Nullable TrackSyncItemState footprintItem, boolean canDownload, @Nullable TrackSyncItemState downloadItem, boolean forceSyncRequested, boolean pendingTrackUploadIntent, boolean footprintsLikelySynced, boolean suppressFootprintAutoStart, boolean canPauseFootprint) {
      // FAILED and CONFLICT count as busy as well, so a failed or conflicting download stays in
      // the download branch even when canDownload is false.
      Iterable downloadBusyStatuses = (Iterable)SetsKt.setOf(new TrackSyncItemStatus[]{TrackSyncItemStatus.QUEUED, TrackSyncItemStatus.RUNNING, TrackSyncItemStatus.FAILED, TrackSyncItemStatus.CONFLICT});
      TrackSyncItemStatus downloadStatus;
      if (downloadItem != null) {
         downloadStatus = downloadItem.getStatusValue();
      } else {
         downloadStatus = null;
      }

      boolean downloadInProgress = CollectionsKt.contains(downloadBusyStatuses, downloadStatus);
      if (!canDownload && !downloadInProgress) {
         // True only when silent sync is allowed and there is some upload intent, request or
         // explicit permission. It decides IdleSync here and in the WAITING_FOR_WIFI case.
         boolean shouldSyncTrack = canSilentSync && (pendingTrackUploadIntent || requestedUpload || canExplicitUpload);
         TrackSyncItemStatus uploadStatus;
         if (uploadItem != null) {
            uploadStatus = uploadItem.getStatusValue();
         } else {
            uploadStatus = null;
         }

         // The case numbers come from WhenMappings: 1 QUEUED, 2 RUNNING, 3 FAILED, 4 CONFLICT, 5
         // SUCCEEDED, 6 PAUSED, 7 WAITING_FOR_TRACK, 8 WAITING_FOR_WIFI, and -1 for no item. An
         // upload that is missing, in CONFLICT, SUCCEEDED, PAUSED or WAITING_FOR_TRACK hands the
         // decision to the footprint state.
         switch(uploadStatus == null ? -1 : WhenMappings.$SwitchMap$com$brivelin$sixfootPro$biz$tracksync$TrackSyncItemStatus[uploadStatus.ordinal()]) {
         case -1:
         case 4:
         case 5:
         case 6:
         case 7: {
            // Footprints are considered only under silent sync. suppressFootprintAutoStart enables
            // them even when no footprint upload was requested.
            boolean footprintEnabled = canSilentSync && (requestedFootprintUpload || suppressFootprintAutoStart);
            boolean shouldShowFootprint = canSilentSync && pendingFootprintCount > 0 && !footprintsLikelySynced;
            boolean shouldShowTrack;
            // Under silent sync, a CONFLICT upload or a forced sync always counts as track sync to
            // show.
            if (canSilentSync && (forceSyncRequested || (uploadItem != null ? uploadItem.getStatusValue() : null) == TrackSyncItemStatus.CONFLICT || shouldSyncTrack)) {
               shouldShowTrack = true;
            } else {
               shouldShowTrack = false;
            }

            // A transfer is active when the footprint item is queued or running. It is also active
            // when the item is paused, the user paused it, and either no track sync is due or
            // auto-start is suppressed. Because && binds tighter than ||, the userPaused condition
            // applies only to the PAUSED case.
            boolean activeFootprintTransfer = footprintEnabled
                    && ((footprintItem != null ? footprintItem.getStatusValue() : null) == TrackSyncItemStatus.QUEUED
                    || (footprintItem != null ? footprintItem.getStatusValue() : null) == TrackSyncItemStatus.RUNNING
                    || userPaused && (!shouldShowTrack || suppressFootprintAutoStart)
                    && (footprintItem != null ? footprintItem.getStatusValue() : null) == TrackSyncItemStatus.PAUSED);

            // Any footprint status other than SUCCEEDED, PAUSED and FAILED included, counts as in
            // flight. Such an item therefore goes on to the switch below instead of the
            // pending-count IdleSync.
            boolean inFlightFootprint = footprintEnabled
                    && (footprintItem != null ? footprintItem.getStatusValue() : null) != null
                    && footprintItem.getStatusValue() != TrackSyncItemStatus.SUCCEEDED;

            // An idle track sync outranks footprint state unless a footprint transfer is active.
            if (!activeFootprintTransfer && shouldShowTrack) {
               return TrackDetailUploadUiState.IdleSync.INSTANCE;
            }

            if (!activeFootprintTransfer && shouldShowFootprint && !inFlightFootprint) {
               return TrackDetailUploadUiState.IdleSync.INSTANCE;
            }

            if (footprintEnabled) {
               TrackSyncItemStatus footprintStatus;
               if (footprintItem != null) {
                  footprintStatus = footprintItem.getStatusValue();
               } else {
                  footprintStatus = null;
               }

               switch(footprintStatus == null ? -1 : WhenMappings.$SwitchMap$com$brivelin$sixfootPro$biz$tracksync$TrackSyncItemStatus[footprintStatus.ordinal()]) {
               // A missing, finished or waiting footprint item shows the pending count when there
               // is one. With none pending, break leads to the fallbacks after this switch.
               case -1:
               case 5:
               case 7:
               case 8:
                  if (pendingFootprintCount > 0) {
                     return new TrackDetailUploadUiState.FootprintPending(pendingFootprintCount);
                  }
                  break;
               case 1:
               case 2: {
                  // Guards against a zero or stale total. For example, total 0, pending 3 and
                  // current 5 give safeTotal 3 and safeCurrent 3. A positive reported percent is
                  // kept; otherwise the policy derives one from these values. Either way the
                  // percent is forced into 0..100.
                  int safeTotal = Math.max(footprintItem.getTotalValue(), Math.max(pendingFootprintCount, 1));
                  int safeCurrent = RangesKt.coerceIn(footprintItem.getCurrentValue(), 0, safeTotal);
                  int safePercent = footprintItem.getPercentValue() > 0 ? footprintItem.getPercentValue() : FootprintTransferProgressPolicy.INSTANCE.toPercent(safeCurrent, safeTotal);
                  boolean footprintAutoStart = !suppressFootprintAutoStart;
                  return new TrackDetailUploadUiState.FootprintUploading(safeCurrent, safeTotal, RangesKt.coerceIn(safePercent, 0, 100), canPauseFootprint, footprintAutoStart);
               }
               case 3:
               case 4:
                  return new TrackDetailUploadUiState.FootprintFailed(footprintItem.getMessageText());
               case 6: {
                  // A pause the user did not make reads as pending work, or as Hidden when nothing
                  // is pending.
                  if (!userPaused) {
                     if (pendingFootprintCount > 0) {
                        return new TrackDetailUploadUiState.FootprintPending(pendingFootprintCount);
                     }

                     return TrackDetailUploadUiState.Hidden.INSTANCE;
                  }

                  // Here the total is floored by the current value, not the pending count. For
                  // example, total 0 and current 4 give 4 of 4, while current -2 with total 5
                  // gives 0 of 5.
                  int safeTotal = Math.max(footprintItem.getTotalValue(), Math.max(footprintItem.getCurrentValue(), 1));
                  int safeCurrent = RangesKt.coerceIn(footprintItem.getCurrentValue(), 0, safeTotal);
                  int safePercent = footprintItem.getPercentValue() > 0 ? footprintItem.getPercentValue() : FootprintTransferProgressPolicy.INSTANCE.toPercent(safeCurrent, safeTotal);
                  return new TrackDetailUploadUiState.FootprintPaused(safeCurrent, safeTotal, RangesKt.coerceIn(safePercent, 0, 100));
               }
               // Reached only when a status's mapping entry is 0, that is, a status outside the
               // eight mapped ones.
               default:
                  throw new NoWhenBranchMatchedException();
               }
            }

            // Explicit upload is offered only when silent sync is off.
            if (canExplicitUpload && !canSilentSync) {
               return TrackDetailUploadUiState.IdleUpload.INSTANCE;
            }

            return TrackDetailUploadUiState.Hidden.INSTANCE;
         }
         case 1:
         case 2:
            // Track upload progress goes through the track transfer policy's clampPercent, while
            // footprint and download percents are clamped with coerceIn directly.
            return new TrackDetailUploadUiState.TrackUploading(TrackTransferProgressPolicy.INSTANCE.clampPercent(uploadItem.getPercentValue()));
         case 3:
            return new TrackDetailUploadUiState.TrackFailed(uploadItem.getMessageText());
         case 8:
            // A WAITING_FOR_WIFI upload shows IdleSync if a sync is due, otherwise IdleUpload if
            // explicit upload is allowed, otherwise Hidden.
            if (shouldSyncTrack) {
               return TrackDetailUploadUiState.IdleSync.INSTANCE;
            }

            if (canExplicitUpload) {
               return TrackDetailUploadUiState.IdleUpload.INSTANCE;
            }

            return TrackDetailUploadUiState.Hidden.INSTANCE;
         default:
            throw new NoWhenBranchMatchedException();
         }
      } else {
         // With no download item, this branch is reached only because canDownload is true, so the
         // null status leads to IdleDownload.
         TrackSyncItemStatus currentDownloadStatus;
         if (downloadItem != null) {
            currentDownloadStatus = downloadItem.getStatusValue();
         } else {
            currentDownloadStatus = null;
         }

         switch(currentDownloadStatus == null ? -1 : WhenMappings.$SwitchMap$com$brivelin$sixfootPro$biz$tracksync$TrackSyncItemStatus[currentDownloadStatus.ordinal()]) {
         case -1:
         case 6:
         case 7:
         case 8:
            return TrackDetailUploadUiState.IdleDownload.INSTANCE;
         case 1:
         case 2:
            // For example, a reported 130 percent shows as 100, and -5 shows as 0.
            return new TrackDetailUploadUiState.TrackDownloading(RangesKt.coerceIn(downloadItem.getPercentValue(), 0, 100));
         case 3:
         case 4:
            return new TrackDetailUploadUiState.TrackDownloadFailed(downloadItem.getMessageText());
         case 5:
            if (canDownload) {
               return TrackDetailUploadUiState.IdleDownload.INSTANCE;
            }

            return TrackDetailUploadUiState.Hidden.INSTANCE;
         default:
            throw new NoWhenBranchMatchedException();
         }
      }
   }

   // Maps each TrackSyncItemStatus ordinal to the case label used by the switches above.
   public static final class WhenMappings {
      public static final int[] $SwitchMap$com$brivelin$sixfootPro$biz$tracksync$TrackSyncItemStatus;

      static {
         // Every entry starts at 0. If a listed status is missing from the enum at run time, the
         // NoSuchFieldError is caught and its entry stays 0, so that status later falls to the
         // default branches.
         int[] mapping = new int[TrackSyncItemStatus.values().length];
         try {
            mapping[TrackSyncItemStatus.QUEUED.ordinal()] = 1;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.RUNNING.ordinal()] = 2;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.FAILED.ordinal()] = 3;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.CONFLICT.ordinal()] = 4;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.SUCCEEDED.ordinal()] = 5;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.PAUSED.ordinal()] = 6;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.WAITING_FOR_TRACK.ordinal()] = 7;
         } catch (NoSuchFieldError e) {}
         try {
            mapping[TrackSyncItemStatus.WAITING_FOR_WIFI.ordinal()] = 8;
         } catch (NoSuchFieldError e) {}
         $SwitchMap$com$brivelin$sixfootPro$biz$tracksync$TrackSyncItemStatus = mapping;
      }
   }
}
