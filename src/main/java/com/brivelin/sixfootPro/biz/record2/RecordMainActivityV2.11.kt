package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.graphics.Rect
import android.location.Location
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.image.selector.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.ImageLoader2
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.grandcentrix.tray.AppPreferences

// This file shows part 11 of 26 of the RecordMainActivityV2 class. It holds the finish-recording
// diagnostics, the bottom-sheet and overlay handling, the track snapshot loader and the footprint
// picker launch. The other parts declare the remaining members. Members used here and declared elsewhere:
//   fun handleBottomSheetTouch(name: String, root: View, target: View, event: MotionEvent): Boolean
//   fun updateBottomSheetLayout(...) with one Boolean parameter that has a default value
//   fun submitFinishCommand(ui: PendingFinishUi): Boolean
//   fun describeFlexibleBehavior(): String
//   fun logBottomSheetDiagnostic(message: String)
//   fun removePanelHideCallbacks()
//   val binding: ActivityRecordMainV2Binding
//   fun hideLoading()
//   fun updateResidentPanelState()
//   fun setPendingRouteMode(i: Int)
//   val recordAMapFragment: RecordAMapFragmentV2
//   fun describeResidentBehavior(): String
//   val elapsedSeconds: Long
//   fun showTrackOverlayListPanel(mode: TrackPanelMode)
//   val recordingTrackId: Long
//   class InlineRoutePlanningEditSource
//   class PendingFinishUi
@NBSInstrumented
class RecordMainActivityV2 :
    BindRecordServiceActivity(),
    RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    companion object {
        private const val TAG = "BindRecordServiceActivity"
    }

    var recordStatus: Byte = 0

    var recordStartTime: Long = 0L

    lateinit var captureRequestGate: RecordCaptureRequestGate

    lateinit var trackPanelMode: MutableState<TrackPanelMode>

    var isPromptSuppressed: Boolean = false

    var collapsedLogHeight = 0

    var pendingFinishUi: PendingFinishUi? = null

    val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()

    lateinit var viewModel: RecordViewModel

    var appPreferences: AppPreferences? = null

    val trackOverlayViewModel: TrackOverlayViewModel by viewModels()

    lateinit var permissionLauncher: ActivityResultLauncher<String>

    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>

    var isPanelHideRunning: Boolean = false
    var activeResume: Boolean = false

    var startTimeMillis: Long = 0L // 暂停时长统计（秒）

    var overlayView: View? = null
    var realDuration: Long = 0L // 行程实时时长（秒）
    // 每次取消面板动画时递增
    var panelAnimationGeneration: Long = 0L
    var analysisResult: TrackAnalysisResult? = null
    var lastLocation: Location? = null

    var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    var recordingDetailFragment: RecordingDetailFirstFragment? = null

    var settingsSheet: RecordSettingsSheet? = null
    var progressDialog2: ProgressDialog? = null



    /**
     * Any early check that returns true means the guarded case does not apply. The answer depends
     * on the pause button itself only for the RecordingDetail resident with recordStatus 2, and
     * isPromptSuppressed forces false before any view is inspected.
     */
    fun isPauseButtonTappable(): Boolean {
        if (!lifecycle.d().b(Lifecycle.State.RESUMED)) return true
        if (viewModel.residentType.value != ResidentType.RecordingDetail) return true
        if (recordStatus != 2.toByte()) return true
        if (isPromptSuppressed) return false
        if (!binding.d.isShown) return true
        if (residentBehavior.o0() == BottomSheetBehavior.STATE_COLLAPSED) return true
        val detailFragment = supportFragmentManager.u0(binding.e.id)
            as? RecordingDetailFirstFragment
            ?: return false
        val pauseButton = detailFragment.view?.findViewById<View>(R.id.bt_pause) ?: return false
        // Once the guarded case applies, a missing fragment, a missing view or an unusable button
        // all count as not tappable.
        if (
            !pauseButton.isAttachedToWindow ||
            !pauseButton.isLaidOut ||
            !pauseButton.isShown ||
            !pauseButton.isEnabled ||
            !pauseButton.isClickable ||
            pauseButton.width <= 0 ||
            pauseButton.height <= 0
        ) {
            return false
        }

        // Every ancestor is checked, because an alpha of 0 anywhere hides the button while isShown
        // still reports true. The negated comparison also treats a NaN alpha as hidden.
        var current: View? = pauseButton
        while (current != null) {
            if (!(current.alpha > 0f)) return false
            current = current.parent as? View
        }

        // Tappability is judged at the button's centre. For example, a 100x40 button at (200, 900)
        // passes only if (250, 920) lies inside its visible rect, so a button clipped past its
        // middle fails.
        val visibleRect = Rect()
        val location = IntArray(2)
        pauseButton.getLocationOnScreen(location)
        if (!pauseButton.getGlobalVisibleRect(visibleRect)) return false
        return visibleRect.contains(
            location[0] + pauseButton.width / 2,
            location[1] + pauseButton.height / 2
        )
    }

    /**
     * This logs three independent duration estimates. It then saves realDuration, and only uses
     * the others when realDuration is not positive.
     */
    fun finishRecordingWithDiagnostics() {
        val trackId = recordingTrackId
        val recordEndTime = System.currentTimeMillis()

        // ========== 全面的日志输出，用于诊断时间计算问题 ==========
        LogX.d(TAG, "========================================")
        LogX.d(TAG, "[endAndFinish] ========== 行程结束详细诊断 ==========")
        LogX.d(TAG, "========================================")

        // 1. 基础时间信息
        LogX.d(TAG, "[endAndFinish] 【1. 基础时间信息】")
        LogX.d(TAG, "[endAndFinish]   当前系统时间: $recordEndTime (${DateTimeUtils.getFormatDateTime(recordEndTime)})")
        LogX.d(TAG, "[endAndFinish]   recordStartTime: $recordStartTime (${DateTimeUtils.getFormatDateTime(recordStartTime)})")
        val timeDiffFromStart = recordEndTime - recordStartTime
        LogX.d(TAG, "[endAndFinish]   时间差(系统时间 - recordStartTime): ${timeDiffFromStart / 1000}秒 = ${(recordEndTime - recordStartTime) / 1000 / 60.0}分钟")

        // 2. 从数据库获取trackTable的startTime
        val trackTable = RecordHelper.getTrackStartTime(trackId)
        LogX.d(TAG, "[endAndFinish] 【2. 数据库中的行程开始时间】")
        LogX.d(TAG, "[endAndFinish]   trackTable.startTime: $trackTable (${DateTimeUtils.getFormatDateTime(trackTable)})")
        val trackTableDiff = trackTable - recordStartTime
        LogX.d(TAG, "[endAndFinish]   trackStartTime 与 recordStartTime 的差值: ${trackTableDiff / 1000}秒")

        // 3. 从GPS点获取时间范围
        val realm = SixfootRealm.getInstance().realm
        // Every read of trackPoints happens before realm.close() below.
        val trackPoints = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
        val pointsCount = trackPoints.size
        LogX.d(TAG, "[endAndFinish] 【3. GPS点信息】")
        LogX.d(TAG, "[endAndFinish]   GPS点总数: $pointsCount")
        if (pointsCount > 0) {
            val firstPoint = trackPoints.i2("time", Sort.ASCENDING).first()
            val lastPoint = trackPoints.i2("time", Sort.DESCENDING).first()
            // The pointsCount > 0 guard applies here. The 0L fallbacks only take effect if a
            // sorted read yields null.
            val firstPointTime = firstPoint?.time ?: 0L
            val lastPointTime = lastPoint?.time ?: 0L
            val gpsPointsTimeRange = lastPointTime - firstPointTime
            LogX.d(TAG, "[endAndFinish]   第一个GPS点时间: $firstPointTime (${DateTimeUtils.getFormatDateTime(firstPointTime)})")
            LogX.d(TAG, "[endAndFinish]   最后一个GPS点时间: $lastPointTime (${DateTimeUtils.getFormatDateTime(lastPointTime)})")
            LogX.d(TAG, "[endAndFinish]   GPS点时间跨度: ${gpsPointsTimeRange / 1000}秒 = ${gpsPointsTimeRange / 1000 / 60.0}分钟 = ${gpsPointsTimeRange / 1000 / 3600.0}小时")
            LogX.d(TAG, "[endAndFinish]   第一个点与recordStartTime的差值: ${(firstPointTime - recordStartTime) / 1000}秒")
            LogX.d(TAG, "[endAndFinish]   最后一个点与当前时间的差值: ${(recordEndTime - lastPointTime) / 1000}秒")
        }
        realm.close()

        // 4. 暂停时长信息
        val pausedTimeFromDb = RecordHelper.getPausedDuration()
        LogX.d(TAG, "[endAndFinish] 【4. 暂停时间信息】")
        // startTimeMillis is treated as seconds of pause, matching its field comment.
        LogX.d(TAG, "[endAndFinish]   pausedTimeDuration(成员变量): $startTimeMillis 秒 = ${startTimeMillis / 60.0}分钟")
        LogX.d(TAG, "[endAndFinish]   pausedDuration(从数据库获取): $pausedTimeFromDb 秒 = ${pausedTimeFromDb / 60.0}分钟")

        // 5. 三种时长计算方式对比
        LogX.d(TAG, "[endAndFinish] 【5. 时长计算对比】")

        // 方式1：基于recordStartTime
        val method1Duration = (recordEndTime - recordStartTime) / 1000 - startTimeMillis
        LogX.d(TAG, "[endAndFinish]   方式1 - (当前时间 - recordStartTime - 暂停时间): ${method1Duration} 秒 = ${method1Duration / 60.0}分钟")

        // 方式2：基于GPS点时间差（秒）
        val method2Duration = RecordHelper.calculateRealDuration(trackId, recordService) / 1000
        LogX.d(TAG, "[endAndFinish]   方式2 - calculateRealDuration(GPS点时间差): ${method2Duration} 秒 = ${method2Duration / 60.0}分钟")

        // 方式3：成员变量realDuration（实时计算）
        val realDurationMember = realDuration
        LogX.d(TAG, "[endAndFinish]   方式3 - realDuration(成员变量): $realDurationMember 秒 = ${realDurationMember / 60.0}分钟")

        // 6. 分析结果数据
        analysisResult?.let { result ->
            val distanceKm = result.distance / 1000.0
            // moveTime is divided by 1000 here, so it is read as milliseconds.
            val moveTimeSec = result.moveTime / 1000.0
            LogX.d(TAG, "[endAndFinish] 【6. 分析结果数据】")
            LogX.d(TAG, "[endAndFinish]   距离: ${distanceKm} 公里")
            LogX.d(TAG, "[endAndFinish]   移动时间(moveTime): ${moveTimeSec} 秒 = ${moveTimeSec/60.0}分钟")

            // 计算基于不同时长的速度
            if (method2Duration > 0) {
                val speedBasedOnMethod2 = distanceKm / (method2Duration / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于calculateRealDuration的速度: $speedBasedOnMethod2 km/h")
            }
            if (realDuration > 0) {
                val speedBasedOnMethod3 = distanceKm / (realDuration / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于realDuration的速度: $speedBasedOnMethod3 km/h")
            }
            if (moveTimeSec > 0) {
                val speedBasedOnMoveTime = distanceKm / (moveTimeSec / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于moveTime的速度: $speedBasedOnMoveTime km/h")
            }
        }

        // 7. 将要保存的时长（带修正）
        var finalDuration = realDuration

        // 修复异常时长：如果 finalDuration <= 0，使用备选方案
        if (finalDuration <= 0) {
            // The fallback order is GPS-based, then wall-clock, then 1 s. The saved duration is
            // therefore never zero or negative.
            finalDuration = when {
                method2Duration > 0 -> method2Duration
                method1Duration > 0 -> method1Duration
                else -> 1L
            }
        }

        // 最终时长
        LogX.d(TAG, "[endAndFinish] 【7. 最终保存的时长】")
        LogX.d(TAG, "[endAndFinish]   将保存的时长: $finalDuration 秒 = ${finalDuration / 60.0}分钟 = ${finalDuration / 3600.0}小时")

        LogX.d(TAG, "========================================")

        // This is null when no analysis result exists, and it is passed on as is.
        val recordLength = analysisResult?.distance
        val pendingFinish = PendingFinishUi(
            trackId = trackId,
            duration = finalDuration,
            recordLength = recordLength,
            sportTypeName = appPreferences?.getString("sportTypeName", "运动") ?: "运动"
        )
        // pendingFinishUi is set before the command is submitted. On failure it is cleared,
        // loading is hidden and the user is asked to retry.
        pendingFinishUi = pendingFinish

        if (!submitFinishCommand(pendingFinish)) {
            pendingFinishUi = null
            hideLoading()
            ToastGlobal.showToast("结束命令提交失败，请重试")
        }
    }

    fun collapseResidentSheet() {
        setPendingRouteMode(BottomSheetBehavior.STATE_COLLAPSED)
        residentBehavior.K0(BottomSheetBehavior.STATE_COLLAPSED)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun installOverlayTouchListeners() {
        // 为各个界面容器注册触摸监听，统一交给 handleBottomSheetTouch 处理
        val overlayTouchCandidates = listOf(
            "contentFrame" to binding.h,
            "bottomSheet" to binding.d,
            "bottomSheetContent" to binding.e,
            "bottomCloseableSheet" to binding.b,
            "bottomCloseableSheetContent" to binding.c,
            "logOverlayContainer" to binding.k,
            "recordProgressView" to binding.q,
            "composeOverlay" to binding.g
        )
        // Each listener receives both the registered container (root) and the view that got the
        // event (target). An Android view holds one OnTouchListener, so this replaces any earlier
        // one on these views.
        overlayTouchCandidates.forEach { (name, view) ->
            view.setOnTouchListener { target, event ->
                handleBottomSheetTouch(
                    name = name,
                    root = view,
                    target = target,
                    event = event
                )
            }
        }
    }

    fun showTrackOverlay() {
        // The map overlay is prepared and the mode set to MANAGEMENT before tracks load and the
        // sheet is shown, so the panel opens in management mode.
        recordAMapFragment.prepareTrackOverlay()
        trackPanelMode.value = TrackPanelMode.MANAGEMENT
        trackOverlayViewModel.refreshOverlayState()
        trackOverlayViewModel.loadOverlayTracks()
        trackOverlayViewModel.showBottomSheet.value = true
        logBottomSheetDiagnostic("showTrackOverlay -> showBottomSheet=true ${describeResidentBehavior()} ${describeFlexibleBehavior()}")
        updateBottomSheetLayout()
        showTrackOverlayListPanel(TrackPanelMode.MANAGEMENT)
    }

    fun cancelPendingPanelHide() {
        // This does nothing unless a hide is running or a resume is active.
        if (!isPanelHideRunning && !activeResume) return

        activeResume = false
        removePanelHideCallbacks()
        // The generation is incremented once per cancellation, so any generation captured before
        // this call no longer matches.
        panelAnimationGeneration += 1L

        // With no overlayView, the animation on binding.d is cancelled instead. cancel() does not
        // remove listeners, so the update listener is cleared explicitly.
        val animator = overlayView?.animate() ?: binding.d.animate()
        animator.cancel()
        animator.setUpdateListener(null)
        overlayView = null
        isPanelHideRunning = false
        updateResidentPanelState()
    }

    suspend fun ensureReferenceTrackVisibleForNavigation(
        trackId: Long,
        visible: Boolean
    ) {
        // The repository write runs on IO. The view-model update runs after withContext returns,
        // on the caller's context. The track is marked selected whatever visible is.
        withContext(Dispatchers.IO) {
            currentTrackOverlayRepository().ensureReferenceTrackVisibleForNavigation(
                trackId = trackId,
                visible = visible
            )
        }
        trackOverlayViewModel.updateTrackVisibility(
            trackId = trackId,
            selected = true,
            visible = visible
        )
    }

    fun dismissDetailPanel() {
        if (binding.i.F(binding.r)) {
            binding.i.f(binding.r)
        }
    }

    // --- Data & Repos ---

    /**
     * 按 trackId 从 Realm 读取该行程最后一个 GPS 点和行程统计数据，
     * 构造 Location + TrackAnalysisResult；任一数据缺失时返回 null。
     */
    fun loadTrackSnapshot(trackId: Long): Pair<Location, TrackAnalysisResult>? {
        // The realm is closed in finally on every path, including the early null returns.
        val realm = SixfootRealm.getInstance().realm
        try {
            // 取该行程最后一个 GPS 点
            val lastPoint = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .sort("time", Sort.DESCENDING)
                .findFirst() ?: return null
            val managedLastPoint = realm.copyFromRealm(lastPoint) ?: return null

            // Only primitive fields are copied into the Location, so it stays usable after the
            // realm closes. "record_db" labels the provider.
            val location = Location("record_db").apply {
                latitude  = managedLastPoint.latitude
                longitude = managedLastPoint.longitude
                altitude  = managedLastPoint.altitude
                speed     = managedLastPoint.speed
                bearing   = managedLastPoint.bearing
                accuracy  = managedLastPoint.accuracy
                time      = managedLastPoint.time
            }

            // 取行程统计数据
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst() ?: return null
            val managedTrack = realm.copyFromRealm(track) ?: return null

            // This mixes three sources. Totals come from the track row, while elevation, speed and
            // endTime come from the last point. duration and startTime come from activity fields,
            // not from the database.
            val result = TrackAnalysisResult().apply {
                distance     = managedTrack.distance
                moveTime     = managedTrack.moveDuration
                maxSpeed     = managedTrack.speedMax
                avgSpeed     = managedTrack.speedAvg
                avgPace      = managedTrack.speedPace
                maxEle       = managedTrack.elevationMax
                minEle       = managedTrack.elevationMin
                elevation    = managedLastPoint.altitude
                totalUp      = managedTrack.accumulateUphill
                totalDown    = managedTrack.accumulateDownhill
                speed        = managedLastPoint.speed
                duration     = elapsedSeconds
                this.startTime = recordStartTime
                endTime      = managedLastPoint.time
            }

            return location to result
        } finally {
            realm.close()
        }
    }

    fun launchFootprintImagePicker() {
        PickupImageBuilder.n(this, 1)
            .h("选择要导入的脚印")
            .l(0L)
            .j(ImageLoader2())
    }

    /**
     * The reference is dropped first, so a repeat call returns early. The removal itself runs only
     * while the activity is not destroyed and the fragment is still added.
     */
    fun removeRecordingDetailFragment() {
        val fragment = recordingDetailFragment ?: return
        recordingDetailFragment = null
        if (!isDestroyed && !supportFragmentManager.Z0() && fragment.isAdded) {
            supportFragmentManager.v().B(fragment).r()
        }
    }

}
