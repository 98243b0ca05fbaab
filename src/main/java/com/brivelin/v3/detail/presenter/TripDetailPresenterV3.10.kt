package com.brivelin.v3.detail.presenter

import android.app.Activity
import android.content.Context
import android.os.Environment
import androidx.fragment.app.Fragment
import com.ads.base.utils.Trace
import com.example.common_lib.BaseApp
import com.google.gson.JsonObject
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.ExportGpxUtils
import com.brivelin.sixfootPro.gpx.ExportKmlUtils
import com.brivelin.sixfootPro.gpx.ImportedTrackTimeUnavailableException
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {
    private var viewModel: TripDetailXViewModel
    private var view: ITripDetailView? = null

    private var disposable: Disposable? = null
    private var postprocessDisposable: Disposable? = null
    private var exportDisposable: Disposable? = null
    private var realm: Realm? = null

    private var isLocal: Boolean = false

    private var localTrackId: Long = 0L

    private var trackId: Long = 0L

    private var trackDetailMapping: TrackV5DetailMapping? = null

    private val pendingTrackIds: MutableSet<Long>

    var footprintsSynced: Boolean = false
    var footprintDownloading: Boolean = false
    var uploading: Boolean = false
    var enriching: Boolean = false

    override fun deleteLocalTrip() {
        Trace.log("TripDetailPresenter", "deleteLocalTrip start, isLocal=$isLocal, trackId=$trackId")
        // When the view is an Activity, the loading view is posted to its UI thread because this
        // method may be called off the main thread.
        view?.let { v ->
            if (v is Activity) {
                v.runOnUiThread { v.showLoadingView() }
            } else {
                Trace.log("TripDetailPresenter", "deleteLocalTrip showLoadingView not Activity")
                v.showLoadingView()
            }
        }
        if (isLocal) {
            Trace.log("TripDetailPresenter", "deleteLocalTrip start delete in Thread, trackId=$trackId")
            // Local trips are deleted on a new background thread. The remote branch below deletes
            // on the calling thread.
            Thread {
                deleteLocalTrip2(
                    this
                )
            }.start()
        } else {
            Trace.log("TripDetailPresenter", "deleteLocalTrip not local, delete directly")
            // Points, track and reference rows with the same webTrackId are removed in one
            // transaction, so none is left orphaned if a step fails before commit.
            beginRealmTransaction(realm)
            realm?.where(RMRemotePointTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.where(RMRemoteTrackTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.where(RMReferenceTrackTable::class.java)?.equalTo("webTrackId", trackId)?.findAll()?.deleteAllFromRealm()
            realm?.commitTransaction()
            view?.hideLoadingView()
            view?.onTripDeleted()
        }
    }

    override fun deleteTrip() {
        if (isLocal) {
            deleteLocalTrip()
        } else {
            // Remote trips are not deleted directly here; they go through loadTrackActionResult.
            loadTrackActionResult(trackId)
        }
    }

    override fun detach() {
        // The in-flight KMX export is cancelled first. The view is then cleared so later export
        // callbacks do nothing.
        exportDisposable?.dispose()
        exportDisposable = null
        view = null

        disposeSubscriptions()
        // The Realm is closed only if it is still open, so calling detach twice does not throw.
        realm?.run { if (!this.isClosed) close() }
        realm = null
    }

    override fun downloadMap(context: Context, fragment: Fragment?) {
        // While any offline map download is unfinished, no new one starts. The user is sent to the
        // offline map page instead.
        if (OfflineMapManagerUtils.getInstance().unCompletedCount > 0) {
            ToastGlobal.showToast("当前有正在下载的地图，请等待下载完成")

            SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
        } else if (isLocal) {
            // Local trips pass their recorded track points, and remote trips pass their waypoints.
            V2MapTileDownloadPreviewActivity.navigateWithTripTo(
                context,
                viewModel.localTrackPoints.value
            )
        } else {
            V2MapTileDownloadPreviewActivity.navigateWithTripTo(
                context,
                viewModel.wayPoints.value
            )
        }
    }

    /**
     * 在我的行程列表第一页中查找该行程的 sketch_url；认证失败时置标记，任何失败都返回 null。
     */
    fun fetchSketchUrl(tripId: Long, client: OkHttpClient): String? {
        // Only the first page of up to 50 trips is searched. A trip beyond that is reported as not
        // found.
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
            // An authentication failure sets enriching before returning null, so callers can tell
            // it apart from a trip that is simply not found.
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

    fun resolvePlaceNames(
        tripId: Long,
        names: ResolvedEndpointPlaceNames,
    ): Boolean {
        // When both names are blank, no Realm is opened and no transaction runs.
        if (names.startName.isNullOrBlank() && names.endName.isNullOrBlank()) {
            return false
        }
        // use() closes this Realm instance even if the transaction throws.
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
        // Each field is chosen on its own. A V8 value wins when present, otherwise the local value
        // is used, so the max and the average may come from different sources.
        val resolvedSpeedMaxMps = v8Result?.speedMaxMpsValue ?: speedMaxMps
        val resolvedAverageSpeedMps = v8Result?.averageSpeedMpsValue ?: averageSpeedMps
        Trace.log(
            SPEED_REPAIR_TAG,
            "resolve tripId=$tripId"
                + " speedMaxSource=${if (v8Result?.speedMaxMpsValue != null) "v8" else "local"}"
                + " averageSpeedSource=${if (v8Result?.averageSpeedMpsValue != null) "v8" else "local"}"
                + " v8SpeedMaxMps=${v8Result?.speedMaxMpsValue}"
                + " v8AverageSpeedMps=${v8Result?.averageSpeedMpsValue}"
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
        if (update == null) {
            // The skip reason is worked out here, not returned by the policy. A max that is
            // non-finite or <= 0 comes first, then an average that is null, non-finite or <= 0,
            // and anything else counts as already matching.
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

    companion object {
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    override fun editTripInfo(context: Context) {
        viewModel.requestEditTripInfo(true)
    }

    override fun exportGPX() {
        val snapshot = buildExportSnapshot()
        // Export stops silently when the snapshot is not ready, before the loading view is shown.
        if (!isSnapshotReady(snapshot)) return
        view?.showLoadingView()
        val gpxPath = BaseApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() + File.separator + trackId + ".gpx"
        ExportGpxUtils.exportGpx(
            gpxPath,
            trackId,
            isLocal,
            snapshot?.points,
            snapshot?.trackDetail,
            snapshot?.footprintList?.toList(),
            snapshot?.exportSummary,
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Boolean) {
                    // The exported file is reported only on a true result. The loading view is
                    // hidden in onComplete or onError.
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
        if (!isSnapshotReady(snapshot)) return
        view?.showLoadingView()
        // Type 1 exports through exportKmlAsync to "_track.kml". Any other value uses
        // exportTrackKmlAsync and "_path.kml".
        val (observable, path) = if (type == 1) {
            val kmlPath = BaseApp.getInstance()
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                    File.separator + trackId + "_track.kml"
            Pair(
                ExportKmlUtils.exportKmlAsync(
                    kmlPath,
                    trackId,
                    isLocal,
                    snapshot?.points,
                    snapshot?.trackDetail,
                    snapshot?.footprintList,
                    snapshot?.exportSummary,
                ),
                kmlPath,
            )
        } else {
            val trackPath = BaseApp.getInstance()
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                    File.separator + trackId + "_path.kml"
            Pair(
                ExportKmlUtils.exportTrackKmlAsync(
                    trackPath,
                    trackId,
                    isLocal,
                    snapshot?.points,
                    snapshot?.trackDetail,
                    snapshot?.footprintList,
                    snapshot?.exportSummary,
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
        // Only one KMX export runs at a time. exportDisposable is set in onSubscribe and cleared
        // in onError or onComplete, so a second tap while one is running is ignored.
        if (exportDisposable != null && !exportDisposable!!.isDisposed) return
        val snapshot = buildExportSnapshot()
        if (!isSnapshotReady(snapshot)) return
        view?.showLoadingView()
        val kmzPath = BaseApp.getInstance()
            .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString() +
                File.separator + trackId + "-" + UUID.randomUUID() + ".kmx"
        ExportKmlUtils.exportTrackKmzAsync(
            kmzPath,
            trackId,
            isLocal,
            snapshot?.points,
            snapshot?.trackDetail,
            snapshot?.footprintList,
            snapshot?.exportSummary,
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    exportDisposable = d
                }

                // A false result shows an error here, but exportDisposable is only released when
                // onComplete follows.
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
                    // Only ImportedTrackTimeUnavailableException passes its own message to the
                    // user. Every other error shows the generic retry text.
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

}
