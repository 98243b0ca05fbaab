package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackSyncRecordEligibility {
   @NotNull
   public static final TrackSyncRecordEligibility INSTANCE = new TrackSyncRecordEligibility();
   public static final int STABILITY_FLAG = 0;

   public static boolean isRecordEligible(long localId, boolean isEdit, boolean resolveNoNew, @Nullable Long trackItemId, @Nullable Byte trackItemSync) {
      // Eligible when the item id equals localId and its status is 2 or 3, or when isEdit and
      // resolveNoNew are both true. A null id or null status fails only the first branch.
      return trackItemId != null && trackItemId == localId && (trackItemSync != null && trackItemSync == 2 || trackItemSync != null && trackItemSync == 3) || isEdit && resolveNoNew;
   }
}
