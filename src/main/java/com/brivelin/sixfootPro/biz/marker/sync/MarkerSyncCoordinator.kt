/*
 * Synchronises a user's markers with the server and loads marker details on demand. syncMarkers
 * holds a mutex for its whole run. It pushes pending deletes, then pending uploads, and records
 * only the first failure and first conflict. If neither occurred and the mode allows it, it pulls
 * remote changes page by page, saving a resumable checkpoint after each page. loadDetail runs
 * outside the mutex and reads the repository again after each remote step.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.marker.data.MarkerRepository
import com.brivelin.sixfootPro.biz.marker.model.MarkerDetailState
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 标记同步协调器。
 *
 * 负责先上传本地待同步变更，再执行分页拉取，并在成功后推进同步进度。
 */
class MarkerSyncCoordinator(
    private val repository: MarkerRepository,
    private val localStore: MarkerSyncLocalStore,
    private val remote: MarkerSyncRemoteDataSource,
    private val now: () -> Long = System::currentTimeMillis,
) {
    /**
     * Serialises syncMarkers so that two runs never interleave their pushes, page applies or
     * checkpoint writes; loadDetail does not take this lock.
     */
    private val mutex = Mutex()

    /**
     * 加载标记详情：已同步且详情未加载时先拉取详情，再拉取图片信息，最后返回本地最新标记。
     */
    suspend fun loadDetail(userId: String, markerId: String): NetworkResult<UserMarker?> {
        // A marker missing locally is reported as Success(null), not as a failure.
        val marker = repository.findMarker(userId, markerId) ?: return NetworkResult.Success(null)
        // Guest users and markers not yet synced get the local copy with no network call.
        if (userId == "guest" || marker.syncState != MarkerSyncState.SYNCED) {
            return NetworkResult.Success(marker)
        }
        // Details are fetched only while the state is NOT_LOADED; a fetch failure is returned and
        // nothing is saved.
        if (marker.detailState == MarkerDetailState.NOT_LOADED) {
            when (val result = remote.loadMarkerDetails(userId, listOf(markerId))) {
                is NetworkResult.Failure -> return result
                is NetworkResult.Success -> localStore.saveMarkerDetails(userId, result.data)
            }
        }
        // Re-read so the photo list reflects any details just saved.
        val refreshed = repository.findMarker(userId, markerId) ?: return NetworkResult.Success(null)
        val photoIds = refreshed.photos.map { it.id }
        if (photoIds.isNotEmpty()) {
            // Only a failure from this call matters; the Success payload is ignored and the final
            // result comes from the read below.
            when (val result = remote.loadPhotoUrls(userId, markerId, photoIds)) {
                is NetworkResult.Failure -> return result
                is NetworkResult.Success -> Unit
            }
        }
        return NetworkResult.Success(repository.findMarker(userId, markerId))
    }

    suspend fun syncMarkers(
        userId: String,
        mode: MarkerSyncMode = MarkerSyncMode.REFRESH,
    ): MarkerSyncResult {
        // The early returns inside this block return from syncMarkers itself and release the lock
        // on the way out.
        val result = mutex.withLock {
            if (userId == "guest") return MarkerSyncResult.GuestSkipped

            // Errors do not stop the loops, so every pending marker is tried once per run.
            var firstFailed: MarkerSyncResult.Failed? = null
            var firstConflict: MarkerSyncResult.Conflict? = null
            var pushedUpserts = 0
            var pushedDeletes = 0

            // Deletes run before uploads, and the list is read again before the upload pass.
            repository.listMarkers(userId).filter { it.syncState == MarkerSyncState.PENDING_DELETE }.forEach { marker ->
                when (val result = remote.delete(userId, marker)) {
                    is NetworkResult.Success -> {
                        localStore.deleteMarker(userId, marker.id)
                        pushedDeletes++
                    }
                    is NetworkResult.Failure -> {
                        when (val mapped = result.error.toSyncResult()) {
                            is MarkerSyncResult.Failed -> {
                                if (firstFailed == null) firstFailed = mapped
                            }
                            is MarkerSyncResult.Conflict -> {
                                if (firstConflict == null) firstConflict = mapped
                            }
                            else -> Unit
                        }
                    }
                }
            }

            repository.listMarkers(userId).filter { it.syncState == MarkerSyncState.PENDING_UPLOAD }.forEach { marker ->
                when (val result = remote.uploadMarker(userId, marker)) {
                    is NetworkResult.Success -> {
                        // Stores the server's version of the marker but keeps the local revision
                        // it was uploaded from.
                        localStore.upsertMarker(
                            ownerId = userId,
                            marker = result.data.marker,
                            localRevision = marker.localRevision,
                            syncedAt = now(),
                        )
                        pushedUpserts++
                    }
                    is NetworkResult.Failure -> {
                        when (val mapped = result.error.toSyncResult()) {
                            is MarkerSyncResult.Failed -> {
                                if (firstFailed == null) firstFailed = mapped
                            }
                            is MarkerSyncResult.Conflict -> {
                                if (firstConflict == null) firstConflict = mapped
                            }
                            else -> Unit
                        }
                    }
                }
            }

            // Failed outranks Conflict. For example, a 409 on a delete plus a timeout on an upload
            // returns Failed. Pushes that succeeded stay applied, and no pull happens.
            firstFailed?.let { return it }
            firstConflict?.let { return it }

            if (mode == MarkerSyncMode.PUSH_ONLY) {
                // Push-only runs report zero pulled changes.
                return MarkerSyncResult.Success(pushedDeletes, pushedUpserts, 0)
            }

            var checkpoint = localStore.getCheckpoint(userId)
            // 没有起始版本时视为首次全量同步，完成后需要记录目标版本
            val isInitialSync = checkpoint.revision == null
            // Reuses the start time of an interrupted bootstrap so resumed pages share one
            // syncedAt value; otherwise the current time is used.
            val targetRevision = checkpoint.bootstrapStartedAt.takeIf { it > 0L } ?: now()
            // Holds tokens seen in this call only, to catch a server that hands back a token it
            // already gave.
            val visitedTokens = mutableSetOf<String>()
            var pageToken = checkpoint.pageToken.takeIf { it.isNotBlank() }
            // Every page in one pull must report the same target revision as the first page, or
            // the checkpoint's saved one.
            var expectedRevision = checkpoint.targetRevision
            var totalCount = 0
            var lastPage: MarkerSyncPage

            while (true) {
                val page = when (val result = remote.fetchSyncPage(userId, checkpoint.revision, pageToken, expectedRevision)) {
                    is NetworkResult.Failure -> return MarkerSyncResult.Failed(result.error)
                    is NetworkResult.Success -> result.data
                }
                if (expectedRevision != null && expectedRevision != page.targetRevision) {
                    return MarkerSyncResult.Failed(NetworkError.Parse("\u6807\u8bb0\u540c\u6b65\u76ee\u6807\u7248\u672c\u53d8\u5316"))
                }
                expectedRevision = page.targetRevision
                localStore.applyPage(
                    ownerId = userId,
                    markers = page.markers,
                    deletedIds = page.deletedIds,
                    syncedAt = targetRevision,
                )
                // Counts upserts plus deletions; pages of 3+1 and 2+0 give 6.
                totalCount += page.markers.size + page.deletedIds.size
                if (!page.hasMore) {
                    lastPage = page
                    break
                }
                val nextToken = page.nextPageToken
                if (nextToken.isBlank() || !visitedTokens.add(nextToken)) {
                    return MarkerSyncResult.Failed(NetworkError.Parse("\u6807\u8bb0\u5206\u9875\u4ee4\u724c\u65e0\u6548"))
                }
                pageToken = nextToken
                // Saved after each non-final page so a later run resumes from the next token with
                // the same target revision and bootstrap time.
                checkpoint = checkpoint.copy(
                    pageToken = nextToken,
                    targetRevision = page.targetRevision,
                    bootstrapStartedAt = targetRevision,
                )
                localStore.saveCheckpoint(userId, checkpoint)
            }

            // Only a first full sync writes targetRevision through updateRevision.
            if (isInitialSync) {
                localStore.updateRevision(userId, targetRevision)
            }
            // Sets only revision; the page token and bootstrap fields take their constructor
            // defaults, so the next pull starts from this revision.
            localStore.saveCheckpoint(userId, MarkerSyncCheckpoint(revision = lastPage.targetRevision))

            MarkerSyncResult.Success(pushedDeletes, pushedUpserts, totalCount)
        }
        return result
    }

    private fun NetworkError.toSyncResult(): MarkerSyncResult {
        // Only HTTP 409 counts as a conflict; for example, 500 or a parse error map to Failed.
        return if (this is NetworkError.Http && statusCode == 409) {
            MarkerSyncResult.Conflict(this)
        } else {
            MarkerSyncResult.Failed(this)
        }
    }
}
