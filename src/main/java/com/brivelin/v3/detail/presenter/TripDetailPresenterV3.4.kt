package com.brivelin.v3.detail.presenter

import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.ref.RemoteTrackShapeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentConstants
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.metrics.TrackPbfNetworkEventListener
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.disposables.Disposable
import io.realm.Realm
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.MultipartBody
import java.util.Locale

/**
 * Presenter for the trip detail screen. isLocal selects whether trackId refers to a local track or
 * a server track.
 */
@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    var footprintDownloading: Boolean = false

    var trackMapping: TrackV5DetailMapping? = null

    var enrichmentApplied: Boolean = false

    var pendingTrackId: Long? = null

    var postprocessDisposable: Disposable? = null

    var disposable: Disposable? = null

    /**
     * Single calls are synchronized, but iterating the set still needs a lock on the set itself.
     */
    val pendingTrackIds = java.util.Collections.synchronizedSet(HashSet<Long>())

    var view: ITripDetailView? = null

    lateinit var viewModel: TripDetailXViewModel

    var realm: Realm? = null

    var trackId: Long = 0

    var isLocal: Boolean = false

    private fun buildGeobufMetadataForm(
        track: RMTrackTable,
        title: String,
        desc: String,
        difficulty: String,
        sportType: String,
        timezone: String,
    ): MultipartBody.Builder {
        val rawDifficulty = difficulty
        var finalDifficulty = difficulty
        // A blank difficulty is submitted as "easy". The raw value is kept only for the log.
        if (finalDifficulty.isBlank()) finalDifficulty = "easy"
        
        val rawActivity = sportType
        // Every "sport_type_" occurrence is removed, so "sport_type_hiking" is sent as "hiking".
        val finalActivity = sportType.replace("sport_type_", "")
        
        // Any non-zero is_public is sent as "1".
        val isPublicVal = if (track.is_public == 0) "0" else "1"
        
        val trip_is_imported = if (TrackSource.isImported(track.source, track.sportType)) "1" else "0"
        val trip_is_planned = if (TrackSource.isLocalRoutePlanning(track.source, track.sportType, track.name, track.startTime, track.endTime)) "1" else "0"

        Trace.debug("TripDetailPresenter", "[buildGeobufMetadataForm] 实际提交表单 " +
                "difficulty=$finalDifficulty(原值=$rawDifficulty) " +
                "activity=$finalActivity(原值=$rawActivity) " +
                "is_public=$isPublicVal " +
                "trip_is_imported=$trip_is_imported " +
                "trip_is_planned=$trip_is_planned " +
                "title=$title")

        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("title", title)
            .addFormDataPart("activity", finalActivity)
            .addFormDataPart("difficulty", finalDifficulty)
            .addFormDataPart("story", desc)
            .addFormDataPart("device", "iphone_client")
            .addFormDataPart("timezone", timezone)
            .addFormDataPart("is_public", isPublicVal)
            .addFormDataPart("trip_is_imported", trip_is_imported)
            .addFormDataPart("trip_is_planned", trip_is_planned)
            .addFormDataPart("avgc", GeobufEncoder.encodeAvgc(track))
    }

    private fun markFootprintsUnsynced(track: RMTrackTable) {
        Trace.debug("TripDetailPresenter", "[setFootprintUnSynced]")
        // With no realm open this yields an empty list and nothing is changed.
        val footprints = realm?.let {
            it.where(RMFootprintTable::class.java)
                .equalTo("trackId", track.trackId)
                ?.findAll()
        } ?: emptyList<RMFootprintTable>()
        if (!CollectionUtils.isEmpty(footprints)) {
            // All footprints of the track are updated in one transaction: status 1, webId 0 and an
            // empty serviceUrl.
            beginRealmTransaction(realm)
            for (f in footprints) {
                f.syncStatus = 1
                f.webId = 0L
                f.serviceUrl = ""
            }
            realm?.commitTransaction()
        }
    }

    // A segment counts as normal when every feature has the "normal" line type and carries no per-point data.
    private fun isNormalSegment(seg: GeobufResult?): Boolean {
        // A null segment or feature list counts as normal.
        val featureList = seg?.featureList ?: return true
        if (featureList.isEmpty()) return true
        if (featureList.isEmpty()) return true
        return featureList.all { feature ->
            val lineType = feature.lineType
            // A blank line type is treated as "normal", and the comparison ignores case.
            val normalized = if (lineType.isBlank()) "normal" else lineType.lowercase(Locale.getDefault())
            normalized == "normal" &&
                feature.timestamps.isEmpty() &&
                feature.speeds.isEmpty() &&
                feature.distances.isEmpty() &&
                feature.elevations.isEmpty()
        }
    }

    private val startPoint2: FloatArray?
        get() {
            if (isLocal) {
                // The first point returned by the query for this trackId, in the realm's result
                // order.
                val point = realm?.where(RMGpsPointTable::class.java)
                    ?.equalTo("trackId", trackId)
                    ?.findFirst() ?: return null
                return floatArrayOf(point.latitude.toFloat(), point.longitude.toFloat())
            } else {
                val points = (viewModel.wayPoints.value)
                val wayPointsData = points?.data
                if (wayPointsData != null && wayPointsData.isNotEmpty()) {
                    val point = wayPointsData[0]
                    // Way point rows hold latitude at index 1 and longitude at index 2. The result
                    // is [lat, lon] narrowed to Float.
                    return floatArrayOf(point[1].toFloat(), point[2].toFloat())
                }
            }
            return null
        }

    private val endPoint: FloatArray?
        get() {
            if (isLocal) {
                val localPoints = realm?.where(RMGpsPointTable::class.java)?.equalTo("trackId", trackId)?.findAll()
                // Null when there is no realm or no stored points.
                if (CollectionUtils.isEmpty(localPoints)) return null
                val last = localPoints?.last()
                if (last != null) {
                    return floatArrayOf(last.latitude.toFloat(), last.longitude.toFloat())
                }
            } else {
                val cloudPoints = (viewModel.wayPoints.value)
                val cloudWayPointsData = cloudPoints?.data
                if (cloudWayPointsData != null && cloudWayPointsData.isNotEmpty()) {
                    val last = cloudWayPointsData[cloudWayPointsData.size - 1]
                    return floatArrayOf(last[1].toFloat(), last[2].toFloat())
                }
            }
            return null
        }

    private fun computeDurationMs(track: ResponseTrackDetail): Long {
        val moveDuration = track.move_duration
        // A move_duration of exactly 0 falls back to the total duration. Seconds are truncated,
        // then scaled to ms. For example, move_duration 1234.7 gives 1,234,000, and move_duration
        // 0 with duration 3600 gives 3,600,000.
        val durationSec = if (moveDuration == 0.0f) track.duration.toLong() else moveDuration.toLong()
        return durationSec * 1000
    }

    companion object {

        private fun createPbfEventListener(presenter: TripDetailPresenterV3, call: Call): EventListener {
            return TrackPbfNetworkEventListener(presenter.getPerfSession())
        }

        private fun startNavigation(activity: Activity, presenter: TripDetailPresenterV3, location: Location?, navigationTitle: String, navigationId: Long) {
            NavigationActivity.start(activity, presenter.trackId, presenter.isLocal, location, navigationTitle, navigationId)
        }

        private fun showLocationPermissionToast() {
            ToastGlobal.showToast("请先打开位置权限")
        }

        private fun requestLocationThenNavigate(
            activity: Activity,
            presenter: TripDetailPresenterV3,
            navigationTitle: String,
            navigationId: Long
        ) {
            // The location is captured before the permission prompt and may still be null when
            // passed to navigation.
            var targetLocation = LocationHelper.getSystemLastKnownLocation()
            if (targetLocation == null) {
                targetLocation = LocationHelper.getBestLocation()
            }
            val backGroundPrivacy = activity.getString(R.string.str_privacy2)
            // Navigation starts only when permission is granted. A denial shows a toast instead.
            PermissionManager.requestLocationPermissionX(activity, PermissionType.LOCATION, "位置权限使用说明", backGroundPrivacy, "导航需要使用位置权限，请先打开后再继续", {
                startNavigation(activity, presenter, targetLocation, navigationTitle, navigationId)
            }, {
                showLocationPermissionToast()
            })
        }

        private fun saveRemoteShape(presenter: TripDetailPresenterV3, data: ResponseWayPoints, realm: Realm) {
            RemoteTrackShapeRepository.saveWayPoints(realm, presenter.trackId, data)
        }

        private fun checkTrackExists(presenter: TripDetailPresenterV3): Boolean {
            return presenter.ensureTrackInRealm()
        }

        // Flushes the buffered points as one GeoJSON LineString feature and starts a new buffer.
        private fun appendGeoJsonFeatures(pointsRef: Ref.ObjectRef<List<DoubleArray>>, features: MutableList<LinkedHashMap<String, Any>>, segmentTypeRef: Ref.DoubleRef) {
            if (pointsRef.element.isEmpty()) return
            // GeoJSON orders coordinates as longitude then latitude, so index 2 comes before index
            // 1. Each point is read as [timestamp, lat, lon, elevation, speed, distance], and
            // missing entries become 0.0. For example, [1700000000.0, 30.5, 120.1, 12.0, 1.5,
            // 200.0] gives coordinates [120.1, 30.5] and timestamp 1700000000.
            val coordinates = pointsRef.element.map { p -> listOf(p.getOrNull(2) ?: 0.0, p.getOrNull(1) ?: 0.0) }
            val geometry = linkedMapOf<String, Any>("type" to "LineString", "coordinates" to coordinates)
            val properties = linkedMapOf<String, Any>(
                "timestamp" to pointsRef.element.map { p -> (p.getOrNull(0) ?: 0.0).toLong() },
                "distance" to pointsRef.element.map { p -> p.getOrNull(5) ?: 0.0 },
                "speed" to pointsRef.element.map { p -> p.getOrNull(4) ?: 0.0 },
                "elevation" to pointsRef.element.map { p -> p.getOrNull(3) ?: 0.0 },
                "line_type" to TrackSegmentConstants.toSegmentType(segmentTypeRef.element),
                "accuracy" to 0
            )
            features.add(linkedMapOf<String, Any>("type" to "Feature", "geometry" to geometry, "properties" to properties))
            // Resetting the buffer makes the next segment start empty, and an empty buffer emits
            // no feature.
            pointsRef.element = arrayListOf()
        }

        // Adds the track as a reference track, or removes it and its cached remote data.
        private fun syncTrackToRealm(
            isReference: Boolean,
            presenter: TripDetailPresenterV3,
            context: Context,
            wayPoints: ResponseWayPoints?,
            trackDetail: ResponseTrackDetail,
            footprints: List<ResponseFootprintDetail>,
            trackingAddedTimeRepository: TrackingAddedTimeRepository
        ): Boolean {
            val realm = SixfootRealm.getInstance().realm
            // Adding or removing the reference track happens in one transaction on a realm
            // instance opened here and always closed before return.
            realm.beginTransaction()
            var success = true
            if (isReference) {
                val referenceTrackTable = RMReferenceTrackTable()
                referenceTrackTable.setIsShow(true)
                Trace.debug("TripDetailPresenter", "【加入循迹】：${presenter.trackId}")
                if (presenter.isLocal) {
                    presenter.applyTrackColors(realm, presenter.trackId)
                    referenceTrackTable.trackId = presenter.trackId
                    realm.copyToRealm(referenceTrackTable)
                    presenter.saveLastReferenceTrackId(context)
                } else {
                    // If remote points for this track are already cached, only the shape is
                    // refreshed (when wayPoints is non-null) and colors are assigned. Otherwise
                    // saveTrackPoints writes them inside the same transaction.
                    val existingRemotePoints = realm.where(RMRemotePointTable::class.java)
                        .equalTo("webTrackId", presenter.trackId)
                        .count()
                    if (existingRemotePoints > 0L) {
                        wayPoints?.let { data ->
                            saveRemoteShape(presenter, data, realm)
                        }
                        presenter.assignTrackColors(realm, presenter.trackId)
                        referenceTrackTable.webTrackId = presenter.trackId
                        realm.copyToRealm(referenceTrackTable)
                        presenter.saveLastReferenceTrackId(context)
                    } else {
                        success = presenter.saveTrackPoints(realm, wayPoints, trackDetail, footprints)
                        if (!success) {
                            // On failure the open transaction is cancelled and the realm closed
                            // before returning, so nothing from the partial save is kept.
                            realm.cancelTransaction()
                            realm.close()
                            return false
                        }
                        referenceTrackTable.webTrackId = presenter.trackId
                        realm.copyToRealm(referenceTrackTable)
                        presenter.saveLastReferenceTrackId(context)
                    }
                }
            } else {
                if (presenter.isLocal) {
                    // Local tracks are keyed by trackId and remote ones by webTrackId. Removing a
                    // remote track also drops its cached points, its remote track row and
                    // footprints stored under the same id.
                    realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", presenter.trackId).findAll().deleteAllFromRealm()
                } else {
                    realm.where(RMReferenceTrackTable::class.java).equalTo("webTrackId", presenter.trackId).findAll().deleteAllFromRealm()
                    realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", presenter.trackId).findAll().deleteAllFromRealm()
                    realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", presenter.trackId).findAll().deleteAllFromRealm()
                    realm.where(RMFootprintTable::class.java).equalTo("trackId", presenter.trackId).findAll().deleteAllFromRealm()
                }
            }
            realm.commitTransaction()
            realm.close()
            // Reached only after a commit, so the added-time stamp or its removal never happens
            // for a cancelled transaction.
            if (success) {
                val key = TrackingTrackIdentity(presenter.isLocal, presenter.trackId)
                if (isReference) {
                    trackingAddedTimeRepository.stamp(key)
                } else {
                    trackingAddedTimeRepository.removeIdentity(key)
                }
            }
            return success
        }

        private fun loadTrackDetail(presenter: TripDetailPresenterV3, trackId: Long, trackDetail: ResponseTrackDetail) {
            presenter.cacheRemoteTrip(trackId, trackDetail)
        }

        private fun endCacheTrace(presenter: TripDetailPresenterV3) {
            TrackDetailPerfTrace.logEvent(presenter.getPerfSession(), "remote_trip_cache", "end")
        }

        private fun applyPlaceNames(trackId: Long, names: ResolvedEndpointPlaceNames, ref: Ref.BooleanRef, realm: Realm) {
            val trackTable = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
            if (trackTable != null) {
                if (RoutePlanningAddressResolver.shouldResolveLabel(trackTable.startPlaceName)) {
                    // A stored name is replaced only when the resolver flags it and the new name
                    // is non-blank. The ref flag records whether anything changed.
                    val startName = names.startName
                    if (!startName.isNullOrBlank()) {
                        trackTable.startPlaceName = names.startName
                        ref.element = true
                    }
                }
                if (RoutePlanningAddressResolver.shouldResolveLabel(trackTable.endPlaceName)) {
                    val endName = names.endName
                    if (!endName.isNullOrBlank()) {
                        trackTable.endPlaceName = names.endName
                        ref.element = true
                    }
                }
            }
        }

        private fun traceCacheError(presenter: TripDetailPresenterV3, e: Throwable) {
            // Only the exception's simple class name is recorded as an attribute.
            TrackDetailPerfTrace.logEvent(presenter.getPerfSession(), "remote_trip_cache", "error", attributes = mapOf("errorType" to e.javaClass.simpleName))
            Trace.exception("TripDetailPresenter", "[cacheCloudTripAsync] failed", e)
        }

        private fun onSpeedRepairResponse(trackId: Long, presenter: TripDetailPresenterV3, update: TripSpeedStatsUpdate, base: ResponseBase) {
            Trace.debug("TripSpeedRepair", "response tripId=$trackId ret=${base.ret} msg=${base.msg}")
            // Stats are updated locally only when the server reports success.
            if (base.ret) {
                presenter.updateTripSpeedStats2(trackId, update)
            }
        }

        private fun updateTrackAfterUpload(trackId: Long, webTrackId: Long, response: ResponseTrackUpload, realm: Realm) {
            val trackTable = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
            // Throws IllegalStateException when the local track row is absent.
            check(trackTable != null) { "local track missing, trackId=$trackId" }
            // A continued recording drops the cached remote points for webTrackId, clears the flag
            // and keeps its existing webTrackId. Otherwise the server id is adopted only when
            // positive.
            if (trackTable.isContinueRecord) {
                realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm()
                trackTable.isContinueRecord = false
            } else if (response.id > 0) {
                trackTable.webTrackId = response.id
            }
            // The end name is copied whenever the start name is non-empty, even if the end name is
            // empty.
            if (!TextUtils.isEmpty(response.start_place_name)) {
                trackTable.startPlaceName = response.start_place_name
                trackTable.endPlaceName = response.end_place_name
            }
            if (!TextUtils.isEmpty(response.sketch_url)) {
                trackTable.coverImage = response.sketch_url
                // The new sketch replaces the cover, and the thumbnail is cleared.
                trackTable.thumbnailMap = null
            }
            // Set on every path through this method, including a continued recording.
            trackTable.syncStatus = 3
        }

        private fun applyTrackDetail(presenter: TripDetailPresenterV3, trackId: Long, detail: ResponseTrackDetail) {
            presenter.fillPlaceNames(trackId, detail)
        }

        private fun logSpeedRepairError(trackId: Long, e: Throwable) {
            Trace.error("TripSpeedRepair", "error tripId=$trackId type=${e.javaClass.simpleName}")
        }

        private fun reloadTrack(presenter: TripDetailPresenterV3) {
            presenter.asyncLoadFootprints()
        }

        private fun cacheTrackDetail(presenter: TripDetailPresenterV3, trackId: Long, detail: ResponseTrackDetail) {
            presenter.persistTrackDetail(trackId, detail)
        }
    }
}
