package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.ads.base.utils.Trace
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.velneria.ads.AdsV6Manager
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningStatsChartView
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.LogXHelper
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyDetector
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.grandcentrix.tray.AppPreferences

class RecordMainActivityV2 : BindRecordServiceActivity(),
    RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    var recordStatus: Byte = 0

    var alertDialog: AlertDialog? = null

    var progressDialog2: ProgressDialog? = null
    var tripDataInstance: TripDataInstance? = null
    var appPreferences: AppPreferences? = null
    var inlineRouteViewsBound = false

    val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()

    val permissionLauncher: ActivityResultLauncher<String>

    var isRecordingActive = false

    var lastSeenCount: Int? = null

    lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    var inlineRoutePlanningActive = false
    var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    var outputFile: File? = null
    var trackOverlayManager: RecordTrackOverlayManager? = null

    var backgroundPermissionChecked = false

    var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null

    var checkingFootprint = false

    var panelState: Int? = null
    val diagnosticsSource: String

    fun checkBackgroundRecordingAnomaly(
        expectedTrackId: Long,
        startedAt: Long,
        sourceTime: Long,
        checkSequence: Long
    ) {
        // The check runs only while this activity is resumed and not finishing, the gate still
        // accepts this sequence, the same track is still recording, and the record status is 2.
        // Any other state drops the check without a result.
        if (
            isFinishing ||
            isDestroyed ||
            !anomalyPromptGate.canCheck(checkSequence) ||
            recordingTrackId != expectedTrackId ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
            RecordHelper.getRecordStatus() != 2
        ) {
            return
        }
        // The detector runs off the main thread. Its result goes back to Main together with the
        // sequence and track id, because the state checked above may have changed while it ran.
        lifecycleScope.launch(Dispatchers.Default) {
            val classification = RecordingBackgroundAnomalyDetector.find(
                applicationContext,
                expectedTrackId,
                startedAt,
                sourceTime
            )
            withContext(Dispatchers.Main) {
                checkBackgroundRecordingAnomalyTask(checkSequence, expectedTrackId, classification, startedAt, sourceTime)
            }
        }
    }

    /**
     * 从 minTrackId（至少为 1）开始递增，返回第一个未被占用的 trackId。
     */
    fun nextFreeTrackId(realm: Realm, minTrackId: Long): Long {
        // Start at minTrackId, or at 1 if it is lower, and step up past taken ids. With min 0 the
        // search starts at 1. With min 5 and ids 5 and 6 taken, it returns 7. Each step is one
        // Realm query on the caller's Realm instance.
        var nextId = minTrackId.coerceAtLeast(1)
        while (realm.where(RMTrackTable::class.java)
                .equalTo("trackId", nextId)
                .findFirst() != null
        ) {
            nextId += 1
        }
        return nextId
    }

    fun loadInterstitialAds() {
        LogX.d(
            "RecordMainActivity2",
            "【排查记录黑屏问题】RecordMainActivity2-loadInterstitialAds-加载广告-开始"
        )
        val adId = AdsV6Manager.getInstance().getInterstitialId()
        if (!TextUtils.isEmpty(adId)) {
            if (!VipInfoManager.isVip(this)) {
                Trace.log("TAG", "pop ads: " + AdsV6Manager.getInstance().getInterstitialId())
                val interval =
                    EasySharePreference.getInterstitialAdInterval(this)
                val delay = AdsV6Manager.getInstance().getInterstitialInterval()
                // delay is in hours and interval is compared as a millisecond timestamp. A delay
                // of 2 needs more than 7,200,000 ms since interval before an ad loads.
                if (System.currentTimeMillis() - interval > delay * 3600 * 1000L) {
                    lifecycleScope.launch(Dispatchers.Default) {
                        loadInterstitialAdsTask(adId, this@RecordMainActivityV2)
                    }
                    // This log is written only when the load was launched.
                    LogX.d(
                        "RecordMainActivity2",
                        "【排查记录黑屏问题】RecordMainActivity2-loadInterstitialAds-加载广告-结束"
                    )
                }
            }
        }
    }

    fun refreshAllPanels() {
        updateInlineRouteModeUi()
        refreshBottomPanels()
        refreshInlineRoutePlanningPanel()
    }

    fun syncOverlayTransform() {
        // The overlay copies the panel's alpha and vertical offset so that both fade and slide
        // together.
        binding.recordPanelOverlay.alpha = binding.recordPanel.alpha
        binding.recordPanelOverlay.translationY = binding.recordPanel.translationY
    }

    fun attachMarkerCardView(card: View) {
        // A view can have only one parent, so the card is detached from any other parent before
        // being added here.
        val oldParent = card.parent as? ViewGroup
        oldParent?.let {
            if (it !== binding.markerCardContainer) {
                it.removeView(card)
            }
        }
        // If the card is already in the container, it is not re-added and its visibility is kept.
        // Otherwise the container is emptied, the card is pinned to the bottom, and it starts
        // hidden.
        if (oldParent !== binding.markerCardContainer) {
            binding.markerCardContainer.removeAllViews()
            binding.markerCardContainer.addView(
                card,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM
                }
            )
        }
        if (oldParent !== binding.markerCardContainer) {
            card.visibility = View.GONE
        }
        Trace.log("RecordMarkerPanel", "host attached")
    }

    fun checkFootprintData(onResult: (Boolean) -> Unit) {
        // This flag blocks overlapping checks. The finally block resets it on every path.
        if (checkingFootprint) return
        checkingFootprint = true

        // The track id is captured before suspending. If recording moves to another track, or the
        // activity is finishing, the result is dropped and onResult is never called.
        val trackId = recordingTrackId
        lifecycleScope.launch {
            try {
                val snapshot = getContinuationRepository().captureFinishSnapshot(trackId)
                if (isFinishing || trackId != this@RecordMainActivityV2.recordingTrackId) return@launch

                // 续录只看新增的普通点，非续录要求总点数超过 20
                val enoughPoints = if (snapshot.isContinuation) {
                    ContinuationPolicy.hasEnoughPoints(snapshot.newOrdinaryPoints)
                } else {
                    // Strictly more than 20 points, so a new recording needs at least 21.
                    snapshot.totalPoints > 20L
                }
                if (!enoughPoints) {
                    if (snapshot.isContinuation) {
                        showLoading()
                    } else {
                        // Only a non-continuation recording clears the LogXHelper log before it is
                        // discarded.
                        LogXHelper.clear(this@RecordMainActivityV2)
                        showLoading()
                    }
                    discardRecording()
                    onResult(false)
                    return@launch
                }
                onResult(true)
            } catch (cancellation: CancellationException) {
                // Cancellation is rethrown so that leaving the scope is not reported as a read
                // failure with a toast.
                throw cancellation
            } catch (exception: Exception) {
                ToastGlobal.showToast("读取轨迹点失败，请重试")
                onResult(false)
            } finally {
                checkingFootprint = false
            }
        }
    }

    fun describeFlexibleBehavior(): String {
        // Reading a lateinit property before it is assigned throws. This check lets the
        // description work at any time.
        val behavior = if (::flexibleBehavior.isInitialized) flexibleBehavior else null
        val state = behavior?.let { bottomSheetStateName(it.state) } ?: "uninitialized"
        val draggable = behavior?.isDraggable == true
        return "flexible[state=$state draggable=$draggable top=${binding.flexibleSheet.top} " +
            "height=${binding.flexibleSheet.height} view=${visibilityName(binding.flexibleSheet.visibility)}]"
    }

    fun bindInlineRouteViews() {
        // Listeners are bound once per activity. Later calls do nothing.
        if (inlineRouteViewsBound) return
        inlineRouteViewsBound = true
        val root = binding.inlineRoutePlanning.root
        root.findViewById<View>(R.id.inline_route_hint_sport_capsule)
            .setOnClickListener { onHintSportCapsuleClick(it) }
        root.findViewById<View>(R.id.inline_route_stats_sport_capsule)
            .setOnClickListener { onStatsSportCapsuleClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_stats_save)
            .setOnClickListener { onStatsSaveClick(it) }
        root.findViewById<InlineRoutePlanningStatsChartView>(R.id.chart_inline_route_stats)
            .setOnCursorPositionChangeListener(object :
                InlineRoutePlanningStatsChartView.OnPointTouchListener {
                override fun onPointTouch(point: DoubleArray, index: Int) {
                    recordMapFragment.showPointCursor(point)
                }

                override fun onTouchEnd() {
                    recordMapFragment.clearPointSelection()
                }
            })
        val statsPanel = root.findViewById<View>(R.id.inline_route_planning_stats_panel)
        val statsDragRegion = root.findViewById<View>(R.id.inline_route_stats_drag_region)
        statsPanel.setOnTouchListener { view, event -> onStatsPanelTouch(view, event) }
        statsDragRegion.setOnClickListener { onStatsDragRegionClick(it) }
        statsDragRegion.setOnTouchListener { view, event ->
            onStatsDragRegionTouch(view, event)
        }
        root.findViewById<View>(R.id.btn_inline_route_more).setOnClickListener { onMoreClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_mode_tap).setOnClickListener { onTapPointClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_mode_draw).setOnClickListener { onDrawLineClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_mode_smart).setOnClickListener { onToggleClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_undo).setOnClickListener { onUndoClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_redo).setOnClickListener { onRedoClick(it) }
    }

    fun logDebug(message: String) {
        LogX.d("RecordMainActivity2", message)
    }

    fun clearMapTrack() {
        recordAMapFragment.clearTrackOverlay()
    }

    fun addStampFromMedia(
        mediaPath: String,
        stampData: StampData?,
        shouldCreateMarker: Boolean
    ) {
        // If no stamp data is passed and none can be created, no dialog is shown.
        val data = stampData ?: createStampData("拍摄完成后同步最新轨迹点")
        if (data == null) return
        showAddStampDialog(
            AddStampDialogFragment.newInstance(
                data,
                mediaPath,
                shouldCreateMarker
            )
        )
    }

    fun layoutInlineRoutePanels() {
        if (!inlineRoutePlanningActive) return
        val innerRoot = binding.inlineRoutePlanning.root
        val cardStats = innerRoot.findViewById<View>(R.id.inline_route_planning_hint_bar)
        val statsPanel = innerRoot.findViewById<View>(R.id.inline_route_planning_stats_panel)
        // The floating toolbar stacks above whichever card is showing: the stats panel when it is
        // visible, otherwise the hint bar.
        val anchorCard = if (statsPanel.visibility == View.VISIBLE) {
            statsPanel
        } else {
            cardStats
        }
        val floatingToolbar = innerRoot.findViewById<View>(R.id.inline_route_planning_floating_toolbar)

        val flexParent = anchorCard.parent as? ViewGroup ?: return
        val statsParams = anchorCard.layoutParams as? FrameLayout.LayoutParams ?: return
        val floatParams = floatingToolbar.layoutParams as? FrameLayout.LayoutParams ?: return

        // This is the fallback card height used before the card has been measured and its height
        // is still 0.
        val recordPanelFixedHeight = dpToPx(74, this)

        // With the record panel hidden, the card sits at the bottom and the toolbar goes 10dp
        // above it. For example, a 200px card gives a toolbar margin of 200px + 10dp.
        if (binding.recordPanel.visibility != View.VISIBLE) {
            statsParams.bottomMargin = 0
            anchorCard.layoutParams = statsParams

            val actualHeight = if (anchorCard.height > 0) anchorCard.height else recordPanelFixedHeight

            floatParams.bottomMargin = statsParams.bottomMargin + actualHeight + dpToPx(10, this)
            floatingToolbar.layoutParams = floatParams
            return
        }

        val flexTop = binding.recordPanel.top
        // A top of 0 or less, or at or past the parent height, means the panel has not been laid
        // out yet, so the layout is retried after the next post.
        if (flexTop <= 0 || flexTop >= flexParent.height) {
            binding.root.post {
                layoutInlineRoutePanels()
            }
            return
        }

        // This lifts the card to sit just above the record panel. With a parent 2000px tall and
        // the panel top at 1600, the margin is 400. A 200px card then puts the toolbar at 600px +
        // 10dp.
        statsParams.bottomMargin = flexParent.height - flexTop
        anchorCard.layoutParams = statsParams
        
        val actualHeight = if (anchorCard.height > 0) anchorCard.height else recordPanelFixedHeight
        
        floatParams.bottomMargin = statsParams.bottomMargin + actualHeight + dpToPx(10, this)
        floatingToolbar.layoutParams = floatParams
    }

    fun hasNotificationPermission(): Boolean {
        return PermissionManager.hasNotificationPermission(this)
    }

    fun logBottomSheetDiagnostic(message: String) {
        // The line is written both to LogX and to the appended log.
        val logLine = "【BottomSheet排查】$message"
        LogX.d("RecordMainActivity2", logLine)
        appendLogLine(logLine)
    }

    fun refreshMapOverlay() {
        recordAMapFragment.refreshOverlay()
    }

    override fun openOverlayTrackEditor(trackId: Int) {
        overlayTrackActions.openEditor(trackId)
    }

}
