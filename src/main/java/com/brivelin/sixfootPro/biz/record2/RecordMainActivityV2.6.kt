package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.alive.utils.RunBackPermissionUtils
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.InlineRoutePlanningResolvedAddress
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackFlow
import com.brivelin.v2.recording.telemetry.LocalRecordingTransportDiagnosticsSink
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.velrolor.osm.util.GeoPoint

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    /**
     * 主槽位是否可见：FragmentManager 承载检查 + 面板层级终态判定。
     */
    private fun isResidentPanelVisible(): Boolean {
            // A panel counts as visible only when the fragment in the resident container carries
            // the tag the view model expects. If both are null, the check passes and falls through
            // to the settle test.
            val currentFragment = supportFragmentManager.findFragmentById(binding.residentFragmentContainer.id)
            val tag = currentFragment?.tag
            val expectedTag = viewModel.residentType.value?.tag

            if (tag != expectedTag) return false

            // While a resident switch is pending with a recorded panel state, that settle check
            // takes priority over every layout check below.
            val isSettled = if (residentSwitchPending && panelState != null) {
                    isResidentPanelSettled()
                } else if (isPromptSuppressed || binding.residentSheet.height <= 0 || binding.residentSheet.isLayoutRequested || binding.residentFragmentContainer.isLayoutRequested) {
                    false
                } else {
                    when (currentFragment) {
                        is RecordingDetailFirstFragment -> currentFragment.isLayoutStable
                        is NavigatingFragment -> currentFragment.isLayoutSettled()
                        is EditTripFragment -> currentFragment.view?.isLaidOut == true && residentBehavior.o0() == BottomSheetBehavior.STATE_EXPANDED
                        else -> when (tag) {
                            ResidentType.First.tag -> isBottomSheetSettled() && residentBehavior.r0() && residentBehavior.o0() == BottomSheetBehavior.STATE_COLLAPSED
                            else -> false
                        }
                    }
                }

            // Comparing with true makes any result other than true count as not visible.
            return isSettled == true
        }

    private fun collapseFlexibleSheetIfClosed() {
            // The flexible sheet stays put while a long press is active.
            if (longPressActive) return
            if (viewModel.flexibleType.value == FlexibleType.Close) {
                flexibleBehavior.K0(BottomSheetBehavior.STATE_HIDDEN)
            }
        }

    private fun residentTagAt(state: Int): String = bottomSheetStateName(state)

    private fun formatElapsed(startTime: Long, isPause: Boolean): String = checkEditBlockReason(startTime, isPause)

    private fun resetRecordingPanel() = resetRecordingPanel2()


    private fun isPanelReadyForTag(tag: String): Boolean {
            val cardLoaded = trackOverlayState.value
            // Only the "reference-detail" tag waits for data. A missing card counts as still
            // loading, so that tag is not ready until a detail is present.
            val detailReady = tag != "reference-detail" ||
                !(cardLoaded?.isDetailLoading ?: true) && cardLoaded?.detail != null
            // This is an identity check, so the panel is ready only while the current overlay
            // state is the same instance held in trackOverlayState.
            val overlayKeyAligned = currentOverlayUiState === cardLoaded
            return detailReady &&
                overlayKeyAligned && tag in flexibleFractions &&
                binding.flexibleContainer.height > 0 && !binding.flexibleContainer.isLayoutRequested
        }


    private fun isTrackSessionOpen(): Boolean = isPauseButtonTappable()

    internal fun formatTrackDistance(distance: Long, isPause: Boolean, isAuto: Boolean): String =
        getNavigationHideBlockReason(distance, isPause, isAuto)

    internal fun updateAutoStart(visible: Boolean) {
        recordAMapFragment.setAutoStart(visible)
        syncFragmentState()
    }

    private fun clearOverlayStateIfIdle() {
        // The overlay state is dropped only when neither the card nor the detail is visible.
        if (!trackOverlayViewModel.uiState.value.isCardVisible &&
            !trackOverlayViewModel.uiState.value.isDetailVisible
        ) {
            trackOverlayState.value = null
        }
    }

    private fun getFootprintSnapshot(): RecordFootprintResidentSnapshot = buildResidentSnapshot()

    internal val overlayViewModel: TrackOverlayViewModel
        get() = trackOverlayViewModel

    internal fun updateTrackingLayer(visible: Boolean) {
        recordAMapFragment.setTrackingLayerVisible(visible)
        syncFragmentState()
    }

    private fun openNavigationForTrack(trackItem: TrackListBean, isLocal: Boolean) {
        // Nothing happens when location is unavailable. EXTRA_LOCATION may be absent, in which
        // case null is passed on.
        if (GPSLocationHelper.getInstance().isLocationAvailable(this)) {
            val mHomeLocation = intent.getParcelableExtra<Location>("EXTRA_LOCATION")
            NavigationActivity.start(
                this,
                trackItem.tripIdValue,
                mHomeLocation,
                SportType.fromValue(trackItem.sportTypeText).tag,
                false,
                isLocal = isLocal
            )
        }
    }

    private fun panelHeightFor(flexibleType: String): Float =
        flexibleFractions[flexibleType]?.let { (binding.flexibleContainer.height - it).coerceAtLeast(0f) } ?: 0f

    internal fun onResidentCollapsed() {
        resetResidentState()
    }

    private fun createContinuationRepository(): ContinuationRepository = ContinuationRepository(this)

    private fun applyTrackVisibility(trackVisibility: Boolean) {
        recordAMapFragment.setTrackVisible(trackVisibility)
    }

    private fun emptyAction() = Unit

    private fun keepAliveWarningText(it: RecordKeepAliveWarning): CharSequence = when (it) {
        RecordKeepAliveWarning.BATTERY_OPTIMIZATION -> "关闭电池优化，避免锁屏后定位被暂停"
        RecordKeepAliveWarning.POWER_SAVE_MODE -> "关闭省电模式，提高后台记录稳定性"
        RecordKeepAliveWarning.OEM_KEEP_ALIVE -> "在系统管家中允许自启动和后台运行"
    }

    private fun onResidentSurfaceChanged(surface: RecordPanelSurface?) {
        // Pending resident state is cleared only when the resident surface reports in during a
        // switch. The flexible refresh after this check runs on every call.
        if (surface?.ownerKey == "resident" && residentSwitchPending) {
            residentSwitchPending = false
            panelState = null
            residentTag = null
            setResidentVisible(false)
            footprintSnapshot = null
        }
        refreshFlexibleState()
    }

    private fun endPanelSession() {
        finishSession()
    }


    internal fun applyCaptureState(captureState: Boolean) {
        // Capture state sent before the map fragment is added is dropped.
        if (recordAMapFragment.isAdded) {
            recordAMapFragment.setCaptureState(captureState)
        }
    }

    private fun openKeepAliveSettings(snapshot: RecordKeepAliveSnapshot, dialog: IOSDialog, event: Int) {
        try {
            // Only the first matching branch runs, so battery optimization is handled before the
            // other settings.
            when {
                !snapshot.ignoringBatteryFlag -> {
                    // When the direct request is not made, the general battery-optimization
                    // settings list is opened instead.
                    if (!RunBackPermissionUtils.requestIgnoreBatteryOptimization(this)) {
                        startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }
                }

                snapshot.oemKeepAliveFlag -> {
                    RunBackPermissionUtils.openRunBackSettings(this)
                }

                snapshot.powerSaveFlag -> {
                    startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
                }
            }
        } catch (e: Throwable) {
            Toast.makeText(this, "无法打开系统设置，请在系统设置中调整电池和后台运行选项", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onKeepAliveAdvice() {
        showKeepAliveAdvice()
    }

    private fun isSheetFullyOpen(): Boolean = handleBackPressed()

    /** 在 Realm 事务中写入轨迹及其轨迹点。 */
    private fun saveTrackToRealm(
        trackId: Ref.LongRef,
        startTime: Long,
        trackName: String,
        trackLineColor: Int,
        editSource: InlineRoutePlanningEditSource?,
        saveLocalId: Long,
        distance: Float,
        sportType: String,
        resolvedAddress: InlineRoutePlanningResolvedAddress,
        mapPoints: List<GeoPoint>,
        sensorSamples: List<DoubleArray>,
        realm: Realm,
    ) {
            // The new id starts one above the highest stored trackId, or at 1 when the table is
            // empty because max() returns null. nextFreeTrackId may move it further, and the final
            // id is written into trackId so the caller can read it after the transaction.
            val originalMaxTrackId: Long = realm.where(RMTrackTable::class.java)
                .max("trackId")
                ?.toLong() ?: 0L
            val actualId = originalMaxTrackId + 1L
            val nextTrackId = nextFreeTrackId(realm, actualId)
            trackId.element = nextTrackId
            logRealmEvent("realm_begin", "nextTrackId=$nextTrackId, existingMaxTrackId=$originalMaxTrackId")
            // endTime and lastUpdateTime start equal to startTime, and duration is estimated from
            // distance rather than measured.
            val track = realm.createObject(RMTrackTable::class.java, nextTrackId)
                track.startTime = startTime
                track.endTime = startTime
                track.name = trackName
                track.trackLineColor = trackLineColor
                track.randomColor = trackLineColor
                // Tracks saved without an edit source get visibility type 1 and edited ones get 0.
                track.localTripListVisibilityType = if (editSource == null) 1 else 0
                track.creatorId = saveLocalId
                track.distance = distance
                track.duration = estimateDurationSeconds(distance)
                track.sportType = sportType
                track.startPlaceName = resolvedAddress.startPlaceName
                track.endPlaceName = resolvedAddress.endPlaceName
                track.lastUpdateTime = startTime
                track.source = 2
                // A point takes its elevation from the same index in this list and falls back to
                // its own value when the list is shorter than mapPoints.
                val elevations = collectElevations(mapPoints, sensorSamples)
                updateElevationStats(track, elevations)
                // An empty mapPoints still creates the track row, just with no point rows.
                var previousPoint: GeoPoint? = null
                var totalDistance = 0f
                mapPoints.forEachIndexed { index, geoPoint ->
                    val tempPoint = GeoPoint.l(geoPoint.v(), geoPoint.x())
                        tempPoint.C(elevations.getOrNull(index) ?: geoPoint.s())
                        // 轨迹点从起始时间起按 1 秒间隔生成时间戳
                        tempPoint.J(index * 1000L + startTime)

                    // The first point has no predecessor, so its distance stays 0. Each later row
                    // stores the running total, which means the last row holds the whole path
                    // length.
                    previousPoint?.let { prevPoint: GeoPoint ->
                        val distanceBetweenPoints = FloatArray(1)
                        Location.distanceBetween(
                            prevPoint.v(),
                            prevPoint.x(),
                            tempPoint.v(),
                            tempPoint.x(),
                            distanceBetweenPoints
                        )
                        totalDistance += distanceBetweenPoints[0]
                    }

                    realm.createObject(RMGpsPointTable::class.java).let {
                        it.trackId = nextTrackId
                        it.accuracy = 0f
                        it.altitude = tempPoint.s()
                        it.latitude = tempPoint.v()
                        it.longitude = tempPoint.x()
                        it.bearing = 0f
                        it.speed = 0f
                        it.time = tempPoint.A()
                        it.`realmSet$isContinue`(0)
                        it.distance = totalDistance
                    }

                    previousPoint = tempPoint
                }
                // This runs inside the same transaction, after every point row exists.
                LocalTrackPostprocessor.processTrackWithExports(nextTrackId, realm)
        }

    private fun onResetPanelClick(view: View) {
        resetPanel()
    }

    private fun isTrackingTrackShown(identity: TrackingTrackIdentity): Boolean {
        val state = trackOverlayViewModel.uiState.value
        val shownTrackId = state.trackId
        // A null trackId never matches, and a match also needs the same kind with a card or detail
        // on screen.
        return shownTrackId != null && shownTrackId == identity.trackId &&
            state.trackKind == identity.trackKind &&
            (state.isCardVisible || state.isDetailVisible)
    }

    private fun onFeedbackFileSaved(uri: Uri?) {
        // The field is cleared before the callback so the next save result cannot pick up this
        // file. A null uri is passed on unchanged.
        val file = outputFile
        outputFile = null
        RecordingFeedbackFlow.onSaveResult(this, file, uri)
    }

    private fun onKeepAliveAdviceAcknowledged(title: String, message: String, dialog: IOSDialog?, which: Int) {
        dialog?.dismiss()
        // The dialog reference is dropped, and the acknowledgement is stored before the session
        // message is shown.
        iosDialog = null
        EasySharePreference.getEditorInstance(this)
            .putBoolean("record_keep_alive_advice_acknowledged_v2", true)
            .apply()
        showSessionMessage(title, message)
    }

    val transportDiagnosticsSink: LocalRecordingTransportDiagnosticsSink
        get() = diagnosticsSink.value

    fun requirePanelCoordinator(): RecordPanelPresentationCoordinator {
        var coordinator = panelCoordinator
        // The coordinator is created on first use and then reused. This cast requires
        // residentSheet to be attached to a ViewGroup parent.
        if (coordinator == null) {
            val group = binding.residentSheet.parent as ViewGroup
            coordinator = RecordPanelPresentationCoordinator(group, object : RecordPanelPresentationCoordinator.Host {})
            panelCoordinator = coordinator
        }
        return coordinator
    }

    @JvmField var recordingTrackId: Long = 0
    @JvmField var recordStatus: Byte = 0
    @JvmField var startTimeMillis = 0L
    @JvmField var isSettingsSheetShowing = false
    @JvmField var lastElapsedTime = 0L
    @JvmField var settingsSheet: RecordSettingsSheet? = null
    @JvmField var settingsViewModel: RecordSettingsViewModel? = null
    @JvmField var iosDialog: IOSDialog? = null
    @JvmField var confirmDialog: IOSDialog? = null
    @JvmField var alertDialog: AlertDialog? = null
    @JvmField var progressDialog2: ProgressDialog? = null
    @JvmField var refreshTimer: Timer? = null
    @JvmField var outputFile: File? = null
    @JvmField var dashboardDataValues: Array<String>? = null
    @JvmField var isPaused = false
    @JvmField var isLoadingTrack = false
    @JvmField var isPromptSuppressed = false
    @JvmField var longPressActive = false
    @JvmField var speechSynthesizer: SpeechSynthesizer? = null
    @JvmField var panelState: Int? = null
    @JvmField var panelListener: TrackOverlayListPanelFragment.PanelListener? = null
    @JvmField var residentTag: String? = null
    @JvmField var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    @JvmField var analysisResult: TrackAnalysisResult? = null
    @JvmField var currentOverlayUiState: TrackOverlayUiState? = null
    /**
     * This is Compose state, so writing to it recomposes whatever reads it.
     */
    @JvmField val trackOverlayState: MutableState<TrackOverlayUiState?> = mutableStateOf(null)
    @JvmField val trackPanelMode = mutableStateOf(TrackPanelMode.REFERENCE_LIST)
    @JvmField var lastPanelState = 0
    @JvmField var panelCoordinator: RecordPanelPresentationCoordinator? = null
    @JvmField var lastCommandCount = 0
    /**
     * The sink is built on first access through transportDiagnosticsSink.
     */
    @JvmField val diagnosticsSink = lazy { LocalRecordingTransportDiagnosticsSink(this) }
    @JvmField var residentSwitchPending = false
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    @JvmField var isPanelStateDirty = false
    lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var viewModel: RecordViewModel
    lateinit var permissionLauncher: ActivityResultLauncher<String>
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    @JvmField var pendingCount = 0
    @JvmField val lazyHelper = lazy { InlineRouteQuotaGuard(this) }
    @JvmField val lazyHolder = lazy { createContinuationRepository() }
    @JvmField val captureRequestGate = RecordCaptureRequestGate({ binding.captureDebugView.isDebug }, { emptyAction() }) { captureState ->
        applyCaptureState(
            captureState
        )
    }
    @JvmField var isLayoutPending = false
    @JvmField val flexibleFractions: MutableMap<String, Float> = mutableMapOf()
    @JvmField var isOverlayPanelActive = false

}
