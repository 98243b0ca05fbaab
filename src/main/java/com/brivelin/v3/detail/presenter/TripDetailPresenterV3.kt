/*
 * Drives a trip detail screen for both a locally recorded track and a track held only on the
 * server. It loads trip info, points and footprints from Realm or over HTTP, writes server data
 * back into Realm, and hands results to the view model and the view. Blocking work such as HTTP
 * calls, geobuf encoding and decoding, and Realm writes on private Realm instances runs on RxJava
 * io or computation threads, and results return on the Android main thread, where the view and the
 * presenter's own Realm are used. isLocal picks between trackId-keyed local tables and
 * webTrackId-keyed remote tables in most branches. Uploads post a CSV or geobuf file with a
 * metadata form, then update trip info, cover and sketch URL, and record each attempt in
 * UploadStateManager. detach() nulls view and realm, and request generations and postprocess
 * revisions from the view model let late results be dropped.
 */
package com.brivelin.v3.detail.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.beans.Weather
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.ExportSixFootCSVUtils
import com.brivelin.sixfootPro.gpx.geobuf.GeobufDecoder
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentSplitter
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.mananger.TrackSegmentManager
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.Sort
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.velrolor.osm.util.GeoPoint
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import android.annotation.SuppressLint
import android.app.Activity
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.mine.TrackSyncActionHelper
import com.brivelin.sixfootPro.biz.tracksync.DecodedTrackFile
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceExporter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.net.URL
import org.velrolor.osm.views.util.StreamUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.viewmodel.LocalPostprocessSnapshotState
import okhttp3.EventListener
import java.util.TimeZone
import android.location.Location
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.ref.RemoteTrackShapeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentConstants
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.detail.metrics.TrackPbfNetworkEventListener
import kotlin.jvm.internal.Ref
import okhttp3.Call
import java.util.Locale
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import okhttp3.MediaType
import okhttp3.RequestBody
import androidx.compose.runtime.internal.StabilityInferred
import com.qiniu.android.storage.UploadManager
import com.brivelin.sixfoot.http.service.IServiceFootprint
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentData
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.v3.detail.viewmodel.SportType
import io.realm.RealmResults
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import com.brivelin.sixfoot.lib.net.UserAgentGenerator
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.TrackOverlayColorManager
import com.brivelin.sixfootPro.gpx.geobuf.LatLngPoint
import com.brivelin.v3.detail.TripDetailActivityV3
import io.reactivex.Completable
import io.reactivex.SingleObserver
import io.reactivex.functions.Action
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.utils.UploadStateManager
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brivelin.v2.biz.flutter.SFRouter
import kotlinx.coroutines.launch
import okhttp3.Response
import android.os.Environment
import androidx.fragment.app.Fragment
import com.example.common_lib.BaseApp
import com.brivelin.sixfootPro.gpx.ExportGpxUtils
import com.brivelin.sixfootPro.gpx.ExportKmlUtils
import com.brivelin.sixfootPro.gpx.ImportedTrackTimeUnavailableException
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity
import io.reactivex.Observer
import java.util.HashMap
import com.cndroid.pickimagelib.PickupImageBuilder
import com.brivelin.sixfootPro.utils.ImageLoader
import java.util.ArrayList
import java.util.HashSet
import android.util.Log
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.gpx.geobuf.firstPositive
import com.brivelin.sixfootPro.gpx.geobuf.hasValidTrip
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import java.lang.ref.WeakReference
import android.content.Intent
import android.text.Html
import androidx.fragment.app.FragmentManager
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.v3.detail.comment.BottomSheetCommentFragment
import okhttp3.FormBody
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.gpx.TrackExportSegmentUtils
import com.brivelin.sixfootPro.gpx.TrackExportSummary

/**
 * view and realm are nullable because detach() clears both, and attachView can swap the view
 * model. The Realm passed in is read and written from main-thread callbacks; background work opens
 * its own instances from SixfootRealm instead, since a Realm instance is tied to the thread that
 * opened it.
 */
@NBSInstrumented
class TripDetailPresenterV3(
    var view: ITripDetailView?,
    var viewModel: TripDetailXViewModel,
    private var realm: Realm?
) : TripDetailMvpPresenter {
    companion object {
        const val TAG = "TripDetailPresenter"
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"

        @JvmStatic
        fun onSyncFinished(presenter: TripDetailPresenterV3, msg: String?) {
            // Does nothing once the view is detached. An empty msg means findFootprintImage sent
            // every footprint change without error, so a default message is shown; otherwise msg
            // is the error text it returned. The current track table is then passed through
            // applyTrackTable again so the view model works from it after the footprint changes.
            presenter.view?.let { view ->
                val syncMessage = if (TextUtils.isEmpty(msg)) "同步成功" else msg
                view.showMessage(syncMessage)
                presenter.viewModel.trackTable.value?.let { trackTable ->
                    presenter.viewModel.applyTrackTable(trackTable)
                }
                presenter.view?.dismissLoading()
            }
        }

        @JvmStatic
        fun onLoadFailure(presenter: TripDetailPresenterV3, trackId: Long) {
            presenter.handleLoadFailure(trackId)
        }

        @JvmStatic
        fun updateTrack(
            presenter: TripDetailPresenterV3, trackId: Long, trackName: String?, trackAbstract: String?,
            activityTypeId: String?, startTime: String?, endTime: String?, isPrivate: Boolean
        ): ResponseTrackUpload {
            // The arguments reach the seven-argument updateGeobuf by position, where they are
            // title, description, difficulty, activity and coverPath; uploadTrack passes name,
            // description, difficulty, sport type and cover image in these slots. The final
            // Boolean only selects the overload that drops it. A null result throws, which the
            // Single turns into onError in uploadTrack.
            val upload = presenter.updateGeobuf(
                trackId, trackName, trackAbstract, activityTypeId, startTime, endTime, isPrivate
            ) ?: throw IllegalStateException("同步失败：返回为空")
            // Only logs how a track cache would be handled; it runs after a non-null upload,
            // because a null one has already thrown above.
            presenter.logTrackCacheDecision(upload, trackId, "update")
            return upload
        }

        @JvmStatic
        fun saveTripInfoSafely(presenter: TripDetailPresenterV3, force: Boolean): Boolean {
            // Any exception from the save is logged and reported as false, so onSaveResult
            // receives a plain false instead of the Single erroring, and the save's own failures
            // never reach onSaveFailed.
            val saved = try {
                presenter.saveTripInfoToDb(force)
            } catch (e: Exception) {
                Trace.error(TAG, "[asyncSaveTripToDB] callable failed", e)
                false
            }
            return saved
        }

        @JvmStatic
        fun onSaveResult(presenter: TripDetailPresenterV3, contentChanged: Boolean, saveSuccess: Boolean?) {
            // footprintsSynced is the in-progress flag that asyncSaveTrip sets, so it is cleared
            // before anything else and another save can start whatever the result. A saveSuccess
            // of false or null both take the failure message. contentChanged carries
            // asyncSaveTrip's useNet argument, and the presenter's Realm is refreshed only for a
            // local trip, so it sees the rows the io-thread Realm committed.
            presenter.footprintsSynced = false
            presenter.view?.dismissLoading()
            if (saveSuccess == true) {
                presenter.view?.showMessage("保存成功")
                presenter.viewModel.onTripSaved()
                presenter.view?.let {
                    presenter.viewModel.trackDetail.value?.let { detail ->
                        presenter.viewModel.refreshTrackDetail(detail)
                    }
                }
                if (presenter.isLocal && contentChanged) {
                    presenter.realm?.refresh()
                }
            } else {
                presenter.view?.showMessage("行程尚未加载完成")
            }
        }

        @JvmStatic
        fun createTrack(
            presenter: TripDetailPresenterV3, trackName: String?, trackDescription: String?,
            activityTypeId: String?, startTime: String?, endTime: String?
        ): ResponseTrackUpload {
            // Null arguments become empty strings. They reach uploadGeobuf by position as title,
            // story, difficulty, activity and coverPath, which matches uploadTrack's order of
            // name, description, difficulty, sport type and cover image. A null upload throws so
            // the Single errors, and 0 is logged as the existing web id because a new trip has
            // none.
            val upload = presenter.uploadGeobuf(trackName.orEmpty(), trackDescription.orEmpty(), activityTypeId.orEmpty(), startTime.orEmpty(), endTime.orEmpty())
                ?: throw IllegalStateException("上传失败：返回为空")
            presenter.logTrackCacheDecision(upload, 0L, "create")
            return upload
        }

        @JvmStatic
        fun runLocalPostprocess(trackId: Long) {
            // Runs on an io thread with its own Realm instance, which use closes even when
            // processing throws. A track already marked up to date is skipped, so repeated calls
            // for the same trackId do no work.
            SixfootRealm.getInstance().realm.use { realm ->
                if (!LocalTrackPostprocessor.isPostprocessUpToDate(trackId, realm)) {
                    LocalTrackPostprocessor.processTrack(trackId, realm)
                }
            }
        }

        @JvmStatic
        fun onSaveFailed(presenter: TripDetailPresenterV3, throwable: Throwable) {
            // Clears the same in-progress flag as onSaveResult, so a failed save does not block
            // the next one.
            Trace.error(TAG, "[asyncSaveTripToDB] failed", throwable)
            presenter.footprintsSynced = false
            presenter.view?.dismissLoading()
            presenter.view?.showMessage("保存失败，请稍后重试")
        }

        @JvmStatic
        fun onLocalPostprocessDone(
            presenter: TripDetailPresenterV3, revision: LocalPostprocessSnapshotState.Revision,
            trackId: Long, startedAt: Long
        ) {
            // A result for a revision the view model no longer treats as current is dropped, and
            // pendingTrackId and postprocessDisposable stay as they are. For the current revision
            // both are cleared first so startLocalPostprocess can run again. The payload is then
            // read from the presenter's Realm after refresh(), so it sees what the io-thread Realm
            // committed, and the GPS points are re-queried sorted by time only when the view model
            // accepts the payload.
            if (presenter.viewModel.isCurrentRevision(revision)) {
                presenter.pendingTrackId = null
                presenter.postprocessDisposable = null
                if (presenter.view != null && presenter.isLocal) {
                    val currentTrackId = presenter.viewModel.trackId
                    if (currentTrackId != null && currentTrackId == trackId) {
                        val realm = presenter.realm?.takeIf { !it.isClosed }
                        if (realm != null) {
                            realm.refresh()
                            val payload = LocalTrackPostprocessor.toPayload(trackId, realm)
                            if (presenter.viewModel.applyPostprocessPayload(revision, payload)) {
                                val results = realm.where(RMGpsPointTable::class.java)
                                    .equalTo("trackId", trackId)
                                    .findAll()
                                    .sort("time", Sort.ASCENDING)
                                presenter.viewModel.setGpsPoints(results)
                                TrackDetailPerfTrace.logEvent(
                                    presenter.perfSession,
                                    "local_postprocess",
                                    "end",
                                    startedAt,
                                    mapOf("trackId" to trackId)
                                )
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun onLocalPostprocessFailed(
            presenter: TripDetailPresenterV3, revision: LocalPostprocessSnapshotState.Revision,
            startedAt: Long, trackId: Long, error: Throwable
        ) {
            // Like the success callback, a stale revision returns without touching the guard
            // fields. For a current one they are cleared so a later call can start postprocessing
            // again; the failure is only logged and traced, never shown to the user.
            if (!presenter.viewModel.isCurrentRevision(revision)) {
                return
            }
            presenter.pendingTrackId = null
            presenter.postprocessDisposable = null
            Trace.warn(TAG, "[loadTripPoints] local postprocess unavailable", error)
            TrackDetailPerfTrace.logEvent(
                presenter.perfSession,
                "local_postprocess",
                "error",
                startedAt,
                mapOf(
                    "trackId" to trackId,
                    "errorType" to error.javaClass.simpleName
                )
            )
        }

        private fun createPbfEventListener(presenter: TripDetailPresenterV3, call: Call): EventListener {
            // The call argument is not consulted; every call the client makes gets a new listener
            // bound to the presenter's perf session at that moment.
            return TrackPbfNetworkEventListener(presenter.perfSession)
        }

        private fun startNavigation(activity: Activity, presenter: TripDetailPresenterV3, location: Location?, navigationTitle: String, navigationId: Long) {
            // Navigation uses the presenter's trackId and isLocal; location may be null when no
            // fix was available, and navigationId is passed through unchanged.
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
            // The location is read before the permission request, first the system's last known
            // fix and then LocationHelper's best location, so the navigation callback uses that
            // captured value even if a newer fix arrives while the dialog is open. startNavigation
            // passes the sport tag as navigationTitle. A denied permission only shows a toast.
            var targetLocation = LocationHelper.getSystemLastKnownLocation()
            if (targetLocation == null) {
                targetLocation = LocationHelper.getBestLocation()
            }
            val backGroundPrivacy = activity.getString(R.string.str_privacy2)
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
            // Called on an io thread from startNavigation; true means the remote points are stored
            // in Realm, so navigation can read them from there.
            return presenter.ensureTrackInRealm()
        }

        // Flushes the buffered points as one GeoJSON LineString feature and starts a new buffer.
        private fun appendGeoJsonFeatures(pointsRef: Ref.ObjectRef<List<DoubleArray>>, features: MutableList<LinkedHashMap<String, Any?>>, segmentTypeRef: Ref.DoubleRef) {
            if (pointsRef.element.isEmpty()) return
            // Each buffered point is laid out as [time, lat, lon, elevation, speed, distance,
            // flag]. GeoJSON wants [lon, lat], so indexes 2 and 1 are swapped, and any missing
            // index reads as 0.0. The point [1000, 30.5, 120.1, 12.0, 4.0, 0.25, 2.0] gives
            // coordinates [120.1, 30.5], timestamp 1000, speed 4.0, elevation 12.0 and distance
            // 0.25, and the whole group gets line_type from segmentTypeRef.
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
            features.add(linkedMapOf<String, Any?>("type" to "Feature", "geometry" to geometry, "properties" to properties))
            // A new ArrayList replaces the flushed one, so the caller's cast to MutableList and
            // its later adds start a new group without changing the feature just built.
            pointsRef.element = arrayListOf()
        }

        // Adds the track as a reference track, or removes it and its cached remote data.
        private fun syncTrackToRealm(
            isReference: Boolean,
            presenter: TripDetailPresenterV3,
            context: Context,
            wayPoints: ResponseWayPoints?,
            trackDetail: ResponseTrackDetail?,
            footprints: List<ResponseFootprintDetail>?,
            trackingAddedTimeRepository: TrackingAddedTimeRepository
        ): Boolean {
            // Runs on an io thread with a private Realm instance that is closed before each return
            // below. Every write shares one transaction, so a failed point save leaves no
            // reference row behind.
            val realm = SixfootRealm.getInstance().realm
            realm.beginTransaction()
            var success = true
            if (isReference) {
                val referenceTrackTable = RMReferenceTrackTable()
                referenceTrackTable.setIsShow(true)
                Trace.debug("TripDetailPresenter", "【加入循迹】：${presenter.trackId}")
                // A local track needs only a reference row keyed by trackId, because its points
                // already live in RMGpsPointTable.
                if (presenter.isLocal) {
                    presenter.assignTrackColors(realm, presenter.trackId)
                    referenceTrackTable.trackId = presenter.trackId
                    realm.copyToRealm(referenceTrackTable)
                    presenter.saveLastReferenceTrackId(context)
                } else {
                    // For a remote track the cached RMRemotePointTable rows decide the path. If
                    // some exist, the way points are stored again through
                    // RemoteTrackShapeRepository. If none exist, the detail, points and footprints
                    // are written first with saveTrackPoints.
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
                        // A missing trackDetail or a failed save cancels the transaction, closes
                        // the Realm and returns false before the added-time repository is touched,
                        // so the tracking timestamp changes only when a reference row was actually
                        // committed.
                        success = trackDetail != null && presenter.saveTrackPoints(realm, wayPoints, trackDetail, footprints.orEmpty())
                        if (!success) {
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
                // Removing a local reference deletes only its reference row. A remote one also
                // drops the cached points, the remote track row and the footprints that
                // saveTrackPoints stored under the same id.
                if (presenter.isLocal) {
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
            if (success) {
                // The added-time stamp is keyed by (isLocal, trackId) and is written only after
                // the commit; a removal clears the same key.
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
            TrackDetailPerfTrace.logEvent(presenter.perfSession, "remote_trip_cache", "end")
        }

        private fun applyPlaceNames(trackId: Long, names: ResolvedEndpointPlaceNames, ref: Ref.BooleanRef, realm: Realm) {
            // Runs inside the transaction opened by resolvePlaceNames. A label is written only
            // when RoutePlanningAddressResolver says the stored one still needs resolving and the
            // new name is not blank. ref becomes true when either label changes, and
            // resolvePlaceNames returns that value so onEndpointPlaceNamesResolved knows whether
            // to refresh.
            val trackTable = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
            if (trackTable != null) {
                if (RoutePlanningAddressResolver.shouldResolveLabel(trackTable.startPlaceName)) {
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
            TrackDetailPerfTrace.logEvent(presenter.perfSession, "remote_trip_cache", "error", fields = mapOf("errorType" to e.javaClass.simpleName))
            Trace.exception("TripDetailPresenter", "[cacheCloudTripAsync] failed", e)
        }

        private fun onSpeedRepairResponse(trackId: Long, presenter: TripDetailPresenterV3, update: TripSpeedStatsUpdate, base: ResponseBase<*>) {
            // repairSpeedStats subscribes without observeOn, so this runs off the main thread;
            // only a ret of true stores and shows the repaired speeds.
            Trace.debug("TripSpeedRepair", "response tripId=$trackId ret=${base.ret} msg=${base.msg}")
            if (base.ret) {
                presenter.updateTripSpeedStats(trackId, update)
            }
        }

        // Writes the upload's result into the local track row (io thread, own Realm).
        private fun applyUploadResult(trackId: Long, webTrackId: Long, response: ResponseTrackUpload) {
            // executeTransaction cancels the transaction and rethrows when updateTrackAfterUpload
            // fails its check, so a missing local track reaches UploadPersistObserver as an error
            // rather than as a partial write.
            SixfootRealm.getInstance().realm.use { realm ->
                realm.executeTransaction { updateTrackAfterUpload(trackId, webTrackId, response, it) }
            }
        }

        // Resets the local track's sync state before the upload is retried with forceCreate: the
        // remote id is dropped and the track and its footprints count as not uploaded.
        private fun reloadTripPoints(presenter: TripDetailPresenterV3, trackId: Long) {
            SixfootRealm.getInstance().realm.use { realm ->
                realm.executeTransaction {
                    // When the track is gone the transaction stays empty, the Single still
                    // succeeds and ResetSyncStateObserver runs anyway.
                    val track = it.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                        ?: return@executeTransaction
                    // webTrackId 0 and syncStatus 1 send the next upload down the create path, and
                    // markFootprintsPending returns every footprint to status 1 so they are
                    // uploaded again under the new remote id.
                    track.webTrackId = 0L
                    track.syncStatus = 1
                    presenter.markFootprintsPending(trackId, it)
                }
            }
        }

        private fun updateTrackAfterUpload(trackId: Long, webTrackId: Long, response: ResponseTrackUpload, realm: Realm) {
            // check throws IllegalStateException when the row is missing, which makes the
            // surrounding executeTransaction roll back.
            val trackTable = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
            check(trackTable != null) { "local track missing, trackId=$trackId" }
            // For a continued recording the cached remote points of the old webTrackId are deleted
            // and only the flag is cleared; webTrackId itself is not replaced. Otherwise a
            // positive response id becomes the new webTrackId, and 0 or a negative id keeps the
            // old one.
            if (trackTable.isContinueRecord) {
                realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm()
                trackTable.isContinueRecord = false
            } else if (response.id > 0) {
                trackTable.webTrackId = response.id
            }
            // Both place names are copied whenever the start name is present, even if the end name
            // is empty.
            if (!TextUtils.isEmpty(response.start_place_name)) {
                trackTable.startPlaceName = response.start_place_name
                trackTable.endPlaceName = response.end_place_name
            }
            // A returned sketch URL becomes the cover image, and the stored thumbnail bytes are
            // cleared with it.
            if (!TextUtils.isEmpty(response.sketch_url)) {
                trackTable.coverImage = response.sketch_url
                trackTable.thumbnailMap = null
            }
            // Status 3 is written whichever branch ran above.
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

    /**
     * 本地asTripTable的id
     */
    var trackId: Long = 0
    /**
     * Has a private setter, but setResumed also overwrites it. It selects between trackId-keyed
     * local tables (RMTrackTable, RMGpsPointTable) and webTrackId-keyed remote tables in most
     * methods of the presenter.
     */
    var isLocal: Boolean = false
        private set
    /**
     * The id a remote trip would get if saved locally: loadTripInfo sets it to the highest
     * RMTrackTable trackId plus one when no local row is bound, and saveTripInfoToDb creates the
     * row with it. downloadImageToLocal also uses it to name the footprint folder.
     */
    var localTrackId: Long = 0
    /**
     * 是否是连续记录
     */
    var continuingRecord = false
    /**
     * Serves as the in-progress flag of asyncSaveTrip: set before the save starts and cleared in
     * onSaveResult and onSaveFailed.
     */
    var footprintsSynced = false
    /**
     * Blocks a second asyncDownloadFootprintImage run; both of its callbacks clear it.
     */
    var footprintDownloading = false
    /**
     * Set by uploadTrack once the attempt is accepted; markUploadFailed and markUploadComplete
     * clear it.
     */
    var uploading = false
    /**
     * Cleared by attachSketchUrl before it polls and set by fetchSketchUrlFallback on an
     * authentication failure, which ends the polling early.
     */
    var enriching = false
    /**
     * The last mapping loaded from TrackSyncRuntime; loadTrackMappingWithFile reuses it when its
     * detail id matches the requested trip.
     */
    var trackMapping: TrackV5DetailMapping? = null
    var enrichmentApplied = false
    /** 等待轨迹后处理完成的临时 trackId */
    var pendingTrackId: Long? = null
    /**
     * Subscription of the running local postprocess; disposeSubscriptions disposes it and clears
     * pendingTrackId with it.
     */
    var postprocessDisposable: Disposable? = null
    /**
     * Subscription of the initial local enrichment; both of its callbacks set it back to null.
     */
    var disposable: Disposable? = null
    /**
     * Non-null and not yet disposed while a KMX or KMZ export runs; both of those exports return
     * early in that state.
     */
    private var exportDisposable: Disposable? = null
    /** 当前正在加载 PBF 的 trackId */
    val pendingTrackIds: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())

    init {
        // trackId is the local id for a local trip and the web id for a remote one. Both values
        // are read once here, so a view model swapped in later by attachView does not change them.
        this.trackId = viewModel.getTrackId() ?: 0L
        this.isLocal = viewModel.isLocalTrack()
        Trace.log(TAG, "init: trackId=$trackId,isLocal=$isLocal")
    }

    /**
     * 删除本地轨迹及其轨迹点、参考轨迹数据
     */
    private fun deleteLocalTrackData(realm: Realm?, trackId: Long) {
        // Opens no transaction; callers must already hold one on this Realm. Footprint files are
        // removed before their rows, because the paths are stored only in those rows.
        if (realm == null) return
        deleteLocalFootprints(realm, trackId)
        realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
        realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
        realm.where(RMReferenceTrackTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
    }

    /**
     * 补全起终点地名，地名有变化时返回 true
     */
    private fun resolveEndpointPlaceNames(context: Context?, trackId: Long): Boolean {
        // Called on an io thread. The Realm opened here is closed by use before any geocoding, so
        // only plain values (two flags and two GeoPoints) leave the block. A null from the block
        // (no track, nothing to resolve, or no points) makes the method return false.
        val endpoints = SixfootRealm.getInstance().realm.use { realm ->
            val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                ?: return@use null
            val resolveStart = RoutePlanningAddressResolver.shouldResolveLabel(table.startPlaceName)
            val resolveEnd = RoutePlanningAddressResolver.shouldResolveLabel(table.endPlaceName)
            if (!resolveStart && !resolveEnd) return@use null
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
                .sort("time", Sort.ASCENDING).findAll()
            val first = points.firstOrNull() ?: return@use null
            val last = points.lastOrNull() ?: return@use null
            // GeoPoint takes microdegrees: a latitude of 30.123456 becomes 30123456, and toInt
            // drops any further digits.
            Triple(
                resolveStart to resolveEnd,
                GeoPoint((first.latitude * 1E6).toInt(), (first.longitude * 1E6).toInt()),
                GeoPoint((last.latitude * 1E6).toInt(), (last.longitude * 1E6).toInt())
            )
        } ?: return false
        // Each end is geocoded only when its stored label needs it; a name left null is skipped by
        // resolvePlaceNames, which returns true only when it wrote a change.
        val startName = if (endpoints.first.first) resolvePlaceName(endpoints.second, context!!) else null
        val endName = if (endpoints.first.second) resolvePlaceName(endpoints.third, context!!) else null
        return resolvePlaceNames(trackId, ResolvedEndpointPlaceNames(startName, endName))
    }

    /**
     * 以 CSV 文件上传轨迹
     */
    private fun uploadCsv(
        title: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String
    ): ResponseTrackUpload? {
        // Exports the track as CSV into the temp folder and posts it with summary fields to the
        // create endpoint. execute() blocks, so this has to run off the main thread, where Android
        // forbids network calls.
        val csvFile = File(FilePathUtils.getTempDirPath() + trackId + ".csv")
        ExportSixFootCSVUtils.exportTrack(csvFile, trackId)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val unit = TimeUnit.MINUTES
        // A dedicated client: 10 s to connect, 2 minutes to read or write, and the shared cache
        // interceptor.
        val builder = OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(2L, unit)
            .writeTimeout(2L, unit)
        val client = NBSOkHttp3Instrumentation.builderInit(builder)
        // A private Realm instance, closed before each early return and by finally on the request
        // path.
        val realm = SixfootRealm.getInstance().realm
        val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
        if (table == null) {
            realm.close()
            return null
        }
        val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING).findAll()
        // The bounding box comes from four separate min/max queries; with no points each falls
        // back to 0.0, but an empty track returns null a few lines below anyway.
        val latMin = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .min("latitude")?.toDouble() ?: 0.0
        val lonMin = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .min("longitude")?.toDouble() ?: 0.0
        val latMax = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .max("latitude")?.toDouble() ?: 0.0
        val lonMax = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .max("longitude")?.toDouble() ?: 0.0
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        val first = points.first()
        val last = points.last()
        if (first == null || last == null) {
            realm.close()
            return null
        }
        val pointCount = points.size
        // Segment summaries at 1, 5 and 10 km go into track_data as one JSON object, and weather
        // is added to the same object when the track has a weather row.
        val segments1km = TrackSegmentManager.buildSegments(points, 1, trackId)
        val segments5km = TrackSegmentManager.buildSegments(points, 5, trackId)
        val segments10km = TrackSegmentManager.buildSegments(points, 10, trackId)
        val weatherTable = table.weatherTable
        val trackData = GsonSingleton.getGson().toJsonTree(
            mapOf(
                "segment_1km" to segments1km,
                "segment_5km" to segments5km,
                "segment_10km" to segments10km
            )
        )
        if (weatherTable != null) {
            trackData.asJsonObject.add(
                "weather",
                GsonSingleton.getGson().toJsonTree(
                    Weather(
                        weatherTable.province, weatherTable.city, weatherTable.adcode,
                        weatherTable.weather, weatherTable.temperature, weatherTable.winddirection,
                        weatherTable.windpower, weatherTable.humidity, weatherTable.reporttime
                    )
                )
            )
        }
        // Unit conversions: speedMax is stored in m/s and sent multiplied by 3.6 as km/h (2.5
        // becomes 9.0). moveDuration and startTime are milliseconds and are sent as seconds
        // (125000 becomes 125). Uphill and downhill are floored to integers, and elevations are
        // truncated.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("is_public", table.is_public.toString())
            .addFormDataPart("title", title)
            .addFormDataPart("activity", activity)
            .addFormDataPart("difficulty", difficulty)
            .addFormDataPart("story", story)
            .addFormDataPart("device", "android_client")
            .addFormDataPart("timezone", timeZoneId)
            .addFormDataPart("length", TrackDataFormater.formatDistanceKm(table.distance))
            .addFormDataPart("duration", table.duration.toString())
            .addFormDataPart("accum_uphill", floor(table.accumulateUphill.toDouble()).toInt().toString())
            .addFormDataPart("accum_downhill", floor(table.accumulateDownhill.toDouble()).toInt().toString())
            .addFormDataPart("speed_max", (table.speedMax * 3.6).toString())
            .addFormDataPart("elevation_min", table.elevationMin.toInt().toString())
            .addFormDataPart("elevation_max", table.elevationMax.toInt().toString())
            .addFormDataPart("point_count", pointCount.toString())
            .addFormDataPart("avgc", TrackDataFormater.formatSpeed(table.speedAvg))
            .addFormDataPart("pace", table.speedPace.toString())
            .addFormDataPart("lat_min", latMin.toString())
            .addFormDataPart("lon_min", lonMin.toString())
            .addFormDataPart("lat_max", latMax.toString())
            .addFormDataPart("lon_max", lonMax.toString())
            .addFormDataPart("move_duration", (table.moveDuration / 1000L).toString())
            .addFormDataPart("start_place_lat", first.latitude.toString())
            .addFormDataPart("start_place_lon", first.longitude.toString())
            .addFormDataPart("end_place_lat", last.latitude.toString())
            .addFormDataPart("end_place_lon", last.longitude.toString())
            .addFormDataPart("occurtime", (table.startTime / 1000L).toString())
            .addFormDataPart("track_data", trackData.toString())
            .addFormDataPart("trackfile", "track.csv", csvFile.asRequestBody("multipart/form-data".toMediaType()))
            .build()
        val request = Request.Builder().url(SixfootRetrofit.domain + "api/v3/trip/create/").post(body).build()
        try {
            LogX.d("BindRecordServiceActivity", "\u3010\u7528\u6237\u4e0a\u4f20\u8f68\u8ff9\u4fe1\u606f\u3011\uff1a$pointCount")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The cover is resolved before the request so finally can remove a temporary copy; a cover
        // the user picked is never deleted, because buildCoverFile marks it not for deletion.
        val coverFile = buildCoverFile(coverPath)
        val upload = try {
            val responseText = client.newCall(request).execute().body?.string()
            val parsed = parseUploadResponse(responseText)
            // After a successful create the cover is uploaded under the new id.
            // uploadTrackAndCover then fetches the sketch URL and, when there is none and no cover
            // was given, uploads the stored thumbnail as the cover.
            if (parsed != null && parsed.ret && !TextUtils.isEmpty(coverFile.filePath) &&
                File(coverFile.filePath ?: "").exists()
            ) {
                updateTripCover(parsed.id, coverFile.filePath, client)
            }
            uploadTrackAndCover(parsed, parsed?.id ?: 0L, client, table, coverFile)
            // deleteOnExit removes the CSV only when the process ends, so the file stays in the
            // temp folder for the rest of the session.
            csvFile.deleteOnExit()
            LogUtils.d(responseText)
            parsed
        } catch (e: Throwable) {
            // Any failure, including the cover and sketch steps, makes the method return null;
            // finally still removes a temporary cover and closes the Realm.
            e.printStackTrace()
            return null
        } finally {
            deleteCoverFile(coverFile)
            realm.close()
        }
        return upload
    }

    private fun showLoadingView(view: ITripDetailView) {
        Trace.log(TAG, "deleteLocalTrip showLoadingView on UI thread")
        view.showLoading()
    }

    /**
     * 下载 PBF 并解码显示轨迹，失败时回退到 JSON
     */
    private fun loadTrackFromPbf(trackId: Long): Boolean {
        // Fetches and decodes on the calling thread and posts only the UI update to the main
        // looper; true means some source produced points for the view.
        try {
            val payload = fetchTrackPbf(trackId)
            val bytes = payload?.bytes
            val text = payload?.text
            if (bytes != null && bytes.isNotEmpty()) {
                val result = GeobufDecoder().decode(bytes)
                if (result.featureList.isNotEmpty()) {
                    // A decoded result whose features are all 'normal' and carry no timestamps,
                    // speeds, distances or elevations is treated as suspicious, so points rebuilt
                    // from the local Realm rows are used instead.
                    if (isNormalSegment(result)) {
                        return dispatchGeobufPoints(trackId, "pbf_suspicious")
                    }
                    // Points and the segmented GeoJSON are written first, each call on its own
                    // short-lived Realm, and only then is the result posted to the main thread.
                    saveGeobufToLocal(result, trackId)
                    saveSegmentedTrackGeoJson(result, trackId)
                    val points = toWayPoints(result)
                    Handler(Looper.getMainLooper()).post { applyTrackResult(result, points) }
                    return true
                }
            }
            // When the content type is JSON or text, the body is also parsed as GeoJSON, which is
            // tried once the geobuf path has yielded no features.
            if (!text.isNullOrBlank()) {
                val result = parseGeoJson(text)
                if (result != null && result.featureList.isNotEmpty()) {
                    saveGeobufToLocal(result, trackId)
                    saveSegmentedTrackGeoJson(result, trackId)
                    val points = toWayPoints(result)
                    Handler(Looper.getMainLooper()).post { applyTrackResult(result, points) }
                    return true
                }
            }
        } catch (e: Exception) {
            Trace.error(TAG, "PBF download/decode failed, fallback to JSON", e)
        }
        // Every empty path ends here. dispatchGeobufPoints returns false when the local points
        // have only normal segments, so false tells the caller that nothing was shown.
        return dispatchGeobufPoints(trackId, "pbf_empty")
    }

    /**
     * 起终点地名补全结束后刷新本地轨迹和详情
     */
    private fun onEndpointPlaceNamesResolved(traceTrackId: Long, trackId: Long, changed: Boolean) {
        // traceTrackId carries the start time passed by enrichEndpointPlaceNames and is used as
        // the event's start timestamp.
        TrackDetailPerfTrace.logEvent(
            perfSession, "endpoint_place_enrichment", "end", traceTrackId,
            mapOf("changed" to changed)
        )
        // When nothing changed or the view is gone, the trace event above is the only effect.
        if (!changed || view == null) return
        val currentRealm = realm?.takeIf { !it.isClosed } ?: return
        // refresh() makes the names that resolvePlaceNames committed on its own Realm visible to
        // this instance.
        currentRealm.refresh()
        val table = currentRealm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() ?: return
        if (isLocal) {
            viewModel.updateLocalTrack(table)
        }
        val detail = viewModel.getTrackDetail().value
        // The detail is patched only when it belongs to the same trip, meaning its id or trip_id
        // equals the row's webTrackId, and only its blank names are filled, so names from the
        // server are kept.
        if (detail != null && (detail.id == table.webTrackId || detail.trip_id == table.webTrackId)) {
            if (detail.start_place_name.isNullOrBlank()) {
                detail.start_place_name = table.startPlaceName
            }
            if (detail.end_place_name.isNullOrBlank()) {
                detail.end_place_name = table.endPlaceName
            }
            viewModel.setTrackDetail(detail)
        }
    }

    /**
     * 以 geobuf 文件上传轨迹
     */
    private fun uploadGeobuf(
        title: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String
    ): ResponseTrackUpload? {
        // Works like uploadCsv but sends a geobuf file: the points are split into segments,
        // encoded with the track's stats, written to a temp .pbf and posted to the create_geobuf
        // endpoint.
        val realm = SixfootRealm.getInstance().realm
        val table = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
        if (table == null) {
            realm.close()
            return null
        }
        val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING).findAll()
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        val segments = TrackSegmentSplitter.splitSegments(points)
        val bytes = GeobufEncoder().encode(segments, table)
        val pbfFile = File(FilePathUtils.getTempDirPath() + trackId + ".pbf")
        pbfFile.writeBytes(bytes)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val client = buildHttpClient()
        Trace.log(
            TAG,
            "[uploadGeobuf] create difficulty=$difficulty localSportDifficult=${table.sportDifficult} activity=$activity"
        )
        val body = buildGeobufMetadataForm(table, title, story, difficulty, activity, timeZoneId)
            .addFormDataPart("trackfile", "trackfile.pbf", pbfFile.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder().url(SixfootRetrofit.domain + "api/v3/trip/create_geobuf/").post(body).build()
        val coverFile = buildCoverFile(coverPath)
        return try {
            val response = client.newCall(request).execute()
            val responseText = response.body?.string()
            val upload = parseUploadResponse(responseText)
            Trace.log(
                TAG,
                "[uploadGeobuf] create_geobuf code=${response.code} ret=${upload?.ret} id=${upload?.id} " +
                    "difficulty=$difficulty body=$responseText"
            )
            if (upload != null && upload.ret) {
                val tripId = upload.id
                // After a create that returned a positive id, trip info is sent again through
                // updateTripInfo; its result is only logged and does not change what this method
                // returns.
                if (tripId > 0L) {
                    Trace.log(
                        TAG,
                        "[uploadGeobuf] post-create updateTripInfo result=" +
                            updateTripInfo(tripId, title, story, difficulty, activity, table.is_public, client) +
                            " difficulty=" + difficulty
                    )
                }
            }
            if (upload != null && upload.ret && !TextUtils.isEmpty(coverFile.filePath) &&
                File(coverFile.filePath ?: "").exists()
            ) {
                updateTripCover(upload.id, coverFile.filePath, client)
            }
            uploadTrackAndCover(upload, upload?.id ?: 0L, client, table, coverFile)
            // The temp .pbf is deleted on success and on failure alike; finally closes the Realm
            // and removes a temporary cover.
            pbfFile.delete()
            upload
        } catch (e: Throwable) {
            e.printStackTrace()
            pbfFile.delete()
            null
        } finally {
            deleteCoverFile(coverFile)
            realm.close()
        }
    }
    private var isDestroyed = false
    private var isFootprintsLoaded = false
    private var isFootprintsSynced = false
    private var lastWebTrackId: Long? = null
    private var loadDisposable: Disposable? = null
    private var mappingDisposable: Disposable? = null
    private val processedIds: MutableSet<Long> = mutableSetOf()
    /**
     * Selects between two flows in many callbacks: true writes server points and footprints into
     * Realm and reads them back from there, false keeps them only in the view model.
     */
    private var isActive = false

    // ---------- 删除操作 ----------

    private fun deleteLocalTripFromRealm() {
        try {
            // Runs on the plain thread started by deleteLocalTrip, with its own Realm instance;
            // the track row, points, reference rows and footprints, with their files, are removed
            // in one transaction.
            val localRealm = SixfootRealm.getInstance().realm
            Trace.info("TripDetailPresenter", "deleteLocalTrip got realm, begin transaction")
            localRealm.beginTransaction()

            deleteLocalTrackData(localRealm, trackId)

            Trace.info("TripDetailPresenter", "deleteLocalTrip commit transaction")
            localRealm.commitTransaction()
            Trace.info("TripDetailPresenter", "deleteLocalTrip close realm")
            localRealm.close()

            // Removing the diagnostic export is best effort: a failure is logged and the delete
            // still counts as successful.
            runCatching {
                val app = SixfootApp.Instance()
                RecordingTripEvidenceExporter.deleteForTrack(app, trackId)
            }.onFailure { error ->
                Trace.error("TripDetailPresenter", "diagnostic cleanup failed", error)
            }

            Trace.info("TripDetailPresenter", "deleteLocalTrip delete finished, notify view")
            // An Activity view is told on its UI thread after a 300 ms delay; any other view is
            // called directly on this background thread.
            view?.let { v ->
                if (v is Activity) {
                    v.runOnUiThread {
                        Trace.info("TripDetailPresenter", "deleteLocalTrip deleteTripSuccess on UI thread")
                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                            v.deleteTripSuccess()
                        }, 300)
                    }
                } else {
                    Trace.info("TripDetailPresenter", "deleteLocalTrip deleteTripSuccess not Activity")
                    v.deleteTripSuccess()
                }
            }
        } catch (e: Exception) {
            Trace.error("TripDetailPresenter", "deleteLocalTrip error: ${e.message}", e)
            // On failure only an Activity view gets its loading indicator hidden.
            view?.let { v ->
                if (v is Activity) {
                    v.runOnUiThread {
                        v.hideLoading()
                    }
                }
            }
        }
    }

    override fun deleteLocalTrip() {
        Trace.log("TripDetailPresenter", "deleteLocalTrip start, isLocal=$isLocal, trackId=$trackId")
        // For an Activity view the loading view is shown through runOnUiThread; any other view is
        // called on the current thread.
        view?.let { v ->
            if (v is Activity) {
                v.runOnUiThread { v.showLoadingView() }
            } else {
                Trace.log("TripDetailPresenter", "deleteLocalTrip showLoadingView not Activity")
                v.showLoadingView()
            }
        }
        // A local trip is deleted on a new thread. A remote trip has only cached rows, which are
        // deleted synchronously on the presenter's Realm before the view is told.
        if (isLocal) {
            Trace.log("TripDetailPresenter", "deleteLocalTrip start delete in Thread, trackId=$trackId")
            Thread {
                deleteLocalTripFromRealm()
            }.start()
        } else {
            Trace.log("TripDetailPresenter", "deleteLocalTrip not local, delete directly")
            // With a null realm every step is skipped through the null-aware calls, and the view
            // is still notified.
            beginTransactionIfNeeded(realm)
            realm?.where(RMRemotePointTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.where(RMRemoteTrackTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.where(RMReferenceTrackTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.commitTransaction()
            view?.hideLoadingView()
            view?.onTripDeleted()
        }
    }

    /**
     * 在后台删除已同步的轨迹，结果回主线程通知界面。
     */
    private fun loadTrackActionResult(trackId: Long) {
        view?.showLoading()

        Single.fromCallable { TrackSyncActionHelper.deleteSyncedTrack(trackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.success) {
                        view?.deleteTripSuccess()
                    } else {
                        view?.deleteTripFailed()
                    }
                    view?.hideLoading()
                },
                {
                    // An exception in the helper is reported the same way as an unsuccessful
                    // result.
                    view?.deleteTripFailed()
                    view?.hideLoading()
                }
            )
    }

    // ---------- 加载操作 ----------

    private fun applyTrackResult(result: GeobufResult, points: ResponseWayPoints?) {
        // Runs on the main thread, posted by loadTrackFromPbf or dispatchGeobufPoints; way points
        // are replaced only when some exist.
        viewModel.updateGeobufResult(result)
        if (points != null) {
            viewModel.updateWayPoints(points)
        }
        view?.onTrackLoaded()
    }

    private fun onEndpointPlaceResolveFailed(startTime: Long, localTrackId: Long, error: Throwable) {
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "endpoint_place_enrichment",
            "error",
            startTime,
            mapOf("errorType" to error.javaClass.simpleName),
        )
        // Only traces and logs; the stored place names stay as they were.
        Trace.warn("TripDetailPresenter", "[endpoint-place] resolve failed localTrackId=$localTrackId", error)
    }

    /** 本地没有轨迹时从服务器加载 */
    private fun onLocalTrackChecked(webTrackId: Long, applyWayPoints: Boolean, hasLocal: Boolean) {
        if (!hasLocal) {
            loadTrackJson(webTrackId, applyWayPoints)
        }
    }

    /** 把服务器返回的脚印写入本地 */
    private fun saveFootprintsResponse(
        keepExisting: Boolean,
        responseTrackFootprint: ResponseBase<List<ResponseFootprintDetail>>
    ): ResponseBase<List<ResponseFootprintDetail>> {
        LogUtils.d("convert pointsJson to realm")
        // Runs in the map step after observeOn, so on the main thread, with a separate Realm
        // instance. keepExisting is the isSync flag: a normal load passes preserveFailure = true,
        // so footprints waiting to send an edit or delete keep their local state, while a sync
        // overwrites them.
        if (responseTrackFootprint.ret && isActive) {
            val realm = SixfootRealm.getInstance().realm
            updateLocalFootprints(responseTrackFootprint.data, realm, !keepExisting)
            realm.close()
        }
        return responseTrackFootprint
    }

    private fun loadTrackMapping(trackId: Long): TrackV5DetailMapping {
        return TrackSyncRuntime.getTrackMapping(trackId)
    }

    /*
     * 读取轨迹映射和解码后的轨迹文件，非本人轨迹时按上传限制裁剪。
     */
    private fun loadTrackMappingWithFile(trackId: Long, saveLocal: Boolean): Pair<TrackV5DetailMapping, DecodedTrackFile> {
        // The cached mapping is reused only for the same trip id; otherwise a new one is fetched,
        // which blocks this io thread.
        val mapping = trackMapping?.takeIf { it.responseDetail.id == trackId }
            ?: TrackSyncRuntime.getTrackMapping(trackId)
        val trackFile = TrackSyncRuntime.getDecodedTrack(trackId)
        if (isActive && saveLocal) {
            TrackSyncRuntime.saveDecodedTrack(trackId, mapping, trackFile)
        }
        // When isActive is false the decoded file is trimmed with applyUploadLimits from the
        // mapping's upload stats; the active path returns it untrimmed and, with saveLocal, stores
        // it first.
        return mapping to if (!isActive) trackFile.applyUploadLimits(mapping.uploadStats) else trackFile
    }

    private fun beginTransactionIfNeeded(realm: Realm?) {
        // Helpers such as saveFootprints and savePointsInternal call this so they work inside a
        // transaction the caller already opened, or start one; either way the caller is expected
        // to commit.
        if (realm != null && !realm.isInTransaction) {
            realm.beginTransaction()
        }
    }

    /*
     * 从服务器获取轨迹点，本人轨迹时保存到本地，结果回主线程更新界面。
     */
    private fun loadTrackJson(webTrackId: Long, applyWayPoints: Boolean) {
        // The fetch runs on io; the map step comes after observeOn, so the Realm save in it
        // happens on the main thread.
        Observable.fromCallable { fetchTrackJson(webTrackId, applyWayPoints) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonResult ->
                if (jsonResult.statusCode == 404 || jsonResult.statusCode == 410) {
                    clearStaleCloudTrack(webTrackId, null)
                }
                val points = jsonResult.points
                if (!CollectionUtils.isEmpty(points?.data) && view != null && isActive) {
                    val realm = SixfootRealm.getInstance().realm
                    // savePointsToLocal opens the transaction when needed but never commits, so
                    // the commit is done here; the points are stored under webTrackId.
                    savePointsToLocal(points, realm, webTrackId)
                    realm.commitTransaction()
                    realm.close()
                }
                points
            }
            .subscribe(object : SixfootObservable<ResponseWayPoints?>() {
                override fun onSuccess(points: ResponseWayPoints?) {
                    var table: RMRemoteTrackTable? = null
                    // The geobuf result is cleared, so the view draws from the way points.
                    viewModel.updateGeobufResult(null)
                    if (view != null) {
                        if (isActive) {
                            if (applyWayPoints && points != null) {
                                viewModel.updateWayPoints(points)
                            }
                            view?.onTrackLoaded()
                        } else if (points != null) {
                            viewModel.updateWayPoints(points)
                        }
                        table = realm?.where(RMRemoteTrackTable::class.java)
                            ?.equalTo("webTrackId", webTrackId)
                            ?.findFirst()
                        // A thumbnail is requested when there is no cached remote row or the row
                        // has no thumbnail yet.
                        if (table == null || table.thumbnailMap == null) {
                            view?.generateThumbnail()
                        }
                    }
                }

                override fun onError() {
                    if (view != null) {
                        view?.onLoadTrackFailed()
                    }
                }

                override fun onFinish() {}
            })
    }

    private fun doCollect(trackId: Long) {
        Trace.info("TripDetailPresenter", "[doCollect]")
        // The collected flag and count change before the request is sent; CollectObserver receives
        // the response.
        updateCollectStatus(true)
        val serviceHttpTrack = SixfootFactory.getService(IServiceTrack::class.java)
        serviceHttpTrack.collect(trackId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CollectObserver(trackId, this))
    }

    // ---------- 脚印 ----------

    /**
     * 有待同步的脚印时，先在后台同步，再回主线程处理结果。
     */
    @SuppressLint("CheckResult")
    private fun asyncLoadFootprints() {
        Trace.info("TripDetailPresenter", "asyncFootprints")
        // Counts footprints of the view model's local track whose syncStatus is not 4; with none,
        // nothing is synced and no loading message appears.
        val count = realm?.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", viewModel.localTrackId)
            ?.notEqualTo("syncStatus", 4.toByte())
            ?.count() ?: 0L
        if (count == 0L) return

        view?.showLoadingMessage("正在同步脚印，请稍等")

        // findFootprintImage blocks on io and returns an empty string on success or an error text;
        // onSyncFinished shows a default message for the empty case.
        val findImageTask = Single.fromCallable { findFootprintImage() }
        findImageTask.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageUrl ->
                onSyncFinished(this, imageUrl)
            })
    }

    /*
     * 按同步状态依次同步状态为 4 和 5 的脚印。
     */
    private fun findFootprintImage(): String {
        val realm = SixfootRealm.getInstance().realm
        // Status 4 marks footprints whose edit must be sent and 5 those whose deletion must be
        // sent; both counts are read on a private Realm that is closed at the end.
        val needAdd = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.localTrackId)
            .equalTo("syncStatus", 4.toByte())
            .count()

        val needDel = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.localTrackId)
            .equalTo("syncStatus", 5.toByte())
            .count()

        var imageUrl = ""

        if (needAdd > 0) {
            imageUrl = syncModifiedFootprints(realm)
        }

        // Deletions are sent only when the edits produced no error text, so the first error is the
        // one reported.
        if (TextUtils.isEmpty(imageUrl) && needDel > 0) {
            val error = syncDeletedFootprints(realm)
            imageUrl = if (!TextUtils.isEmpty(error)) error else ""
        }

        realm.close()

        return imageUrl
    }

    /**
     * 在单次事务中下载远程脚印图片，失败时回滚。
     */
    private fun downloadFootprintImages(trackId: Long): Boolean {
        val realm = SixfootRealm.getInstance().realm
        try {
            // All downloads run inside one transaction on a private Realm. A thrown exception
            // cancels it, so no localFilePath is written and false is returned; a single download
            // that only returns null leaves its row unchanged without failing the run.
            beginTransactionIfNeeded(realm)
            downloadRemoteFootprintsImage(trackId, realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            Trace.error("TripDetailPresenter", "[asyncDownloadFootprintImage] failed", e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            return false
        } finally {
            realm.close()
        }
        return true
    }

    /**
     * 脚印下载完成回调
     */
    private fun onFootprintDownloadDone(done: Boolean?) {
        // Runs on the main thread; false or null selects the second message. The busy flag is
        // cleared first so a new download can start.
        footprintDownloading = false
        view?.hideLoading()
        view?.showToast(
            if (done == true) "下载完成"
            else "部分文件下载失败，请稍后重试"
        )
    }

    /**
     * 脚印下载异常回调
     */
    private fun onFootprintDownloadError(t: Throwable) {
        Trace.error("TripDetailPresenter", "[asyncDownloadFootprintImage] unexpected error", t)
        footprintDownloading = false
        view?.hideLoading()
        view?.showToast("下载失败，请稍后重试")
    }

    /**
     * 下载脚印文件，本地已有文件或类型不支持时返回 null；图片使用脚印的服务地址。
     */
    private fun downloadFootprint(table: RMFootprintTable, mediaType: String?, videoUrl: String?): String? {
        Trace.info("TripDetailPresenter", "[downloadFootprint]")
        val serviceUrl = table.serviceUrl
        val localFilePath = table.localFilePath
        // A footprint whose local file already exists returns null, which callers read as nothing
        // to change.
        if (!TextUtils.isEmpty(localFilePath) && File(localFilePath ?: "").exists()) {
            return null
        }
        var url = videoUrl
        val suffix: String
        // A video uses the videoUrl argument with .mp4; a picture always downloads serviceUrl with
        // .jpg; any other media type returns null.
        if (mediaType == "video") {
            suffix = ".mp4"
        } else {
            if (mediaType != "pic") {
                return null
            }
            suffix = ".jpg"
            url = serviceUrl
        }
        return downloadImageToLocal(url, suffix)
    }

    /** 把本地轨迹的脚印重置为待上传状态 */
    private fun resetFootprintSyncStatus(trackId: Long, realm: Realm) {
        // The caller must hold a transaction. Status 1, webId 0 and an empty serviceUrl make each
        // footprint look as if it was never uploaded.
        val footprints = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
        if (!CollectionUtils.isEmpty(footprints)) {
            for (table in footprints) {
                table.syncStatus = 1
                table.webId = 0L
                table.serviceUrl = ""
            }
        }
    }

    /**
     * 下载文件到脚印目录，成功返回本地路径；失败时删除空文件并返回 null。
     */
    private fun downloadImageToLocal(url: String?, suffix: String?): String? {
        Trace.info("TripDetailPresenter", "[downloadImageToLocal]")
        if (url.isNullOrBlank() || suffix.isNullOrBlank()) {
            Trace.debug("TripDetailPresenter", "[downloadImageToLocal] invalid url or suffix, url=$url, suffix=$suffix")
            return null
        }
        // The file name is the current time in milliseconds plus the suffix, placed in the
        // footprint folder of localTrackId.
        val filePath = FilePathUtils.getFootprintFilePath(localTrackId, System.currentTimeMillis().toString() + suffix)
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        try {
            val connection = NBSInstrumentation.openConnection(URL(url).openConnection())
            // 15 s to connect and 30 s to read; both streams use 30 KB buffers and are closed in
            // finally.
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            input = BufferedInputStream(connection.getInputStream(), 30720)
            val file = File(filePath)
            file.parentFile?.mkdirs()
            // An existing file is deleted and a missing one is created; FileOutputStream then
            // creates or truncates it before the copy.
            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }
            output = BufferedOutputStream(FileOutputStream(file, false), 30720)
            StreamUtils.copy(input, output)
            output.flush()
            return filePath
        } catch (e: Exception) {
            Trace.error("TripDetailPresenter", "[downloadImageToLocal] failed, url=$url", e)
            // On failure only a zero-length file is removed; a partly written file stays on disk.
            File(filePath).takeIf { it.exists() && it.length() <= 0L }?.delete()
            return null
        } finally {
            StreamUtils.closeStream(input)
            StreamUtils.closeStream(output)
        }
    }

    private fun saveFootprints(id: Long, footprints: List<ResponseFootprintDetail?>?, realm: Realm, b: Boolean) {
        Trace.debug(TAG, "[saveRemoteFootprints]")
        // id is the local track id that new rows get, and b says whether media files are
        // downloaded. The transaction is opened if needed but left for the caller to commit.
        beginTransactionIfNeeded(realm)
        if (!CollectionUtils.isEmpty(footprints)) {
            // New primary keys count up from the current maximum id. fId grows for every non-null
            // footprint, even when an existing row is reused, so with a maximum of 10 and three
            // footprints of which only the second exists, the new rows get 11 and 13.
            var fId: Long =
                realm.where(RMFootprintTable::class.java)
                    .max("id")?.toLong() ?: 0
            footprints?.forEach { fp ->
                if (fp == null) return@forEach
                fId += 1
                // Existing rows are matched by webId across all tracks, so a server footprint
                // stored earlier is updated in place and keeps its trackId.
                var footprintTable =
                    realm.where(RMFootprintTable::class.java)
                        .equalTo("webId", fp.id)
                        .findFirst()
                if (footprintTable == null) {
                    footprintTable = realm.createObject(RMFootprintTable::class.java, fId)
                    footprintTable.trackId = id
                }
                footprintTable.run {
                    latitude = fp.latitude
                    longitude = fp.longitude
                    altitude = fp.elevation
                    description = fp.title + fp.content
                    distance = fp.length
                    webId = fp.id
                    address = fp.place_name
                    serviceUrl = fp.gallery_url
                    syncStatus = 3.toByte()
                    // occurtime is in seconds and stored in milliseconds.
                    time = fp.occurtime * 1000
                    kind = RecordHelper.getLocalFootprintType(fp.content_type)
                    markerCategory = fp.getResolvedMarkerCategory()
                    markerSubtype = fp.getResolvedMarkerSubtype()
                }
                var localUrl: String? = null
                if (b) {
                    localUrl =
                        downloadFootprint(footprintTable, fp.content_type, fp.extend_url)
                    // Downloaded files of kind 1 are passed to Tools.scanFile.
                    if (localUrl != null && footprintTable.kind.toInt() == 1) {
                        Tools.scanFile(localUrl)
                    }
                }
                // A null or empty result keeps any path the row already had.
                if (!TextUtils.isEmpty(localUrl)) {
                    footprintTable.localFilePath = localUrl
                }
            }
        }
    }

    private fun updateTrackSingle(
        trackId: Long, trackName: String?, trackAbstract: String?,
        activityTypeId: String?, startTime: String?, endTime: String?, isPrivate: Boolean
    ): Single<ResponseTrackUpload> {
        // Deferred: the upload runs when uploadTrack subscribes on io, and a null result surfaces
        // as the exception updateTrack throws.
        return Single.fromCallable {
            updateTrack(this, trackId, trackName, trackAbstract, activityTypeId, startTime, endTime, isPrivate)
        }
    }

    private fun saveTripInfoToDb(force: Boolean): Boolean {
        Trace.debug(TAG, "[saveTripInfoToDB]")
        val track = viewModel.trackDetail.value
        val footprints = viewModel.footprints.value
        val pointsWrapper = viewModel.wayPoints.value
        val geoJsonResult = viewModel.geobufResult.value

        // All three LiveData values must be loaded; way points additionally need at least one row
        // below.
        if (track == null || footprints == null || pointsWrapper == null) return false

        val points = pointsWrapper.data
        if (points.isNullOrEmpty()) {
            Trace.warn(TAG, "[saveTripInfoToDB] responseWayPoints.data is null or empty")
            return false
        }

        // Downloaded and locally recorded tracks store point times differently
        val timeConverter: (Long) -> Long = if (!isLocal) {
            SaveDownloadedPointsTimeConverter(this)
        } else {
            SavePointsTimeConverter(this)
        }

        // A private Realm instance with one transaction: any exception cancels it and returns
        // false, and finally closes the Realm.
        val workingRealm = SixfootRealm.getInstance().realm
        var hasPoints = false

        try {
            beginTransactionIfNeeded(workingRealm)
            var trackId = localTrackId

            // Only a local trip or the user's own trip gets an RMTrackTable row; for any other
            // trip only the points, and footprints on a forced save, are written.
            if (isLocal || isCreator(track)) {
                // An existing row bound to the web trip is reused, and its trackId then replaces
                // localTrackId for the points below.
                var trackTable = workingRealm.where(RMTrackTable::class.java)
                    .equalTo("webTrackId", viewModel.trackId)
                    .findFirst()

                // Start and end come from the first and last way point times. Without a first
                // point time the detail's occurtime is used, and a missing end time falls back to
                // the start.
                val downloadRawStartTime = points.firstOrNull()?.getOrNull(0)?.toLong()
                val downloadRawEndTime = points.lastOrNull()?.getOrNull(0)?.toLong()
                val start: Long
                val end: Long
                if (downloadRawStartTime != null) {
                    start = timeConverter.invoke(downloadRawStartTime).toLong()
                    end = downloadRawEndTime?.let { timeConverter.invoke(it).toLong() } ?: start
                } else {
                    start = timeConverter.invoke(track.occurtime).toLong()
                    end = downloadRawEndTime?.let { timeConverter.invoke(it).toLong() } ?: start
                }

                if (!isLocal) {
                    Trace.debug(
                        TAG,
                        "[TrackDownloadTime] trackId=${track.id}, rawStart=${downloadRawStartTime}, rawEnd=${downloadRawEndTime}, " +
                            "storedStartMs=$start, storedEndMs=$end, timeZone=${TimeZone.getDefault().id}, " +
                            "rawOffsetMs=${TimeZone.getDefault().rawOffset}"
                    )
                }

                if (trackTable == null) {
                    // A new row is created only when loadTripInfo prepared a positive
                    // localTrackId. Server speeds are km/h and stored as m/s, so a max speed of
                    // 7.2 becomes 2.0.
                    if (localTrackId > 0) {
                        trackTable = workingRealm.createObject(RMTrackTable::class.java, localTrackId).apply {
                            this.startTime = start
                            this.endTime = end
                            this.creatorId = UserInfoInstance.instance.userInfo.user_id
                            this.webTrackId = track.id
                            this.duration = track.duration
                            this.accumulateDownhill = track.accum_downhill.toFloat()
                            this.accumulateUphill = track.accum_uphill.toFloat()
                            this.elevationMax = track.elevation_max.toFloat()
                            this.elevationMin = track.elevation_min.toFloat()
                            this.speedMax = track.speed_max / 3.6f
                            this.moveDuration = computeDurationMs(track)
                            this.distance = track.distance
                            this.speedAvg = track.avgc / 3.6f
                            this.speedPace = track.pace.toLong()
                        }
                    }
                } else {
                    trackId = trackTable.trackId
                }
                updateLocalTripInfo(start, end, track, trackTable, track.is_public == 1)
                if (!isLocal) {
                    Trace.debug(
                        TAG,
                        "[TrackDownloadTime] realmTrackId=${trackTable?.trackId}, realmStartMs=${trackTable?.startTime}, realmEndMs=${trackTable?.endTime}"
                    )
                }
                // A sketch_url that is empty or not an http URL is stored as it is; an http one is
                // downloaded and the local path stored, which is null when the download fails.
                trackTable?.coverImage = if (TextUtils.isEmpty(track.sketch_url) || !track.sketch_url.startsWith("http")) {
                    track.sketch_url
                } else {
                    downloadImageToLocal(track.sketch_url, ".jpg")
                }
            }

            // Footprints are saved, and their media downloaded, only on a forced save.
            if (force) {
                saveFootprints(trackId, footprints, workingRealm, force)
            }

            if (!CollectionUtils.isEmpty(pointsWrapper.data)) {
                if (!isLocal) {
                    saveDownloadedPointsToLocal(pointsWrapper, workingRealm, trackId)
                } else {
                    savePointsToLocal(pointsWrapper, workingRealm, trackId)
                }
                // resolveGeoJson picks the decoded geobuf when it has special segments, otherwise
                // builds GeoJSON from the way points with the straight-line rule; the result goes
                // on the row of the final trackId.
                val geoJson = resolveGeoJson(geoJsonResult, pointsWrapper, track.activity)
                if (geoJson != null && !geoJson.isBlank()) {
                    val trackTable = workingRealm.where(RMTrackTable::class.java)
                        .equalTo("trackId", trackId)
                        .findFirst()
                    trackTable?.segmentedTrackGeoJson = geoJson
                }
                hasPoints = true
            }
            workingRealm.commitTransaction()
        } catch (e: Exception) {
            Trace.error(TAG, "[saveTripInfoToDB] failed", e)
            if (workingRealm.isInTransaction) {
                workingRealm.cancelTransaction()
            }
            return false
        } finally {
            workingRealm.close()
        }

        return hasPoints
    }

    private fun downloadRemoteFootprintsImage(trackId: Long, realm: Realm) {
        Trace.debug(TAG, "[downloadRemoteFootprintsImage]")
        // The caller holds the transaction; each row's stored kind is mapped back to a media type
        // string, and serviceUrl is passed in the video URL slot too.
        val it = realm.where(RMFootprintTable::class.java).equalTo(
            "trackId",
            trackId
        ).findAll().iterator()
        while (it.hasNext()) {
            val footprintTable = it.next() as RMFootprintTable
            val footprintPath =
                downloadFootprint(
                    footprintTable,
                    RecordHelper.getLocalFootprintType(footprintTable.kind),
                    footprintTable.serviceUrl
                )
            if (!TextUtils.isEmpty(footprintPath)) {
                footprintTable.localFilePath = footprintPath
            }
        }
    }

    private fun createUploadSingle(
        trackName: String?, trackDescription: String?, activityTypeId: String?,
        startTime: String?, endTime: String?
    ): Single<ResponseTrackUpload> {
        // Deferred like updateTrackSingle; a null upload becomes the exception createTrack throws.
        return Single.fromCallable {
            createTrack(this, trackName, trackDescription, activityTypeId, startTime, endTime)
        }
    }

    private fun downloadGeobuf(trackId: Long): ByteArray? {
        // Each call gets a TrackPbfNetworkEventListener so its connection phases are traced to the
        // current perf session; the read timeout is one minute.
        val eventFactory = EventListener.Factory { call ->
            createPbfEventListener(this, call)
        }
        val client = buildHttpClient(
            readTimeoutMinutes = 1,
            eventListenerFactory = eventFactory
        )
        val request = Request.Builder()
            .url(buildSmoothTripUrl(trackId))
            .get()
            .build()
        val requestStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        val response = try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "pbf_response_headers",
                "error",
                requestStartedAt,
                mapOf("errorType" to e.javaClass.simpleName)
            )
            throw e
        }
        // use closes the response on every path. A non-2xx status is traced as http_error and
        // returns null without reading the body.
        response.use {
            val declaredBytes = response.body?.contentLength()?.takeIf { it >= 0L }
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "pbf_response_headers",
                if (response.isSuccessful) "end" else "http_error",
                requestStartedAt,
                mapOf(
                    "cacheHit" to (response.cacheResponse != null),
                    "declaredBytes" to declaredBytes,
                    "httpCode" to response.code,
                    "protocol" to response.protocol.toString()
                )
            )
            if (!response.isSuccessful) {
                return null
            }
            val bodyStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
            try {
                val geobufBytes = response.body?.bytes()
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "pbf_body_read",
                    if (geobufBytes == null || geobufBytes.isEmpty()) "empty" else "end",
                    bodyStartedAt,
                    mapOf(
                        "bytes" to (geobufBytes?.size ?: 0),
                        "declaredBytes" to declaredBytes
                    )
                )
                // An empty body is returned as null, so callers see either non-empty bytes or
                // null.
                return geobufBytes?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "pbf_body_read",
                    "error",
                    bodyStartedAt,
                    mapOf("errorType" to e.javaClass.simpleName)
                )
                throw e
            }
        }
    }

    private fun buildGeobufMetadataForm(
        track: RMTrackTable,
        title: String,
        desc: String,
        difficulty: String,
        sportType: String,
        timezone: String,
    ): MultipartBody.Builder {
        val rawDifficulty = difficulty
        // A blank difficulty is sent as "easy", and the "sport_type_" prefix is stripped, so
        // "sport_type_hiking" is sent as "hiking".
        var finalDifficulty = difficulty
        if (finalDifficulty.isBlank()) finalDifficulty = "easy"
        
        val rawActivity = sportType
        val finalActivity = sportType.replace("sport_type_", "")
        
        // Any is_public other than 0 is sent as "1".
        val isPublicVal = if (track.is_public == 0) "0" else "1"
        
        // Both flags are derived from the track's source and sport type; the planned check also
        // reads the name and the start and end times.
        val trip_is_imported = if (TrackSource.isImported(track.source, track.sportType)) "1" else "0"
        val trip_is_planned = if (TrackSource.isLocalRoutePlanning(track.source, track.sportType, track.name, track.startTime, track.endTime)) "1" else "0"

        Trace.debug("TripDetailPresenter", "[buildGeobufMetadataForm] 实际提交表单 " +
                "difficulty=$finalDifficulty(原值=$rawDifficulty) " +
                "activity=$finalActivity(原值=$rawActivity) " +
                "is_public=$isPublicVal " +
                "trip_is_imported=$trip_is_imported " +
                "trip_is_planned=$trip_is_planned " +
                "title=$title")

        // Returns the builder still open, so callers append the trackfile part before calling
        // build().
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
            .addFormDataPart("avgc", GeobufEncoder.formatAverageSpeed(track))
    }

    private fun markFootprintsUnsynced(track: RMTrackTable) {
        Trace.debug("TripDetailPresenter", "[setFootprintUnSynced]")
        // Uses the presenter's own Realm and commits here, which also commits any transaction a
        // caller had already opened on it.
        val footprints = realm?.let {
            it.where(RMFootprintTable::class.java)
                .equalTo("trackId", track.trackId)
                ?.findAll()
        } ?: emptyList<RMFootprintTable>()
        if (!CollectionUtils.isEmpty(footprints)) {
            beginTransactionIfNeeded(realm)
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
        // A null result or an empty feature list also counts as normal.
        val featureList = seg?.featureList ?: return true
        if (featureList.isEmpty()) return true
        if (featureList.isEmpty()) return true
        return featureList.all { feature ->
            val lineType = feature.lineType
            // A blank line type is read as normal and the comparison ignores case, so "NORMAL"
            // matches.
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
            // A local trip reads the first row the query returns, with no sort by time; a remote
            // one uses the first way point, whose indexes 1 and 2 are latitude and longitude.
            if (isLocal) {
                val point = realm?.where(RMGpsPointTable::class.java)
                    ?.equalTo("trackId", trackId)
                    ?.findFirst() ?: return null
                return floatArrayOf(point.latitude.toFloat(), point.longitude.toFloat())
            } else {
                val points = (viewModel.wayPoints.value)
                val wayPointsData = points?.data
                if (wayPointsData != null && wayPointsData.isNotEmpty()) {
                    val point = wayPointsData[0]
                    return floatArrayOf(point[1].toFloat(), point[2].toFloat())
                }
            }
            return null
        }

    private val endPoint: FloatArray?
        get() {
            // Mirrors the start point: the last row of an unsorted local query, or the last way
            // point for a remote trip.
            if (isLocal) {
                val localPoints = realm?.where(RMGpsPointTable::class.java)?.equalTo("trackId", trackId)?.findAll()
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
        // move_duration is in seconds, and 0 falls back to the total duration. 3600.7 gives
        // 3,600,000 ms, and a move time of 0 with a duration of 4000 gives 4,000,000 ms.
        val moveDuration = track.move_duration
        val durationSec = if (moveDuration == 0.0f) track.duration.toLong() else moveDuration.toLong()
        return durationSec * 1000
    }

    internal var phase3InlineExecutor: ((() -> Unit) -> Unit)? = null

    override fun attachView(iTripDetailView: ITripDetailView, viewModel: TripDetailXViewModel) {
        // Only replaces the references; trackId and isLocal keep the values read in init.
        this.view = iTripDetailView
        this.viewModel = viewModel
    }

    @Volatile private var perfSession: TrackDetailPerfSession? = null

    private fun isCreator(trackData: ResponseTrackDetail): Boolean {
        // Compares the trip's creator with the logged-in user's id.
        return trackData.creator_id == UserInfoInstance.instance.getUserInfo().user_id
    }

    private fun syncDeletedFootprints(realm: Realm): String {
        Trace.log("TripDetailPresenter", "[syncDeletedFootprints]")
        val fpTables = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.getTrackId())
            .equalTo("syncStatus", 5.toByte())
            .findAll()
        // The webIds of every footprint marked 5 are joined with commas, and the trailing comma is
        // then removed, so ids 5 and 9 are sent as "5,9".
        val ids = StringBuilder()
        for (rmFootprintTable in fpTables) {
            val table = rmFootprintTable as RMFootprintTable
            ids.append(table.webId).append(",")
        }
        LogUtils.d("TripDetailActivityV3 同步删除脚印 = $ids")
        ids.deleteCharAt(ids.length - 1)
        val client = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES))

        val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("ids", ids.toString())
            .build()
        val request: Request = Request.Builder()
            .url(SixfootRetrofit.domain + "client2/footprints/delete/")
            .post(body)
            .build()
        try {
            val responseBody = client.newCall(request).execute().body
            val response = GsonSingleton.getGson()
                .fromJson(responseBody?.string(), ResponseBase::class.java)
            // Only a successful response deletes the rows. Otherwise the server's description is
            // returned as the error, or a fixed text when the body did not parse; an exception is
            // printed and reported as an empty string, the same as success.
            if (response != null && response.success) {
                beginTransactionIfNeeded(realm)
                for (rmFootprintTable in fpTables) {
                    val it = rmFootprintTable as RMFootprintTable
                    it.deleteFromRealm()
                }
                realm.commitTransaction()
                return ""
            }
            return response?.description ?: "responseBase null"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun syncModifiedFootprints(realm: Realm): String {
        Trace.log("TripDetailPresenter", "[syncModifiedFootprints]")
        val fpTables = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", viewModel.getTrackId())
            .equalTo("syncStatus", 4.toByte())
            .findAll()

        val client: OkHttpClient = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES))
        // Each footprint is sent and committed on its own, so the ones that succeeded stay stored
        // when a later one fails.
        for (rmFootprintTable in fpTables) {
            val table = rmFootprintTable as RMFootprintTable
            // webId为0表示服务端不存在该脚印，同步状态改为1
            if (table.webId == 0L) {
                beginTransactionIfNeeded(realm)
                table.syncStatus = 1.toByte()
                realm.commitTransaction()
                continue
            }

            // Marker fields are added only when not blank; edit_time is the current time in
            // seconds.
            val body: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("footprint_id", table.webId.toString())
                .addFormDataPart("title", table.description ?: "")
                .addFormDataPart("permission", "public")
                .addFormDataPart("content", "")
                .addFormDataPart("edit_time", (System.currentTimeMillis() / 1000).toString() + "")
                .also { builder ->
                    table.markerCategory?.takeIf { it.isNotBlank() }?.let {
                        builder.addFormDataPart("marker_category", it)
                    }
                    table.markerSubtype?.takeIf { it.isNotBlank() }?.let {
                        builder.addFormDataPart("marker_subtype", it)
                    }
                }
                .build()

            val request = Request.Builder()
                .url(SixfootRetrofit.domain + "client2/footprint/" + table.webId + "/update/")
                .post(body)
                .build()
            try {
                Trace.log("FootprintSync", "syncModifiedFootprints: " + table.description)
                Trace.log("FootprintSync", "syncModifiedFootprints: " + table.webId)

                val responseBody = client.newCall(request).execute().body
                val responseStr = responseBody?.string()
                LogUtils.d("TripDetailActivityV3 同步编辑脚印 = $responseStr")

                val response = GsonSingleton.getGson().fromJson(
                    responseStr,
                    ResponseBase::class.java
                )
                // The first rejected footprint ends the loop, and its name and the server message
                // are returned; an exception only prints, and the loop goes on with the next
                // footprint.
                if (response != null && response.success) {
                    beginTransactionIfNeeded(realm)
                    table.syncStatus = 3.toByte()
                    realm.commitTransaction()
                } else {
                    Trace.log("FootprintSync", "syncModifiedFootprints: " + table.description + "     " + response)
                    return "脚印同步错误\n脚印名称：${table.description}\n错误信息：${response?.description ?: "null"}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    private fun getRmFootprintTable(detail: ResponseFootprintDetail?, id: Long): RMFootprintTable? {
        // Builds an unmanaged row for the presenter's trackId; occurtime in seconds becomes
        // milliseconds.
        Trace.log("TripDetailPresenter", "[getRmFootprintTable]")
        if (detail == null) {
            return null
        }
        val table = RMFootprintTable()
        table.id = id
        table.webId = detail.id
        table.serviceUrl = detail.gallery_url
        table.description = "${detail.title}${detail.content}"
        table.markerCategory = detail.getResolvedMarkerCategory()
        table.markerSubtype = detail.getResolvedMarkerSubtype()
        table.syncStatus = 3.toByte()
        table.time = (detail.occurtime * 1000).toLong()
        table.distance = detail.length
        table.latitude = detail.latitude
        table.longitude = detail.longitude
        table.altitude = detail.elevation
        table.trackId = trackId
        table.address = detail.place_name
        table.syncStatus = 3.toByte()
        return table
    }

    // 统计待上传但本地文件缺失的脚印数量（不含航点）
    private fun countFootprintsWithoutLocalFile(): Int {
        // A remote trip always counts 0.
        var count = 0
        if (isLocal) {
            val fpTables = realm?.where(RMFootprintTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.equalTo("syncStatus", 1.toByte())
                ?.findAll()
            if (fpTables != null && !CollectionUtils.isEmpty(fpTables)) {
                for (rmFootprintTable in fpTables) {
                    val table = rmFootprintTable as RMFootprintTable
                    if (table.kind.toInt() != 3 && !FootprintKind.isWaypoint(table.kind)
                        && FootprintUtils.getLocalFootprintPath(table) == null
                    ) {
                        count++
                    }
                }
            }
        }
        return count
    }

    private fun uploadTrackData(
        tripId: Long,
        description: String,
        story: String,
        difficulty: String,
        activity: String,
        coverPath: String,
        isHideTrack: Boolean
    ): ResponseTrackUpload? {
        //先把轨迹写入生成csv文件
        val file = File(FilePathUtils.getExportPath() + trackId + ".csv")
        // Builds the same form as uploadCsv plus end_time and posts it to the update endpoint of
        // an existing tripId; the CSV is written to the export folder rather than the temp folder.
        ExportSixFootCSVUtils.exportTrack(file, trackId)

        val timeZone = Calendar.getInstance().timeZone
        val timezone: String = timeZone.id

        val client = NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES))

        val realm = SixfootRealm.getInstance().getRealm()

        val trackBean: RMTrackTable? = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as RMTrackTable?
        trackBean ?: return null

        val gpsPoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING)
            .findAll()

        // The bounds are read from the sorted results; an empty track gives 0.0 for each.
        val latMin = gpsPoints.min("latitude")?.toDouble() ?: 0.0
        val lngMin = gpsPoints.min("longitude")?.toDouble() ?: 0.0
        val latMax = gpsPoints.max("latitude")?.toDouble() ?: 0.0
        val lngMax = gpsPoints.max("longitude")?.toDouble() ?: 0.0

        val startPoint = gpsPoints.first() as RMGpsPointTable?
        val endPoint = gpsPoints.last() as RMGpsPointTable?

        if (startPoint == null || endPoint == null) return null
        val pointCount = gpsPoints.size
        val segments1km = TrackSegmentManager.buildSegments(gpsPoints, 1, trackId)
        val segments5km = TrackSegmentManager.buildSegments(gpsPoints, 5, trackId)
        val segments10km = TrackSegmentManager.buildSegments(gpsPoints, 10, trackId)

        val trackDataJson = GsonSingleton.getGson().toJsonTree(
            mapOf(
                "segment_1km" to segments1km,
                "segment_5km" to segments5km,
                "segment_10km" to segments10km
            )
        )

        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("is_public", (trackBean.getIs_public()).toString())
            .addFormDataPart("title", description)
            .addFormDataPart("activity", activity)
            .addFormDataPart("difficulty", difficulty)
            .addFormDataPart("story", story)
            .addFormDataPart("device", "android_client")
            .addFormDataPart("timezone", timezone)
            .addFormDataPart("length", TrackDataFormater.formatDistanceKm(trackBean.getDistance()).toString())
            .addFormDataPart("duration", trackBean.getDuration().toString())
            .addFormDataPart("accum_uphill", Math.floor(trackBean.getAccumulateUphill().toDouble()).toInt().toString())
            .addFormDataPart("accum_downhill", Math.floor(trackBean.getAccumulateDownhill().toDouble()).toInt().toString())
            .addFormDataPart("speed_max", (trackBean.getSpeedMax() * 3.6).toString())
            .addFormDataPart("elevation_min", trackBean.getElevationMin().toInt().toString())
            .addFormDataPart("elevation_max", trackBean.getElevationMax().toInt().toString())
            .addFormDataPart("point_count", pointCount.toString())
            .addFormDataPart("avgc", TrackDataFormater.formatSpeed(trackBean.getSpeedAvg()).toString())
            .addFormDataPart("pace", trackBean.getSpeedPace().toString())
            .addFormDataPart("lat_min", latMin.toString())
            .addFormDataPart("lon_min", lngMin.toString())
            .addFormDataPart("lat_max", latMax.toString())
            .addFormDataPart("lon_max", lngMax.toString())
            .addFormDataPart("move_duration", (trackBean.getMoveDuration() / 1000).toString())
            .addFormDataPart("start_place_lat", startPoint.getLatitude().toString())
            .addFormDataPart("start_place_lon", startPoint.getLongitude().toString())
            .addFormDataPart("end_place_lat", endPoint.getLatitude().toString())
            .addFormDataPart("end_place_lon", endPoint.getLongitude().toString())
            .addFormDataPart("occurtime", (trackBean.getStartTime() / 1000).toString())
            .addFormDataPart("end_time", (trackBean.getEndTime() / 1000).toString())
            .addFormDataPart("track_data", trackDataJson.toString())
            .addFormDataPart("trackfile", "track.csv", file.asRequestBody("multipart/form-data".toMediaType()))
            .build()
        val request: Request = Request.Builder()
            .url(SixfootRetrofit.domain + "api/v3/trip/" + tripId + "/update/")
            .post(body)
            .build()

        /* 封面文件*/
        val pictureFile = buildCoverFile(coverPath)
        try {
            val responseBody = client.newCall(request).execute().body
            val responseStr = responseBody?.string()

            val responseTrackUpload = parseUploadResponse(responseStr)
            // Cover, sketch and thumbnail steps run only after a successful update; any other
            // outcome returns null.
            if (responseTrackUpload != null && responseTrackUpload.ret) {
                if (!TextUtils.isEmpty(pictureFile.filePath) && File(pictureFile.filePath ?: "").exists()) {
                    updateTripCover(tripId, pictureFile.filePath, client)
                }
                uploadTrackAndCover(responseTrackUpload, tripId, client, trackBean, pictureFile)
                LogUtils.d(responseStr)
                return responseTrackUpload
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            deleteCoverFile(pictureFile)
            file.deleteOnExit()
        }
        return null
    }

    private fun updateCollectStatus(isCollect: Boolean) {
        Trace.log("TripDetailPresenter", "[updateCollectStatus]")
        // The count shown changes before the server answers and never goes below 0, so
        // un-collecting at 0 leaves 0.
        var trackData = viewModel.getTrackDetail().getValue()
        trackData?.let {
            it.is_collected = isCollect
            var collected = it.favorite_times
            collected = if (isCollect) {
                collected + 1
            } else {
                collected - 1
            }
            it.favorite_times = collected
            if (collected < 0) {
                it.favorite_times = 0
            }
            viewModel.updateTrackDetail(it)
        }
        // The local row's collected flag is written only when the trip has a local track.
        viewModel.getLocalTrack().getValue() ?: return
        updateCollected(isCollect)
    }
    private var pendingWebTrackId: Long? = null

    /**
     * Encodes the local GPS points as geobuf, uploads them and then updates trip info and cover.
     */
    private fun updateGeobuf(
        webTrackId: Long,
        title: String?,
        description: String?,
        difficulty: String?,
        activity: String?,
        coverPath: String?
    ): ResponseTrackUpload? {
        // Works like uploadGeobuf but posts to the trip's update endpoint; the .pbf is written to
        // the track cache folder and finally deletes it.
        val realm = SixfootRealm.getInstance().realm
        val track = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        if (track == null) {
            realm.close()
            return null
        }
        val points = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", trackId)
            .sort("time", Sort.ASCENDING)
            .findAll()
        if (points.isEmpty()) {
            realm.close()
            return null
        }
        val segments: List<TrackSegmentData> = TrackSegmentSplitter.splitSegments(points)
        val bytes = GeobufEncoder().encode(segments, track)
        val file = File(FilePathUtils.getTrackCachePath() + trackId + ".pbf")
        file.writeBytes(bytes)
        val timeZoneId = Calendar.getInstance().timeZone.id
        val client = buildHttpClient()
        Trace.info(
            "TripDetailPresenter",
            "[updateGeobuf] webTrackId=$webTrackId difficulty=$difficulty localSportDifficult=${track.sportDifficult} activity=$activity"
        )
        val body = buildGeobufMetadataForm(track, title.orEmpty(), description.orEmpty(), difficulty.orEmpty(), activity.orEmpty(), timeZoneId)
            .addFormDataPart("trackfile", "trackfile.pbf", file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder()
            .url(SixfootRetrofit.domain + "client2/trip/" + webTrackId + "/update/track_geobuf/")
            .post(body)
            .build()
        val coverFile = buildCoverFile(coverPath)
        try {
            val response = client.newCall(request).execute()
            val responseText = response.body?.string()
            val upload = parseUploadResponse(responseText)
            Trace.info(
                "TripDetailPresenter",
                "[updateGeobuf] track_geobuf code=${response.code} ret=${upload?.ret} body=$responseText"
            )
            // An explicit ret of false stops here, while an unparseable response (null) still goes
            // on to the info update.
            if (upload != null && !upload.ret) {
                return null
            }
            // The info update must succeed; otherwise null is returned and the caller treats the
            // whole update as failed.
            val updated = updateTripInfo(webTrackId, title.orEmpty(), description.orEmpty(), difficulty.orEmpty(), activity.orEmpty(), track.is_public, client)
            Trace.info("TripDetailPresenter", "[updateGeobuf] updateTripInfo result=$updated difficulty=$difficulty")
            if (!updated) {
                return null
            }
            if (!TextUtils.isEmpty(coverFile.filePath) && File(coverFile.filePath ?: "").exists()) {
                updateTripCover(webTrackId, coverFile.filePath, client)
            }
            uploadTrackAndCover(upload, webTrackId, client, track, coverFile)
            return upload
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        } finally {
            deleteCoverFile(coverFile)
            file.delete()
            realm.close()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateGeobuf(
        webTrackId: Long,
        title: String?,
        description: String?,
        difficulty: String?,
        activity: String?,
        coverPath: String?,
        force: Boolean
    ): ResponseTrackUpload? {
        // The extra flag is accepted and dropped; uploadTrack passes isContinueRecord in that
        // slot.
        return updateGeobuf(webTrackId, title, description, difficulty, activity, coverPath)
    }

    private fun parseSegmentValue(value: String): Double {
        return TrackSegmentConstants.toSegmentCode(value)
    }

    private fun onSpeedStatsResolved(
        tripId: Long,
        webTrackId: Long,
        localTrackId: Long,
        storedAvgSpeed: Float,
        responseAvgSpeed: Float?,
        responseDistance: Float,
        responseDuration: Float,
        v8Result: TripSpeedStatsV8Result
    ) {
        // Passes allowRetry true, so repairSpeedStats skips its once-per-trip check.
        repairSpeedStats(tripId, webTrackId, localTrackId, storedAvgSpeed, responseAvgSpeed, responseDistance, responseDuration, v8Result, true)
    }

    private fun toWayPoints(result: GeobufResult): ResponseWayPoints {
        // A result without coordinates gives an empty ResponseWayPoints instead of null.
        return buildWayPoints(result) ?: ResponseWayPoints()
    }

    /**
     * Reads the stored postprocess payload, or the saved segmented GeoJSON when there is none.
     */
    private fun loadLocalInitialTrackEnrichment(localTrackId: Long): LocalInitialTrackEnrichment {
        // Both reads use one private Realm closed by use; the GeoJSON is read only when no
        // postprocess payload exists.
        val (payload, segmentedTrackGeoJson) = SixfootRealm.getInstance().realm.use { realm ->
            val payload: LocalTrackPostprocessPayload? = LocalTrackPostprocessor.toPayload(localTrackId, realm)
            val segmentedTrackGeoJson = if (payload == null) {
                realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findFirst()
                    ?.segmentedTrackGeoJson
            } else {
                null
            }
            payload to segmentedTrackGeoJson
        }
        // Parsing runs after the Realm is closed; blank text or a parse with no features leaves
        // segmentedResult null.
        val segmentedResult = segmentedTrackGeoJson
            ?.takeIf { !it.isBlank() }
            ?.let { parseGeoJson(it) }
            ?.takeIf { it.featureList.isNotEmpty() }
        return LocalInitialTrackEnrichment(payload, segmentedResult)
    }

    private fun onLocalInitialEnrichmentLoaded(
        revision: LocalPostprocessSnapshotState.Revision,
        tripId: Long,
        localTrackId: Long,
        enrichment: LocalInitialTrackEnrichment
    ) {
        // The subscription has finished, so its handle is dropped.
        disposable = null
        if (view != null && isLocal && viewModel.isLocalPostprocessRevisionCurrent(revision)) {
            // The view model may refuse the payload for this revision, in which case nothing else
            // is applied.
            if (!viewModel.applyLocalPostprocessPayload(revision, enrichment.payload)) {
                return
            }
            enrichment.segmentedResult?.let { viewModel.updateSegmentedTrack(it) }
            val session: TrackDetailPerfSession? = perfSession
            TrackDetailPerfTrace.logEvent(
                session,
                "local_initial_enrichment",
                "end",
                tripId,
                mapOf(
                    "postprocess" to (enrichment.payload != null),
                    "segmentedFeatures" to (enrichment.segmentedResult?.featureList?.size ?: 0)
                )
            )
            // Without a stored payload a postprocess run is started, whose result arrives in
            // onLocalPostprocessDone.
            if (enrichment.payload == null) {
                startLocalPostprocess(localTrackId)
            }
        }
    }

    private fun onSpeedStatsFailed(
        tripId: Long,
        webTrackId: Long,
        localTrackId: Long,
        storedAvgSpeed: Float,
        responseAvgSpeed: Float?,
        responseDistance: Float,
        responseDuration: Float,
        e: Throwable
    ) {
        // The failure is logged and the repair goes on with the local values only.
        Trace.warn(
            "TripSpeedRepair",
            "v8 failed tripId=$tripId type=${e.javaClass.simpleName}; using local fallback"
        )
        repairSpeedStats(tripId, webTrackId, localTrackId, storedAvgSpeed, responseAvgSpeed, responseDistance, responseDuration, null, true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun deleteRemoteFootprint(footprintId: Long, position: Int, force: Boolean) {
        // The position is handed back to the view so it can remove that row on success.
        SixfootFactory.getService(IServiceFootprint::class.java)
            .deleteFootprint(footprintId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponseBase<*>>() {
                override fun onSuccess(base: ResponseBase<*>) {
                    if (view != null) {
                        view?.hideLoading()
                        view?.onFootprintDeleted(position)
                    }
                }

                override fun onError() {
                    super.onError()
                    if (view != null) {
                        view?.hideLoading()
                        view?.onFootprintDeleteFailed()
                    }
                }

                override fun onFinish() {}
            })
    }

    private fun onLocalInitialEnrichmentFailed(
        revision: LocalPostprocessSnapshotState.Revision,
        localTrackId: Long,
        tripId: Long,
        e: Throwable
    ) {
        disposable = null
        // A failed read still starts postprocessing when the revision is current.
        if (viewModel.isLocalPostprocessRevisionCurrent(revision)) {
            startLocalPostprocess(localTrackId)
        }
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "local_initial_enrichment",
            "error",
            tripId,
            mapOf("errorType" to e.javaClass.simpleName)
        )
        Trace.error("TripDetailPresenter", "[loadTripPoints] local enrichment unavailable", e)
    }

    @Throws(IOException::class)
    private fun updateTripCover(tripId: Long, coverPath: String?, client: OkHttpClient) {
        Trace.info("TripDetailPresenter", "[updateTripCover]")
        // The cover is decoded at up to 2048×2048 into a temp JPEG and uploaded under a generated
        // key by the footprint upload helper; only after that upload succeeds is the key posted to
        // the trip's update endpoint.
        val uploadManager = UploadManager()
        val compressedPath = FilePathUtils.getTempFilePath(System.currentTimeMillis().toString() + ".jpg")
        val file = File(compressedPath)
        try {
            if (coverPath != null) {
                ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(coverPath, 2048, 2048), compressedPath, 1024)
            }
            // The key has the form tripcover/<yyyy/MM/dd/HHmmss>_<first 5 characters of a random
            // UUID in upper case>.jpg, so the upload time becomes part of the path.
            val coverKey = String.format(
                Locale.getDefault(),
                "tripcover/%s_%s.jpg",
                SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis())),
                UUID.randomUUID().toString().substring(0, 5).uppercase(Locale.getDefault())
            )
            if (ProUploadFootprintTaskQINIU.uploadToQiniu(client, uploadManager, file, coverKey, "image-sixfoot")) {
                val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("cover_key", coverKey)
                    .build()
                val responseBody = client.newCall(
                    Request.Builder()
                        .url(SixfootRetrofit.domain + "api/v3/trip/" + tripId + "/update/")
                        .post(body)
                        .build()
                ).execute().body
                LogUtils.d(responseBody?.string())
            }
        } finally {
            // The temp JPEG is deleted whether or not the upload worked; a network failure
            // propagates as an IOException.
            file.delete()
        }
    }

    /**
     * Deletes the footprint files of a track (and thumbnails of kind 1) and then their rows.
     */
    private fun deleteLocalFootprints(realm: Realm, trackId: Long) {
        // The caller must hold a transaction. For kind 1 the file at Tools.getThumbnailPath(path)
        // is removed as well.
        for (footprint in realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll()) {
            val localFilePath = footprint.localFilePath
            if (!TextUtils.isEmpty(localFilePath)) {
                val file = File(localFilePath ?: "")
                if (file.exists()) {
                    file.delete()
                }
                if (footprint.kind.toInt() == 1) {
                    val thumbnail = File(Tools.getThumbnailPath(localFilePath!!))
                    if (thumbnail.exists()) {
                        thumbnail.delete()
                    }
                }
            }
        }
        realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()
    }

    fun refreshTrackStatus(trackId: Long, showTip: Boolean) {
        // The V5 detail has no separate status request (see loadTripStatusFromServer).
        loadTripStatusFromServer(trackId)
    }

    fun checkExportReady(snapshot: RemoteTrackExportSnapshot?): Boolean {
        // A local trip exports from Realm and always passes. A remote trip needs a snapshot with
        // route points; otherwise the loading state is cleared and a message is shown.
        if (!isLocal && (snapshot == null || !snapshot.hasRoutePoints())) {
            view?.hideLoading()
            view?.showToast("轨迹数据尚未准备好，请稍后再试")
            return false
        }
        return true
    }

    fun resolveTrackId(realm: Realm, tripId: Long): Long {
        // Accepts either kind of id: a trackId match wins, then a webTrackId match, and otherwise
        // the input is returned. With a local row 42 the result is 42; with only a row whose
        // webTrackId is 42 and trackId 7 it is 7; with neither it stays 42.
        return realm.where(RMTrackTable::class.java)
            .equalTo("trackId", tripId)
            .findFirst()?.trackId
            ?: realm.where(RMTrackTable::class.java)
                .equalTo("webTrackId", tripId)
                .findFirst()?.trackId
            ?: tripId
    }

    fun getSportTag(): String {
        // Falls back in order: the selected sport type's tag, the local track's sport type, the
        // remote detail's activity, then the on-foot default.
        val sportType: SportType? = viewModel.sportType.value
        sportType?.tag?.let { return it }
        viewModel.track.value?.sportType?.let { return it }
        viewModel.trackDetail.value?.activity?.let { return it }
        return com.brivelin.sixfootPro.biz.record2.SportType.OnFoot.tag
    }

    fun getPointCount(): Int {
        // Navigation needs at least two points, so view-model data with fewer falls back to
        // counting rows in Realm, on a private instance closed in finally.
        if (isLocal) {
            val points: RealmResults<RMGpsPointTable>? = viewModel.gpsPoints.value
            val count = points?.size ?: 0
            if (count >= 2) {
                return count
            }
            val realm = SixfootRealm.getInstance().realm
            val total = try {
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .count()
            } finally {
                realm.close()
            }
            return total.toInt()
        }
        val count = viewModel.wayPoints.value?.data?.size ?: 0
        if (count >= 2) {
            return count
        }
        val realm = SixfootRealm.getInstance().realm
        val total = try {
            realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId)
                .count()
        } finally {
            realm.close()
        }
        return total.toInt()
    }

    fun fillPlaceNames(webTrackId: Long, detail: ResponseTrackDetail) {
        // Fills only blank names in the detail, from the presenter's local row bound to the same
        // web trip; names sent by the server are kept.
        val track = realm?.where(RMTrackTable::class.java)
            ?.equalTo("webTrackId", webTrackId)
            ?.findFirst()
            ?: return
        if (detail.start_place_name.isNullOrBlank()) {
            detail.start_place_name = track.startPlaceName
        }
        if (detail.end_place_name.isNullOrBlank()) {
            detail.end_place_name = track.endPlaceName
        }
    }

    @SuppressLint("CheckResult")
    fun asyncDownloadFootprintImage(trackId: Long) {
        Trace.info("TripDetailPresenter", "[asyncDownloadFootprintImage]")
        // A second call while a download runs only shows a message.
        if (footprintDownloading) {
            Trace.info("TripDetailPresenter", "[asyncDownloadFootprintImage] ignored, already running")
            view?.showToast("正在下载文件，请稍等")
            return
        }
        footprintDownloading = true
        view?.showLoading("正在下载文件，请稍等")
        Single.fromCallable { downloadFootprintImages(trackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onFootprintDownloadDone(it) }, { onFootprintDownloadError(it) })
    }

    fun markTrackFootprintsUnSynced(trackId: Long) {
        Trace.d("TripDetailPresenter", "[markTrackFootprintsUnSynced] trackId=$trackId")
        val realm = SixfootRealm.getInstance().realm
        // executeTransaction commits the reset or rolls it back if it throws, and the Realm is
        // closed either way.
        try {
            realm.executeTransaction { markFootprintsPending(trackId, it) }
        } finally {
            realm.close()
        }
    }
    private var trackMappingApplied = false

    fun savePointsToLocal(ripper: ResponseWayPoints?, realm: Realm, trackId: Long) {
        savePointsInternal(ripper, realm, trackId, SavePointsTimeConverter(this))
    }

    fun saveDownloadedPointsToLocal(ripper: ResponseWayPoints, realm: Realm, trackId: Long) {
        savePointsInternal(ripper, realm, trackId, SaveDownloadedPointsTimeConverter(this))
    }

    private fun savePointsInternal(
        ripper: ResponseWayPoints?,
        realm: Realm,
        trackId: Long,
        timeConverter: (Long) -> Long
    ) {
        Trace.d("TripDetailPresenter", "[savePointsToLocal]")
        // Rows of ripper.data are [time, lat, lon, altitude, speed in km/h, distance, flag]; null
        // or empty data writes nothing.
        val points = ripper?.data ?: return
        if (CollectionUtils.isEmpty(points)) return
        // The GeoJSON is built before the transaction starts, from the raw rows and the track's
        // sport type.
        val rmTrack = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId)
            .findFirst() as RMTrackTable?
        val segmentedTrackGeoJson = buildGeoJsonFromPoints(ripper, rmTrack?.sportType)

        beginTransactionIfNeeded(realm)
        // Rewriting the points invalidates any postprocess result, so it is reset together with
        // the old points.
        LocalTrackPostprocessor.resetPostprocess(trackId, realm)

        if (!segmentedTrackGeoJson.isNullOrBlank() && rmTrack != null) {
            rmTrack.segmentedTrackGeoJson = segmentedTrackGeoJson
        }
        // 清除旧点
        realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()

        // Speed is divided by 3.6 and stored as m/s (18 km/h becomes 5.0); distance and flag
        // default to 0 for rows shorter than 6 or 7 entries. The caller commits the transaction.
        val model = ArrayList<RMGpsPointTable>(points.size)
        for (entry in points) {
            val gpsPoint = RMGpsPointTable()
            gpsPoint.setTime(timeConverter(entry[0].toLong()))
            gpsPoint.setLatitude(entry[1])
            gpsPoint.setLongitude(entry[2])
            gpsPoint.setAltitude(entry[3])
            gpsPoint.setSpeed((entry[4] / 3.6f).toFloat())
            gpsPoint.setDistance(entry.getOrNull(5)?.toFloat() ?: 0f)
            gpsPoint.setFlag(entry.getOrNull(6) ?: 0.0)
            gpsPoint.setTrackId(trackId)
            model.add(gpsPoint)
        }
        realm.copyToRealm(model)
    }

    fun saveLastReferenceTrackId(context: Context) {
        // Remembers this trip as the last one added for tracking, under a fixed shared-preferences
        // key.
        EasySharePreference.saveCommonLong(context, "last_reference_map_trackId", trackId)
    }

    fun updateFavoriteCount(trackId: Long, isFavorite: Boolean) {
        val detail = viewModel.trackDetail.value
        // The count is read from the detail already in the view model and clamped at 0; only a
        // TripDetailActivityV3 view is updated.
        val favoriteTimes = detail?.favorite_times?.coerceAtLeast(0) ?: 0
        val activity = view as? TripDetailActivityV3 ?: return
        activity.updateFavoriteState(trackId, isFavorite, favoriteTimes)
    }

    private fun fetchTrackPbf(trackId: Long): TrackPbfPayload? {
        // A blocking GET with a one-minute read timeout.
        val client = buildHttpClient(readTimeoutMinutes = 1L)
        val req = buildRequest()
            .url("${SixfootRetrofit.domain}v4/api/trip/$trackId/trackpbf?speed_type=m")
            .get()
            .build()
        val response = client.newCall(req).execute()
        if (!response.isSuccessful) {
            val code = response.code
            // 404 or 410 means the trip is gone on the server; the cleanup is posted to the main
            // looper because it reads the presenter's Realm.
            if (code == 404 || code == 410) {
                Handler(Looper.getMainLooper()).post { clearStaleCloudTrack(trackId, null) }
            }
            return null
        }
        val contentType = response.header("Content-Type").orEmpty()
        val bytes = response.body?.bytes() ?: return null
        // The body is also decoded as UTF-8 text when the content type mentions json or text, so
        // loadTrackFromPbf can try a GeoJSON parse of it.
        val text = if (contentType.contains("json") || contentType.contains("text")) {
            bytes.toString(Charsets.UTF_8)
        } else {
            null
        }
        return TrackPbfPayload(bytes = bytes, text = text, contentType = contentType)
    }

    fun saveSegmentedTrackGeoJson(result: GeobufResult, trackId: Long) {
        // Opens its own Realm, so it can run on a background thread; the id is resolved first
        // because callers may pass a web id.
        val realm = SixfootRealm.getInstance().realm
        val actualTrackId = resolveTrackId(realm, trackId)
        val geoJson = toGeoJson(result)
        beginTransactionIfNeeded(realm)
        val rmTrack = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", actualTrackId)
            .findFirst() as RMTrackTable?
        rmTrack?.segmentedTrackGeoJson = geoJson
        realm.commitTransaction()
        realm.close()
    }

    fun saveGeobufToLocal(result: GeobufResult, trackId: Long) {
        val realm = SixfootRealm.getInstance().realm
        val actualTrackId = resolveTrackId(realm, trackId)

        beginTransactionIfNeeded(realm)
        // Same order as savePointsInternal: reset the postprocess, delete the track's existing
        // points, insert the new ones, commit.
        LocalTrackPostprocessor.resetPostprocess(actualTrackId, realm)

        realm.where(RMGpsPointTable::class.java).equalTo("trackId", actualTrackId).findAll().deleteAllFromRealm()

        val points = mutableListOf<RMGpsPointTable>()
        for (feature in result.featureList) {
            for ((index, coord) in feature.coordinates.withIndex()) {
                val gpsPoint = RMGpsPointTable()
                gpsPoint.setTrackId(actualTrackId)
                gpsPoint.setLatitude(coord.lat)
                gpsPoint.setLongitude(coord.lng)
                // Arrays shorter than the coordinate list give 0 for the missing values.
                // Timestamps in seconds become milliseconds, and distances are multiplied by 1000
                // (1.25 becomes 1250); speeds are stored without conversion.
                gpsPoint.setAltitude(feature.elevations.getOrNull(index) ?: 0.0)
                gpsPoint.setSpeed((feature.speeds.getOrNull(index) ?: 0.0).toFloat())
                gpsPoint.setTime((feature.timestamps.getOrNull(index)?.toLong() ?: 0L) * 1000)
                gpsPoint.setDistance(((feature.distances.getOrNull(index) ?: 0.0) * 1000).toFloat())
                // A per-point line type wins over the feature's single type and is stored as its
                // numeric segment code.
                gpsPoint.setFlag(parseSegmentValue(feature.lineTypes.getOrElse(index) { feature.lineType }))
                points.add(gpsPoint)
            }
        }
        realm.copyToRealm(points)
        realm.commitTransaction()
        realm.close()
    }

    fun toGeoJson(result: GeobufResult): String {
        // Coordinates are written as [lng, lat]; line_type is the per-point list, or a one-element
        // list with the feature's type when that list is empty.
        val featureList = result.featureList.map { feature ->
            mapOf(
                "type" to "Feature",
                "geometry" to mapOf(
                    "type" to "LineString",
                    "coordinates" to feature.coordinates.map { listOf(it.lng, it.lat) }
                ),
                "properties" to mapOf(
                    "line_type" to feature.lineTypes.ifEmpty { listOf(feature.lineType) },
                    "timestamp" to feature.timestamps,
                    "speed" to feature.speeds,
                    "distance" to feature.distances,
                    "elevation" to feature.elevations,
                    "accuracy" to feature.accuracy
                )
            )
        }

        // The summary key is left out when the summary is null or empty.
        val summary = result.summary?.takeIf { it.isNotEmpty() }
        val payload = mutableMapOf<String, Any?>(
            "type" to "FeatureCollection",
            "features" to featureList
        )
        if (summary != null) {
            payload["summary"] = summary
        }

        return GsonSingleton.getGson().toJson(payload)
    }

    fun startNavigation(activity: Activity, trackId: Long) {
        AnalyticsUtil.trackButtonClick("导航", "轨迹详情V3")

        // Compares the presenter's trackId with the trip being navigated, so the same trip cannot
        // be started twice.
        if (NavigationStore.id == this.trackId) {
            ToastGlobal.showToast("该轨迹正在导航中，请先停止导航！")
            return
        }
        if (getPointCount() < 2) {
            ToastGlobal.showToast("暂无轨迹点数据")
            return
        }

        val sportTag = getSportTag()
        val doNavigate = { requestLocationThenNavigate(activity, this, sportTag, trackId) }
        // A local trip's points are already in Realm; a remote trip first has its points written
        // through ensureTrackInRealm on io.
        if (isLocal) {
            doNavigate()
            return
        }
        view?.showLoading("准备导航...")
        Single.fromCallable { checkTrackExists(this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(hasData: Boolean) {
                    view?.hideLoading()
                    if (hasData) doNavigate()
                    else ToastGlobal.showToast("请等待轨迹加载完成")
                }
                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    ToastGlobal.showToast("准备导航失败")
                }
            })
    }

    @SuppressLint("CheckResult")

    fun asyncSaveTrip(isDownloadTrip: Boolean, useNet: Boolean) {
        Trace.d("TripDetailPresenter", "[asyncSaveTripToDB]")
        // footprintsSynced serves as the busy flag here and is cleared by onSaveResult or
        // onSaveFailed.
        val book = footprintsSynced
        if (book) {
            Trace.d("TripDetailPresenter", "[asyncSaveTripToDB] ignored, already running")
            view?.showMessage("正在下载行程，请稍等")
            return
        }
        footprintsSynced = true
        view?.showLoading("正在下载行程，请稍等")

        // isDownloadTrip becomes the force flag, which saves footprints and downloads their media;
        // useNet is passed on as contentChanged.
        Single.fromCallable { saveTripInfoSafely(this, isDownloadTrip) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success -> onSaveResult(this, useNet, success) },
                { e -> onSaveFailed(this, e) }
            )
    }

    /**
     * 异步触发本地后处理；同一时刻仅允许一个任务，已有任务在处理时本次调用被忽略。
     */
    private fun startLocalPostprocess(trackId: Long) {
        if (trackId <= 0L || pendingTrackId != null) return
        // requestLocalPostprocess returns the revision that must still be current when the result
        // arrives, or null to skip the run.
        val detail = viewModel.requestLocalPostprocess(trackId) ?: return
        pendingTrackId = trackId
        val startMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "local_postprocess",
            status = "start",
            fields = mapOf("trackId" to trackId)
        )
        // Runs on io with its own Realm; both callbacks check the captured revision before
        // touching presenter state.
        postprocessDisposable = Completable.fromAction {
            runLocalPostprocess(trackId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { onLocalPostprocessDone(this, detail, trackId, startMs) },
                { e -> onLocalPostprocessFailed(this, detail, startMs, trackId, e) }
            )
    }

    private fun fetchTrackJson(trackId: Long, isLocalFallback: Boolean): TrackJsonResult {
        val client = buildHttpClient(readTimeoutMinutes = 1L)
        // When the flag is set, a _t query with the current time is added, so every request has a
        // new URL that no cache has stored.
        val url = buildString {
            append(SixfootRetrofit.domain)
            append("client2/")
            append("trip")
            append("/")
            append(trackId)
            append("/trackjson/")
            if (isLocalFallback) {
                append("?_t=")
                append(System.currentTimeMillis())
            }
        }
        val req = buildRequest().url(url).get().build()
        val response = client.newCall(req).execute()
        // A non-2xx status returns its code with no points, which loadTrackJson checks for 404 and
        // 410.
        if (!response.isSuccessful) return TrackJsonResult(null, response.code)
        val json = response.body?.string()
        val waypoints = if (json.isNullOrEmpty()) null
        else GsonSingleton.getGson().fromJson(json, ResponseWayPoints::class.java)
        return TrackJsonResult(waypoints, response.code)
    }

    /**
     * 由本地轨迹点按分段构建 GeobufResult；全部为 normal 分段时返回 null。
     */
    fun loadTrackGeobuf(webTrackId: Long): GeobufResult? {
        val realm = SixfootRealm.getInstance().realm
        // Builds the result from the local points of the row bound to webTrackId; null means no
        // row, no points, or only normal segments, and callers treat it as nothing to show.
        try {
            val rmTrack = realm.where(RMTrackTable::class.java).equalTo("webTrackId", webTrackId)
                .findFirst() as RMTrackTable? ?: return null
            val gpsPoints = realm.where(RMGpsPointTable::class.java).equalTo("trackId", rmTrack.trackId)
                .sort("time", Sort.ASCENDING).findAll()
            if (gpsPoints.isEmpty()) return null
            val segments: List<TrackSegmentData> = TrackSegmentSplitter.splitSegments(gpsPoints)
            if (segments.isEmpty() || segments.all { it.segmentType == "normal" }) return null

            val features = ArrayList<GeobufFeature>()
            for (segment in segments) {
                // LatLngPoint takes longitude first. Times go from milliseconds to seconds,
                // distances are divided by 1000, and accuracy is fixed at 0.
                val coords = segment.points.map { LatLngPoint(it.longitude, it.latitude) }
                val feature = if (coords.isEmpty()) {
                    null
                } else {
                    GeobufFeature(
                        segment.segmentType,
                        coords,
                        segment.points.map { it.time / 1000 },
                        segment.points.map { it.speed.toDouble() },
                        segment.points.map { it.distance / 1000.0 },
                        segment.points.map { it.altitude },
                        0
                    )
                }
                if (feature != null) {
                    features.add(feature)
                }
            }
            if (features.isEmpty()) return null
            return GeobufResult(features, null)
        } finally {
            realm.close()
        }
    }

    /**
     * 按 trackId（找不到时按 webTrackId）校正轨迹线颜色。
     */
    private fun ensureTrackColors(realm: Realm, trackId: Long) {
        // Needs a transaction; the colors from TrackOverlayColorManager are written back even when
        // unchanged.
        val rmTrack = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst() as RMTrackTable?
            ?: realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst() as RMTrackTable?
            ?: return
        val (lineColor, randomColor) = TrackOverlayColorManager.resolveColors(rmTrack.trackLineColor, rmTrack.randomColor)
        rmTrack.trackLineColor = lineColor
        rmTrack.randomColor = randomColor
    }

    private fun buildRequest(): Request.Builder {
        // Every request carries the app's User-Agent; for a logged-in user with a session id, the
        // session is sent both as a cookie and as its own header.
        val builder = Request.Builder()
            .addHeader("User-Agent", UserAgentGenerator.generateSixFootUA())
            .addHeader("Refer", "www.trailapp.example")
        val userInfo = UserInfoInstance.instance
        if (!userInfo.isGuestUser) {
            val sid = userInfo.userInfo?.session_id
            if (!sid.isNullOrEmpty()) {
                builder.addHeader("Cookie", "sessionid=$sid")
                builder.addHeader("sessionid", sid)
            }
        }
        return builder
    }
    private var detailLoaded: Boolean = false
    private var detailMapping: TrackV5DetailMapping? = null
    private var speedRepaired: Boolean = false

    // ==================== 地图数据（数据库 or 服务端） ====================

    fun resolveGeoJson(
        gf: GeobufResult?,
        wp: ResponseWayPoints?,
        sportType: String?
    ): String? {
        // 数据库 GeoJSON 含非普通段（段代码≠0）时直接使用
        val hasSpecialSegment = gf?.featureList?.any {
            TrackSegmentConstants.toSegmentCode(it.lineType) != 0.0
        } ?: false
        if (gf != null && hasSpecialSegment) {
            return toGeoJson(gf)
        }
        // 否则从 wayPoints 实时生成（应用直线规则）
        return buildGeoJsonFromPoints(wp, sportType)
    }

    /**
     * 确保轨迹点已写入 Realm。
     * 1. 用 API 的 wayPoints 缓存保存轨迹形状
     * 2. RMRemotePointTable 已有至少 2 个点且末点距离非 0 时视为已保存
     * 3. 使用 API 的 wayPoints 与详情缓存保存
     * 4. 否则通过 TrackSyncRuntime 解析本地轨迹后保存
     */
    fun ensureTrackInRealm(): Boolean {
        val realm = SixfootRealm.getInstance().getRealm()
        var trackSaved = false
        try {
            // Counted before step 1 writes anything, so step 2 sees the rows that existed when the
            // method started.
            val pointCount = realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId).count()

            // 1. 使用 API wayPoints 缓存（viewModel 已持有）保存形状
            val cachedShape = viewModel.wayPoints.value
            if (cachedShape != null && !cachedShape.data.isNullOrEmpty()) {
                realm.executeTransaction { r: Realm ->
                    saveRemoteShape(this, cachedShape, r)
                }
            }

            // 2. 检查 RMRemotePointTable 是否已有数据
            if (pointCount >= 2) {
                val lastP = realm.where(RMRemotePointTable::class.java)
                    .equalTo("webTrackId", trackId).findAll()
                    .sort("time").lastOrNull()
                // The last point by time must have a non-zero distance to count as stored; a track
                // saved without distances goes on to the later steps.
                if ((lastP?.distance ?: 0.0) != 0.0) {
                    return true
                }
            }

            // 3. 使用 API wayPoints 与详情缓存保存
            val cachedWp = viewModel.wayPoints.value
            val cachedDetail = viewModel.trackDetail.value
            val cachedStops = viewModel.footprints.value
            if (cachedWp != null && !cachedWp.data.isNullOrEmpty() && cachedDetail != null) {
                realm.beginTransaction()
                // saveTrackPoints returns false when there are no points or the insert was
                // interrupted, and the transaction is then cancelled.
                val saved = saveTrackPoints(realm, cachedWp, cachedDetail, cachedStops.orEmpty())
                if (saved) realm.commitTransaction() else realm.cancelTransaction()
                return saved
            }

            // 4. 从本地文件重新保存（使用 TrackSyncRuntime 解析）
            val trackMapping = TrackSyncRuntime.getTrackMapping(trackId)
            val localDetail = trackMapping.responseDetail
            val decoded = TrackSyncRuntime.getDecodedTrack(trackId)
                .applyUploadLimits(trackMapping.uploadStats)
            // The segment count from the upload stats is passed only when there are at least two
            // segments.
            val targetCount = trackMapping.uploadStats.segments.size
                .takeIf { it > 1 }
            val localWaypoints = decoded.toWayPoints(totalSegments = targetCount)
            realm.beginTransaction()
            trackSaved = saveTrackPoints(realm, localWaypoints, localDetail, cachedStops.orEmpty())
            if (trackSaved) realm.commitTransaction() else realm.cancelTransaction()
        } catch (e: Exception) {
            // Any exception cancels an open transaction and reports false; finally closes the
            // Realm.
            if (realm.isInTransaction) realm.cancelTransaction()
            return false
        } finally {
            realm.close()
        }
        return trackSaved
    }
    // ==================== 直线规则 ====================

    /**
     * 从 wayPoints 生成 GeoJSON：先应用直线规则，再按 flag 值分段生成 Feature。
     */
    fun buildGeoJsonFromPoints(
        wp: ResponseWayPoints?,
        sportType: String?
    ): String? {
        val pts = wp?.data
        if (pts.isNullOrEmpty()) return null
        val transformedPts = applyStraightLineRule(pts, sportType)
        // Null is returned when every flag is still 0 after the straight-line rule.
        if (transformedPts.isEmpty() || !transformedPts.any { it.getOrElse(6) { 0.0 } != 0.0 }) return null
        // 按 flag 值分组，flag 变化时把当前分组交给 appendGeoJsonFeatures 生成 Feature
        val features = mutableListOf<LinkedHashMap<String, Any?>>()
        val currentGroup = Ref.ObjectRef<List<DoubleArray>>()
        currentGroup.element = mutableListOf()
        val currentSeg = Ref.DoubleRef()
        currentSeg.element = transformedPts.firstOrNull()?.getOrElse(6) { 0.0 } ?: 0.0
        var idx = 0
        // Consecutive points with the same flag form one feature. Flags 0, 0, 2, 2, 0 give three
        // features: two points with 0, two with 2, and the last point alone.
        for (pt in transformedPts) {
            val seg = pt.getOrElse(6) { 0.0 }
            if (idx == 0) {
                currentSeg.element = seg
            } else if (seg != currentSeg.element) {
                appendGeoJsonFeatures(currentGroup, features, currentSeg)
                currentSeg.element = seg
            }
            @Suppress("UNCHECKED_CAST")
            (currentGroup.element as MutableList<DoubleArray>).add(pt)
            idx++
        }
        // 最后一组
        appendGeoJsonFeatures(currentGroup, features, currentSeg)
        if (features.isEmpty()) return null

        // start_time and end_time are the raw first and last point times, turned into Long with no
        // change of unit.
        val summary = mapOf(
            "point_count" to transformedPts.size,
            "start_time" to (transformedPts.firstOrNull()?.getOrElse(0) { 0.0 }?.toLong() ?: 0L),
            "end_time" to (transformedPts.lastOrNull()?.getOrElse(0) { 0.0 }?.toLong() ?: 0L)
        )
        return GsonSingleton.getGson().toJson(
            mapOf("type" to "FeatureCollection", "summary" to summary, "features" to features)
        )
    }

    /**
     * 轨迹点尚无 flag 时按直线规则计算分段决策，在命中的边两端插入带 flag 的点。
     */
    fun applyStraightLineRule(
        pts: List<DoubleArray>,
        sportType: String?
    ): List<DoubleArray> {
        // Input that already has any non-zero flag is returned untouched, so the rule never runs
        // twice on the same list.
        if (pts.isEmpty()) return pts
        if (pts.any { it.getOrElse(6) { 0.0 } != 0.0 }) return pts
        val rawPoints = pts.map { point ->
            StraightLineRuleHelper.RawTrackPoint(
                latitude = point.getOrElse(1) { 0.0 },
                longitude = point.getOrElse(2) { 0.0 },
                timeMillis = DateTimeUtils.getUTC((point.getOrElse(0) { 0.0 }).toLong()),
                speedMetersPerSecond = point.getOrElse(4) { 0.0 } / 3.6,
                flag = point.getOrElse(6) { 0.0 }
            )
        }
        // Times pass through DateTimeUtils.getUTC, and speeds go from km/h to m/s before the
        // helper decides which edges to flag.
        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            points = rawPoints,
            sportType = sportType,
            speed = StraightLineRuleHelper.getSportSpeed(sportType)
        )
        if (decisions.isEmpty()) return pts
        // Decisions are keyed by the index of an edge's end point. With four points and one
        // decision whose nextIndex is 2 and flag is 2, the output is p0, p1, p1', p2', p2, p3, and
        // the two flagged copies make the edge between p1 and p2 its own group in
        // buildGeoJsonFromPoints.
        val decisionMap = decisions.associateBy { it.nextIndex }
        val transformed = ArrayList<DoubleArray>(pts.size + decisions.size * 2)
        pts.forEachIndexed { index, pt ->
            transformed.add(pt.copyOf())
            val decision = if (index != pts.lastIndex) decisionMap[index + 1] else null
            if (decision != null) {
                transformed.add(withFlag(pt, decision.flag))
                transformed.add(withFlag(pts[index + 1], decision.flag))
            }
        }

        return transformed
    }

    fun toLongList(v: Any?): List<Long> {
        // Entries that are not numbers are dropped, so the list can end up shorter than the
        // coordinates.
        val list = v as? List<*> ?: return emptyList()
        return list.mapNotNull { (it as? Number)?.toLong() }
    }

    fun toDoubleList(v: Any?): List<Double> {
        val list = v as? List<*> ?: return emptyList()
        return list.mapNotNull { (it as? Number)?.toDouble() }
    }

    fun toStringList(v: Any?): List<String> {
        val list = v as? List<*> ?: return emptyList()
        // Strings are trimmed; non-string and blank entries become empty strings so positions stay
        // aligned with the coordinates.
        return list.map { (it as? String)?.trim() ?: "" }
    }

    /**
     * 解析 GeoJSON 字符串为 GeobufResult，解析失败返回 null。
     */
    fun parseGeoJson(json: String): GeobufResult? {
        return try {
            // Reads the FeatureCollection through untyped maps; a body that is not an object, or
            // any exception, gives null.
            val root = GsonSingleton.getGson().fromJson(json, Map::class.java) as? Map<*, *>
                ?: return null
            val features = (root["features"] as? List<*>)?.mapNotNull { item ->
                val feature = item as? Map<*, *> ?: return@mapNotNull null
                val geometry = feature["geometry"] as? Map<*, *> ?: return@mapNotNull null
                // Coordinate pairs stay in GeoJSON order, so LatLngPoint gets longitude first;
                // malformed pairs are skipped, and a feature left without coordinates is dropped.
                val coordinates = (geometry["coordinates"] as? List<*>)?.mapNotNull { coord ->
                    val pair = coord as? List<*> ?: return@mapNotNull null
                    val first = (pair.getOrNull(0) as? Number)?.toDouble() ?: return@mapNotNull null
                    val second = (pair.getOrNull(1) as? Number)?.toDouble() ?: return@mapNotNull null
                    LatLngPoint(first, second)
                } ?: emptyList()
                if (coordinates.isEmpty()) return@mapNotNull null
                val properties = feature["properties"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
                val lineTypes = toStringList(properties["line_type"])
                // 段类型依次取 line_type 字符串、line_type 列表首项、segmentType
                val lineType = properties["line_type"] as? String
                    ?: lineTypes.firstOrNull { it.isNotEmpty() }
                    ?: properties["segmentType"] as? String
                    ?: "normal"
                // Blank per-point line types are replaced with the feature's type, so every
                // position has a value.
                GeobufFeature(
                    lineType,
                    coordinates,
                    toLongList(properties["timestamp"]),
                    toDoubleList(properties["speed"]),
                    toDoubleList(properties["distance"]),
                    toDoubleList(properties["elevation"]),
                    (properties["accuracy"] as? Number)?.toInt() ?: 0,
                    lineTypes.map { it.ifEmpty { lineType } }
                )
            } ?: emptyList()
            @Suppress("UNCHECKED_CAST")
            val summary = root["summary"] as? Map<String, Any?>
            GeobufResult(features, summary)
        } catch (e: Exception) {
            null
        }
    }

    // ==================== HTTP 客户端 ====================

    fun buildHttpClient(
        connectTimeoutSeconds: Long = 10L,
        readTimeoutMinutes: Long = 2L,
        writeTimeoutMinutes: Long = 2L,
        eventListenerFactory: EventListener.Factory? = null
    ): OkHttpClient {
        // The shared client recipe: the cache interceptor, 10 s connect and 2 minute read and
        // write timeouts by default, and an optional event listener factory for tracing.
        val b = OkHttpClient.Builder()
            .addInterceptor(SixfootRetrofit.CacheInterceptor)
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutMinutes, TimeUnit.MINUTES)
            .writeTimeout(writeTimeoutMinutes, TimeUnit.MINUTES)
        if (eventListenerFactory != null) b.eventListenerFactory(eventListenerFactory)
        return NBSOkHttp3Instrumentation.builderInit(b)
    }

    // ==================== 文件上传 ====================

    fun uploadTrackAndCover(
        uploadResult: ResponseTrackUpload?,
        webTrackId: Long,
        client: OkHttpClient,
        table: RMTrackTable,
        coverFile: CoverUploadFile
    ) {
        // Fetches the sketch URL for the uploaded trip; when one exists, nothing else is needed.
        attachSketchUrl(uploadResult, webTrackId, client)
        val sketchExists = !uploadResult?.sketch_url.isNullOrBlank()
        if (sketchExists) return

        // Only when the user chose no cover is the stored thumbnail uploaded as the cover, after
        // which the sketch URL is fetched again; finally deletes the temp thumbnail file.
        if (TextUtils.isEmpty(coverFile.filePath)) {
            val thumbnailCover = saveThumbnailCover(table)
            try {
                val path = thumbnailCover.filePath
                if (!TextUtils.isEmpty(path) && File(path ?: "").exists()) {
                    updateTripCover(webTrackId, path ?: "", client)
                    attachSketchUrl(uploadResult, webTrackId, client)
                }
            } finally {
                deleteCoverFile(thumbnailCover)
            }
        }
    }

    /**
     * 非强制创建且服务端返回行程不存在时，尝试回退为强制创建（每次上传尝试仅允许一次）。
     */
    fun shouldFallbackToForceCreate(
        upload: ResponseTrackUpload,
        attemptId: String,
        forceCreate: Boolean,
        remoteTrackId: Long
    ): Boolean {
        // Applies only to an update, meaning a known remote id without forceCreate, that the
        // server rejected with one fixed message.
        if (!forceCreate && remoteTrackId > 0L) {
            if (upload.msg != "\u8be5\u884c\u7a0b\u4e0d\u5b58\u5728") {
                return false
            }
            val manager = UploadStateManager
            // markFallbackUsed allows one fallback per attempt id, so a second rejection in the
            // same attempt fails normally.
            if (!manager.markFallbackUsed(trackId, attemptId)) {
                Trace.log(
                    TAG,
                    "[upload] forceCreate fallback blocked trackId=$trackId, attemptId=$attemptId"
                )
                return false
            }
            manager.updateStage(trackId, attemptId, "fallback_force_create")
            return true
        }
        return false
    }

    fun newUploadAttemptId(): String {
        // trackId 12 gives "track-12-", the current time in milliseconds, a dash and the first 8
        // characters of a random UUID.
        val id = trackId
        val now = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        return "track-$id-$now-${uuid.take(8)}"
    }

    fun markUploadFailed(attemptId: String, error: String) {
        UploadStateManager.markFailed(trackId, attemptId, error)
        uploading = false
    }

    // ==================== 辅助 ====================

    fun setResumed(v: Boolean) { isLocal = v }

    fun assignTrackColors(realm: Realm, webTrackId: Long) {
        // Needs a transaction; the colors go on the cached remote track row found by webTrackId,
        // and a missing row is skipped.
        val table = realm.where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", webTrackId).findFirst() ?: return
        val colors = TrackOverlayColorManager.resolveColors(
            table.trackLineColor, table.randomColor
        )
        table.trackLineColor = colors.first
        table.randomColor = colors.second
    }

    /** 服务端提示该行程为私密行程 */
    var isPrivateTrip: Boolean = false

    // ==================================================================
    //  业务方法
    // ==================================================================

    fun uploadTrack(
        activity: AppCompatActivity,
        forceCreate: Boolean,
        attemptId: String?
    ) {
        // A null attemptId marks the first call, which registers a new attempt; a forwarded call
        // reuses the id it was given.
        val resolvedAttemptId: String = attemptId ?: newUploadAttemptId()
        Trace.debug(
            "TripDetailPresenter",
            "[upload] trackId=$trackId, forceCreate=$forceCreate, attemptId=$resolvedAttemptId"
        )

        // Only generate and register attemptId on the initial call.
        // Forwarding calls (attemptId != null) must still own the active attempt.
        if (attemptId == null) {
            // When beginAttempt returns null the call ends without touching the UI or the
            // uploading flag.
            val registered = UploadStateManager.beginAttempt(trackId, resolvedAttemptId, "preparing", forceCreate)
            if (registered == null) {
                Trace.debug(
                    "TripDetailPresenter",
                    "[upload] beginAttempt blocked trackId=$trackId, attemptId=$resolvedAttemptId"
                )
                return
            }
        } else {
            val currentAttempt: UploadStateManager.UploadAttemptState? = UploadStateManager.getAttemptState(trackId)
            if (currentAttempt == null || currentAttempt.attemptId != resolvedAttemptId) {
                Trace.debug(
                    "TripDetailPresenter",
                    "[upload] attempt missing or replaced trackId=$trackId, attemptId=$resolvedAttemptId, active=${currentAttempt?.attemptId}"
                )
                return
            }
        }

        // Cleared again by markUploadFailed or markUploadComplete.
        uploading = true

        // Guests fail the attempt and are sent to the login route.
        if (UserInfoInstance.instance.isGuestUser()) {
            markUploadFailed(resolvedAttemptId, "guest_user")
            SFRouter.pushToFlutter("flutter://jverifyLogin", hashMapOf())
            return
        }

        // 本地查询 Track
        realm?.refresh()
        val mLocalTrack: RMTrackTable? = realm
            ?.where(RMTrackTable::class.java)
            ?.equalTo("trackId", trackId)
            ?.findFirst()

        if (mLocalTrack == null) {
            markUploadFailed(resolvedAttemptId, "local_track_missing")
            view?.toast("\u8be5\u884c\u7a0b\u4e0d\u5b58\u5728")
            return
        }

        // 状态守卫：仅允许 MODIFIED(4) 或强制创建再上传；其余静默退出并补一次最新数据拉取
        if (mLocalTrack.syncStatus != 4.toByte() && !forceCreate) {
            markUploadComplete(resolvedAttemptId, "skip_track_upload")
            asyncLoadFootprints()
            return
        }

        // 必填字段验证（名称 / 运动类型 / 难度）
        if (TextUtils.isEmpty(mLocalTrack.name)) {
            // Each missing required field fails the attempt, shows a prompt and asks the view
            // model to open the trip editor.
            markUploadFailed(resolvedAttemptId, "missing_name")
            view?.toast("\u8bf7\u5148\u586b\u5199\u884c\u7a0b\u540d\u79f0")
            viewModel.requestEditTripInfo(true)
            return
        }
        if (TextUtils.isEmpty(mLocalTrack.sportType)) {
            markUploadFailed(resolvedAttemptId, "missing_activity")
            view?.toast("\u8bf7\u9009\u62e9\u8fd0\u52a8\u7c7b\u578b")
            viewModel.requestEditTripInfo(true)
            return
        }
        if (TextUtils.isEmpty(mLocalTrack.sportDifficult)) {
            markUploadFailed(resolvedAttemptId, "missing_difficulty")
            view?.toast("\u8bf7\u9009\u62e9\u96be\u5ea6")
            viewModel.requestEditTripInfo(true)
            return
        }

        // After the checks above only the description can still be empty here, and it becomes an
        // empty string; the other defaults no longer apply.
        val name: String? = if (TextUtils.isEmpty(mLocalTrack.name)) "\u672a\u547d\u540d" else mLocalTrack.name
        val description: String? = if (TextUtils.isEmpty(mLocalTrack.description)) "" else mLocalTrack.description
        val sportType: String? = if (TextUtils.isEmpty(mLocalTrack.sportType)) "" else mLocalTrack.sportType
        val sportDifficult: String? = if (TextUtils.isEmpty(mLocalTrack.sportDifficult)) "" else mLocalTrack.sportDifficult
        val webTrackId: Long = mLocalTrack.webTrackId
        // A known remote id updates the existing trip unless forceCreate asks for a new one; the
        // stage name records which path was taken.
        val stage = if (webTrackId > 0 && !forceCreate) "updating" else "creating"
        UploadStateManager.updateStage(trackId, resolvedAttemptId, stage)

        val retObservable: Single<ResponseTrackUpload>
        if (webTrackId > 0 && !forceCreate) {
            view?.showLoadingDialog("\u6b63\u5728\u540c\u6b65\u884c\u7a0b\uff0c\u8bf7\u7a0d\u7b49")
            Trace.debug(
                "TripDetailPresenter",
                "[upload] update local trackId=$trackId webTrackId=$webTrackId name=$name activity=$sportType difficulty=$sportDifficult isPublic=${mLocalTrack.is_public} syncStatus=${mLocalTrack.syncStatus}, attemptId=$resolvedAttemptId"
            )
            // Arguments go by position: name, description, difficulty, sport type, cover path,
            // then isContinueRecord in the slot that updateGeobuf drops.
            retObservable = updateTrackSingle(
                webTrackId, name!!, description!!, sportDifficult!!, sportType!!, mLocalTrack.coverImage, mLocalTrack.isContinueRecord
            )
        } else {
            view?.showLoadingDialog("\u6b63\u5728\u4e0a\u4f20\u884c\u7a0b\uff0c\u8bf7\u7a0d\u7b49")
            Trace.debug(
                "TripDetailPresenter",
                "[upload] create local trackId=$trackId webTrackId=$webTrackId name=$name activity=$sportType difficulty=$sportDifficult syncStatus=${mLocalTrack.syncStatus}, attemptId=$resolvedAttemptId"
            )
            retObservable = createUploadSingle(
                name!!, description!!, sportDifficult!!, sportType!!, mLocalTrack.coverImage
            )
        }

        Trace.debug(
            "TripDetailPresenter",
            "[upload] request start trackId=$trackId attemptId=$resolvedAttemptId stage=$stage"
        )
        retObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ResponseTrackUpload> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(response: ResponseTrackUpload) {
                    Trace.debug(
                        "TripDetailPresenter",
                        "[upload] \u4e0a\u4f20\u5b8c\u6210 trackId=$trackId, ret=${response.ret}, id=${response.id}, msg=${response.msg}, attemptId=$resolvedAttemptId"
                    )
                    if (response.ret) {
                        //上传成功，更新本地数据
                        UploadStateManager.updateStage(
                            trackId,
                            resolvedAttemptId,
                            "persisting_local_state"
                        )
                        // The local state is written on io with its own Realm, but
                        // UploadPersistObserver receives the presenter's Realm, so a closed one
                        // fails the attempt here instead.
                        val realm0: Realm? = realm
                        if (realm0 == null || realm0.isClosed()) {
                            Trace.debug(
                                "TripDetailPresenter",
                                "[upload] skip local update, realm closed trackId=$trackId, attemptId=$resolvedAttemptId"
                            )
                            markUploadFailed(resolvedAttemptId, "realm_closed_before_persist")
                            view?.hideLoadingDialog()
                            view?.showError("\u4e0a\u4f20\u6210\u529f\uff0c\u672c\u5730\u72b6\u6001\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                            return
                        }
                        Single.fromCallable {
                            applyUploadResult(trackId, webTrackId, response)
                            Unit
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                UploadPersistObserver(realm0, this@TripDetailPresenterV3, resolvedAttemptId, forceCreate, response)
                            )
                    } else {
                        // A rejected update can be retried once as a create: the local sync state
                        // is reset on io, and ResetSyncStateObserver takes over with the same
                        // attempt id.
                        if (shouldFallbackToForceCreate(
                                response,
                                resolvedAttemptId,
                                forceCreate,
                                webTrackId
                            )
                        ) {
                            Trace.debug(
                                "TripDetailPresenter",
                                "[upload] retry with forceCreate trackId=$trackId, webTrackId=$webTrackId, attemptId=$resolvedAttemptId"
                            )
                            UploadStateManager.updateStage(
                                trackId,
                                resolvedAttemptId,
                                "resetting_local_sync_state"
                            )
                            //需以 forceCreate 重试：先重置本地同步状态
                            Single.fromCallable {
                                reloadTripPoints(
                                    this@TripDetailPresenterV3,
                                    trackId
                                )
                                Unit
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    ResetSyncStateObserver(
                                        this@TripDetailPresenterV3,
                                        activity,
                                        resolvedAttemptId
                                    )
                                )

                            return
                        }

                        //上传失败，提示
                        markUploadFailed(resolvedAttemptId, "request_ret_false")
                        view?.hideLoadingDialog()
                        view?.showError(if (TextUtils.isEmpty(response.msg)) "msg\u4e3a\u7a7a" else response.msg)
                    }
                }

                override fun onError(e1: Throwable) {
                    Trace.debug(
                        "TripDetailPresenter",
                        "[upload] \u4e0a\u4f20\u5931\u8d25 trackId=$trackId, attemptId=$resolvedAttemptId, error=${e1.message}"
                    )
                    // A thrown error, including the one a null upload result causes, fails the
                    // attempt and shows its message.
                    markUploadFailed(resolvedAttemptId, "request_error")
                    e1.printStackTrace()
                    view?.hideLoadingDialog()
                    view?.showError(if (TextUtils.isEmpty(e1.message)) "\u9519\u8befmsg\u4e3a\u7a7a" else e1.message)
                }
            })
    }

    override fun collect(context: Context?) {
        Trace.debug("TripDetailPresenter", "[collect]")

        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", hashMapOf())
            return
        }

        // 使用 webTrackId 而非 ID，确保本地轨迹收藏时使用服务器 ID
        val localTrack: RMTrackTable? = viewModel.getLocalTrack().getValue()
        // Collecting needs the server id: the remote detail's id wins, otherwise the local row's
        // webTrackId is used, and 0 means the trip was never uploaded.
        var trackId: Long = if (localTrack != null) localTrack.webTrackId else 0
        // 优先从 TrackDetail（服务器数据）获取 webTrackId
        val trackDetail: ResponseTrackDetail? = viewModel.getTrackDetail().getValue()
        if (trackDetail != null) {
            trackId = trackDetail.id
        } else {
            val currentLocalTrack: RMTrackTable? = viewModel.getLocalTrack().getValue()
            if (currentLocalTrack != null) {
                trackId = currentLocalTrack.webTrackId
            }
        }

        if (trackId == 0L) {
            view?.toast("\u8be5\u884c\u7a0b\u8fd8\u672a\u4e0a\u4f20")
            return
        }

        //1.本地获取trackId，是否已经被收藏
        if (localTrack != null) {
            //2.1 已收藏，点击时请求取消收藏
            if (localTrack.isCollected()) {
                // The current state decides the request: the local row's collected flag when the
                // trip has one, otherwise the remote detail's is_collected.
                unCollectTrip(trackId)
            } else {  //2.2 未收藏时，请求收藏
                doCollect(trackId)
            }
        } else if (trackDetail != null) {
            //3.1 已收藏，请求取消收藏
            if (trackDetail.is_collected) {
                unCollectTrip(trackId)
                //3.2 未收藏时，请求接口收藏当前路线
            } else {
                doCollect(trackId)
            }
        }
    }

    override fun continueRecordTrip(activity: Activity) {
        // continuingRecord stops a second tap from starting another continuation; only an
        // AppCompatActivity host works, because the action runs in its lifecycleScope.
        if (continuingRecord) return
        val appCompatActivity = activity as? AppCompatActivity ?: return

        val localTrack: RMTrackTable? = viewModel.getLocalTrack().getValue()
        val localTrackId: Long? = localTrack?.getTrackId()
        // Only a local trip with a loaded local track can be continued.
        if (!isLocal || localTrackId == null) {
            ToastGlobal.showToast("\u8bf7\u5c06\u884c\u7a0b\u66f4\u65b0\u5230\u672c\u5730\u540e\u518d\u7eed\u8bb0")
            return
        }
        continuingRecord = true

        // 在 activity 的生命周期协程中续记
        appCompatActivity.lifecycleScope.launch {
            ContinueRecordTripAction(appCompatActivity, localTrackId, this@TripDetailPresenterV3, activity).run()
        }
    }

    /**
     * 在 io 线程处理服务端返回的 trackDetail。
     */
    fun persistTrackDetail(trackId: Long, trackDetail: ResponseTrackDetail) {
        // Runs on io without reporting back; cacheRemoteTrip opens its own Realm there, and errors
        // are only traced.
        Completable.fromAction { loadTrackDetail(this, trackId, trackDetail) }
            .subscribeOn(Schedulers.io())
            .subscribe({ endCacheTrace(this) }) { throwable -> traceCacheError(this, throwable) }
    }

    /**
     * 取 sketch 草图 URL——优先 trip detail 详情 `data.sketch_url`,
     * 失败时走 [fetchSketchUrlFallback]。
     */
    fun fetchSketchUrl(trackId: Long, client: OkHttpClient): String? {
        val url: String = SixfootRetrofit.domain + "api/v3/trip/" + trackId + "/?richtxt=1"
        val request: Request = buildRequest().url(url).get().build()
        try {
            val response: Response = client.newCall(request).execute()
            val bodyStr: String? = response.body?.string()
            // Any failure or missing data object falls through to the lookup in the user's own
            // trip list.
            if (response.isSuccessful && bodyStr != null && !bodyStr.isBlank()) {
                val rootObj: JsonObject? =
                    GsonSingleton.getGson().fromJson(bodyStr, JsonObject::class.java)
                val dataElem: JsonElement? = rootObj?.get("data")
                if (dataElem != null && !dataElem.isJsonNull && dataElem.isJsonObject) {
                    val sketchEl: JsonElement? = dataElem.asJsonObject.get("sketch_url")
                    val sketchUrl: String? = if (sketchEl != null && !sketchEl.isJsonNull) sketchEl.asString else null
                    if (sketchUrl != null) return sketchUrl
                    // sketch_url 为空时走 fallback
                    return fetchSketchUrlFallback(trackId, client)
                }
                // data 不可用时读取顶层 msg，识别私密行程
                val topMsg: String? = rootObj?.get("msg")?.let { e: JsonElement -> if (e.isJsonNull) null else e.asString }
                // A top-level msg equal to a fixed server text sets isPrivateTrip before the
                // fallback runs.
                if (topMsg == "\u6b64\u884c\u7a0b\u662f\u79c1\u5bc6\u884c\u7a0b") isPrivateTrip = true
                return fetchSketchUrlFallback(trackId, client)
            }
            return fetchSketchUrlFallback(trackId, client)
        } catch (e: Exception) {
            return fetchSketchUrlFallback(trackId, client)
        }
    }

    /**
     * 在我的行程列表第一页中查找该行程的 sketch_url；认证失败时置标记，任何失败都返回 null。
     */
    fun fetchSketchUrlFallback(tripId: Long, client: OkHttpClient): String? {
        val request = buildRequest()
            .url(SixfootRetrofit.domain + "client2/trip/mine/?page=1&num_page=50")
            .get()
            .build()
        try {
            val response = client.newCall(request).execute()
            val body = response.body?.string()
            if (!response.isSuccessful || body.isNullOrBlank()) return null
            val json = GsonSingleton.getGson().fromJson(body, JsonObject::class.java)
            val error = json?.get("error")?.takeUnless { it.isJsonNull }?.asString
            // An authentication failure sets enriching, which makes attachSketchUrl stop polling.
            if (error == "authenticate_failed") {
                enriching = true
                return null
            }
            val data = json?.get("data")?.takeUnless { it.isJsonNull } ?: return null
            if (!data.isJsonArray) return null
            for (item in data.asJsonArray) {
                if (!item.isJsonObject) continue
                val trip = item.asJsonObject
                val id = trip.get("id")?.takeUnless { it.isJsonNull }?.asLong ?: continue
                if (id != tripId) continue
                return trip.get("sketch_url")?.takeUnless { it.isJsonNull }?.asString
            }
            return null
        } catch (e: Exception) {
            // 请求或解析失败时按未找到处理
        }
        return null
    }

    /**
     * 解析上传接口响应 JSON（`{ret, id, ...}`），`success` 为 true 时同样视为 `ret`。
     * 返回 null 表示内容为空或解析失败。
     */
    fun parseUploadResponse(json: String?): ResponseTrackUpload? {
        // Empty text or bad JSON gives null; a body with success true has ret forced to true, so
        // callers check ret alone.
        if (json == null || json.isBlank()) return null
        return try {
            val upload: ResponseTrackUpload? = GsonSingleton.getGson().fromJson(json, ResponseTrackUpload::class.java)
            if (upload != null && (upload.ret || upload.success)) {
                upload.ret = true
            }
            upload
        } catch (e: Exception) {
            null
        }
    }

    override fun deleteFootprint(position: Int) {
        view?.showLoadingDialog("\u5220\u9664\u4e2d")
        // Local footprints come first; remote ones are used only when the view model has no local
        // list.
        if (!CollectionUtils.isEmpty(viewModel.localFootprints.getValue())) {
            val footprintRealmResults = viewModel.localFootprints.getValue()
            val rmFootprintTable = footprintRealmResults?.getOrNull(position)
            if (rmFootprintTable != null) {
                // A footprint already on the server is only marked 5 (pending delete) and the
                // track 4 (modified), so the next sync sends the deletion; a footprint never
                // uploaded is deleted outright.
                if (rmFootprintTable.didSyncedToServer()) {
                    val realm = SixfootRealm.getInstance().getRealm()
                    realm.beginTransaction()
                    rmFootprintTable.setSyncStatus(5.toByte())
                    val allFootprint = realm.where(RMFootprintTable::class.java)
                        .notEqualTo("syncStatus", 5.toByte())
                        .equalTo("trackId", viewModel.currentTripId())
                        .findAll()
                        .sort("time", Sort.ASCENDING)
                    val currentTrack = viewModel.getLocalTrack().getValue()
                    currentTrack?.setSyncStatus(4.toByte()) //标记行程待同步
                    realm.commitTransaction()
                    realm.close()
                    // The track is read again after the transaction closes and passed to setTrack.
                    val localTrackNeedUpdate = viewModel.getLocalTrack().getValue()
                    if (localTrackNeedUpdate != null) {
                        viewModel.setTrack(localTrackNeedUpdate)
                    }
                } else {
                    val realm = SixfootRealm.getInstance().getRealm()
                    realm.beginTransaction()
                    rmFootprintTable.deleteFromRealm()
                    realm.commitTransaction()
                    realm.close()
                }
                view?.hideLoadingDialog()
                // 通知列表移除该项
                view?.onFootprintRemoved(position)
            }
        } else if (!CollectionUtils.isEmpty(viewModel.remoteFootprints.getValue())) {
            val list = viewModel.remoteFootprints.getValue() as MutableList<ResponseFootprintDetail?>?
            if (list != null) {
                //服务器返回的足迹
                val responseFootprintDetail: ResponseFootprintDetail? = list.getOrNull(position)
                // A server footprint is deleted through the API, and the view is told on the main
                // thread.
                responseFootprintDetail?.let { deleteRemoteFootprint(it.id, position, false) }
            }
        }
    }

    override fun deleteInvalidateFootprints() {
        // Works only for local trips: status 1 footprints without a local file are deleted, while
        // kind 3, waypoints and footprints with a local photo are kept, and both footprint lists
        // are reloaded afterwards.
        if (!this.isLocal) return

        val realmInstance = realm ?: return
        val invalidateDataList = realmInstance.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", trackId)
            ?.equalTo("syncStatus", 1.toByte())
            ?.findAll()

        // 防止空数据操作
        if (invalidateDataList == null || CollectionUtils.isEmpty(invalidateDataList)) {
            return
        }

        //遍历所有足迹
        realm?.let {
            beginTransactionIfNeeded(it)
            for (footprint in invalidateDataList) {
                //保留 kind 为 3 的足迹和航点
                if (footprint.kind.toInt() == 3 ||
                    FootprintKind.isWaypoint(footprint.kind)
                ) {
                    continue
                }

                if (FootprintUtils.getLocalFootprintPath(footprint) != null) { //保留含有本地照片的足迹
                    continue
                }

                footprint.deleteFromRealm()
            }

            //提交
            it.commitTransaction()

            //刷新足迹数据
            loadFootprints()
            //刷新未同步足迹
            loadUnSyncedFootprints()
        }
    }

    private var trackDetailMapping: TrackV5DetailMapping? = null

    override fun deleteTrip() {
        // A local trip is deleted from Realm; a remote one is deleted on the server through
        // TrackSyncActionHelper.
        if (isLocal) {
            deleteLocalTrip()
        } else {
            loadTrackActionResult(trackId)
        }
    }

    override fun detach() {
        // Order matters: the running export is disposed, then the view is dropped so late
        // callbacks find null, then postprocess work is disposed so its callback cannot reach the
        // Realm that is closed and cleared last.
        exportDisposable?.dispose()
        exportDisposable = null
        view = null

        disposeSubscriptions()
        realm?.run { if (!this.isClosed) close() }
        realm = null
    }

    override fun downloadMap(context: Context, fragment: Fragment?) {
        // While offline downloads are unfinished no new one starts, and the offline map list opens
        // instead.
        if (OfflineMapManagerUtils.getInstance().unCompletedCount > 0) {
            ToastGlobal.showToast("当前有正在下载的地图，请等待下载完成")

            SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
        } else if (isLocal) {
            // Local and remote trips open the download flow with the track line drawn.
            V2MapTileDownloadPreviewActivity.startWithTrip(context)
        } else {
            V2MapTileDownloadPreviewActivity.startWithTrip(context)
        }
    }

    fun resolvePlaceNames(
        tripId: Long,
        names: ResolvedEndpointPlaceNames,
    ): Boolean {
        // When both names are blank there is nothing to write, so no Realm is opened.
        if (names.startName.isNullOrBlank() && names.endName.isNullOrBlank()) {
            return false
        }
        // Writes on a private Realm inside one transaction and returns whether any label changed.
        return SixfootRealm.getInstance().getRealm().use { realm ->
            val changed = Ref.BooleanRef()
            realm.executeTransaction { r ->
                applyPlaceNames(tripId, names, changed, r)
            }
            changed.element
        }
    }

    fun repairSpeedStats(
        tripId: Long,
        startTime: Long,
        endTime: Long,
        speedMaxMps: Float,
        averageSpeedMps: Float?,
        speedFloor: Float,
        averageSpeedFloor: Float,
        v8Result: TripSpeedStatsV8Result?,
        allowRetry: Boolean,
    ) {
        // v8 values, when present, replace the local ones, and the log records which source each
        // value came from.
        val resolvedSpeedMaxMps = v8Result?.speedMaxMps ?: speedMaxMps
        val resolvedAverageSpeedMps = v8Result?.averageSpeedMps ?: averageSpeedMps
        Trace.log(
            SPEED_REPAIR_TAG,
            "resolve tripId=$tripId"
                + " speedMaxSource=${if (v8Result?.speedMaxMps != null) "v8" else "local"}"
                + " averageSpeedSource=${if (v8Result?.averageSpeedMps != null) "v8" else "local"}"
                + " v8SpeedMaxMps=${v8Result?.speedMaxMps}"
                + " v8AverageSpeedMps=${v8Result?.averageSpeedMps}"
        )
        val update = TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(
            false,
            startTime,
            endTime,
            resolvedSpeedMaxMps,
            resolvedAverageSpeedMps,
            speedFloor,
            averageSpeedFloor
        )
        // A null update from the policy means nothing is sent; the reason is rebuilt here only for
        // the log: an invalid max speed, an invalid average, or values that already match.
        if (update == null) {
            val reason = when {
                resolvedSpeedMaxMps.isInfinite() || resolvedSpeedMaxMps.isNaN() || resolvedSpeedMaxMps <= 0F -> "invalid_speed_max"
                resolvedAverageSpeedMps == null || resolvedAverageSpeedMps.isInfinite() || resolvedAverageSpeedMps.isNaN() || resolvedAverageSpeedMps <= 0F -> "invalid_average_speed"
                else -> "already_matches"
            }
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=$reason")
            return
        }
        // 同一行程只提交一次，除非明确允许重试
        if (!allowRetry && !pendingTrackIds.add(tripId)) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=already_attempted")
            return
        }

        Trace.log(
            SPEED_REPAIR_TAG,
            "request tripId=$tripId speedMaxKmh=${update.speedMaxKmh} averageSpeedKmh=${update.averageSpeedKmh}"
        )

        // There is no observeOn, so the callbacks run off the main thread; onSpeedRepairResponse
        // stores and shows the result only when ret is true.
        SixfootFactory.getService(IServiceTrack::class.java)
            .updateTripSpeedStats(tripId, update.speedMaxKmh, update.averageSpeedKmh)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    onSpeedRepairResponse(tripId, this, update, response)
                },
                { error ->
                    logSpeedRepairError(tripId, error)
                }
            )
    }

    override fun editTripInfo(context: Context) {
        viewModel.requestEditTripInfo(true)
    }

    override fun exportGPX() {
        val snapshot = buildExportSnapshot()
        // A local trip gets a null snapshot and exports from Realm; a remote one passes the
        // snapshot's points, detail, footprints and summary.
        if (!checkExportReady(snapshot)) return
        view?.showLoadingView()
        val gpxPath = BaseApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + trackId + ".gpx"
        ExportGpxUtils.exportGpx(
            gpxPath,
            trackId,
            isLocal,
            snapshot?.wayPoints,
            snapshot?.detail,
            snapshot?.footprints?.toMutableList(),
            snapshot?.summary,
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                // onNext with false shows nothing, and onComplete still hides the loading view.
                override fun onNext(t: Boolean) {
                    if (view != null && t) {
                        view?.onFileExported(gpxPath)
                    }
                }

                override fun onError(e: Throwable) {
                    view?.hideLoadingView()
                    view?.showErrorMessage(e.message ?: "导出 KMZ 失败")
                }

                override fun onComplete() {
                    view?.hideLoadingView()
                }

            })
    }

    override fun exportKML(type: Int) {
        val snapshot = buildExportSnapshot()
        if (!checkExportReady(snapshot)) return
        view?.showLoadingView()
        // Type 1 exports the track with a description; any other value exports only the path, into
        // a file with a different suffix.
        val (observable, path) = if (type == 1) {
            val kmlPath = BaseApp.appContext
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                    File.separator + trackId + "_track.kml"
            Pair(
                ExportKmlUtils.exportTrackKmlWithDescription(
                    kmlPath,
                    trackId,
                    isLocal,
                    snapshot?.wayPoints,
                    snapshot?.detail,
                    snapshot?.footprints,
                    snapshot?.summary,
                ),
                kmlPath,
            )
        } else {
            val trackPath = BaseApp.appContext
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                    File.separator + trackId + "_path.kml"
            Pair(
                ExportKmlUtils.exportTrackKml(
                    trackPath,
                    trackId,
                    isLocal,
                    snapshot?.wayPoints,
                    snapshot?.detail,
                    snapshot?.footprints,
                    snapshot?.summary,
                ),
                trackPath,
            )
        }

        observable?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Boolean) {
                    if (t) {
                        view?.onFileExported(path)
                    }
                }

                override fun onError(e: Throwable) {
                    view?.hideLoadingView()
                    view?.showErrorMessage(e.message ?: "导出 KMX 失败")
                }

                override fun onComplete() {
                    view?.hideLoadingView()
                }
            })
    }

    override fun exportKMX() {
        // A running export blocks a new one until its disposable is cleared or disposed.
        if (exportDisposable != null && !exportDisposable!!.isDisposed) return
        val snapshot = buildExportSnapshot()
        if (!checkExportReady(snapshot)) return
        view?.showLoadingView()
        // The random UUID in the file name gives every export its own file.
        val kmzPath = BaseApp.appContext
            .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                File.separator + trackId + "-" + UUID.randomUUID() + ".kmx"
        ExportKmlUtils.exportTrackKmz(
            kmzPath,
            trackId,
            isLocal,
            snapshot?.wayPoints,
            snapshot?.detail,
            snapshot?.footprints,
            snapshot?.summary,
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    exportDisposable = d
                }

                override fun onNext(t: Boolean) {
                    if (t) {
                        view?.onFileExported(kmzPath)
                    } else {
                        view?.hideLoadingView()
                        view?.showErrorMessage("KMX 导出失败，请重试")
                    }
                }

                override fun onError(e: Throwable) {
                    exportDisposable = null
                    view?.hideLoadingView()
                    // ImportedTrackTimeUnavailableException carries its own message for the user;
                    // other errors show a generic one.
                    val msg = if (e is ImportedTrackTimeUnavailableException) {
                        e.message
                    } else {
                        "KMX 导出失败，请重试"
                    }
                    view?.showErrorMessage(msg)
                }

                override fun onComplete() {
                    exportDisposable = null
                    view?.hideLoadingView()
                }
            })
    }

    private var footprintElevationDisposable: Disposable? = null

    override fun exportKMZ() {
        // Shares exportDisposable with exportKMX, so only one of the two runs at a time.
        if (exportDisposable != null && exportDisposable?.isDisposed == false) {
            return
        }

        val snapshot = buildExportSnapshot()
        if (!checkExportReady(snapshot)) {
            return
        }

        // Reports through onExportStarted and onExportFileWritten and hides a loading dialog
        // rather than the loading view.
        view?.onExportStarted()
        val targetFilePath = BaseApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + trackId + "-" + UUID.randomUUID() + ".kmz"

        ExportKmlUtils.exportTrackKmx(
            targetFilePath,
            trackId,
            isLocal,
            snapshot?.wayPoints,
            snapshot?.detail,
            snapshot?.footprints,
            snapshot?.summary
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onNext(aBoolean: Boolean) {
                    if (aBoolean) {
                        view?.onExportFileWritten(targetFilePath)
                    } else {
                        view?.hideLoadingDialog()
                        view?.toast("KMZ 导出失败，请重试")
                    }
                }

                override fun onError(e: Throwable) {
                    exportDisposable = null
                    view?.hideLoadingDialog()
                    view?.toast(if (e is ImportedTrackTimeUnavailableException) e.message else "KMZ 导出失败，请重试")
                }

                override fun onComplete() {
                    exportDisposable = null
                    view?.hideLoadingDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    exportDisposable = d
                }
            })
    }

    private fun attachSketchUrl(upload: ResponseTrackUpload?, trackId: Long, client: OkHttpClient) {
        // Only a successful upload with a positive trip id is polled; enriching is cleared first
        // so only this run's fallback can stop it.
        if (upload != null && upload.ret && trackId > 0) {
            enriching = false
            // Up to three tries with a 500 ms sleep between them, blocking the calling io thread;
            // a URL found on the second try returns after one sleep.
            for (i in 0..2) {
                val url = fetchSketchUrl(trackId, client)
                if (!url.isNullOrBlank()) {
                    upload.sketch_url = url
                    return
                }
                if (enriching) {
                    return
                }
                if (i < 2) {
                    Thread.sleep(500)
                }
            }
            // No sketch URL after all attempts: leave it empty
            upload.sketch_url = ""
        }
    }

    private fun toMillis(timestampMillis: Long): Long {
        // Values below 9,999,999,999 are read as seconds, so 1,700,000,000 becomes
        // 1,700,000,000,000; a value already in milliseconds is left as it is.
        return if (timestampMillis < 9_999_999_999L) timestampMillis * 1000 else timestampMillis
    }

    private fun saveUploadToRealm(localTrackId: Long, webTrackId: Long, result: ResponseTrackUpload) {
        // Writes in a private Realm transaction; a missing local track leaves the transaction
        // empty.
        val realm = SixfootRealm.getInstance().realm
        try {
            realm.executeTransaction { _ ->
                val trackTable = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", localTrackId)
                    .findFirst() ?: return@executeTransaction

                trackTable.setWebTrackId(webTrackId)

                // A private track keeps its status; otherwise a negative footprint start or end id
                // stores it as track-uploaded, and anything else as footprint-uploaded.
                if (trackTable.syncStatus != RMTrackTable.SYNC_STATUS_PRIVATE) {
                    trackTable.syncStatus = if (trackTable.footprintStartId < 0 || trackTable.footprintEndId < 0) {
                        RMTrackTable.SYNC_STATUS_TRACK_UPLOADED
                    } else {
                        RMTrackTable.SYNC_STATUS_FOOTPRINT_UPLOADED
                    }
                }

                val startTimestamp = result.start_timestamp
                // Server timestamps are strings, and only finite numbers are applied:
                // "1700000000.5" becomes 1,700,000,000 and then milliseconds, while text that is
                // not a number keeps the stored time.
                if (startTimestamp != null && startTimestamp.toDoubleOrNull()?.isFinite() == true) {
                    trackTable.startTime = toMillis(startTimestamp.toDouble().toLong())
                }

                val endTimestamp = result.end_timestamp
                if (endTimestamp != null && endTimestamp.toDoubleOrNull()?.isFinite() == true) {
                    trackTable.endTime = toMillis(endTimestamp.toDouble().toLong())
                }
            }
        } finally {
            realm.close()
        }
    }

    private val startPoint: DoubleArray?
        get() {

            // Copies the pair returned by getEndPoint into a new array.
            val array = getEndPoint() ?: return null
            return doubleArrayOf(
                array[0].toDouble(),
                array[1].toDouble()
            )
        }

    private fun cacheRemoteTrip(trackId: Long, data: ResponseTrackDetail?, isSync: Boolean = false) {
        Trace.debug("TripDetailPresenter", "[cacheRemoteTrip]")
        // Writes in a private Realm transaction: a local trip merges the detail into the view
        // model's track row, and a remote one stores the detail in RMRemoteTrackTable.
        if (data != null) {
            val realm: Realm = SixfootRealm.getInstance().getRealm()
            beginTransactionIfNeeded(realm)
            if (isLocal) {
                val trackTable =
                    viewModel.getLocalTrack().value
                        ?: return
                val wayPoints =
                    viewModel.getWayPoints().value
                // End time comes from the last way point when points are loaded, else the stored
                // end time, else the start derived from occurtime.
                val endTime = if (wayPoints?.data?.isNotEmpty() == true) {
                    val lastPoint = wayPoints?.data?.lastOrNull()
                    val timestamp = lastPoint?.getOrNull(0)
                    getTripEndTime(if (wayPoints != null && timestamp != null) timestamp.toLong() else data.occurtime)
                } else {
                    if (trackTable.endTime != 0L) {
                        trackTable.endTime
                    } else {
                        getTripStartTime(data.occurtime)
                    }
                }
                updateLocalTripInfo(
                    getTripStartTime(data.occurtime),
                    endTime,
                    data,
                    trackTable,
                    isSync
                )
            } else {
                // A new remote row gets the detail and a visit time; an existing one updates its
                // detail while keeping community stats and refreshes the visit time.
                val remoteTrackTable = realm.where(RMRemoteTrackTable::class.java)
                    .equalTo("webTrackId", trackId)
                    .findFirst() as RMRemoteTrackTable?
                if (remoteTrackTable == null) {
                    val tracktable = RMRemoteTrackTable()
                    tracktable.setWebTrackId(trackId)
                    tracktable.setInfoJson(data)
                    tracktable.lastVisitTime = System.currentTimeMillis()
                    realm.copyToRealm(tracktable)
                } else {
                    remoteTrackTable.info
                    remoteTrackTable.setLastVisitTime(System.currentTimeMillis())
                    remoteTrackTable.setInfoJsonPreservingCommunityStats(data)
                }
            }
            realm.commitTransaction()
            realm.close()
        }
    }

    private fun buildCoverFile(cover: String?): CoverUploadFile {
        // An empty or missing path gives no cover; an existing file is used in place and marked
        // not for deletion, so the user's image survives the upload.
        if (TextUtils.isEmpty(cover)) {
            return CoverUploadFile(null, false)
        }
        val candidate = File(cover ?: "")
        if (candidate.exists()) {
            return CoverUploadFile(cover, false)
        }
        return CoverUploadFile(null, false)
    }

    override fun importFootprint() {
    }

    override fun importPhoto(context: Activity?) {
        PickupImageBuilder.with(context)
            .setTitle("选择要导入的脚印")
            .startTime(0)
            .startPickupImage(ImageLoader())
    }

    private fun saveThumbnailCover(localTrip: RMTrackTable): CoverUploadFile {
        // Writes the stored thumbnail bytes to a temp JPEG marked for deletion after use; no
        // bytes, an empty write or any exception gives no cover.
        val thumbnailBytes = localTrip.getThumbnailMap()
        if (thumbnailBytes == null || thumbnailBytes.isEmpty()) {
            return CoverUploadFile(null, false)
        }

        val coverPath =
            FilePathUtils.getTempDirPath() + "trip_cover_" + localTrip.trackId + "_" + System.currentTimeMillis() + ".jpg"
        return try {
            val coverFile = File(coverPath)
            val parent = coverFile.parentFile
            if (parent != null) {
                parent.mkdirs()
            }
            coverFile.writeBytes(thumbnailBytes)
            if (coverFile.length() > 0) {
                CoverUploadFile(coverPath, true)
            } else {
                coverFile.delete()
                CoverUploadFile(null, false)
            }
        } catch (_: Throwable) {
            CoverUploadFile(null, false)
        }
    }

    private fun disposeSubscriptions() {

        // Clearing pendingTrackId together with the disposal lets the next loadTripPoints start a
        // new postprocess.
        if (postprocessDisposable != null) {
            postprocessDisposable?.dispose()
            postprocessDisposable = null
        }

        if (footprintElevationDisposable != null) {
            footprintElevationDisposable?.dispose()
            footprintElevationDisposable = null
        }

        pendingTrackId = null
    }

    private fun updateTripSpeedStats(trackId: Long, speedUpdate: TripSpeedStatsUpdate) {
        // Runs off the main thread. A local trip stores the new speeds in a private Realm first,
        // and a failed write returns before the UI is updated.
        if (isLocal) {
            val realm = SixfootRealm.getInstance().realm
            try {
                realm.executeTransaction { _ ->
                    updateTrackSpeed(trackId, speedUpdate, realm)
                }
            } catch (throwable: Throwable) {
                Trace.error(
                    SPEED_REPAIR_TAG,
                    "ui refresh persist failed tripId=$trackId type=${throwable::class.java.simpleName} message=${throwable.message}"
                )
                return
            } finally {
                realm.close()
            }
        }

        // The on-screen detail is updated on the main thread.
        Handler(Looper.getMainLooper()).post {
            applySpeedUpdate(trackId, speedUpdate)
        }
    }

    private fun deleteCoverFile(coverFile: CoverUploadFile) {
        // Removes only temp files created for the upload; a cover the user picked is left alone.
        if (!coverFile.isDeleteAfterUse || TextUtils.isEmpty(coverFile.filePath)) {
            return
        }
        runCatching {
            File(coverFile.filePath ?: "").delete()
        }
    }

    override fun loadFootprints() {
        val footprintStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "footprints_load",
            "start",
            fields = mapOf("local" to isLocal)
        )
        if (isLocal) {
            val queryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            // Local footprints are read from a new Realm instance after refresh, and footprints
            // pending deletion (status 5) are left out; the instance stays open because the
            // RealmResults given to the view model depend on it.
            val realm = SixfootRealm.getInstance().realm
            if (realm != null) {
                realm.refresh()
                val results =
                    realm.where(RMFootprintTable::class.java)
                        ?.notEqualTo("syncStatus", 5.toByte())
                        ?.equalTo("trackId", trackId)
                        ?.findAll()
                        ?.sort("time", Sort.ASCENDING)
                if (results != null) {
                    viewModel.setLocalFootprints(results)
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "local_footprints_query",
                        "end",
                        queryStart,
                        mapOf("footprints" to results.size)
                    )
                    view?.onFootprintsLoaded(false)
                }
            }
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "footprints_load",
                "dispatch_end",
                footprintStart
            )
            return
        }
        loadTripFootprintsFromServer(trackId, false)
    }

    override fun loadRecommend() {
    }

    override fun loadTripFootprintsFromServer(tripId: Long, isSync: Boolean) {
        Trace.debug("TripDetailPresenter", "[loadTripFootprintsFromServer]")
        val requestStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "footprints_request",
            "start",
            fields = mapOf("isSync" to isSync)
        )
        val me = this
        // The request runs on io; the map step then saves to Realm on the main thread before the
        // observer sees the result.
        SixfootFactory.getService(
            IServiceTrack::class.java
        ).getTrackFootprints(tripId, -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result -> saveFootprintsResponse(isSync, result) }
            .subscribe(object :
                SixfootObservable<ResponseBase<List<ResponseFootprintDetail>>>() {
                override fun onSuccess(result: ResponseBase<List<ResponseFootprintDetail>>) {
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "footprints_request",
                        if (result.ret) "end" else "failed",
                        requestStart,
                        mapOf("footprints" to (result.data?.size ?: 0), "ret" to result.ret)
                    )
                    if (view != null) {
                        Trace.debug("TripDetailPresenter", "[loadTripFootprintsFromServer] onSuccess")
                        // A failed response shows an error; for a remote load that is not a sync,
                        // the footprint list is also set to empty.
                        if (!result.ret) {
                            if (!isActive && !isSync) {
                                viewModel.setRemoteFootprints(ArrayList())
                            }
                            view?.onFootprintsLoadFailed()
                        } else if (isActive) {
                            // In active mode the merged footprints are read back from Realm, and
                            // the server list is also pushed to the view model only for a sync.
                            val results =
                                realm?.where(RMFootprintTable::class.java)
                                    ?.equalTo("trackId", localTrackId)
                                    ?.findAll()
                                    ?.sort("time", Sort.ASCENDING)
                            if (results != null) {
                                viewModel.setLocalFootprints(results)
                            }
                            val trackTable =
                                viewModel.getLocalTrack().value
                            if (trackTable != null) {
                                viewModel.setTrack(trackTable)
                            }

                            if (isSync) {
                                val footprints = result.data
                                if (footprints != null) {
                                    viewModel.setRemoteFootprints(footprints)
                                }
                            }
                            if (!CollectionUtils.isEmpty(results)) {
                                view?.onFootprintsLoaded(isSync)
                            }
                        } else {
                            val footprints = result.data
                            if (footprints != null) {
                                viewModel.setRemoteFootprints(footprints)
                                view?.onFootprintsSynced()
                            }
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    // When neither isActive nor isSync holds, a transport error is traced and
                    // shows an empty footprint list with no error; otherwise SixfootObservable's
                    // own handling applies.
                    if (neitherTrue(
                            isActive,
                            isSync
                        )
                    ) {
                        TrackDetailPerfTrace.logEvent(
                            perfSession,
                            "footprints_request",
                            "empty_fallback",
                            requestStart,
                            mapOf("errorType" to throwable.javaClass.simpleName)
                        )
                        viewModel.setRemoteFootprints(ArrayList())
                    } else {
                        super.onError(throwable)
                    }
                }

                override fun onError() {
                    TrackDetailPerfTrace.logEvent(
                        perfSession,
                        "footprints_request",
                        "error",
                        requestStart
                    )
                    if (view != null) {
                        view?.onFootprintsLoadFailed()
                    }
                }

                override fun onFinish() {
                }
            })
    }

    override fun loadTripInfo() {
        val tripInfoStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "trip_info_load", "start")
        // A local trip shows the Realm row right away and asks the server only when the trip was
        // already synced.
        if (isLocal) {
            val localQueryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            val tripTable = realm?.where(RMTrackTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.findFirst()
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "local_trip_query",
                "end",
                localQueryStart,
                mapOf("found" to (tripTable != null))
            )
            if (tripTable == null) {
                TrackDetailPerfTrace.logEvent(perfSession, "trip_info_load", "local_missing")
                view?.onTripNotFound()
                return
            }

            // A missing thumbnail is reported to the view.
            if (tripTable.getThumbnailMap() == null) {
                view?.onThumbnailMissing()
            }
            viewModel.setTrack(tripTable)
            enrichEndpointPlaceNames(tripTable.trackId)
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "trip_info_load",
                "end",
                tripInfoStart,
                mapOf("local" to true)
            )
            if (view is TripDetailActivityV3) {
                (view as TripDetailActivityV3).onLocalTripLoaded()
            }
            if (tripTable.didSyncedToServer()) {

                loadTripInfoFromServer(tripTable.webTrackId, false)
            }
        } else {
            val bindingQueryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            val tracktable = realm?.where(RMTrackTable::class.java)
                ?.equalTo("webTrackId", trackId)
                ?.findFirst() as RMTrackTable?
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "remote_local_binding_query",
                "end",
                bindingQueryStart,
                mapOf("found" to (tracktable != null))
            )

            viewModel.setSelectedTrack(tracktable)
            if (tracktable != null) {
                enrichEndpointPlaceNames(tracktable.trackId)
            }
            // With no local row bound, the id a later save would use is prepared: the highest
            // trackId plus one, so 57 gives 58 and an empty table gives 1.
            if (tracktable == null) {
                localTrackId = (realm?.where(RMTrackTable::class.java)?.max("trackId")
                    ?.toLong() ?: 0L) + 1
            }

            loadTripInfoFromServer(trackId, false)
        }
    }

    override fun loadTripInfoFromServer(webTripId: Long, isSync: Boolean) {
        // The generation captured here is compared in both callbacks, so a response to an older
        // request is dropped.
        val requestGeneration = viewModel.requestGeneration()
        Trace.log("TripDetailPresenter", "[loadTripInfoFromServer] tripId: $webTripId")
        val traceStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "trip_info_request", "start", null, mapOf("isSync" to isSync))
        // A local trip that is not being synced skips the loading and retry UI.
        val suppressTripInfoRetry = isLocal && !isSync
        if (!suppressTripInfoRetry) view?.showTripLoading()
        // Trip meta is cleared first and set again with the mapping on success.
        viewModel.setTripMeta(webTripId, null)
        Single.fromCallable {
            loadTrackMapping(webTripId)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TrackV5DetailMapping> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(mapping: TrackV5DetailMapping) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    Log.i("TripDetailPresenter", "[cloud-detail] mapped tripId=$webTripId")
                    TrackDetailPerfTrace.logEvent(perfSession, "trip_info_request", "response", traceStart, mapOf("v3" to true, "hasData" to true))
                    val latestView = view ?: return
                    trackMapping = mapping
                    viewModel.setTripMeta(webTripId, mapping)
                    applyTrackDetail(webTripId, mapping.responseDetail, latestView, isSync)
                    Log.i("TripDetailPresenter", "[cloud-detail] dispatched tripId=$webTripId")
                }

                override fun onError(e: Throwable) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    Log.e("TripDetailPresenter", "[cloud-detail] failed tripId=$webTripId type=${e.javaClass.simpleName}", e)
                    TrackDetailPerfTrace.logEvent(perfSession, "trip_info_request", "error", traceStart, mapOf("errorType" to e.javaClass.simpleName))
                    if (!clearStaleCloudTrack(webTripId, e) && !suppressTripInfoRetry) {
                        view?.showTripLoadError()
                    }
                }
            })
    }

    private fun applyTrackDetail(webTripId: Long, trackInfo: ResponseTrackDetail, currentView: ITripDetailView, isSync: Boolean) {
        // In active mode the detail is merged into Realm, with isSync inverted as
        // cacheRemoteTrip's flag, and shown only on a sync; otherwise it is cached, shown, and
        // followed by the points request and the extras.
        if (isActive) {
            cacheRemoteTrip(webTripId, trackInfo, !isSync)

            val track = realm?.where(RMTrackTable::class.java)?.equalTo("webTrackId", webTripId)?.findFirst() as? RMTrackTable
            track?.let { viewModel.setTrack(it) }

            if (isSync){
                viewModel.setTrackDetail(trackInfo)
                currentView.showToast("同步成功")
            }
        } else {
            cacheRemoteTrip(webTripId, trackInfo)
            viewModel.setTrackDetail(trackInfo)
            Log.i("TripDetailPresenter", "[cloud-detail] metadata emitted tripId=$webTripId")
            loadTripPointsFromServer(webTripId, false)
            Log.i("TripDetailPresenter", "[cloud-detail] pbf requested tripId=$webTripId")
            loadTripExtras(webTripId, trackInfo)
        }
    }

    override fun loadTripPoints() {

        val traceStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "trip_points_load", "start", null, mapOf("local" to isLocal))

        // Only a local trip loads here; remote points come from loadTripPointsFromServer.
        if (isLocal) {
            // Any running postprocess is cancelled, and the processed and display points are
            // cleared before the new query.
            disposeSubscriptions()
            val tId = viewModel.currentTrackId() ?: 0L
            val localRealm = realm?.takeIf { !it.isClosed }
            viewModel.setProcessedTrack(null)
            viewModel.setDisplayPoints(null)
            val queryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            localRealm?.where(RMGpsPointTable::class.java)
                ?.equalTo("trackId", viewModel.currentTrackId())
                ?.findAll()
                ?.sort("time", Sort.ASCENDING)
                ?.also {
                    viewModel.setGpsPoints(it)
                    TrackDetailPerfTrace.logEvent(perfSession, "local_points_query", "end", queryStart, mapOf("points" to it.size))
                }
            // The enrichment reads the stored postprocess payload and GeoJSON, and starts
            // postprocessing only when no payload exists.
            startLocalInitialEnrichment(tId)
            TrackDetailPerfTrace.logEvent(perfSession, "trip_points_load", "dispatch_end", traceStart)
        }
    }

    @SuppressLint("CheckResult")
    override fun loadTripPointsFromServer(webTripId: Long, isSync: Boolean) {
        val requestGeneration = viewModel.requestGeneration()
        val traceStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "track_points_request", "start", null, mapOf("isSync" to isSync, "local" to isLocal))
        // The previous points are cleared as soon as the request starts.
        view?.showPointsLoading()
        viewModel.setDisplayPoints(null)
        viewModel.clearTrackPoints()
        Single.fromCallable {
            loadTrackMappingWithFile(webTripId, isSync)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Pair<TrackV5DetailMapping, DecodedTrackFile>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(result: Pair<TrackV5DetailMapping, DecodedTrackFile>) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    val (mapping, decoded) = result
                    trackMapping = mapping
                    // Active mode reloads the track, its postprocess payload and sorted points
                    // from Realm; otherwise the decoded file becomes way points, split into the
                    // mapping's segments when there are more than one.
                    if (isActive) {
                        realm?.refresh()
                        val track = realm?.where(RMTrackTable::class.java)
                            ?.equalTo("webTrackId", webTripId)
                            ?.findFirst() as? RMTrackTable
                        reLoadFootprints()
                        track?.let { viewModel.setTrack(it) }
                        track?.let { t ->
                            realm?.let { viewModel.setProcessedTrack(LocalTrackPostprocessor.toPayload(t.trackId, it)) }
                        }
                        realm?.where(RMGpsPointTable::class.java)
                            ?.equalTo("trackId", track?.trackId ?: viewModel.currentTrackId())
                            ?.findAll()
                            ?.sort("time", Sort.ASCENDING)
                            ?.let { viewModel.setGpsPoints(it) }
                    } else {
                        val segments = mapping.toProcessedTrackStats().segments
                        val wayPoints = decoded.toWayPoints(segments?.size?.takeIf { it > 1 })
                        viewModel.setWayPoints(webTripId, wayPoints)
                        viewModel.setDisplayPoints(wayPoints.data)
                        viewModel.setSegments(segments)
                    }
                    view?.onPointsLoaded()
                    TrackDetailPerfTrace.logEvent(perfSession, "track_points_request", "end", traceStart, mapOf("v5" to true, "format" to decoded.format.name, "points" to decoded.points.size))
                }

                override fun onError(e: Throwable) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    TrackDetailPerfTrace.logEvent(perfSession, "track_points_request", "error", traceStart, mapOf("errorType" to e.javaClass.simpleName))
                    if (!clearStaleCloudTrack(webTripId, e)) {
                        view?.showPointsLoadError()
                    }
                }
            })
    }

    override fun loadTripReferenceStatus() {
        // A reference row keyed by trackId (local) or webTrackId (remote) means the trip is being
        // tracked.
        val isReference = (if (isLocal) {
            realm?.where(RMReferenceTrackTable::class.java)?.equalTo("trackId", trackId)?.count() ?: 0L
        } else {
            realm?.where(RMReferenceTrackTable::class.java)?.equalTo("webTrackId", trackId)?.count() ?: 0L
        }) > 0L
        viewModel.setReferenced(isReference)
    }

    override fun loadTripStatusFromServer(webTripId: Long) {
        Trace.log("TripDetailPresenter", "[loadTripStatusFromServer] skipped for V5 detail tripId=$webTripId")
    }

    override fun loadUnSyncedFootprints() {
        if (isLocal) {
            // Only a synced local trip reports footprints here.
            val t = viewModel.track().value as? RMTrackTable
            if (t == null || !t.didSyncedToServer()) {
                Trace.log("devuser", "loadUnSyncedFootprints: 1")
                return
            }

            val unSyncedFootprintCount = realm?.where(RMFootprintTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.equalTo("syncStatus", 1.toByte())
                ?.count() ?: 0L
            val pendingUploads = countPendingFootprints()
            Trace.log("devuser", "loadUnSyncedFootprints: unSyncedFootprintCount = ${unSyncedFootprintCount}")
            // Pending edits or deletes (4 or 5) are shown before never-uploaded footprints, so 2
            // pending and 3 unsynced show 2 pending.
            if (pendingUploads > 0) {
                view?.showPendingFootprints(pendingUploads)
            } else if (unSyncedFootprintCount > 0) {
                view?.showUnsyncedFootprints(unSyncedFootprintCount.toInt())
            }
        }
    }

    fun clearStaleCloudTrack(webTripId: Long, error: Throwable?): Boolean {
        // Only a local trip with a positive web id is cleaned up. An error is first passed to
        // TrackSyncRuntime.handleTrackError, while a null error, from a 404 or 410, cleans up
        // directly.
        if (!isLocal || webTripId <= 0L) return false

        // 只在远程轨迹缺失类错误时清理；error 为空时直接清理。
        if (error != null && !TrackSyncRuntime.handleTrackError(error, webTripId)) {
            return false
        }

        // No local row means nothing to clean and false, so callers show their normal error.
        val localTrackId = realm?.where(RMTrackTable::class.java)
            ?.equalTo("webTrackId", webTripId)
            ?.findFirst()
            ?.let { (it as RMTrackTable).trackId }
            ?: run {
                Trace.log("TripDetailPresenter", "[cloud-missing] skip clear, no local row for webTripId=$webTripId")
                return false
            }

        // The cleanup runs on io and its result is only logged; true is returned as soon as it is
        // scheduled, which lets callers skip the error UI.
        Single.fromCallable {
            com.brivelin.sixfootPro.biz.tracksync.TrackCloudLifecycle.unCollectTrip(localTrackId)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                Trace.log(
                    "TripDetailPresenter",
                    "[cloud-missing] clear webTripId=$webTripId localTrackId=$localTrackId success=$success"
                )
            }, { reason ->
                Log.e(
                    "TripDetailPresenter",
                    "[cloud-missing] clear failed localTrackId=$localTrackId",
                    reason
                )
            })
        return true
    }

    fun dispatchGeobufPoints(webTripId: Long, mode: String): Boolean {
        // False when no local geobuf can be built; otherwise the points are posted to the main
        // thread.
        val geobuf = loadTrackGeobuf(webTripId) ?: return false
        val waypoints = toWayPoints(geobuf)
        Handler(Looper.getMainLooper()).post { applyTrackResult(geobuf, waypoints) }
        return true
    }

    fun getStartLocation(): DoubleArray? = getStartPoint2()?.let { doubleArrayOf(it[0].toDouble(), it[1].toDouble()) }

    fun refreshCurrentTrack(localTrackId: Long): Boolean {
        // Only the trip currently shown as local is refreshed; its points are reloaded before the
        // track is set and listeners are notified.
        if (!isLocal || viewModel.currentTrackId() != localTrackId) return false
        val localRealm = realm?.takeIf { !it.isClosed } ?: return false
        localRealm.refresh()
        val track = localRealm.where(RMTrackTable::class.java)
            .equalTo("trackId", localTrackId)
            .findFirst() as? RMTrackTable ?: return false
        loadTripPoints()
        viewModel.setTrack(track)
        viewModel.notifyTrackChanged()
        return true
    }

    override fun navigationToEnd(context: Context?) {
        val endPoint = getEndPoint()
        // Does nothing while the trip has no points.
        endPoint?.let { OpenNavigationMapUtils.openNavigation(context, it[0], it[1]) }
    }

    override fun navigationToStart(context: Context?) {
        val startPoint = getStartPoint2()
        startPoint?.let { OpenNavigationMapUtils.openNavigation(context, it[0], it[1]) }
    }

    fun isFootprintSyncFailed(footprint: RMFootprintTable): Boolean {
        // Statuses 4 and 5 are edits and deletes the server has not yet accepted.
        return footprint.syncStatus.toInt() == 4 ||
            footprint.syncStatus.toInt() == 5
    }

    fun normalizeTripTime(timestamp: Long): Long {
        return TripDetailTimeUtils.asMillis(timestamp)
    }

    fun unCollectTrip(trackId: Long) {
        Trace.log("TripDetailPresenter", "[unCollect]")
        // Changes the shown state before the request, like doCollect; UnCollectObserver handles
        // the response.
        updateCollectStatus(false)
        val iServiceTrip = SixfootFactory.getService(IServiceTrack::class.java)
        iServiceTrip!!.unCollect(trackId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnCollectObserver(trackId, this))
    }

    fun buildExportSnapshot(): RemoteTrackExportSnapshot? {
        // Local exports read Realm directly, so they need no snapshot.
        if (isLocal) return null
        val nativeStats = viewModel.nativeStats().value
        return resolveTrackExportSnapshot(
            trackId,
            viewModel.currentTrackId(),
            nativeStats,
            viewModel.trackDetail().value,
            viewModel.wayPoints().value,
            viewModel.footprints().value,
        )
    }

    fun logTrackCacheDecision(
        upload: ResponseTrackUpload,
        existingWebTrackId: Long,
        mode: String,
    ) {
        // A positive response id wins over the existing web id; the decision is only logged.
        val tripId = firstPositive(upload.id, existingWebTrackId)
        val shouldInvalidate = hasValidTrip(tripId, upload.ret)
        Trace.log(
            "TripDetailPresenter",
            "[track-cache] decision source=detail mode=$mode uploadSucceeded=${upload.ret} " +
                "responseId=${upload.id} existingWebTrackId=$existingWebTrackId " +
                "tripId=$tripId shouldInvalidate=$shouldInvalidate",
        )
    }

    fun getTripStartTime(timestamp: Long): Long = TripDetailTimeUtils.toLocalMillis(timestamp)

    fun getTripEndTime(timestamp: Long): Long = TripDetailTimeUtils.normalizeLocalMillis(timestamp)

    override fun reLoadFootprints() {
        Trace.log("TripDetailPresenter", "[reLoadFootprints]")
        realm?.refresh()
        // A synced local trip loads footprints from the server by web id, an unsynced one reads
        // them from Realm, and a remote trip always asks the server.
        val tr = realm?.where(RMTrackTable::class.java)?.equalTo("trackId", trackId)?.findFirst() as? RMTrackTable
        if (isLocal) {
            if (tr == null || !tr.didSyncedToServer()) {
                realm?.where(RMFootprintTable::class.java)
                    ?.equalTo("trackId", trackId)
                    ?.findAll()
                    ?.sort("time", Sort.ASCENDING)
                    ?.let { viewModel.setFootprints(it) }
            } else {
                loadTripFootprintsFromServer(tr.webTrackId, false)
            }
        } else {
            loadTripFootprintsFromServer(trackId, false)
        }
    }

    private class UnCollectObserver(private val tripId: Long, presenter: TripDetailPresenterV3) : Observer<Any> {
        /**
         * A weak reference, so a pending request does not keep a detached presenter alive.
         */
        private val mPresenterRef: WeakReference<TripDetailPresenterV3> = WeakReference(presenter)
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onNext(s: Any) {
            // On a response the local row bound to the trip loses its web id, and the view model
            // gets the updated row.
            if (tripId > 0) {
                val mPresenter = mPresenterRef.get() ?: return
                mPresenter.realm?.takeIf { !it.isClosed }?.executeTransaction { realm ->
                        val trackTable: RMTrackTable? = realm.where(
                            RMTrackTable::class.java).equalTo("webTrackId", tripId
                        ).findFirst() as RMTrackTable?
                        if (trackTable != null) {
                            trackTable.webTrackId = 0
                            mPresenter.viewModel.setTrack(trackTable)
                        }
                    }
            }
        }

        override fun onError(e: Throwable) {
            Trace.log("UnCollectObserver", "取消收藏失败")
        }

        override fun onComplete() {
            disposable?.dispose()
        }
    }

    private fun evaluateSpeedRepair(tripId: Long, detail: ResponseTrackDetail, explicitSync: Boolean) {
        // Repair runs only for an implicit load of the logged-in user's own trip with a local row;
        // every skip is logged with a reason.
        val currentUserId = UserInfoInstance.instance.getUserInfo().user_id
        Trace.log(
            SPEED_REPAIR_TAG,
            "evaluate tripId=$tripId presenterLocal=$isLocal explicitSync=$explicitSync currentUserId=$currentUserId" +
                " remoteCreatorId=${detail.creator_id} remoteSpeedMaxKmh=${detail.speed_max}" +
                " remoteAverageSpeedKmh=${detail.avgc}"
        )
        if (explicitSync) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=explicit_sync")
            return
        }
        if (currentUserId <= 0L) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=invalid_current_user")
            return
        }
        // Only the owner's own trips are repaired
        if (detail.creator_id != currentUserId) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=not_owner")
            return
        }
        val currentRealm = this.realm
        if (currentRealm == null || currentRealm.isClosed) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=realm_unavailable")
            return
        }
        val trackTable = currentRealm.where(RMTrackTable::class.java)
            .equalTo("webTrackId", tripId)
            .findFirst()
        if (trackTable == null) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=local_track_not_found")
            return
        }
        val localTrackTableId = trackTable.getTrackId()
        val localSpeedMax = trackTable.getSpeedMax()
        val localSpeedAvg = trackTable.getSpeedAvg()
        val creatorId = detail.creator_id
        val remoteSpeedMax = detail.speed_max
        val remoteAverageSpeed = detail.avgc
        Trace.log(
            SPEED_REPAIR_TAG,
            "local tripId=$tripId localTrackId=$localTrackTableId localSpeedMaxMps=$localSpeedMax" +
                " localAverageSpeedMps=$localSpeedAvg localSpeedMaxKmh=${localSpeedMax * 3.6f}" +
                " localAverageSpeedKmh=${localSpeedAvg * 3.6f} distanceMeters=${trackTable.getDistance()}" +
                " moveDurationMs=${trackTable.getMoveDuration()} durationSec=${trackTable.getDuration()}"
        )
        // The average is recomputed from the track's distance and time, km/h becomes m/s (7.2
        // gives 2.0), and a non-finite or non-positive value gives null.
        val averageSpeedKmh = GeobufEncoder.averageSpeedKmh(trackTable)
        val resolvedAverageSpeedMps: Float? = averageSpeedKmh
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0 }
            ?.let { (it / 3.6).toFloat() }
        val averageSpeedSource = if (!localSpeedAvg.isInfinite() && !localSpeedAvg.isNaN() && localSpeedAvg > 0f) {
            "recorded"
        } else if (resolvedAverageSpeedMps != null) {
            "distance_time_fallback"
        } else {
            "invalid"
        }
        Trace.log(
            SPEED_REPAIR_TAG,
            "resolved local tripId=$tripId averageSpeedSource=$averageSpeedSource" +
                " resolvedAverageSpeedMps=$resolvedAverageSpeedMps resolvedAverageSpeedKmh=$averageSpeedKmh"
        )
        if (remoteAverageSpeed.isInfinite() || remoteAverageSpeed.isNaN() || remoteAverageSpeed <= 0f) {
            // Remote average speed is missing: recompute the stats from the local GPS points in the background
            val points = currentRealm.copyFromRealm(
                currentRealm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", localTrackTableId)
                    .sort("time", Sort.ASCENDING)
                    .findAll()
            )
            // The points were copied with copyFromRealm, so they are detached and the computation
            // thread can read them without this Realm.
            if (points.size >= 2) {
                // pendingTrackIds holds each trip once, so the background computation starts at
                // most once per presenter; its results then repair with retry allowed.
                if (!pendingTrackIds.add(tripId)) {
                    Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=already_attempted")
                    return
                }
                Trace.log(
                    SPEED_REPAIR_TAG,
                    "v8 evaluate tripId=$tripId pointCount=${points.size} remoteAverageSpeedKmh=$remoteAverageSpeed"
                )
                Single.fromCallable { TripSpeedStatsV8Resolver.computeSpeedStats(points) }
                    .subscribeOn(Schedulers.computation())
                    .subscribe(
                        { result ->
                            // The trip is already marked as attempted above, so the retry is allowed.
                            repairSpeedStats(
                                tripId, currentUserId, creatorId, localSpeedMax,
                                resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed, result, true
                            )
                        },
                        { error ->
                            logSpeedRepairError(tripId, error)
                            repairSpeedStats(
                                tripId, currentUserId, creatorId, localSpeedMax,
                                resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed, null, true
                            )
                        }
                    )
                return
            }
            Trace.log(SPEED_REPAIR_TAG, "v8 skip tripId=$tripId reason=insufficient_local_points")
        }
        // With a valid remote average or too few points, the local values go straight to the
        // repair with the once-per-trip check on.
        repairSpeedStats(
            tripId, currentUserId, creatorId, localSpeedMax,
            resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed, null, false
        )
    }

    override fun setReferenceStatus(context: Context) {
        Trace.log("TripDetailPresenter", "[setReferenceStatus]")
        // A null reference state means it is not known yet, so nothing happens.
        if (viewModel.referenceStatus.value == null) return

        // The new state is the opposite of the current one; a remote trip sends its cached detail,
        // points and footprints with the request.
        val isReference = viewModel.referenceStatus.value != true
        view?.showLoading("正在加入循迹")

        val tripWaypoints = if (isLocal) null else viewModel.wayPoints.value
        val tripDetail = if (isLocal) null else viewModel.trackDetail.value
        val footprints = if (isLocal) null else viewModel.footprints.value
        val repository = TrackingAddedTimeRepository(context.applicationContext)

        Single.fromCallable {
            syncTrackToRealm(isReference, this, context, tripWaypoints, tripDetail, footprints, repository)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(resultBoolean: Boolean) {
                    if (!resultBoolean || view == null) return
                    val message = if (isReference) "添加成功" else "移除成功"
                    view?.showMessage(message)
                    view?.hideLoading()
                    viewModel.setReferenced(isReference)
                    viewModel.onReferenceChanged(localTrackId)
                    // After adding, the recorder opens with the trip as an offline bundle.
                    if (isReference) {
                        RecordMainActivityV2.startWithOfflineBundle(context, localTrackId, isActive, true)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view?.hideLoading()
                }
            })
    }

    override fun shareTrip(activity: Activity?) {
        if (isLocal) {
            val trackTable = realm?.where(RMTrackTable::class.java)
                ?.equalTo("trackId", trackId)
                ?.findFirst() ?: return
            // A local trip can be shared only after upload, using the trip page built from its web
            // id.
            if (trackTable.didSyncedToServer()) {
                val title = trackTable.getName()
                val subtitle = null
                val description = null
                val url = String.format(
                    Locale.getDefault(),
                    "${SixfootRetrofit.domains}mobile/trip/%d/",
                    trackTable.getWebTrackId()
                )
                ShareUtils.doShare(activity, subtitle, title, description, url)
            } else {
                view?.showMessage("请先上传")
            }
        } else {
            // A remote trip shares its sketch image, name, story converted from HTML to plain
            // text, and the trip page URL.
            val tripDetail = viewModel.trackDetail.value ?: return
            val url = tripDetail.sketch_url
            val title = tripDetail.name
            val description = String.format(
                Locale.getDefault(),
                "${SixfootRetrofit.domains}mobile/trip/%d/",
                tripDetail.id
            )
            var desc: String? = tripDetail.story
            if (!TextUtils.isEmpty(desc)) {
                desc = Html.fromHtml(desc).toString()
            }
            ShareUtils.doShare(activity, url, title, desc, description)
        }
    }

    override fun showComment(fragmentManager: androidx.fragment.app.FragmentManager) {
        if (isLocal) {
            val tripDetail = viewModel.localTrack.value
            if (tripDetail == null || !tripDetail.didSyncedToServer()) {
                view?.showMessage("上传行程后，小伙伴们才可以评论")
                return
            }
        }

        // The sheet opens just below the header: its peek height is the screen height minus the
        // backdrop height.
        @Suppress("DEPRECATION")
        val screenHeight = SixfootApp.getInstance().resources.displayMetrics.heightPixels
        @Suppress("DEPRECATION")
        val headHeight = SixfootApp.getInstance().resources.getDimensionPixelSize(R.dimen.detail_backdrop_height)
        val commentFragment = BottomSheetCommentFragment()
        commentFragment.setPeekHeightValue(screenHeight - headHeight)
        commentFragment.show(fragmentManager, "comment$trackId")
    }

    fun markUploadComplete(
        attemptId: String,
        terminalStage: String
    ) {
        UploadStateManager.markComplete(trackId, attemptId, terminalStage)
        uploading = false
    }

    private fun updateLocalFootprints(
        tripFootprints: List<ResponseFootprintDetail>?,
        realm: Realm,
        preserveFailure: Boolean
    ) {
        Trace.log("TripDetailPresenter", "[updateLocalFootprints]")
        // Only a synced local track is merged: server footprints update matching local rows by
        // webId, unknown ones are added, and local rows missing on the server are removed; rows
        // with status 1 take no part in any of this.
        if (tripFootprints == null || CollectionUtils.isEmpty(tripFootprints)) return
        val trackTable = realm.where(RMTrackTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
        if (trackTable != null && trackTable.didSyncedToServer()) {
            val localFootprintTables = realm.where(RMFootprintTable::class.java)
                .equalTo("trackId", trackTable.getTrackId())
                ?.notEqualTo("syncStatus", 1.toByte())
                ?.findAll()
            beginTransactionIfNeeded(realm)
            // With no local rows outside status 1, nothing is merged and only the commit runs.
            if (!CollectionUtils.isEmpty(localFootprintTables)) {
                tripFootprints.forEach { server ->
                    var handled = false
                    localFootprintTables?.forEach { local ->
                        if (server != null && local.getWebId() == server.id) {
                            // With preserveFailure, rows still waiting to send an edit or delete
                            // keep their local data.
                            if (!preserveFailure || !isFootprintSyncFailed(local)) {
                                local.setDescription(server.title + server.content)
                                local.setMarkerCategory(server.getResolvedMarkerCategory())
                                local.setMarkerSubtype(server.getResolvedMarkerSubtype())
                                local.setAddress(server.place_name)
                                local.setServiceUrl(server.gallery_url)
                                local.setAltitude(server.elevation)
                                local.setSyncStatus(3.toByte())
                            }
                            handled = true
                        }
                    }
                    if (!handled) {
                        // A new row's id is the current maximum plus one, read again for each
                        // added footprint.
                        val nextId = (realm.where(RMFootprintTable::class.java)
                            ?.max("id")?.toLong() ?: 1L) + 1L
                        createFootprintTable(server, nextId)?.let { newFootprint ->
                            realm.copyToRealmOrUpdate(newFootprint)
                        }
                    }
                }
                // Local rows missing from the server list are deleted unless they are preserved
                // failures.
                localFootprintTables?.forEach { local ->
                    if (preserveFailure && isFootprintSyncFailed(local)) return@forEach
                    val existsOnServer = tripFootprints.any { remote ->
                        remote != null && local.getWebId() == remote.id
                    }
                    if (!existsOnServer) {
                        local.deleteFromRealm()
                    }
                }
            }
            realm.commitTransaction()
        }
    }

    fun openRecorderToContinue(activity: Activity) {
        Trace.log("TripDetailPresenter", "[continueRecordTrip]")
        // Continuing is refused while a recording status row exists.
        val localRecordStatus = realm
            ?.where(RMRecordStatusTable::class.java)
            ?.findFirst()
        if (localRecordStatus == null) {
            if (!isLocal) {
                val remoteDetail = viewModel.trackDetail.value
                if (remoteDetail == null) {
                    view?.showMessage("轨迹点加载失败，请重新加载")
                    return
                }
                // A remote trip is first converted into a local record, and a negative result
                // aborts.
                if (RecordHelper.convertRemoteToRecordLocalV3(
                        true,
                        viewModel.wayPoints.value,
                        viewModel.trackDetail.value,
                        viewModel.footprints.value
                    ) < 0
                ) {
                    view?.showMessage("轨迹点加载失败，请重新加载")
                    return
                }
                realm?.beginTransaction()
                // The pause duration in seconds is now minus the trip's end, which is start plus
                // duration; when that end lies 600,000 ms before now, the pause is 600.
                val occurTime = DateTimeUtils.getUTC(remoteDetail.occurtime)
                val duration = remoteDetail.duration * 1000L
                val pauseDuration = (System.currentTimeMillis() - (occurTime + duration)) / 1000

                realm?.createObject(RMRecordStatusTable::class.java).apply {
                    this?.setRecordStatus(2.toByte())
                    this?.setPauseDuration(pauseDuration)
                    this?.setContinueRecord(true)
                }
                realm?.commitTransaction()
            } else {
                RecordHelper.setLocalTripContinueRecordV3(activity, viewModel.localTrack.value)
            }
            // The detail closes with result code 11, and the recorder starts as a new task with
            // isContinue set.
            activity.setResult(11, activity.intent)
            activity.finish()
            val intent = Intent(activity, RecordMainActivityV2::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("isContinue", 1)
            SixfootApp.getInstance().startActivity(intent)
        } else {
            ToastGlobal.showToast("当前正在记录，不能进行续记")
        }
    }

    private fun startLocalInitialEnrichment(targetTrackId: Long) {
        // A non-positive id, or no revision from the view model, skips enrichment.
        if (targetTrackId <= 0L) return
        val revision = viewModel.localPostprocessRevision(targetTrackId) ?: return
        val startMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "local_initial_enrichment", "start")
        // The subscription is kept in disposable until one of its callbacks clears it.
        disposable = Single.fromCallable { loadLocalInitialTrackEnrichment(targetTrackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { enrichment -> onLocalInitialEnrichmentLoaded(revision, startMs, targetTrackId, enrichment) },
                { error -> onLocalInitialEnrichmentFailed(revision, targetTrackId, startMs, error) }
            )
    }

    override fun updateFootprint(
        footprintId: Long,
        description: String?,
        address: String?,
        type: Int
    ) {
        view?.showLoading("保存中")
        // Edits the footprint on the server; the view gets the new values on success, and
        // hideLoading runs after either outcome.
        SixfootFactory.getService(IServiceFootprint::class.java)
            .modifyFootprint(
                footprintId,
                address,
                "public",
                description,
                System.currentTimeMillis() / 1000
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponseBase<*>>() {
                override fun onSuccess(t: ResponseBase<*>) {
                    view?.onFootprintUpdated(type, address, description)
                }

                override fun onError() {
                    super.onError()
                    view?.onFootprintUpdateFailed()
                }

                override fun onFinish() {
                    view?.hideLoading()
                }
            })
    }
    /**
     * Set once enrichment starts, so each presenter geocodes its endpoints at most once.
     */
    var endpointPlaceEnrichmentStarted: Boolean = false

    override fun upload(context: AppCompatActivity, private: Boolean) {
        // Guests go to login; otherwise only the track's flag is stored through TrackSyncRuntime.
        if (UserInfoInstance.instance.isGuestUser) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            return
        }
        TrackSyncRuntime.setTrackFlag(trackId, private)
    }

    fun updateCollected(collected: Boolean) {
        // Writes the flag on the presenter's Realm and pushes the row back to the view model.
        val trip = viewModel.trackLiveData.value
        if (trip != null) {
            beginTransactionIfNeeded(realm)
            trip.isCollected = collected
            realm?.commitTransaction()
            viewModel.updateTrack(trip)
        }
    }

    fun saveTrackPoints(
        realm: Realm,
        points: ResponseWayPoints?,
        trackJsonObject: ResponseTrackDetail,
        footprints: List<ResponseFootprintDetail>
    ): Boolean {
        // Writes into the caller's open transaction; without points it shows an error and returns
        // false so the caller cancels.
        if (points == null || points.data.isNullOrEmpty()) {
            view?.showToast("轨迹点加载失败，请重新加载")
            return false
        }

        // The detail is cached with trackId as its webTrackId, and an existing row keeps its
        // community stats.
        val remoteTrack = realm
            .where(RMRemoteTrackTable::class.java)
            .equalTo("webTrackId", trackId)
            .findFirst()
        if (remoteTrack == null) {
            realm.copyToRealm(
                RMRemoteTrackTable().apply {
                    webTrackId = trackId
                    setInfoJson(trackJsonObject)
                    lastVisitTime = System.currentTimeMillis()
                }
            )
        } else {
            remoteTrack.setInfoJsonPreservingCommunityStats(trackJsonObject)
        }

        // The trip's old cached points and footprints are removed first, so the rows below replace
        // them.
        realm.where(RMRemotePointTable::class.java)
            .equalTo("webTrackId", trackId)
            .findAll()
            .deleteAllFromRealm()
        realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
            .deleteAllFromRealm()

        val travelistCoordinates = points.data
        // Rows are inserted 500 at a time with a 10 ms sleep between chunks, so 1,200 points give
        // chunks of 500, 500 and 200 with two sleeps.
        val chunkSize = 500
        // Points are inserted in chunks with a short pause between chunks
        for (i in travelistCoordinates.indices step chunkSize) {
            val end = (i + chunkSize).coerceAtMost(travelistCoordinates.size)
            for (j in i until end) {
                val travelistCoordinate = travelistCoordinates[j]
                val trackPointObject = RMRemotePointTable().apply {
                    // Point times are seconds and stored as milliseconds.
                    time = (travelistCoordinate[0].toLong() * 1000)
                    latitude = travelistCoordinate[1]
                    longitude = travelistCoordinate[2]
                    altitude = travelistCoordinate[3]
                    distance = travelistCoordinate.getOrNull(5) ?: 0.0
                    // points 接口返回速度为 km/h，这里保持模型口径为 m/s
                    speed = (travelistCoordinate[4] / 3.6f).toFloat()
                    flag = travelistCoordinate.getOrNull(6) ?: 0.0
                    webTrackId = trackId
                }
                realm.copyToRealm(trackPointObject)
            }
            if (end < travelistCoordinates.size) {
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    // An interrupt keeps the thread's interrupted status and returns false so the
                    // caller cancels the transaction.
                    Thread.currentThread().interrupt()
                    return false
                }
            }
        }

        // Footprints are stored under the web id without downloading their files, and then the
        // track colors are set.
        saveFootprints(trackId, footprints, realm, false)
        assignTrackColors(realm, trackId)
        return true
    }

    fun updateLocalTripInfo(
        start: Long,
        end: Long,
        trackJsonObject: ResponseTrackDetail?,
        tripLocal: RMTrackTable?,
        isPublic: Boolean
    ) {
        Trace.log("TripDetailPresenter", "[updateLocalTripInfo]")
        if (trackJsonObject != null && tripLocal != null) {
            // TripDetailLocalTrackMerger decides the field values, and a null result leaves the
            // local row's stats unchanged.
            TripDetailLocalTrackMerger.toRemoteFields(
                remoteTrack = trackJsonObject,
                localStartTimestamp = start,
                localEndTimestamp = end,
                localMoveDuration = computeDurationMs(trackJsonObject),
                localAutoSuccess = false,
                localStartPlaceName = tripLocal.startPlaceName,
                localEndPlaceName = tripLocal.endPlaceName
            )?.let { remoteFields ->
                tripLocal.startPlaceName = remoteFields.startPlaceName
                tripLocal.endPlaceName = remoteFields.endPlaceName
                tripLocal.is_public = remoteFields.isPublic
                tripLocal.description = remoteFields.description
                tripLocal.sportDifficult = remoteFields.sportDifficulty
                tripLocal.sportType = remoteFields.sportType
                tripLocal.source = remoteFields.source
                tripLocal.name = remoteFields.name
                tripLocal.coverImage = remoteFields.coverImage
                tripLocal.startTime = remoteFields.startTime
                tripLocal.endTime = remoteFields.endTime
                tripLocal.duration = remoteFields.duration
                tripLocal.accumulateDownhill = remoteFields.accumulateDownhill
                tripLocal.accumulateUphill = remoteFields.accumulateUphill
                tripLocal.elevationMax = remoteFields.elevationMax
                tripLocal.elevationMin = remoteFields.elevationMin
                tripLocal.speedMax = remoteFields.speedMax
                tripLocal.moveDuration = remoteFields.moveDuration
                tripLocal.distance = remoteFields.distance
                tripLocal.speedAvg = remoteFields.speedAvg
                tripLocal.speedPace = remoteFields.speedPace
            }

            // The collected state comes from the server only for a remote trip; creator and web id
            // are always overwritten.
            if (!isLocal) {
                tripLocal.isCollected = trackJsonObject.is_collected
            }
            tripLocal.creatorId = UserInfoInstance.instance.userInfo.user_id
            tripLocal.webTrackId = trackJsonObject.id
        }
    }

    fun withFlag(values: DoubleArray, flag: Double): DoubleArray {
        // Short rows are padded to seven entries so index 6 can hold the flag: a five-entry row
        // gains a 0.0 distance and then the flag.
        val target = when {
            values.size > 6 -> values.copyOf(values.size)
            else -> values.copyOf(7)
        }
        target[6] = flag
        return target
    }

    fun resolvePlaceName(point: GeoPoint, context: Context): String? {
        // A name from the coordinate fallback, or one of the two fixed placeholder route labels,
        // counts as unresolved and gives null.
        val address = RoutePlanningAddressResolver.resolveWithAdminFallback(point, context)
        val displayName = address.label.trim()
        return if (!address.usedCoordinateFallback) {
            displayName
                .takeIf { it.isNotEmpty() && it != "路线起点" && it != "路线终点" }
        } else {
            null
        }
    }

    fun enrichEndpointPlaceNames(targetTrackId: Long) {
        // Runs once per presenter; the context comes from the view when it is a Context, else from
        // the application.
        if (endpointPlaceEnrichmentStarted) {
            return
        }
        val applicationContext = (view as? Context)?.applicationContext
            ?: SixfootApp.getInstance().applicationContext
        endpointPlaceEnrichmentStarted = true
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(perfSession, "endpoint_place_enrichment", "start")
        // Geocoding and the Realm write run on io, and the result comes back on the main thread.
        Single.fromCallable { resolveEndpointPlaceNames(applicationContext, targetTrackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> onEndpointPlaceNamesResolved(startedAt, targetTrackId, result) },
                { error -> onEndpointPlaceResolveFailed(startedAt, targetTrackId, error) }
            )
    }

    fun updateTripInfo(
        webTrackId: Long,
        title: String,
        story: String,
        difficulty: String,
        sportsType: String,
        isPublic: Int,
        okHttpClient: OkHttpClient
    ): Boolean {
        // "sport_type_running" is sent as "running", a blank activity as "other" and a blank
        // difficulty as "easy".
        val sports = sportsType.replace("sport_type_", "").ifBlank { "other" }
        val difficultyValue = difficulty.ifBlank { "easy" }
        Trace.log(
            "TripDetailPresenter",
            "[updateTripInfo] webTrackId=$webTrackId difficulty=$difficulty normalizedDifficulty=$difficultyValue activity=$sports"
        )
        val body = FormBody.Builder()
            .add("title", title)
            .add("activity", sports)
            .add("difficulty", difficultyValue)
            .add("story", story)
            .add("is_public", isPublic.toString())
            .add("info_last_update", (System.currentTimeMillis() / 1000).toString())
            .build()
        val request = Request.Builder()
            .url("${SixfootRetrofit.domain}client2/trip/$webTrackId/update/info/")
            .post(body)
            .build()
        return try {
            val response = okHttpClient.newCall(request).execute()
            val bodyString = response.body?.string()
            val responseBase = GsonSingleton.getGson().fromJson(
                bodyString,
                ResponseBase::class.java
            )
            // Success needs both a 2xx status and success in the body; any exception returns
            // false.
            val success = response.isSuccessful && responseBase?.success == true
            Trace.log(
                "TripDetailPresenter",
                "[updateTripInfo] code=${response.code} success=$success difficulty=$difficultyValue body=$bodyString"
            )
            success
        } catch (e: Exception) {
            Trace.log(
                "TripDetailPresenter",
                "[updateTripInfo] exception difficulty=$difficultyValue error=${e.message}"
            )
            false
        }
    }

    // ---------- members its callers name (written from their use) ----------

    /** An unmanaged footprint row [id] of this track holding a server footprint, stored as synced (3). */
    private fun createFootprintTable(server: ResponseFootprintDetail?, id: Long): RMFootprintTable? {
        if (server == null) return null
        return RMFootprintTable().apply {
            setId(id)
            this.trackId = this@TripDetailPresenterV3.trackId
            latitude = server.latitude
            longitude = server.longitude
            altitude = server.elevation
            description = server.title + server.content
            distance = server.length
            webId = server.id
            address = server.place_name
            serviceUrl = server.gallery_url
            syncStatus = 3.toByte()
            time = server.occurtime * 1000
            kind = RecordHelper.getLocalFootprintType(server.content_type)
            markerCategory = server.getResolvedMarkerCategory()
            markerSubtype = server.getResolvedMarkerSubtype()
        }
    }

    /** Footprints of this local track whose edit (4) or delete (5) still waits to be sent to the server. */
    private fun countPendingFootprints(): Int =
        realm?.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", trackId)
            ?.`in`("syncStatus", arrayOf<Byte>(4, 5))
            ?.count()?.toInt() ?: 0

    /** What a remote trip loads after its detail and points: its footprints, then the speed-stats repair check. */
    private fun loadTripExtras(webTripId: Long, trackInfo: ResponseTrackDetail) {
        loadTripFootprintsFromServer(webTripId, false)
        evaluateSpeedRepair(webTripId, trackInfo, false)
    }

    /** Inside the caller's transaction: stores the repaired speeds (m/s) on the local copy of trip [trackId] (a web id). */
    private fun updateTrackSpeed(trackId: Long, update: TripSpeedStatsUpdate, realm: Realm) {
        val track = realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst() ?: return
        track.speedMax = update.speedMaxMps
        track.speedAvg = update.averageSpeedMps
    }

    /** Shows the repaired speeds (km/h) in the detail of trip [trackId] when it is the one shown. */
    private fun applySpeedUpdate(trackId: Long, update: TripSpeedStatsUpdate) {
        val detail = viewModel.trackDetail.value ?: return
        // resolveTripId picks id, or trip_id when id is not positive.
        if (resolveTripId(detail) != trackId) return
        detail.speed_max = update.speedMaxKmh.toFloat()
        detail.avgc = update.averageSpeedKmh.toFloat()
        viewModel.updateTrackDetail(detail)
    }

    /** Set while a collect request shows progress; the collect observers clear it. */
    var isProgressVisible = false

    /** Latitude and longitude of the track's first point (local points, else downloaded way points); null when none. */
    fun getStartPoint2(): DoubleArray? = trackEndpoint(true)

    /** Latitude and longitude of the track's last point; null when none. */
    fun getEndPoint(): DoubleArray? = trackEndpoint(false)

    private fun trackEndpoint(first: Boolean): DoubleArray? {
        // Local GPS points are used only while their results are valid and not empty; otherwise
        // the remote way points, whose indexes 1 and 2 are latitude and longitude.
        viewModel.gpsPoints.value?.takeIf { it.isValid && it.isNotEmpty() }?.let { points ->
            val point = if (first) points.first() else points.last()
            if (point != null) return doubleArrayOf(point.latitude, point.longitude)
        }
        val rows = viewModel.wayPoints.value?.data ?: return null
        val row = (if (first) rows.firstOrNull() else rows.lastOrNull()) ?: return null
        return doubleArrayOf(row[1], row[2])
    }

    /** Inside the caller's transaction: the track's footprints count as not uploaded (status 1, no web id or url). */
    fun markFootprintsPending(trackId: Long, realm: Realm) {
        // The caller holds the transaction.
        for (f in realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll()) {
            f.syncStatus = 1
            f.webId = 0L
            f.serviceUrl = ""
        }
    }

    private fun handleLoadFailure(trackId: Long) {
        Trace.warn(TAG, "[load] failed trackId=$trackId")
        view?.onLoadTrackFailed()
    }

    /** Point time of the user's own (recorded) track as stored locally, in epoch millis. */
    fun remoteTrackPointTimeMillis(timestamp: Long): Long = TripDetailTimeUtils.toMillis(timestamp)

    /** Point time of a downloaded track as stored locally: millis shifted into the local zone. */
    fun remoteDownloadTrackPointTimeMillis(timestamp: Long): Long = TripDetailTimeUtils.toLocalMillis(timestamp)

    data class ResolvedEndpointPlaceNames(
        val startName: String?,
        val endName: String?
    )

    /**
     * isDeleteAfterUse is true only for temp files created during the upload, such as the
     * thumbnail cover; deleteCoverFile checks it.
     */
    data class CoverUploadFile(
        val filePath: String?,
        val isDeleteAfterUse: Boolean = false
    )

    data class LocalInitialTrackEnrichment(
        val payload: LocalTrackPostprocessPayload?,
        val segmentedResult: GeobufResult?
    )

    /**
     * text is set only when the content type mentions JSON or text.
     */
    data class TrackPbfPayload(
        val bytes: ByteArray? = null,
        val text: String? = null,
        val contentType: String = ""
    )

    /**
     * statusCode is kept so loadTrackJson can tell 404 or 410 from other failures.
     */
    data class TrackJsonResult(
        val points: ResponseWayPoints?,
        val statusCode: Int
    )
}


/**
 * In smoothDistances a new raw distance must fall more than this below the last raw value to count
 * as a restart.
 */
const val SMOOTH_EPSILON_KM = 0.001


/**
 * In smoothDistances a raw distance at or below this step marks a point as a possible segment
 * start.
 */
const val MIN_SEGMENT_STEP_KM = 0.01


fun buildSmoothTripUrl(tripId: Long, gisBaseUrl: String = SixfootNetworkBridge.gisBaseUrl()): String {
    // Trailing slashes of the base are trimmed, so the path joins it with exactly one slash.
    return "${gisBaseUrl.trimEnd('/')}/smooth/v5/api/postprocess/smooth/trip/$tripId?output=pbf"
}


fun computeAveragePace(pointTables: List<RMGpsPointTable>, activityType: String?): Int {
    // Empty input gives 0. Points at or below 0.5 m/s are skipped, and each other speed is divided
    // by the activity's base speed and multiplied by 60.
    if (pointTables.isEmpty()) return 0

    val normalizedType = activityType.orEmpty().lowercase(Locale.getDefault())
    val baseSpeedMs = when {
        normalizedType.contains("running") || normalizedType.contains("cross_country") -> 1.2f
        normalizedType.contains("hiking") || normalizedType.contains("mountaineering") -> 0.75f
        else -> 0.8f
    }

    var totalPace = 0.0
    var validPointCount = 0

    for (point in pointTables) {
        val speedMs = point.speed
        if (speedMs > 0.5f) {
            val normalizedSpeed = speedMs / baseSpeedMs
            val paceMinPerKm = normalizedSpeed * 60f
            if (!paceMinPerKm.isInfinite() && !paceMinPerKm.isNaN()) {
                totalPace += paceMinPerKm
                validPointCount++
            }
        }
    }

    // For running, speeds of 2.4 and 3.6 m/s give 120 and 180, so the result is 150; with no
    // usable point it is 0.
    return if (validPointCount == 0) 0 else (totalPace / validPointCount).toInt()
}


fun neitherTrue(first: Boolean, second: Boolean): Boolean {
    return !first && !second
}


fun smoothDistances(distances: List<Double>, flags: List<Int>): List<Double> {
    // Turns per-segment distances that restart at zero into one series that never decreases.
    if (distances.isEmpty()) return emptyList()

    var previousLineType = flags.firstOrNull() ?: 0
    var base = 0.0
    var lastRaw = 0.0
    var lastUsed = 0.0

    return distances.mapIndexed { index, distance ->
        val lineType = if (index in flags.indices) flags[index] else previousLineType
        if (distance.isInfinite() || distance.isNaN() || distance < 0) {
            previousLineType = lineType
            return@mapIndexed lastUsed
        }

        when {
            // Points flagged 1 keep the last output value and only remember their raw distance.
            lineType == 1 -> {
                lastRaw = distance
            }

            index == 0 -> {
                lastUsed = distance
                lastRaw = distance
            }

            else -> {
                // A restart needs a suspicious point (a flag change, or a raw value at or below
                // 0.01) plus either a drop below the last raw value or a previous flag-1 point.
                // With flags all 0 and distances 0, 1.0, 2.0, 0.005, 0.5, the fourth point starts
                // a new base of 2.0, giving 0, 1.0, 2.0, 2.005, 2.5.
                val reset = distance + SMOOTH_EPSILON_KM < lastRaw
                val suspicious = lineType != previousLineType || distance <= MIN_SEGMENT_STEP_KM
                val segmentEndedNonGps = previousLineType == 1

                // Start a new offset from the accumulated distance when the raw distance restarts
                if (suspicious && (reset || segmentEndedNonGps)) {
                    base = lastUsed
                }

                // coerceAtLeast keeps the series from going down.
                lastUsed = (base + distance).coerceAtLeast(lastUsed)
                lastRaw = distance
            }
        }
        previousLineType = lineType
        lastUsed
    }
}


internal fun buildWayPoints(result: GeobufResult): ResponseWayPoints? {
    // Each row is [time, latitude, longitude, elevation, speed × 3.6, distance, segment code], and
    // missing values become 0.
    val wayPoints = ArrayList<DoubleArray>()
    val featureStartIndices = ArrayList<Int>()
    for (feature in result.featureList) {
        // Records where each feature starts in the flat list: features of 3 and 4 points give 0
        // and 3.
        featureStartIndices.add(wayPoints.size)
        for (i in 0 until feature.coordinates.size) {
            val point = feature.coordinates[i] as LatLngPoint
            val lineType = TrackSegmentConstants.toSegmentCode(
                if (i in feature.lineTypes.indices) feature.lineTypes[i] as String else feature.lineType as String,
            )
            wayPoints.add(
                doubleArrayOf(
                    if (i in feature.timestamps.indices) feature.timestamps[i].toLong().toDouble() else 0.0,
                    point.component2(),
                    point.component1(),
                    if (i in feature.getPreferredElevations().indices) feature.getPreferredElevations()[i].toDouble() else 0.0,
                    if (i in feature.getPreferredSpeeds().indices) feature.getPreferredSpeeds()[i].toDouble() * 3.6 else 0.0,
                    if (i in feature.distances.indices) feature.distances[i].toDouble() else 0.0,
                    lineType.toDouble(),
                ),
            )
        }
    }
    if (wayPoints.isEmpty()) return null

    // Distances are then smoothed across segment restarts and written back in place.
    val smoothedDistances = smoothDistances(
        distances = wayPoints.map { it[5] },
        flags = wayPoints.map { it[6].toInt() },
    )
    wayPoints.indices.forEach { index ->
        wayPoints[index][5] = smoothedDistances[index]
    }

    // Gap segment starts are computed only when no row has code 2, and they are kept only when
    // there are at least two starts.
    val hasNonGpsPoints = wayPoints.any { it[6] == 2.0 }
    val segmentStarts = if (hasNonGpsPoints) {
        emptyList()
    } else {
        TrackExportSegmentUtils.gapSegmentStarts(
            data = wayPoints,
            expectedGaps = result.trackStats?.segments?.takeIf { it.size > 1 }?.size,
            featureStarts = featureStartIndices,
        )
    }

    return ResponseWayPoints().apply {
        data = wayPoints
        segmentStartIndices = if (segmentStarts.size > 1) segmentStarts else null
    }
}


internal fun resolveTrackExportSnapshot(
    tripId: Long,
    resolvedTripId: Long?,
    nativeStats: TripDetailXViewModel.NativeStatsUiState?,
    remoteDetail: ResponseTrackDetail?,
    remoteWayPoints: ResponseWayPoints?,
    remoteFootprints: List<ResponseFootprintDetail>?,
): RemoteTrackExportSnapshot {
    // A snapshot for a trip other than the requested one is empty, which checkExportReady then
    // rejects.
    if (resolvedTripId != tripId) {
        return RemoteTrackExportSnapshot(null, null, null, null)
    }
    // Native stats are used only when every trip id they carry matches the requested trip
    val nativeSnapshot = nativeStats?.takeIf {
        // Native stats need at least one id equal to tripId and no id that differs: a field source
        // of 5 with no detail id passes for trip 5, while ids 5 and 6 fail.
        val fieldSourceTripId = it.fieldSource?.trackId
        val detailTripId = resolveTripId(it.detail)
        (fieldSourceTripId == tripId || detailTripId == tripId) &&
            (detailTripId == null || detailTripId == tripId) &&
            (fieldSourceTripId == null || fieldSourceTripId == tripId)
    }
    if (nativeSnapshot != null) {
        val nativeSummary = TrackExportSummary.fromDetail(nativeSnapshot.detail, nativeSnapshot.wayPoints)
        return RemoteTrackExportSnapshot(
            detail = nativeSnapshot.detail,
            wayPoints = nativeSnapshot.wayPoints,
            footprints = nativeSnapshot.footprints,
            summary = if (nativeSnapshot.useFieldSource) {
                TrackExportSummary.fromFieldSource(nativeSnapshot.fieldSource, nativeSummary)
            } else {
                nativeSummary
            },
        )
    }
    // Without usable native stats, the remote detail is used only if it belongs to the same trip.
    if (resolveTripId(remoteDetail) != tripId) {
        return RemoteTrackExportSnapshot(null, null, null, null)
    }
    return RemoteTrackExportSnapshot(
        detail = remoteDetail,
        wayPoints = remoteWayPoints,
        footprints = remoteFootprints,
        summary = TrackExportSummary.fromDetail(remoteDetail, remoteWayPoints),
    )
}


internal fun resolveTripId(detail: ResponseTrackDetail?): Long? {
    // Prefers a positive id, then a positive trip_id: id 0 with trip_id 88 gives 88, and neither
    // positive gives null.
    return detail?.id?.takeIf { it > 0 } ?: detail?.trip_id?.takeIf { it > 0 }
}
