package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.baidu.tts.client.SpeechSynthesizer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ActivityRecordMainV2Binding
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.marker.PreparedAlbumFootprint
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRouteSportTypeBubblePopup
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.bridge.AndroidRecordingExperimentAssignmentResolver
import com.brivelin.v2.recording.bridge.RecordingRuntimeExperimentAssignment
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v2.recording.experiment.RecordingExperiment
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.telemetry.LocalRecordingTransportDiagnosticsSink
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import kotlin.jvm.internal.Ref

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    var currentOverlayUiState: TrackOverlayUiState? = null
    var captureInProgress = false
    var captureUri: Uri? = null
    var sheetSlideOffset = 0f
    var captureLocationRequester: RecordCaptureLocationRequester? = null
    var realm: Realm? = null
    var speechSynthesizer: SpeechSynthesizer? = null
    lateinit var viewModel: RecordViewModel
    var routeEditModified = false
    var altitudeLoading = false
    var isRecordingActive = false
    var pendingPanelState: Int? = null
    var pendingStartUi: PendingStartUi? = null
    var firstFrameCallback: Choreographer.FrameCallback? = null
    var secondFrameCallback: Choreographer.FrameCallback? = null
    var closePending = false
    var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    var pendingFinishUi: PendingFinishUi? = null
    var captureFile: File? = null
    var backgroundPermissionChecked = false
    var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null
    var checkingFootprint = false
    var sheetPeekHeight = 0
    var lastErrorMessage: String? = null
    var lastLocation: Location? = null
    var panelCoordinator: RecordPanelPresentationCoordinator? = null
    var isPaused = false
    var compactLayout = false
    var recordingSessionId = 0L
    var previousLocation: Location? = null
    var analysisResult: TrackAnalysisResult? = null
    var pendingDetailFragment: RecordingDetailFirstFragment? = null
    var overlayAnimating = false
    var overlayView: View? = null
    var inlineRoutePlanningActive = false
    var activeDialog: IOSDialog? = null
    var detailBinding: RecordIngDetailFirstFrgmentBinding? = null
    var overlayAnimationId = 0L
    val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    /**
     * Registered during construction, since the Activity Result API requires registration before
     * the activity is started. The result itself is ignored.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    var recordStatus: Byte = 0
    var recordingTrackId = 0L
    var bottomSheetReady = false
    var lastTouchRegion = 0
    var lastPanelState = 0
    var lastBottomInset = 0
    val defaultZoom = 16f
    val pausedElevationMessageGate = PausedElevationMessageGate()
    /**
     * Bound to the main looper, so posted follow-ups run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Holds commands that are still in flight. The guards above check it for PAUSE and FINISH.
     */
    val pendingCommands: MutableSet<RecordingCommandType> = LinkedHashSet()

    companion object {
        fun createPrewarmer(v: RecordMainActivityV2) = RecordingProcessPrewarmer(v)

        fun getContinuationRepository(v: RecordMainActivityV2) = v.continuationRepository()

        fun getStatusSummary(v: RecordMainActivityV2) = v.statusSummary()

        // A delayed pause follow-up still applies only if it targets the current track (ids of 0
        // or below never match), the activity is alive, recordStatus is still 2, no finish UI is
        // pending, and no PAUSE or FINISH command is in flight. Any one of these failing makes the
        // follow-up stale.
        fun isPauseFollowUpValid(l: Long, v: RecordMainActivityV2): Boolean {
            return l > 0 &&
                v.recordingTrackId == l &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.recordStatus.toInt() == 2 &&
                v.pendingFinishUi == null &&
                !v.pendingCommands.contains(RecordingCommandType.PAUSE) &&
                !v.pendingCommands.contains(RecordingCommandType.FINISH)
        }

        // This checks activeTrackId() rather than recordingTrackId, and also requires that the
        // global RecordHelper status is not 1. A session counts as gone once a finish is pending
        // in either the UI or the command set.
        fun isSessionStillActive(l: Long, v: RecordMainActivityV2): Boolean {
            return l > 0 &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.pendingFinishUi == null &&
                !v.pendingCommands.contains(RecordingCommandType.FINISH) &&
                v.activeTrackId() == l &&
                RecordHelper.getRecordStatus() != 1
        }

        // The callback reference is dropped first, so it is not cancelled or reused later.
        // Removing any queued copy before posting keeps at most one follow-up pending when both
        // frame callbacks fire.
        fun onFirstFrame(v: RecordMainActivityV2, up: RecordingStartFollowUp, l: Long) {
            v.firstFrameCallback = null
            v.handler.removeCallbacks(up)
            v.handler.post(up)
        }

        fun onSecondFrame(v: RecordMainActivityV2, up: RecordingStartFollowUp, l: Long) {
            v.secondFrameCallback = null
            v.handler.removeCallbacks(up)
            v.handler.post(up)
        }

        // Inflates the detail panel ahead of time so that showing it later is cheap.
        fun prewarmDetailView(v: RecordMainActivityV2) {
            // Prewarming happens at most once per binding, because an existing detailBinding
            // returns early. It also needs the RESUMED state, recordStatus 1 and no pending start
            // UI.
            if (v.isFinishing ||
                v.isDestroyed ||
                v.pendingStartUi != null ||
                v.recordStatus.toInt() != 1 ||
                !v.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                v.detailBinding != null
            ) return
            val startedAt = SystemClock.elapsedRealtime()
            try {
                val binding = RecordIngDetailFirstFrgmentBinding.inflate(v.layoutInflater)
                binding.chart.enableRecordingInteraction()
                applyPanelLayout(
                    binding = binding,
                    panelWidth = v.mainBinding().bottomSheetContent.width,
                    datasetTypes = v.viewModel.getDatasetTypes(),
                    data = v.viewModel.getDetailData().value ?: RecordFragmentDetailData.getEmpty(),
                    currentSportName = v.viewModel.getSportType().value?.getTitle()
                )
                // The binding is stored only after inflation and layout succeed. A failure leaves
                // detailBinding null, so a later call can try again.
                v.detailBinding = binding
                v.pendingDetailFragment = RecordingDetailFirstFragment()
                Log.i(
                    "RecordingPrewarm",
                    "detail_view_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}"
                )
            } catch (e: RuntimeException) {
                Log.w("RecordingPrewarm", "detail_view_preparation_failed")
            }
        }

        // The equality check against the current pendingStartUi drops requests whose UI has since
        // been replaced or cleared.
        fun isPendingStartUiShowable(v: RecordMainActivityV2, ui: PendingStartUi): Boolean {
            return v.pendingStartUi == ui &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                v.viewModel.getResidentType().value == ResidentType.First
        }

        fun fillPendingDetailData(v: RecordMainActivityV2, ui: PendingStartUi) {
            val binding = v.detailBinding ?: return
            // Only a prepared view that is not yet attached gets filled. Once it has a parent, it
            // is left alone.
            if (binding.root.parent != null) return
            val startedAt = SystemClock.elapsedRealtime()
            try {
                applyPanelLayout(
                    binding = binding,
                    panelWidth = v.mainBinding().bottomSheetContent.width,
                    datasetTypes = v.viewModel.getDatasetTypes(),
                    data = v.viewModel.getDetailData().value ?: RecordFragmentDetailData.getEmpty(),
                    currentSportName = v.viewModel.getSportType().value?.getTitle()
                )
                v.showPendingStartDetail(ui)
                Log.i(
                    "RecordingPrewarm",
                    "detail_pending_data_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}"
                )
            } catch (e: RuntimeException) {
                // A view whose fill failed part way is thrown away rather than shown.
                v.discardPreparedDetail()
                Log.w("RecordingPrewarm", "detail_pending_data_preparation_failed")
            }
        }

        fun setSecondaryPanelShown(v: RecordMainActivityV2, os: Boolean) {
            v.checkingFootprint = os
        }

        fun setAnalysisResult(v: RecordMainActivityV2, s: TrackAnalysisResult?) {
            v.analysisResult = s
        }

        fun setLastErrorMessage(v: RecordMainActivityV2, pd: String?) {
            v.lastErrorMessage = pd
        }

        fun setRecordingSessionId(v: RecordMainActivityV2, qd: Long) {
            v.recordingSessionId = qd
        }

        fun setExportInProgress(v: RecordMainActivityV2, j: Boolean) {
            v.backgroundPermissionChecked = j
        }

        fun isExportInProgress(v: RecordMainActivityV2) = v.backgroundPermissionChecked

        fun setOverlayUiState(v: RecordMainActivityV2, state: TrackOverlayUiState) {
            v.currentOverlayUiState = state
        }

        fun setLowPowerMode(v: RecordMainActivityV2, ab: Boolean) {
            v.isRecordingActive = ab
        }

        fun setLastLocation(v: RecordMainActivityV2, q: Location?) {
            v.lastLocation = q
        }

        fun setTouchState(v: RecordMainActivityV2, n0: Int) {
            v.lastPanelState = n0
        }

        // The track id is set before refreshing and polling, so both work on that track.
        fun resumeLifeLineTracking(l: Long) {
            val manager = LifeLineManagerV2.getInstance()
            manager.setRecordingTrackId(l)
            manager.refreshStatus()
            manager.startPolling()
        }

        fun isGestureActive(v: RecordMainActivityV2) = v.isPaused

        fun createBinding(v: RecordMainActivityV2) = ActivityRecordMainV2Binding.inflate(v.layoutInflater)

        fun getBinding(v: RecordMainActivityV2) = v.mainBinding()

        fun getRecordingKey(v: RecordMainActivityV2) = v.recordingKey()

        fun getAnomalyPromptGate(v: RecordMainActivityV2) = v.anomalyPromptGate

        fun formatRecordingName(v: RecordMainActivityV2, l: Long, z: Boolean) = v.recordingName(l, z)

        fun handleBottomSheetTouch(
            v: RecordMainActivityV2,
            s: String,
            view: View,
            view1: View,
            event: MotionEvent
        ): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> v.logPanelEvent("$s touch=${v.actionName(event.actionMasked)} view=${v.visibilityName(view.visibility)} top=${view.top} height=${view.height}")
                MotionEvent.ACTION_MOVE -> {
                    // Move events from any other view are ignored, so only these three panels
                    // produce move logs.
                    if (s in arrayOf("contentFrame", "bottomSheetContent", "bottomCloseableSheetContent")) {
                        // Moves are only logged when the finger enters another 40 px band.
                        val bucket = (event.rawY / 40f).toInt()
                        // lastBottomInset holds the last 40 px band. Example: rawY 415 and 439
                        // both give band 10, so only the first is logged; 440 gives band 11 and is
                        // logged.
                        if (bucket != v.lastBottomInset) {
                            v.lastBottomInset = bucket
                            v.logPanelEvent("$s touch=${v.actionName(event.actionMasked)} rawY=${event.rawY} view=${v.visibilityName(view.visibility)} top=${view.top} height=${view.height}")
                        }
                    }
                }
            }
            // This always returns false, so the caller sees every touch as unhandled and only
            // logging happens here.
            return false
        }

        fun isRouteEditMode(v: RecordMainActivityV2) = v.inlineRoutePlanningActive

        fun getRoutePlanningEditSource(v: RecordMainActivityV2) = v.routePlanningEditSource

        fun getRoutePlanningSaveViewModel(v: RecordMainActivityV2) = v.routePlanningSaveViewModel()

        fun setUseSatellite(v: RecordMainActivityV2, c0: Boolean) {
            v.closePending = c0
        }

        fun getFootprintTransitionCoordinator(v: RecordMainActivityV2) = v.footprintTransitionCoordinator()

        fun isRecordingActive(v: RecordMainActivityV2) = v.isRecordingActive

        fun getDensity(v: RecordMainActivityV2): Float {
            return v.defaultZoom
        }

        // The named thread makes diagnostics work easy to tell apart in thread dumps.
        fun newDiagnosticsThread(runnable: Runnable) = Thread(runnable, "recording-transport-diagnostics")

        fun createDiagnosticsSink(v: RecordMainActivityV2): LocalRecordingTransportDiagnosticsSink {
            // Diagnostics are written under filesDir/recording-experiment.
            return LocalRecordingTransportDiagnosticsSink(File(v.applicationContext.filesDir, "recording-experiment"))
        }

        fun resolveRenderExperiment(v: RecordMainActivityV2): RecordingRuntimeExperimentAssignment {
            // Passes null when the preference was never stored.
            val renderState = EasySharePreference.getPrefInstance(
                v.applicationContext
            ).getString("recording_render_v2_state", null)
            return AndroidRecordingExperimentAssignmentResolver(v.applicationContext).resolve(
                RecordingExperiment.RENDER_V2,
                renderState,
                false
            )
        }

        fun refreshPanelState(v: RecordMainActivityV2) = v.updatePanelState()

        fun showPreciseLocationToast() {
            ToastGlobal.showToast("需要精确位置权限才能开始记录")
        }

        fun onShareLinkChanged(v: RecordMainActivityV2, s: String?, s1: String?) {
            v.startSession(s, s1, true)
        }

        fun onSheetChanged(v: RecordMainActivityV2, aa: Boolean) {
            v.altitudeLoading = aa
            v.updateMapInsets()
            v.updateFloatingControls()
        }

        fun onCompactChanged(v: RecordMainActivityV2, q9: Boolean) {
            v.compactLayout = q9
            v.updateFloatingControls()
        }

        fun openRouteEditor(v: RecordMainActivityV2, l: Long, z: Boolean) {
            // A blocked editor returns before any state changes.
            if (v.isRouteEditBlocked()) return
            // Without route points, a toast is shown and the current mode and panels stay as they
            // were.
            val source = v.buildRouteEditSource(l, z) ?: run {
                ToastGlobal.showToast("暂无轨迹坐标，无法编辑")
                return
            }
            // Any active inline planning is exited before the new edit source is installed, so the
            // two modes never overlap.
            if (v.inlineRoutePlanningActive) v.exitInlineRoutePlanning()
            v.closeOpenPanels()
            v.routePlanningEditSource = source
            val type = SportType.fromString(source.sportTypeName())
            v.viewModel.setSportType(type)
            v.mapFragment().enterRouteEditMode(source.trackId())
            // This is reset after entering edit mode, so the new source starts out unmodified.
            v.routeEditModified = false
            v.applySportType(type)
            v.mapFragment().showRoutePoints(source.points())
            v.mapFragment().fitRoutePoints(source.points())
            v.mapFragment().setRouteEndpoints(source.startMarker(), source.endMarker())
            // The overlay is collapsed before controls and the bottom panel are resynced, so both
            // reflect the collapsed state.
            v.trackOverlayViewModel().getExpandedState().value = false
            v.refreshOverlayControls()
            v.syncBottomPanel()
        }

        fun onRouteEditChanged(v: RecordMainActivityV2, z: Boolean) {
            v.routeEditModified = z
            v.updateMapInsets()
            v.updateFloatingControls()
        }

        // Route planning is cleared before the session restarts; this path passes false, whereas
        // onShareLinkChanged passes true.
        fun onSettingsChanged(v: RecordMainActivityV2, s: String?, s1: String?) {
            v.mapFragment().clearRoutePlanning()
            v.startSession(s, s1, false)
        }

        fun createSportTypeBubble(v: RecordMainActivityV2) = InlineRouteSportTypeBubblePopup(v)
        fun createAutoCollapse(v: RecordMainActivityV2) = RecordStartSheetAutoCollapse(v.lifecycleScope)

        // Defaults to 5 and 99 when no values are given.
        fun updateProgress(v: RecordMainActivityV2, i: Int = 5, i1: Int = 99) = v.showProgress(i, i1)

        fun showSessionMessage(v: RecordMainActivityV2, s: String?, s1: String?, z: Boolean = false) = v.startSession(s, s1, z)

        fun onResumeReset(v: RecordMainActivityV2) {
            v.clearTransientState()
            v.showFlexiblePanel()
        }

        // Counts the item as a success, so the footprint hook runs for it.
        fun onPhotoImportedSilently(ref: Ref.IntRef, ref1: Ref.IntRef, v: RecordMainActivityV2, list: List<PreparedAlbumFootprint>, function: (Int) -> Unit) {
            onPhotoImported(ref, ref1, v, list, function, true)
        }

        // Counts the item as finished but not successful.
        fun onPhotoImportedWithError(ref: Ref.IntRef, ref1: Ref.IntRef, v: RecordMainActivityV2, list: List<PreparedAlbumFootprint>, function: (Int) -> Unit) {
            onPhotoImported(ref, ref1, v, list, function, false)
        }

        // ref counts every finished import, whether it succeeded or failed, and ref1 counts only
        // the successes. The summary runs once, on the call where ref reaches list.size. Both
        // counters must start at 0, with exactly one call per item; otherwise the summary is
        // skipped or the failure count is wrong.
        fun onPhotoImported(
            ref: Ref.IntRef,
            ref1: Ref.IntRef,
            v: RecordMainActivityV2,
            list: List<PreparedAlbumFootprint>,
            function: (Int) -> Unit,
            z: Boolean
        ) {
            ref.element++
            if (z) {
                ref1.element++
                v.onFootprintImported()
            }
            // Example: with 5 photos and 3 successes, the fifth call hides loading, shows a toast
            // for 2 failures and passes 3 to function.
            if (ref.element == list.size) {
                v.hideLoading()
                v.refreshFootprints()
                if (ref1.element < list.size) {
                    Toast.makeText(v, "${list.size - ref1.element}张照片导入失败", Toast.LENGTH_SHORT).show()
                }
                function(ref1.element)
            }
        }

        fun exitAfterCleanup(v: RecordMainActivityV2) {
            // NavigationStore is cleared before finish(), so a later screen does not find leftover
            // navigation.
            NavigationStore.clear()
            v.finish()
        }

        fun clearOverlayAnimation(l: Long, v: RecordMainActivityV2) {
            // The id check drops callbacks from an earlier animation, so they cannot clear the
            // state of a newer one.
            if (l != v.overlayAnimationId) return
            v.overlayAnimating = false
            // The update listener is removed before the view reference is dropped, so the old
            // animator stops calling back.
            v.overlayView?.animate()?.setUpdateListener(null)
            v.overlayView = null
            // The coordinator is told there is no overlay view only while the bottom sheet is not
            // ready.
            if (!v.bottomSheetReady) v.panelCoordinator?.updateOverlayView(null)
            v.refreshOverlayControls(false)
        }

        fun setLastTouchRegion(v: RecordMainActivityV2, m0: Int) {
            v.lastTouchRegion = m0
        }

        // The message speaks the sport name through TTS. The map follows the user's location only
        // when NavigationStore has no active navigation.
        fun onStartNotified(v: RecordMainActivityV2, ui: PendingStartUi) {
            val message = String.format("山野助手提醒您：此次%s已开始，请确保装备安全，准备出发", ui.getSport())
            SixFootTTSUtils.speak(v, message)
            v.mapFragment().onRecordingStarted()
            if (!NavigationStore.hasNavigation()) v.mapFragment().followMyLocation()
        }

        fun onLayoutChanged(v: RecordMainActivityV2, f: Float, f1: Float) {
            v.updateMapInsets()
            v.updateFloatingControls()
        }

        fun showReferenceFootprintPanel(v: RecordMainActivityV2) {
            v.showFlexiblePanel(FlexibleType.ReferenceFootprint)
        }

        fun openReferenceFootprintPanel(v: RecordMainActivityV2) {
            v.showFlexiblePanel(FlexibleType.ReferenceFootprint)
        }

        fun showDefaultFlexiblePanel(v: RecordMainActivityV2) {
            v.showFlexiblePanel()
        }

        fun postWhenReady(v: RecordMainActivityV2, runnable: Runnable) {
            v.runWhenReady(runnable)
        }

        fun createPresenter(v: RecordMainActivityV2) = RecordPresenterImpl(v.realm, v)

        fun isOverrideEnabled(v: RecordMainActivityV2) = false
    }

}
