/*
 * Adds tracks to the local Realm database as reference overlays. A reference is either an existing
 * local recording or a remote track whose detail, way points and footprints are downloaded over
 * the network. import is the batch entry point: it drops duplicate requests and handles the rest
 * in order on the IO dispatcher, with a pause between items and a progress report after each one.
 * A remote item skips the network when a reference row or stored points already exist. Otherwise
 * each API call goes through requestWithRetry, and the points come from the first of three sources
 * that has usable data before everything is written in one transaction.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.gpx.geobuf.GeobufDecoder
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The provider is called once for each remote item that reaches the network step, so a different
 * TrackApi can be supplied from outside.
 */
class ReferenceTrackBatchImporter(
    private val trackApiProvider: () -> TrackApi = { SixfootFactory.getService(TrackApi::class.java) },
) {
    private val trackingAddedTimeRepository = TrackingAddedTimeRepository()

    companion object {
        private const val TAG = "ReferenceTrackBatchImporter"
        // This counts total attempts, not retries: the default of 2 means one first try plus one
        // retry.
        private const val MAX_RETRY_COUNT = 2
        private const val RETRY_DELAY_MS = 150L
        private const val BATCH_DELAY_MS = 120L
    }

    // Runs the request up to maxAttempts times; a null result or an exception counts as a failed attempt.
    private suspend fun <T> requestWithRetry(
        operation: String,
        trackId: Long,
        maxAttempts: Int = MAX_RETRY_COUNT,
        request: suspend () -> T?,
    ): T? {
        // A maxAttempts of 0 or less still runs once. With 2 attempts that both fail: attempt 0
        // fails, it waits 150 ms, attempt 1 fails, there is no wait, and the method returns null.
        repeat(maxAttempts.coerceAtLeast(1)) { attempt ->
            try {
                request()?.let { return it }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Trace.error(
                    TAG,
                    "$operation failed, trackId=$trackId, attempt=${attempt + 1}/$maxAttempts",
                    e,
                )
            }

            // The delay is only applied between attempts, never after the last one.
            if (attempt + 1 < maxAttempts) {
                delay(RETRY_DELAY_MS)
            }
        }

        return null
    }

    // Used when the points are already stored locally. It recolours the existing remote track row
    // and adds a visible reference row in the same transaction, and stamps the added time only
    // after that transaction commits. It does not check for an existing reference, so
    // referenceRemoteTrip checks hasReferenceTrack first.
    fun insertWebReferenceTrack(trackId: Long) {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                assignRemoteTrackColor(it, trackId)
                val temp = RMReferenceTrackTable()
                temp.webTrackId = trackId
                temp.setIsShow(true)
                it.copyToRealm(temp)
            }
        }
        trackingAddedTimeRepository.stamp(TrackingTrackIdentity(false, trackId))
    }

    // Must run inside an open transaction because it calls createObject. New ids continue from the
    // current maximum id: if the highest id is 41, three footprints get 42, 43 and 44. The maximum
    // is read after the delete, so ids of the deleted rows can be handed out again.
    fun replaceFootprints(trackId: Long, footprints: List<ResponseFootprintDetail>, realm: Realm) {
        realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        var footprintLocalId = realm.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 0L
        footprints.forEach { footprint ->
            val rmFootprint = realm.createObject(RMFootprintTable::class.java, ++footprintLocalId)
            rmFootprint.trackId = trackId
            rmFootprint.latitude = footprint.latitude
            rmFootprint.longitude = footprint.longitude
            rmFootprint.altitude = footprint.elevation
            // Title and content are joined with no separator, and a null part becomes empty text.
            rmFootprint.description = "${footprint.title ?: ""}${footprint.content ?: ""}"
            rmFootprint.distance = footprint.length
            rmFootprint.webId = footprint.id
            rmFootprint.address = footprint.place_name
            rmFootprint.serviceUrl = footprint.gallery_url
            rmFootprint.syncStatus = 3
            // occurtime is multiplied by 1000 to convert seconds into milliseconds.
            rmFootprint.time = footprint.occurtime * 1_000
            rmFootprint.kind = RecordHelper.getLocalFootprintType(footprint.content_type)
        }
    }

    // The reference row and the time stamp are only added when saveRemoteTrack reports usable
    // points. The return inside use leaves the method and closes the Realm.
    fun importRemoteTrack(
        trackId: Long,
        wayPoints: ResponseWayPoints,
        detail: ResponseTrackDetail,
        footprints: List<ResponseFootprintDetail>?,
    ): Boolean {
        SixfootRealm.getInstance().realm.use { realm ->
            var result = false
            realm.executeTransaction {
                result = saveRemoteTrack(it, trackId, wayPoints, detail, footprints)
                if (result) {
                    val temp = RMReferenceTrackTable()
                    temp.webTrackId = trackId
                    temp.setIsShow(true)
                    it.copyToRealm(temp)
                }
            }
            if (result) {
                trackingAddedTimeRepository.stamp(TrackingTrackIdentity(false, trackId))
            }
            return result
        }
    }

    // The caller must hold a transaction. If no point has at least three values, it returns false
    // and writes nothing. Otherwise it creates or updates the track row, replaces the footprints
    // only when a list was given (null keeps the stored ones), and replaces all stored points.
    fun saveRemoteTrack(
        realm: Realm,
        trackId: Long,
        wayPoints: ResponseWayPoints,
        detail: ResponseTrackDetail,
        footprints: List<ResponseFootprintDetail>?,
    ): Boolean {
        var result = false
        // Time, latitude and longitude are required, so a point like [t, lat] is dropped.
        val data = wayPoints.data?.filter { it.size >= 3 } ?: emptyList()
        if (data.isEmpty()) {
            return false
        }

        var track = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst() as RMRemoteTrackTable?
        if (track == null) {
            track = RMRemoteTrackTable()
            track.webTrackId = trackId
            track.setInfoJson(detail)
            footprints?.let {
                track.setFootprintJson(ResponseTrackFootprint().also { footprintsResp -> footprintsResp.data = it })
            }
            track.lastVisitTime = System.currentTimeMillis()
            // A new row has no stored colours yet, so zeros are passed to resolveColors.
            val overlayColors = TrackOverlayColorManager.resolveColors(0, 0)
            track.trackLineColor = overlayColors.first
            track.randomColor = overlayColors.second
            realm.copyToRealm(track)
        } else {
            // An existing row is updated in place and then recoloured through the managed object
            // that assignRemoteTrackColor finds.
            track.setInfoJsonPreservingCommunityStats(detail)
            footprints?.let {
                track.setFootprintJson(ResponseTrackFootprint().also { footprintsResp -> footprintsResp.data = it })
            }
            assignRemoteTrackColor(realm, trackId)
        }

        footprints?.let { replaceFootprints(trackId, it, realm) }

        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        // Each point: [time, latitude, longitude, altitude?, speed in km/h?, distance?]
        for (point in data) {
            val pointEntity = RMRemotePointTable()
            pointEntity.time = DateTimeUtils.getUTC(point[0].toLong())
            pointEntity.latitude = point[1]
            pointEntity.longitude = point[2]
            // A missing optional field falls back to 0.
            pointEntity.altitude = point.getOrNull(3) ?: 0.0
            // Converts km/h to m/s, so 36 km/h is stored as 10 m/s.
            pointEntity.speed = ((point.getOrNull(4) ?: 0.0) / 3.6).toFloat()
            pointEntity.distance = point.getOrNull(5) ?: 0.0
            pointEntity.webTrackId = trackId
            realm.copyToRealm(pointEntity)
        }

        result = true
        return result
    }

    // Looks the track up by trackId first and then by webTrackId, and does nothing if neither
    // matches. It writes to a managed object, so it needs an open transaction.
    fun assignTrackColor(realm: Realm, trackId: Long) {
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: realm.where(RMTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .findFirst()
            ?: return

        val overlayColors = TrackOverlayColorManager.resolveColors(
            track.trackLineColor,
            track.randomColor,
        )
        track.trackLineColor = overlayColors.first
        track.randomColor = overlayColors.second
    }

    // Same as assignTrackColor but for remote tracks, looked up only by webTrackId. It also needs
    // an open transaction.
    fun assignRemoteTrackColor(realm: Realm, trackId: Long) {
        val track = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()
            ?: return

        val overlayColors = TrackOverlayColorManager.resolveColors(
            track.trackLineColor,
            track.randomColor,
        )
        track.trackLineColor = overlayColors.first
        track.randomColor = overlayColors.second
    }

    // Opens and closes its own Realm instance for a single count.
    fun hasRemotePoints(trackId: Long): Boolean {
        SixfootRealm.getInstance().realm.use { realm ->
            return realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId)
                .count() > 0L
        }
    }

    fun hasReferenceTrack(trackId: Long): Boolean {
        SixfootRealm.getInstance().realm.use { realm ->
            return realm.where(RMReferenceTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .count() > 0L
        }
    }

    // Uses the same at-least-three-values rule as saveRemoteTrack, so any response accepted here
    // yields at least one stored point.
    private fun hasValidPoints(wayPoints: ResponseWayPoints?): Boolean {
        val data = wayPoints?.data ?: emptyList()
        return data.isNotEmpty() && data.any { it.size >= 3 }
    }

    suspend fun import(
        requests: List<ReferenceTrackImportRequest>,
        progressCallback: (completed: Int, total: Int, successCount: Int) -> Unit =
            { _, _, _ -> },
    ): ReferenceBatchResult {
        return withContext(Dispatchers.IO) {
            // The key is the pair: local 5 and remote 5 are both kept, while two remote 5 requests
            // become one.
            val uniqueRequests = requests.distinctBy { it.isLocal to it.trackId }
            val items = mutableListOf<ReferenceItemResult>()
            var successCount = 0

            uniqueRequests.forEachIndexed { index, request ->
                val success = try {
                    if (request.isLocal) {
                        referenceLocalTrack(request.trackId)
                    } else {
                        referenceRemoteTrip(request.trackId)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Trace.d(TAG, "reference failed, trackId=${request.trackId}, isLocal=${request.isLocal}", e)
                    false
                }
                if (success) {
                    successCount++
                }
                items.add(ReferenceItemResult(request.trackId, request.isLocal, success))
                // The callback runs on the IO dispatcher after each item; completed counts from 1.
                progressCallback(index + 1, uniqueRequests.size, successCount)

                // The pause comes between items, never after the last one.
                if (index < uniqueRequests.lastIndex) {
                    delay(BATCH_DELAY_MS)
                }
            }

            ReferenceBatchResult.fromResults(items)
        }
    }

    // Tries the PBF source first, then the v3 points, then the client2 points.
    private suspend fun loadRemoteWayPoints(api: TrackApi, trackId: Long): ResponseWayPoints? {
        // PBF and v3 get one attempt each; client2 gets the default two attempts.
        loadRemoteWayPointsFromPbf(api, trackId)?.let { return it }

        requestWithRetry("points-v3", trackId, maxAttempts = 1) {
            api.getTrackWayPointsV3(trackId)?.takeIf { hasValidPoints(it) }
        }?.let { return it }

        return requestWithRetry("points-client2", trackId) {
            api.getTrackJson(trackId)?.takeIf { hasValidPoints(it) }
        }
    }

    private suspend fun loadRemoteWayPointsFromPbf(
        api: TrackApi,
        trackId: Long,
    ): ResponseWayPoints? {
        // An empty body counts as a failed attempt. use closes the response body.
        val pbfBytes = requestWithRetry("points-pbf", trackId, maxAttempts = 1) {
            api.getTrackPbf(trackId)?.use { responseBody ->
                responseBody.bytes().takeIf { it.isNotEmpty() }
            }
        } ?: return null

        try {
            // A decode error returns null, so the caller falls back to the v3 points.
            return toWayPoints(GeobufDecoder().decode(pbfBytes))
        } catch (e: Exception) {
            Trace.error(TAG, "decode PBF failed, trackId=$trackId", e)
            return null
        }
    }

    // Reports success both when a row is inserted and when one already exists for this trackId.
    // Only a new insert is stamped.
    private fun referenceLocalTrack(trackId: Long): Boolean {
        SixfootRealm.getInstance().realm.use { realm ->
            var result = false
            realm.executeTransaction {
                val existence = it.where(RMReferenceTrackTable::class.java)
                    .equalTo("trackId", trackId)
                    .count()
                if (existence > 0) {
                    // Leaving the transaction block early commits an empty transaction and leaves
                    // result false.
                    return@executeTransaction
                }
                assignTrackColor(it, trackId)
                val temp = RMReferenceTrackTable()
                temp.trackId = trackId
                temp.setIsShow(true)
                it.copyToRealm(temp)
                result = true
            }
            if (result) {
                trackingAddedTimeRepository.stamp(TrackingTrackIdentity(true, trackId))
            }
        }
        return true
    }

    private suspend fun referenceRemoteTrip(trackId: Long): Boolean {
        // The cheap local checks run first, so already imported or already downloaded tracks never
        // touch the network.
        if (hasReferenceTrack(trackId)) {
            return true
        }

        if (hasRemotePoints(trackId)) {
            insertWebReferenceTrack(trackId)
            return true
        }

        val api = trackApiProvider()
        // Detail and way points are both required, and either failing makes the item fail.
        // Footprints are optional: null is passed on and leaves any stored footprints untouched.
        val remoteDetail = requestWithRetry("detail", trackId) {
            api.getTrackDetail(trackId, "1")?.data
        } ?: return false
        val wayPoints = loadRemoteWayPoints(api, trackId) ?: return false
        val footprints = requestWithRetry("footprints", trackId) {
            api.getTrackFootprints(trackId, -1)?.data
                ?.filterNotNull()
        }
        return importRemoteTrack(trackId, wayPoints, remoteDetail, footprints)
    }
}
