package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Choreographer
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.SelectSportFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.grandcentrix.tray.AppPreferences

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private var startTimeMillis: Long = 0
    private var pendingRunnable: Runnable? = null
    private var startFollowUp: RecordingStartFollowUp? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private var appPreferences: AppPreferences? = null

    private lateinit var viewModel: RecordViewModel

    private var pendingStartUi: PendingStartUi? = null
    private var startFrameCallback: Choreographer.FrameCallback? = null

    private var finishFollowUpFrame: Choreographer.FrameCallback? = null
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var flexibleFollowUp: RecordingStartFollowUp? = null
    private var pendingFinishUi: PendingFinishUi? = null
    private var longPressActive = false
    private var routePlanningOpen = false
    private var chromeHidden = false
    private var interactionCount = 0L
    private var outputFile: File? = null
    private var backgroundPermissionChecked = false
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var checkingFootprint = false
    private var leftSidebarHelper: LeftSidebarHelper? = null
    private var inlineRouteState = 0
    private var progressDialog2: ProgressDialog? = null
    private var overlayView: View? = null
    private var cachedOverlayTrackActions: RecordOverlayTrackActions? = null
    private var inlineRoutePlanningActive = false

    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    private var recordingTrackId = 0L
    private lateinit var lazyHolder: Lazy<*>

    private var lastCommandCount = 0
    /**
     * -1 means no footprint page is selected.
     */
    private var footprintPage: Int = -1
    private val pausedElevationMessageGate = PausedElevationMessageGate()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds commands still awaiting a result; a FINISH entry here blocks endAndFinish.
     */
    private val pendingCommands: MutableSet<RecordingCommandType> = mutableSetOf()
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRecordBroadcast(intent)
        }
    }

    private fun scheduleStartedRecordingFollowUp() {
        // Earlier start callbacks are dropped first so a follow-up from an older start cannot run
        // beside this one.
        cancelStartCallbacks()
        // The track id is captured now, so a follow-up that runs after a new session begins sees a
        // different id and fails canStart.
        val trackId = currentTrackId()
        val followUp = RecordingStartFollowUp(
            canStart = { isSessionStillActive(trackId) },
            enterBackground = { resumeLifeLineTracking(trackId) },
            onStarted = ::handleStartedRecordingFollowUp,
            fail = ::handleStartedRecordingFollowUpFailure,
        )
        startFollowUp = followUp
        val frame = Choreographer.FrameCallback { runStartFollowUp(followUp, it) }
        startFrameCallback = frame
        Choreographer.getInstance().postFrameCallback(frame)
        // The same follow-up is queued twice, on the next frame and after 100 ms, so it also runs
        // if no frame is drawn soon.
        mainHandler.postDelayed(followUp, 100L)
    }

    private fun showFootprintPage(page: Int) {
        recordAMapFragment.closeRoutePlanning()
        footprintPage = page
        val targetType = FlexibleType.ReferenceFootprint
        bringOverlaysToFront(targetType)
        // A sheet of this type that is already showing is only expanded and moved to the page,
        // rather than having its type set again.
        val alreadyVisible = viewModel.flexibleType.value == targetType && flexibleBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
        if (alreadyVisible) {
            flexibleBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            (supportFragmentManager.findFragmentByTag(targetType.tag) as? FootprintFragmentV3)?.setPage(page)
            // Posted so it runs after the expand request and page change, not in the middle of
            // them.
            binding.main.post { showReferenceFootprint() }
            return
        }
        viewModel.setFlexibleType(targetType)
        binding.main.post { showReferenceFootprintOnLoad() }
    }

    private fun closeReferenceFootprint() {
        // The page is cleared before the type check, so a stale page is dropped even when another
        // sheet is showing.
        footprintPage = -1
        if (viewModel.flexibleType.value != FlexibleType.ReferenceFootprint) return
        viewModel.closeFlexibleType()
        binding.root.post { resetRecordingPanel() }
    }

    private fun handleBackgroundPermissionAction(action: RecordBackgroundPermissionAction) {
        when (action) {
            RecordBackgroundPermissionAction.NONE -> Unit
            RecordBackgroundPermissionAction.REQUEST_NOTIFICATION -> requestNotificationPermission()
            RecordBackgroundPermissionAction.OPEN_APP_SETTINGS -> {
                val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", packageName, null)
                }
                // Launching the settings screen can throw if nothing on the device handles the
                // intent, so the failure is logged and the user is told.
                runCatching { settingsLauncher.launch(settings) }.onFailure { throwable ->
                    logDebug("【权限申请】无法打开应用位置权限设置: ${throwable.javaClass.simpleName}")
                    ToastGlobal.showToast("无法打开应用设置，请在系统设置中更改途迹本的位置权限")
                }
            }
        }
    }

    private fun postDeferredAction() {
        pendingRunnable = Runnable {
            refreshPanelState()
        }
    }

    override fun onMoveUser(first: Boolean, second: Boolean) {
        overlayTrackActions.moveUser(first, second)
    }

    /**
     * Checks run in priority order and the first match consumes back; false lets the caller apply
     * default back handling.
     */
    private fun handleBackPressed(): Boolean {
        // Back is swallowed while a route save is in progress.
        if (inlineRoutePlanningSaveViewModel.state.value.isBusy) return true
        inlineRoutePlanningSaveViewModel.state.value.pendingIdentity.let { pending ->
            if (!inlineRoutePlanningActive && pending != null) {
                inlineRoutePlanningSaveViewModel.discardDraft(pending, true)
                return true
            }
        }
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START)
            return true
        }
        if (inlineRoutePlanningActive) {
            closeInlineRoutePlanning()
            return true
        }
        if (routePlanningOpen) {
            recordAMapFragment.closeRoutePlanning()
            return true
        }
        if (longPressActive) {
            onTick()
            return true
        }
        val currentBottomSheet = viewModel.flexibleType.value
        if (currentBottomSheet != null && currentBottomSheet != FlexibleType.Close) {
            if (currentBottomSheet == FlexibleType.ReferenceFootprint) {
                closeReferenceFootprint()
            } else {
                viewModel.closeFlexibleType()
            }
            return true
        }
        if (trackOverlayViewModel.expandedState.value) {
            // Without a list panel, the expanded flag is cleared directly and the controls are
            // resynced.
            trackOverlayListPanel?.dismiss() ?: run {
                trackOverlayViewModel.expandedState.value = false
                syncTrackOverlayControls()
            }
            return true
        }
        if (trackOverlayViewModel.uiState.value.isDetailVisible) {
            trackOverlayViewModel.clearSelection()
            syncTrackOverlayControls()
            return true
        }
        if (trackOverlayViewModel.uiState.value.isCardVisible) {
            resetTrackOverlayState()
            return true
        }
        return false
    }

    private fun postPendingStartUi() {
        val pending = pendingStartUi ?: return
        binding.root.post(
            RecordingStartFollowUp(
                canStart = { isStartUiCurrent(pending) },
                enterBackground = { prepareDetailPendingData(pending) },
            ),
        )
    }

    private fun bottomSheetStateName(state: Int): String = when (state) {
        BottomSheetBehavior.STATE_SETTLING -> "SETTLING"
        BottomSheetBehavior.STATE_HIDDEN -> "HIDDEN"
        BottomSheetBehavior.STATE_EXPANDED -> "EXPANDED"
        BottomSheetBehavior.STATE_HALF_EXPANDED -> "HALF_EXPANDED"
        BottomSheetBehavior.STATE_COLLAPSED -> "COLLAPSED"
        BottomSheetBehavior.STATE_DRAGGING -> "DRAGGING"
        else -> "UNKNOWN($state)"
    }

    private fun resetFlexibleState() {
        chromeHidden = false
        setMarkerPanelVisible(false)
    }

    private val isFootprintActive: Boolean get() = inlineRoutePlanningActive && recordAMapFragment.hasInlineRouteDraft()

    /**
     * Only index 3 is read, and an array shorter than 4 gives null. For example, [1.0, 2.0, 3.0,
     * 12.5] gives 12.5, while 0.0, a negative value or NaN at index 3 gives null.
     */
    private fun lastPositiveValue(values: DoubleArray): Double? = values.getOrNull(3)
        ?.takeIf { it.isFinite() && it > 0.0 }

    private fun toggleLeftSidebar() {
        leftSidebarHelper?.showSidebar() ?: binding.drawerLayout.openDrawer(binding.leftSidebar)
    }

    fun hasStampDialog(fragment: AddStampDialogFragment): Boolean = footprintTransitionCoordinator.handleStampDialog(fragment)

    private fun endAndFinish() {
        // A finish that is already being confirmed blocks a second request.
        if (pendingFinishUi != null || pendingCommands.contains(RecordingCommandType.FINISH)) {
            ToastGlobal.showToast("正在确认结束结果，请稍候")
            return
        }
        // This flag stops repeated taps from starting several snapshot reads; it is reset in
        // finally on every exit.
        if (checkingFootprint) return
        checkingFootprint = true
        val trackId = currentTrackId()
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val snapshot = continuationRepository.captureFinishSnapshot(trackId)
                // After the suspend, the result is dropped if the track changed or the activity is
                // finishing.
                if (currentTrackId() != trackId || isFinishing) return@launch
                if (snapshot.isContinuation && !ContinuationPolicy.hasEnoughPoints(snapshot.newOrdinaryPoints)) {
                    showLoading()
                    finishRecording()
                } else {
                    showLoading()
                    finishRecording()
                }
            } catch (cancel: CancellationException) {
                throw cancel
            } catch (error: Exception) {
                hideLoading()
                ToastGlobal.showToast("读取轨迹点失败，请重试")
            } finally {
                checkingFootprint = false
            }
        }
    }

    private fun blockIfInlineRouteSaving(): Boolean {
        val state = inlineRoutePlanningSaveViewModel.state.value
        // A draft waiting for an identity counts as busy, even when no save is running.
        val busy = state.isBusy || state.pendingIdentity != null
        if (busy) {
            ToastGlobal.showToast("请先完成当前轨迹保存")
        }
        return busy
    }

    private fun scheduleStartedRecordingPresentation(pending: PendingStartUi) {
        cancelFlexibleCallbacks()
        // recordingTrackId is read at scheduling time, so the later validity check compares
        // against the track that was current here.
        val trackId = recordingTrackId
        val followUp = RecordingStartFollowUp(
            canStart = { isPauseFollowUpValid(trackId) },
            enterBackground = { onStartNotified(pending) },
            onStarted = ::handleStartedRecordingPresentation,
            fail = ::handleStartedRecordingPresentationFailure,
        )
        flexibleFollowUp = followUp
        // As with the start follow-up, this is queued on the next frame and after 100 ms;
        // cancelFlexibleCallbacks above drops any earlier pair.
        val frame = Choreographer.FrameCallback { runFinishFollowUp(followUp, it) }
        finishFollowUpFrame = frame
        Choreographer.getInstance().postFrameCallback(frame)
        mainHandler.postDelayed(followUp, 100L)
    }

    private fun showSelectSportDialog() {
        val dialog = SelectSportFragment()
        dialog.show(supportFragmentManager, "SelectSportFragment")
    }

    override fun saveLongPressMarker(name: String, isPrivate: Boolean) {
        val state = longPressViewModel.stateFlow.value
        // Without a point, nothing is saved.
        val point = state.point ?: return
        // Any state other than Visible or AddressReady saves the marker with null info.
        val info = when (state) {
            is RecordLongPressState.Visible -> state.info
            is RecordLongPressState.AddressReady -> RecordLongPressInfo(
                state.point,
                state.address,
                state.altitudeMeters,
                state.weather,
            )
            else -> null
        }
        val owner = MarkerFeature.ownerProvider.currentOwnerId()
        // The interaction count is read before launching, so the persist step receives the value
        // from the moment of the tap.
        val interactionId = interactionCount
        lifecycleScope.launch {
            persistLongPressMarker(owner, name, point, info, interactionId, isPrivate)
        }
    }

}
