package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackSyncRecordEligibility {
   @NotNull
   public static final TrackSyncRecordEligibility INSTANCE = new TrackSyncRecordEligibility();
   public static final int STABILITY_FLAG = 0;

   public static boolean isCurrentRecordingTrack(long trackId, boolean isContinueRecord, boolean canceledRetainedDraft, @Nullable Long recordingTrackId, @Nullable Byte recordStatus) {
      // True when the recording track id equals trackId and the record status is 2 or 3, or when
      // isContinueRecord and canceledRetainedDraft are both true. A null id or null status fails
      // only the first branch.
      return recordingTrackId != null && recordingTrackId == trackId && (recordStatus != null && recordStatus == 2 || recordStatus != null && recordStatus == 3) || isContinueRecord && canceledRetainedDraft;
   }
}
