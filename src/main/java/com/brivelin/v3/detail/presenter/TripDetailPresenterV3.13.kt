package com.brivelin.v3.detail.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.service.IServiceFootprint
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufEncoder
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.UploadStateManager
import com.brivelin.v3.detail.comment.BottomSheetCommentFragment
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort
import java.util.Locale

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    private var view: ITripDetailView? = null
    private lateinit var viewModel: TripDetailXViewModel

    private var realm: Realm? = null
    private var disposable: Disposable? = null
    // Trips whose speed repair has already been attempted
    private val pendingTrackIds = mutableSetOf<Long>()

    private var trackId: Long = 0
    private var localTrackId: Long = 0
    private var isLocal: Boolean = false
    private var footprintsSynced: Boolean = false
    private var footprintDownloading: Boolean = false
    private var uploading: Boolean = false
    private var enrichmentApplied: Boolean = false

    companion object {
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    // Every feature must carry the same non-zero number of values in each of its per-point lists.
    private fun isGeobufResultComplete(result: GeobufResult): Boolean {
        // A result with no features or no metadata is also incomplete. For example, 100
        // coordinates need exactly 100 times, elevations, distances, speeds and headings.
        return result.features.isNotEmpty() && result.metadata != null && result.features.all { feature ->
            val size = feature.coordinates.size
            size > 0 && feature.times.size == size && feature.elevations.size == size &&
                feature.distances.size == size && feature.speeds.size == size && feature.headings.size == size
        }
    }

    private fun evaluateSpeedRepair(tripId: Long, detail: ResponseTrackDetail, explicitSync: Boolean) {
        val currentUserId = UserInfoInstance.instance.getUserInfo().user_id
        Trace.log(
            SPEED_REPAIR_TAG,
            "evaluate tripId=$tripId presenterLocal=$isLocal explicitSync=$explicitSync currentUserId=$currentUserId" +
                " remoteCreatorId=${detail.creator_id} remoteSpeedMaxKmh=${detail.speed_max}" +
                " remoteAverageSpeedKmh=${detail.avgc}"
        )
        // An explicit sync skips the repair before any user, owner or database check runs.
        if (explicitSync) {
            Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=explicit_sync")
            return
        }
        // An id of zero or below is treated as having no valid current user.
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
        // The repair needs the local copy of the remote trip, looked up by its web id.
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
        val averageSpeedKmh = GeobufEncoder.averageSpeedKmh(trackTable)
        // km/h is turned into m/s by dividing by 3.6, e.g. 18 km/h gives 5 m/s. A non-finite or
        // non-positive result becomes null.
        val resolvedAverageSpeedMps: Float? = averageSpeedKmh
            .takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0 }
            ?.let { (it / 3.6).toFloat() }
        // This label is only logged. The recorded average wins whenever it is finite and positive,
        // but the distance/time value is still the one passed on.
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
        // A remote average that is infinite, NaN or zero or below counts as missing. Only then are
        // the local GPS points, sorted by time, used to recompute the stats.
        if (remoteAverageSpeed.isInfinite() || remoteAverageSpeed.isNaN() || remoteAverageSpeed <= 0f) {
            // Remote average speed is missing: recompute the stats from the local GPS points in the background
            val points = currentRealm.copyFromRealm(
                currentRealm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", localTrackTableId)
                    .sort("time", Sort.ASCENDING)
                    .findAll()
            )
            // A speed needs at least two timed points. With fewer, the code falls through to
            // applySpeedRepair with the values it already has.
            if (points.size >= 2) {
                // Set.add returns false for a trip already in the set, so a trip is marked before
                // the computation starts. A failed or slow attempt still blocks any later
                // recompute for that trip for as long as this presenter lives.
                if (!pendingTrackIds.add(tripId)) {
                    Trace.log(SPEED_REPAIR_TAG, "skip tripId=$tripId reason=already_attempted")
                    return
                }
                Trace.log(
                    SPEED_REPAIR_TAG,
                    "v8 evaluate tripId=$tripId pointCount=${points.size} remoteAverageSpeedKmh=$remoteAverageSpeed"
                )
                // There is no observeOn, so both callbacks run on a computation thread, not the
                // main thread.
                Single.fromCallable { computeSpeedStatsV8(points) }
                    .subscribeOn(Schedulers.computation())
                    .subscribe(
                        { result ->
                            onSpeedStatsV8Computed(
                                tripId, currentUserId, creatorId, localSpeedMax,
                                resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed, result
                            )
                        },
                        { error ->
                            onSpeedStatsV8Failed(
                                tripId, currentUserId, creatorId, localSpeedMax,
                                resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed, error
                            )
                        }
                    )
                return
            }
            Trace.log(SPEED_REPAIR_TAG, "v8 skip tripId=$tripId reason=insufficient_local_points")
        }
        applySpeedRepair(
            tripId, currentUserId, creatorId, localSpeedMax,
            resolvedAverageSpeedMps, remoteSpeedMax, remoteAverageSpeed
        )
    }

    override fun setReferenceStatus(context: Context) {
        Trace.log("TripDetailPresenter", "[setReferenceStatus]")
        // A null status means it is not loaded yet, so nothing happens. Otherwise the action is
        // the inverse of the current state.
        if (viewModel.referenceStatus.value == null) return

        val isReference = viewModel.referenceStatus.value != true
        view?.showLoading("正在加入循迹")

        // Remote waypoints, detail and footprints are only passed for non-local trips. Local trips
        // pass null for all three.
        val tripWaypoints = if (isLocal) null else viewModel.wayPoints.value
        val tripDetail = if (isLocal) null else viewModel.trackDetail.value
        val footprints = if (isLocal) null else viewModel.footprints.value
        val repository = TrackingAddedTimeRepository(context.applicationContext)

        Single.fromCallable {
            syncTrackToRealm(isReference, context, tripWaypoints, tripDetail, footprints, repository)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(resultBoolean: Boolean) {
                    // A false result or a detached view skips the message, the state update and
                    // the navigation.
                    if (!resultBoolean || view == null) return
                    val message = if (isReference) "添加成功" else "移除成功"
                    view?.showMessage(message)
                    view?.hideLoading()
                    viewModel.setReferenced(isReference)
                    viewModel.onReferenceChanged(localTrackId)
                    // The recording screen opens only after adding a reference, never after
                    // removing one.
                    if (isReference) {
                        RecordMainActivityV2.start(context, localTrackId, isActive(), true)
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
            if (trackTable.didSyncedToServer()) {
                val title = trackTable.getName()
                val subtitle = null
                val description = null
                // The share link uses the web track id, which is why a local trip must be synced
                // first.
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
            val tripDetail = viewModel.trackDetail.value ?: return
            val url = tripDetail.sketch_url
            val title = tripDetail.name
            val description = String.format(
                Locale.getDefault(),
                "${SixfootRetrofit.domains}mobile/trip/%d/",
                tripDetail.id
            )
            var desc: String? = tripDetail.story
            // The story HTML is flattened to plain text for sharing. An empty story is passed
            // unchanged.
            if (!TextUtils.isEmpty(desc)) {
                desc = Html.fromHtml(desc).toString()
            }
            ShareUtils.doShare(activity, url, title, desc, description)
        }
    }

    override fun showComment(fragmentManager: androidx.fragment.app.FragmentManager) {
        if (isLocal) {
            val tripDetail = viewModel.localTrack.value
            // Local trips can only be commented on once they have been synced.
            if (tripDetail == null || !tripDetail.didSyncedToServer()) {
                view?.showMessage("上传行程后，小伙伴们才可以评论")
                return
            }
        }

        @Suppress("DEPRECATION")
        val screenHeight = SixfootApp.getInstance().resources.displayMetrics.heightPixels
        @Suppress("DEPRECATION")
        val headHeight = SixfootApp.getInstance().resources.getDimensionPixelSize(R.dimen.detail_backdrop_height)
        val commentFragment = BottomSheetCommentFragment()
        // The sheet fills the screen below the backdrop, e.g. 2000 px minus 600 px gives 1400 px.
        commentFragment.setSheetHeight(screenHeight - headHeight)
        // The tag carries trackId, so each trip gets its own fragment tag.
        commentFragment.show(fragmentManager, "comment$trackId")
    }

    private fun markUploadComplete(
        syncDescription: String?,
        remark: String?
    ) {
        UploadStateManager.markComplete(trackId, syncDescription, remark)
        // The uploading flag is cleared only after the completion is recorded.
        uploading = false
    }

    private fun updateLocalFootprints(
        tripFootprints: List<ResponseFootprintDetail>?,
        realm: Realm,
        preserveFailure: Boolean
    ) {
        Trace.log("TripDetailPresenter", "[updateLocalFootprints]")
        // A null or empty server list returns early, so no local footprint is updated or deleted.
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
            // When no matching local footprints exist, this whole merge is skipped, so server
            // footprints are not inserted here.
            if (!CollectionUtils.isEmpty(localFootprintTables)) {
                tripFootprints.forEach { server ->
                    var handled = false
                    localFootprintTables?.forEach { local ->
                        if (server != null && local.getWebId() == server.id) {
                            // With preserveFailure, a local footprint whose sync failed keeps its
                            // local fields. It is still marked handled, so no duplicate row is
                            // created for it.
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
                        // The new id is one above the returned id, or 2 when the lookup yields
                        // null.
                        val nextId = (realm.where(RMFootprintTable::class.java)
                            ?.max("id")?.toLong() ?: 1L) + 1L
                        createFootprintTable(server, nextId)?.let { newFootprint ->
                            realm.copyToRealmOrUpdate(newFootprint)
                        }
                    }
                }
                // A second pass deletes local footprints that the server no longer lists. Rows
                // kept for a failed sync are exempt when preserveFailure is set.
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

    fun continueRecordTrip2(activity: Activity) {
        Trace.log("TripDetailPresenter", "[continueRecordTrip]")
        val localRecordStatus = realm
            ?.where(RMRecordStatusTable::class.java)
            ?.findFirst()
        // Continuing is only allowed when no record status row exists. Otherwise a recording is
        // already running.
        if (localRecordStatus == null) {
            if (!isLocal) {
                val remoteDetail = viewModel.trackDetail.value
                if (remoteDetail == null) {
                    view?.showMessage("轨迹点加载失败，请重新加载")
                    return
                }
                // A negative return means the remote points could not be converted into a local
                // record.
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
                val occurTime = DateTimeUtils.getUTC(remoteDetail.occurtime)
                // Duration arrives in seconds and occurTime is combined with it as milliseconds.
                // E.g. a trip ending at 10:00 with now at 12:00 gives a pauseDuration of 7200
                // seconds.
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
            // The detail screen is closed with result 11 before the recorder opens.
            // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
            // context.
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
        if (targetTrackId <= 0L) return
        // A null revision aborts the load. Otherwise the revision taken now is handed to both
        // callbacks along with the start time.
        val revision = viewModel.localPostprocessRevision(targetTrackId) ?: return
        val startMs = TrackDetailPerfTrace.nowMs()
        TrackDetailPerfTrace.mark(currentPerfSession(), "local_initial_enrichment", "start")
        // This overwrites the disposable field, so only the latest subscription is held.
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
}
