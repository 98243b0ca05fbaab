package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File
import java.util.Timer
import java.util.TimerTask

@NBSInstrumented
class RecordMainActivityV2 :
    BindRecordServiceActivity(),
    RecordInterface.View,
  RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    ShareTrackSheetHost,
    RecordSettingsSheetHost,
    ExportTrackOptionsDialog.Host {

    var refreshTimer: Timer? = null
    var refreshTask: TimerTask? = null
  var lastTouchEvent: MotionEvent? = null
  // Last settled bottom sheet state (expanded, half expanded or collapsed)
  var lastStableSheetState: Int? = null
  var stampLocationClient: RecordCaptureLocationRequester? = null
  var tripData: TripDataInstance? = null
  lateinit var viewModel: RecordViewModel
  lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    var inlineRouteEditSource: InlineRoutePlanningEditSource? = null
    var markerSelectionEnabled = false
    var pendingFile: File? = null
    var trackOverlayManager: RecordTrackOverlayManager? = null
  var bottomSheetReady: Boolean = false
    var expandedLogHeight = 0
    var settingsViewModel: RecordSettingsViewModel? = null
  var inlineRouteMorePopup: PopupWindow? = null
    var residentPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    var panelCoordinator: RecordPanelPresentationCoordinator? = null
    var residentSnapshotController: RecordFootprintResidentSnapshot? = null
    var trackAnalysisResult: TrackAnalysisResult? = null
    var residentSyncPaused: Boolean = false
    var mapInteractionLocked: Boolean = false
    var overlayPanelVisible: Boolean = false
    var progressDialog: ProgressDialog? = null
    var inlineRoutePlanningActive = false
    var detailBinding: RecordIngDetailFirstFrgmentBinding? = null
  var currentAlertDialog: AlertDialog? = null
    var panelWasActive = false
    var stateFlags: Byte = 0
  val captureRequestGate = RecordCaptureRequestGate()
    var isLoadingTrack = false
    var isLogCollapsed = false
    var headerRowHeight: Int = 0
    val continuationRepository: ContinuationRepository by lazy {
        ContinuationRepository(applicationContext)
    }

    fun showAddStampDialog(dialog: AddStampDialogFragment) {
    // Showing a DialogFragment after the state is saved throws IllegalStateException, so the stamp
    // dialog is dropped instead.
    if (supportFragmentManager.isStateSaved || isFinishing || isDestroyed) {
      return
    }
    cancelPendingPanelHide()
    panelCoordinator?.dismiss()
        // An existing resident snapshot is reused so the transition starts from the layout the
        // user last saw.
        val snapshot = residentSnapshotController ?: buildResidentSnapshot()
    // The resident surface is excluded, so a resident owner never counts as the surface to
    // restore.
    val previousSurface = panelCoordinator?.findCurrentSurface()?.takeIf {
      it.ownerKey != "resident"
    }
    val identity = getTrackOverlayIdentity()
    val currentView = panelCoordinator?.getCurrentView()
        val presented =
      getFootprintTransitionCoordinator().present(
        dialog,
        snapshot,
        currentView
            ) { resolveSurfaceFor(previousSurface, this, identity) }
    // Nothing has been torn down yet, so a refused presentation leaves the current panels exactly
    // as they were.
    if (!presented) {
      return
    }
    getTrackOverlayListPanel()
            ?.takeIf { it.dialog?.isShowing == true }
            ?.let {
                getTrackOverlayViewModel().listPanelVisible.value = false
                getTrackOverlayListPanel()?.dismissAndMark()
            }
    // The coordinator is reset and the snapshot released only after a successful presentation,
    // then the sheet state is re-evaluated with the file and trip widgets hidden.
    panelCoordinator?.reset()
    residentSnapshotController = null
    residentSyncPaused = false
    binding().fileInfo.visibility = View.GONE
    binding().infoWrapper.visibility = View.GONE
    binding().continueTripCard.visibility = View.INVISIBLE
    updateResidentPanelState()
    dialog.show(supportFragmentManager, "AddStampDialogFragment")
  }

    fun syncResidentTop(reason: String) {
        // While a panel owns the sheet or syncing is paused, the resident sheet is left alone so
        // its position is not fought over.
        if (getPanelExpanded() || panelCoordinator?.isActive() == true || residentSyncPaused) {
            return
        }
        val parentHeight = (binding().residentSheet.parent as? View)?.height ?: return
        val childHeight = binding().residentSheet.height
        // Heights are zero before the first layout pass, and computing a top from them would
        // misplace the sheet.
        if (parentHeight <= 0 || childHeight <= 0) {
            logBottomSheetDiagnostic(
                "syncResidentTop skipped reason=$reason parentHeight=$parentHeight childHeight=$childHeight"
            )
            return
        }
        val targetTop =
            computeResidentTargetTop(
                residentBehavior.o0(),
                binding().residentSheet.top,
                parentHeight,
                childHeight,
                residentBehavior.k0(),
                residentBehavior.h0(),
                residentBehavior.r0(),
                residentBehavior.g0()
            )
        val currentTop = binding().residentSheet.top
        val delta = targetTop - currentTop
        logBottomSheetDiagnostic(
            "syncResidentTop reason=$reason currentTop=$currentTop targetTop=$targetTop " +
                "parentHeight=$parentHeight childHeight=$childHeight " +
                "state=${bottomSheetStateName(residentBehavior.o0())}"
        )
        // For example, targetTop 800 and currentTop 650 give delta 150, which moves the sheet down
        // 150 px. A zero delta skips the relayout.
        if (delta != 0) {
            binding().residentSheet.offsetTopAndBottom(delta)
            binding().residentSheet.requestLayout()
            logBottomSheetDiagnostic("syncResidentTop applied reason=$reason delta=$delta ${describeResidentBehavior()}")
        }
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
    }

    fun removeResidentPreDrawListener() {
        // Removing from a dead ViewTreeObserver throws, so removal is skipped then. The field is
        // cleared in either case.
        residentPreDrawListener?.let { listener ->
            binding().residentSheet.viewTreeObserver
                .takeIf { it.isAlive }
                ?.removeOnPreDrawListener(listener)
        }
        residentPreDrawListener = null
    }

    fun motionActionName(action: Int): String {
        return when (action) {
            0 -> "DOWN"
            1 -> "UP"
            2 -> "MOVE"
            3 -> "CANCEL"
            else -> action.toString()
        }
    }

    fun updateResidentPanelState() {
        // This can run before setup finishes; until both are initialised there is nothing to
        // update.
        if (!::viewModel.isInitialized || !::residentBehavior.isInitialized) {
            return
        }

        val panelActive = panelCoordinator?.isActive() == true
        // A panel just took over: cancel the gesture still held by the page
        if (panelActive && !panelWasActive) {
            // The stored event is copied as a cancel, dispatched through the superclass, and then
            // both events are recycled. lastTouchEvent is owned here and must not be used after
            // this.
            lastTouchEvent?.let { touch ->
                val cancelEvent = MotionEvent.obtain(touch)
                cancelEvent.action = MotionEvent.ACTION_CANCEL
                super.dispatchTouchEvent(cancelEvent)
                cancelEvent.recycle()
                touch.recycle()
                lastTouchEvent = null
            }
        }
        panelWasActive = panelActive
        val pageVisible = isResidentPanelAvailable()
        val fragment = supportFragmentManager.findFragmentById(binding().residentContainer.id)
        when (fragment) {
            is RecordingDetailFirstFragment -> fragment.setVisibleToUser(pageVisible)
            is NavigatingFragment -> fragment.setPageVisibilityEnabled(pageVisible)
        }
        residentBehavior.z0(
            pageVisible &&
                !viewModel.isToggleFlag() &&
                viewModel.getResidentType().value != ResidentType.EditTrip
        )
        // Map selection is only active when the current owner is "marker" and no panel, overlay,
        // expansion or lock covers the map.
        getRecordAMapFragment().setSelectionActive(
            !mapInteractionLocked &&
                !isFinishing &&
                !isDestroyed &&
                !getPanelExpanded() &&
                !overlayPanelVisible &&
                !panelActive &&
                panelCoordinator?.getCurrentOwner() == "marker" &&
                markerSelectionEnabled
        )
    }

    fun cancelRefreshTimer() {
        val t = refreshTimer ?: return
        t.cancel()
        // refreshTask must be non-null whenever refreshTimer is set, or this throws.
        refreshTask!!.cancel()
        refreshTimer = null
        refreshTask = null
    }

    fun reloadRecordUi() {
        setupRecordUi()
    }

    fun requestStampData(onReady: (StampData) -> Unit) {
        // Status 1 blocks the stamp with a toast before the capture gate is taken.
        if (RecordHelper.getRecordStatus() == 1) {
            Toast.makeText(this, "请先开始记录", Toast.LENGTH_SHORT).apply { show() }
            return
        }
        // The gate lets only one capture request run at a time; a second tap while one is pending
        // is ignored.
        if (!captureRequestGate.tryEnter()) {
            return
        }
        val data = buildStampFromCurrentLocation()
        if (data != null) {
            captureRequestGate.complete()
            onReady(data)
            return
        }
        logDebug("【添加脚印】拍摄前没有可用轨迹点或新鲜地图位置，开始请求实时位置")
        val requester = stampLocationClient
            ?: RecordCaptureLocationRequester(applicationContext).also { stampLocationClient = it }
        requester.requestLocation { location -> onStampLocation(this, onReady, location) }
    }

    fun showInlineRouteMoreMenu(anchor: View) {
        if (!inlineRoutePlanningActive) {
            return
        }
        // A second tap on the anchor closes the menu instead of stacking a new one.
        if (inlineRouteMorePopup?.isShowing == true) {
            dismissPopupWindow()
            return
        }
        val contentView = LayoutInflater.from(this)
            .inflate(R.layout.popup_inline_route_planning_more_menu, null, false)
        val window = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setOnDismissListener { onPopupDismissed(this, window) }
        contentView.findViewById<View>(R.id.tv_inline_route_more_reverse)
            .setOnClickListener { onReverseRouteClick(this, it) }
        contentView.findViewById<View>(R.id.tv_inline_route_more_tutorial)
            .setOnClickListener { onRoutePlanningTutorialClick(this, it) }
        contentView.findViewById<View>(R.id.tv_inline_route_more_clear)
            .setOnClickListener { onClearPlanClick(this, it) }
        // The content is measured unconstrained so its size is known before it is shown.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        inlineRouteMorePopup = window
        // Show the menu centered above the anchor
        val yOffset = -(anchor.height + contentView.measuredHeight + dpToPx(10, this))
        window.showAsDropDown(anchor, (anchor.width - contentView.measuredWidth) / 2, yOffset)
    }

    fun consumePrewarmedDetailBinding(): RecordIngDetailFirstFrgmentBinding? {
        val prewarmed = detailBinding
        // The binding is single-use: the field is cleared before the check, so a rejected binding
        // is never offered again.
        detailBinding = null
        // Already attached somewhere else, so it cannot be reused
        if (prewarmed?.root?.parent != null) {
            return null
        }
        if (prewarmed != null) {
            Log.i("RecordingPrewarm", "detail_view_consumed")
        }
        return prewarmed
    }

    fun speakText(content: String) {
        SixFootTTSUtils.speak(this, content)
    }

    fun routeCreationBlockedReason(): String? {
        // Checks run in a fixed order and the first match is the reason returned; null means
        // creation is allowed.
        if (NavigationStore.isNavigating()) {
            return "正在导航中，请先停止导航"
        }
        if (inlineRouteEditSource != null) {
            return "正在编辑轨迹线路，暂不可创建线路"
        }
        if (RecordHelper.getRecordStatus() != 1) {
            return "正在记录轨迹，请先暂停或结束记录"
        }
        return null
    }

    fun rememberStableSheetState(state: Int) {
        // These are BottomSheetBehavior STATE_COLLAPSED, STATE_HALF_EXPANDED and STATE_EXPANDED.
        // Dragging, settling and hidden are ignored.
        if (listOf(4, 6, 3).contains(state)) {
            lastStableSheetState = state
        }
    }

    fun toggleLogExpanded() {
        isLogCollapsed = !isLogCollapsed
        if (isLogCollapsed) {
            binding().tvLog.visibility = View.GONE
            binding().tvExpandText.text = "展开日志"
            binding().fileContent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding().fileContent.requestLayout()
        } else {
            binding().tvLog.visibility = View.VISIBLE
            binding().tvExpandText.text = "收起日志"
            binding().fileContent.layoutParams.height = expandedLogHeight
            binding().fileContent.requestLayout()
            val layout = binding().tvLog.layout
            // The layout is null before the first layout pass. Otherwise the log scrolls to its
            // last line, for example 1200 px of text in a 400 px view scrolls to 800, and text
            // shorter than the view stays at 0.
            if (layout != null) {
                val contentHeight = layout.getLineTop(binding().tvLog.lineCount) - binding().tvLog.height
                binding().tvLog.scrollTo(0, if (contentHeight > 0) contentHeight else 0)
            }
        }
    }
}
