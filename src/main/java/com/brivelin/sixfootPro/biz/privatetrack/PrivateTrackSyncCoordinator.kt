/*
 * Synchronizes a user's private tracks with the server in three ordered phases: upload missing PBF
 * and footprint media for every pending track, push the prepared tracks in batches, then page
 * through remote changes from the stored cursor. sync drives the phases and calls prepareAssets
 * for each track. Any failure returns Failed at once, so later phases never run, but push outcomes
 * and pull pages already saved stay stored. Server times from push and pull responses feed
 * spatialClock, and nowMillis stamps each saved outcome and page.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.marker.sync.MarkerPushStatus
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetPurpose
import com.brivelin.sixfootPro.biz.spatial.PrivateAssetUploader
import com.brivelin.sixfootPro.biz.spatial.PrivateSpatialClock
import com.brivelin.sixfootPro.biz.spatial.PrivateUploadRequest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 私有轨迹同步编排器。
 *
 * - 同一时间只执行一次同步（Mutex）。
 * - 每条轨迹先上传 PBF 与尚未上传的脚印资源，再按批推送元数据。
 * - 推送完成后按游标分页拉取远端变更。
 */
class PrivateTrackSyncCoordinator(
    private val repository: PrivateTrackRepository,
    private val remoteDataSource: PrivateTrackRemoteDataSource,
    private val assetUploader: PrivateAssetUploader,
    private val spatialClock: PrivateSpatialClock,
    private val nowMillis: () -> Long = System::currentTimeMillis,
) {

    companion object {
        private const val MAX_PAGE_SIZE = 100
    }

    private val syncMutex = Mutex()

    /**
     * withLock is inline, so every early return below leaves sync directly and still releases the
     * mutex. A second caller waits instead of running in parallel.
     */
    suspend fun sync(userId: String): PrivateTrackSyncResult = syncMutex.withLock {
        if (userId == "guest") return PrivateTrackSyncResult.GuestSkipped

        val pending = repository.getPrivateTracks(userId)
        val prepared = mutableListOf<UserPrivateTrack>()
        // Every track is prepared before any push, so one failed upload or invalid footprint
        // aborts the whole sync with nothing pushed.
        pending.forEach { track ->
            when (val prepareResult = prepareAssets(track)) {
                is NetworkResult.Success -> prepared += prepareResult.data
                is NetworkResult.Failure -> return PrivateTrackSyncResult.Failed(prepareResult.error)
            }
        }

        var pushed = 0
        var stale = 0
        // For example, 250 prepared tracks are pushed as batches of 100, 100 and 50, and each
        // batch's outcomes are saved before the next batch is sent.
        prepared.chunked(MAX_PAGE_SIZE).forEach { batch ->
            val pushResult = when (val push = remoteDataSource.pushTracks(userId, batch)) {
                is NetworkResult.Success -> push.data
                is NetworkResult.Failure -> return PrivateTrackSyncResult.Failed(push.error)
            }
            // A non-positive serverTime is skipped rather than recorded.
            if (pushResult.serverTime > 0) {
                spatialClock.recordTimestamp(userId, pushResult.serverTime)
            }
            repository.savePushOutcomes(userId, pushResult.outcomes, nowMillis())
            // Only ACCEPTED and STALE outcomes are tallied; outcomes with other statuses are saved
            // but not counted.
            pushed += pushResult.outcomes.count { it.status == MarkerPushStatus.ACCEPTED }
            stale += pushResult.outcomes.count { it.status == MarkerPushStatus.STALE }
        }

        var cursor = repository.getPullCursor(userId)
        var pulled = 0
        // The loop runs at least once even when nothing was pushed. It stops only when a page
        // reports hasMore false, and each page is saved before the next fetch.
        while (true) {
            val page = when (val pull = remoteDataSource.fetchPullPage(userId, cursor)) {
                is NetworkResult.Success -> pull.data
                is NetworkResult.Failure -> return PrivateTrackSyncResult.Failed(pull.error)
            }
            if (page.serverTime > 0) spatialClock.recordTimestamp(userId, page.serverTime)
            repository.savePullPage(userId, page, nowMillis())
            cursor = page.nextCursor
            pulled += page.tracks.size
            if (!page.hasMore) break
        }

        PrivateTrackSyncResult.Success(pushed, pulled, stale)
    }

    /** 上传轨迹尚缺的 PBF 与脚印资源，返回填好 assetId 的轨迹；已删除的轨迹原样返回。 */
    private suspend fun prepareAssets(track: UserPrivateTrack): NetworkResult<UserPrivateTrack> {
        // A deleted track skips all uploads, so its deletion is still pushed unchanged.
        if (track.deletedAt != 0L) return NetworkResult.Success(track)
        // 单条轨迹（PBF + 未删除脚印）资源总大小上限 2 GiB
        val totalBytes = track.pbfSizeBytes + track.footprints.filter { it.deletedAt == 0L }.sumOf { it.sizeBytes }
        // For example, a 1.5 GiB PBF plus 0.6 GiB of live footprints exceeds the cap and fails
        // before anything is uploaded. Deleted footprints are not counted.
        if (totalBytes > 2L * 1024 * 1024 * 1024) {
            return NetworkResult.Failure(NetworkError.Business(message = "单条轨迹资源总大小超出限制"))
        }

        val pbfAssetId = if (track.pbfAssetId.isNullOrBlank()) {
            when (val upload = assetUploader.upload(PrivateUploadRequest(
                ownerId = track.ownerId,
                entityId = track.id,
                sourceId = "pbf",
                purpose = PrivateAssetPurpose.TRACK_PBF,
                localUri = track.localPbfUri,
                mimeType = "application/x-protobuf",
                sizeBytes = track.pbfSizeBytes,
            ))) {
                is NetworkResult.Success -> upload.data
                is NetworkResult.Failure -> return upload
            }
        } else {
            track.pbfAssetId
        }

        val preparedFootprints = mutableListOf<PrivateTrackFootprint>()
        track.footprints.forEach { footprint ->
            if (footprint.deletedAt != 0L && footprint.assetId.isNullOrBlank()) return@forEach
            if (!footprint.assetId.isNullOrBlank()) {
                preparedFootprints += footprint
                return@forEach
            }
            // footprint.purpose is compared with each enum's scope; any other value fails the
            // whole track.
            val purpose = when (footprint.purpose) {
                PrivateAssetPurpose.TRACK_FOOTPRINT_PHOTO.scope -> PrivateAssetPurpose.TRACK_FOOTPRINT_PHOTO
                PrivateAssetPurpose.TRACK_FOOTPRINT_VIDEO.scope -> PrivateAssetPurpose.TRACK_FOOTPRINT_VIDEO
                else -> return NetworkResult.Failure(NetworkError.Business(message = "脚印媒体用途无效"))
            }
            when (val upload = assetUploader.upload(PrivateUploadRequest(
                ownerId = track.ownerId,
                entityId = track.id,
                sourceId = footprint.id,
                purpose = purpose,
                localUri = footprint.localUri,
                mimeType = footprint.mimeType,
                sizeBytes = footprint.sizeBytes,
            ))) {
                is NetworkResult.Success -> preparedFootprints += footprint.copy(assetId = upload.data)
                is NetworkResult.Failure -> return upload
            }
        }
        // The returned copy swaps in the filtered, id-filled footprint list. The repository's
        // stored track is not updated here.
        return NetworkResult.Success(track.copy(pbfAssetId = pbfAssetId, footprints = preparedFootprints))
    }
}
