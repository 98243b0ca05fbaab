package com.brivelin.v3.detail.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.tracksync.DecodedTrackFile
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.firstPositive
import com.brivelin.sixfootPro.gpx.geobuf.hasValidTrip
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort
import java.lang.ref.WeakReference

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    private var view: ITripDetailView? = null
    private lateinit var viewModel: TripDetailXViewModel
    private var disposable: Disposable? = null
    private var realm: Realm? = null
    private val pendingTrackIds: MutableSet<Long> = mutableSetOf()
    private var uploading: Boolean = false
    private var pendingTrackId: Long? = null

    private var footprintDownloading: Boolean = false

    private var trackId: Long = 0
    private var isLocal: Boolean = false
    private var trackMapping: TrackV5DetailMapping? = null

    private var enriching: Boolean = false
    private var enrichmentApplied: Boolean = false

    companion object {
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    override fun loadTripInfoFromServer(webTripId: Long, isSync: Boolean) {
        // The generation is captured before going to the io thread so both callbacks can compare
        // it against the current one.
        val requestGeneration = viewModel.requestGeneration()
        Trace.log("TripDetailPresenter", "[loadTripInfoFromServer] tripId: $webTripId")
        val traceStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.record(currentPerfSession(), "trip_info_request", "start", null, mapOf("isSync" to isSync))
        // A local trip that is not being synced skips the loading and retry UI.
        val suppressTripInfoRetry = isLocal && !isSync
        if (!suppressTripInfoRetry) view?.showTripLoading()
        viewModel.setTripMeta(webTripId, null)
        Single.fromCallable {
            loadTrackMapping(webTripId)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TrackV5DetailMapping> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(mapping: TrackV5DetailMapping) {
                    // A newer request bumps the generation, so a stale response is dropped here
                    // and cannot overwrite state from a later load.
                    if (viewModel.requestGeneration() != requestGeneration) return
                    Log.i("TripDetailPresenter", "[cloud-detail] mapped tripId=$webTripId")
                    TrackDetailPerfTrace.record(perfSession, "trip_info_request", "response", traceStart, mapOf("v3" to true, "hasData" to true))
                    // The perf event is recorded even when the view is already gone. Nothing is
                    // applied after that.
                    val latestView = view ?: return
                    setTrackMapping(mapping)
                    viewModel.setTripMeta(webTripId, mapping.meta())
                    applyTrackDetail(webTripId, mapping.trackDetail(), latestView, isSync)
                    viewModel.setWayPoints(webTripId, mapping.wayPoints())
                    viewModel.setRemoteFootprints(mapping.footprints())
                    Log.i("TripDetailPresenter", "[cloud-detail] dispatched tripId=$webTripId")
                }

                override fun onError(e: Throwable) {
                    // Errors from a superseded request are ignored in the same way as stale
                    // successes.
                    if (viewModel.requestGeneration() != requestGeneration) return
                    Log.e("TripDetailPresenter", "[cloud-detail] failed tripId=$webTripId type=${e.javaClass.simpleName}", e)
                    TrackDetailPerfTrace.record(perfSession, "trip_info_request", "error", traceStart, mapOf("errorType" to e.javaClass.simpleName))
                    // The error view appears only when onCloudError did not handle the failure and
                    // the trip is not a local, non-sync load.
                    if (!onCloudError(webTripId, e) && !suppressTripInfoRetry) {
                        view?.showTripLoadError()
                    }
                }
            })
    }

    /**
     * When active, local state is updated and the metadata and toast are pushed only on sync.
     * Otherwise the trip is cached, its metadata emitted, and then points and extras are requested
     * in that order.
     */
    private fun applyTrackDetail(webTripId: Long, trackInfo: ResponseTrackDetail, currentView: ITripDetailView, isSync: Boolean) {
        if (isActive()) {
            // On a sync the detail is applied with the flag false, and on a plain load with it
            // true.
            applyTrackState(webTripId, trackInfo, !isSync)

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
        TrackDetailPerfTrace.record(currentPerfSession(), "trip_points_load", "start", null, mapOf("local" to isLocal))

        if (isLocal) {
            // Earlier subscriptions are dropped, and processed and display points cleared, so
            // results from a previous load do not stay on screen next to the fresh local points.
            disposeSubscriptions()
            // Falls back to 0 when there is no current track id. The points query below still uses
            // the raw current id.
            val tId = viewModel.currentTrackId() ?: 0L
            val localRealm = realm?.takeIf { !it.isClosed }
            viewModel.setProcessedTrack(null)
            viewModel.setDisplayPoints(null)
            val queryStart = TrackDetailPerfTrace.elapsedRealtimeMs()
            // Nothing is published when the realm is null or closed. Points are ordered by time
            // ascending.
            localRealm?.where(RMGpsPointTable::class.java)
                ?.equalTo("trackId", viewModel.currentTrackId())
                ?.findAll()
                ?.sort("time", Sort.ASCENDING)
                ?.also {
                    viewModel.setGpsPoints(it)
                    TrackDetailPerfTrace.record(currentPerfSession(), "local_points_query", "end", queryStart, mapOf("points" to it.size))
                }
            loadLocalEnrichment(tId)
            TrackDetailPerfTrace.record(currentPerfSession(), "trip_points_load", "dispatch_end", traceStart)
        }
    }

    @SuppressLint("CheckResult")
    override fun loadTripPointsFromServer(webTripId: Long, isSync: Boolean) {
        val requestGeneration = viewModel.requestGeneration()
        val traceStart = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.record(currentPerfSession(), "track_points_request", "start", null, mapOf("isSync" to isSync, "local" to isLocal))
        view?.showPointsLoading()
        // Points are cleared before the request, so the old track is not shown while the new one
        // loads.
        viewModel.setDisplayPoints(null)
        viewModel.clearTrackPoints()
        Single.fromCallable {
            loadTrackWithFile(webTripId, isSync)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Pair<TrackV5DetailMapping, DecodedTrackFile>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(result: Pair<TrackV5DetailMapping, DecodedTrackFile>) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    val (mapping, decoded) = result
                    setTrackMapping(mapping)
                    if (isActive()) {
                        // Refresh first so rows written on the io thread are visible to this
                        // thread's realm before the queries below.
                        realm?.refresh()
                        val track = realm?.where(RMTrackTable::class.java)
                            ?.equalTo("webTrackId", webTripId)
                            ?.findFirst() as? RMTrackTable
                        reloadTrack2()
                        track?.let { viewModel.setTrack(it) }
                        track?.let { t ->
                            realm?.let { viewModel.setProcessedTrack(LocalTrackPostprocessor.toPayload(t.trackId, it)) }
                        }
                        // Falls back to the view model's current id when no local row matches the
                        // web id.
                        realm?.where(RMGpsPointTable::class.java)
                            ?.equalTo("trackId", track?.trackId ?: viewModel.currentTrackId())
                            ?.findAll()
                            ?.sort("time", Sort.ASCENDING)
                            ?.let { viewModel.setGpsPoints(it) }
                    } else {
                        viewModel.setWayPoints(webTripId, mapping.wayPoints())
                        viewModel.setRemoteFootprints(mapping.footprints())
                        viewModel.setDisplayPoints(decoded.displayPoints())
                        // The segment count is passed only when there is more than one segment,
                        // otherwise null.
                        viewModel.setSegments(decoded.toSegments(mapping.trackData().segments().size.takeIf { it > 1 }))
                    }
                    view?.onPointsLoaded()
                    TrackDetailPerfTrace.record(perfSession, "track_points_request", "end", traceStart, mapOf("v5" to true, "format" to decoded.format().name, "points" to decoded.points().size))
                }

                override fun onError(e: Throwable) {
                    if (viewModel.requestGeneration() != requestGeneration) return
                    TrackDetailPerfTrace.record(perfSession, "track_points_request", "error", traceStart, mapOf("errorType" to e.javaClass.simpleName))
                    if (!onCloudError(webTripId, e)) {
                        view?.showPointsLoadError()
                    }
                }
            })
    }

    override fun loadTripReferenceStatus() {
        // Local trips are matched by trackId. Remote trips keep the web id in trackId, so it is
        // matched against webTrackId. Any matching row counts as referenced.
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
            val t = viewModel.track().value as? RMTrackTable
            // Footprint counts are only shown for local tracks that have been synced to the
            // server.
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
            // Pending uploads take precedence. The unsynced count is shown only when nothing is
            // pending.
            if (pendingUploads > 0) {
                view?.showPendingFootprints(pendingUploads)
            } else if (unSyncedFootprintCount > 0) {
                view?.showUnsyncedFootprints(unSyncedFootprintCount.toInt())
            }
        }
    }

    /**
     * Returns true once clearing is scheduled, before unCollectTrip finishes. Returns false for
     * remote trips, non-positive ids, errors that handleTrackError rejects, or when no local row
     * has this webTrackId.
     */
    fun clearStaleCloudTrack(webTripId: Long, error: Throwable?): Boolean {
        if (!isLocal || webTripId <= 0L) return false

        // 只在远程轨迹缺失类错误时清理；error 为空时直接清理。
        if (error != null && !TrackSyncRuntime.handleTrackError(error, webTripId)) {
            return false
        }

        val localTrackId = realm?.where(RMTrackTable::class.java)
            ?.equalTo("webTrackId", webTripId)
            ?.findFirst()
            ?.let { (it as RMTrackTable).trackId }
            ?: run {
                Trace.log("TripDetailPresenter", "[cloud-missing] skip clear, no local row for webTripId=$webTripId")
                return false
            }

        Single.fromCallable {
            // Runs on the io thread. Its result is only logged, so callers learn nothing about
            // success from the return value.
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

    /**
     * The geobuf is loaded on the calling thread. Only applying it is posted to the main looper.
     * Returns false when no geobuf is available.
     */
    fun dispatchGeobufPoints(webTripId: Long, mode: String): Boolean {
        val geobuf = loadTrackGeobuf(webTripId) ?: return false
        val waypoints = geobuf.toWaypoints()
        Handler(Looper.getMainLooper()).post { applyRouteData(geobuf, waypoints) }
        return true
    }

    /**
     * Converts the first two start-point values to doubles. Returns null when there is no start
     * point.
     */
    fun getStartLocation(): DoubleArray? = getStartPoint2()?.let { doubleArrayOf(it[0].toDouble(), it[1].toDouble()) }

    /**
     * Works only for a local trip whose current id matches and whose realm is open. Points are
     * reloaded before the track is set, and then observers are notified.
     */
    fun refreshCurrentTrack(localTrackId: Long): Boolean {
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
        endPoint?.let { OpenNavigationMapUtils.openNavigation(context, it[0], it[1]) }
    }

    override fun navigationToStart(context: Context?) {
        val startPoint = getStartPoint2()
        startPoint?.let { OpenNavigationMapUtils.openNavigation(context, it[0], it[1]) }
    }

    fun isFootprintSyncFailed(footprint: RMFootprintTable): Boolean {
        return footprint.syncStatus == 4 ||
            footprint.syncStatus == 5
    }

    fun normalizeTripTime(timestamp: Long): Long {
        return TripDetailTimeUtils.asMillis(timestamp)
    }

    fun unCollectTrip(trackId: Long) {
        Trace.log("TripDetailPresenter", "[unCollect]")
        setPaused(false)
        val iServiceTrip = SixfootFactory.getService(IServiceTrack::class.java)
        iServiceTrip!!.unCollect(trackId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnCollectObserver(trackId, this))
    }

    fun buildExportSnapshot(): RemoteTrackExportSnapshot? {
        // Export snapshots exist only for remote trips. Local trips yield null.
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

    /**
     * Only logs the decision. Nothing is invalidated here.
     */
    fun logTrackCacheDecision(
        upload: ResponseTrackUpload,
        existingWebTrackId: Long,
        mode: String,
    ) {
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
        // For remote trips trackId holds the web id, so this lookup only matters on the local
        // branch.
        val tr = realm?.where(RMTrackTable::class.java)?.equalTo("trackId", trackId)?.findFirst() as? RMTrackTable
        if (isLocal) {
            // Unsynced local tracks read footprints from realm sorted by time. Synced ones are
            // fetched from the server by their webTrackId.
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

    /**
     * The presenter is held weakly so a pending uncollect request does not keep it alive after the
     * screen goes away. If it has been collected, the result is dropped.
     */
    private class UnCollectObserver(private val tripId: Long, presenter: TripDetailPresenterV3) : Observer<Any> {
        private val mPresenterRef: WeakReference<TripDetailPresenterV3> = WeakReference(presenter)
        private var disposable: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onNext(s: Any) {
            // Ids of 0 or below never match a cloud track, so no local row is touched.
            if (tripId > 0) {
                val mPresenter = mPresenterRef.get() ?: return
                // Skipped when the realm is closed. Setting webTrackId to 0 in a transaction
                // unlinks the local row from the cloud trip and republishes it.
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
            // Releases the subscription once the uncollect request completes.
            disposable?.dispose()
        }
    }
}
