package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.baidu.tts.client.SpeechSynthesizer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.RecordingElevationPreview
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Sort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.grandcentrix.tray.AppPreferences
import java.io.File

@NBSInstrumented
class RecordMainActivityV2 :
        BindRecordServiceActivity(),
        RecordInterface.View,
        RecordLongPressActionHost,
        RecordLongPressMarkerSaveHost,
        RecordSettingsSheetHost,
        ShareTrackSheetHost,
        ExportTrackOptionsDialog.Host {
    private var recordStartTime: Long = 0L
    private var isPaused: Boolean = false
    private var footprintUri: Uri? = null
    private var footprintVideoUri: Uri? = null
    private var lastFootprintDistance: Float = 0f

    // TTS
    private var mSpeechSynthesizer: SpeechSynthesizer? = null

    // SharedPreferences
    private var appPreferences: AppPreferences? = null

    lateinit var viewModel: RecordViewModel

    // 恢复录制相关
    private var isToRecover: Boolean = false
    private var isSettingsSheetShowing: Boolean = false
    private var residentType: ResidentType? = null
    private var startPermissionWarning: RecordStartPermissionWarning? = null
    private var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var pendingFinishUi: PendingFinishUi? = null
    private var longPressActive: Boolean = false
    private var isPromptSuppressed: Boolean = false
    private var chromeHidden: Boolean = false
    private var interactionCount: Long = 0
    private var photoFile: File? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var panelOffsetY: Float = 0f
    private var panelCoordinator: RecordPanelPresentationCoordinator? = null
    private var isResumePending: Boolean = false
    private var previousLocation: Location? = null
    private var trackAnalysisResult: TrackAnalysisResult? = null
    private var progressDialog: ProgressDialog? = null
    private var animatingPanel: View? = null
    private var isResidentPanelRestorable: Boolean = false
    private var timerSeconds: Long = 0L
    private var alertDialog: AlertDialog? = null
    /**
     * ActivityResult launchers must be registered while the activity is constructed. The
     * permission result is ignored here.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    private var recordStatus: Byte = 0
    private var isResidentPanelVisible: Boolean = false
    private val layoutChangeListener =
            View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> resetTouchIntercept() }
    private var layoutListenerAttached: Boolean = false
    private val pausedElevationGate = PausedElevationMessageGate()
    /**
     * A set holds at most one pending entry per command type.
     */
    private val pendingCommands: MutableSet<RecordingCommandType> = mutableSetOf()

    /**
     * Runs once per pending finish: the pending UI is cleared at the start, so a repeated or stray
     * finish ack only logs a line and returns.
     */
    private fun completeFinishedRecordingUi(shouldShare: Boolean) {
        val finishUi = pendingFinishUi ?: run {
            appendLogLine("RECORDING FINISH ACK WITHOUT PENDING UI")
            return
        }
        pendingFinishUi = null
        val trackId = finishUi.trackIdValue

        val lifeLineManager = LifeLineManagerV2.getInstance()
        // One more poll is requested before polling stops, so the trigger has to come before the
        // stop.
        lifeLineManager.triggerPolling(1)
        lifeLineManager.stopPolling()

        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onRecordingFinished(trackId, shouldShare)
        }

        hideLoading()

        // This is the value checkTrackEditOccupied needs from RecordHelper.getRecordStatus()
        // before it allows editing. The paused checks below use 3.
        recordStatus = 1
        isPaused = false
        // set record type shared
        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", false).apply()
        // The voice progress counters reset to 0 so the next recording starts its announcements
        // from zero.
        appPreferences?.put("last_play_voice_distance", 0)
        appPreferences?.put("last_play_voice_move_time", 0)
        appPreferences?.put("last_play_voice_rise", 0)
        appPreferences?.put("last_play_voice_down", 0)

        // 通过share决定是否打开轨迹详情
        if (shouldShare) {
            TrackSyncRuntime.syncTrack(trackId)
            TrackSyncRuntime.notifyTrackFinished(trackId)
            // Record end tracking with actual distance and duration
            val distance = finishUi.distance
            AnalyticsUtil.trackRecordEnd(trackId, distance?.toDouble(), finishUi.duration)
            // 结束语音播报
            if (distance != null) {
                mSpeechSynthesizer?.stop()
                val text =
                    String.format(
                        "恭喜您完成此次%s，本次行程共计%s，用时%s，你真棒，期待与你在六只脚的再次相遇！",
                        finishUi.sport,
                        TrackDataFormater.formatDistanceWithUnit(distance),
                        DateTimeUtils.formatElapsedTimeForTTS(finishUi.duration),
                    )
                SixFootTTSUtils.speak(this, text)
            }

            NavigationStore.clear()
            RouteMonitorManager.getInstance().resetBackoff()

            TripDetailActivityV3.start(this, trackId, true, "record")
            finish()
        } else {
            NavigationStore.clear()
            RouteMonitorManager.getInstance().resetBackoff()
            cancelRefreshTimer()

            // In recordMode 1 the toast says the continued segment had under 20 valid points and
            // was not saved. Otherwise it says the record was dropped for too few points.
            val message =
                    if (recordMode == 1) {
                        "本次续记不足20个有效轨迹点，已结束记录，新增内容未保存"
                    } else {
                        "数据点过少，放弃了此次记录"
                    }
            ToastGlobal.showToast(message)
            finish()
        }
    }

    /**
     * Does nothing until a footprint list has been loaded.
     */
    fun refreshRecordDataFootprintSyncStatus() {
        if (TripDataInstance.getInstance().dataFootprintsLiveData.value == null) {
            return
        }
        val realm = SixfootRealm.getInstance().realm
        // index is the position of the last footprint for this track. With 5 stored footprints it
        // is 4. With none it is -1, getOrNull returns null, and the list is reloaded from the
        // database.
        val index =
                realm.where(RMFootprintTable::class.java).equalTo("trackId", recordingTrackId).count()
                        .toInt() - 1
        val last: RMFootprintTable? =
                TripDataInstance.getInstance().dataFootprintsLiveData.value?.getOrNull(index)
        if (last != null) {
            realm.beginTransaction()
            // Only a footprint already synced to the server is moved to status 4 before the track
            // sync is requested.
            if (last.didSyncedToServer()) {
                last.setSyncStatus(4.toByte())
            }
            realm.commitTransaction()
            realm.close()
            TrackSyncRuntime.syncTrack(recordingTrackId)

            // Assigning the same value again makes LiveData notify its observers, so footprint and
            // trip views redraw without the data changing.
            TripDataInstance.getInstance().dataFootprintsLiveData.value =
                    TripDataInstance.getInstance().dataFootprintsLiveData.value
            TripDataInstance.getInstance().dataTripLiveData.value =
                    TripDataInstance.getInstance().dataTripLiveData.value
            return
        }
        // 从数据库获取表
        val table =
                realm.where(RMFootprintTable::class.java).equalTo("trackId", recordingTrackId)
                        .findAll().sort("time", Sort.ASCENDING)
        val liveData = TripDataInstance.getInstance().dataFootprintsLiveData
        liveData?.setValue(table)
        realm.close()
    }

    /**
     * 获取当前轨迹的完整标识（ID + 来源类型）
     *
     * @return Pair<trackId, isLocal> 或 null（如果没有加载轨迹）
     */
    private fun getRecordTrackIdentity(): Pair<Long, Boolean>? {
        val state = trackOverlayViewModel.uiState.value
        val selectedId = state.selectedId
        val selectedIsLocal = state.selectedIsLocal
        // Both the id and the local flag must be present, or there is no identity.
        return if (selectedId != null && selectedIsLocal != null) {
            Pair(selectedId, selectedIsLocal)
        } else {
            null
        }
    }

    private fun dispatchBackToFragment() {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(binding.e.id)

        when (fragment) {
            is RecordingDetailFirstFragment -> {
                fragment.requestVideoCapture()
            }
            is NavigatingFragment -> {
                fragment.updateSecondPager()
            }
            else -> {
                // Fallback: capture stamp with location
                captureStampWithLocation { data ->
                    onStampIgnored(data)
                }
            }
        }
    }

    private fun enterMarkerPanel() {
        // Throws IllegalStateException when called off the main thread.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "marker panel transition must run on main"
        }
        // Each transition gets a new generation number, so its three trace lines can be matched
        // with each other.
        val generation = ++interactionCount
        panelCoordinator?.suspendFor("long-press")
        longPressActive = false
        longPressViewModel.cancel()
        if (recordAMapFragment.isAdded) recordAMapFragment.clearOverlay()
        if (viewModel.flexibleType.value !is FlexibleType.Close) viewModel.closeFlexibleType()
        isPromptSuppressed = true
        chromeHidden = true
        trackOverlayViewModel.expandedState.value = false
        trackOverlayViewModel.clearSelection()
        trackOverlayViewModel.clearState()
        Trace.a("RecordMarkerPanel", "transition=longPressToMarker generation=$generation")
        Trace.a("RecordMarkerPanel", "residentHiddenForMarker generation=$generation")
        // The resident panel refreshes after the prompt and chrome flags are set, so it reads the
        // hidden state. The marker panel is then raised above it.
        refreshResidentPanel()
        binding.o.bringToFront()
        Trace.a("RecordMarkerPanel", "markerVisible generation=$generation")
    }

    private fun animatePanelVisibility(
        view: View,
        visible: Boolean,
        hiddenTranslationY: Float,
        onVisibleEnd: (() -> Unit)?,
    ) {
        this.animatingPanel = view
        // Cancelling drops the previous animation's end action, because ViewPropertyAnimator runs
        // withEndAction only when an animation ends normally.
        view.animate().cancel()
        if (visible) {
            // Only a view that is already visible is animated. Otherwise the values are set
            // directly and the callback runs at once.
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(200)
                    .setUpdateListener { onOverlayAnimationUpdate(it) }
                    .withEndAction { onVisibleEnd?.invoke() }
                    .start()
            } else {
                view.alpha = 1f
                view.translationY = 0f
                onVisibleEnd?.invoke()
            }
        } else {
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(0f)
                    .translationY(hiddenTranslationY)
                    .setDuration(200)
                    .setUpdateListener { onSheetAnimationUpdate(it) }
                    .withEndAction { onVisibleEnd?.invoke() }
                    .start()
            } else {
                view.alpha = 1f
                view.translationY = 0f
                onVisibleEnd?.invoke()
            }
        }
    }

    /**
     * isSettingsSheetShowing is passed to the overlay update before it is cleared, so the update
     * still sees the sheet's earlier state.
     */
    private fun resetPendingStart() {
        isToRecover = false
        residentType = null
        if (isResidentPanelRestorable && isResidentPanelVisible) {
            setResidentPanelVisible(true)
        } else {
            updateOverlayAndBottomSheetVisibility(isSettingsSheetShowing)
        }
        isSettingsSheetShowing = false
        updateResidentPanelState()
        refreshFlexibleState()
    }

    /**
     * Returns null when editing is allowed. The track already open in route-planning edit always
     * passes, even during navigation or recording. Navigation is checked before recording state.
     */
    private fun checkTrackEditOccupied(
        trackId: Long,
        isLocalTrack: Boolean,
    ): String? {
        val source = routePlanningEditSource
        return when {
            source != null &&
                source.trackIdValue == trackId &&
                source.isLocalTrack == isLocalTrack -> null
            NavigationStore.hasNavigation() -> "正在导航中，不允许编辑！"
            RecordHelper.getRecordStatus() != 1 ->
                "正在记录轨迹，请先暂停或结束记录"
            else -> null
        }
    }

    private fun refreshTrackStart() {
        timerSeconds = elapsedSeconds
        viewModel.updateDurationText(timerSeconds)
    }

    private fun onPausedElevationIntent(intent: Intent) {
        val requiredExtras = listOf(
            "elevation_track_id",
            "elevation_point_count",
            "elevation_track_start",
            "elevation_first_point",
            "elevation_last_point",
            "elevation_up",
            "elevation_down",
            "EXTRA_RECORDING_SESSION_ID",
            "EXTRA_RECORDING_STATE_VERSION",
        )
        // Only complete elevation broadcasts are handled
        if (!requiredExtras.all { intent.hasExtra(it) }) return
        val trackId = intent.getLongExtra("elevation_track_id", -1L)
        // Broadcasts for another track, or those arriving while a resume or finish is pending, are
        // stale and dropped.
        if (trackId != recordingTrackId ||
            RecordingCommandType.RESUME in pendingCommands ||
            RecordingCommandType.FINISH in pendingCommands
        ) {
            return
        }
        val sessionId = intent.getStringExtra("EXTRA_RECORDING_SESSION_ID") ?: return
        // The gate keys previews by track, recording session and state version, so a repeat of the
        // same session and version can be told apart from a newer one.
        val key = PausedElevationKey(
            trackId,
            sessionId,
            intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L),
        )
        val preview = RecordingElevationPreview(
            trackId,
            intent.getIntExtra("elevation_point_count", 0),
            intent.getLongExtra("elevation_track_start", 0L),
            intent.getLongExtra("elevation_first_point", 0L),
            intent.getLongExtra("elevation_last_point", 0L),
            intent.getFloatExtra("elevation_up", Float.NaN),
            intent.getFloatExtra("elevation_down", Float.NaN),
        )
        // The last argument is true when a pause is pending or recordStatus is already 3.
        val accepted = pausedElevationGate.accept(
            key,
            preview,
            RecordingCommandType.PAUSE in pendingCommands || recordStatus.toInt() == 3,
        )
        // An accepted preview is shown only when both recordStatus is 3 and the view model is in
        // the Pause state.
        if (accepted != null && recordStatus.toInt() == 3 &&
            viewModel.recordingState.value == RecordStateType.Pause
        ) {
            viewModel.showPausedElevation(accepted, trackId, viewModel.elevationBaseline())
        }
    }

    /**
     * The warning is read and cleared together, so it is shown at most once per start.
     */
    private fun onPendingStartReady(ui: PendingStartUi) {
        val warning = startPermissionWarning
        startPermissionWarning = null
        recordStartTime = ui.requestedAtValue

        startTimer()
        val preferences = appPreferences
        // The sport name is written only when it differs from the stored one.
        if (preferences != null && preferences.getString("sportTypeName", "") != ui.sport) {
            preferences.put("sportTypeName", ui.sport)
        }

        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", true).apply()

        if (NavigationStore.hasNavigation()) viewModel.setResidentType(ResidentType.Navigating) else viewModel.setResidentType(ResidentType.RecordingDetail)

        startSheetAutoCollapse.scheduleCollapse(::isResidentSheetExpanded2, ::onDataReady)
        scheduleStartedRecordingPresentation(ui)
        scheduleStartedRecordingFollowUp()
        if (warning != null) {
            // Posted, so the warning appears on a later main-loop pass and not during this start
            // handling.
            binding.root.post { onPermissionWarning(warning) }
        }
    }

    /**
     * A fresh start passes a null bundle. Empty URI strings leave the current URIs unchanged, and
     * a missing distance reads as 0f.
     */
    private fun restoreFootprintState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        val uriStr = savedInstanceState.getString("footprintUri") ?: ""
        if (!uriStr.isNullOrEmpty()) {
            footprintUri = Uri.parse(uriStr)
        }
        val uriVideoStr = savedInstanceState.getString("footprintVideoUri") ?: ""
        if (!uriVideoStr.isNullOrEmpty()) {
            footprintVideoUri = Uri.parse(uriVideoStr)
        }
        previousLocation = savedInstanceState.getParcelable("lastFootprintLocation")
        lastFootprintDistance = savedInstanceState.getFloat("lastFootprintDistance")
    }

    override fun navigateToLongPressLocation() {
        val point = longPressViewModel.state.value.point ?: return
        // Any failure while building the label or opening the dialog shows a toast and is not
        // rethrown.
        runCatching {
            // Prefer the resolved info title, then a non-blank address, then a generic label
            val label = (longPressViewModel.state.value as? RecordLongPressState.Visible)?.info?.title
                ?: (longPressViewModel.state.value as? RecordLongPressState.AddressReady)?.address
                    ?.takeIf { !it.isBlank() }
                ?: "地图位置"
            NavigationExternalNavigateDialog.show(
                this,
                point.location.latitude,
                point.location.longitude,
                label,
            )
        }.onFailure {
            ToastGlobal.showToast("暂时无法打开导航")
        }
    }

    private fun scheduleTrackRefresh() {
        binding.root.post { resetTouchIntercept() }
    }

    /**
     * A FINISH timeout only hides the loading state and leaves pendingFinishUi set, so a late ack
     * can still complete the finish through completeFinishedRecordingUi.
     */
    override fun onCommandAckTimeout(type: RecordingCommandType, commandId: String) {
        super.onCommandAckTimeout(type, commandId)
        // Only the first 8 characters of the command id are logged.
        appendLogLine("RECORDING COMMAND ACK TIMEOUT: $type/${commandId.take(8)}")
        recordAckEvent("ACK_TIMEOUT_$type")
        // On a START timeout the UI moves to the recording state anyway, and the ack state records
        // that the real state is still being resolved.
        if (type == RecordingCommandType.START) {
            viewModel.startRecordingUi()
            recordAckState("ACK_TIMEOUT_AWAITING_RESOLUTION")
            hideLoading()
            ToastGlobal.showToast("开始记录响应超时，正在确认记录状态")
        }
        if (type == RecordingCommandType.FINISH) {
            hideLoading()
            ToastGlobal.showToast("结束结果确认中，请稍候")
        }
    }
}
