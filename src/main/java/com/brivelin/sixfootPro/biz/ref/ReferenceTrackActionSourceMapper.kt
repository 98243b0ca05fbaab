/*
 * Builds ReferenceTrackActionSource values from either a local track row or a remote track detail
 * response, and turns remote point rows into the seven-value arrays that the remote path
 * validates. Each builder first checks that its input matches the given identity and returns null
 * if it does not, so callers get a source only for the track they asked about. Local tracks derive
 * sharing, blocking and share identity from sync state. Remote details are always shareable and
 * are never syncing or continuable.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.NormalizedTrackSource
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v3.detail.utils.TripDetailTimeUtils

internal object ReferenceTrackActionSourceMapper {
    /**
     * Returns null unless the identity is local and its identifier equals track.trackId. Geometry
     * is off by default, so pointCount stays 0 unless geometryIncluded is true.
     */
    fun fromLocalTrack(
        identity: TrackingTrackIdentity,
        track: RMTrackTable,
        creatorId: Long,
        syncing: Boolean,
        pointCount: Int = 0,
        geometryIncluded: Boolean = false,
    ): ReferenceTrackActionSource? {
        if (!identity.isLocalSource || track.trackId != identity.trackIdentifier) {
            return null
        }
        // Every field below, and the stored snapshot, is read from the value duplicateTrackTable
        // returns rather than from the passed track.
        val duplicatedTrack = duplicateTrackTable(track)
        // Sync status 2 is treated as a sync in progress
        val syncingText = duplicatedTrack.syncStatus == 2
        // The caller's flag and the row's status are ORed, so either one alone marks the track as
        // syncing.
        val isSyncing = syncing || syncingText
        val isSynced = duplicatedTrack.didSyncedToServer()
        // Syncing is checked first, so a syncing track gets the wait-and-retry message even if it
        // was never synced. An idle unsynced track gets the sync-first message, and only a synced
        // idle track gets null, which is what enables canShare.
        val blockReason = when {
            isSyncing -> "正在同步，请稍后再试"
            !isSynced -> "请先同步行程"
            else -> null
        }
        // Ownership needs a positive creatorId equal to the track's creator, so a creatorId of 0
        // never owns. A negative pointCount is clamped: -3 with geometry included gives 0.
        return ReferenceTrackActionSource(
            fallbackIdentity = identity,
            remoteId = duplicatedTrack.webTrackId,
            title = duplicatedTrack.name.orEmpty(),
            desc = duplicatedTrack.description.orEmpty(),
            coverUrl = duplicatedTrack.coverImage.orEmpty(),
            isOwner = creatorId > 0 && duplicatedTrack.creatorId == creatorId,
            isExternal = TrackSource.isLocalRoutePlanning(
                duplicatedTrack.source,
                duplicatedTrack.sportType,
                duplicatedTrack.name,
                duplicatedTrack.startTime,
                duplicatedTrack.endTime,
            ),
            canShare = blockReason == null,
            shareIdentity = if (isSynced) {
                // Once synced, sharing uses the server id in webTrackId instead of the local
                // identity.
                TrackingTrackIdentity(isLocalSource = false, trackIdentifier = duplicatedTrack.webTrackId)
            } else {
                identity
            },
            isSyncing = isSyncing,
            canContinue = duplicatedTrack.isContinueRecord,
            blockReason = blockReason,
            localTrackSnapshot = duplicatedTrack,
            pointCount = if (geometryIncluded) pointCount.coerceAtLeast(0) else 0,
            geometryIncluded = geometryIncluded,
            currentUserId = creatorId,
        )
    }

    /**
     * Accepts only remote identities. Points and footprints are carried over only when their
     * include flag is set; otherwise they become empty lists and pointCount is 0.
     */
    fun fromTrackDetail(
        identity: TrackingTrackIdentity,
        detail: ResponseTrackDetail,
        creatorId: Long,
        points: List<DoubleArray> = emptyList(),
        includePoints: Boolean = false,
        footprints: List<ResponseFootprintDetail> = emptyList(),
        includeFootprints: Boolean = false,
    ): ReferenceTrackActionSource? {
        if (identity.isLocalSource) {
            return null
        }
        // Ids of zero or below are dropped before matching. For identity 42, id 42 with trip_id 0
        // passes and id 42 with trip_id 43 fails. If both ids are 0, nothing is left and the
        // detail fails.
        val remoteIds = listOf(detail.id, detail.trip_id).filter { it > 0 }
        if (remoteIds.isEmpty() || remoteIds.any { it != identity.trackIdentifier }) {
            return null
        }
        // Each point needs at least 7 finite values with a valid latitude and longitude
        if (includePoints && points.any { geo ->
                geo.size < 7 ||
                    geo.any { it.isNaN() || it.isInfinite() } ||
                    geo[1] !in -90.0..90.0 ||
                    geo[2] !in -180.0..180.0
            }
        ) {
            // One bad point rejects the whole detail, not just that point. Indices 1 and 2 are the
            // latitude and longitude slots that toPointArray fills.
            return null
        }
        val duplicatedDetail = duplicateTrackDetail(detail)
        // remoteId comes from the identity, which the check above proved equal to every positive
        // id in the detail. The cover is the first non-blank of cover_image, img_url, sketch_url
        // and trip_route_thumb, in that order, or empty if all are blank.
        return ReferenceTrackActionSource(
            fallbackIdentity = identity,
            remoteId = identity.trackIdentifier,
            title = duplicatedDetail.name.orEmpty(),
            desc = duplicatedDetail.story.orEmpty(),
            coverUrl = listOf(
                duplicatedDetail.cover_image,
                duplicatedDetail.img_url,
                duplicatedDetail.sketch_url,
                duplicatedDetail.trip_route_thumb,
            ).firstOrNull { !it.isNullOrBlank() }.orEmpty(),
            isOwner = creatorId > 0 && duplicatedDetail.creator_id == creatorId,
            isExternal = TrackSource.resolve(
                duplicatedDetail.source,
                duplicatedDetail.activity,
                duplicatedDetail.name,
                duplicatedDetail.trip_is_imported,
                duplicatedDetail.trip_is_planned,
            ) == NormalizedTrackSource.ROUTE_PLANNING,
            canShare = true,
            shareIdentity = identity,
            isSyncing = false,
            canContinue = false,
            blockReason = null,
            remoteTrackSnapshot = duplicatedDetail,
            pointCount = if (includePoints) points.size else 0,
            parsedPoints = if (includePoints) {
                // copyOf gives each point its own array, so later writes to the caller's arrays do
                // not reach the stored points.
                points.map { it.copyOf() }
            } else {
                emptyList()
            },
            footprints = if (includeFootprints) footprints.toList() else emptyList(),
            footprintsLoaded = includeFootprints,
            geometryIncluded = includePoints,
            currentUserId = creatorId,
        )
    }

    /**
     * Builds one point in the seven-slot layout: time in seconds, latitude, longitude, altitude,
     * speed times 3.6, distance and flag. For example, a time of 1500 ms becomes 1.5.
     */
    fun toPointArray(point: RMRemotePointTable): DoubleArray =
        doubleArrayOf(
            TripDetailTimeUtils.asMillis(point.time) / 1000.0,
            point.latitude,
            point.longitude,
            point.altitude.toDouble(),
            point.speed.toDouble() * 3.6,
            point.distance.toDouble(),
            point.flag.toDouble(),
        )
}
