/*
 * Declares what track sync needs from storage and the network: version checks, track and footprint
 * transfer, conflict and local-change resolution, candidate lookup, weather refresh and upload
 * finalizing. Several calls take an optional progress listener, or a cancellation check together
 * with a done/total progress callback. DefaultImpls holds the bodies for two queries and the
 * bridges that fill in omitted arguments before each bridge calls the source's own method.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackSyncDataSource {
   @NotNull
   TrackVersionCheck checkTrackVersion(long localTrackId, long webTrackId);

   @NotNull
   TrackRepositoryResult uploadTrack(long localTrackId, @Nullable TrackTransferProgressListener listener, boolean force);

   @NotNull
   TrackRepositoryResult downloadTrack(long webTrackId, boolean overwrite, @Nullable TrackTransferProgressListener listener);

   @NotNull
   TrackRepositoryResult uploadFootprints(long localTrackId, long webTrackId, @NotNull Function0<Boolean> isCancelled, @NotNull Function2<? super Integer, ? super Integer, Unit> onProgress);

   @NotNull
   TrackRepositoryResult saveDownloadedFootprints(long localTrackId, @NotNull List<? extends ResponseFootprintDetail> footprints);

   @NotNull
   TrackRepositoryResult resolveVersion(@NotNull TrackVersionConflict conflict, @NotNull TrackVersionChoice choice, @Nullable TrackTransferProgressListener listener, @NotNull Function2<? super Integer, ? super Integer, Unit> onProgress, @NotNull Function0<Boolean> isCancelled);

   /**
    * The body in DefaultImpls answers false, so an implementation that keeps it reports no track
    * as uploaded.
    */
   boolean isTrackUploaded(long localTrackId);

   @NotNull
   FootprintConflictCheck checkFootprintConflict(long localTrackId, long webTrackId);

   @NotNull
   TrackRepositoryResult resolveLocalChange(@NotNull TrackVersionConflict conflict, @Nullable TrackTransferProgressListener listener, @NotNull Function2<? super Integer, ? super Integer, Unit> onProgress, @NotNull Function0<Boolean> isCancelled);

   /**
    * The body in DefaultImpls answers false, so no change counts as pending unless an
    * implementation overrides it.
    */
   boolean hasPendingChange(long localTrackId, long webTrackId);

   @NotNull
   List<TrackSyncCandidate> listSyncCandidates();

   /**
    * This may return null, and callers must handle that.
    */
   @Nullable
   TrackSyncCandidate findSyncCandidate(long localTrackId);

   void refreshSavedTrackWeather(long localTrackId);

   void markRemoteTrackMissing(long localTrackId, long webTrackId);

   @NotNull
   TrackRepositoryResult finalizeTrackUpload(long localTrackId, @Nullable TrackTransferProgressListener listener);

   /**
    * Each method takes the data source as its first argument, and each $default bridge calls that
    * source's own method after it substitutes the defaults.
    */
   public static final class DefaultImpls {
      public static boolean isTrackUploaded(@NotNull TrackSyncDataSource source, long localTrackId) {
         return false;
      }

      public static boolean hasPendingChange(@NotNull TrackSyncDataSource source, long localTrackId, long webTrackId) {
         return false;
      }

      // Fills in default arguments for the bits set in mask.
      public static TrackRepositoryResult resolveLocalChange$default(TrackSyncDataSource source, TrackVersionConflict conflict, TrackTransferProgressListener listener, Function2 onProgress, Function0 isCancelled, int mask, Object marker) {
         // A non-null marker signals a super call with defaults, which this bridge rejects with
         // UnsupportedOperationException.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolveLocalChange");
         } else {
            // Bit 1 belongs to conflict, which has no default, so the checks start at bit 2; mask
            // 12 replaces onProgress and isCancelled but keeps the given listener.
            if ((mask & 2) != 0) {
               listener = null;
            }

            if ((mask & 4) != 0) {
               onProgress = (done, total) -> resolveLocalChange$lambda$1((int) done, (int) total);
            }

            if ((mask & 8) != 0) {
               isCancelled = () -> resolveLocalChange$lambda$2();
            }

            return source.resolveLocalChange(conflict, listener, onProgress, isCancelled);
         }
      }

      /**
       * Ignores both counts and returns Unit, so progress reports do nothing.
       */
      public static Unit resolveLocalChange$lambda$1(int done, int total) {
         return Unit.INSTANCE;
      }

      public static boolean resolveLocalChange$lambda$2() {
         return false;
      }

      // Fills in default arguments for the bits set in mask.
      public static TrackRepositoryResult resolveVersion$default(TrackSyncDataSource source, TrackVersionConflict conflict, TrackVersionChoice choice, TrackTransferProgressListener listener, Function2 onProgress, Function0 isCancelled, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolveVersion");
         } else {
            // Bits 1 and 2 are conflict and choice, and neither has a default; mask 28 defaults
            // listener, onProgress and isCancelled together.
            if ((mask & 4) != 0) {
               listener = null;
            }

            if ((mask & 8) != 0) {
               onProgress = (done, total) -> resolveVersion$lambda$0((int) done, (int) total);
            }

            if ((mask & 16) != 0) {
               isCancelled = () -> resolveVersion$lambda$1();
            }

            return source.resolveVersion(conflict, choice, listener, onProgress, isCancelled);
         }
      }

      public static Unit resolveVersion$lambda$0(int done, int total) {
         return Unit.INSTANCE;
      }

      public static boolean resolveVersion$lambda$1() {
         return false;
      }

      // Fills in default arguments for the bits set in mask.
      public static TrackRepositoryResult uploadFootprints$default(TrackSyncDataSource source, long localTrackId, long webTrackId, Function0 isCancelled, Function2 onProgress, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadFootprints");
         } else {
            // Here isCancelled comes before onProgress, so bit 4 is the cancellation check and bit
            // 8 the progress callback, the reverse of the resolve bridges.
            if ((mask & 4) != 0) {
               isCancelled = () -> uploadFootprints$lambda$1();
            }

            if ((mask & 8) != 0) {
               onProgress = (done, total) -> uploadFootprints$lambda$2((int) done, (int) total);
            }

            return source.uploadFootprints(localTrackId, webTrackId, isCancelled, onProgress);
         }
      }

      public static boolean uploadFootprints$lambda$1() {
         return false;
      }

      public static Unit uploadFootprints$lambda$2(int done, int total) {
         return Unit.INSTANCE;
      }

      // Fills in default arguments for the bits set in mask.
      public static TrackRepositoryResult uploadTrack$default(TrackSyncDataSource source, long localTrackId, TrackTransferProgressListener listener, boolean force, int mask, Object marker) {
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadTrack");
         } else {
            // Only force has a default; bit 2, for listener, is never checked, so the passed
            // listener, possibly null, is always used.
            if ((mask & 4) != 0) {
               force = false;
            }

            return source.uploadTrack(localTrackId, listener, force);
         }
      }
   }
}
