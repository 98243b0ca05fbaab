package com.brivelin.v3.detail.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import com.ads.base.utils.Trace
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.mine.TrackSyncActionHelper
import com.brivelin.sixfootPro.biz.tracksync.DecodedTrackFile
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.tracksync.TrackV5DetailMapping
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.LogUtils
import com.brivelin.v2.recording.diagnostics.RecordingTripEvidenceExporter
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import org.velrolor.osm.views.util.StreamUtils

@NBSInstrumented
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    companion object

    private var localTrackId: Long = 0
    private var isDestroyed = false
    private var footprintDownloading = false
    private var isFootprintsLoaded = false
    private var isFootprintsSynced = false
    private var trackMapping: TrackV5DetailMapping? = null
    private var lastWebTrackId: Long? = null
    private var loadDisposable: Disposable? = null
    private var mappingDisposable: Disposable? = null
    private var view: ITripDetailView? = null
    private lateinit var viewModel: TripDetailXViewModel
    private var realm: Realm? = null
    private val processedIds: MutableSet<Long> = mutableSetOf()
    private var trackId: Long = 0
    private var isActive = false

    // ---------- 删除操作 ----------

    fun deleteLocalTrip() {
        try {
            val localRealm = SixfootRealm.getInstance().realm
            Trace.info("TripDetailPresenter", "deleteLocalTrip got realm, begin transaction")
            localRealm.beginTransaction()

            deleteTrackRecords(localRealm, trackId)

            Trace.info("TripDetailPresenter", "deleteLocalTrip commit transaction")
            localRealm.commitTransaction()
            Trace.info("TripDetailPresenter", "deleteLocalTrip close realm")
            localRealm.close()

            // A failed diagnostic cleanup is only logged. The Realm delete is already committed,
            // so it must not fall into the catch below and hide loading instead of reporting
            // success.
            runCatching {
                val app = SixfootApp.Instance()
                RecordingTripEvidenceExporter.deleteForTrack(app, trackId)
            }.onFailure { error ->
                Trace.error("TripDetailPresenter", "diagnostic cleanup failed", error)
            }

            Trace.info("TripDetailPresenter", "deleteLocalTrip delete finished, notify view")
            view?.let { v ->
                if (v is Activity) {
                    v.runOnUiThread {
                        Trace.info("TripDetailPresenter", "deleteLocalTrip deleteTripSuccess on UI thread")
                        // On an Activity, deleteTripSuccess runs 300 ms after reaching the UI
                        // thread, posted to the main looper. Other views get it at once on the
                        // current thread.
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
            // On failure only an Activity view has its loading hidden; other views receive no
            // callback.
            view?.let { v ->
                if (v is Activity) {
                    v.runOnUiThread {
                        v.hideLoading()
                    }
                }
            }
        }
    }

    /**
     * 在后台删除已同步的轨迹，结果回主线程通知界面。
     */
    private fun loadTrackActionResult(trackId: Long) {
        view?.showLoading()

        // Deletion runs on the io scheduler and the result arrives on the main thread. Loading is
        // hidden after success, failure and error alike.
        Single.fromCallable { TrackSyncActionHelper.deleteSyncedTrack(trackId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result.isSuccessful) {
                        view?.deleteTripSuccess()
                    } else {
                        view?.deleteTripFailed()
                    }
                    view?.hideLoading()
                },
                {
                    view?.deleteTripFailed()
                    view?.hideLoading()
                }
            )
    }

    // ---------- 加载操作 ----------

    private fun applyTrackResult(result: GeobufResult, points: ResponseWayPoints?) {
        // The geobuf result is applied before the way points, and the view is notified last.
        viewModel.updateGeobufResult(result)
        if (points != null) {
            viewModel.updateWayPoints(points)
        }
        view?.onTrackLoaded()
    }

    private fun onEndpointPlaceResolveFailed(startTime: Long, localTrackId: Long, error: Throwable) {
        TrackDetailPerfTrace.recordStage(
            perfSession,
            "endpoint_place_enrichment",
            "error",
            startTime,
            mapOf("errorType" to error.javaClass.simpleName),
        )
        Trace.warn("TripDetailPresenter", "[endpoint-place] resolve failed localTrackId=$localTrackId", error)
    }

    /** 本地没有轨迹时从服务器加载 */
    private fun onLocalTrackChecked(webTrackId: Long, applyWayPoints: Boolean, hasLocal: Boolean) {
        // With a local copy present, nothing is fetched here.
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
        // Local footprints are written only for a successful response while active. The response
        // is returned unchanged either way so the chain continues. keepExisting is passed negated.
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
        // The cached mapping is reused only if its responseDetail.id matches trackId. Any other
        // cached mapping is ignored and a fresh one is fetched.
        val mapping = trackMapping?.takeIf { it.responseDetail.id == trackId }
            ?: TrackSyncRuntime.getTrackMapping(trackId)
        val trackFile = TrackSyncRuntime.getDecodedTrack(trackId)
        if (isActive && saveLocal) {
            TrackSyncRuntime.saveDecodedTrack(trackId, mapping, trackFile)
        }
        // When isActive is false, the decoded file is trimmed with the mapping's uploadStats
        // before it is returned. When it is true, the full file is returned and, if saveLocal is
        // set, also saved.
        return mapping to if (!isActive) trackFile.applyUploadLimits(mapping.uploadStats) else trackFile
    }

    private fun beginTransactionIfNeeded(realm: Realm?) {
        // Realm does not allow nested transactions, so a transaction the caller already opened is
        // joined instead of begun again.
        if (realm != null && !realm.isInTransaction) {
            realm.beginTransaction()
        }
    }

    /*
     * 从服务器获取轨迹点，本人轨迹时保存到本地，结果回主线程更新界面。
     */
    private fun loadTrackJson(webTrackId: Long, applyWayPoints: Boolean) {
        Observable.fromCallable { fetchTrackJson(webTrackId, applyWayPoints) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonResult ->
                if (jsonResult.statusCode == 404 || jsonResult.statusCode == 410) {
                    onRemoteTrackNotFound(webTrackId)
                }
                val points = jsonResult.points
                // Points are written locally only when non-empty, the view is still attached and
                // isActive is true.
                if (!CollectionUtils.isEmpty(points?.data) && view != null && isActive) {
                    val realm = SixfootRealm.getInstance().realm
                    savePointsToLocal(points, realm, webTrackId)
                    realm.commitTransaction()
                    realm.close()
                }
                points
            }
            .subscribe(object : SixfootObservable<ResponseWayPoints?>() {
                override fun onSuccess(points: ResponseWayPoints?) {
                    var table: RMRemoteTrackTable? = null
                    // The geobuf result is cleared so the JSON way points are what the view shows.
                    viewModel.updateGeobufResult(null)
                    if (view != null) {
                        // When active, way points are applied only if applyWayPoints is set, and
                        // onTrackLoaded fires. When inactive, non-null points are always applied
                        // but onTrackLoaded does not fire.
                        if (isActive) {
                            if (applyWayPoints && points != null) {
                                viewModel.updateWayPoints(points)
                            }
                            view?.onTrackLoaded()
                        } else if (points != null) {
                            viewModel.updateWayPoints(points)
                        }
                        // This reads the presenter's realm field. If that field is null, table
                        // stays null and a thumbnail is generated.
                        table = realm?.where(RMRemoteTrackTable::class.java)
                            ?.equalTo("webTrackId", webTrackId)
                            ?.findFirst()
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
        updateCollectStatus(true)
        val serviceHttpTrack = SixfootFactory.getService(IServiceTrack::class.java)
        serviceHttpTrack.collect(trackId, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doCollectObserver(trackId, this))
    }

    private fun requestTrackUpload(
        pathName: String,
        tracks: String,
        track: String,
        stat: String,
        bounds: String
    ): ResponseTrackUpload {
        return uploadGeobufTrack(pathName, tracks, track, stat, bounds)
    }

    // ---------- 脚印 ----------

    /**
     * 有待同步的脚印时，先在后台同步，再回主线程处理结果。
     */
    @SuppressLint("CheckResult")
    private fun asyncLoadFootprints() {
        Trace.info("TripDetailPresenter", "asyncFootprints")
        val count = realm?.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", viewModel.localTrackId)
            ?.J0("syncStatus", 4)
            ?.count() ?: 0L
        // With nothing to sync, no loading message is shown and no background work starts.
        if (count == 0L) return

        view?.showLoadingMessage("正在同步脚印，请稍等")

        val findImageTask = Single.fromCallable { findFootprintImage() }
        findImageTask.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageUrl ->
                onSyncFinished(imageUrl)
            })
    }

    /*
     * 按同步状态依次同步状态为 4 和 5 的脚印。
     */
    private fun findFootprintImage(): String {
        val realm = SixfootRealm.getInstance().realm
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

        // Deletions are synced only when the modified pass returned an empty string. A non-empty
        // result from the delete pass becomes the return value.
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
            beginTransactionIfNeeded(realm)
            downloadRemoteFootprintsImage(trackId, realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            Trace.error("TripDetailPresenter", "[asyncDownloadFootprintImage] failed", e)
            // Cancel only when a transaction is still open. The failure may come from commit
            // itself or before a transaction was begun.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            return false
        } finally {
            // The realm is closed on both paths, including after return false.
            realm.close()
        }
        return true
    }

    /**
     * 脚印下载完成回调
     */
    private fun onFootprintDownloadDone(done: Boolean?) {
        // The flag is cleared on both success and error so a later download can start. A null
        // result counts as a partial failure.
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
        // Returning null also means "already downloaded", not only failure.
        if (!TextUtils.isEmpty(localFilePath) && File(localFilePath ?: "").exists()) {
            return null
        }
        var url = videoUrl
        val suffix: String
        // Video uses the videoUrl argument, while pictures use the table's serviceUrl. Any other
        // mediaType downloads nothing.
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
        val footprints = realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId)
            .findAll()
        if (!CollectionUtils.isEmpty(footprints)) {
            for (table in footprints) {
                // Each footprint goes back to status 1 and loses its server id and URL. An empty
                // result leaves nothing to change.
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
        // The file name is the current time in milliseconds plus the suffix, for example
        // "<millis>.jpg". It lives under the presenter's localTrackId, not a parameter.
        val filePath = FilePathUtils.getFootprintFilePath(localTrackId, System.currentTimeMillis().toString() + suffix)
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        try {
            val connection = NBSInstrumentation.openConnection(URL(url).openConnection())
            // Connect waits up to 15 s and read up to 30 s. Both streams use 30720-byte (30 KiB)
            // buffers.
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            input = BufferedInputStream(connection.getInputStream(), 30720)
            val file = File(filePath)
            file.parentFile?.mkdirs()
            // An existing file is deleted, and FileOutputStream with append false creates it
            // again.
            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }
            output = BufferedOutputStream(FileOutputStream(file, false), 30720)
            StreamUtils.b(input, output)
            output.flush()
            return filePath
        } catch (e: Exception) {
            Trace.error("TripDetailPresenter", "[downloadImageToLocal] failed, url=$url", e)
            // Only an empty file is removed. A partly written file stays on disk.
            File(filePath).takeIf { it.exists() && it.length() <= 0L }?.delete()
            return null
        } finally {
            StreamUtils.a(input)
            StreamUtils.a(output)
        }
    }
}
