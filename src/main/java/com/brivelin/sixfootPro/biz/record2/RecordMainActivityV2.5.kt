package com.brivelin.sixfootPro.biz.record2

import android.animation.ValueAnimator
import android.content.Intent
import android.location.Location
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.view.OneShotPreDrawListener
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private var prewarmPreDrawListener: OneShotPreDrawListener? = null
    private var initialized: Boolean = false
    private var pendingRunnable: Runnable? = null
    private var pendingResidentState: Int? = null
    private var captureLocationRequester: RecordCaptureLocationRequester? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private lateinit var viewModel: RecordViewModel
    private var isOverlayVisible: Boolean = false
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var inlineRoutePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var longPressActive: Boolean = false

    private var outputFile: File? = null

    private var logTouching: Boolean = false
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var footprintResidentSnapshot: RecordFootprintResidentSnapshot? = null
    private var residentSlideOffset: Float = 0f
    private var lastDiagnosticMessage: String? = null
    private var lastLocation: Location? = null
    private var drawLineHintShown: Boolean = false
    private var pendingFlexibleState: Int? = null
    private var flexibleRestorePending: Boolean = false
    private var lastDiagnosticTime: Long = 0L
    private var previousLocation: Location? = null
    private var residentDragging: Boolean = false
    private val permissionLauncher: ActivityResultLauncher<String>
    private val activityLauncher: ActivityResultLauncher<Intent>
    private var recordStatus: Byte = 0
    private var isLoadingTrack: Boolean = false
    private var panelState: Int = 0
    private val trackOverlayState: MutableState<TrackOverlayUiState>
    private val poolAnchors: Map<String, Float>
    private var currentMode: String
    private var noteVisible: Boolean = false
    private val layoutChangeListener: View.OnLayoutChangeListener
    private var layoutPending: Boolean = false
    private val logTag: String
    private val detailPrewarmRunnable: Runnable

    private fun appendLogLine(message: String) {
        // Logging is off unless the setting is explicitly true, so missing record settings also
        // suppress it.
        if (SettingsManager.getRecordSettings()?.enable_log_v2 != true) return
        val current = viewBinding().tvLog.text?.toString().orEmpty()
        // The first line is stored without a leading newline, and later lines are joined with one.
        val updated = if (current.isEmpty()) {
            message
        } else {
            current + "\n" + message
        }
        viewBinding().tvLog.setText(updated)
        val layout = viewBinding().tvLog.layout
        // Keep the log pinned to its last line unless the user is reading it
        if (isLoadingTrack || logTouching || layout == null) return
        // The furthest scroll is the top of the line after the last minus the visible height. For
        // example, 30 lines of 20 px with a 200 px view gives 600 - 200 = 400. Text shorter than
        // the view gives a negative value, which is clamped to 0.
        val maxScrollY = (layout.getLineTop(viewBinding().tvLog.lineCount) - viewBinding().tvLog.height).coerceAtLeast(0)
        viewBinding().tvLog.scrollTo(0, maxScrollY)
    }

    /**
     * This only tracks whether a finger is on the log so appendLogLine stops auto-scrolling.
     * Returning false leaves the touch to the view's normal handling.
     */
    private fun onOverlayTouch(activity: RecordMainActivityV2, view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                activity.logTouching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activity.logTouching = false
            }
        }
        return false
    }

    private fun onOverlayAnimationUpdate(activity: RecordMainActivityV2, animator: ValueAnimator) {
        activity.syncOverlayTransform()
    }

    private fun onSheetAnimationUpdate(activity: RecordMainActivityV2, animator: ValueAnimator) {
        activity.syncOverlayTransform()
    }

    private fun onLifelineRemindConfirm(activity: RecordMainActivityV2) {
        // Confirm and cancel both store the current time as the last reminder time.
        EasySharePreference.saveLifeLineRemindLong(activity, System.currentTimeMillis())
        LogX.d("BindRecordServiceActivity", "用户点击确定，更新提醒时间")
        LifelineActivityV2.start(activity)
    }

    private fun onLifelineRemindCancel(activity: RecordMainActivityV2) {
        EasySharePreference.saveLifeLineRemindLong(activity, System.currentTimeMillis())
        LogX.d("BindRecordServiceActivity", "用户点击取消，更新提醒时间")
    }

    private fun onTapPointClick(activity: RecordMainActivityV2, view: View) {
        // Re-selecting the active mode is ignored, so the map is not told to set the same mode
        // again.
        if (activity.currentMode == "tapPoint") return
        activity.currentMode = "tapPoint"
        activity.getRecordAMapFragment().setPlanningMode(activity.currentMode)
        activity.updateInlineRouteModeUi()
    }

    private fun onDrawLineClick(activity: RecordMainActivityV2, view: View) {
        if (activity.currentMode == "drawLine") return
        activity.currentMode = "drawLine"
        activity.getRecordAMapFragment().setPlanningMode(activity.currentMode)
        activity.updateInlineRouteModeUi()
        // The hint toast appears only on the first switch to drawLine for this activity instance.
        if (!activity.drawLineHintShown) {
            activity.drawLineHintShown = true
            ToastGlobal.showToast("可在地图上画线")
        }
    }

    private fun onCloseClick(activity: RecordMainActivityV2, view: View) {
        activity.toggleLogExpanded()
    }

    private fun onCopyLogClick(activity: RecordMainActivityV2, view: View) {
        val text = activity.viewBinding().tvLog.text.toString()
        // An empty log is not copied, and no toast is shown.
        if (text.isNotEmpty()) {
            Tools.copyToClipboard(text)
            ToastGlobal.showToast("日志已复制")
        }
    }

    private fun onToggleClick(activity: RecordMainActivityV2, view: View) {
        // This flips the local flag and then pushes it to the map, so the two stay in step.
        activity.isOverlayVisible = !activity.isOverlayVisible
        activity.getRecordAMapFragment().setPlanningOverlayVisible(activity.isOverlayVisible)
        activity.updateInlineRouteModeUi()
    }

    private fun onFinishClick(activity: RecordMainActivityV2, view: View) {
        // This does nothing when the map reports planning cannot be finished, so the UI is not
        // refreshed.
        if (!activity.getRecordAMapFragment().canFinishPlanning()) return
        activity.getRecordAMapFragment().finishPlanning()
        activity.updateInlineRouteModeUi()
    }

    private fun onUndoClick(activity: RecordMainActivityV2, view: View) {
        // When nothing can be undone the call is skipped silently, with no toast.
        if (!activity.getRecordAMapFragment().canUndoPlanning()) return
        activity.getRecordAMapFragment().undoPlanning()
        activity.updateInlineRouteModeUi()
    }

    private fun onClearPlanClick(activity: RecordMainActivityV2, view: View) {
        // The popup is dismissed first, even when there is nothing to clear.
        activity.dismissPopupWindow()
        if (!activity.getRecordAMapFragment().hasPlanningContent()) {
            ToastGlobal.showToast("没有可删除的规划内容")
            return
        }
        activity.getRecordAMapFragment().clearPlanning()
        activity.updateInlineRouteModeUi()
        ToastGlobal.showToast("已清除规划")
    }

    private fun onReverseRouteClick(activity: RecordMainActivityV2, view: View) {
        activity.dismissPopupWindow()
        // With fewer than two points there is no direction to reverse.
        if (activity.getRecordAMapFragment().getPlanningPoints().size < 2) {
            ToastGlobal.showToast("至少需要2个点才能反转")
            return
        }
        activity.getRecordAMapFragment().reversePlanningRoute()
        activity.updateInlineRouteModeUi()
        ToastGlobal.showToast("路线方向已反转")
    }

    private fun onRoutePlanningTutorialClick(activity: RecordMainActivityV2, view: View) {
        activity.dismissPopupWindow()
        activity.startActivity(RoutePlanningTutorialActivity.buildIntent(activity))
    }

    private fun onDataReady(activity: RecordMainActivityV2) {
        activity.collapseResidentSheet()
    }

    private fun onStampSelected(stamp: StampData) = Unit

    // The resident sheet is shown alone and fully expanded while recording details or navigation are on screen
    private fun isResidentDetailExpanded(activity: RecordMainActivityV2): Boolean {
        // This returns false unless recordStatus is 2 and the resident type is RecordingDetail or
        // Navigating.
        if (activity.recordStatus.toInt() != 2) return false
        if (activity.viewModel.residentType.value != ResidentType.RecordingDetail &&
            activity.viewModel.residentType.value != ResidentType.Navigating
        ) {
            return false
        }
        // An expanded panel takes precedence over the resident sheet, so detail does not count as
        // expanded then.
        if (activity.getPanelExpanded()) return false
        val bottomSheet: View = activity.viewBinding().bottomSheet
        return bottomSheet.visibility == View.VISIBLE &&
            activity.flexibleBehavior.state == BottomSheetBehavior.STATE_HIDDEN &&
            activity.residentBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Clearing the disallow flag on the overlay, the sheets and their parents lets the parents
     * intercept drags again once the overlay is closed.
     */
    private fun resetInterceptAfterOverlayClosed(activity: RecordMainActivityV2) {
        val binding = activity.viewBinding()
        binding.composeOverlay.requestDisallowInterceptTouchEvent(false)
        binding.bottomSheet.requestDisallowInterceptTouchEvent(false)
        binding.flexibleSheet.requestDisallowInterceptTouchEvent(false)
        binding.residentSheet.requestDisallowInterceptTouchEvent(false)
        (activity.viewBinding().composeOverlay.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
        (activity.viewBinding().bottomSheet.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
        (activity.viewBinding().flexibleSheet.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
        activity.logBottomSheetDiagnostic(
            "resetInterceptAfterOverlayClosed " + activity.describeResidentBehavior() + " " + activity.describeFlexibleBehavior()
        )
    }

    private fun runEndActionAfterShow(function: (() -> Unit)?) {
        // A null action is skipped.
        function?.invoke()
    }

    private fun runEndActionAfterHide(function: (() -> Unit)?) {
        function?.invoke()
    }

    // Tags whose sheets show geometry that cannot be edited in place
    private fun isNonEditableGeometryTag(tag: String?): Boolean {
        // These are exact string matches; the reference-footprint sheet is identified by the
        // "flexible:" prefix joined to its tag.
        return tag == "marker" || tag == "long-press" || tag == "reference-card" ||
            tag == "reference-detail" ||
            tag == "flexible:" + FlexibleType.ReferenceFootprint.tag
    }

    private fun onResidentTouch(activity: RecordMainActivityV2, view: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        // Only down, up and cancel are logged so move events do not flood the diagnostics.
        // Returning false keeps the sheet's own touch handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.logBottomSheetDiagnostic(
                "resident touch=" + activity.touchActionName(event.actionMasked) + " " + activity.describeResidentBehavior()
            )
        }
        return false
    }

    private fun isDetailViewReady(view: View?, activity: RecordMainActivityV2): Boolean {
        // The view must be a direct child of detailContainer, attached, sized and free of pending
        // layout, and the container must also have no pending layout.
        return view != null && view.parent === activity.viewBinding().detailContainer && view.isAttachedToWindow &&
            view.width > 0 && view.height > 0 && !view.isLayoutRequested &&
            !activity.viewBinding().detailContainer.isLayoutRequested
    }

    private fun hasStatusMessage(activity: RecordMainActivityV2): Boolean {
        return activity.currentStatusMessage() != null
    }

    // The flexible sheet counts as ready once the expected fragment is attached and laid out in an open sheet
    private fun isFlexibleContentReady(activity: RecordMainActivityV2, type: FlexibleType?): Boolean {
        val fragment = activity.supportFragmentManager.findFragmentById(activity.viewBinding().flexibleContainer.id)
        // An expanded sheet always counts as open. SETTLING counts only outside long-press and
        // ReferenceFootprint; those two wait for a fully expanded sheet.
        val sheetOpen = if (activity.flexibleBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            if (!activity.longPressActive && type != FlexibleType.ReferenceFootprint) {
                activity.flexibleBehavior.state == BottomSheetBehavior.STATE_SETTLING
            } else {
                false
            }
        } else {
            true
        }
        val currentTag = fragment?.tag
        // During a long press the expected fragment is always the long-press info one, whatever
        // type is passed. With no long press and a null type, only an untagged fragment matches.
        val expectedTag = if (activity.longPressActive) {
            "RecordLongPressInfoFragment"
        } else {
            type?.tag
        }
        if (currentTag == expectedTag && fragment != null) {
            val view = fragment.view
            // Every check must pass in one call: a laid-out view, an open sheet, a non-empty
            // container, a non-zero sheet height and no pending layout on the container or sheet.
            if (view != null && view.isLaidOut && sheetOpen &&
                activity.viewBinding().flexibleContainer.childCount > 0 &&
                activity.viewBinding().flexibleSheet.height > 0 &&
                !activity.viewBinding().flexibleContainer.isLayoutRequested &&
                !activity.viewBinding().flexibleSheet.isLayoutRequested
            ) {
                return true
            }
        }
        return false
    }

    private fun isEditingSource(activity: RecordMainActivityV2, sourceId: Long, isLocal: Boolean): Boolean {
        val source = activity.inlineRoutePlanningEditSource
        // A match needs both the id and the local flag, so a local and a non-local source with the
        // same id are treated as different.
        return source != null && source.sourceId == sourceId && source.isLocal == isLocal
    }

    private fun onComposeOverlayTouch(activity: RecordMainActivityV2, view: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.logBottomSheetDiagnostic(
                "composeOverlay touch=" + activity.touchActionName(event.actionMasked) + " visibility=" +
                    activity.visibilityName(activity.viewBinding().composeOverlay.visibility) + " showBottomSheet=" +
                    activity.getTrackOverlayViewModel().showBottomSheet.value
            )
        }
        return false
    }

    private fun onPrewarmPreDraw(activity: RecordMainActivityV2) {
        // The listener fires only once, so the reference is dropped here.
        activity.prewarmPreDrawListener = null
        // Posting runs the prewarm after the current pre-draw pass instead of inside it.
        activity.viewBinding().root.post(activity.detailPrewarmRunnable)
        Log.i("RecordingPrewarm", "detail_view_scheduled")
    }
}
