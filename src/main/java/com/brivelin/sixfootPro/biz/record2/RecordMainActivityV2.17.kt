package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.image.selector.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityRecordMainV2Binding
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDataFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.ImageLoader2
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareLinkChannel
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File
import java.util.Locale
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.tray.AppPreferences

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(),
    RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost,
    ShareTrackSheetHost, ExportTrackOptionsDialog.Host {
    internal val binding: ActivityRecordMainV2Binding by lazy { ActivityRecordMainV2Binding.inflate(layoutInflater) }

    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>

    internal var interactionCount: Long = 0L
    private var panelCoordinator: RecordPanelPresentationCoordinator? = null
    private var inlineRoutePlanningActive: Boolean = false
    private var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var longPressActive: Boolean = false
    private var isMarkerCardAttached: Boolean = false
    private var leftSidebarHelper: LeftSidebarHelper? = null
    private var lastTrackAnalysisResult: TrackAnalysisResult? = null

    private lateinit var pausedElevationGate: PausedElevationMessageGate

    internal lateinit var viewModel: RecordViewModel
    private var progressDialog: ProgressDialog? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    internal var tripDataInstance: TripDataInstance? = null
    internal var appPreferences: AppPreferences? = null
    private var refreshTask: TimerTask? = null

    fun updateInlineRouteHint() {
        // Nothing is updated outside inline route planning.
        if (!inlineRoutePlanningActive) {
            return
        }
        val root = binding.inlineRoutePlanningHost.root
        val routeHint = root.findViewById<TextView>(R.id.tv_inline_route_hint_sport)
        val routeStatsSport = root.findViewById<TextView>(R.id.tv_inline_route_stats_sport)
        val routeIcon = root.findViewById<ImageView>(R.id.iv_inline_route_hint_sport_icon)

        // OnFoot is used while the sport type has no value.
        val routeType = viewModel.sportType.value ?: SportType.OnFoot
        routeIcon.setImageResource(routeType.iconRes)
        routeHint.text = routeType.title
        routeStatsSport.text = routeType.title
    }

    companion object {
        private const val TAG = "BindRecordServiceActivity"
    }

    fun resetRecordMap() {
        recordAMapFragment.resetMap()
    }

    fun setChromeHidden(hidden: Boolean) {
        // Hiding counts as an interaction, stops the pending auto-collapse and sets z0(false) on
        // the resident sheet. Showing skips all three.
        if (hidden) {
            interactionCount++
            startSheetAutoCollapse.cancel()
            residentBehavior.z0(false)
        }
        val bottomSheetFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
        // NavigatingFragment is checked first and returns, so only one fragment receives the call.
        if (bottomSheetFragment is NavigatingFragment) {
            bottomSheetFragment.setChromeHidden(hidden)
            return
        }
        if (bottomSheetFragment is RecordingDetailFirstFragment) {
            bottomSheetFragment.setChromeHidden(hidden)
        }
    }

    fun detachMarkerCardView(card: View) {
        // The card is removed only if this host is its parent. The attached flag and host
        // visibility are reset in every case.
        if (card.parent === binding.markerCardHost) {
            binding.markerCardHost.removeView(card)
        }
        isMarkerCardAttached = false
        binding.markerCardHost.visibility = View.GONE
        Trace.log("RecordMarkerPanel", "host detached")
    }

    fun handlePauseClick() {
        // The latest points are refreshed and logged before the PAUSE command is sent.
        refreshTrackStart()
        logTrackSnapshot("用户点击暂停时同步最新轨迹点")
        AnalyticsUtil.trackButtonClick(
            "暂停记录",
            "记录页",
            mapOf(
                "track_id" to recordingTrackId,
                "sport_type" to (appPreferences?.getString("sportTypeName", "运动") ?: ""),
            )
        )
        submitRecordingCommand(RecordingCommandType.PAUSE, 3)
    }

    fun onLongPressStarted() {
        // Open panels are dismissed before the long press starts, and longPressActive starts as
        // false.
        panelCoordinator?.dismissPanels("long-press")
        longPressActive = false
        interactionCount++
        longPressViewModel.startLongPress()
        // The map fragment is prepared only while it is added.
        if (recordAMapFragment.isAdded) {
            recordAMapFragment.prepareLongPress()
        }
    }

    private var startTiming: RecordingStartTiming? = null
    private var layoutPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListener2: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListener4: ViewTreeObserver.OnPreDrawListener? = null

    fun detachLayoutPreDrawListener() {
        // The observer may have died since the listener was added. removeOnPreDrawListener throws
        // on a dead observer, so it is skipped then.
        layoutPreDrawListener?.let { listener ->
            binding.root.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        // Cleared even when nothing was removed, so repeated calls do nothing.
        layoutPreDrawListener = null
    }

    fun detachPreDrawListener2() {
        preDrawListener2?.let { listener ->
            binding.bottomSheet.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        preDrawListener2 = null
    }

    fun detachPreDrawListener4() {
        preDrawListener4?.let { listener ->
            binding.root.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        preDrawListener4 = null
    }

    fun logInlineRoutePlanSaveError(stage: String, message: String, error: Throwable?) {
        val line = "[InlineRoutePlanSave][$stage] $message"
        if (error != null) {
            Log.e("InlineRoutePlanSave", line, error)
        } else {
            Log.e("InlineRoutePlanSave", line)
        }
        // Also written through LogX, with the error appended as text when present.
        LogX.e(TAG, line + (error?.let { ", error=$it" } ?: ""))
    }

    private var lastTouchEvent: MotionEvent? = null
    private var lastElapsedY: Long = 0L
    private var lastMaxDobinges: Int = 0
    private var lastMetric: Int = 0

    /**
     * Only the vertical span is tested and both edges count as inside. rawX is ignored.
     */
    private fun isInResidentHitArea(rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        binding.bottomSheet.getLocationOnScreen(location)
        val top = location[1]
        val bottom = binding.bottomSheet.height + top
        return rawY >= top && rawY <= bottom
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        // When the coordinator consumes the event, it returns before any bookkeeping. The held
        // copy then stays as it was.
        if (panelCoordinator?.handleTouchEvent(ev) == true) {
            return true
        }
        // A held copy means a gesture is already being tracked, so every later event counts. A new
        // one starts only on a DOWN inside a panel.
        val shouldRegisterInteraction = lastTouchEvent != null || (
            ev.actionMasked == MotionEvent.ACTION_DOWN &&
                panelCoordinator?.isTouchInsidePanel(ev.rawX, ev.rawY) == true
            )
        // The previous copy is recycled before being replaced. The live event is copied with
        // obtain, because the framework reuses the instance it passes in.
        lastTouchEvent?.recycle()
        // No copy is kept after UP or CANCEL, so the next gesture has to qualify again through its
        // DOWN.
        lastTouchEvent = if (shouldRegisterInteraction && ev.actionMasked != MotionEvent.ACTION_UP && ev.actionMasked != MotionEvent.ACTION_CANCEL) MotionEvent.obtain(ev) else null
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Int.MIN_VALUE matches no row, so the first MOVE inside the sheet is always logged.
            lastMaxDobinges = Int.MIN_VALUE
            val isResidentArea = isInResidentHitArea(ev.rawX, ev.rawY)
            if (isResidentArea) {
                startSheetAutoCollapse.cancel()
            }
            // Outside the sheet with the compose overlay hidden, DOWN is passed on without a
            // diagnostic line.
            if (!isResidentArea && binding.composeOverlay.visibility != View.VISIBLE) {
                return super.dispatchTouchEvent(ev)
            }
            logBottomSheetDiagnostic(
                "dispatchTouchEvent DOWN rawX=${ev.rawX} rawY=${ev.rawY} inResidentArea=$isResidentArea compose=${binding.composeOverlay.visibility.visibilityName()} ${describeResidentBehavior()}"
            )
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            val inResida = isInResidentHitArea(ev.rawX, ev.rawY)
            if (inResida) {
                // Log MOVE only when the finger enters another 40px row.
                val dobinges: Int = (ev.rawY / 40.toFloat()).toInt()
                if (dobinges != lastMaxDobinges) {
                    lastMaxDobinges = dobinges
                    logBottomSheetDiagnostic(
                        "dispatchTouchEvent MOVE rawX=${ev.rawX} rawY=${ev.rawY} ${describeResidentBehavior()}"
                    )
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun logTrackSnapshot(scene: String) {
        val trackId = recordingTrackId
        // Ids of -1 or less are skipped, and so is a missing snapshot.
        if (trackId <= -1L) {
            return
        }
        val result = loadTrackSnapshot(trackId) ?: return
        applyLocationResult(result, scene)
    }

    fun syncLatestRecordSnapshotFromDb() {
        val snapshotTrackId = recordingTrackId
        if (snapshotTrackId <= -1L) {
            return
        }
        // The track id is captured before launching, so a later change cannot mix tracks. Analysis
        // runs on Default and the result is applied on Main. A null analysis applies nothing.
        lifecycleScope.launch(Dispatchers.Default) {
            val snapshot = getTrackAnalysis(snapshotTrackId)
                ?: return@launch
            withContext(Dispatchers.Main) {
                syncLatestRecordSnapshot(snapshot)
            }
        }
    }

    fun showRecordingDataFragment() {
        val addFragment = RecordingDataFragment()
        addFragment.show(supportFragmentManager, "MapSourceSelectorFragment")
    }

    /**
     * Scales by 3600/4000 and clamps negatives to 0. For example, 2000f gives 2000 / 4000 * 3600 =
     * 1800 seconds, and -50f gives 0.
     */
    fun elapsedSeconds(ms: Float): Long {
        return (ms / 4000.toFloat() * 3600.toFloat()).toLong().coerceAtLeast(0L)
    }

    /**
     * Hours appear only when non-zero. For example, 1800 s gives "30:00" and 8000f gives 7200 s,
     * which shows as "02:00:00".
     */
    fun formatElapsed(ms: Float): String {
        val elapsedSeconds = elapsedSeconds(ms).toInt()
        val hours = elapsedSeconds / 3600
        val minutes = (elapsedSeconds % 3600) / 60
        val seconds = elapsedSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
    private var outputFile: File? = null
    private var isChromeHidden = false
    /**
     * Every layout pass of the sheet content recomputes the stability bits.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        syncBottomSheetPresentation(newStabilityBits = layoutStabilityBits())
    }
    private var stabilityBits: Byte = 0

    private fun syncBottomSheetPresentation(newStabilityBits: Byte) {
        stabilityBits = newStabilityBits
    }

    fun addLayoutChangeListeners() {
        binding.bottomSheetContent.addOnLayoutChangeListener(layoutChangeListener)
        binding.bottomSheet.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            logBottomSheetDiagnostic("bottomSheet layout changed ${describeResidentBehavior()}")
        }
    }

    fun confirmExitInlineRoutePlanning() {
        val saveState = inlineRoutePlanningSaveViewModel.state.value
        // An ongoing save blocks closing, even before the planning-mode check.
        if (saveState.isBusy()) {
            return
        }
        if (!inlineRoutePlanningActive) {
            return
        }
        // A confirmation dialog is shown only when isFootprintActive. Otherwise planning closes at
        // once.
        if (isFootprintActive) {
            AlertDialog.Builder(this).setTitle("提示").setMessage("关闭规划模式将丢失编辑的轨迹线段，确认关闭吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    closeInlineRoutePlanning()
                }.create().apply {
                    show()
                    window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
                }
        } else {
            closeInlineRoutePlanning()
        }
    }

    fun pickFootprintImage(footId: Long, pickId: Int, pickMapId: Int) {
        PickupImageBuilder.with(this)
            .title("选择要导入的脚印")
            .maxFileSize(0L)
            .maxCount(pickMapId)
            .start(ImageLoader2(), pickId)
    }

    fun applyPausedElevation(key: PausedElevationKey) {
        // With no pending preview for this key while paused, a new preview is requested. Whatever
        // preview the gate holds is then taken and shown.
        if (!pausedElevationGate.hasPending(key)) {
            if (viewModel.recordState.value == RecordStateType.Pause) {
                viewModel.requestPausedElevationPreview()
            }
        }
        val preview = pausedElevationGate.takePreview(key) ?: return
        viewModel.showPausedElevationPreview(preview, key.trackId, viewModel.previewSettings())
    }

    fun exitInlineRoutePlanning(resetMap: Boolean) {
        routePlanningEditSource = null
        recordAMapFragment.exitInlineRoutePlanMode()
        // The map and track overlay are cleared only when resetMap is true. The edit source is
        // always dropped.
        if (resetMap) {
            recordAMapFragment.resetMap()
            trackOverlayViewModel.reset()
        }
    }

    fun logStartTiming(stage: String, elapsedMs: Long) {
        // Only stages for which mark returns a line are logged and appended.
        startTiming?.mark(stage, elapsedMs)?.let { line ->
            LogX.d(TAG, line)
            appendLogLine(line)
        }
    }

    fun showAddStampDialog(fragment: AddStampDialogFragment): Boolean {
        return footprintPanelTransitionCoordinator.presentAddStampDialog(fragment)
    }

    fun closeLeftSidebar() {
        leftSidebarHelper?.close()
        recordAMapFragment.setSelectedSidebarItem(null)
    }

    override fun onShareLinkChannelSelected(channel: ShareLinkChannel) {
        overlayTrackActions.shareLink(channel)
    }

    override fun onExportDiagnosticsRequested() {
        ToastGlobal.showToast("暂时无法导出诊断")
    }

    fun onAddStampClicked() {
        val bottomSheetFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
        if (bottomSheetFragment is RecordingDetailFirstFragment) {
            bottomSheetFragment.addStamp()
            return
        }
        if (bottomSheetFragment is NavigatingFragment) {
            bottomSheetFragment.addStamp()
            return
        }
        // With neither detail fragment in the sheet, the stamp is captured straight from the
        // current location.
        captureStampWithLocation { }
    }
}
