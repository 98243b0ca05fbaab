/*
 * Saves a selection route into Realm as a reference track, checks whether one exists, and removes
 * it again. It also sends a favorite toggle request and turns track points into a waypoint
 * response. A save writes three linked record kinds in one transaction: point rows and one track
 * row keyed by a storage id, and a reference-track row that links the business id to that storage
 * id. deleteReferenceTracks removes the same three kinds. Realm and network work runs on the IO
 * dispatcher, and a failure returns false or null instead of throwing.
 */
package com.brivelin.v3.selection.repository

import android.graphics.Color
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.biz.record2.ReferenceTrackSourceType
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.APIService
import com.brivelin.v3.selection.mapper.SelectionRouteMapper
import com.brivelin.v3.selection.model.SelectionActionState
import com.brivelin.v3.selection.model.SelectionFootprintItem
import com.brivelin.v3.selection.model.SelectionMetrics
import com.brivelin.v3.selection.model.SelectionRouteDetailSnapshot
import com.brivelin.v3.selection.model.SelectionRouteIdentity
import com.brivelin.v3.selection.model.SelectionTrackPoint
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class SelectionRouteRepository private constructor() {

    companion object {
        private const val TAG = "SelectionRouteRepo"

        @Volatile
        private var instance: SelectionRouteRepository? = null

        fun getInstance(): SelectionRouteRepository = instance ?: synchronized(this) {
            instance ?: SelectionRouteRepository().also { instance = it }
        }
    }

    /**
     * Any Throwable, including failure to open Realm, also yields false, so a caller cannot tell
     * "not added" apart from an error.
     */
    suspend fun isReferenceTrackAdded(businessId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            SixfootRealm.getInstance().realm.use { realm ->
                realm.where(RMReferenceTrackTable::class.java)
                    .equalTo("sourceType", "selection_route")
                    .equalTo("businessId", businessId)
                    .count() > 0
            }
        } catch (_: Throwable) {
            false
        }
    }

    suspend fun saveSelectionRouteToRealm(
        identity: SelectionRouteIdentity,
        trackPoints: List<SelectionTrackPoint>,
        metrics: SelectionMetrics,
        snapshot: SelectionRouteDetailSnapshot,
        footprints: List<SelectionFootprintItem>,
        runCommentTimes: Int = 0
    ): Boolean = withContext(Dispatchers.IO) {
        // With fewer than two points there is no segment to measure, so it returns false before
        // Realm is touched.
        if (trackPoints.size < 2) return@withContext false
        try {
            val businessId = identity.numericId
            val selectionStorageId = ReferenceTrackSourceType.offsetTrackId(businessId)
            SixfootRealm.getInstance().realm.use { realm ->
                realm.executeTransaction { r ->
                    val existingReferenceTrack = r.where(RMReferenceTrackTable::class.java)
                        .equalTo("sourceType", "selection_route")
                        .equalTo("businessId", businessId)
                        .findFirst()
                    // Reuse the storage id of an existing reference track when it is a valid one
                    val storageId = existingReferenceTrack?.webTrackId
                        ?.takeIf(ReferenceTrackSourceType::isOffsetTrackId)
                        ?: selectionStorageId

                    Trace.f(
                        TAG,
                        "[check0525] saveSelectionRouteToRealm ids businessId=$businessId selectionStorageId=$selectionStorageId resolvedStorageId=$storageId existingReferenceWebTrackId=${existingReferenceTrack?.webTrackId ?: 0L}"
                    )
                    // Old points and the old track row for the same storage id are deleted first,
                    // so saving the route again replaces the data instead of duplicating it.
                    r.where(RMRemotePointTable::class.java)
                        .equalTo("webTrackId", storageId)
                        .findAll()
                        .deleteAllFromRealm()

                    r.where(RMRemoteTrackTable::class.java)
                        .equalTo("webTrackId", storageId)
                        .findFirst()
                        ?.deleteFromRealm()

                    // Each point's distance is the sum of the segment lengths up to that point.
                    // Points with gaps of 100 m and then 150 m get 0, 100 and 250.
                    var cumulativeDistanceMeters = 0.0
                    var previousPoint: SelectionTrackPoint? = null
                    trackPoints.forEachIndexed { index, point ->
                        previousPoint?.let {
                            cumulativeDistanceMeters += SelectionRouteMapper.distanceBetween(
                                it.lat,
                                it.lng,
                                point.lat,
                                point.lng
                            )
                        }
                        val recordPoint = RMRemotePointTable().apply {
                            setWebTrackId(storageId)
                            setLatitude(point.lat)
                            setLongitude(point.lng)
                            setAltitude(point.elevation)
                            // Timestamps are made up: the current clock plus one second per index.
                            // Point 3 gets roughly now + 3000 ms, because the clock is read again
                            // for every point.
                            setTime(System.currentTimeMillis() + index * 1000L)
                            setDistance(cumulativeDistanceMeters)
                        }
                        r.insert(recordPoint)
                        previousPoint = point
                    }

                    val detail = ResponseTrackDetail().apply {
                        id = storageId
                        trip_id = businessId
                        // The name falls back from the snapshot title to the identity display
                        // name, and then to a fixed label with the business id appended.
                        name = snapshot.title.takeIf { it.isNotBlank() }
                            ?: identity.displayName.takeIf { it.isNotBlank() }
                            ?: "精选路线_${businessId}"
                        story = snapshot.description
                        difficulty = snapshot.difficulty
                        occurtime = snapshot.occurTimeSeconds
                        start_place_name = snapshot.startPlaceName
                        end_place_name = snapshot.endPlaceName
                        activity = "onfoot"
                        // A negative comment count is stored as 0.
                        comment_times = runCommentTimes.coerceAtLeast(0)
                        // The distance is stored in meters. If hasDistanceFlag is set,
                        // distanceKmValue 2.5 becomes 2500f. Otherwise the summed point distance
                        // goes through /1000 and *1000 and comes back unchanged.
                        distance = (
                            (
                                if (metrics.hasDistanceFlag) metrics.distanceKmValue
                                else (cumulativeDistanceMeters / 1000.0)
                            ) * 1000.0
                        ).toFloat()
                        // The same metric value fills both duration and move_duration.
                        duration = metrics.durationSecondsValue
                        move_duration = metrics.durationSecondsValue
                        accum_uphill = snapshot.totalClimbMeters
                        accum_downhill = snapshot.totalDescentMeters
                        // toInt truncates toward zero, so 812.9 m is stored as 812.
                        elevation_max = snapshot.maxAltitudeMeters.toInt()
                        elevation_min = snapshot.minAltitudeMeters.toInt()
                        speed_max = snapshot.maxSpeedKmh.toFloat()
                        avgc = snapshot.avgSpeedKmh.toFloat()
                        img_url = snapshot.coverImageUrl
                        sketch_url = snapshot.coverImageUrl
                    }
                    val track = RMRemoteTrackTable().apply {
                        setWebTrackId(storageId)
                        setLastVisitTime(System.currentTimeMillis())
                        setTrackLineColor(Color.parseColor("#4DBF7C"))
                        setInfoJson(detail)
                        setFootprintJson(
                            ResponseTrackFootprint().apply {
                                // Footprints without a positive itemId get their 1-based position
                                // as their id. The second footprint gets 2.
                                data = footprints.mapIndexed { index, item ->
                                    item.toFootprintDetail(businessId, index + 1L)
                                }
                            }
                        )
                    }
                    r.insert(track)
                    Trace.f(
                        TAG,
                        "[check0525] saveSelectionRouteToRealm detail businessId=$businessId " +
                            "storageId=$storageId " +
                            "title=${detail.name} " +
                            "occurtime=${detail.occurtime} " +
                            "difficulty=${detail.difficulty} " +
                            "startPlace=${detail.start_place_name} " +
                            "maxSpeed=${detail.speed_max} " +
                            "avgSpeed=${detail.avgc} " +
                            "elevationMax=${detail.elevation_max} " +
                            "elevationMin=${detail.elevation_min} " +
                            "uphill=${detail.accum_uphill} " +
                            "downhill=${detail.accum_downhill} " +
                            "cover=${detail.img_url} " +
                            "footprintCount=${footprints.size} " +
                            "pointCount=${trackPoints.size}"
                    )

                    // An existing reference row is a managed object, so the setters update it in
                    // place inside the transaction. Only a new row is inserted, which keeps one
                    // reference row per business id for this save path.
                    val referenceTrack = existingReferenceTrack ?: RMReferenceTrackTable()
                    referenceTrack.apply {
                        setWebTrackId(storageId)
                        setSourceType("selection_route")
                        setBusinessId(businessId)
                        setIsShow(true)
                    }
                    if (existingReferenceTrack == null) {
                        r.insert(referenceTrack)
                    }
                }
            }
            // This is reached only after executeTransaction has committed. An exception inside the
            // transaction cancels it and leads to the false branch.
            true
        } catch (t: Throwable) {
            Trace.d(TAG, "saveSelectionRouteToRealm failed: ${t.message}", t)
            false
        }
    }

    /**
     * actId becomes trip_id, and fallbackId is used only when the item's own id is not positive.
     */
    private fun SelectionFootprintItem.toFootprintDetail(actId: Long, fallbackId: Long): ResponseFootprintDetail =
        ResponseFootprintDetail().apply {
            id = itemId.takeIf { it > 0L } ?: fallbackId
            trip_id = actId
            gallery_url = url
            // A blank thumbnail falls back to the full image url, for both thumbnail_url and
            // coverImage.
            thumbnail_url = this@toFootprintDetail.thumbnailUrl.takeIf { it.isNotBlank() } ?: url
            coverImage = this@toFootprintDetail.thumbnailUrl.takeIf { it.isNotBlank() } ?: url
            content_type = "pic"
            latitude = lat
            longitude = lng
            altitude = altitudeValue
            elevation = altitude
            length = (distance * 1000.0).toFloat()
            // occurtime is kept in seconds, and an unparseable dateTaken gives 0.
            occurtime = parseTimestamp(dateTaken)
            title = this@toFootprintDetail.titleText.takeIf { it.isNotBlank() }
                ?: userNickname.takeIf { it.isNotBlank() } ?: "精选路线照片"
            content = this@toFootprintDetail.contentText
            place_name = place
            creator_name = userNickname
        }

    /**
     * A blank string gives 0. A pure number above 1e12 is treated as milliseconds and divided, so
     * 1_500_000_000_000 becomes 1_500_000_000. A smaller number is returned as it is, taken to be
     * seconds.
     */
    private fun parseTimestamp(value: String): Long {
        if (value.isBlank()) return 0L
        value.toLongOrNull()?.let {
            return if (it > 1_000_000_000_000L) it / 1000L else it
        }
        // Longer patterns come first. SimpleDateFormat.parse(String) may stop before the end of
        // the text, so a date-only pattern tried first would accept a value that has a time and
        // drop the time.
        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy.MM.dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm",
            "yyyy.MM.dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
            "yyyy.MM.dd"
        )
        for (pattern in patterns) {
            try {
                // A new formatter is created for each attempt and uses the device's locale and
                // time zone. A parse exception is swallowed and the next pattern is tried.
                val formatter = SimpleDateFormat(pattern, Locale.getDefault())
                formatter.timeZone = TimeZone.getDefault()
                val date = formatter.parse(value.trim())
                if (date != null) return date.time / 1000L
            } catch (_: Throwable) {
            }
        }
        // If no number matched and no pattern parsed, the result is 0, the same as for blank
        // input.
        return 0L
    }

    /**
     * All reference rows for the business id are removed in one transaction, with their point and
     * track data. Returns true even when nothing matched.
     */
    suspend fun removeReferenceTrack(businessId: Long): Boolean = withContext(Dispatchers.IO) {
        try {
            SixfootRealm.getInstance().realm.use { realm ->
                realm.executeTransaction { r ->
                    deleteReferenceTracks(businessId, r)
                }
            }
            true
        } catch (t: Throwable) {
            Trace.d(TAG, "removeReferenceTrack failed: ${t.message}", t)
            false
        }
    }

    /**
     * toList() copies the matching rows before any deletion. Their webTrackIds must be read before
     * the rows themselves are deleted at the end.
     */
    private fun deleteReferenceTracks(businessId: Long, r: Realm) {
        val referenceTracks = r.where(RMReferenceTrackTable::class.java)
            .equalTo("sourceType", "selection_route")
            .equalTo("businessId", businessId)
            .findAll()
            .toList()
        // Ids are kept only if isOffsetTrackId accepts them, and they are de-duplicated. Each
        // storage id's points and track are deleted once, even if several reference rows share
        // that id.
        val storageIds = referenceTracks
            .mapNotNull { it?.webTrackId }
            .filter(ReferenceTrackSourceType::isOffsetTrackId)
            .distinct()

        storageIds.forEach { storageId ->
            r.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", storageId)
                .findAll()
                .deleteAllFromRealm()
            r.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", storageId)
                .findFirst()
                ?.deleteFromRealm()
        }
        referenceTracks.forEach { it?.deleteFromRealm() }
    }

    /**
     * A blank id returns null without a request. Otherwise the raw response text goes to the
     * mapper with the current state as fallback values. Any failure is logged and gives null.
     */
    suspend fun toggleFavorite(selectionId: String, actionState: SelectionActionState): SelectionRouteMapper.FavoritePayload? = withContext(Dispatchers.IO) {
        if (selectionId.isBlank()) return@withContext null
        try {
            // execute() is a blocking call, which is why this runs on Dispatchers.IO.
            val response = APIService.createSelection().toggleSelectionRouteFavoriteRaw(selectionId).readBody()
            return@withContext SelectionRouteMapper.toFavoritePayload(
                rawJson = response,
                fallbackFavorited = actionState.isFavorited2,
                fallbackCount = actionState.favoriteCount2
            )
        } catch (t: Throwable) {
            Trace.k(TAG, "toggleFavorite failed: ${t.message}")
            return@withContext null
        }
    }

    /**
     * This returns the error body's text on a non-success status and an empty string when there is
     * no body, so the mapper decides how to handle either case.
     */
    private fun Call<ResponseBody>.readBody(): String {
        val response = execute()
        val body = if (response.isSuccessful) response.body() else response.errorBody()
        return body?.string().orEmpty()
    }

    /**
     * Each point becomes seven doubles: a made-up millisecond timestamp one second per index,
     * latitude, longitude, elevation, and three zeros.
     */
    fun toResponseWayPoints(trackPoints: List<SelectionTrackPoint>): ResponseWayPoints {
        return ResponseWayPoints().apply {
            data = trackPoints.mapIndexed { index, point ->
                doubleArrayOf(
                    (System.currentTimeMillis() + index * 1000L).toDouble(),
                    point.lat,
                    point.lng,
                    point.elevation,
                    0.0,
                    0.0,
                    0.0
                )
            }
        }
    }
}
