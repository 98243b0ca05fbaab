package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.location.Location
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.model.LatLng
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressInfoFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.telemetry.RecordingServiceDuplicateCommandCounter
import com.brivelin.v2.recording.telemetry.RecordingTransportDiagnosticsSummary
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.presenter.FootprintEditPresenterV3
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import com.brivelin.v3.share.track.SharePosterChannel
import com.brivelin.v3.share.track.ShareTrackSheetHost
import net.grandcentrix.tray.AppPreferences
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost, RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private lateinit var viewModel: RecordViewModel

    private var lastTransportDiagnostics: RecordingTransportDiagnosticsSummary? = null
    private var baselineSessionId: String? = null

    fun saveFootPrint(des: String, mediaList: List<String>, mLastFootprintLocation: Location?, distance: Float?, captureSessionId: String?, draftSessionId: String?, onSaved: () -> Unit) {
        logDebug("【添加脚印】saveFootPrint: 添加" + mediaList.size.toString() + "条媒体脚印")
        // 若传入位置为 null，回落到记录中的最新位置
        lastLocation2 = mLastFootprintLocation ?: lastLocation
        // A footprint needs a location plus either an explicit distance or an analysis result;
        // otherwise nothing is saved and the location-lost toast is shown.
        if (lastLocation2 != null && (analysisResult != null || distance != null)) {
            showLoading()
            // The explicit distance wins, then the analysis distance, then 0.
            val distanceFloat = distance ?: (analysisResult?.distance ?: 0f)
            this@RecordMainActivityV2.lastFootprintDistance = distanceFloat
            if (mediaList.isEmpty()) {
                // With no media, blank text and no capture session, nothing is saved and onSaved
                // is not called.
                if (des.isBlank() && captureSessionId.isNullOrBlank()) {
                    hideLoading()
                    return
                }
                recordPresenter.saveTextFootprint(recordingTrackId, lastFootprintDistance, lastLocation2, isBackgroundTrackingEnabled == 1, des, captureSessionId, draftSessionId)
                updateFootprintSyncStatus()
                logDebug("【添加脚印】saveFootPrint: 文本添加完毕：des = ${des}")
                onSaved()
            } else {
                // Counts down once per media callback, so updateFootprintSyncStatus and onSaved
                // run once, after the last item has reported back.
                var counter = mediaList.size
                for (imgPath in mediaList) {
                    // 0 = 图片，1 = 视频
                    when (AMapUtils.getMediaType(imgPath).toInt()) {
                        0 -> {
                            recordPresenter.saveImageFootprint(recordingTrackId, lastFootprintDistance,
                                lastLocation2, imgPath, isBackgroundTrackingEnabled == 1, des, captureSessionId, draftSessionId, false) {
                                if (--counter == 0) {
                                    updateFootprintSyncStatus()
                                    onSaved()
                                }
                            }
                        }
                        1 -> {
                            recordPresenter.saveVideoFootprint(recordingTrackId, lastFootprintDistance,
                                lastLocation2, imgPath, isBackgroundTrackingEnabled == 1, des, captureSessionId, draftSessionId, true) {
                                if (--counter == 0) {
                                    updateFootprintSyncStatus()
                                    onSaved()
                                }
                            }
                        }
                    }
                }
            }
            // Loading is hidden as soon as every save has been dispatched, without waiting for the
            // per-item callbacks.
            hideLoading()
            return
        }
        ToastGlobal.showToast("位置丢失")
        logDebug("【添加脚印】saveFootPrint: 位置丢失  mLastFootprintLocation = " + lastLocation2 + ", lastAnalysisResult = " + analysisResult)
    }

    fun showLongPressInfo(latLng: LatLng, isGCJ02: Boolean, rawLocation: Location?) {
        // Does nothing until the flexible sheet behavior exists, or while inline route planning is
        // active.
        if (::flexibleBehavior.isInitialized && !inlineRoutePlanningActive) {
            cancelPendingPanelHide()
            interactionCount++
            panelCoordinator?.currentOwner?.let { owner ->
                if (owner == "long-press" || owner.startsWith("flexible:")) {
                    panelCoordinator?.release(owner)
                }
            }
            recordAMapFragment.refreshSelectedMarkerCard()
            if (viewModel.flexibleType.value !is FlexibleType.Close) viewModel.closeFlexibleType()
            binding.flexibleSheet.visibility = View.VISIBLE
            binding.flexibleSheet.alpha = 1f
            // Hideable, so the long-press card can be swiped away.
            flexibleBehavior.isHideable = true
            longPressActive = true
            // The point goes to the view model before the fragment replace is committed.
            longPressViewModel.show(
                applicationContext,
                RecordLongPressPoint.fromLatLng(
                    latLng.latitude,
                    latLng.longitude,
                    isGCJ02,
                    rawLocation
                )
            )
            supportFragmentManager.beginTransaction()
                .replace(binding.flexibleContainer.id, RecordLongPressInfoFragment(), "RecordLongPressInfoFragment")
                .commit()
            flexibleBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            binding.flexibleSheet.bringToFront()
            refreshPanelLayout()
        }
    }

    fun visibilityName(visibility: Int): String {
        return when (visibility) {
            View.VISIBLE -> "VISIBLE"
            View.INVISIBLE -> "INVISIBLE"
            // Unknown values are shown as the raw number.
            View.GONE -> "GONE"
            else -> visibility.toString()
        }
    }

    fun requestNotificationPermission() {
        logDebug("【权限申请】onRequestPermissionsResult: 申请通知权限")
        PermissionManager.requestNotificationPermission(this, 1002)
    }

    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var lastLocation: Location? = null
    private var lastLocation2: Location? = null
    // Track analysis result for distance calculations
    private var analysisResult: TrackAnalysisResult? = null
    private var lastFootprintDistance = 0f
    private var recordStatus: Byte = 0
    private var appPreferences: AppPreferences? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private val footprintSheetViewModel by lazy { ViewModelProvider(this).get(FootprintSheetViewModel::class.java) }
    private val footprintEditPresenter by lazy { FootprintEditPresenterV3(this) }
    private val trackOverlayState: MutableState<TrackOverlayUiState> = mutableStateOf(TrackOverlayUiState())
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var panelCoordinator: RecordPanelPresentationCoordinator? = null
    private var alertDialog: AlertDialog? = null

    private var isPaused = false
    private var isSettingsSheetShowing = false
    private var inlineRoutePlanningActive = false
    private var longPressActive = false
    private var interactionCount = 0L
    private var lastCommandCount = 0
    private var preDrawListener4: ViewTreeObserver.OnPreDrawListener? = null

    private val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    private val trackOverlayViewModel by lazy { ViewModelProvider(this).get(TrackOverlayViewModel::class.java) }

    private var progressDialog2: ProgressDialog? = null

    private val flexibleFractions: MutableMap<String, Float> = mutableMapOf()

    private val snapshotMetadataGate = RecordingSnapshotMetadataGate()
    /**
     * Random per activity instance, so reports from different instances can be told apart.
     */
    private val diagnosticsClientId: String = UUID.randomUUID().toString()
    private val diagnosticsExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    // Number of diagnostics reports rejected by the executor
    private val diagnosticsRejectedCount = AtomicLong()
    private val duplicateCommandCounter = RecordingServiceDuplicateCommandCounter()

    fun resumeRecording() {
        AnalyticsUtil.trackEvent(
            "继续记录", "记录页", mapOf(
                "track_id" to recordingTrackId,
                "sport_type" to (appPreferences?.getString("sportTypeName", "运动") ?: "")
            )
        )
        submitRecordingCommand(RecordingCommandType.RESUME, 4)
    }

    fun registerPreDrawListener() {
        // The listener removes itself on the first pre-draw and returns true, so that frame still
        // draws.
        val listener = ViewTreeObserver.OnPreDrawListener {
            binding.root.viewTreeObserver.removeOnPreDrawListener(preDrawListener4)
            true
        }
        preDrawListener4 = listener
        binding.root.viewTreeObserver.addOnPreDrawListener(listener)
        // Requests a frame so the pre-draw listener runs even if nothing else invalidates the
        // view.
        binding.root.postInvalidateOnAnimation()
    }

    override fun onTrackActionRequested() {
        overlayTrackActions?.handleTrackAction()
    }

    /** Applies a location/analysis pair if it is not older than the current one. */
    fun applyLocationSnapshot(pair: Pair<Location, TrackAnalysisResult>, source: String) {
        val (location, result) = pair
        val lastTime = lastLocation?.time ?: 0L
        // An equal timestamp counts as newer, and with no location yet any time passes the 0
        // baseline.
        val isNewer = location.time >= lastTime
        if (isNewer) {
            lastLocation = location
        }
        val current = analysisResult
        // The result is applied when the location was newer, when there is no result yet, or when
        // its distance has not dropped. With a current time of 1000 and distance 5.0, a snapshot
        // at time 900 with distance 5.2 updates only the result; one at 900 with 4.8 changes
        // nothing.
        val applied = isNewer || current == null || result.distance >= current.distance
        if (applied) {
            analysisResult = result
            viewModel.updateAnalysisResult(result)
        }
        logLocationTrace(source + ": time=" + location.time + ", distance=" + result.distance + ", applied=" + applied)
    }

    fun reportTransportDiagnostics(markSession: Boolean) {
        if (!isTransportDiagnosticsEnabled) return
        val coordinatorSnapshot = coordinatorSnapshot()
        val gateSnapshot = snapshotMetadataGate.snapshot()
        // Without a session id from either the coordinator or the gate, nothing is reported.
        val activeSessionId = coordinatorSnapshot.activeSessionId ?: gateSnapshot.sessionId ?: return
        if (markSession) {
            // After this, the summary marks reports as baseline only while the same session stays
            // active.
            baselineSessionId = activeSessionId
        }
        val serviceInstanceId = coordinatorSnapshot.serviceInstanceId
        val serviceDuplicateCommandCount = coordinatorSnapshot.serviceDuplicateCommandCount
        // The duplicate counter is only fed when the service reports both its instance id and its
        // count.
        if (serviceInstanceId != null && serviceDuplicateCommandCount != null) {
            duplicateCommandCounter.update(activeSessionId, serviceInstanceId, serviceDuplicateCommandCount)
        }
        val commandClient = coordinatorSnapshot.commandClient
        val renderSnapshot = collectRenderDiagnostics(markSession)
        val assignment = runtimeExperimentAssignment.assignment
        val summary = RecordingTransportDiagnosticsSummary(
            diagnosticsClientId, activeSessionId,
            "metrics-v2-w1-elevation1", baselineSessionId == activeSessionId, commandClient.submittedCount,
            commandClient.sentCount, commandClient.ackCount, coordinatorSnapshot.commandTimeoutCount,
            commandClient.retryCount, duplicateCommandCounter.totalCount, commandClient.reconnectCount,
            commandClient.sendFailureCount,
            commandClient.pendingCount.toLong() + coordinatorSnapshot.waitingForSessionCount,
            gateSnapshot.serviceInstanceChangeCount, gateSnapshot.snapshotSequenceGapCount,
            gateSnapshot.staleSnapshotDropCount, gateSnapshot.wrongSessionDropCount,
            gateSnapshot.protocolRejectCount, assignment.state.name,
            renderSnapshot.experimentCohort ?: assignment.cohort, renderSnapshot.historyLoadCount,
            renderSnapshot.historyLoadTotalMs, renderSnapshot.historyLoadMaxMs, renderSnapshot.historySourcePointCount,
            renderSnapshot.historyDisplayPointCount, renderSnapshot.historySampledLoadCount,
            renderSnapshot.historyAsyncLoadCount, renderSnapshot.historyAsyncFailureCount,
            renderSnapshot.historyBufferedBatchCount, renderSnapshot.historyBufferOverflowCount,
            renderSnapshot.legacyReloadScheduledCount, renderSnapshot.committedBatchCount,
            renderSnapshot.committedPointCount, renderSnapshot.reconciliationReloadCount,
            renderSnapshot.committedApplyTotalMs, renderSnapshot.committedApplyMaxMs, diagnosticsRejectedCount.get()
        )
        // Only a summary that differs from the last one is logged. The rejected count is part of
        // the summary, so a rejection makes the next report differ.
        if (summary != lastTransportDiagnostics) {
            lastTransportDiagnostics = summary
            try {
                // Logging runs on a single-thread executor, which keeps reports in order and off
                // the calling thread. The summary is already stored as the last one, so a rejected
                // report is not retried.
                diagnosticsExecutor.execute { logDebug(summary.toString()) }
            } catch (e: RuntimeException) {
                diagnosticsRejectedCount.incrementAndGet()
                LogX.e("BindRecordServiceActivity", "Recording transport diagnostics executor rejected: " + e.message)
            }
        }
    }

    fun showSettingsSheet() {
        // At most one settings sheet at a time, and none once the activity is finishing or
        // destroyed.
        if (settingsSheet != null || isFinishing || isDestroyed) return
        val behaviorASnapshot = residentBehavior.state
        // Only resting visible states are remembered; dragging, settling or hidden are not
        // restored.
        val restoreResidentState = if (behaviorASnapshot == BottomSheetBehavior.STATE_COLLAPSED ||
            behaviorASnapshot == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            behaviorASnapshot == BottomSheetBehavior.STATE_EXPANDED
        ) {
            behaviorASnapshot
        } else {
            null
        }
        val resolved = viewModel.residentType.value
        val trackId = recordingTrackId
        val localSettingsViewModel = settingsViewModel ?: ViewModelProvider(this)
            .get(RecordSettingsViewModel::class.java)
            .also { vm ->
                vm.bindOverlaySettings(SixfootApp.getInstance().overlaySettingsViewModel)
                settingsViewModel = vm
            }
        val sheet = RecordSettingsSheet(this, localSettingsViewModel, this)
        // The field is cleared only if it still holds this sheet, so a dismiss arriving late
        // cannot drop a newer sheet.
        sheet.setOnDismissListener {
            if (settingsSheet === sheet) {
                settingsSheet = null
            }
            updateResidentPanelState()
            // A remembered expanded or half-expanded state is always restored. Collapsed is
            // restored only during recording with a valid track id, using values captured when the
            // sheet opened.
            if (restoreResidentState != null &&
                (restoreResidentState != BottomSheetBehavior.STATE_COLLAPSED ||
                    (resolved == ResidentType.DuringRecord && trackId > 0L))
            ) {
                residentBehavior.state = restoreResidentState
            }
        }
        settingsSheet = sheet
        // The resident sheet is collapsed before the settings sheet is shown over it.
        collapseResidentSheet()
        sheet.show()
        updateResidentPanelState()
    }

    override fun onSharePosterChannelSelected(channel: SharePosterChannel) {
        requireOverlayTrackActions().sharePoster(channel)
    }

    fun showRecordingDetail() {
        // Navigation stops before the map state is reset and the detail panel is shown.
        NavigationStore.stopNavigation()
        recordAMapFragment.resetMapState()
        viewModel.setResidentType(ResidentType.RecordingDetail)
        applyResidentSheetState(defaultLimit())
        residentBehavior.state = defaultLimit()
    }

    fun currentStampData(reason: String): StampData? {
        // Status 1 is treated as not yet recording; a toast is shown and no stamp is produced.
        if (RecordHelper.getRecordStatus() == 1) {
            Toast.makeText(this, "请先开始记录", Toast.LENGTH_SHORT).apply {
                show()
            }
            return null
        }
        logStampRequest(reason)
        val mapFragment = recordAMapFragment.takeIf { it.isAdded }
        // The fresh location is chosen from the activity's last location and the map fragment's
        // latest one, the latter only while the fragment is added.
        val location = RecordLocationPolicy.pickFreshLocation(
            listOfNotNull(lastLocation, mapFragment?.latestLocation())
        )
        if (location == null) {
            ToastGlobal.showToast("位置丢失")
            logDebug("【添加脚印】currentStampData: 没有 60 秒内的有效实时位置，reason=" + reason)
            return null
        }
        // The distance falls back to 0 when there is no analysis result.
        val distance = analysisResult?.distance ?: 0f
        return StampData(distance = distance, location = location)
    }

    /** Returns the reason a track may not be hidden, or null if hiding is allowed. */
    fun navigationHideBlockReason(trackId: Long, isRecordedTrack: Boolean, hiding: Boolean): String? {
        if (!hiding) {
            return null
        }
        // Hiding is blocked only for the track being navigated, matching both its id and whether
        // it is a recorded track. Showing a track is never blocked.
        if (NavigationStore.isNavigating() && NavigationStore.isRecordedTrack() == isRecordedTrack &&
            NavigationStore.navigatingTrackId() == trackId
        ) {
            return "该轨迹正在导航中,不允许隐藏！"
        }
        return null
    }

    fun findTrackOverlayListPanel(): TrackOverlayListPanelFragment? {
        return supportFragmentManager.findFragmentByTag("TrackOverlayListPanel") as? TrackOverlayListPanelFragment
    }
}
