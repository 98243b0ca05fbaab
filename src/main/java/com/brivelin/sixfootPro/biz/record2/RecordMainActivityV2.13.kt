package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ads.base.utils.Trace
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.image.selector.PickupImageBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.ImageLoader2
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.share.track.ShareTrackSheetHost
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(),RecordInterface.View,RecordLongPressActionHost,RecordLongPressMarkerSaveHost,RecordSettingsSheetHost,ShareTrackSheetHost,ExportTrackOptionsDialog.Host{

    var timer: java.util.Timer?=null
    var timerTask: java.util.TimerTask?=null
    var mStartTime: Long = 0
    var recordTime : Long = 0

    lateinit var viewModel: RecordViewModel
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    var isPromptSuppressed = false

    // 首页面板待确认的布局：目标 tag 与交给面板 fragment 校验的标记
    var pendingResidentTag: String? = null
    var pendingResidentToken: Int? = null

    // 首页面板处于 SETTLING 时将要停靠的状态
    var residentSettlingTargetState: Int? = null

    var pendingStartUi: PendingStartUi? = null

    // 启动阶段的后续推进任务及其帧回调
    var startFollowUp: RecordingStartFollowUp? = null
    var startNextFrameCallback: android.view.Choreographer.FrameCallback? = null
    var finishFollowUp: RecordingStartFollowUp? = null
    var finishFollowUpFrame: android.view.Choreographer.FrameCallback? = null

    var speechSynthesizer: SpeechSynthesizer? = null

    // FlexibleType 相关状态
    lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    var flexibleCloseCommitted = false

    var longPressPanelVisible = false

    // 标记面板显隐状态，generation 用于识别过期的回调
    var markerPanelVisible = false
    var markerPanelShowLatched = false
    var markerPanelGeneration = 0L

    var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null
    var mLastLocation: Location? = null
    var previousLocation: Location? = null
    var trackAnalysisResult: TrackAnalysisResult? = null
    var isTrackViewerActive = false
    var inlineRoutePlanningPanelVisible = false
    var multiDragSelecting = false
    var bottomSheetReady = false
    var residentPanelOffset = 0
    var pendingDefaultFootprintPage = 0

    // 面板协调器
    var panelCoordinator: RecordPanelPresentationCoordinator? = null

    var clearPrompt: android.app.ProgressDialog? = null
    var overlayTrackActions: RecordOverlayTrackActions? = null

    lateinit var settingsLauncher: androidx.activity.result.ActivityResultLauncher<Intent>

    var iosAlertDialog : IOSDialog? = null
    var alertDialog : androidx.appcompat.app.AlertDialog? = null

    lateinit var footprintPresenterLazy: Lazy<FootprintEditPresenterV3>
    lateinit var trackOverlayViewModelLazy: Lazy<TrackOverlayViewModel>

    val mainHandler = Handler(Looper.getMainLooper())

    fun cancelStartFollowUp() {
        // Both the follow-up and its frame callback are cancelled and nulled, so calling this
        // twice, or with nothing pending, does nothing.
        val followUp = startFollowUp
        if (followUp != null) {
            followUp.cancel()
            mainHandler.removeCallbacks(followUp)
        }
        startFollowUp = null
        val frameCallback = startNextFrameCallback
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
        startNextFrameCallback = null
    }

    // 首页面板是否已停靠在稳定状态且布局完成
    fun isResidentPanelSettled(): Boolean {
        // With a token pending, the fragment under the resident container must carry the pending
        // tag and confirm the token. Otherwise the panel counts as not settled, whatever the sheet
        // state.
        val token = pendingResidentToken
        if (token != null) {
            val fragment = supportFragmentManager.findFragmentById(binding.residentContainer.id)
            if (fragment?.tag != pendingResidentTag) {
                return false
            }
            val ready = when {
                fragment is NavigatingFragment -> fragment.isResidentContentReady(token)
                fragment is RecordingDetailFirstFragment -> fragment.isResidentContentReady(token)
                fragment != null && fragment.view != null -> {
                    if (fragment.tag == ResidentType.First.tag) {
                        // The First panel is ready only when the prompt is not suppressed, the
                        // sheet has settled and the behavior fits to contents.
                        !isPromptSuppressed && isBottomSheetSettled() && residentBehavior.isFitToContents
                    } else {
                        true
                    }
                }
                else -> false
            }
            if (!ready) {
                return false
            }
        }
        val settledStates = listOf(
            BottomSheetBehavior.STATE_COLLAPSED,
            BottomSheetBehavior.STATE_HALF_EXPANDED,
            BottomSheetBehavior.STATE_EXPANDED
        )
        // DRAGGING, SETTLING and HIDDEN never count as settled, and neither does a pending layout
        // pass.
        return settledStates.contains(residentBehavior.state) && !binding.bottomSheet.isLayoutRequested
    }

    fun cancelFinishFollowUp() {
        val followUp = finishFollowUp
        if (followUp != null) {
            followUp.cancel()
            mainHandler.removeCallbacks(followUp)
        }
        finishFollowUp = null
        val frameCallback = finishFollowUpFrame
        if (frameCallback != null) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
        finishFollowUpFrame = null
    }

    fun requestFootprintImagePicker() {
        val manager = PermissionManager
        if (manager.shouldRequestImagePermissionBeforePicker(this)) {
            manager.requestStoragePermission(
                this, 124,
                "\u6dfb\u52a0\u811a\u5370\uff0c\u9700\u8981\u4f7f\u7528\u5230\u60a8\u76f8\u518c\u7684\u529f\u80fd\uff0c\u6d89\u53ca\u5230\u56fe\u7247\u5b58\u50a8"
            )
            return
        }
        launchFootprintImagePicker()
    }

    // 没有其他面板、弹窗或浮层占用，且首页面板完全可见
    fun isResidentPanelIdle(): Boolean {
        if (!isTrackViewerActive && !isFinishing && !isDestroyed && !panelExpanded && !inlineRoutePlanningPanelVisible) {
            val coordinator = panelCoordinator
            if (coordinator == null || !coordinator.isActive()) {
                val ownerKey = panelCoordinator?.settledOwnerKey()
                if ((ownerKey == null || ownerKey == "resident") && !longPressPanelVisible && !markerPanelVisible && !multiDragSelecting
                    && !trackOverlayViewModel.overlayPanelVisible.value
                    && !trackOverlayViewModel.uiState.value.hasSelection()
                    && !trackOverlayViewModel.uiState.value.isDetailShown()
                ) {
                    // A null flexible type counts the same as Close; any open flexible panel makes
                    // the resident panel busy.
                    if (viewModel.flexibleType.value != null) {
                        if (viewModel.flexibleType.value != FlexibleType.Close) {
                            return false
                        }
                    }
                    val sheet = settingsSheet
                    // Alpha must be exactly 1.0, so a sheet still fading in is not idle.
                    if ((sheet == null || !sheet.isShowing) && bottomSheetReady
                        && binding.bottomSheet.visibility == View.VISIBLE && binding.bottomSheet.alpha == 1.0f
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun updatePendingStartUi(pending: PendingStartUi?) {
        pendingStartUi = pending
        // Clearing the pending start also resets it in the view model and removes the recording
        // detail fragment.
        if (pending == null) {
            viewModel.clearPendingStart()
            removeRecordingDetailFragment()
        }
    }

    fun buildResidentSnapshot(): RecordFootprintResidentSnapshot {
        val bottomSheet: View = binding.bottomSheet
        val parentHeight = (bottomSheet.parent as View).height
        // Worked example: parent 2000 px and sheet 1200 px give an expanded top of 800. A ratio of
        // 0.5 gives a half-expanded top of 1000. A peek of 300 gives a collapsed top of 1700. The
        // collapsed top is never placed above the expanded top.
        val expandedTop = if (residentBehavior.isFitToContents) {
            (parentHeight - bottomSheet.height).coerceAtLeast(0)
        } else {
            residentBehavior.expandedOffset
        }
        val expandedAnchor = RecordFootprintPanelAnchor(BottomSheetBehavior.STATE_EXPANDED, expandedTop)
        val halfExpandedTop = (parentHeight.toFloat() * (1.0f - residentBehavior.halfExpandedRatio)).toInt()
        val halfExpandedAnchor = RecordFootprintPanelAnchor(BottomSheetBehavior.STATE_HALF_EXPANDED, halfExpandedTop)
        val collapsedTop = (parentHeight - residentBehavior.peekHeight).coerceAtLeast(expandedTop)
        var anchors = listOf(
            expandedAnchor,
            halfExpandedAnchor,
            RecordFootprintPanelAnchor(BottomSheetBehavior.STATE_COLLAPSED, collapsedTop)
        )
        val fragment = supportFragmentManager.findFragmentById(binding.residentContainer.id)
        val isNavigating = fragment is NavigatingFragment
        val footerHeight = when (fragment) {
            is NavigatingFragment -> fragment.residentFooterHeight()
            is RecordingDetailFirstFragment -> fragment.residentFooterHeight()
            else -> 0
        }
        val trackId = recordingTrackId
        val navigationId = NavigationStore.currentNavigationId()
        val residentTag = viewModel.residentType.value?.tag ?: ""
        val top = bottomSheet.top
        // 导航页带底栏时不提供完全展开的停靠点
        if (isNavigating && footerHeight != 0) {
            // With a nonzero footer, navigation offers no fully expanded stop, so only the
            // half-expanded and collapsed anchors are left to resolve against.
            anchors = anchors.filter { it.state != BottomSheetBehavior.STATE_EXPANDED }
        }
        // While SETTLING, the behavior state does not say where the sheet will stop, so the
        // recorded target is used instead. That target may be null if none was recorded.
        val currentState = if (residentBehavior.state == BottomSheetBehavior.STATE_SETTLING) {
            residentSettlingTargetState
        } else {
            residentBehavior.state
        }
        val panelState = resolveResidentPanelState(top, anchors, currentState)
        val visible = bottomSheet.visibility == View.VISIBLE
        val behaviorFlag = residentBehavior.q0()
        val recording = viewModel.isRecording()
        return RecordFootprintResidentSnapshot(trackId, navigationId, residentTag, footerHeight, panelState, visible, behaviorFlag, recording)
    }

    fun saveFootprints(list: List<RMFootprintTable>) {
        for (footprint in list) {
            // Each footprint is saved on its own. An empty list saves nothing, and recordStatus 1
            // selects the flag passed along.
            recordPresenter.saveFootprint(recordingTrackId, footprint, recordStatus == 1, false)
        }
    }

    fun isValidGeoPoint(point: GeoPoint): Boolean {
        // NaN or infinite values fail isFinite first. After that, v() must lie in -90..90 and x()
        // in -180..180, both ends inclusive.
        return point.v().isFinite() && point.x().isFinite()
                && point.v() in -90.0..90.0 && point.x() in -180.0..180.0
    }

    fun updateMarkerPanelVisible(visible: Boolean) {
        cancelPendingPanelHide()
        // Once a show has latched, later hide calls are ignored and logged as stale. This method
        // only ever sets the latch, never clears it.
        if (!visible && markerPanelShowLatched) {
            Trace.log("RecordMarkerPanel", "staleCallbackIgnored generation=$markerPanelGeneration")
            return
        }
        if (visible) {
            markerPanelShowLatched = true
        }
        val changed = markerPanelVisible != visible
        // The generation moves only on a real change, so repeated calls with the same value keep
        // the same generation in the logs.
        if (changed) {
            markerPanelGeneration += 1L
        }
        markerPanelVisible = visible
        Trace.log("RecordMarkerPanel", (if (visible) "show" else "hide") + " start generation=" + markerPanelGeneration)
        // Showing the marker panel closes every competing panel first: long-press, flexible and
        // track overlay selection or detail.
        if (visible && changed) {
            if (longPressPanelVisible) {
                dismissLongPressPanel()
            }
            if (viewModel.flexibleType.value !is FlexibleType.Close) {
                viewModel.closeFlexible()
            }
            trackOverlayViewModel.overlayPanelVisible.value = false
            trackOverlayViewModel.clearSelection()
            trackOverlayViewModel.closeDetail()
        }
        refreshPanelState()
        if (visible) {
            // Panel state is refreshed before raising the marker panel, so the z-order is applied
            // last.
            binding.markerPanel.bringToFront()
            Trace.log("RecordMarkerPanel", "z-order applied generation=$markerPanelGeneration")
            return
        }
        Trace.log("RecordMarkerPanel", "hide finish generation=$markerPanelGeneration")
    }

    // 优先使用可用的最新定位，否则取地图当前位置
    fun buildLatestStampData(): StampData? {
        syncLatestTrackPoint("\u542f\u52a8\u62cd\u6444\u524d\u540c\u6b65\u6700\u65b0\u8f68\u8ff9\u70b9")
        // The last location is used only if RecordLocationPolicy accepts it, and it is copied so
        // later updates do not change the stamp. Otherwise the map's location is used, but only
        // while the map fragment is added. If neither is available, there is no stamp.
        val location = mLastLocation?.takeIf { RecordLocationPolicy.isUsable(it) }?.let { Location(it) }
            ?: recordAMapFragment.takeIf { it.isAdded }?.currentLocation()
            ?: return null
        // With no analysis yet, the stamp records a distance of 0.
        val distance = trackAnalysisResult?.distance ?: 0.0f
        return StampData(distance = distance, location = location)
    }

    fun onImportTripPhotos(mode: Int, count: Int) {
        AnalyticsUtil.onEvent(
            "\u5bfc\u5165\u7167\u7247",
            "\u8bb0\u5f55\u9875",
            mapOf("track_id" to recordingTrackId)
        )
        val manager = PermissionManager
        // Request codes 124 and 125 tell the footprint picker and the trip photo picker apart when
        // the permission result comes back.
        if (manager.shouldRequestImagePermissionBeforePicker(this)) {
            manager.requestStoragePermission(
                this, 125,
                "\u5bfc\u5165\u884c\u7a0b\u7167\u7247\uff0c\u9700\u8981\u4f7f\u7528\u5230\u60a8\u76f8\u518c\u7684\u529f\u80fd\uff0c\u6d89\u53ca\u5230\u56fe\u7247\u5b58\u50a8"
            )
        } else {
            launchTripPhotoPicker(recordTime, mode, count)
        }
        // The trip's last time is updated whether the picker opened or permission was requested.
        RecordHelper.updateTripLastTime(recordingTrackId)
    }

    @SuppressLint("CommitTransaction")
    fun showFlexible(type: FlexibleType) {
        // Close is ignored while the long-press panel is up, so the long-press panel is never torn
        // down by a close request.
        if (type == FlexibleType.Close && longPressPanelVisible) {
            return
        }
        if (longPressPanelVisible) {
            dismissLongPressPanel()
            refreshPanelState()
        }
        if (type == FlexibleType.Close) {
            val mapSourceOwnerKey = "flexible:" + FlexibleType.MapSourceSelector.tag
            val coordinator = panelCoordinator
            // The sheet is hidden through the behavior only when a close was already committed or
            // the map source selector owns or targets the panel. The flag keeps repeated Close
            // calls on this path until the sheet reaches HIDDEN.
            if (flexibleCloseCommitted || coordinator?.targetOwnerKey() == mapSourceOwnerKey
                || coordinator?.settledOwnerKey() == mapSourceOwnerKey
            ) {
                if (flexibleBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                    flexibleCloseCommitted = true
                    coordinator?.beginFlexibleClose()
                    flexibleBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    return
                }
            }
            refreshPanelState()
            return
        }
        flexibleCloseCommitted = false
        // 当前由长按面板或其他弹性面板占用时，先处理原占用者
        val ownerKey = panelCoordinator?.settledOwnerKey()
            ?.takeIf { it == "long-press" || it.startsWith("flexible:") }
        if (ownerKey != null) {
            // Reopening the map source selector while it already owns the panel refreshes its
            // ownership rather than releasing it. Any other long-press or flexible owner is
            // released.
            if (type == FlexibleType.MapSourceSelector && ownerKey == "flexible:" + type.tag) {
                panelCoordinator?.refreshOwner(ownerKey)
            } else {
                panelCoordinator?.releaseOwner(ownerKey)
            }
        }
        // The sheet is made visible and expanded before the fragment is committed into it.
        binding.flexibleSheet.visibility = View.VISIBLE
        flexibleBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val fragment: Fragment = if (type == FlexibleType.ReferenceFootprint) {
            FootprintFragmentV3(recordAMapFragment, footprintEditPresenter)
        } else {
            // Every type except ReferenceFootprint must carry a fragment; a null one throws here.
            type.fragment!!
        }
        bringOverlaysToFront(type)
        supportFragmentManager.v().D(binding.flexibleContainer.id, fragment, type.tag).r()
        refreshPanelState()
        if (type == FlexibleType.ReferenceFootprint && pendingDefaultFootprintPage >= 0) {
            // Posted so the default page is applied after the container has handled the new
            // fragment. A negative value means no default page.
            binding.flexibleContainer.post { applyDefaultFootprintPage(type) }
        }
    }

    fun hasEnoughTrackPoints(): Boolean {
        // Fewer than two points do not count as enough track points.
        return recordAMapFragment.trackPoints().size >= 2
    }

    fun pickSingleImage(fragment: Fragment, requestCode: Int) {
        // A detached fragment is skipped rather than handed to the picker.
        if (!fragment.isAdded) {
            return
        }
        PickupImageBuilder.with(fragment)
            .setTitle("\u9009\u62e9\u7167\u7247")
            .setMaxFileSize(0L)
            .setMaxCount(1)
            .start(ImageLoader2(), requestCode)
    }

    fun panelCoordinatorDebugState(): Map<String, Any?> {
        return mapOf(
            "active" to (panelCoordinator?.isActive() == true),
            "settledOwnerKey" to panelCoordinator?.settledOwnerKey(),
            "targetOwnerKey" to panelCoordinator?.targetOwnerKey()
        )
    }

    fun openAddStampDialog() {
        // When no stamp data can be built, no dialog is shown.
        val data = createStampData("\u6253\u5f00\u811a\u5370\u5f39\u7a97\u524d\u540c\u6b65\u6700\u65b0\u8f68\u8ff9\u70b9") ?: return
        showAddStampDialog(AddStampDialogFragment.newInstance(data))
    }
}
