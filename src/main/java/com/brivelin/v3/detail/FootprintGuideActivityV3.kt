/*
 * Shows footprints one per page in a swipeable pager, with a top app bar and a bottom avatar
 * footer that follow the page in view. onCreate picks a data source in this order: the
 * collected-footprints Realm table, then a session cached in FootprintRepository, then the trip
 * lists in TripDataInstance, which are observed for later changes. Two lists can hold the data:
 * footprintDetails (Gson models) and localFootprints (Realm results). isLocal and emptiness checks
 * decide which list bindPage, collect, share, edit and delete read, always at the shared
 * currentPosition. Remote delete and title edits go through FootprintGuidePresenterV3 and return
 * through the IFootprintGuideView callbacks, while local ones write Realm directly. Every
 * successful change sets dataChanged, so Back returns RESULT_OK.
 */
package com.brivelin.v3.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ads.base.utils.Trace
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityFootprintPreviewBinding
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.home.impl.CollectedFootprintPresenterImpl
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView
import com.brivelin.sixfootPro.biz.record2.FootprintEditActivityV2
import com.brivelin.sixfootPro.biz.share.ShareFootprintCropActivity
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RenderTextUtils
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.profile.user.UserProfileActivity
import com.brivelin.v3.detail.fragment.FootprintGuideFragmentV3
import com.brivelin.v3.detail.presenter.FootprintGuidePresenterV3
import com.brivelin.v3.detail.repository.FootprintRepository
import com.brivelin.v3.detail.view.IFootprintGuideView
import com.umeng.socialize.UMShareAPI
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.Locale

/**
 * 足迹详情页
 *    依赖[FootprintGuideFragmentV3]
 *
 *    1. 传入足迹列表或TrackTable开始detail页，即[navigateForResult]方法
 *    2. 收藏列表页，传入收藏足迹的id开始detail页，即[navigateCollected]方法
 *    3. 简单模式，只传入起始位置，数据从TripDataInstance中读取，即[navigateSimple]方法
 */
@NBSInstrumented
class FootprintGuideActivityV3 : BaseToolbarActivity(), IFootprintGuideView, CollectFootprintView, View.OnClickListener {
    // 缓存数据的session key，activity销毁（非配置变更）时移除对应缓存
    private var sessionKey: String? = null

    // 页面布局
    private var binding: ActivityFootprintPreviewBinding? = null

    // 传进来的是否是从收藏页过来的
    private var isCollectedFootprint: Boolean = false

    /**
     * Whether the app bar, footer and system bars are shown. Each applyChromeState call replaces
     * it, and onWindowFocusChanged reapplies it.
     */
    private var chromeState = FootprintPreviewChromeState()
    /**
     * Profile id opened by an avatar tap. bindPage sets it to the signed-in user on local pages
     * and to the item's creator_id on remote pages; onClick falls back to 0 when it is null.
     */
    private var creatorId: Long? = null

    /**
     * 远程的足迹列表，本地数据库中的足迹放在[localFootprints]中
     */
    var footprintDetails: MutableList<ResponseFootprintDetail>? = null
        private set
    /**
     * Realm results for local footprints, filled from a session's tripId or from TripDataInstance.
     * Pager position i is index i in these results.
     */
    var localFootprints: RealmResults<RMFootprintTable>? = null
        private set
    /**
     * Track row from the session. Local sharing falls back to TripDataInstance's trackTable when
     * this is null, and in either case needs the track to be synced to the server.
     */
    var trackTable: RMTrackTable? = null
        private set

    /**
     * Receives this activity as its view. Its results arrive in onFootprintCollected,
     * onFootprintCollectFailed and onFootprintsDeleted, and each of these only redraws the collect
     * icon.
     */
    var collectPresenter: CollectedFootprintPresenterImpl? = null
    /**
     * Fetched once in onCreate and closed in onDestroy. All local queries, deletes and edit
     * write-backs use this instance.
     */
    private var realm: Realm? = null
    /**
     * Handles remote delete and title changes. It answers through showFootprintCount,
     * onFootprintSaved and onFootprintSaveFailed.
     */
    private var guidePresenter: FootprintGuidePresenterV3? = null

    // 最后一次编辑或删除操作的position
    private var actionPosition = 0
    // 目前显示的页面
    private var currentPosition = 0

    /**
     * 当前的page页，是否有删除和编辑的可能（是自己的足迹）
     */
    private var isMyTrip = false

    /**
     * 是否是本机本地足迹，false时，走的是和远程数据库交互的逻辑，true，走的是本机数据库交互的逻辑
     */
    private var isLocal = false

    /**
     * Rebuilt on every setupLocalPager or setupRemotePager call. Its count is the denominator of
     * the "i/n" title, and it bounds the fragment lookup in onRequestPermissionsResult.
     */
    private var pagerAdapter: FootprintAdapter? = null

    /**
     * Read only by the Back callback, to decide whether a result is returned.
     */
    private var dataChanged: Boolean = false

    /**
     * The base class inflates this layout. onCreate then binds ActivityFootprintPreviewBinding to
     * the first child of android.R.id.content instead of inflating it again.
     */
    override fun setContentViewWithToolbar(): Int = R.layout.activity_footprint_preview

    /**
     * Each touch is passed to the gesture instrumentation first. The dispatch result itself is
     * unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // binding must be set before setupWindowInsets, which returns early while binding is null.
        binding = ActivityFootprintPreviewBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // With edge-to-edge drawing the window no longer pads for system bars, so
        // setupWindowInsets adds the insets to the app bar and footer itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setupWindowInsets()
        showBack()
        window.statusBarColor = Color.BLACK
        realm = SixfootRealm.getInstance().realm
        isCollectedFootprint = intent.getBooleanExtra("isCollectedFootprint", false)
        // Used only in the collected branch to find the start index. It is 0 when the extra is
        // absent.
        val id = intent.getLongExtra("id", 0L)

        // A key from saved state wins over the intent's key. This lets a recreated activity reach
        // the same cache, which onDestroy keeps alive during configuration changes.
        sessionKey = savedInstanceState?.getString(EXTRA_FOOTPRINT_SESSION_KEY)
            ?: intent.getStringExtra(EXTRA_FOOTPRINT_SESSION_KEY)

        sessionKey?.let { key ->
            val cache = FootprintRepository.getOrCreateInstance().getSession(key)
            // If no session is found, both lists stay null and onCreate falls through to the
            // TripDataInstance branch.
            if (cache != null) {
                // A remote list in the session takes priority. The Realm query for the session's
                // tripId is built only when the remote list is absent.
                if (cache.remote != null) {
                    footprintDetails = cache.remote.toMutableList()
                } else {
                    // The query drops rows whose syncStatus is 5 and sorts by time in ascending
                    // order, so page i is the i-th remaining footprint by time.
                    localFootprints = realm
                        ?.where(RMFootprintTable::class.java)
                        ?.notEqualTo("syncStatus", 5.toByte())
                        ?.equalTo("trackId", cache.tripId)
                        ?.findAll()
                        ?.sort("time", Sort.ASCENDING)
                }
                // The track row is taken from the session whether the session holds a remote or a
                // local list.
                trackTable = cache.trackTableLocal
            }
        }

        val presenter = CollectedFootprintPresenterImpl()
        collectPresenter = presenter
        presenter.setView(this)
        guidePresenter = FootprintGuidePresenterV3(this)
        // startPosition may be past the end of the list; each branch below clamps it before use.
        currentPosition = intent.getIntExtra("startPosition", 0)
        isMyTrip = intent.getBooleanExtra("isMyTrip", false)
        isLocal = intent.getBooleanExtra("isLocal", false)
        binding?.btnFootprintShare?.setOnClickListener { view -> onShareButtonClick(view) }
        binding?.btnFootprintCollect?.setOnClickListener { view -> onCollectButtonClick(view) }
        binding?.avatar?.setOnClickListener(this)
        mAppBar?.setBackgroundColor(Color.BLACK)
        mToolbar?.setBackgroundColor(Color.BLACK)
        mTitle?.setTextColor(Color.WHITE)
        mAppBar?.alpha = 0.7f
        mToolbar?.alpha = 0.7f
        // Registered before any data branch runs, so Back always goes through the dataChanged
        // check.
        initBackPressed()
        // Builds a remote list from every collected row by decoding each jsonInfo with Gson. The
        // row whose id equals the intent id sets the start index: for ids [7, 12, 30] and id 12,
        // currentPosition becomes 1. If no row matches, the startPosition extra (0 when absent) is
        // kept.
        if(isCollectedFootprint) {
            var count = 0
            footprintDetails = ArrayList()
            val allCollectedFootprints = realm
                ?.where(RMCollectedFootprintTable::class.java)
                ?.findAll()!!
            for (rmCollectedFootprintTable in allCollectedFootprints) {
                if (id == rmCollectedFootprintTable.id)
                    currentPosition = count
                footprintDetails?.add(
                    GsonSingleton.getGson().fromJson(
                        rmCollectedFootprintTable.jsonInfo,
                        ResponseFootprintDetail::class.java
                    )
                )
                count++
            }
            bindPage(currentPosition)
            setupRemotePager()

        } else if(!CollectionUtils.isEmpty(localFootprints)) {
            // Clamp example: with 3 footprints and startPosition 5, currentPosition becomes 2 and
            // the title reads "3/3".
            val count = localFootprints?.size ?: 0
            if (currentPosition >= count) {
                currentPosition = (count - 1).coerceAtLeast(0)
            }
            bindPage(currentPosition)
            setTitle(String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, count))
            setupLocalPager()
        } else if (!CollectionUtils.isEmpty(footprintDetails)) {
            // Same clamp as the local branch, applied to the remote list.
            val count = footprintDetails?.size ?: 0
            if (currentPosition >= count) {
                currentPosition = (count - 1).coerceAtLeast(0)
            }
            setTitle(String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, count))
            bindPage(currentPosition)
            setupRemotePager()
        } else {
            // 从TripDataInstance中读取当前行程的足迹
            footprintDetails = TripDataInstance.getInstance().footprintDetails.value?.toMutableList()
            localFootprints = TripDataInstance.getInstance().footprints.value

            // Local results take priority over remote details. When both are empty, no observer is
            // registered and the pager stays unset.
            if (!CollectionUtils.isEmpty(localFootprints)) {
                // The observer is tied to this activity and is also removed explicitly in
                // onDestroy.
                TripDataInstance.getInstance().footprints.observe(this) { d ->
                    onLocalListChanged(d)
                }
            } else if (!CollectionUtils.isEmpty(footprintDetails)) {
                TripDataInstance.getInstance().footprintDetails.observe(this) { c ->
                    onRemoteListChanged(c)
                }
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The result puts !isLocal under REMOTE_SYNC_DIRTY_KEY, so the caller that used
     * navigateForResult knows whether remote data changed. With no changes, the activity finishes
     * without setting a result.
     */
    fun initBackPressed() {
        onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if(dataChanged) {
                    var intent = Intent()
                    // 本地足迹的改动不需要同步到远程，远程足迹的改动需要
                    intent.putExtra(REMOTE_SYNC_DIRTY_KEY, !isLocal)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    finish()
                }
            }
        })
    }

    override fun showMessage(msg: String?) {
        ToastGlobal.showToast(msg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        dismissLoadingDialog()
    }

    override fun showEmpty() {
        // nothing todo
    }

    fun hideEmpty() {
        // nothing todo
    }

    /**
     * True even when the results are empty; only null counts as no local footprints.
     */
    fun hasLocalFootprints(): Boolean {
        return localFootprints != null
    }

    // 不是收藏页进来的自己的足迹，才可以编辑和删除
    fun canEditFootprint(): Boolean {
        return !isCollectedFootprint && isMyTrip
    }

    /**
     * Sync loading reuses the general loading dialog.
     */
    override fun showSyncLoading() = showLoading()

    override fun hideSyncLoading() = hideLoading()

    /**
     * The collect callbacks ignore the ids they receive and recompute the icon from the page in
     * view.
     */
    override fun onFootprintCollected(id: Long) {
        updateCollectIcon()
    }

    /** The collect presenter reports a finished collect through this callback as well. */
    override fun onFootprintCollectFailed(footprintId: Long) {
        updateCollectIcon()
    }

    override fun onFootprintsDeleted(vararg footprintsId: Long) {
        updateCollectIcon()
    }

    /**
     * Shows the confirmed title in the header. It also stores the title in the item at
     * currentPosition, which handleEditResult moved to the edited position; a null title becomes
     * an empty string.
     */
    override fun onFootprintSaved(title: String?) {
        dataChanged = true
        ToastGlobal.showToast("保存成功")
        binding?.tvFootprintName?.text = title ?: ""
        footprintDetails?.getOrNull(currentPosition)?.title = title ?: ""
    }

    /**
     * Only shows the delete-failure toast.
     */
    override fun onFootprintDeleteFailed() {
        ToastGlobal.showToast("删除失败")
    }

    override fun onFootprintSaveFailed() {
        ToastGlobal.showToast("保存失败")
    }

    fun onLoadComplete() {
        //nothing todo
    }

    /**
     * Called with the removed position after a remote delete succeeds. Later items shift down by
     * one, and setupRemotePager clamps the index: deleting position 3 of 4 leaves 3 items and
     * moves currentPosition to 2.
     */
    override fun showFootprintCount(position: Int) {
        dataChanged = true
        ToastGlobal.showToast("删除成功")
        footprintDetails?.removeAt(position)
        setupRemotePager()
    }

    /**
     * Every result goes to the share SDK first. Only a RESULT_OK result that carries data for
     * request code 1000 is treated as an edit result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1000) {
            handleEditResult(data)
        }
    }

    /**
     * The session key is kept so that onCreate can read the cached lists again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sessionKey?.let { key ->
            outState.putString(EXTRA_FOOTPRINT_SESSION_KEY, key)
        }
    }

    fun showChrome() {
        applyChromeState(chromeState.show())
    }

    fun hideChrome() {
        applyChromeState(chromeState.hide())
    }

    /**
     * Flips the current visibility, unlike showChrome and hideChrome.
     */
    fun showChromeOverlay() {
        applyChromeState(chromeState.toggle())
    }

    /**
     * The state is stored before it is applied, so onWindowFocusChanged can reapply it. Hidden
     * chrome sets the footer and app bar to GONE and hides the system bars.
     */
    @SuppressLint("WrongConstant")
    fun applyChromeState(state: FootprintPreviewChromeState) {
        chromeState = state
        val visibility = if (state.isVisible) View.VISIBLE else View.GONE
        binding?.mAvatarLayout?.visibility = visibility
        mAppBar?.visibility = visibility
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        if (state.isVisible) {
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        } else {
            // The behavior is set before hiding, so a swipe brings the system bars back only for a
            // short time.
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // Only the avatar is handled; other views fall into the empty branch. Instrumentation
        // calls wrap the handling.
        when (v?.id) {
            binding?.avatar?.id -> {
                UserProfileActivity.start(this, creatorId ?: 0L)
            }
            else -> {}
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 收藏功能相关
     */
    fun onClickFootprintCollect() {
        // Guest users are routed to the login page and nothing is collected.
        if (UserInfoInstance.instance.isGuestUser) {
            val map: MutableMap<String, Any> = HashMap()
            SFRouter.pushToFlutter("flutter://jverifyLogin", map)
            return
        }
        Trace.log(
            TAG,
            "[OfflineRenderDiag] onClickFootprintCollect, isLocal=" + isLocal + ", currentPosition=" + currentPosition + ", footprintListSize=" + (footprintDetails?.size ?: 0) + ", footprintLocalListSize=" + (localFootprints?.size ?: 0)
        )
        // For an item that is already collected, updateFootprintDetail receives the stored
        // jsonInfo decoded by Gson (local pages) or the current detail (remote pages). Gson
        // returns null when jsonInfo is null.
        if (isFootprintCollected()) {
            if (isLocal && !CollectionUtils.isEmpty(localFootprints)) {
                val webId = localFootprints!![currentPosition]?.webId

                val rmCollectedFootprintTable = realm?.where(RMCollectedFootprintTable::class.java)?.equalTo("id", webId)?.findFirst()
                collectPresenter?.updateFootprintDetail(
                    GsonSingleton.getGson()
                        .fromJson(rmCollectedFootprintTable?.jsonInfo, ResponseFootprintDetail::class.java)
                )
            } else footprintDetails?.get(currentPosition)?.let { collectPresenter?.updateFootprintDetail(it) }
        } else {
            // A local footprint with a webId of exactly 0 stops here with a message. A null webId
            // passes this check and is sent as 0.
            if (isLocal && !CollectionUtils.isEmpty(localFootprints)) {
                val webId = localFootprints!![currentPosition]?.webId
                if (webId != null && webId == 0L) {
                    showMessage(getString(R.string.onlyUploadedFootprontCanCollect))
                    return
                }
                collectPresenter?.collectFootprint(webId ?: 0L)
            } else footprintDetails?.get(currentPosition)?.let { collectPresenter?.updateFootprintDetail(it) }
        }
    }

    // 判断当前足迹是否已经被收藏(本地足迹查收藏表，远程足迹看返回的详情)
    fun isFootprintCollected(): Boolean {
        // Both paths index by currentPosition, so it must lie inside the list being read.
        return if (isLocal && !CollectionUtils.isEmpty(localFootprints)) {
            // 用当前本地足迹的webId，去收藏表中找是否有对应id的收藏
            val webId = localFootprints?.get(currentPosition)?.webId
            val rmCollectedFootprintTable = realm?.where(RMCollectedFootprintTable::class.java)?.equalTo("id", webId)?.findFirst()
            rmCollectedFootprintTable != null
        } else {
            // 拿到details，看其的isCollected
            footprintDetails?.get(currentPosition)?.isCollected ?: false
        }
    }

    // 根据收藏状态更新收藏按钮图标
    private fun updateCollectIcon() {
        // Any exception from the collect check or the string lookup is printed, and the icon keeps
        // its previous text.
        try {
            binding?.btnFootprintCollect?.setTextWithIcon(resources.getString(if (isFootprintCollected()) R.string.iconCollectedFootprint else R.string.iconCollect))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 分享功能相关
     */
    fun onClickFootprintShare() {

        Trace.log(
            TAG,
            "[OfflineRenderDiag] onClickFootprintShare, isLocal=" + isLocal + ", currentPosition=" + currentPosition + ", footprintListSize=" + (footprintDetails?.size ?: 0) + ", footprintLocalListSize=" + (localFootprints?.size ?: 0)
        )
        var footprint: ResponseFootprintDetail? = null
        // A non-empty remote list wins regardless of isLocal. A local footprint is shared only
        // when its track exists and has been synced.
        if (!CollectionUtils.isEmpty(footprintDetails)) {
            footprint = footprintDetails?.get(currentPosition)
        } else if(isLocal && !CollectionUtils.isEmpty(localFootprints)) {
            val rmTrack: RMTrackTable? = trackTable ?: TripDataInstance.getInstance().trackTable.value
            if (rmTrack == null) {
                ToastGlobal.showToast("数据异常")
                return
            } else if (!rmTrack.didSyncedToServer()) {
                ToastGlobal.showToast("需要先上传才可以分享")
                return
            }

            val footprintTable: RMFootprintTable? = localFootprints!![currentPosition]

            // The Realm row is converted to a detail model and given the track's webTrackId as
            // trip_id before sharing.
            footprint = FootprintUtils.convertRealmData(footprintTable)
            footprint.trip_id = rmTrack.webTrackId
        }

        if (footprint == null) {
            ToastGlobal.showToast("异常，没有找到该脚印")
            return
        }

        // Only content_type "pic" can be shared; every other type shows a toast.
        if (footprint.content_type != "pic") {
            ToastGlobal.showToast("仅支持图片类型的脚印分享")
            return
        }

        ShareFootprintCropActivity.start(this, footprint)
    }

    /**
     * 删除功能相关
     */
    fun deleteFootprint(position: Int) {
        // A remote item at this position goes to the presenter, which reports success in
        // showFootprintCount. If footprintDetails is null or has no item at position, the local
        // list is tried next.
        actionPosition = position

        if(footprintDetails != null) {
            val fpDetail = footprintDetails!!.getOrNull(position)
            if(fpDetail != null) {
                guidePresenter?.deleteFootprint(fpDetail.id, position)
                return
            }
        }

        if(localFootprints != null) {
            val footprint = localFootprints!!.getOrNull(position)
            if (footprint != null) {
                // The local delete runs in its own Realm transaction. The pager is then rebuilt
                // and dataChanged is set without any presenter round trip.
                realm?.let {
                    it.beginTransaction()
                    footprint.deleteFromRealm()
                    it.commitTransaction()
                    setupLocalPager()
                    dataChanged = true
                    ToastGlobal.showToast("删除成功")
                }
            }
        }
    }

    /**
     * 编辑功能相关
     */
    fun editFootprint(position: Int) {
        // Records the position, then opens the editor. Its result comes back to onActivityResult
        // and then handleEditResult.
        actionPosition = position

        if(footprintDetails != null) {
            val fpDetail = footprintDetails!!.getOrNull(position)
            if(fpDetail != null) {
                FootprintEditActivityV2.start(this, fpDetail, position)
                return
            }
        }

        if(localFootprints != null) {
            val footprint = localFootprints!!.getOrNull(position)
            if (footprint != null) {
                // copyFromRealm gives the editor an unmanaged copy. Edits made in the editor reach
                // the database only when handleEditResult writes them back.
                realm?.let { FootprintEditActivityV2.startLocal(this, it.copyFromRealm(footprint), position) }
            }
        }
    }

    /**
     * 编辑返回后更新足迹
     *  1. 来自本地数据：更新或写入本地数据库
     *  2. 来自远程数据：更新列表并提交标题
     */
    fun handleEditResult(data: Intent) {
        // Reads the extras p, json and isLocalData sent back by the editor. A missing position or
        // empty json drops the result without setting dataChanged.
        val position = data.getIntExtra("p", -1)
        val json = data.getStringExtra("json") ?: ""
        val isLocalData = data.getBooleanExtra("isLocalData", false)
        if (position == -1 || json.isEmpty()) return

        dataChanged = true

        // In one transaction this parses the edited row and looks it up by id. An absent row is
        // inserted with copyToRealmOrUpdate; an existing row gets only its description, altitude
        // and the fields below.
        if (isLocalData && realm != null) {

            realm!!.beginTransaction()
            val updateService = Gson().fromJson(json, RMFootprintTable::class.java)
            val footprint = realm!!.where(RMFootprintTable::class.java).equalTo("id", updateService.id).findFirst()
            if (footprint == null) {
                // Rows for which didSyncedToServer is true get syncStatus 4, on both the insert
                // path and the update path.
                if (updateService.didSyncedToServer()) {
                    updateService.syncStatus = 4.toByte()
                }
                realm!!.copyToRealmOrUpdate(updateService)
            } else {
                footprint.description = updateService.description
                footprint.altitude = updateService.altitude
                if (updateService.didSyncedToServer()) {
                    footprint.syncStatus = 4.toByte()
                }
                // When the edited kind is 3, the stored file path and service URL are cleared
                // along with setting the kind.
                if (updateService.kind == 3.toByte()) {
                    footprint.localFilePath = ""
                    footprint.serviceUrl = ""
                    footprint.kind = 3.toByte()
                }
            }
            realm!!.commitTransaction()

            // Prefers the stored row's description. It uses the parsed one when the row was absent
            // and has just been inserted.
            binding?.tvFootprintName?.text = if(footprint?.description != null) footprint.description else updateService.description
            ToastGlobal.showToast("保存成功")
            // The local path returns here, so the remote title call below is skipped.
            return
        }

        // Remote edits update the in-memory item right away. The title is then sent through the
        // presenter, and onFootprintSaved or onFootprintSaveFailed reports the outcome.
        val update = Gson().fromJson(json, ResponseFootprintDetail::class.java)
        actionPosition = position
        // currentPosition follows the edited position, so onFootprintSaved writes the confirmed
        // title into the same item.
        currentPosition = position
        footprintDetails?.getOrNull(position)?.let {
            it.title = update.title
            it.content = update.content
            it.elevation = update.elevation
        }
        // A null title is sent as an empty string.
        guidePresenter?.modifyFootprint(update.id, update.title ?: "")
    }

    /**
     * Closes Realm and removes both observers. The session is removed only on a real finish,
     * because a configuration change recreates the activity, which reads the key back from saved
     * state.
     */
    override fun onDestroy() {
        super.onDestroy()
        realm?.close()
        binding = null
        TripDataInstance.getInstance().footprints.removeObservers(this)
        TripDataInstance.getInstance().footprintDetails.removeObservers(this)
        if (!isChangingConfigurations) {
            sessionKey?.let { key ->
                FootprintRepository.getOrCreateInstance().removeSession(key)
            }
        }
    }

    /**
     * Wraps the share action with click instrumentation on entry and exit.
     */
    @SensorsDataInstrumented
    fun onShareButtonClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        onClickFootprintShare()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Wraps the collect action in the same instrumentation as the share button.
     */
    @SensorsDataInstrumented
    fun onCollectButtonClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        onClickFootprintCollect()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A null or empty list closes the page. Otherwise an index past the end steps back by one:
     * viewing page 3 of 3 when the list drops to 2 items moves to "2/2" before the pager is
     * rebuilt.
     */
    private fun onLocalListChanged(d: RealmResults<RMFootprintTable>?) {
        if (CollectionUtils.isEmpty(d)) {
            finish()
        } else {
            if (currentPosition >= d!!.size) currentPosition -= 1
            localFootprints = d
            bindPage(currentPosition)
            setTitle(String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, d.size))
            setupLocalPager()
        }
    }

    /**
     * Same step-back as onLocalListChanged. Here the title is set from the new size before the
     * list is replaced.
     */
    private fun onRemoteListChanged(c: MutableList<ResponseFootprintDetail>?) {
        if (CollectionUtils.isEmpty(c)) {
            finish()
        } else {
            if (currentPosition >= c!!.size) currentPosition -= 1
            setTitle(String.format(Locale.getDefault(), "%d/%d", currentPosition + 1, c.size))
            this.footprintDetails = c
            bindPage(currentPosition)
            setupRemotePager()
        }
    }

    /**
     * Builds a new adapter sized to the current list and clamps currentPosition to the last index
     * before selecting it. It then registers a page-change listener that updates the title,
     * currentPosition and the bound header and footer.
     */
    private fun setupLocalPager() {
        val supportFragmentManager = supportFragmentManager
        pagerAdapter = FootprintAdapter(supportFragmentManager, localFootprints?.size ?: 0)
        if(localFootprints != null) {
            if (currentPosition >= localFootprints!!.size) {
                currentPosition = localFootprints!!.size - 1
            }
        }
        binding?.viewPager?.setSwipeEnabled(true)
        binding?.viewPager?.adapter = pagerAdapter
        binding?.viewPager?.currentItem = currentPosition
        binding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {
                // The denominator is the count of the adapter in use when the page is selected.
                title = String.format(
                    Locale.getDefault(),
                    "%d/%d",
                    i + 1,
                    pagerAdapter?.count
                )
                currentPosition = i
                bindPage(i)
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * Same steps as setupLocalPager, sized from footprintDetails. It is also called again after
     * each remote delete.
     */
    private fun setupRemotePager() {
        val supportFragmentManager = supportFragmentManager
        pagerAdapter = FootprintAdapter(supportFragmentManager, footprintDetails?.size ?: 0)
        if(footprintDetails != null) {
            if (currentPosition >= footprintDetails!!.size) {
                currentPosition = footprintDetails!!.size - 1
            }
        }
        binding?.viewPager?.setSwipeEnabled(true)
        binding?.viewPager?.adapter = pagerAdapter
        binding?.viewPager?.setCurrentItem(currentPosition)
        binding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(i: Int) {
                title = String.format(
                    Locale.getDefault(),
                    "%d/%d",
                    i + 1,
                    pagerAdapter?.count
                )
                currentPosition = i
                bindPage(i)
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * Local pages show the signed-in user's avatar, nickname and id with the footprint's
     * description. Remote pages show the item's creator fields and title. A position past the
     * remote list returns before the icon refresh.
     */
    private fun bindPage(position: Int) {
        if(this.isLocal && !CollectionUtils.isEmpty(localFootprints) && position < (localFootprints?.size ?: 0)) {
            var localFootprint = localFootprints?.get(position)
            val userInfo = UserInfoInstance.instance.userInfo
            creatorId = userInfo.user_id
            binding?.tvFootprintName?.text = localFootprint?.description
            val avatarUrl = userInfo.avatar_url
            GlideUtils.loadRoundAvatarImage(avatarUrl, binding?.avatar)
            binding?.nickname?.text = userInfo.nickname
            RenderTextUtils.renderFootprintBasicInfo(
                this,
                binding?.basicInfo?.location,
                binding?.basicInfo?.locationName,
                binding?.basicInfo?.elevation,
                binding?.basicInfo?.time,
                localFootprint
            )
            updateCollectIcon()
            return
        }
        if (!CollectionUtils.isEmpty(footprintDetails)) {
            if (position >= (footprintDetails?.size ?: 0)) return
            val fpDetail = footprintDetails?.get(position)
            creatorId = fpDetail?.creator_id
            binding?.tvFootprintName?.text = fpDetail?.title
            val avatarUrl = fpDetail?.creator_avatar
            GlideUtils.loadRoundAvatarImage(avatarUrl, binding?.avatar)
            binding?.nickname?.text = fpDetail?.creator_name
            RenderTextUtils.renderFootprintBasicInfo(
                this,
                binding?.basicInfo?.location,
                binding?.basicInfo?.locationName,
                binding?.basicInfo?.elevation,
                binding?.basicInfo?.time,
                fpDetail
            )
        }
        updateCollectIcon()
    }

    /**
     * Saves the app bar's original padding and height once, so each insets pass adds to those
     * values instead of piling up. A WRAP_CONTENT or MATCH_PARENT height is negative and is left
     * alone.
     */
    fun setupWindowInsets() {
        val root = binding?.root ?: return
        val appBar = mAppBar ?: return
        val bind = binding ?: return
        val footerBar = bind.mAvatarLayout ?: return
        val appBarPaddingLeft = appBar.paddingLeft
        val appBarPaddingTop = appBar.paddingTop
        val appBarPaddingRight = appBar.paddingRight
        val appBarPaddingBottom = appBar.paddingBottom
        val appBarHeight = appBar.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val systemBars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val captionBar = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.captionBar())
            // Merges the system-bar and caption-bar insets into one top value and one bottom
            // value.
            val stableInsets = FootprintPreviewStableInsets.merge(
                systemBars.top,
                systemBars.bottom,
                captionBar.top,
                captionBar.bottom,
            )

            appBar.setPadding(
                appBarPaddingLeft,
                appBarPaddingTop + stableInsets.top,
                appBarPaddingRight,
                appBarPaddingBottom,
            )

            if (appBarHeight >= 0) {
                // Example: a 56px bar with a top inset of 24 gets height 80 and 24 extra px of top
                // padding.
                appBar.layoutParams = appBar.layoutParams.apply {
                    height = appBarHeight + stableInsets.top
                }
            }

            footerBar.applyBottomMargin(stableInsets.bottom)

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(root)
    }

    /**
     * Does nothing when the params are not MarginLayoutParams or the margin is already equal.
     * Otherwise it sets the params again so the view is laid out with the new margin.
     */
    fun View.applyBottomMargin(bottomMargin: Int) {
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (layoutParams.bottomMargin == bottomMargin) return
        layoutParams.bottomMargin = bottomMargin
        this.layoutParams = layoutParams
    }

    /**
     * Creates all count fragments up front in init. Each fragment gets only its position index,
     * and getItem expects a position below count.
     */
    class FootprintAdapter(
        fm: FragmentManager,
        private val count: Int
    ) : FragmentPagerAdapter(fm) {
        private val fragments: MutableList<Fragment> = ArrayList()

        override fun getCount() = count

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        init {
            for (i in 0 until count) {
                fragments.add(FootprintGuideFragmentV3.newInstance(i))
            }
        }
    }

    /**
     * REQUEST_CODE is the code navigateForResult starts with; edit results are matched on 1000
     * instead.
     */
    companion object {
        const val TAG = "FootprintGuideActivityV3"
        const val EXTRA_FOOTPRINT_SESSION_KEY = "extra_footprint_session_key"
        const val REMOTE_SYNC_DIRTY_KEY = "remoteSyncDirty"

        const val REQUEST_CODE = 999
        /**
         * 以startActivityForResult的方式打开详情页，足迹列表和轨迹通过[FootprintRepository]缓存，以session key传递
         */
        @JvmStatic
        fun navigateForResult(
            activity: Activity?,
            startPosition: Int, // 显示的位置
            isMyTrip: Boolean,
            isLocal: Boolean,
            list: List<ResponseFootprintDetail>?,
            trackId: Long,
            trackTable: RMTrackTable?
        ) {
            // The list and track go into a FootprintRepository session, and only its key travels
            // in the intent. onDestroy removes the session when the activity finishes.
            if (activity == null) return
            Trace.log(
                TAG,
                "[OfflineRenderDiag] navigationTo detail, startPosition=$startPosition, isLocal=$isLocal, isMyTrip=$isMyTrip, footprintListSize=${list?.size ?: 0}, tripId=$trackId, hasTrackTableLocal=${trackTable != null}"
            )
            val intent = Intent(activity, FootprintGuideActivityV3::class.java)
            intent.putExtra("startPosition", startPosition)
            intent.putExtra("isMyTrip", isMyTrip)
            intent.putExtra("isLocal", isLocal)
            intent.putExtra(
                EXTRA_FOOTPRINT_SESSION_KEY,
                FootprintRepository.getOrCreateInstance().createSession(list, trackId, trackTable),
            )
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * 只传入起始位置，足迹数据从TripDataInstance中读取
         * @param context 因为是用startActivity的方式，所以不分activity，fragment，etc.
         */
        @JvmStatic
        fun navigateSimple(
            context: Context?,
            startPosition: Int, // 显示的位置
        ) {
            // Passes no session and no collected flag, so onCreate reaches the TripDataInstance
            // branch. isLocal stays false.
            if (context == null) return
            Trace.log(TAG, "[OfflineRenderDiag] navigationTo simple, startPosition=$startPosition")
            val intent = Intent(context, FootprintGuideActivityV3::class.java).apply {
                putExtra("startPosition", startPosition)
            }
            context.startActivity(intent)
        }

        /**
         * 从足迹收藏页跳转过来的detail页，直接用startActivity方式
         * @param context 因为是用startActivity的方式，所以不分activity，fragment，etc.
         * @param id 收藏足迹的Id
         * @param isCollected 是否是收藏的
         */
        @JvmStatic
        fun navigateCollected(
            context: Context?,
            id: Long,
            isCollected: Boolean
        ) {
            // Passes no startPosition, so onCreate finds the start index by matching id against
            // the collected table.
            if (context == null) return
            Trace.log(
                TAG,
                "[OfflineRenderDiag] navigationTo collected, id=$id, isCollectedFootprint=$isCollected"
            )
            val intent = Intent(context, FootprintGuideActivityV3::class.java).apply {
                putExtra("id", id)
                putExtra("isCollectedFootprint", isCollected)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The lifecycle overrides below only bracket the base call with instrumentation.
     */
    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Forwards the result to the fragment of the page in view. It finds the fragment by the
     * "android:switcher:" tag that FragmentPagerAdapter gives it, built from the pager id and
     * getItemId, which is the position by default.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isFinishing || isDestroyed) return
        val adapter = pagerAdapter
        if (adapter == null || currentPosition >= adapter.count) return

        val pager = binding?.viewPager ?: return
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(
            "android:switcher:" + pager.id + ":" + adapter.getItemId(currentPosition)
        )
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * Reapplies the stored chrome state, including hidden system bars, each time the window
     * regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyChromeState(chromeState)
        }
    }
}
