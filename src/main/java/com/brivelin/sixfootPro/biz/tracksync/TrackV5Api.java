/*
 * Declares the remote calls behind track upload and maintenance, from starting an upload and
 * tracking it with a checkpoint to submitting its form, plus delete, lookup, file access and
 * metadata posts.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import com.google.gson.JsonObject;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TrackV5Api {
   /**
    * initUpload, submitUploadForm and deleteTrack declare TrackV5HttpException, and they are the
    * only members here that do.
    */
   @NotNull
   TrackUploadInitResult initUpload() throws TrackV5HttpException;

   @NotNull
   String getUploadUrl(@NotNull TrackUploadCheckpoint checkpoint);

   @NotNull
   byte[] readTrackFile(@NotNull TrackFileAccess fileAccess);

   @NotNull
   TrackUploadOutcome submitUploadForm(@NotNull TrackUploadCheckpoint checkpoint, @NotNull TrackUploadForm form) throws TrackV5HttpException;

   @NotNull
   JsonObject deleteTrack(long webTrackId) throws TrackV5HttpException;

   @NotNull
   TrackSyncTimestamps getSyncTimestamps(long webTrackId);

   @NotNull
   JsonObject getRemoteTrackJson(long webTrackId);

   @NotNull
   TrackFileAccess openTrackFile(long webTrackId);

   @NotNull
   JsonObject postTrackMetadata(long webTrackId, @NotNull Map<String, ? extends Object> fields);
}
