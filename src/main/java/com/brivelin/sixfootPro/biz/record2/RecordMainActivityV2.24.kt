package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.baidu.tts.client.SpeechSynthesizer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceSelectorFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.sixfootPro.biz.share.MapLocationShare
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.port.RecordingCommandClientSnapshot
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.transport.MessengerRecordingCoordinatorSnapshot
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGate
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGateSnapshot
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import kotlinx.coroutines.launch
import net.grandcentrix.tray.AppPreferences
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {
    var startTimeMillis: Long = 0L

    var recordStartTime: Long = 0L

    var isPaused = false

    lateinit var dashboardDataValues: Array<String>

    lateinit var dashboardLabels: Array<String>

    var panelSlideOffset = 0f

    var realm: Realm? = null

    var tripData: TripDataInstance? = null

    var speechSynthesizer: SpeechSynthesizer? = null

    var appPreferences: AppPreferences? = null

    lateinit var viewModel: RecordViewModel

    var pendingStartUi: PendingStartUi? = null

    var startTiming: RecordingStartTiming? = null

    var closePending = false

    var routePlanningEditSource: InlineRoutePlanningEditSource? = null

    var pendingFinishUi: PendingFinishUi? = null

    var settingsSheet: RecordSettingsSheet? = null

    var settingsViewModel: RecordSettingsViewModel? = null

    var leftSidebarHelper: LeftSidebarHelper? = null

    var progressDialog2: ProgressDialog? = null

    var overlayView: View? = null

    var inlineRoutePlanningActive = false

    var iosDialog: IOSDialog? = null

    var alertDialog: AlertDialog? = null

    val activityResultLauncher: ActivityResultLauncher<String>

    var recordStatus: Byte = 0

    val captureRequestGate: RecordCaptureRequestGate

    val longPressViewModelLazy: Lazy<RecordLongPressViewModel>

    val footprintSheetLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks

    val snapshotMetadataGate: RecordingSnapshotMetadataGate

    val pausedElevationGate: PausedElevationMessageGate

    val pendingCommands: MutableSet<RecordingCommandType>

    val broadcastReceiver: BroadcastReceiver

    fun onReferenceTrackSelected(trackId: Long, isLocal: Boolean) {
        // When ensureTrackSaved returns true, selection stops and no panel or overlay state is
        // touched.
        if (ensureTrackSaved()) return

        closePending = false
        cancelPendingPanelHide()

        getRecordAMapFragment().clearDisplayedTrack()

        // Tracks are loaded only when none are known yet. A non-empty list is kept as is.
        if (getTrackOverlayViewModel().uiState.value.trackCount == 0) {
            getTrackOverlayViewModel().loadTracks()
        }

        // Inline route planning and a selected reference track are not kept at the same time.
        // Planning is exited before the track is selected.
        if (inlineRoutePlanningActive) {
            exitInlineRoutePlanning()
            Toast.makeText(this, "线路规划已取消", Toast.LENGTH_SHORT).show()
        }

        getTrackOverlayViewModel().expandedState.value = false
        getTrackOverlayViewModel().selectTrack(trackId, isLocal)

        setResidentPanelVisible(true)
        logBottomSheetDiagnostic("onReferenceTrackSelected trackId=" + trackId + " isLocal=" + isLocal + " " + describeResidentBehavior())
        updateRecordState()
    }

    fun createResidentPanelSurface(): RecordPanelSurface {
        val bottomSheet: LinearLayout = getBinding().bottomSheet
        return RecordPanelSurface(
            "resident",
            bottomSheet,
            null,
            { isResidentPanelVisible(this) }
        )
    }

    fun showMapSourceSelector() {
        MapSourceSelectorFragment().show(supportFragmentManager, "MapSourceSelectorFragment")
    }

    override fun shareLongPressLocation() {
        val state = getLongPressViewModel().stateFlow.value
        // Without a long-press point there is nothing to share.
        val point = state.point ?: return
        // 优先使用弹窗信息中的地址，其次是已解析的地址，最后用通用名称
        val placeName = (state as? RecordLongPressState.Visible)?.info?.addressText
            ?: (state as? RecordLongPressState.AddressReady)?.address?.takeIf { !it.isBlank() }
            ?: "地图位置"
        MapLocationShare.shareLocation(this, placeName, placeName, point)
    }

    override fun showEmpty() {
    }

    override fun showLoading() {
        // A single non-cancelable dialog is created once and reused across calls.
        if (progressDialog2 == null) {
            progressDialog2 = ProgressDialog(this).also { it.setCancelable(false) }
        }
        progressDialog2?.setMessage("操作中")
        progressDialog2?.show()
    }

    fun logRecordingIpcStats(event: String, showDiagnostics: Boolean) {
        val snapshot: MessengerRecordingCoordinatorSnapshot = getCoordinatorSnapshot()
        val commandClient: RecordingCommandClientSnapshot = snapshot.commandClient
        val gateSnapshot: RecordingSnapshotMetadataGateSnapshot = snapshotMetadataGate.snapshot()
        appendLogLine(
            "RECORDING IPC " + event + " submitted=" + commandClient.submittedCount + " sent=" +
                commandClient.sentCount + " ack=" + commandClient.ackCount + " timeout=" +
                snapshot.commandTimeoutCount + " retry=" + commandClient.retryCount + " reconnect=" +
                commandClient.reconnectCount + " sendFailure=" + commandClient.sendFailureCount +
                " pending=" + commandClient.pendingCount + " instanceChange=" +
                gateSnapshot.serviceInstanceChangeCount + " snapshotGap=" + gateSnapshot.snapshotSequenceGapCount +
                " staleDrop=" + gateSnapshot.staleSnapshotDropCount + " wrongSession=" +
                gateSnapshot.wrongSessionDropCount + " protocolReject=" + gateSnapshot.protocolRejectCount
        )
        reportTransportDiagnostics(showDiagnostics)
    }

    fun getElapsedSeconds(): Long {
        // startTimeMillis is subtracted after the millisecond difference has been divided down to
        // whole seconds, so here it is taken as seconds. For example, recordStartTime = 1,000,000
        // and now = 1,061,500 gives 61 (the division truncates), and with startTimeMillis = 10 the
        // result is 51.
        return (System.currentTimeMillis() - recordStartTime) / 1000 - startTimeMillis
    }

    fun showAddStampDialog2() {
        val stampData: StampData = createStampData("打开标记弹窗前同步最新轨迹点") ?: return
        showAddStampDialog(AddStampDialogFragment.newInstance(stampData))
    }

    fun getLongPressViewModel(): RecordLongPressViewModel {
        return longPressViewModelLazy.value
    }

    fun initView(bundle: Bundle?) {
        // Passing false limits the callbacks to fragments of supportFragmentManager itself, not to
        // their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(footprintSheetLifecycleCallbacks, false)
        leftSidebarHelper = LeftSidebarHelper(getBinding(), recordService).also { it.updateDrawerWidth() }
        leftSidebarHelper?.initSidebarManager(
            this,
            { enabled: Boolean -> updateAutoStart(this, enabled) },
            { enabled: Boolean -> updateTrackingLayer(this, enabled) },
            { enabled: Boolean -> applyTrackVisibility(this, enabled) },
            { enabled: Boolean -> applyCaptureState(this, enabled) }
        )
        getBinding().trackButton.setOnClickListener { view -> onTrackButtonClick(this, view) }
        dashboardDataValues = resources.getStringArray(com.brivelin.sixfoot.R.array.dashboardDataValueDefault)
        dashboardLabels = resources.getStringArray(com.velneria.ads.R.array.c)
        appendLogLine("日志蒙层初始化完成")
        appPreferences = AppPreferences(this)
        val instance: TripDataInstance? = TripDataInstance.getInstance()
        tripData = instance
        if (instance != null) {
            instance.inRecordPage = true
        }
        SpeechUtils.getInstance()
        // Footprint state is restored only on recreation, before realm and record status are read.
        if (bundle != null) {
            restoreFootprintState(bundle)
        }
        realm = SixfootRealm.getInstance().realm
        recordStatus = RecordHelper.getRecordStatus()
        val isNavigating = NavigationStore.restore()
        logDebug("【初始化】initView: recordStatus = " + recordStatus)
        initResidentBehavior(resolveLimit(recordStatus, isNavigating))
        initFlexibleBehavior()
        initView()
        postDeferredAction()
        initRemainingViews()
        // The record service is bound for every status except 1.
        if (recordStatus != 1.toByte()) {
            bindRecordService()
        }
        // 页面重建时，从已存在的编辑轨迹页面恢复轨迹信息
        var recoveredTrackId: Long? = null
        // Only a recreated activity can already hold an EditTripFragment. On a first launch
        // recoveredTrackId stays null.
        if (bundle != null) {
            val editTripFragment =
                supportFragmentManager.findFragmentByTag(ResidentType.EditTrip.tag) as? EditTripFragment
            if (editTripFragment != null) {
                recoveredTrackId = editTripFragment.restoreTrackInfo(
                    tripData?.trackData?.value?.trackId,
                    tripData?.trackData?.value?.coverImage
                )
            }
        }
        updateRecordState(isNavigating, recoveredTrackId)
        viewModel.flexibleType.observe(this) { type -> applyFlexibleType(this, type) }
        viewModel.residentType.observe(this) { type -> applyResidentType(this, type) }
        viewModel.detailData.observe(this) { data -> applyRecordFinishData(this, data) }
        viewModel.sportType.observe(this) { type -> onSportTypeChanged(this, type) }
        initTrackOverlay()
        observeViewModelState()
        lifecycleScope.launch {
            getOverlayViewModel(this@RecordMainActivityV2).uiState.collect { state ->
                getTrackOverlayListPanel()?.submitItems(state.tracks, state.isRandomColorEnabled)
            }
        }
        // resetRecordUi runs on a later message-loop turn, after initView has finished and the
        // observers above are registered.
        getBinding().root.post { resetRecordUi(this) }
    }

    fun collectElevations(points: List<GeoPoint>, elevations: List<DoubleArray>): List<Double> {
        // The result always has one entry per point. The fallbacks are tried in order: the last
        // positive value of the matching elevation array, then the nearest point found among all
        // elevation arrays, then the point's own finite positive value, and finally 0.0. Extra
        // elevation arrays beyond points.size are ignored.
        return points.mapIndexed { index, point ->
            elevations.getOrNull(index)?.let { lastPositiveValue(it) }
                ?: findNearestPoint(point, elevations)
                ?: point.s().takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0 }
                ?: 0.0
        }
    }

    fun showTrackOverlayListPanel(mode: TrackPanelMode) {
        // After state is saved, showNow would throw IllegalStateException, so the panel is simply
        // not shown.
        if (supportFragmentManager.isStateSaved) {
            return
        }

        var panel = getTrackOverlayListPanel()
        // An existing panel is reused only while its dialog is showing. Otherwise a new instance
        // is created with the requested mode.
        if (panel == null || panel.dialog?.isShowing != true) {
            panel = TrackOverlayListPanelFragment.newInstance(mode)
        }
        setupTrackOverlayPanel(panel, mode)
        val state = getTrackOverlayViewModel().uiState.value
        // showNow commits synchronously. It is skipped for an already added panel so the same
        // fragment is not added twice.
        if (!panel.isAdded) {
            panel.showNow(supportFragmentManager, "TrackOverlayListPanel")
        }

        // The cached tracks are shown immediately, and loadTracks refreshes them. The uiState
        // collector started in initView pushes the later result.
        panel.submitItems(state.tracks, state.isRandomColorEnabled)
        getTrackOverlayViewModel().loadTracks()
    }

    fun handleRecordingCommandState(intent: Intent) {
        // Broadcasts without a state extra are ignored. Unknown state strings fall through to the
        // empty else branch.
        val state = intent.getStringExtra("EXTRA_RECORDING_COMMAND_STATE") ?: return
        when (state) {
            "PAUSED" -> {
                onServiceConnectionLost()
                getPrewarmer().onServiceConnected()
                pendingCommands.remove(RecordingCommandType.PAUSE)
                recordStatus = 3
                isPaused = true
                viewModel.setRecordState(RecordStateType.Pause)
                val sessionId = intent.getStringExtra("EXTRA_RECORDING_SESSION_ID")
                val version = intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L)
                // A missing version reads as -1, so the elevation request is made only when both a
                // non-blank session id and a real version arrived.
                if (sessionId != null && !sessionId.isBlank() && version >= 0L) {
                    requestPausedElevation(PausedElevationKey(getRecordingTrackId(), sessionId, version))
                }
            }
            "RECORDING" -> {
                getPrewarmer().onServiceConnected()
                // A snapshot that the gate reports as coming from a newer session is dropped here.
                // Pending START and RESUME stay queued, and the record state is left unchanged.
                if (pausedElevationGate.hasNewerSession(
                        intent.getStringExtra("EXTRA_RECORDING_SESSION_ID"),
                        intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L)
                    )
                ) {
                    return
                }
                pendingCommands.remove(RecordingCommandType.START)
                pendingCommands.remove(RecordingCommandType.RESUME)
                recordStatus = 2
                isPaused = false
                viewModel.setRecordState(RecordStateType.Record)
                // Leaving pause discards the paused elevation gate state, so the next pause starts
                // a fresh request.
                pausedElevationGate.reset()
                if (startTiming != null) {
                    markStartTiming("SNAPSHOT_RECORDING")
                }

                val start = pendingStartUi
                if (start != null) {
                    appendLogLine("RECORDING START SNAPSHOT elapsedMs=" + (System.currentTimeMillis() - start.requestedAtValue))
                    onPendingStartReady(start)
                    markStartTiming("UI_READY")
                }
                // This is cleared even when no start was pending, so a later RECORDING snapshot
                // never replays onPendingStartReady.
                setPendingStartUi(null)
                hideLoading()
                if (startTiming != null) {
                    markStartTiming("START_UI_SETTLED")
                    // startTiming is nulled after the last mark so that later RECORDING snapshots
                    // add no more timing marks.
                    startTiming = null
                }
            }
            "IDLE" -> {
                // IDLE only moves the UI back to Init when recordStatus is 1. In any other status
                // this state is ignored.
                if (recordStatus == 1.toByte()) {
                    viewModel.setRecordState(RecordStateType.Init)
                }
            }
            "FINISHED" -> {
                onServiceConnectionLost()
                pausedElevationGate.reset()
                val resultName = intent.getStringExtra("EXTRA_RECORDING_FINISH_RESULT")
                // valueOf throws on an unknown name. runCatching turns that into null, so it falls
                // into the missing-result branch below.
                val result = resultName?.let { name ->
                    runCatching { RecordingCommandResultCode.valueOf(name) }.getOrNull()
                }
                val pendingFinish = pendingFinishUi
                // A finish the user requested either completes with the decoded result or is
                // abandoned with a toast. A FINISHED state arriving without a pending finish only
                // resets the UI when recordStatus is 1.
                if (pendingFinish != null && result != null) {
                    pendingCommands.remove(RecordingCommandType.FINISH)
                    completeFinishedRecording(result == RecordingCommandResultCode.FINISH_SAVED)
                } else if (pendingFinish != null) {
                    pendingCommands.remove(RecordingCommandType.FINISH)
                    pendingFinishUi = null
                    hideLoading()
                    appendLogLine("RECORDING FINISHED SNAPSHOT MISSING RESULT")
                    ToastGlobal.showToast("结束结果异常，请返回记录列表确认")
                } else if (recordStatus == 1.toByte()) {
                    viewModel.setRecordState(RecordStateType.Init)
                }
            }
            else -> {
            }
        }
    }
}
