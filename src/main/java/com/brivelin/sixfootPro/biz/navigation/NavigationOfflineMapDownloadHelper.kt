/*
 * Turns a navigation track's estimated data into an offline map download. It checks the network
 * and zoom choices, counts tiles and enqueues a task with OfflineDownloadTaskDispatcher. When the
 * dispatcher asks for it, it also starts MapTileDownloaderService with the same bounds, zooms and
 * contour options. For a newly created record it writes a track bundle holding point rows, bounds,
 * summary info and, optionally, footprints: once synchronously and again on a background thread
 * with prepared copies. Footprints come from Realm for local tracks, falling back to the server
 * through the linked web track id, or straight from the server otherwise.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.downloader.MapTileDownloaderService
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.NetworkUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.MapDownloadUtils
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v2.biz.offline.OfflineDownloadTaskDispatcher
import com.brivelin.v2.biz.offline.OfflineMapTrackBundleWriter
import com.brivelin.v2.biz.offline.OfflineTravelKeys
import io.realm.Sort
import org.velrolor.osm.util.GeoPoint

object NavigationOfflineMapDownloadHelper {
    const val TAG = "NavOfflineDownload"

    /**
     * Returns an empty list for ids of zero or below. Local tracks try Realm first, and only when
     * Realm has none does it look up the linked web track id and ask the server. The server call
     * waits on the calling thread.
     */
    fun loadFootprints(data: NavigationEstimatedData): List<ResponseFootprintDetail> {
        val trackId = data.id
        if (trackId <= 0L) {
            return emptyList()
        }
        if (data.isLocal) {
            val localFootprints = loadLocalFootprints(trackId)
            if (localFootprints.isNotEmpty()) {
                return localFootprints
            }
            val webTrackId = findWebTrackId(data)
            if (webTrackId != null) {
                // fetchFootprintsFromServer never returns null, so whenever a web id exists this
                // returns the server list, even when it is empty.
                fetchFootprintsFromServer(webTrackId)?.let { serverFootprints ->
                    return serverFootprints
                }
            }
            return emptyList()
        }
        // Non-local data uses its own id directly as the server track id.
        return fetchFootprintsFromServer(trackId)
    }

    /**
     * Builds a lat/lng box from points holding at least two values, reading index 0 as latitude
     * and index 1 as longitude. Returns null when no point qualifies, so callers need their own
     * fallback. Example: [30.1,120.2] and [30.4,119.9] give lat 30.1–30.4 and lng 119.9–120.2.
     */
    fun computeTrackBounds(data: NavigationEstimatedData): OfflineMapTrackBundleWriter.TrackBounds? {
        val validPoints = data.points.filter { point ->
            point.size >= 2
        }
        if (validPoints.isEmpty()) {
            return null
        }
        return OfflineMapTrackBundleWriter.TrackBounds(
            minLat = validPoints.minOf { point ->
                point[0]
            },
            maxLat = validPoints.maxOf { point ->
                point[0]
            },
            minLng = validPoints.minOf { point ->
                point[1]
            },
            maxLng = validPoints.maxOf { point ->
                point[1]
            }
        )
    }

    /**
     * Emits one six-value row per usable point: the original index, index 0, index 1, the third
     * value or 0.0, a fixed 0.0, and the fourth value or 0.0. Skipped short points leave gaps in
     * the index, so [[1.0],[30.0,120.0,50.0]] yields the single row [1.0, 30.0, 120.0, 50.0, 0.0,
     * 0.0].
     */
    fun buildPointRows(data: NavigationEstimatedData): List<List<Double>> {
        return data.points.mapIndexedNotNull { index, point ->
            if (point.size < 2) {
                null
            } else {
                listOf(
                    index.toDouble(),
                    point[0],
                    point[1],
                    point.getOrElse(2) { 0.0 },
                    0.0,
                    point.getOrElse(3) { 0.0 }
                )
            }
        }
    }

    /**
     * Ids of zero or below give an empty string instead of a number.
     */
    fun getIdString(data: NavigationEstimatedData): String {
        return if (data.id <= 0L) "" else data.id.toString()
    }

    /**
     * Builds a new instance field by field so the background bundle write works on its own
     * objects. Only the fields assigned here carry over; any other field keeps its default.
     */
    fun copyFootprintDetail(source: ResponseFootprintDetail): ResponseFootprintDetail {
        val footprint = ResponseFootprintDetail()
        footprint.id = source.id
        footprint.place_name = source.place_name
        footprint.title = source.title
        footprint.content = source.content
        footprint.latitude = source.latitude
        footprint.longitude = source.longitude
        footprint.elevation = source.elevation
        footprint.length = source.length
        footprint.occurtime = source.occurtime
        footprint.gallery_url = source.gallery_url
        footprint.thumbnail_url = source.thumbnail_url
        footprint.extend_url = source.extend_url
        footprint.content_type = source.content_type
        footprint.trip_id = source.trip_id
        footprint.creator_id = source.creator_id
        return footprint
    }

    /**
     * Dedupes and sorts zooms before counting, e.g. [14, 12, 14] becomes [12, 14]. Any exception
     * from the tile utility yields 0, which startOfflineDownload then passes on as totalSize.
     */
    fun countTiles(bounds: NavigationOfflineBounds, mapSource: MapSource, zoomLevels: List<Int>): Int {
        return try {
            MapDownloadUtils.getInstance().countTiles(
                GeoPoint.fromLatLon(bounds.southwestLat, bounds.southwestLng),
                GeoPoint.fromLatLon(bounds.northeastLat, bounds.northeastLng),
                zoomLevels.distinct().sorted(),
                mapSource.getProjection()
            )
        } catch (_: Throwable) {
            0
        }
    }

    /**
     * Reads one track's footprints from Realm, skipping rows whose syncStatus is 5, ordered by
     * time ascending, and maps each row into a ResponseFootprintDetail.
     */
    private fun loadLocalFootprints(trackId: Long): List<ResponseFootprintDetail> {
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            val result = realm.where(RMFootprintTable::class.java)
                .notEqualTo("syncStatus", 5.toByte())
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            // map runs eagerly, so every Realm object is read before the finally block closes the
            // instance.
            result.map { footprint ->
                val detail = ResponseFootprintDetail()
                // Prefers the server id when it is positive, otherwise the local id.
                detail.id = if (footprint.getWebId() > 0L) footprint.getWebId() else footprint.getId()
                detail.place_name = footprint.getAddress() ?: ""
                detail.title = footprint.getDescription() ?: ""
                // Title and content both take the description.
                detail.content = footprint.getDescription() ?: ""
                detail.latitude = footprint.getLatitude()
                detail.longitude = footprint.getLongitude()
                detail.elevation = footprint.getAltitude()
                detail.length = footprint.getDistance()
                // Converts milliseconds to seconds with integer division, e.g. 12345 becomes 12.
                detail.occurtime = footprint.getTime() / 1000L
                val localPath = FootprintUtils.getLocalFootprintPath(footprint) ?: ""
                // Gallery and thumbnail both get the same local file path, or an empty string when
                // there is none.
                detail.gallery_url = localPath
                detail.thumbnail_url = localPath
                detail.extend_url = footprint.getServiceUrl() ?: ""
                detail.content_type = RecordHelper.getLocalFootprintType(footprint.getKind())
                detail.trip_id = footprint.getTrackId()
                detail
            }
        } finally {
            realm.close()
        }
    }

    /**
     * Waits on the calling thread via blockingFirst. A false ret, null data or any thrown error
     * all yield an empty list.
     */
    private fun fetchFootprintsFromServer(trackId: Long): List<ResponseFootprintDetail> {
        return try {
            val response = SixfootFactory
                .getService<IServiceTrack>(IServiceTrack::class.java)
                .getTrackFootprints(trackId, -1)
                .blockingFirst() as ResponseBase<List<ResponseFootprintDetail>>
            if (response.ret) response.data?.toList() ?: emptyList() else emptyList()
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Returns the web id only when it is positive; a missing row or a non-positive id gives null.
     */
    private fun findWebTrackId(data: NavigationEstimatedData): Long? {
        val realm = SixfootRealm.getInstance().getRealm()
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", data.id)
                .findFirst()
            track?.webTrackId?.takeIf { it > 0L }
        } finally {
            realm.close()
        }
    }

    /**
     * Null, empty or whitespace-only input and any Gson parse error all return null instead of
     * throwing.
     */
    fun parseEstimatedData(json: String?): NavigationEstimatedData? {
        if (json == null || json.isBlank()) {
            return null
        }
        return try {
            Gson().fromJson(json, NavigationEstimatedData::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * startOfflineDownload uses this one key as both place and travelKey of the enqueued task.
     */
    fun buildTravelKey(data: NavigationEstimatedData, isGcj02: Boolean = false): String {
        return OfflineTravelKeys.primary(data.id, data.isLocal, isGcj02)
    }

    /**
     * Returns failure without enqueueing when offline or when no zoom is chosen. Otherwise it
     * enqueues, writes the bundle when the record is new, and starts the service only if the
     * dispatcher asks for it.
     */
    fun startOfflineDownload(
        context: Context,
        data: NavigationEstimatedData,
        bounds: NavigationOfflineBounds,
        mapSource: MapSource,
        downloadName: String,
        zoomLevels: List<Int>,
        includeContourVector: Boolean,
        includeFootprints: Boolean,
        isGcj02: Boolean = false
    ): OfflineDownloadStartResult {
        // Both early exits show a toast and return success = false with nothing enqueued.
        if (!NetworkUtils.isNetworkOnline(context)) {
            ToastGlobal.showToast("当前无网络无法下载地图")
            return OfflineDownloadStartResult(success = false)
        }
        val selectedZoomLevels = zoomLevels.distinct().sorted()
        if (selectedZoomLevels.isEmpty()) {
            ToastGlobal.showToast("请至少选择一个缩放层级")
            return OfflineDownloadStartResult(success = false)
        }
        val downloadKey = buildTravelKey(data, isGcj02)
        val southWest = GeoPoint.fromLatLon(bounds.southwestLat, bounds.southwestLng)
        val northEast = GeoPoint.fromLatLon(bounds.northeastLat, bounds.northeastLng)
        // Only the selected zooms are counted, not every zoom between the lowest and highest.
        val estimatedTiles = countTiles(
            bounds,
            mapSource,
            selectedZoomLevels
        )
        // The GCJ-02 to WGS flag for the contour box is decided from the map source category and
        // passed to both the dispatcher and the service.
        val contourGcjToWgs = ContourOfflineHelper.mapSourceNeedsGcjToWgsForContour(mapSource.category)
        // Min/max keep the contour box ordered even when the corners arrive swapped, e.g.
        // southwestLng 120.5 and northeastLng 120.1 give min 120.1 and max 120.5.
        val contourMinLon = minOf(bounds.southwestLng, bounds.northeastLng)
        val contourMinLat = minOf(bounds.southwestLat, bounds.northeastLat)
        val contourMaxLon = maxOf(bounds.southwestLng, bounds.northeastLng)
        val contourMaxLat = maxOf(bounds.southwestLat, bounds.northeastLat)
        // The request carries the deduped zooms as a comma string, e.g. "12,14", the tile estimate
        // as totalSize, and the plain midpoint as center, e.g. latitudes 30.0 and 31.0 give 30.5.
        val enqueueResult = OfflineDownloadTaskDispatcher.enqueue(
            OfflineDownloadTaskDispatcher.EnqueueRequest(
                name = downloadName,
                place = downloadKey,
                travelKey = downloadKey,
                zooms = selectedZoomLevels.joinToString(","),
                startLat = southWest.latitude,
                startLng = southWest.longitude,
                endLat = northEast.latitude,
                endLng = northEast.longitude,
                centerLat = (southWest.latitude + northEast.latitude) / 2.0,
                centerLng = (southWest.longitude + northEast.longitude) / 2.0,
                isSixfootNet = false,
                isMap = true,
                totalSize = estimatedTiles,
                mapType = mapSource.id ?: "",
                includeContourVectorZip = includeContourVector,
                includeFootprintsBundle = includeFootprints,
                contourBboxGcjToWgs = contourGcjToWgs,
                contourMinLon = contourMinLon,
                contourMinLat = contourMinLat,
                contourMaxLon = contourMaxLon,
                contourMaxLat = contourMaxLat
            )
        )
        val newLogId = enqueueResult.record.id
        // Only a newly created record gets a bundle written here, so this call leaves an existing
        // record's bundle alone.
        if (enqueueResult.createdNewRecord) {
            writeTrackBundle(
                context = context,
                trackDbId = newLogId,
                data = data,
                mapSource = mapSource,
                bounds = bounds,
                downloadName = downloadName,
                includeFootprints = includeFootprints
            )
        }
        // When the dispatcher holds the task back, no service starts, yet the result still reports
        // success = true with startedImmediately = false.
        if (enqueueResult.shouldStartImmediately) {
            val intent = Intent(context, MapTileDownloaderService::class.java).apply {
                // The service extras repeat the enqueue values. FOLDER_NAME joins the map id and
                // the record id, e.g. "osm" and 42 give "osm_42".
                putExtra("MAPID", mapSource.id ?: "")
                putExtra("DOWNLOAD_ID", newLogId)
                putExtra("FOLDER_NAME", "${mapSource.id ?: ""}_$newLogId")
                putExtra("ZOOM", selectedZoomLevels.toIntArray())
                putExtra("sixfootNetName", "sixfootNet_g")
                putExtra("isDownloadOfflineMap", true)
                putExtra("isDownloadSixfootNet", false)
                putExtra("includeContourVectorZip", includeContourVector)
                putExtra("includeFootprintsBundle", includeFootprints)
                putExtra("contourBboxGcjToWgs", contourGcjToWgs)
                putExtra("contourMinLon", contourMinLon)
                putExtra("contourMinLat", contourMinLat)
                putExtra("contourMaxLon", contourMaxLon)
                putExtra("contourMaxLat", contourMaxLat)
                // The starting zoom is the lowest selected one; the list cannot be empty because
                // of the earlier check.
                putExtra("ZOOMCUR", selectedZoomLevels.first())
                // The tile range is computed from the same corners that were sent to the
                // dispatcher.
                putExtra("COORD", MapDownloadUtils.getInstance().getTileRange(southWest, northEast))
            }
            context.startService(intent)
        }
        return OfflineDownloadStartResult(
            success = true,
            downloadId = newLogId,
            startedImmediately = enqueueResult.shouldStartImmediately
        )
    }

    /**
     * Writes the bundle once synchronously. When footprints are included and found, it writes
     * again on a background thread. Loading footprints may query Realm and the server on the
     * calling thread.
     */
    private fun writeTrackBundle(
        context: Context,
        trackDbId: Long,
        data: NavigationEstimatedData,
        mapSource: MapSource,
        bounds: NavigationOfflineBounds,
        downloadName: String,
        includeFootprints: Boolean
    ) {
        val pointRows = buildPointRows(data)
        val footprints = if (includeFootprints) loadFootprints(data) else emptyList()
        // When no track point is usable, the download bounds, ordered into min/max, serve as the
        // track bounds.
        val trackBounds = computeTrackBounds(data) ?: OfflineMapTrackBundleWriter.TrackBounds(
            minLat = minOf(bounds.southwestLat, bounds.northeastLat),
            maxLat = maxOf(bounds.southwestLat, bounds.northeastLat),
            minLng = minOf(bounds.southwestLng, bounds.northeastLng),
            maxLng = maxOf(bounds.southwestLng, bounds.northeastLng)
        )
        val idString = getIdString(data)
        // moveDuration reuses the total duration, and distance and climbing height are converted
        // to Double.
        val baseInfo = OfflineMapTrackBundleWriter.BaseInfo(
            distance = data.distance.toDouble(),
            duration = data.duration,
            moveDuration = data.duration,
            accumUphill = data.climbingHeight.toDouble(),
            activity = data.type,
            name = downloadName
        )
        try {
            OfflineMapTrackBundleWriter.writeBundle(
                bundleId = trackDbId,
                travelId = idString,
                travelName = downloadName,
                mapSource = mapSource,
                trackBounds = trackBounds,
                mapPointRows = pointRows,
                footprints = footprints,
                baseInfo = baseInfo
            )
        } catch (e: Throwable) {
            // A failed first write is only logged; the background rewrite below still runs.
            Log.w(TAG, "write navigation offline track bundle failed: ${e.message}")
        }
        if (includeFootprints && footprints.isNotEmpty()) {
            // Copies are taken so the thread works on its own objects rather than the list just
            // passed to the first write.
            val detailSnapshot = footprints.map { original ->
                copyFootprintDetail(original)
            }
            // Rewrites the bundle with prepared footprints in the background
            Thread {
                // The thread is never joined; a failure here is only logged and never reaches the
                // caller, which has already returned its result.
                try {
                    OfflineMapTrackBundleWriter.writeBundle(
                        bundleId = trackDbId,
                        travelId = idString,
                        travelName = downloadName,
                        mapSource = mapSource,
                        trackBounds = trackBounds,
                        mapPointRows = pointRows,
                        footprints = OfflineMapTrackBundleWriter.prepareFootprintsForOfflineBundle(
                            trackDbId,
                            detailSnapshot
                        ),
                        baseInfo = baseInfo
                    )
                } catch (e: Throwable) {
                    Log.w(TAG, "prepare navigation offline footprints failed: ${e.message}")
                }
            }.start()
        }
    }
}
