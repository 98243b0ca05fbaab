package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.baidu.tts.client.SpeechSynthesizer
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record.routeplanning.RoutePlanningService
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningStatsChartView
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.transport.MessengerCoordinatorSubmitResult
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.share.track.ShareTrackSheetHost
import net.grandcentrix.tray.AppPreferences
import java.io.File
import java.util.Locale
import java.util.TimerTask

class RecordMainActivityV2 : BindRecordServiceActivity(),
    RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    private var residentType: ResidentType? = null
    private var recordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pendingRecordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pendingStartUi: PendingStartUi? = null

    private lateinit var dashboardDataValues: Array<String>
    private var pendingImageFragment: Fragment? = null
    private var pendingImageRequestCode: Int? = null
    var analysisResult: TrackAnalysisResult? = null

    var speechSynthesizer: SpeechSynthesizer? = null

    private var appPreferences: AppPreferences? = null

    var tripData : TripDataInstance? = null

    private var timerTask: TimerTask? = null
    private var file: File? = null
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var location: Location? = null
    private var progressDialog: ProgressDialog? = null
    private var alertDialog: AlertDialog? = null

    private var layoutPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    private var panelCoordinator: RecordPanelPresentationCoordinator? = null
    private var isSettingsSheetShowing = false
    private var isPromptSuppressed = false
    private var isRollbackInProgress = false
    private var isPanelTransitionRunning = false
    private var isCancelPending = false
    private var bottomSheetReady = false
    private var stage: Byte = 0

    private var inlineRoutePlanningActive = false
    private var compactLayout = false
    private var altitudeLoading = false
    private var createRouteFloatSyncEnabled = false

    private val pendingRecordingCommands = mutableSetOf<RecordingCommandType>()

    fun getPanelAnchorView(): View? {
        // When the panel is expanded, its anchor takes precedence over the coordinator's.
        if (panelExpanded) {
            return expandedPanelPresenter().anchorView()
        }
        return panelCoordinator?.anchorView()
    }

    // 需要相册权限时先申请，授权后再继续添加图片
    fun addFragmentWithStoragePermission(fragment: Fragment, requestCode: Int) {
        if (!PermissionManager.shouldRequestImagePermissionBeforePicker(this)) {
            pickImageForFragment(fragment, requestCode)
            return
        }
        // The fragment and request code are kept so image picking can resume once the permission
        // result arrives.
        pendingImageFragment = fragment
        pendingImageRequestCode = requestCode
        PermissionManager.requestStoragePermission(
            this,
            126,
            "导入照片，需要使用到您相册的功能，涉及到图片存储"
        )
    }

    @SuppressLint("CommitTransaction")
    fun applyResidentType(new: ResidentType) {
        val currentFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)

        // A RecordingDetail fragment that is still preparing its pending start is not counted as
        // attached. It is swapped in again even though its tag already matches.
        val pendingDetailFragment = (currentFragment as? RecordingDetailFirstFragment)
            ?.takeIf { new == ResidentType.RecordingDetail }
            ?.takeIf { it.isPendingStartPreparation() }

        // Skip the switch only when the tag matches, nothing is preparing, and residentType is
        // unset or already has the same tag.
        val targetAlreadyAttached = currentFragment?.tag == new.tag &&
            pendingDetailFragment == null &&
            (
                residentType == null ||
                    residentType?.tag == new.tag
                )

        if (targetAlreadyAttached) {
            // isPromptSuppressed is set by an earlier switch, so a repeat call still redoes
            // geometry or the reveal.
            if (isPromptSuppressed) {
                if (new == ResidentType.First) {
                    stopPanelFollowScroll()
                    prepareFirstResidentGeometry()
                } else {
                    revealResidentBottomSheetWhenReady(new)
                }
            }
            return //如果已经是目标页面，停止操作
        }

        val panelCoordinator = panelCoordinator
        isSettingsSheetShowing = false

        // The resident snapshot is adopted only for a "resident" owner, with no rollback running,
        // the sheet ready and the panel collapsed. Otherwise isSettingsSheetShowing stays false.
        if (panelCoordinator?.pendingOwner == "resident" &&
            !isRollbackInProgress &&
            bottomSheetReady &&
            !panelExpanded
        ) {
            cancelPendingPanelHide()
            isSettingsSheetShowing = panelCoordinator.adoptSnapshot("resident")
        }

        //跟随滚动 移除监听
        stopPanelFollowScroll()
        removePreDrawListener()

        residentType = new
        isPromptSuppressed = true
        if (isSettingsSheetShowing && panelCoordinator != null) {
            panelCoordinator.presentSurface(createResidentPanelSurface(), false)
        }
        // The sheet goes transparent for the swap. It is left as is while the expanded panel, an
        // active coordinator, a panel transition or a pending cancel controls it.
        if (!panelExpanded &&
            this.panelCoordinator?.isActive != true &&
            !isPanelTransitionRunning &&
            !isCancelPending
        ) {
            binding.bottomSheet.alpha = 0f
        }

        // Cleared before the replace so no stale detail fragment is referenced during the
        // transaction.
        recordingDetailFragment = null

        val transactionStart = supportFragmentManager.beginTransaction()
        transactionStart.replace(
            binding.bottomSheetContent.id,
            if (new == ResidentType.RecordingDetail) {
                // Priority order is the preparing fragment, then the stored pending fragment, then
                // a new instance. The stored one is used once, because the field is nulled as it
                // is read.
                pendingDetailFragment
                    ?: pendingRecordingDetailFragment.also {
                        pendingRecordingDetailFragment = null
                    }
                    ?: new.fragment
            } else {
                new.fragment
            },
            new.tag
        )

        // Only the preparing fragment gets a RESUMED cap and the commit callback that finishes its
        // switch.
        pendingDetailFragment?.let { incoming ->
            transactionStart
                .T(incoming)
                .setMaxLifecycle(
                    incoming,
                    androidx.lifecycle.Lifecycle.State.RESUMED
                ).runOnCommit {
                    finishPendingRecordingDetailSwitchAfterAnimation(incoming)
                }
        }

        //判断当前显示的 fragment
        if (
            new == ResidentType.RecordingDetail &&
            (
                currentFragment is RecordFirstFragment ||
                    pendingDetailFragment != null
                ) &&
            pendingStartUi != null &&
            stage == 2.toByte() &&
            !supportFragmentManager.h1() &&
            !supportFragmentManager.Z0()
        ) {
            // Reordering is allowed only when going to RecordingDetail from RecordFirstFragment or
            // a preparing detail fragment, with pendingStartUi set, stage 2 and both manager
            // checks false.
            transactionStart.setReorderingAllowed(true).t()
        } else {
            transactionStart.r()
        }

        // First needs its geometry prepared. Other types wait for the sheet before being revealed.
        if (new == ResidentType.First) {
            prepareFirstResidentGeometry()
        } else {
            revealResidentBottomSheetWhenReady(new)
        }
    }

    fun refreshInlineRoutePlanningPanel() {
        if (!inlineRoutePlanningActive) return
        val popupRoot = binding.inlineRoutePlanningPanel.root
        val statsPanel = popupRoot.findViewById<View>(R.id.inline_route_planning_stats_panel)
        val hintBar = popupRoot.findViewById<View>(R.id.inline_route_planning_hint_bar)
        val chart = popupRoot.findViewById<InlineRoutePlanningStatsChartView>(R.id.chart_inline_route_stats)
        val loadingView = popupRoot.findViewById<View>(R.id.inline_route_planning_altitude_loading)
        // Without multiple footprints, only the hint bar shows and the planned route is cleared.
        val summaryAvailable = hasMultipleFootprints()
        statsPanel.isVisible = summaryAvailable
        hintBar.isVisible = !summaryAvailable

        // The altitude loading view can appear only while the stats panel is visible.
        val loadingVisible = summaryAvailable && (compactLayout || altitudeLoading)
        loadingView.isVisible = loadingVisible

        if (summaryAvailable) {
            val distanceMeters = recordAMapFragment.getPlannedDistance()
            val trackPoints = recordAMapFragment.getPlannedTrackPoints()

            // Altitude of the last track point
            val altitude = trackPoints
                .lastOrNull()
                ?.getOrNull(3)?.toInt() ?: 0

            // Update distance text
            val tvDistance = popupRoot.findViewById<TextView>(R.id.tv_inline_route_stats_distance)
            // Planned distance is in meters. For example, 12760 m becomes 12.76 km and shows as
            // "12.8". The decimal separator follows the device locale.
            val distanceKm = distanceMeters / 1000f
            tvDistance.text = String.format(Locale.getDefault(), "%.1f", distanceKm)

            // Update elevation text
            val tvElevation = popupRoot.findViewById<TextView>(R.id.tv_inline_route_stats_altitude)
            // The altitude is truncated to an Int. It falls back to 0 when there are no planned
            // points or the last point has no element at index 3.
            tvElevation.text = altitude.toString()

            // Update ETA
            val tvEta = popupRoot.findViewById<TextView>(R.id.tv_inline_route_stats_eta)
            tvEta.text = formatWalkingEta(distanceMeters)

            // Update chart
            chart.setTrackPoints(trackPoints)
            applyInlineRoutePlanningLayout()
        } else {
            // Reset / empty state
            chart.clear()
            recordAMapFragment.clearPlannedRoute()
        }

        // Deferred so the width update runs after the visibility changes above are handled.
        binding.root.post {
            updateInlineRoutePlanningHintBarWidth()
        }
    }

    fun showLocationPermissionDialog(
        backgroundLocationGranted: Boolean,
        notificationGranted: Boolean,
        onContinue: (() -> Unit)?,
    ) {
        // Both-missing and both-granted fall through to the combined message.
        val message = when {
            !backgroundLocationGranted && notificationGranted -> {
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限设置。"
            }

            backgroundLocationGranted && !notificationGranted -> {
                "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您授予通知权限。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改通知权限的设置。"
            }

            else -> "记录轨迹、循迹等功能需要在锁屏后继续定位，需要您将 “位置访问权限” 设置为 “始终允许”，并授予通知权限。\n\n您可以在“设置”-“应用管理”-“六只脚”-“权限”中更改位置权限和通知权限的设置。"
        }

        val builder = IOSDialogBuilder(this)
            .setTitle(R.string.dialog_title_notice)
            .setMessage(message)
            .setNeutralButton("去设置") { dialog, _ ->
                // 跳转到 App 详情页
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // 添加包名作为数据，精准定位到 App
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
                dialog.dismiss()
            }

        // 如果 onContinue 有值，显示"仍然开始"按钮
        if (onContinue != null) {
            // Without onContinue the only button leads to settings, so recording cannot be started
            // from this dialog.
            builder.setNegativeButton("仍然开始") { dialog, _ ->
                dialog.dismiss()
                onContinue()
            }
        }

        builder.show()
    }

    // ==================== Recording Command Submission ====================
    // 录制命令提交（统一最终回执，避免命令尚未确认就更新本地录制状态）
    fun submitRecordingCommand(
        commandType: RecordingCommandType,
        commandCode: Int
    ): Boolean {
        // Set add fails when the type is already pending, so a duplicate is refused before
        // reaching the service. An accepted type stays in the set and keeps blocking repeats of
        // that type.
        if (!pendingRecordingCommands.add(commandType)) {
            appendLogLine("RECORDING COMMAND ALREADY PENDING: $commandType")
            return false
        }

        val result = submitServiceCommand(commandCode)

        // 记录 START 命令的提交结果
        if (commandType == RecordingCommandType.START) {
            val resultName = result.name
            val action = "COMMAND_$resultName"
            logStartStep(action)
        }

        refreshRecordingControls()
        // Only these two results undo the pending mark. Every other result counts as submitted,
        // including REJECTED_MISSING_PAYLOAD, which submitFinishCommand treats as a failure.
        when (result) {
            MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL,
            MessengerCoordinatorSubmitResult.REJECTED_UNKNOWN_ACTION -> {
                pendingRecordingCommands.remove(commandType)
                appendLogLine("RECORDING COMMAND SUBMIT FAILED: $commandType/$result")
                return false
            }
            else -> Unit
        }

        appendLogLine("RECORDING COMMAND PENDING: $commandType")
        // Flexible callbacks are cancelled only for accepted PAUSE and FINISH commands.
        if (commandType == RecordingCommandType.PAUSE ||
            commandType == RecordingCommandType.FINISH) {
            cancelFlexibleCallbacks()
        }
        return true
    }

    // 完成轨迹（统一最终回执）
    fun submitFinishCommand(pendingFinishUi: PendingFinishUi): Boolean {
        val commandType = RecordingCommandType.FINISH
        // Shares pendingRecordingCommands with submitRecordingCommand, so a pending FINISH from
        // either path blocks the other.
        if (!pendingRecordingCommands.add(commandType)) {
            appendLogLine("RECORDING COMMAND ALREADY PENDING: $commandType")
            return false
        }

        val result = submitServiceFinish(pendingFinishUi.trackId, pendingFinishUi.duration, mode == 1)

        refreshRecordingControls()
        when (result) {
            MessengerCoordinatorSubmitResult.REJECTED_QUEUE_FULL,
            MessengerCoordinatorSubmitResult.REJECTED_UNKNOWN_ACTION,
            MessengerCoordinatorSubmitResult.REJECTED_MISSING_PAYLOAD -> {
                pendingRecordingCommands.remove(commandType)
                appendLogLine("RECORDING COMMAND SUBMIT FAILED: $commandType/$result")
                return false
            }

            else -> Unit
        }

        appendLogLine("RECORDING COMMAND PENDING: $commandType")
        cancelFlexibleCallbacks()
        return true
    }

    fun applyFootprintFragmentFlag(value: Boolean) {
        val fragment = supportFragmentManager
            .findFragmentByTag(FlexibleType.ReferenceFootprint.tag) as? FootprintFragmentV3
        fragment?.updateCollectState(value)
    }

    fun exitInlineRoutePlanning() {
        val saveState = inlineRoutePlanningSaveViewModel.state.value
        // Ignored while a save is in progress.
        if (saveState.isBusy) return
        val draftIdentity = saveState.pendingIdentity
        // An uncommitted draft is discarded, and this call returns without the teardown below.
        if (draftIdentity != null && saveState.currentPhase !in setOf(
                InlineRouteSavePhase.COMMITTED,
                InlineRouteSavePhase.DISCARDED
            )
        ) {
            inlineRoutePlanningSaveViewModel.discardDraft(draftIdentity, true)
            return
        }

        if (!inlineRoutePlanningActive) return

        // Hide stats popup, reset chart, and remove route colors
        dismissPopupWindow()
        inlineRouteSportTypeBubblePopup.dismiss()
        inlineRoutePlanningActive = false
        compactLayout = false
        altitudeLoading = false
        prepareTapPoint()
        val popupRoot = binding.inlineRoutePlanningPanel.root
        popupRoot.findViewById<InlineRoutePlanningStatsChartView>(R.id.chart_inline_route_stats)
            .clear()
        // Planning is disabled before the route listeners are detached.
        recordAMapFragment.clearPlannedRoute()
        recordAMapFragment.setRoutePlanningEnabled(false)
        recordAMapFragment.setOnRouteChangedListener(null)
        recordAMapFragment.setOnWaypointChangedListener(null)
        recordAMapFragment.setOnAltitudeProfileListener(null)
        recordAMapFragment.setOnRouteFailedListener(null)
        RoutePlanningService.clearRouteCache()
        setRecordControlsVisible(true)
        restoreRecordMapState()
        // Deferred to the next frame.
        binding.root.post { refreshRecordMapAfterRoutePlanning() }
    }

    fun saveFootprintTables(tables: List<RMFootprintTable>) {
        // Each table is saved separately under the current recordingTrackId. An empty list saves
        // nothing.
        tables.forEach { table ->
            recordPresenter.saveFootprint(
                recordingTrackId,
                table,
                mode == 1
            )
        }
    }

    fun syncCreateRouteFloatPosition() {
        // Only one pre-draw listener is installed at a time. A non-null layoutPreDrawListener
        // means one is already running.
        if (!createRouteFloatSyncEnabled || layoutPreDrawListener != null || isFinishing || isDestroyed) {
            return
        }

        layoutPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Every path returns true, so the frame still draws.
                if (!isGestureActive || isFinishing || isDestroyed) {
                    onResidentCollapsed()
                    return true
                }
                if (viewModel.residentType.value != ResidentType.First) {
                    onResidentCollapsed()
                    return true
                }

                val button = binding.btnCreateRoute
                val bottomSheet = binding.bottomSheet
                val residentSheet = binding.bottomSheetContent
                val currentResidentFragment =
                    supportFragmentManager.findFragmentById(residentSheet.id)
                val relevantSheetLaidOut =
                    currentResidentFragment?.tag == ResidentType.First.tag &&
                        currentResidentFragment?.view?.isLaidOut == true &&
                        !isResidentSheetExpanded
                // The button stays hidden until the First resident sheet is laid out and collapsed
                // and the button has been measured. A later pre-draw tries again.
                if (!relevantSheetLaidOut ||
                    isRollbackInProgress ||
                    (panelCoordinator?.isActive == true) ||
                    panelExpanded ||
                    !isQaEnabled ||
                    button.height <= 0 ||
                    button.isLayoutRequested
                ) {
                    button.visibility = View.INVISIBLE
                    return true
                }

                val params = button.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: return true
                // For example, fabMarginDp 16 at density 2.75 gives 44 px.
                val fabGap = (fabMarginDp * resources.displayMetrics.density).toInt()
                // Target for the button bottom is fabGap above the top of the resident content, in
                // the parent's coordinates.
                val targetTop = bottomSheet.top + residentSheet.top - fabGap
                // Raising the margin by button.bottom minus targetTop moves the bottom onto
                // targetTop. With margin 40, bottom 1800 and targetTop 1700, the margin becomes
                // 140.
                val targetBottomMargin = params.bottomMargin + button.bottom - targetTop
                // Equal margins mean the button already sits at the target, so it is shown.
                if (targetBottomMargin == params.bottomMargin) {
                    onCreateRouteFloatPositioned()
                    button.visibility = View.VISIBLE
                    onResidentCollapsed()
                    return true
                }

                // Hidden while moving. The new layout params trigger another pass that checks the
                // result.
                button.visibility = View.INVISIBLE
                params.bottomMargin = targetBottomMargin
                button.layoutParams = params
                return true
            }
        }.also {
            binding.root.viewTreeObserver.addOnPreDrawListener(it)
            // Requests a frame so the listener fires even if nothing else invalidates.
            binding.root.postInvalidateOnAnimation()
        }
    }
}
