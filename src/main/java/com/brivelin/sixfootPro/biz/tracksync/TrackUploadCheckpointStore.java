/*
 * Creates, saves and deletes upload checkpoints, where each checkpoint is built from an upload
 * request and an upload id string.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import org.jetbrains.annotations.NotNull;

public interface TrackUploadCheckpointStore {
   @NotNull
   TrackUploadCheckpoint createCheckpoint(@NotNull TrackUploadRequest request, @NotNull String uploadId);

   void saveCheckpoint(@NotNull TrackUploadCheckpoint checkpoint);

   void deleteCheckpoint(@NotNull TrackUploadCheckpoint checkpoint);
}
