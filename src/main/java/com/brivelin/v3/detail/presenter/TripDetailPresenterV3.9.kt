package com.brivelin.v3.detail.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.UploadStateManager
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * v3 行程详情 presenter。
 */
class TripDetailPresenterV3 : TripDetailMvpPresenter {

    companion object {
        const val SPEED_REPAIR_TAG = "TripSpeedRepair"
    }

    // ==================================================================
    //  依赖引用 + 状态字段
    // ==================================================================

    /** UI 回调入口。 */
    var view: ITripDetailView? = null

    /** 数据源（各类 LiveData）。 */
    lateinit var viewModel: TripDetailXViewModel

    /** 当前页面使用的 Realm 实例。 */
    var realm: Realm? = null

    val pendingTrackIds: MutableSet<Long> = HashSet()

    var trackId: Long = 0

    /** 是否存在本地轨迹数据 */
    var isLocal: Boolean = false

    /** 是否正在继记(防重复点击) */
    var continuingRecord: Boolean = false

    /** 是否已进入上传流程 */
    var uploading: Boolean = false

    /** 服务端提示该行程为私密行程 */
    var isPrivateTrip: Boolean = false

    var disposable: Disposable? = null

    // ==================================================================
    //  业务方法
    // ==================================================================

    fun uploadTrack(
        activity: AppCompatActivity,
        forceCreate: Boolean,
        attemptId: String?
    ) {
        val resolvedAttemptId: String = attemptId ?: generateAttemptId()
        Trace.a(
            "TripDetailPresenter",
            "[upload] trackId=$trackId, forceCreate=$forceCreate, attemptId=$resolvedAttemptId"
        )

        // Only generate and register attemptId on the initial call.
        // Forwarding calls (attemptId != null) must still own the active attempt.
        if (attemptId == null) {
            // A null result means the attempt was not registered, so this call stops before
            // touching the uploading flag, the UI or the network.
            val registered = UploadStateManager.beginAttempt(trackId, resolvedAttemptId, "preparing", forceCreate)
            if (registered == null) {
                Trace.a(
                    "TripDetailPresenter",
                    "[upload] beginAttempt blocked trackId=$trackId, attemptId=$resolvedAttemptId"
                )
                return
            }
        } else {
            // Calls that pass an attemptId must match the attempt the manager currently holds for
            // this track. If it is gone or has another id, this call is stale and returns, so it
            // cannot move stages on a newer attempt.
            val currentAttempt: UploadStateManager.UploadAttemptState? = UploadStateManager.getAttemptState(trackId)
            if (currentAttempt == null || currentAttempt.attemptId != resolvedAttemptId) {
                Trace.a(
                    "TripDetailPresenter",
                    "[upload] attempt missing or replaced trackId=$trackId, attemptId=$resolvedAttemptId, active=${currentAttempt?.attemptId}"
                )
                return
            }
        }

        // Set once the attempt is owned, before any of the exits below.
        uploading = true

        // Guests end the attempt as failed before being routed to login, so the attempt is not
        // left open.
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
            view?.g0("\u8be5\u884c\u7a0b\u4e0d\u5b58\u5728")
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
            markUploadFailed(resolvedAttemptId, "missing_name")
            view?.g0("\u8bf7\u5148\u586b\u5199\u884c\u7a0b\u540d\u79f0")
            viewModel.B1(true)
            return
        }
        if (TextUtils.isEmpty(mLocalTrack.sportType)) {
            markUploadFailed(resolvedAttemptId, "missing_activity")
            view?.g0("\u8bf7\u9009\u62e9\u8fd0\u52a8\u7c7b\u578b")
            viewModel.B1(true)
            return
        }
        if (TextUtils.isEmpty(mLocalTrack.sportDifficult)) {
            markUploadFailed(resolvedAttemptId, "missing_difficulty")
            view?.g0("\u8bf7\u9009\u62e9\u96be\u5ea6")
            viewModel.B1(true)
            return
        }

        val name: String? = if (TextUtils.isEmpty(mLocalTrack.name)) "\u672a\u547d\u540d" else mLocalTrack.name
        val description: String? = if (TextUtils.isEmpty(mLocalTrack.description)) "" else mLocalTrack.description
        val sportType: String? = if (TextUtils.isEmpty(mLocalTrack.sportType)) "" else mLocalTrack.sportType
        val sportDifficult: String? = if (TextUtils.isEmpty(mLocalTrack.sportDifficult)) "" else mLocalTrack.sportDifficult
        val webTrackId: Long = mLocalTrack.webTrackId
        // Updating needs both a server id and no forceCreate. For example, webTrackId=0 gives
        // creating, webTrackId=123 with forceCreate=false gives updating, and webTrackId=123 with
        // forceCreate=true gives creating. The same condition picks the request below, so stage
        // and request always agree.
        val stage = if (webTrackId > 0 && !forceCreate) "updating" else "creating"
        UploadStateManager.updateStage(trackId, resolvedAttemptId, stage)

        val retObservable: Single<ResponseTrackUpload>
        if (webTrackId > 0 && !forceCreate) {
            view?.H1("\u6b63\u5728\u540c\u6b65\u884c\u7a0b\uff0c\u8bf7\u7a0d\u7b49")
            Trace.a(
                "TripDetailPresenter",
                "[upload] update local trackId=$trackId webTrackId=$webTrackId name=$name activity=$sportType difficulty=$sportDifficult isPublic=${mLocalTrack.is_public} syncStatus=${mLocalTrack.syncStatus}, attemptId=$resolvedAttemptId"
            )
            // These values are never null here: each was given a non-null default above, and
            // TextUtils.isEmpty treats null as empty.
            retObservable = updateTrackSingle(
                webTrackId, name!!, description!!, sportDifficult!!, sportType!!, mLocalTrack.coverImage, mLocalTrack.isContinueRecord
            )
        } else {
            view?.H1("\u6b63\u5728\u4e0a\u4f20\u884c\u7a0b\uff0c\u8bf7\u7a0d\u7b49")
            Trace.a(
                "TripDetailPresenter",
                "[upload] create local trackId=$trackId webTrackId=$webTrackId name=$name activity=$sportType difficulty=$sportDifficult syncStatus=${mLocalTrack.syncStatus}, attemptId=$resolvedAttemptId"
            )
            retObservable = createUploadSingle(
                name!!, description!!, sportDifficult!!, sportType!!, mLocalTrack.coverImage
            )
        }

        Trace.a(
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
                    Trace.a(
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
                        // The Realm is checked on the main thread before persisting. If it is
                        // already closed, the server upload has succeeded but local state is not
                        // written, so the attempt is marked failed and the user is asked to retry.
                        val realm0: Realm? = realm
                        if (realm0 == null || realm0.isClosed()) {
                            Trace.a(
                                "TripDetailPresenter",
                                "[upload] skip local update, realm closed trackId=$trackId, attemptId=$resolvedAttemptId"
                            )
                            markUploadFailed(resolvedAttemptId, "realm_closed_before_persist")
                            view?.E1()
                            view?.m0("\u4e0a\u4f20\u6210\u529f\uff0c\u672c\u5730\u72b6\u6001\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                            return
                        }
                        // applyUploadResult runs on the io scheduler. Its completion reaches
                        // startUploadAttemptOnSuccess2 on the main thread with the same attemptId
                        // and the captured Realm.
                        Single.fromCallable {
                            applyUploadResult(
                                this@TripDetailPresenterV3,
                                trackId, webTrackId, response
                            )
                            Unit
                        }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                startUploadAttemptOnSuccess2(realm0, this@TripDetailPresenterV3, resolvedAttemptId, forceCreate, response)
                            )
                    } else {
                        // A true result means the upload is retried with forceCreate.
                        // reloadTripPoints runs first on the io scheduler, then
                        // startUploadAttemptOnSuccess4 continues with the same resolvedAttemptId,
                        // so the attempt keeps its owner.
                        if (uploadTrackFile(
                                this@TripDetailPresenterV3,
                                response,
                                resolvedAttemptId,
                                forceCreate,
                                webTrackId
                            )
                        ) {
                            Trace.a(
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
                                    startUploadAttemptOnSuccess4(
                                        this@TripDetailPresenterV3,
                                        activity,
                                        resolvedAttemptId
                                    )
                                )

                            // Returning here keeps the attempt from being marked failed while the
                            // retry is pending.
                            return
                        }

                        //上传失败，提示
                        markUploadFailed(resolvedAttemptId, "request_ret_false")
                        view?.E1()
                        // A fixed message is shown when the server sends an empty msg.
                        view?.m0(if (TextUtils.isEmpty(response.msg)) "msg\u4e3a\u7a7a" else response.msg)
                    }
                }

                override fun onError(e1: Throwable) {
                    Trace.a(
                        "TripDetailPresenter",
                        "[upload] \u4e0a\u4f20\u5931\u8d25 trackId=$trackId, attemptId=$resolvedAttemptId, error=${e1.message}"
                    )
                    markUploadFailed(resolvedAttemptId, "request_error")
                    e1.printStackTrace()
                    view?.E1()
                    // A fixed message is shown when the throwable has no message.
                    view?.m0(if (TextUtils.isEmpty(e1.message)) "\u9519\u8befmsg\u4e3a\u7a7a" else e1.message)
                }
            })
    }

    override fun collect(context: Context?) {
        Trace.a("TripDetailPresenter", "[collect]")

        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.pushToFlutter("flutter://jverifyLogin", hashMapOf())
            return
        }

        // 使用 webTrackId 而非 ID，确保本地轨迹收藏时使用服务器 ID
        val localTrack: RMTrackTable? = viewModel.c().getValue()
        var trackId: Long = if (localTrack != null) localTrack.webTrackId else 0
        // 优先从 TrackDetail（服务器数据）获取 webTrackId
        val trackDetail: ResponseTrackDetail? = viewModel.g().getValue()
        // The server detail id takes precedence over the local webTrackId. A value of 0 means
        // neither source has a server id, and the method stops with a prompt.
        if (trackDetail != null) {
            trackId = trackDetail.id
        } else {
            val currentLocalTrack: RMTrackTable? = viewModel.c().getValue()
            if (currentLocalTrack != null) {
                trackId = currentLocalTrack.webTrackId
            }
        }

        if (trackId == 0L) {
            view?.g0("\u8be5\u884c\u7a0b\u8fd8\u672a\u4e0a\u4f20")
            return
        }

        //1.本地获取trackId，是否已经被收藏
        if (localTrack != null) {
            //2.1 已收藏，点击时请求取消收藏
            if (localTrack.isCollected()) {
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
        // This guard blocks repeated taps. It is set only after all checks pass, so a failed check
        // leaves it false.
        if (continuingRecord) return
        // A non-AppCompat activity returns silently, because the work runs in its lifecycleScope
        // and is cancelled when the activity is destroyed.
        val appCompatActivity = activity as? AppCompatActivity ?: return

        val localTrack: RMTrackTable? = viewModel.c().getValue()
        val localTrackId: Long? = localTrack?.getTrackId()
        if (!isLocal || localTrackId == null) {
            ToastGlobal.showToast("\u8bf7\u5c06\u884c\u7a0b\u66f4\u65b0\u5230\u672c\u5730\u540e\u518d\u7eed\u8bb0")
            return
        }
        continuingRecord = true

        // 在 activity 的生命周期协程中续记
        appCompatActivity.lifecycleScope.launch {
            continueRecordTripCoroutine(appCompatActivity, localTrackId, this@TripDetailPresenterV3, activity)
        }
    }

    /**
     * 在 io 线程处理服务端返回的 trackDetail。
     */
    fun persistTrackDetail(trackId: Long, trackDetail: ResponseTrackDetail) {
        // There is no observeOn, so both the completion and error callbacks run on the io
        // scheduler.
        Completable.fromAction { loadTrackDetail(this, trackId, trackDetail) }
            .subscribeOn(Schedulers.io())
            .subscribe({ endCacheTrace(this) }) { throwable -> traceCacheError(this, throwable) }
    }

    /**
     * 取 sketch 草图 URL——优先 trip detail 详情 `data.sketch_url`,
     * 失败时走 [fetchSketchUrlFallback]。
     */
    fun fetchSketchUrl(trackId: Long, client: OkHttpClient): String? {
        // The only direct return is a non-null sketch_url. Every other outcome goes to
        // fetchSketchUrlFallback: a failed response, a blank body, a missing or non-object data
        // field, a null sketch_url, or any exception.
        val url: String = SixfootRetrofit.domain + "api/v3/trip/" + trackId + "/?richtxt=1"
        val request: Request = buildRequest().z(url).e().b()
        try {
            val response: Response = client.b(request).execute()
            val bodyStr: String? = response.s()?.string()
            if (response.F() && bodyStr != null && !bodyStr.isBlank()) {
                val rootObj: JsonObject? =
                    GsonSingleton.getGson().r(bodyStr, JsonObject::class.java)
                val dataElem: JsonElement? = rootObj?.e0("data")
                if (dataElem != null && !dataElem.P() && dataElem.T()) {
                    val sketchEl: JsonElement? = dataElem.s().e0("sketch_url")
                    val sketchUrl: String? = if (sketchEl != null && !sketchEl.P()) sketchEl.E() else null
                    if (sketchUrl != null) return sketchUrl
                    // sketch_url 为空时走 fallback
                    return fetchSketchUrlFallback(trackId, client)
                }
                // data 不可用时读取顶层 msg，识别私密行程
                val topMsg: String? = rootObj?.e0("msg")?.let { e: JsonElement -> if (e.P()) null else e.E() }
                // isPrivateTrip is only set to true here, never cleared. The fallback is still
                // tried afterwards.
                if (topMsg == "\u6b64\u884c\u7a0b\u662f\u79c1\u5bc6\u884c\u7a0b") isPrivateTrip = true
                return fetchSketchUrlFallback(trackId, client)
            }
            return fetchSketchUrlFallback(trackId, client)
        } catch (e: Exception) {
            return fetchSketchUrlFallback(trackId, client)
        }
    }

    /**
     * 解析上传接口响应 JSON（`{ret, id, ...}`），`success` 为 true 时同样视为 `ret`。
     * 返回 null 表示内容为空或解析失败。
     */
    fun parseUploadResponse(json: String?): ResponseTrackUpload? {
        // A null or blank body returns null without parsing, and parse exceptions also return
        // null.
        if (json == null || json.isBlank()) return null
        return try {
            val upload: ResponseTrackUpload? = GsonSingleton.getGson().r(json, ResponseTrackUpload::class.java)
            // success is folded into ret so callers only check ret. For example,
            // {"ret":false,"success":true} comes back with ret=true.
            if (upload != null && (upload.ret || upload.success)) {
                upload.ret = true
            }
            upload
        } catch (e: Exception) {
            null
        }
    }

    override fun deleteFootprint(position: Int) {
        view?.H1("\u5220\u9664\u4e2d")
        // Local footprints take precedence. The server list is used only when the local list is
        // empty.
        if (!CollectionUtils.isEmpty(viewModel.a().getValue())) {
            val footprintRealmResults = viewModel.a().getValue() as RealmResults<RMFootprintTable>?
            val rmFootprintTable = footprintRealmResults?.getOrNull(position)
            if (rmFootprintTable != null) {
                // Footprints already synced are not removed locally. They get syncStatus 5 and the
                // track gets 4, in one transaction on a Realm obtained here and closed after
                // commit. Unsynced footprints are deleted outright.
                if (rmFootprintTable.didSyncedToServer()) {
                    val realm = SixfootRealm.getInstance().getRealm()
                    realm.beginTransaction()
                    rmFootprintTable.setSyncStatus(5.toByte())
                    val allFootprint = realm.where(RMFootprintTable::class.java)
                        .notEqualTo("syncStatus", 5.toByte())
                        .equalTo("trackId", viewModel.i())
                        .findAll()
                        .sort("time", Sort.ASCENDING)
                    val currentTrack = viewModel.c().getValue()
                    currentTrack?.setSyncStatus(4.toByte()) //标记行程待同步
                    realm.commitTransaction()
                    realm.close()
                    // The track is read again after the transaction closes and passed to p1.
                    val localTrackNeedUpdate = viewModel.c().getValue()
                    if (localTrackNeedUpdate != null) {
                        viewModel.p1(localTrackNeedUpdate)
                    }
                } else {
                    val realm = SixfootRealm.getInstance().getRealm()
                    realm.beginTransaction()
                    rmFootprintTable.deleteFromRealm()
                    realm.commitTransaction()
                    realm.close()
                }
                view?.E1()
                // 通知列表移除该项
                view?.x(position)
            }
        } else if (!CollectionUtils.isEmpty(viewModel.f().getValue())) {
            val list = viewModel.f().getValue() as MutableList<ResponseFootprintDetail?>?
            if (list != null) {
                //服务器返回的足迹
                val rseoonseFootprintDetail: ResponseFootprintDetail? = list.getOrNull(position)
                // Server footprints are deleted through requestFootprintDeletion, which gets the
                // list position as well.
                rseoonseFootprintDetail?.let { requestFootprintDeletion(it.id, position, false) }
            }
        }
    }

    override fun deleteInvalidateFootprints() {
        // This only runs for local trips with an open Realm. The candidates are this track's
        // footprints queried with syncStatus 1.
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
            beginRealmTransaction(it)
            for (footprint in invalidateDataList) {
                //保留 kind 为 3 的足迹和航点
                if (footprint.kind == 3 ||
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

}
