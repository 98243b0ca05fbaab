package com.brivelin.sixfootPro.biz.record2

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.alive.utils.RunBackPermissionUtils
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record.routeplanning.RoutePlanningService
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.marker.PreparedAlbumFootprint
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.immortal.TeamLocationSender
import com.brivelin.sixfootPro.map.amap.overlay.AMapRecordingRenderDiagnosticsSnapshot
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.bridge.RecordPreflightBlocker
import com.brivelin.v2.recording.bridge.RecordPreflightDecision
import com.brivelin.v2.recording.bridge.RecordPreflightPolicy
import com.brivelin.v2.recording.bridge.RecordPreflightSnapshot
import com.brivelin.v2.recording.bridge.RecordPreflightWarning
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import io.realm.Sort
import kotlin.jvm.internal.Ref
import net.grandcentrix.tray.AppPreferences

@NBSInstrumented
class RecordMainActivityV2 :
    BindRecordServiceActivity(),
    RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    var footprintUri: Uri? = null
    var hasPendingRoute: Boolean = false
    var realm: Realm? = null
    var tripDataInstance: TripDataInstance? = null
    var speechSynthesizer: SpeechSynthesizer? = null
    var appPreferences: AppPreferences? = null
    lateinit var viewModel: RecordViewModel
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    var skipPanelAnimation: Boolean = false
    var pendingPanelIndex: Int? = null
    var renderDiagnosticsSnapshot: AMapRecordingRenderDiagnosticsSnapshot? = null
    var pendingStartUi: PendingStartUi? = null
    var startTiming: RecordingStartTiming? = null
    var startPermissionWarning: RecordStartPermissionWarning? = null
    var closePending: Boolean = false
    var interactionCount: Long = 0L
    var inlineRoutePlanningActive: Boolean = false
    var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null
    var bottomSheetReady: Boolean = false
    var panelCoordinator: RecordPanelPresentationCoordinator? = null
    var lastLocation: Location? = null
    var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    var analysisResult: TrackAnalysisResult? = null
    var pendingCount: Int = 0
    var panelAnimating: Boolean = false
    var progressDialog2: ProgressDialog? = null
    var recordUiSetUp: Boolean = false
    var iosDialog: IOSDialog? = null
    var residentShowDeferred: Boolean = false
    var confirmDialog: IOSDialog? = null
    var panelAnimationToken: Long = 0L
    var alertDialog: AlertDialog? = null
    var activeResume: Boolean = false
    val backgroundAnomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    var currentRecordStatus: Byte = 0
    var recordingTrackId: Long = 0L
    val trackOverlayViewModel: TrackOverlayViewModel by viewModels()
    var isResidentPanelShown: Boolean = false
    val logTag: String = javaClass.simpleName
    /**
     * Holds the render batch count at the last snapshot refresh, despite its name.
     */
    var lastNotifiedTime: Long = 0L
    val pendingCommands: MutableSet<RecordingCommandType> = mutableSetOf()

    fun runTrackOverlayAction(trackId: Long, showSpeed: Boolean) {
        if (ensureTrackSaved()) return
        trackOverlayViewModel.showTrackOverlay(
            trackId = trackId,
            showSpeed = showSpeed,
            onStarted = {
                openRouteEditor(this, trackId, showSpeed)
            }
        )
    }

    fun matchAlbumPhotosToTrack(
        photos: List<PreparedAlbumFootprint>,
        description: String,
        markerCategory: String,
        markerSubtype: String,
        onComplete: (Int) -> Unit
    ) {
        // An empty list completes at once with zero and never shows loading.
        if (photos.isEmpty()) {
            onComplete(0)
            return
        }
        showLoading()
        // Mutable counters shared by every per-photo callback; completion is decided in those
        // callbacks, not after the loop.
        val successCount = Ref.IntRef()
        val finishedCount = Ref.IntRef()
        photos.forEach { photo ->
            val location = Location("album-track-match").apply {
                latitude = photo.latitudeValue
                longitude = photo.longitudeValue
                altitude = photo.altitudeValue
                accuracy = photo.accuracyValue
                bearing = photo.bearingValue
            }
            // One save per photo, in list order. recordStatus == 1 is passed as the recording
            // flag.
            getRecordPresenter().saveFootprint(
                recordingTrackId,
                photo.distanceValue,
                location,
                photo.tempPathValue,
                recordStatus == 1,
                description,
                markerCategory,
                markerSubtype,
                true,
                false,
                {
                    onPhotoImportedSilently(successCount, finishedCount, this@RecordMainActivityV2, photos, onComplete)
                },
                {
                    onPhotoImportedWithError(successCount, finishedCount, this@RecordMainActivityV2, photos, onComplete)
                }
            )
        }
    }

    fun isRecordLogEnabled(): Boolean {
        // Logging is on when the settings flag is set, or when the "RecordSheetLayout" tag is
        // loggable at DEBUG.
        val setting = SettingsManager.recordSettings?.enable_log_v2 == true
        return setting || Log.isLoggable("RecordSheetLayout", Log.DEBUG)
    }

    fun resolveStampData(): StampData? {
        // No stamp is offered while record status is 1.
        if (RecordHelper.getRecordStatus() == 1) {
            return null
        }

        return buildStampFromCurrentLocation()
    }

    fun cancelRecord(list: List<RMFootprintTable>) {
        // The cancel event is logged before confirmation, so it is recorded even if the user backs
        // out.
        AnalyticsUtil.trackEvent(
            "取消记录",
            "记录页",
            mapOf(
                "track_id" to recordingTrackId,
                "footprint_count" to list.size
            )
        )
        confirmGiveUpTrack {
            exitAfterCleanup(this)
        }
    }

    // True once the bottom sheet is laid out flush with the bottom of its parent.
    fun isBottomSheetSettled(): Boolean {
        val bottomSheet = binding.bottomSheet
        val parentView = bottomSheet.parent as? View ?: return false
        // A 1px tolerance absorbs rounding. A pending layout request on the sheet or its container
        // means the measured positions may still change.
        return bottomSheet.height > 0 && parentView.height > 0 &&
            Math.abs(bottomSheet.bottom - parentView.height) <= 1 &&
            !bottomSheet.isLayoutRequested && !binding.sheetContainer.isLayoutRequested
    }

    fun setPanelExpanded(expanded: Boolean) {
        // No state change, so only the flexible state is refreshed and visibility is left as is.
        if (hasPendingRoute == expanded) {
            refreshFlexibleState()
            return
        }
        hasPendingRoute = expanded
        updateOverlayAndBottomSheetVisibility()
    }

    fun startRecording(sportType: String?, sportTypeName: String?, hasWarningAck: Boolean) {
        // A start is already in flight while a pending start UI exists or a START command is
        // queued; this blocks repeated taps from starting twice.
        if (pendingStartUi != null || pendingCommands.contains(RecordingCommandType.START)) return
        if (iosDialog?.isShowing == true) return
        val clickStartRealtimeMs = System.currentTimeMillis()
        // Timing uses the monotonic clock; clickStartRealtimeMs is wall-clock time and is only
        // used for the elapsed values in the log lines.
        startTiming = RecordingStartTiming(SystemClock.elapsedRealtime())
        trackStage("CLICK")
        appendLogLine("RECORDING START CLICK")
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val permissionManager = PermissionManager
        // Arguments are positional: coarse, fine, background location, notification, location
        // service, battery-optimization exemption, power-save mode, keep-alive settings.
        val permissionSnapshot = RecordPreflightSnapshot(
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED,
            permissionManager.hasBackLocationPermission(this),
            hasNotificationPermission(),
            GPSLocationHelper.getInstance().isLocationServiceEnabled(this),
            powerManager.isIgnoringBatteryOptimizations(packageName),
            powerManager.isPowerSaveMode,
            RunBackPermissionUtils.hasKeepAliveSettings()
        )
        val preflightDecision = RecordPreflightPolicy.evaluate(
            permissionSnapshot,
            EasySharePreference.getPrefInstance(this).getBoolean("record_keep_alive_advice_acknowledged_v2", false)
        )
        appendLogLine("RECORDING START PREFLIGHT decision=${preflightDecision.javaClass.simpleName} elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        trackStage("PREFLIGHT_${preflightDecision.javaClass.simpleName}")
        // Every early return below clears startTiming so a later attempt is not measured from this
        // click.
        when (preflightDecision) {
            is RecordPreflightDecision.Blocked -> {
                when (preflightDecision.blocker) {
                    RecordPreflightBlocker.PRECISE_LOCATION -> {
                        permissionManager.requestLocationPermissionX(
                            this,
                            PermissionType.LOCATION,
                            "精确位置权限使用说明",
                            "记录轨迹需要精确位置。授权时请选择“精确位置”，否则无法开始记录。",
                            "请授予精确位置权限后再开始记录",
                            { onSettingsChanged(this, sportType, sportTypeName) },
                            { showPreciseLocationToast() }
                        )
                    }
                    RecordPreflightBlocker.LOCATION_SERVICE -> {
                        openLocationSettings()
                    }
                }
                startTiming = null
                return
            }
            is RecordPreflightDecision.Warning -> {
                // Only background-location and notification warnings need acknowledgement. Any
                // other warning falls through to the keep-alive check.
                val hasLocationOrNotificationWarning = preflightDecision.warnings.any {
                    it == RecordPreflightWarning.BACKGROUND_LOCATION || it == RecordPreflightWarning.NOTIFICATION
                }
                // Callers pass hasWarningAck = true to skip this prompt once the warning has been
                // acknowledged.
                if (hasLocationOrNotificationWarning && !hasWarningAck) {
                    startTiming = null
                    showLocationPermissionDialog(
                        permissionSnapshot.hasBackgroundLocation,
                        permissionSnapshot.hasNotificationPermission
                    ) { onShareLinkChanged(this, sportType, sportTypeName) }
                    return
                }
            }
            RecordPreflightDecision.Ready -> Unit
        }
        val keepAliveSnapshot = RecordKeepAliveSnapshot(
            permissionSnapshot.isIgnoringBatteryOptimizations,
            permissionSnapshot.isPowerSaveMode,
            permissionSnapshot.hasOemKeepAliveSettings
        )
        // Keep-alive advice is checked separately from preflight but uses the same acknowledgement
        // preference key.
        val keepAliveWarnings = RecordKeepAliveAdvicePolicy.evaluate(
            keepAliveSnapshot,
            EasySharePreference.getPrefInstance(this)
                .getBoolean("record_keep_alive_advice_acknowledged_v2", false)
        )
        if (keepAliveWarnings.isNotEmpty()) {
            trackStage("KEEP_ALIVE_ADVICE")
            startTiming = null
            showKeepAliveWarningDialog(
                keepAliveWarnings,
                keepAliveSnapshot,
                sportType,
                sportTypeName
            )
            return
        }
        // Null when both background location and notification permission are granted.
        startPermissionWarning = RecordStartPermissionWarning(
            !permissionSnapshot.hasBackgroundLocation,
            !permissionSnapshot.hasNotificationPermission
        ).takeIf { it.hasAnyMissing }
        // Stops before any record status or realm state is written when the recording UI is not
        // active.
        if (!viewModel.isRecordingUiActive()) {
            startPermissionWarning = null
            return
        }
        AnalyticsUtil.trackRecordStart(sportTypeName ?: "运动")
        trackStage("START_PREPARING")
        TeamLocationSender.stop()
        RecordHelper.saveRecordStatus(1.toByte())
        trackStage("RECORD_STATUS_SAVED")
        recordingTrackId = RecordHelper.getRecordingTrackId()
        if (recordStatus == 0) {
            saveVoiceProgress(recordingTrackId)
        }
        // Footprints of this track, oldest first; null when realm is null.
        val footprint = realm
            ?.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", recordingTrackId)
            ?.findAll()
            ?.sort("time", Sort.ASCENDING)
        tripDataInstance?.footprints?.value = footprint
        val track = realm
            ?.where(RMTrackTable::class.java)
            ?.equalTo("trackId", recordingTrackId)
            ?.findFirst()
        // Undoes the start UI, loading and timing for a track id that has no stored track.
        if (track == null) {
            startPermissionWarning = null
            viewModel.discardStartUi()
            trackStage("REALM_TRACK_MISSING")
            appendLogLine("RECORDING START PREPARE FAILED: track not found")
            hideLoading()
            trackStage("START_UI_SETTLED")
            startTiming = null
            ToastGlobal.showToast("记录初始化失败，请重试")
            return
        }
        appendLogLine("RECORDING START REALM_READY elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        // A non-null track means the realm query chain ran, so realm is non-null here and the !!
        // cannot throw.
        val transaction = realm!!
        // Realm rejects beginTransaction while one is already open, so an open transaction is
        // reused and committed below.
        if (!transaction.isInTransaction) {
            realm?.beginTransaction()
        }
        track.sportType = sportType
        realm?.commitTransaction()
        trackStage("REALM_READY")
        tripDataInstance?.track?.value = track
        // A null or "其它" sport name is shown with the generic "运动" label.
        val sportTypePendingStart = if ("其它" == sportTypeName || sportTypeName == null) {
            "运动"
        } else {
            sportTypeName
        }
        val uiStartTimestampMs = clickStartRealtimeMs
        // The pending start UI is set before the service request, so the guard at the top of this
        // method rejects further taps while the command is outstanding.
        setPendingStartUi(PendingStartUi(uiStartTimestampMs, sportTypePendingStart))
        trackStage("SERVICE_START_CALL")
        requestServiceStart()
        appendLogLine("RECORDING START SERVICE_REQUESTED elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        // On a failed submit, the pending start UI and timing are cleared so the user can tap
        // start again.
        if (!submitRecordingCommand(RecordingCommandType.START, 2)) {
            trackStage("COMMAND_SUBMIT_FAILED")
            startPermissionWarning = null
            setPendingStartUi(null)
            hideLoading()
            trackStage("START_UI_SETTLED")
            startTiming = null
            ToastGlobal.showToast("开始记录请求发送失败，请重试")
            return
        }
        appendLogLine("RECORDING START COMMAND_SUBMITTED elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        postPendingStartUi()
    }

    override fun onExportFormatSelected(format: ExportTrackOptionsDialog.Format) {
        overlayTrackActions.exportTrack(format)
    }

    fun setupRecordUi() {
        // Runs once; later calls return here so listeners are not registered twice.
        if (recordUiSetUp) return
        recordUiSetUp = true
        prepareTapPoint()
        binding.recordContent.root.visibility = View.VISIBLE
        binding.idleContent.visibility = View.GONE
        recordAMapFragment.setRecordMode(true)
        recordAMapFragment.setOnMapSizeChanged { surfaceWidth, surfaceHeight ->
            onLayoutChanged(this, surfaceWidth, surfaceHeight)
        }
        recordAMapFragment.setOnRouteEditChanged { active ->
            onRouteEditChanged(this, active)
        }
        recordAMapFragment.setOnCompactChanged { compact ->
            onCompactChanged(this, compact)
        }
        recordAMapFragment.setOnExpandedChanged { expanded ->
            onSheetChanged(this, expanded)
        }
        bindInlineRouteViews()
        updatePanelFlags()
        RoutePlanningService.u()
        updateOverlayAndBottomSheetVisibility()
        refreshAllPanels()
        // Posted so the reset runs after the visibility changes above have been processed.
        binding.root.post { onResumeReset(this) }
    }

    fun getPanelExpanded(): Boolean {
        return hasPendingRoute
    }

    // Refreshes the cached snapshot only when forced or after enough new render batches.
    fun getRenderDiagnosticsSnapshot(forceRefresh: Boolean): AMapRecordingRenderDiagnosticsSnapshot {
        val snapshot = recordAMapFragment.getRenderDiagnosticsSnapshot()
        val seenCount = snapshot.committedBatchCount + snapshot.legacyReloadScheduledCount
        // Refreshes only every 10 new batches. Example: cached at 20, a count of 29 keeps the old
        // snapshot and 30 replaces it. lastNotifiedTime holds that count, not a time.
        if (forceRefresh || renderDiagnosticsSnapshot == null || seenCount - lastNotifiedTime >= 10L) {
            renderDiagnosticsSnapshot = snapshot
            lastNotifiedTime = seenCount
        }
        // Cannot fail: a null cache always takes the branch above and is filled.
        return requireNotNull(renderDiagnosticsSnapshot)
    }

    fun showResidentPanel(show: Boolean) {
        // Returns early when already in the requested state, except that a repeated show still
        // runs while a previous show is deferred.
        if (isResidentPanelShown == show && (!show || !residentShowDeferred)) {
            return
        }
        cancelPendingPanelHide()
        residentShowDeferred = false
        stopPanelAnimations()
        panelCoordinator?.cancelTransition()
        // Each call takes a new token that it hands to the animation-end callback, so a callback
        // from an earlier call carries an older token.
        val animationToken = ++panelAnimationToken
        panelAnimating = true
        updateResidentPanelState()
        isResidentPanelShown = show
        recordAMapFragment.setResidentPanelShown(show, true)
        val offset = dpToPx(12, this)
        val onAnimationEnd: () -> Unit = { clearOverlayAnimation(animationToken, this) }
        if (show) {
            // Reset here; only the animated path below sets it back to true.
            panelAnimating = false
            setPanelDragEnabled(false)
            if (!skipPanelAnimation && panelAnimationConfig().shouldAnimate()) {
                panelCoordinator?.cancelTransition()
                panelAnimating = true
                // Starts transparent and 12dp lower so the panel fades in while sliding up into
                // place.
                binding.bottomSheet.alpha = 0.0f
                binding.bottomSheet.translationY = offset
                syncOverlayTransform()
                animatePanelVisibility(binding.bottomSheet, true, offset, onAnimationEnd)
                return
            }
            // Show is postponed until the next pre-draw pass.
            residentShowDeferred = true
            // Uses the same hidden start state as the animated path, so the panel stays invisible
            // until the pre-draw pass.
            binding.bottomSheet.alpha = 0.0f
            binding.bottomSheet.translationY = offset
            syncOverlayTransform()
            updateResidentPanelState()
            registerPreDrawListener()
            return
        }
        // residentBehavior is lateinit; touching it before it is assigned would throw.
        if (::residentBehavior.isInitialized) {
            residentBehavior.z0(false)
        }
        // Hides the panel that is currently shown if it is still attached, otherwise the bottom
        // sheet itself.
        val panelView: View = panelCoordinator?.currentPanelView()?.takeIf { it.isAttachedToWindow }
            ?: binding.bottomSheet
        animatePanelVisibility(panelView, false, offset, onAnimationEnd)
    }
}
