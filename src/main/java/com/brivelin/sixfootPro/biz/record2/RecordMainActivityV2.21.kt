package com.brivelin.sixfootPro.biz.record2

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ads.base.utils.Trace
import com.baidu.tts.client.SpeechSynthesizer
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.flutter.SelectionSearchRouteContract
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackPreferencesRepository
import com.brivelin.v2.recording.experiment.ExperimentState
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import java.util.TimerTask
import net.grandcentrix.tray.AppPreferences

// Recording screen: activity lifecycle callbacks (create, destroy, pause, resume, stop, restore and
// save state), permission result handling and the long-press nearby search entry point.
@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {
    private lateinit var viewModel: RecordViewModel

    private var recordStatus: Byte = 0

    private var detailBinding: RecordIngDetailFirstFrgmentBinding? = null

    private var isPaused = false
    private var isClosePanelPending = false
    private var isLongPressActive = false
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var leftSidebarHelper: LeftSidebarHelper? = null
    private var footprintResidentSnapshot: RecordFootprintResidentSnapshot? = null

    private var panelCoordinator: RecordPanelPresentationCoordinator? = null

    private var overlayTrackActionsState: Bundle? = null
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var lastTouchEvent: MotionEvent? = null
    private var preDrawListener: OneShotPreDrawListener? = null
    private var footprintUri: Uri? = null
    private var footprintVideoUri: Uri? = null
    private var lastFootprintDistance: Float = 0f
    private var lastFootprintLocation: Location? = null
    private var currentLocation: Location? = null
    private var captureLocationRequester: RecordCaptureLocationRequester? = null
    private var realm: Realm? = null
    private var tripDataInstance: TripDataInstance? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private var appPreferences: AppPreferences? = null
    private var lastSeenCount: Int? = null
    private var activeFragment: Fragment? = null
    private var pendingStartUi: PendingStartUi? = null
    private var startupExperiment: RecordingStartTiming? = null
    private var startPermissionWarning: RecordStartPermissionWarning? = null
    private var mountedRecordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pendingDetailFragment: RecordingDetailFirstFragment? = null
    private var outputFile: File? = null
    private var collapsedLogHeight: Int = 0
    private var pendingCount: Int = 0
    private var counter: Int = 0
    private var lastTimestamp: Long = 0L
    private var flag = false
    private var toggled = false
    private var progressDialog: ProgressDialog? = null
    private var attachedView: View? = null
    private var confirmDialog: IOSDialog? = null
    private var iosDialog: IOSDialog? = null
    private var alertDialog: AlertDialog? = null
    private val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()

    private var refreshTask: TimerTask? = null


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        overlayTrackActionsState =
            savedInstanceState?.getBundle("overlay_track_actions")
        // Tying the callback to this activity's lifecycle removes it automatically on destroy. It
        // is only active while the activity is started.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        footprintResidentSnapshot = RecordFootprintResidentSnapshot.fromBundle(
            savedInstanceState?.getBundle("footprint_resident_transition")
        )
        // Defaults to 0 when the launching intent has no isContinue extra.
        continueFlag = intent.getIntExtra("isContinue", 0)
        Trace.log("BindRecordServiceActivity", "onCreate===> isContinue: $continueFlag")
        setContentView(binding.root)
        val experimentAssignment = runtimeExperimentAssignment.getAssignment()
        recordAMapFragment.setExperimentState(experimentAssignment.getState() == ExperimentState.ON)

        StandardPageSystemBars.applyWhiteStatusBar(this)
        StandardPageSystemBars.applyWhiteNavigationBarSurface(this)
        setupBottomSheetInsets()

        // The ViewModel comes from CustomViewModelStoreOwner, not from the activity, so its
        // lifetime follows that owner. onDestroy clears that store explicitly.
        viewModel =
            ViewModelProvider(CustomViewModelStoreOwner, ViewModelProvider.NewInstanceFactory()).get(RecordViewModel::class.java)
        // Brings the ViewModel's toggle flag in line with a locked saved snapshot. The check
        // avoids flipping a flag that is already set.
        footprintResidentSnapshot?.let { snapshot ->
            if (snapshot.isLocked && !viewModel.isToggleFlag) {
                viewModel.toggleFlag()
            }
        }


        supportFragmentManager.beginTransaction()
            .C(binding.mapContainer.id, recordAMapFragment).q()
        binding.logPanel.visibility = if (SettingsManager.getRecordSettings()?.enable_log_v2 == true) View.VISIBLE else View.GONE
        binding.logText.movementMethod = ScrollingMovementMethod.getInstance()
        binding.logText.setOnTouchListener { v, event -> onOverlayTouch(v, event) }
        binding.btnLogClose.setOnClickListener { onCloseClick(it) }
        binding.btnLogCopy.setOnClickListener { onCopyLogClick(it) }
        // When the layout gives no fixed height, 400dp is converted to pixels with rounding. At
        // density 2.75 that is 400 * 2.75 + 0.5 = 1100.5, which becomes 1100.
        collapsedLogHeight = binding.logPanel.layoutParams?.height ?: 0
        if (collapsedLogHeight <= 0) {
            collapsedLogHeight = (400 * resources.displayMetrics.density + 0.5f).toInt()
        }
        overridePendingTransition(R.anim.push_to_top, R.anim.stay)

        initView(savedInstanceState)
        // After recreation the fragment manager can restore the stamp dialog by itself. In that
        // case the footprint transition is restarted here, using the saved snapshot or a freshly
        // built one, unless a transition is already running.
        supportFragmentManager.findFragmentByTag("AddStampDialogFragment")
            ?.let { it as? AddStampDialogFragment }
            ?.takeIf { !footprintTransitionCoordinator.hasActiveTransition() }
            ?.let { fragment ->
                footprintTransitionCoordinator.startFootprintTransition(
                    fragment = fragment,
                    residentSnapshot = footprintResidentSnapshot ?: buildResidentSnapshot()
                )
                // The saved snapshot is used only once. Clearing it stops a later pass from
                // replaying a stale transition.
                footprintResidentSnapshot = null
            }
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun onDestroy() {
        overlayTrackActions?.cancelPreparation()
        overlayTrackActions = null
        isClosePanelPending = false
        cancelPendingPanelHide()
        cancelFlexibleCallbacks()
        cancelStartCallbacks()
        preDrawListener?.removeListener()
        preDrawListener = null
        binding.root.removeCallbacks(deferredDetailMountTask)
        detailBinding = null
        pendingDetailFragment = null
        mountedRecordingDetailFragment = null
        prewarmer.onConnectionLost()
        settingsSheet?.setOnDismissListener(null)
        dismissSettingsSheet()
        settingsSheet = null
        reportStage("ACTIVITY_DESTROYED")
        startupExperiment = null
        releaseRecordingSession()
        diagnosticsExecutor.shutdown()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(footprintSheetLifecycleCallbacks)
        captureLocationRequester?.cancel()
        captureLocationRequester = null
        captureRequestGate.release()
        confirmDialog?.dismiss()
        confirmDialog = null
        iosDialog?.dismiss()
        iosDialog = null
        startPermissionWarning = null
        // The long-press selection is cleared only while one is active.
        if (isLongPressActive) {
            clearLongPressSelection()
        }

        CustomViewModelStoreOwner.clearViewModelStore()
        clearReferenceState()
        clearFootprintState()
        removePreDrawListener()
        clearInlineRouteState()
        binding.panelContainer.removeOnLayoutChangeListener(layoutChangeListener)
        trackOverlayManager?.clearPolylines()
        footprintTransitionCoordinator.dispose()
        panelCoordinator?.destroy()
        panelCoordinator = null
        // lastTouchEvent is recycled before its reference is dropped.
        lastTouchEvent?.recycle()
        lastTouchEvent = null
        super.onDestroy()
        if (!realm!!.isClosed) {
            realm!!.close()
        }
        recordPresenter.detach()
    }

    //region ====================== Events ======================

    override fun onPause() {
        overlayTrackActions?.pauseOverlay()
        isPaused = true
        cancelPendingPanelHide()
        this.updateResidentPanelState()
        panelCoordinator?.suspend()

        anomalyPromptGate.invalidate()

        // Must stay paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver)
        pausedElevationMessageGate.reset()
        cancelRefreshTimer()
        footprintTransitionCoordinator.pauseTransition()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 126) {
            // The pending fragment and count are taken and cleared before the check. This makes
            // them one-shot: a denied or repeated result never reuses them. An image is picked
            // only when the permission holds and both values were pending.
            val fragment = activeFragment
            val seenCount = lastSeenCount
            activeFragment = null
            lastSeenCount = null
            if (PermissionManager.hasLocationStorage(this) && fragment != null && seenCount != null) {
                pickImageForFragment(fragment, seenCount)
            }
            return
        }

        if (requestCode == 1001) {
            // The result counts as present only if the background permission is in the request and
            // has a matching grant entry. Interrupted requests can return empty arrays.
            val index = permissions.indexOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            val backLocationResultExist = index >= 0 && index < grantResults.size
            // This reads the current permission state rather than grantResults.
            var hasBackPermission = PermissionManager.hasBackLocationPermission(this)
            if (!backLocationResultExist) {
                logDebug("【权限申请】onRequestPermissionsResult: 后台定位权限申请中断")
            } else {
                if (hasBackPermission) {
                    logDebug("【权限申请】onRequestPermissionsResult: 后台定位权限申请成功")
                } else {
                    logDebug("【权限申请】onRequestPermissionsResult:  用户拒绝后台定位权限")
                }
            }

            val action = RecordBackgroundPermissionPolicy.resolveAction(
                resultExist = backLocationResultExist,
                hasBackPermission = hasBackPermission,
                shouldRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                } else {
                    false
                },
                hasNotificationPermission = hasNotificationPermission()
            )
            handleBackgroundPermissionAction(action)
            return
        }

        if (requestCode == 1002) {
            val resultExist = grantResults.isNotEmpty()
            var hasPermission = false
            if (resultExist && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true
            }
            if (hasPermission) {
                logDebug("【权限申请】onRequestPermissionsResult: 通知权限申请成功")
            } else {
                logDebug("【权限申请】onRequestPermissionsResult:  用户拒绝通知权限")
                // A denial with no rationale to show is sent to the app's notification settings
                // instead of re-asking.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // 使用intent调起应用设置的界面
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    // 给Intent添加额外的数据（应用程序包名）
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
                    startActivity(intent)
                }
            }
        }
    }


    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreFootprintState(savedInstanceState)
        // Ids that are missing (-1) or not positive mean there is no pending draft to reopen.
        val draftId = savedInstanceState.getLong("pendingInlineRouteDraftId", -1L)
        if (draftId > 0L) {
            val sourceId = savedInstanceState.getLong("pendingInlineRouteSourceId", -1L)
                .takeIf { it > 0L }
            // isLocal stays null when the key is absent, because getBoolean would report false for
            // a missing key.
            val isLocal = if (savedInstanceState.containsKey("pendingInlineRouteSourceIsLocal")) {
                savedInstanceState.getBoolean("pendingInlineRouteSourceIsLocal")
            } else {
                null
            }
            inlineRoutePlanningSaveViewModel.openDraft(
                InlineRoutePlanningDraftIdentity(
                    draftId = draftId,
                    sourceId = sourceId,
                    sourceIsLocal = isLocal
                )
            )
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()

        if (pendingStartUi != null) {
            applyPendingStart()
        }

        if (overlayTrackActions != null || RecordOverlayTrackActions.shouldShowOverlay(this)) {
            getOverlayTrackActions().resumeOverlay()
        }
        if (RecordHelper.getRecordStatus() == 1) {
            prewarmer.startPrewarm()
            // Removes the previous listener and any queued mount first, so at most one detail
            // mount is pending.
            preDrawListener?.removeListener()
            binding.root.removeCallbacks(deferredDetailMountTask)
            preDrawListener = OneShotPreDrawListener.add(binding.root) {
                onPrewarmDetailShown()
            }
            // Requests a frame so the one-shot pre-draw listener actually fires.
            binding.root.postInvalidateOnAnimation()
        } else {
            prewarmer.onConnectionLost()
        }
        footprintTransitionCoordinator.resumeTransition()
        isPaused = false
        panelCoordinator?.resume()
        updateOverlayAndBottomSheetVisibility(false)
        pausedElevationMessageGate.reset()

        if (recordStatus == 3.toByte()) {
            viewModel.restartAfterPause()
        }

        trackOverlayViewModel.loadTracks()

        val filter = IntentFilter()
        filter.addAction("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION")
        filter.addAction("com.brivelin.sixfoot.RECORDING_ELEVATION_PREVIEW")
        filter.addAction("com.brivelin.sixfoot.LOCATION_FILTER_REJECT")
        filter.addAction("com.brivelin.sixfoot.RECORDING_RENDER_COMMITTED_V1")

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(
            this,
            broadcastReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // For every status other than 1, the panel is reset after the map container lays out, and
        // background tracking and the timer start.
        if (recordStatus != 1.toByte()) {
            binding.mapContainer.post { resetRecordingPanel2() }
            startBackgroundTracking()
            autoAddImageIfEnabled()
            startTimer()
        }

        val prefs = EasySharePreference.getPrefInstance(this)
        val isRecording = prefs.getBoolean("isRecording", false)
        val lifeLineMgr = LifeLineManagerV2.getInstance()
        val lifeLineReady = lifeLineMgr.isLifeLineReady
        recordAMapFragment.showLifeLineButtonView()
        // Recording with lifeline ready but the group user not yet initialized: the track id is
        // set and polling starts.
        if (isRecording && lifeLineReady && !lifeLineMgr.isGroupUserInitialized) {
            cancelStartCallbacks()
            lifeLineMgr.setRecordingTrackId(getRecordingTrackId())
            lifeLineMgr.queryOnlineCount()
            lifeLineMgr.startPolling()
        } else if (isRecording && !lifeLineReady && lifeLineMgr.isGroupUserInitialized) {
            lifeLineMgr.triggerPolling(1)
            lifeLineMgr.stopPolling()
        }

        leftSidebarHelper?.refresh()

        registerCreateRouteFloatSync()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        (overlayTrackActions?.saveState() ?: overlayTrackActionsState)?.let {
            outState.putBundle("overlay_track_actions", it)
        }
        footprintTransitionCoordinator.currentSnapshot()?.let {
            outState.putBundle("footprint_resident_transition", it.toBundle())
        }
        super.onSaveInstanceState(outState)
        footprintUri?.let {
            outState.putString("footprintUri", it.toString())
            outState.putString("footprintVideoUri", footprintVideoUri.toString())
        }
        lastFootprintLocation?.let {
            outState.putParcelable("lastFootprintLocation", it)
            outState.putFloat("lastFootprintDistance", lastFootprintDistance)
        }
    }


    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        // Stopping drops any pending detail mount and the prewarm. onResume re-arms both when the
        // recording status is 1.
        preDrawListener?.removeListener()
        preDrawListener = null
        binding.root.removeCallbacks(deferredDetailMountTask)
        detailBinding = null
        pendingDetailFragment = null
        prewarmer.onConnectionLost()
        // Configuration changes such as rotation are excluded, so only a real move to the
        // background is remembered. This happens only for status 2 with a positive track id.
        if (!isChangingConfigurations && RecordHelper.getRecordStatus() == 2) {
            val trackId = getRecordingTrackId()
            if (trackId > 0L) {
                RecordingFeedbackPreferencesRepository.rememberBackgroundStart(
                    this,
                    trackId,
                    System.currentTimeMillis()
                )
            }
        }
        super.onStop()
    }


    override fun openLongPressNearbySearch() {
        // Nothing opens without a selected long-press point. Its GCJ-02 coordinates are what gets
        // passed on.
        val selectedPoint = longPressViewModel.state.value.point ?: return
        SFRouter.pushToFlutter(
            route = SelectionSearchRouteContract.ROUTE,
            params = SelectionSearchRouteContract.buildNearbySearchParams(
                selectedPoint.gcj02Value.latitude,
                selectedPoint.gcj02Value.longitude
            )
        )
    }



    //endregion ====================== Events ======================

}
