package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.ads.base.utils.Trace
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRouteSportTypeBubblePopup
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.transport.RecordingCommandSnapshotResolutionReason
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import net.grandcentrix.tray.AppPreferences
import java.io.File
import kotlin.math.ceil

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    var outputFile: File? = null

    // 保存语音播报进度
    fun saveVoiceProgress(distance: Long) {
        // Nothing is saved while appPreferences is null.
        val prefs = appPreferences ?: return
        RecordingVoiceProgress.persist(prefs, distance)
    }

    override fun onRecordingTick(distance: Int, duration: Long) {
    }
    override fun onPhaseChanged(phase: String, time: Long) {
        logStateEvent(phase, time)
    }

    // 检查生命线提醒是否需要显示
    fun checkLifeLineReminder() {
        //获取生命线间隔（默认72小时）
        var lifeLineDuration = EasySharePreference.getLifeLineDuration(this)
        // A stored interval of zero or less falls back to 72 hours.
        if (lifeLineDuration <= 0) {
            lifeLineDuration = 72
        }
        val currentTimeMillis = System.currentTimeMillis()
        val lifeLineRemindLong = EasySharePreference.getLifeLineRemindLong(this)

        // Zero means no reminder time has been stored yet. The first call only stores the current
        // time and never shows the dialog.
        if (lifeLineRemindLong == 0L) {
            // 首次开始记录，初始化提醒时间
            EasySharePreference.saveLifeLineRemindLong(this, currentTimeMillis)
            LogX.d("BindRecordServiceActivity", "首次开始记录，跳过生命线提醒弹窗并初始化提醒时间")
            return
        }

        val timeDiff = currentTimeMillis - lifeLineRemindLong
        // Hours to milliseconds, e.g. 72 → 259,200,000 ms.
        val intervalMs = lifeLineDuration * 3600 * 1000L

        if (timeDiff >= intervalMs) {
            // 距离上次提醒已超过间隔时长，显示提醒
            LogX.d("BindRecordServiceActivity", "距离上次提醒已超过 $lifeLineDuration 小时，显示弹窗")
            showLifeLineReminder()
        } else {
            // 未到提醒时间
            val remainingHours = ceil((intervalMs - timeDiff) / 3600000.0).toInt()
            LogX.d("BindRecordServiceActivity", "距离上次提醒不足 $lifeLineDuration 小时，剩余 $remainingHours 小时，不显示弹窗")
        }
    }
    lateinit var trackOverlayPanelListener: TrackOverlayListPanelFragment.PanelListener
    lateinit var viewModel: RecordViewModel
    var currentMode: String
    val pendingCommands: MutableSet<RecordingCommandType>
    val pausedElevationGate: PausedElevationMessageGate

    var startTimeMillis: Long = 0L
    var isPaused: Boolean = false
    var speechSynthesizer: SpeechSynthesizer? = null
    var appPreferences: AppPreferences? = null
    var inlineRouteEdited: Boolean = false
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    var residentHidden: Boolean = false
    var pendingStartUi: PendingStartUi? = null
    var startTiming: RecordingStartTiming? = null
    var startPermissionWarning: RecordStartPermissionWarning? = null
    var inlineRoutePlanningEditSource: InlineRoutePlanningEditSource? = null
    var pendingFinishUi: PendingFinishUi? = null
    var longPressActive: Boolean = false
    var residentExpanded: Boolean = false
    var residentLocked: Boolean = false
    var lastLocationTime: Long = 0L
    var recordSettingsViewModel: RecordSettingsViewModel? = null
    var leftSidebarHelper: LeftSidebarHelper? = null
    var residentOffsetStep: Int = 0
    var currentFragment: Fragment? = null
    var recordingRestored: Boolean = false
    var trackOverlayShown: Boolean = false
    var permissionRequested: Boolean = false
    var inlineRoutePlanningActive: Boolean = false
    var alertDialog: AlertDialog? = null
    var touchIntercepted: Boolean = false
    val permissionLauncher: ActivityResultLauncher<String>
    var recordStatus: Byte = 0
    val footprintPresenterLazy: Lazy<RecordPresenterImpl>
    var bottomSheetReady: Boolean = false
    val recordAMapFragmentLazy: Lazy<RecordAMapFragmentV2>
    val lazyTrackOverlay: Lazy<*>
    var inlineRouteModeReset: Boolean = false
    val inlineRouteSaveViewModel: Lazy<InlineRoutePlanningSaveViewModel>
    val inlineRouteSportPopup: Lazy<InlineRouteSportTypeBubblePopup>

    override fun onRecordingCommandAck(type: RecordingCommandType, ack: RecordingCommandAck) {
        super.onRecordingCommandAck(type, ack)
        // Removed before the accepted check, so a type leaves the pending set on any ack, accepted
        // or not.
        pendingCommands.remove(type)
        // The flag is true only for an accepted FINISH that carries a result code.
        logRecordingIpcState(
            "ACK_$type",
            type == RecordingCommandType.FINISH &&
                ack.accepted &&
                ack.resultCode != null
        )
        // A rejected command ends here, so none of the state changes below run for it. A rejected
        // START clears the pending start UI, loading and timing so the user can try again, and a
        // rejected FINISH drops the pending finish UI.
        if (!ack.accepted) {
            if (type == RecordingCommandType.PAUSE) {
                pausedElevationGate.reset()
            }
            if (type == RecordingCommandType.START) {
                logStateEvent("ACK_REJECTED")
                startPermissionWarning = null
                updatePendingStartUi(null)
                hideLoading()
                logStateEvent("START_UI_SETTLED")
                startTiming = null
                ToastGlobal.showToast("开始记录失败，请重试")
            }
            if (type == RecordingCommandType.FINISH) {
                pendingFinishUi = null
                hideLoading()
                ToastGlobal.showToast("结束未完成，请重试")
            }
            appendLogLine("RECORDING COMMAND REJECTED: $type/${ack.reasonCode}")
            return
        }
        when (type) {
            RecordingCommandType.START -> {
                logStateEvent("ACK_ACCEPTED")
                prewarmer.onConnectionLost()
                recordStatus = 2
                isPaused = false
                viewModel.setRecordState(RecordStateType.Record)
                pendingStartUi?.let { pending ->
                    appendLogLine("RECORDING START ACK elapsedMs=${System.currentTimeMillis() - pending.requestedAtValue}")
                    onPendingStartReady(pending)
                    logStateEvent("UI_READY")
                }
                updatePendingStartUi(null)
                hideLoading()
                logStateEvent("START_UI_SETTLED")
                startTiming = null
            }

            RecordingCommandType.PAUSE -> {
                cancelFlexibleCallbacks()
                recordStatus = 3
                isPaused = true
                viewModel.setRecordState(RecordStateType.Pause)
                // The elevation request is keyed by track, session and state version, so an answer
                // for an older pause or session does not match the current one.
                requestPausedElevation(
                    PausedElevationKey(
                        recordingTrackId,
                        ack.sessionId,
                        ack.stateVersion
                    )
                )
                SixFootTTSUtils.speak(this, "记录已暂停")
            }

            RecordingCommandType.RESUME -> {
                recordStatus = 2
                isPaused = false
                startTimeMillis = RecordHelper.getPausedDuration()
                viewModel.setRecordState(RecordStateType.Record)
                // Leaving the paused state clears the gate, so a paused-elevation message from
                // before this resume is not used.
                pausedElevationGate.reset()
                SixFootTTSUtils.speak(this, "继续记录")
            }

            RecordingCommandType.FINISH -> {
                pausedElevationGate.reset()
                when (ack.resultCode) {
                    RecordingCommandResultCode.KEPT_FINALIZED -> {
                        completeFinishedRecording(true)
                    }

                    RecordingCommandResultCode.TOO_SHORT_DISCARDED -> {
                        completeFinishedRecording(false)
                    }

                    // An accepted FINISH without a result code cannot say whether the track was
                    // kept or discarded, so only the pending finish UI is cleared and the user is
                    // sent to the record list to check.
                    null -> {
                        pendingFinishUi = null
                        hideLoading()
                        appendLogLine("RECORDING FINISH ACK MISSING RESULT")
                        ToastGlobal.showToast("结束结果异常，请返回记录列表确认")
                    }
                }
            }

            RecordingCommandType.REQUEST_SNAPSHOT -> Unit
        }
    }

    val inlineRoutePlanningSaveViewModel: InlineRoutePlanningSaveViewModel
        get() = inlineRouteSaveViewModel.value
    val recordPresenter: RecordPresenterImpl
        get() = footprintPresenterLazy.value

    fun handleTapPoint() {
        // No-op unless inline route planning is active. The map's draw mode and the mode UI are
        // updated together.
        if (!inlineRoutePlanningActive) {
            return
        }
        currentMode = "tapPoint"
        recordAMapFragment.setDrawMode(currentMode)
        updateInlineRouteModeUi()
    }

    /**
     * Only sets state. Nothing is pushed to the map here, unlike handleTapPoint.
     */
    fun prepareTapPoint() {
        currentMode = "tapPoint"
        inlineRouteEdited = false
        inlineRouteModeReset = true
    }

    override fun onRecordingCommandSnapshotResolved(
        type: RecordingCommandType,
        reason: RecordingCommandSnapshotResolutionReason,
        state: RecordingCommandServiceState,
    ) {
        super.onRecordingCommandSnapshotResolved(type, reason, state)
        pendingCommands.remove(type)
        logRecordingIpcState("SNAPSHOT_RESOLVED_${type}_${reason}_$state")
        // START settles its UI on every resolution reason. The start is only reported ready when
        // the target state was observed; any other reason counts as unfinished.
        if (type == RecordingCommandType.START) {
            logStateEvent("SNAPSHOT_RESOLVED_${reason.name}")
            if (reason == RecordingCommandSnapshotResolutionReason.TARGET_STATE_OBSERVED) {
                prewarmer.onConnectionLost()
                pendingStartUi?.let {
                    onPendingStartReady(it)
                    logStateEvent("UI_READY")
                }
            } else {
                startPermissionWarning = null
                ToastGlobal.showToast("开始记录未完成，请重试")
            }
            updatePendingStartUi(null)
            hideLoading()
            logStateEvent("START_UI_SETTLED")
            startTiming = null
        }
        // Only a terminal state counts as a finished FINISH. Any other reason drops the pending
        // finish UI, because the recording is still going.
        if (
            type == RecordingCommandType.FINISH &&
            reason != RecordingCommandSnapshotResolutionReason.TERMINAL_STATE_OBSERVED
        ) {
            pendingFinishUi = null
            hideLoading()
            ToastGlobal.showToast("结束未完成，记录状态已更新")
        }
    }

    val inlineRouteSportTypeBubblePopup: InlineRouteSportTypeBubblePopup
        get() = inlineRouteSportPopup.value

    var lastTouchEvent: MotionEvent? = null

    @SuppressLint("ClickableViewAccessibility")
    fun initResidentBehavior(initialState: Int) {
        residentBehavior = BottomSheetBehavior.from(viewBinding.residentPanel)
        // Only a half-expanded start counts as hidden. The panel starts fully transparent in that
        // case and opaque otherwise.
        residentHidden = initialState == BottomSheetBehavior.STATE_HALF_EXPANDED

        // 以半展开状态初始化时面板先保持透明
        viewBinding.residentPanel.setAlpha(if (residentHidden) 0f else 1f)

        residentBehavior.B0(!residentHidden)
        setPendingRouteMode(initialState)
        residentBehavior.K0(initialState)
        residentBehavior.z0(true)

        val self = this@RecordMainActivityV2
        viewBinding.residentPanel.setOnTouchListener { view, event ->
            onResidentTouch(self, view, event)
        }

        logBottomSheetDiagnostic("initResidentBehavior ${describeResidentBehavior()}")
        residentBehavior.U(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (!panelExpanded) {
                    val coordinator = getPanelPresentationCoordinator(self)
                    // While the presentation coordinator is active, slide events are left to it.
                    if (coordinator != null && coordinator.isActive()) return
                    if (!isStateSyncSuppressed(self)) {
                        // overlay 打开时 resident 保持不可见
                        if (getOverlayVisible(self)) {
                            bottomSheet.visibility = View.INVISIBLE
                            return
                        }
                        // 滑动偏移按 1/20 分级，只在级别变化时记录
                        val slideStep = (20 * slideOffset).toInt()
                        if (slideOffset > 0f && slideStep != getLastTouchRegion(self)) {
                            setLastTouchRegion(self, slideStep)
                            logBottomSheetDiagnostic(
                                "resident onSlide offset=${slideOffset} top=${bottomSheet.top} height=${bottomSheet.height}"
                            )
                        }
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Runs before the guards below, so it is called on every state change, even while
                // the panel is expanded or sync is suppressed.
                onResidentStateSettled(self)
                if (!panelExpanded) {
                    val coordinator = getPanelPresentationCoordinator(self)
                    if (coordinator != null && coordinator.isActive()) return
                    if (!isStateSyncSuppressed(self)) {
                        // While the sheet is still settling, the pending region is kept; it is
                        // cleared only once a resting state is reached.
                        if (newState != BottomSheetBehavior.STATE_SETTLING) {
                            clearPendingRegion(self, null)
                        }
                        if (getOverlayVisible(self)) {
                            // overlay 打开时 resident 隐藏，改由地图上方的图层接管
                            bottomSheet.visibility = View.INVISIBLE
                            // Alpha is reset while the sheet is invisible, so showing it again
                            // later does not leave it transparent from a half-expanded start.
                            bottomSheet.alpha = 1f
                            residentBehavior.z0(false)
                            getBinding(self).overlayTouchLayer.visibility = View.VISIBLE
                            getBinding(self).overlayTouchLayer.bringToFront()
                            Trace.log(
                                "RecordMarkerPanel",
                                "staleCallbackIgnored generation=${getLayoutGeneration(self)}"
                            )
                            return
                        }
                        // Int.MIN_VALUE never equals a level from onSlide, so the first slide
                        // after a state change always logs.
                        setLastTouchRegion(self, Int.MIN_VALUE)
                        logBottomSheetDiagnostic(
                            "resident onStateChanged -> ${residentTagAt(self, newState)} ${getStatusSummary(self)}"
                        )
                    }
                }
            }
        })
    }

    fun resetTrackOverlayState() {
        trackOverlayViewModel.clearSelection()
        trackOverlayViewModel.clearState()
        setTrackOverlayVisible()
    }

    /**
     * 处理地图空白区单击
     */
    fun handleMapTap() {
        // 轨迹卡片或详情显示时不处理
        if (trackOverlayViewModel.uiState.value.isCardVisible || trackOverlayViewModel.uiState.value.isDetailVisible) {
            return
        }
        // Taps are ignored until uptime reaches the value stored in lastLocationTime.
        if (SystemClock.uptimeMillis() < lastLocationTime) return
        // Each action returns, so only one effect happens per tap.
        when (
            RecordMapTapPolicy.resolveTapAction(
                inlineRoutePlanningActive,
                longPressActive,
                bottomSheetReady,
                residentExpanded
            )
        ) {
            RecordMapTapAction.IGNORE -> return
            RecordMapTapAction.DISMISS_LONG_PRESS -> {
                onTick()
                return
            }
            RecordMapTapAction.DISMISS_USER_MARKER -> {
                recordAMapFragment.refreshSelectedMarkerCard()
                return
            }
            RecordMapTapAction.HIDE_CHROME -> {
                setResidentPanelVisible(false)
                return
            }
            RecordMapTapAction.SHOW_CHROME -> {
                setResidentPanelVisible(true)
                return
            }
        }
    }

    fun setupTrackOverlayPanel(
        fragment: TrackOverlayListPanelFragment,
        mode: TrackPanelMode,
    ) {
        // trackOverlayPanelListener is lateinit, so it must be assigned before this is called.
        fragment.setPanelListener(trackOverlayPanelListener)
        fragment.setPanelMode(mode)
        val self = this@RecordMainActivityV2
        fragment.setBlockCheck {
            hasCurrentTrack(self)
        }
        fragment.setSelectionGate { trackId: Long, selected: Boolean ->
            isEditingSource(self, trackId, selected)
        }
        fragment.setEditBlockMessage { elapsedMs: Long, selected: Boolean ->
            formatElapsed(self, elapsedMs, selected)
        }
        fragment.setToggleBlockMessage { trackId: Long, selected: Boolean, turningOn: Boolean ->
            formatTrackDistance(self, trackId, selected, turningOn)
        }
    }

    val recordAMapFragment: RecordAMapFragmentV2
        get() = recordAMapFragmentLazy.value

    fun describeResidentBehavior(): String {
        // residentBehavior is lateinit, so each field checks initialization first; a peek of -1
        // means the behavior is not set up yet.
        val state = if (::residentBehavior.isInitialized) bottomSheetStateName(residentBehavior.o0()) else "uninitialized"
        val draggable = if (::residentBehavior.isInitialized) residentBehavior.q0() else false
        val peekHeight = if (::residentBehavior.isInitialized) residentBehavior.k0() else -1
        return "resident[state=$state draggable=$draggable peek=$peekHeight top=${viewBinding.residentPanel.top} height=${viewBinding.residentPanel.height} view=${visibilityName(viewBinding.residentPanel.visibility)}]"
    }

    fun requestCaptureMenuFromMap(anchor: View) {
        // Only these two fragment types can show the menu; any other fragment in the detail
        // container ignores the request.
        when (val fragment = supportFragmentManager.findFragmentById(viewBinding.detailContainer.id)) {
            is RecordingDetailFirstFragment -> {
                fragment.showCaptureActionMenu(anchor)
            }
            is NavigatingFragment -> {
                fragment.attachAnchorToPager(anchor)
            }
        }
    }
}
