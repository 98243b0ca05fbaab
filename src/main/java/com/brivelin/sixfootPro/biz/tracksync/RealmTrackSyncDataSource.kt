/*
 * Connects track sync to local Realm storage and a TrackV5Repository. Most calls pass straight to
 * the repository. Picking sync candidates, turning a footprint upload into a result, checking
 * footprint conflicts and saving cloud footprints are done here. Each method that reads Realm
 * opens its own instance and closes it in a finally block, so results are built before the close.
 * Listing or finding candidates returns nothing for guests or for users whose id is missing or not
 * positive.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.mine.TrackFootprintSyncHelper
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackSource
import io.realm.Realm
import java.io.File

/**
 * The remote footprint source and the weather repository have defaults, so callers only need to
 * supply the track repository.
 */
class RealmTrackSyncDataSource(
    private val repository: TrackV5Repository,
    private val footprintRemoteDataSource: TrackFootprintRemoteDataSource = LegacyTrackFootprintRemoteDataSource(),
    private val weatherRepository: TrackWeatherRepository = TrackWeatherRepository()
) : TrackSyncDataSource {

    override fun refreshSavedTrackWeather(localTrackId: Long) {
        weatherRepository.refreshWeather(localTrackId)
    }

    override fun markRemoteTrackMissing(localTrackId: Long, webTrackId: Long) {
        repository.updateTrackVersion(localTrackId, webTrackId)
    }

    override fun finalizeTrackUpload(localTrackId: Long, listener: TrackTransferProgressListener?): TrackRepositoryResult {
        return repository.finalizeTrackUpload(localTrackId, listener)
    }

    override fun listSyncCandidates(): List<TrackSyncCandidate> {
        val userInfoInstance = UserInfoInstance.instance
        // A missing userInfo counts as user id 0, so it is treated like a guest and gives an empty
        // list.
        if (userInfoInstance.isGuestUser || (userInfoInstance.userInfo?.user_id ?: 0L) <= 0L) {
            return emptyList()
        }

        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            // Each track becomes a candidate or is dropped while the Realm is still open, since
            // managed Realm objects cannot be read after close.
            realm.where(RMTrackTable::class.java).findAll().mapNotNull { track ->
                buildCandidate(realm, track)
            }
        } finally {
            realm.close()
        }
    }

    override fun findSyncCandidate(trackId: Long): TrackSyncCandidate? {
        val userInfoInstance = UserInfoInstance.instance
        if (userInfoInstance.isGuestUser || (userInfoInstance.userInfo?.user_id ?: 0L) <= 0L) {
            return null
        }

        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
            // This returns null when no track has this id, and also when buildCandidate filters
            // the track out.
            track?.let { buildCandidate(realm, it) }
        } finally {
            realm.close()
        }
    }

    override fun checkTrackVersion(trackId: Long, webTrackId: Long): TrackVersionCheck {
        return repository.checkTrackVersion(trackId, webTrackId)
    }

    override fun resolveVersion(
        conflict: TrackVersionConflict,
        choice: TrackVersionChoice,
        progressListener: TrackTransferProgressListener?,
        footprintProgress: (uploaded: Int, total: Int) -> Unit,
        footprintShouldCancel: () -> Boolean
    ): TrackRepositoryResult {
        return repository.resolveVersion(
            conflict,
            choice,
            progressListener,
            footprintProgress,
            footprintShouldCancel
        )
    }

    override fun resolveLocalChange(
        change: TrackVersionConflict,
        progressListener: TrackTransferProgressListener?,
        footprintProgress: (uploaded: Int, total: Int) -> Unit,
        footprintShouldCancel: () -> Boolean
    ): TrackRepositoryResult {
        return repository.resolveLocalChange(
            change,
            progressListener,
            footprintProgress,
            footprintShouldCancel
        )
    }

    override fun isTrackUploaded(trackId: Long): Boolean {
        return repository.isTrackUploaded(trackId)
    }

    override fun uploadTrack(trackId: Long, progressListener: TrackTransferProgressListener?, force: Boolean): TrackRepositoryResult {
        return repository.uploadTrack(trackId, progressListener, force)
    }

    override fun hasPendingChange(trackId: Long, webTrackId: Long): Boolean {
        return repository.hasPendingChange(trackId, webTrackId)
    }

    override fun uploadFootprints(
        trackId: Long,
        webTrackId: Long,
        shouldCancel: () -> Boolean,
        progress: (uploaded: Int, total: Int) -> Unit
    ): TrackRepositoryResult {
        val pendingResult = TrackFootprintSyncHelper.uploadTrackFootprints(
            trackId,
            webTrackId,
            shouldCancel,
            progress
        )
        // The message is chosen in order: the pending-change error, then the upload's own error,
        // then the fixed text for a cancel, a partial failure or a full success. For example, with
        // no errors, no cancel and failedCount 2, the partial-failure text is used.
        val errorMessage = pendingResult.pendingChangeError ?: pendingResult.footprintUpload.errorMessage
            ?: if (pendingResult.isCancelled) {
                "脚印上传已暂停"
            } else if (pendingResult.footprintUpload.failedCount > 0) {
                "部分脚印上传失败"
            } else {
                "脚印上传成功"
            }
        // This is true only when nothing was cancelled, no pending-change error occurred and
        // failedCount is 0.
        val footprintsComplete = !pendingResult.isCancelled &&
            pendingResult.pendingChangeError == null &&
            pendingResult.footprintUpload.failedCount == 0
        // The cloud timestamp is only confirmed once every footprint was uploaded
        val errorMissingTrip = if (footprintsComplete) {
            // runCatching keeps a failed confirmation as a value instead of throwing, so the
            // method still returns a result.
            runCatching { repository.confirmCloudTimestamp(webTrackId) }.exceptionOrNull()
        } else {
            null
        }
        val success = footprintsComplete && errorMissingTrip == null
        // A failed confirmation replaces the message with a fixed retry text even though every
        // footprint was uploaded.
        val displayError = errorMissingTrip?.let { "脚印已上传，但云端时间戳确认失败，请重试" } ?: errorMessage
        // The missing-trip check on the message runs only for tracks that already have a server
        // id. A failed confirmation is checked by its exception.
        val remoteTrackMissing = (webTrackId > 0L && RemoteTrackMissingPolicy.isTripMissing(null, errorMessage)) ||
            (errorMissingTrip != null && RemoteTrackMissingPolicy.isTripMissingError(errorMissingTrip))
        // A missing remote track is reported first, even if success were true.
        val failureKind = when {
            remoteTrackMissing -> TrackRepositoryFailureKind.REMOTE_TRACK_MISSING
            success -> TrackRepositoryFailureKind.NONE
            else -> TrackRepositoryFailureKind.OTHER
        }
        return TrackRepositoryResult(
            success,
            displayError,
            trackId,
            webTrackId,
            failureKind,
            pendingResult.isCancelled
        )
    }

    override fun checkFootprintConflict(trackId: Long, webTrackId: Long): FootprintConflictCheck {
        return try {
            val remoteFootprints = footprintRemoteDataSource.fetchTrackFootprints(webTrackId)
            val realm = SixfootRealm.getInstance().getRealm()
            try {
                val localFootprints = realm.where(RMFootprintTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll()
                // A null result or no footprint needing sync means there is nothing to compare, so
                // the remote list fetched above is not used.
                val hasPendingLocalChange = localFootprints?.any {
                    FootprintLocalChangePolicy.shouldSyncLocalChange(it.webId, it.syncStatus)
                } == true
                if (!hasPendingLocalChange) {
                    // This return happens inside the inner try, so the finally block still closes
                    // the Realm.
                    return FootprintConflictCheck.None
                }

                // Footprints without a positive webId have never reached the server, so they are
                // left out of the id comparison.
                val localIds = localFootprints?.mapNotNull { footprint ->
                    footprint.webId.takeIf { it > 0 }
                }?.toSet().orEmpty()
                val remoteIds = remoteFootprints.map { it.id }.filter { it > 0 }.toSet()
                // Both sides are compared in seconds: edit_timestamp is used as-is, and local time
                // is divided by 1000. For example, local time 2_000_000 gives 2000, so cloud 2500
                // is newer and causes a conflict.
                val cloudUpdatedUnixSecond = remoteFootprints.maxOfOrNull { it.edit_timestamp.toLong() } ?: 0L
                val localUpdatedUnixSecond = localFootprints?.maxOfOrNull { it.time / 1000 } ?: 0L
                val hasRemoteNewerContent = cloudUpdatedUnixSecond > localUpdatedUnixSecond
                // A conflict is also reported when the ids differ. For example, local {5, 7}
                // against remote {5} is a conflict even if the timestamps match.
                if (hasRemoteNewerContent || localIds != remoteIds) {
                    FootprintConflictCheck.Conflict(
                        localUpdatedUnixSecond,
                        cloudUpdatedUnixSecond,
                        remoteFootprints
                    )
                } else {
                    FootprintConflictCheck.None
                }
            } finally {
                realm.close()
            }
        } catch (e: Throwable) {
            FootprintConflictCheck.Failure(e.message ?: "脚印冲突检查失败")
        }
    }

    override fun downloadTrack(trackId: Long, localTrackExists: Boolean, progressListener: TrackTransferProgressListener?): TrackRepositoryResult {
        return repository.downloadTrack(trackId, localTrackExists, progressListener)
    }

    override fun saveDownloadedFootprints(trackId: Long, footprints: List<ResponseFootprintDetail>): TrackRepositoryResult {
        // The map is declared outside the try so the catch block can delete the files. If
        // downloadRemoteMedia itself throws, the map is still empty and nothing is deleted.
        var downloadedMediaPaths: Map<Long, String> = emptyMap()
        return try {
            // Media is downloaded before the transaction, so no network work happens while the
            // Realm write transaction is open.
            downloadedMediaPaths = TrackFootprintSyncHelper.downloadRemoteMedia(trackId, footprints)
            val realm = SixfootRealm.getInstance().getRealm()
            try {
                // The delete and the upsert run in one transaction, so if the upsert throws, Realm
                // cancels it and the old footprints stay.
                realm.executeTransaction { db ->
                    db.where(RMFootprintTable::class.java)
                        .equalTo("trackId", trackId)
                        .findAll()
                        .deleteAllFromRealm()
                    TrackFootprintSyncHelper.upsertFootprints(
                        trackId,
                        footprints,
                        db,
                        false,
                        downloadedMediaPaths
                    )
                }
            } finally {
                realm.close()
            }
            TrackRepositoryResult(true, "已使用云端脚印", trackId)
        } catch (e: Throwable) {
            // Remove media files already downloaded for the failed save
            downloadedMediaPaths.values.forEach { path ->
                runCatching { File(path).delete() }
            }
            TrackRepositoryResult(false, e.message ?: "云端脚印保存失败", trackId)
        }
    }

    private fun buildCandidate(realm: Realm, track: RMTrackTable): TrackSyncCandidate? {
        // Only the first record-status row is read, and it is compared with every track.
        val recordStatus = realm.where(RMRecordStatusTable::class.java).findFirst()
        // This is true only for a continued recording that still has GPS points or footprints
        // marked isContinue = 1.
        val canceledRetainedDraft = track.isContinueRecord && (
            realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", track.trackId)
                .equalTo("isContinue", 1)
                .count() > 0 ||
            realm.where(RMFootprintTable::class.java)
                .equalTo("trackId", track.trackId)
                .equalTo("isContinue", 1)
                .count() > 0
        )
        val isCurrentRecordingTrack = TrackSyncRecordEligibility.isCurrentRecordingTrack(
            track.trackId,
            track.isContinueRecord,
            canceledRetainedDraft,
            recordStatus?.trackId,
            recordStatus?.recordStatus
        )
        // The track being recorded right now is never offered for sync.
        if (isCurrentRecordingTrack) {
            return null
        }

        val gpsCount = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", track.trackId)
            .count()
        // Tracks with 0 or 1 GPS points are skipped.
        if (gpsCount < 2) {
            return null
        }

        val pendingFootprintCount = countPendingFootprints(realm, track.trackId)
        val hasPendingChange = TrackLocalChangePolicy.isUploadPending(
            track.webTrackId,
            track.syncStatus
        )
        // The remote version is asked for only when the track has a server id and no local upload
        // is pending. Local changes take priority, and the repository call is skipped.
        val hasRemoteVersionChanged = track.webTrackId > 0 &&
            !hasPendingChange &&
            repository.hasRemoteVersionChanged(track.webTrackId)
        // Upload is flagged when local policy requires it or the cloud version changed. The cloud
        // time is fetched only in the changed case and is 0 otherwise.
        return TrackSyncCandidate(
            track.trackId,
            track.webTrackId,
            TrackLocalChangePolicy.shouldUploadTrack(
                track.webTrackId,
                track.syncStatus,
                track.isContinueRecord
            ) || hasRemoteVersionChanged,
            pendingFootprintCount,
            TrackSource.isNormal(
                track.source,
                track.sportType,
                track.name
            ),
            hasRemoteVersionChanged,
            track.name.orEmpty(),
            track.lastUpdateTime,
            if (hasRemoteVersionChanged) repository.getCloudUpdatedUnixSecond(track.webTrackId) else 0L,
            hasPendingChange
        )
    }
}
