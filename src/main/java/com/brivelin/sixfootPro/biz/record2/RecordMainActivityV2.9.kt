package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.location.Location
import android.net.Uri
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackFlow
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import io.realm.Sort
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.tray.AppPreferences
import org.velrolor.osm.util.GeoPoint

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    // ═══════════════════════════════════════════════════════════════════════
    // State
    // ═══════════════════════════════════════════════════════════════════════
    private var refreshTimer: Timer? = null
    private var refreshTask: TimerTask? = null
    private var pausedDuration: Long = 0L
    private var recordStartTime: Long = 0L
    private var residentTag: String? = null
    private var footprintVideoUri: Uri? = null
    private lateinit var dashboardDataValues: Array<String>
    private var realm: Realm? = null
    private var tripDataInstance: TripDataInstance? = null
    private var appPreferences: AppPreferences? = null
    private lateinit var viewModel: RecordViewModel
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private var pendingStartUi: PendingStartUi? = null
    private var recordingDetailFragment: RecordingDetailFirstFragment? = null
    private var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var isDurationTicking = false
    private var tickCount = 0L
    private var outputFile: File? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var lastLocation: Location? = null
    private var residentPanelState: Int? = null
    private var previousLocation: Location? = null
    private var trackAnalysisResult: TrackAnalysisResult? = null
    private var prewarmedDetailFragment: RecordingDetailFirstFragment? = null
    private var progressDialog: ProgressDialog? = null
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var iosDialog: IOSDialog? = null
    private var detailBinding: RecordIngDetailFirstFrgmentBinding? = null
    private var confirmDialog: IOSDialog? = null
    private var alertDialog: AlertDialog? = null
    private var currentRecordStatus: Byte = 0
    private var recordingTrackId: Long = 0L
    private var isPanelReady = false
    private var residentSnapshotMatched = false

    fun saveInlineRoutePlan() {
        // When a save has already started, a new click never starts a second one. It retries only
        // when the save is not busy, and otherwise it is ignored.
        if (inlineRoutePlanningSaveViewModel.state.value.currentPhase != InlineRouteSavePhase.IDLE) {
            if (!inlineRoutePlanningSaveViewModel.state.value.isBusy) {
                inlineRoutePlanningSaveViewModel.retrySave()
            }
            return
        }

        // 检查智能规划状态，避免在规划过程中保存
        if (recordAMapFragment.isDrawing()) {
            ToastGlobal.showToast("智能规划中，请稍候")
            return
        }

        // 获取路线数据
        val points = recordAMapFragment.getPlannedPoints()
        val stats = recordAMapFragment.getPlannedPointStats()

        // 分离有效和无效点
        val validPoints = points.indices.filter { isValidGeoPoint(points[it]) }
        val filteredPoints = validPoints.map { points[it] }
        val mapPointsNeedTransform = recordAMapFragment.needsTransformMapPoints()
        val mapPoints = filteredPoints.map { point ->
            val coordinate = normalizeToStorageCoordinate(point.v(), point.x(), mapPointsNeedTransform)
            GeoPoint.l(coordinate.latitude, coordinate.longitude).apply {
                C(point.s())
                J(point.A())
            }
        }
        val filteredStats = validPoints.map { stats.getOrNull(it) ?: doubleArrayOf() }

        logEvent("save_click", "pointCount=${points.size}, statsPointCount=${stats.size}, editSource=${routePlanningEditSource != null}, totalDistance=${recordAMapFragment.getTotalDistance()}, mapPointsNeedTransform=$mapPointsNeedTransform")

        // 验证有效点
        if (CollectionUtils.isEmpty(filteredPoints) || filteredPoints.size <= 1) {
            logEvent("save_blocked", "reason=distance_too_short")
            ToastGlobal.showToast("距离过短")
            return
        }

        val editSource = routePlanningEditSource
        // A null token ends the click without saving.
        val saveToken = inlineRoutePlanningSaveViewModel.beginSave(editSource?.trackId, editSource?.replaceOriginal)
            ?: return

        // 解析地址
        lifecycleScope.launch {
            logEvent("address_resolve_begin", "pointCount=${filteredPoints.size}")
            val resolvedAddress = try {
                withContext(Dispatchers.IO) {
                    resolveInlineRouteAddress(mapPoints)
                }
            } catch (cause: Exception) {
                // The save is marked failed before a cancellation is rethrown, so a cancelled
                // resolve does not leave the save phase stuck as busy.
                inlineRoutePlanningSaveViewModel.failSave(saveToken)
                // The CancellationException is rethrown so coroutine cancellation still
                // propagates. Only other failures are reported.
                if (cause is CancellationException) {
                    throw cause
                }
                reportRecordError(
                    "address_resolve_failed",
                    "type=${cause::class.java.simpleName}",
                    cause,
                )
                return@launch
            }
            logEvent(
                "address_resolve_result",
                "startFallback=${resolvedAddress.startFallbackToCoordinate}, endFallback=${resolvedAddress.endFallbackToCoordinate}",
            )
            onInlineRouteAddressResolved(
                mapPoints,
                filteredStats,
                editSource,
                resolvedAddress,
                { savedTrackId -> inlineRoutePlanningSaveViewModel.completeSave(saveToken, savedTrackId) },
                { inlineRoutePlanningSaveViewModel.failSave(saveToken) },
            )
        }
    }

    fun showFeedbackFlow() {
        val recordStatus = RecordHelper.getRecordStatus()
        // Only statuses 2 and 3 open the flow. Status 3 is reported as "paused" and status 2 as
        // "recording".
        if (recordStatus != 2.toByte() && recordStatus != 3.toByte()) {
            ToastGlobal.showToast("请先开始记录")
            return
        }
        val state = if (recordStatus == 3.toByte()) "paused" else "recording"
        RecordingFeedbackFlow.show(this, currentTrackId(), state) { archive ->
            onFeedbackArchiveReady(archive)
        }
    }

    fun onDurationTick() {
        // Ticks that arrive while not ticking are dropped, so tickCount counts only accepted
        // ticks.
        if (!isDurationTicking) {
            return
        }
        tickCount += 1L
        updateDurationViews()
        refreshRecordingPanel()
    }

    fun showReminderDialog(message: String, callback: () -> Unit) {
        IOSDialogBuilder(this@RecordMainActivityV2)
            .setTitle("再次提醒您")
            .setMessage(message)
            .setNeutralButton("再次确定放弃") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs.
                callback()
            }
            .setNegativeButton("暂不放弃")
            .build()
            .show()
    }

    fun initialRecordData() {
        // Status 1 skips the whole restore, including the Realm queries below.
        if (currentRecordStatus == 1.toByte()) {
            return
        }
        recordingTrackId = RecordHelper.getRecordingTrackId()
        pausedDuration = RecordHelper.getPausedDuration()
        recordStartTime = RecordHelper.getTrackStartTime(recordingTrackId)
        logDebug("【初始化】initView: initialRecordData: 行程已经开始，recordingTrackId = $recordingTrackId, recordStartTime = $recordStartTime, pausedTimeDuration = $pausedDuration")
        restoreRecordingUi()
        // Footprints are sorted by time, oldest first.
        val footprints = realm!!.where(RMFootprintTable::class.java)
            .equalTo("trackId", recordingTrackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        val track = realm!!.where(RMTrackTable::class.java)
            .equalTo("trackId", recordingTrackId)
            .findFirst()
        // With no tripDataInstance, the queried footprints and track are not published anywhere.
        val instance = tripDataInstance
        instance?.trackId = recordingTrackId
        instance?.footprints?.value = footprints
        tripDataInstance?.track?.value = track
        // A failure to read the sport type is logged and ignored, so the rest of the restore is
        // kept.
        try {
            val currentSportType = RecordHelper.getCurrentSportType(recordingTrackId)
            if (!currentSportType.isNullOrEmpty()) {
                viewModel.setSportType(SportType.fromValue(currentSportType))
            }
        } catch (e: Exception) {
            LogX.d("RecordMainActivity2", "恢复 sportType 失败: ${e.message}")
        }
    }

    fun applyResidentSnapshot(snapshot: RecordFootprintResidentSnapshot) {
        val recordStatus = RecordHelper.getRecordStatus()
        val type = resolveResidentType(recordStatus, NavigationStore.isNavigating())
        // 快照只在同一轨迹、同一面板（导航时还需同一导航）下才可恢复
        val matched = snapshot.trackId == currentTrackId() &&
            snapshot.type == type.tag &&
            (type != ResidentType.Navigating || snapshot.navigationId == NavigationStore.currentNavigationId())
        residentSnapshotMatched = matched
        if (viewModel.residentType.value != type) {
            viewModel.setResidentType(type)
        }
        // Pending transactions are flushed so the lookup below sees the fragment for the resident
        // type just set. This is skipped once state is saved.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.executePendingTransactions()
        }
        // Without a matching snapshot, the First panel starts collapsed and every other panel
        // starts half expanded.
        val panelState = when {
            matched -> snapshot.panelState
            type == ResidentType.First -> BottomSheetBehavior.STATE_COLLAPSED
            else -> BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        when (val fragment = supportFragmentManager.findFragmentById(binding.residentContainer.id)) {
            is NavigatingFragment -> {
                fragment.setRestoringFromSnapshot(true)
                fragment.applyPanelTransitionState(
                    toPanelTransitionState(snapshot, currentTrackId(), NavigationStore.currentNavigationId())
                )
                fragment.restorePanelState(panelState)
            }
            is RecordingDetailFirstFragment -> {
                fragment.setRestoringFromSnapshot(true)
                // The saved scroll position is only reused for a matching snapshot. Otherwise the
                // detail starts at the top.
                fragment.restoreScrollY(if (matched) snapshot.detailScrollY else 0)
                fragment.restorePanelState(panelState)
            }
        }
        residentPanelState = panelState
        residentTag = type.tag
        applyResidentPanelState(panelState)
        residentBehavior.state = panelState
        updateMapControlsInsets()
    }

    fun autoAddImages() {
        // When the preference is absent it defaults to true, so images are added automatically
        // unless turned off.
        if (!EasySharePreference.getPrefInstance(this).getBoolean("autoAddImage", true) ||
            currentRecordStatus == 1.toByte()
        ) {
            return
        }
        prepareAutoAddImage()
        recordPresenter.loadAutoImages(currentTrackId())
    }

    fun dismissSettingsSheet() {
        // Only a showing sheet is dismissed, but the reference is cleared and the close handler
        // runs in every case.
        settingsSheet?.takeIf { it.isShowing }?.dismiss()
        settingsSheet = null
        onSettingsSheetClosed()
    }

    fun startRefreshTimer() {
        // A second call while the timer exists does nothing, so only one timer ever runs.
        if (refreshTimer != null) {
            return
        }
        refreshTimer = Timer()
        refreshTask = object : TimerTask() {
            override fun run() {
                // This runs on the timer thread. While refresh is paused, that tick is skipped
                // instead of being queued, and the UI work is posted to the main thread.
                if (isRefreshPaused) {
                    return
                }
                runOnUiThread(refreshRunnable)
            }
        }
        // The first refresh comes after one second, then one follows every second.
        refreshTimer!!.schedule(refreshTask!!, 1000L, 1000L)
    }

    /** 将预热好的录制详情面板以隐藏状态挂载到常驻容器中。 */
    fun attachPendingDetailPanel(ui: PendingStartUi) {
        // Each check here makes a stale or unsafe call do nothing. The identity check drops a
        // callback from an earlier start whose PendingStartUi has been replaced. The state-saved
        // and lifecycle checks stop the transaction below from being committed after the activity
        // has saved its state or is going away.
        if (pendingStartUi !== ui || recordingDetailFragment != null || isFinishing || isDestroyed ||
            supportFragmentManager.isStateSaved || supportFragmentManager.isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }
        if (viewModel.residentType.value != ResidentType.First) {
            return
        }
        val flexibleType = viewModel.flexibleType.value
        if (flexibleType != null && flexibleType != FlexibleType.Close) {
            return
        }
        if (NavigationStore.isNavigating() || isInlineRoutePlanning() || !isPanelReady ||
            supportFragmentManager.findFragmentById(binding.residentContainer.id) !is RecordFirstFragment
        ) {
            return
        }
        val detailTag = ResidentType.RecordingDetail.tag
        if (supportFragmentManager.findFragmentByTag(detailTag) != null) {
            return
        }
        val fragment = prewarmedDetailFragment ?: return
        // A binding whose root still has a parent is already in a view hierarchy, so the panel is
        // not attached again.
        if (detailBinding?.root?.parent != null) {
            return
        }
        // The prewarmed fragment is used only once. The field is cleared before the commit so a
        // second call returns at the null check.
        prewarmedDetailFragment = null
        fragment.markPrewarmConsumed()
        recordingDetailFragment = fragment
        // The detail panel is added hidden and capped at STARTED, so it is created but not resumed
        // until it is shown.
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(binding.residentContainer.id, fragment, detailTag)
            .hide(fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            .commit()
        Log.i("RecordingPrewarm", "detail_pending_panel_ready")
    }
}
