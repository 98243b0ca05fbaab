package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.detail.presenter.FootprintEditPresenterV3
import com.brivelin.v3.share.track.ShareTrackSheetHost
import net.grandcentrix.tray.AppPreferences
import java.io.File
import kotlin.math.abs

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    private var isPaused: Boolean = false
    private var footprintTransitionActive: Boolean = false
    private var residentTag: String? = null
    private var footprintVideoUri: Uri? = null
    private var pendingRouteMode: Int? = null
    private var captureLocationRequester: RecordCaptureLocationRequester? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private var appPreferences: AppPreferences? = null
    private lateinit var viewModel: RecordViewModel
    private var progressDialog2: ProgressDialog? = null
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private var residentSuppressed: Boolean = false
    private var altitudeLoading: Boolean = false
    private var isPromptSuppressed: Boolean = false
    private var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var longPressActive: Boolean = false
    private var markerPanelActive: Boolean = false
    private var closePending: Boolean = false
    private var recordingTrackId: Long = 0
    private var outputFile: File? = null
    private var lastLocationTime: Long = 0
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var popupWindow: PopupWindow? = null
    private var handleDownY: Float = 0f
    private var lastErrorMessage: String? = null
    private var lastLocation: Location? = null
    private var panelCoordinator: RecordPanelPresentationCoordinator? = null
    private var createRouteFloatSyncEnabled: Boolean = false
    private var panelState: Int? = null
    private var handleDragging: Boolean = false
    private var isFloatingWindowInitialized: Boolean = false
    private var lastExpandRequestTime: Long = 0
    private var analysisResult: TrackAnalysisResult? = null
    private var compactLayout: Boolean = false
    private var bottomSheetHeight: Int = 0
    private var progressDialog: ProgressDialog? = null
    private var overlayView: View? = null
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var inlineRoutePlanningActive: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var chromeHidden: Boolean = false
    private val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    /**
     * Registered in a property initializer so it exists before the activity reaches STARTED, as
     * the Activity Result API requires; the result is ignored.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    private var recordStatus: Byte = 0
    private var interactionTime: Long = 0
    private val mapFragment by lazy { RecordAMapFragmentV2() }
    private val captureRequestGate = RecordCaptureRequestGate()
    private val footprintEditPresenter by lazy {
        FootprintEditPresenterV3(null).apply {
            // The data source is attached once, on first access.
            setDataSource(footprintSheetViewModel)
        }
    }
    private var bottomSheetReady: Boolean = false
    private var lastBottomInset: Int = 0
    private var lastPanelState: Int = 0
    private var lastCommandCount: Int = 0
    private var footprintPage: Int = 0
    private val navigationPreviewGate = NavigationPreviewRequestGate()
    private var restoreResidentOnFootprintExit: Boolean = false
    private var handleExpanded: Boolean = false
    /**
     * Lazy so binding is first read when the transition is used, not while the activity is
     * constructed.
     */
    private val footprintPanelTransition by lazy {
        RecordFootprintPanelTransitionCoordinator(
            binding.bottomSheet.parent as ViewGroup,
            binding.bottomSheet,
            binding.markerSheetHost,
            ::residentPanelSurface,
            ::describeFlexibleBehavior,
            ::logBottomSheetDiagnostic,
            ::updateOverlayAndBottomSheetVisibility,
            { active: Boolean -> onFootprintTransitionChanged(active) }
        )
    }
    /**
     * Identity hash in hex, used to tell instances apart in diagnostics; identity hashes are not
     * guaranteed unique.
     */
    private val diagnosticsSource: String = Integer.toHexString(System.identityHashCode(this))

    private fun restoreFootprintPage(type: FlexibleType) {
        (supportFragmentManager.findFragmentByTag(type.tag) as? FootprintFragmentV3)?.scrollToPage(footprintPage)
        // ReferenceFootprint is shown whatever type was passed in.
        showFlexible(FlexibleType.ReferenceFootprint)
    }

    private fun onRecordingDetailFirstReady(fragment: RecordingDetailFirstFragment) {
        // The fragment is told it is resident only while the resident type is RecordingDetail.
        if (viewModel.residentType.value == ResidentType.RecordingDetail) {
            fragment.onShownAsResident()
        }
    }

    private fun onBackgroundLocationPromptConfirmed(granted: Boolean, started: Boolean) {
        // Background location permission exists only from API 29; below that this callback does
        // nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            logDebug("【权限申请】onRequestPermissionsResult: 申请后台定位权限")
            if (!granted) {
                // Not granted: ask again with request code 1001 and stop here.
                PermissionManager.requestBackLocationPermission(this, 1001)
                return
            }
            // Continue only if the start flow has not already run.
            if (!started) {
                continueAfterLocationPermission()
            }
        }
    }

    private fun onFlexibleTouch(view: View, event: MotionEvent): Boolean {
        val actionMasked = event.actionMasked
        // MOVE events are not logged, which keeps the log to one line per gesture boundary; the
        // event is never consumed.
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_UP
            || actionMasked == MotionEvent.ACTION_CANCEL
        ) {
            logBottomSheetDiagnostic("flexible touch=" + touchActionName(event.actionMasked) + " " + describeFlexibleBehavior())
        }
        return false
    }

    private fun dismissAndRun(action: () -> Unit, dialog: IOSDialog?) {
        // The dialog is closed before the action runs; with a null dialog the action still runs.
        dialog?.dismiss()
        action()
    }

    @SensorsDataInstrumented
    private fun onSportTypeCapsuleClick(capsule: View) {
        NBSActionInstrumentation.onClickEventEnter(capsule)
        inlineRouteSportPopup.show(capsule, viewModel.sportType.value) { st ->
            viewModel.selectSportType(st)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(capsule)
    }

    /**
     * 脚印浮片切换结束后，恢复常驻底部弹窗的可见性、拖动状态和浮片。
     */
    private fun onFootprintTransitionChanged(active: Boolean) {
        footprintTransitionActive = active
        if (!active) {
            var surface: RecordPanelSurface? = null
            panelState = null
            residentTag = null
            val restored = footprintPanelTransition.isResidentRestored()
            if (restored) {
                residentSuppressed = false
            }
            val overlayState = overlayViewModel.uiState.value
            val bottomSheet = binding.bottomSheet
            var draggable = true
            // INVISIBLE rather than GONE keeps the sheet laid out while it is hidden; it shows
            // only when restored, ready and no other panel claims the space.
            bottomSheet.visibility = if (restored && bottomSheetReady && shouldShowResidentSheet(
                    inlineRoutePlanningActive, longPressActive, markerPanelActive,
                    overlayViewModel.referencePanelRequested.value || overlayState.referenceCardVisible
                            || overlayState.referenceDetailVisible,
                    false
                )
            ) View.VISIBLE else View.INVISIBLE
            val behavior = residentBehavior
            val snapshot = if (restoreResidentOnFootprintExit) footprintPanelTransition.residentSnapshot() else null
            // The footprint snapshot only matters when the resident sheet is being restored; a
            // non-draggable snapshot wins, otherwise a locked resident also disables dragging.
            if (!restoreResidentOnFootprintExit || snapshot == null || snapshot.isDraggable()) {
                if (viewModel.isResidentLocked()) {
                    draggable = false
                }
            } else {
                draggable = false
            }
            behavior.z0(draggable)
            if (restored) {
                // A surface waiting from the transition takes priority; otherwise the resident
                // surface is presented only if the sheet ended up visible.
                surface = footprintPanelTransition.pendingSurface()
                    ?: if (binding.bottomSheet.visibility == View.VISIBLE) residentPanelSurface() else null
            }
            // When not restored, surface stays null.
            panelCoordinator?.present(surface)
            updateFootprintChrome(false)
        }
        // These refresh on both the start and the end of a transition.
        updateSpeakBtnAndGuideVisibility()
        updateOverlayAndBottomSheetVisibility()
    }

    @SensorsDataInstrumented
    private fun onEditSportTypeCapsuleClick(capsule: View) {
        NBSActionInstrumentation.onClickEventEnter(capsule)
        inlineRouteSportPopup.show(capsule, viewModel.sportType.value) { st ->
            viewModel.selectSportType(st)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(capsule)
    }

    @SensorsDataInstrumented
    private fun onStopDialogConfirm(dialog: DialogInterface, which: Int) {
        // Recording stops before the dialog click is reported to analytics.
        stopRecord()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onExpandRecordClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        showMainPage()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onBottomSheetLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        bottomSheetHeight = binding.bottomSheet.height
        // Floating positions resync only on vertical bound changes and only while syncing is
        // enabled; horizontal-only changes skip it.
        if ((top != oldTop || bottom != oldBottom) && createRouteFloatSyncEnabled) {
            syncCreateRouteFloatPositionsToToolbarBottom()
        }
        residentBehavior.o0()
        layoutInlineRoutePanels()
    }

    @SensorsDataInstrumented
    private fun onHandleClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // A click that ends a drag does not toggle again.
        if (!handleDragging) {
            handleExpanded = !handleExpanded
            applyHandleExpanded()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 浮片仍与当前状态一致时返回它，否则返回 null。
     */
    private fun keepSurfaceIfValid(surface: RecordPanelSurface?, referenceKey: Pair<Long, Boolean>?): RecordPanelSurface? {
        if (surface != null) {
            // A reference surface stays valid only for the same reference key; the card is dropped
            // once the detail view is showing.
            val valid = when (surface.key) {
                "reference-card" -> referenceKey == currentReferenceKey()
                        && overlayViewModel.uiState.value.referenceCardVisible
                        && !overlayViewModel.uiState.value.referenceDetailVisible
                "long-press" -> longPressActive
                "marker" -> markerPanelActive
                "planning" -> inlineRoutePlanningActive
                "reference-detail" -> referenceKey == currentReferenceKey()
                        && overlayViewModel.uiState.value.referenceDetailVisible
                else -> surface.key == "flexible:" + viewModel.flexibleType.value?.tag
            }
            if (valid) {
                return surface
            }
        }
        return null
    }

    private fun showOpenGpsDialog() {
        IOSDialogBuilder(this).setTitle("提示")
            .setMessage("需要打开GPS才可以正常记录，现在打开？")
            .setNeutralButton("确定") { _, _ -> GPSLocationHelper.getInstance().openGpsSettings(this) }
            .setNegativeButton("取消") { _, _ -> }
            .build().show()
    }

    /**
     * 把手拖动：按下记录位置，移动超过 touch slop 视为拖动，抬起时按方向展开或收起。
     */
    private fun onHandleTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handleDownY = event.rawY
                handleDragging = false
            }
            MotionEvent.ACTION_UP -> {
                if (handleDragging) {
                    // A negative vertical delta means the finger moved up, which expands; e.g.
                    // down at 800 px and up at 700 px gives -100, so expanded.
                    handleExpanded = event.rawY - handleDownY < 0f
                    applyHandleExpanded()
                }
                handleDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Only movement beyond the system touch slop counts as a drag, so small jitter
                // during a tap stays a tap.
                if (abs(event.rawY - handleDownY) > ViewConfiguration.get(this).scaledTouchSlop) {
                    handleDragging = true
                }
            }
            // A cancelled gesture never changes the expanded state.
            MotionEvent.ACTION_CANCEL -> handleDragging = false
        }
        return false
    }

    @SensorsDataInstrumented
    private fun onMoreClick(anchor: View) {
        NBSActionInstrumentation.onClickEventEnter(anchor)
        showMorePopup(anchor)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(anchor)
    }

    /**
     * The gate is released before the lifecycle check, so a result that arrives while the activity
     * is finishing still frees it for the next request.
     */
    private fun onCaptureLocationResult(onReady: (StampData) -> Unit, location: Location?) {
        captureRequestGate.release()
        if (!isFinishing && !isDestroyed) {
            // A null location means the real-time request before capture timed out; no stamp is
            // built and onReady is not called.
            if (location == null) {
                ToastGlobal.showToast("位置丢失")
                logDebug("【添加脚印】拍摄前请求实时位置超时")
                return
            }
            logDebug("【添加脚印】拍摄前实时位置获取成功，provider=" + location.provider + ", time=" + location.time)
            // The stamp uses the distance from the latest analysis, or 0 when no analysis result
            // exists yet.
            val distance = analysisResult?.distance ?: 0f
            onReady(StampData(distance = distance, location = location))
        }
    }

    private fun onPopupDismissed(window: PopupWindow) {
        // Identity check so dismissing an older popup does not clear the reference to a newer one.
        if (popupWindow === window) {
            popupWindow = null
        }
    }
}
