package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.location.Location
import android.net.Uri
import android.os.SystemClock
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import com.baidu.tts.client.SpeechSynthesizer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackScene
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private var footprintUri: Uri? = null

    var outputFile: File? = null
        private set
        get() = field

    private var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    private var footprintVideoUri: Uri? = null

    private var residentTag: String? = null

    private val backgroundAnomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    private val captureRequestGate: RecordCaptureRequestGate = RecordCaptureRequestGate()
    private lateinit var dashboardLabels: Array<String>
    private lateinit var dashboardDataValues: Array<String>
    private var pendingRunnable: Runnable? = null

    private var captureLocationRequester: RecordCaptureLocationRequester? = null

    private var navActRealm: Realm? = null
    private var tripDataInstance: TripDataInstance? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private var closePending: Boolean = false
    private var interactionCount: Long = 0
    private var startTimeMillis: Long = 0
    private var lastElapsedY: Long = 0

    var recordStartTime: Long = 0L
    var lastLocation: Location? = null
    private var lastLocation2: Location? = null

    private val trackOverlayViewModel: TrackOverlayViewModel by viewModels()
    private lateinit var trackPanelMode: MutableState<TrackPanelMode>

    /** Progress dialog shown while the points of an opened overlay track are loaded. */
    private var trackLoadingDialog: ProgressDialog? = null

    private var overlayTrackActions: RecordOverlayTrackActions? = null

    private lateinit var trackOverlayPanelListener: TrackOverlayListPanelFragment.PanelListener

    /**
     * trackPanelMode is lateinit and its value is read directly below, so it must be assigned
     * before this runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTrackOverlay() {
        prepareTrackOverlay()
        trackOverlayPanelListener = object : TrackOverlayListPanelFragment.PanelListener {
            override fun onTrackClick(trackId: Long, isLocal: Boolean) {
                // Track clicks are ignored while inline route planning is active.
                if (isInlineRoutePlanningActive()) {
                    return
                }
                if (isRecordPanelExpanded()) {
                    collapseRecordPanel()
                }
                mapFragment.focusTrack(trackId, isLocal)
                trackOverlayViewModel.panelExpanded.value = false
                refreshTrackOverlayPanel()
            }

            override fun onTrackCheckedChange(item: TrackListBean, checked: Boolean) {
                onOverlayTrackChecked(item, checked)
            }

            override fun onTrackDetailToggle(item: TrackListBean, expanded: Boolean) {
                mapFragment.setReferenceExpanded(expanded)
            }

            override fun onPlanRoute() {
                // A non-null reason blocks planning and is shown to the user as is.
                val blockedReason = inlineRoutePlanningBlockedReason()
                if (blockedReason != null) {
                    Toast.makeText(this@RecordMainActivityV2, blockedReason, Toast.LENGTH_SHORT).apply { show() }
                    return
                }
                trackOverlayViewModel.panelExpanded.value = false
                refreshTrackOverlayPanel()
                // The panel is collapsed in the view model, the panel and the map before planning
                // starts.
                mapFragment.setTrackPanelExpanded(false)
                startInlineRoutePlanning()
            }

            override fun onAddTrack() {
                // The request code is 9001. The scene follows the current panel mode, so
                // navigation mode picks tracks for navigation and every other mode picks overlays.
                SelectTrackActivity.start(
                    this@RecordMainActivityV2,
                    9001,
                    if (trackPanelMode.value == TrackPanelMode.NAVIGATION) SelectTrackScene.NAVIGATION
                    else SelectTrackScene.OVERLAY
                )
            }

            override fun onLocateTrack(trackId: Long, isLocal: Boolean) {}

            override fun onPanelHeightChanged(height: Int) {
                // The camera is refreshed only after the map has applied the new bottom inset.
                mapFragment.updateBottomInset(height) { refreshTrackOverlayCamera() }
            }

            override fun onNavigateTrack(trackId: Long, isLocal: Boolean) {
                if (isInlineRoutePlanningActive()) {
                    return
                }
                // Starting navigation on the track already being navigated only shows a toast.
                if (NavigationStore.navigatingTrackId() == trackId) {
                    Toast.makeText(this@RecordMainActivityV2, "该行程正在导航", Toast.LENGTH_SHORT).apply { show() }
                    return
                }
                if (isRecordPanelExpanded()) {
                    collapseRecordPanel()
                }
                val activity = this@RecordMainActivityV2
                PermissionManager.requestLocationPermissionX(
                    activity,
                    PermissionType.LOCATION,
                    "位置权限使用说明",
                    activity.getString(R.string.str_privacy2),
                    "记录过程中，需要使用到位置信息，选择不同意后，将无法使用记录功能",
                    {
                        // With GPS reported as disabled, no navigation is started from this
                        // callback.
                        if (GPSLocationHelper.getInstance().checkGpsEnabled(activity)) {
                            trackOverlayViewModel.startNavigation(trackId, isLocal, onReady = {
                                activity.lifecycleScope.launch {
                                    // Launched in lifecycleScope, so it is cancelled if the
                                    // activity is destroyed before it finishes.
                                    startTrackNavigation(trackId, isLocal)
                                }
                            })
                        }
                    },
                    {}
                )
            }

            override fun onOpenTrack(item: TrackListBean) {
                // Each open takes a fresh request id. Every callback below checks it again, so a
                // later open or onClosePanel turns the callbacks of an older load into no-ops, and
                // those late callbacks neither dismiss a newer dialog nor preview the wrong track.
                val requestId = navigationPreviewRequestGate.newRequest()
                mapFragment.clearNavigationPreview()
                // A dialog left by an earlier open would lose its only reference when the field is
                // reassigned below and could then never be dismissed.
                trackLoadingDialog?.dismiss()
                // Points of the track already stored locally need no loading dialog.
                val pointsLoaded = SixfootRealm.getInstance().realm.use { realm ->
                    if (item.isLocal) {
                        // Only more than one stored point counts as loaded. Zero or one point
                        // shows the dialog.
                        realm.where(RMGpsPointTable::class.java).equalTo("trackId", item.trackId).count() > 1L
                    } else {
                        realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", item.trackId).count() > 1L
                    }
                }
                if (!pointsLoaded) {
                    trackLoadingDialog = ProgressDialog(this@RecordMainActivityV2).apply {
                        setMessage("加载轨迹数据...")
                        // Not cancelable, so the dialog goes away only through the load callbacks
                        // or onClosePanel.
                        setCancelable(false)
                        show()
                    }
                }
                trackOverlayViewModel.loadTrack(item.trackId, item.isLocal, {
                    // Failure path. A stale request shows no toast and leaves the current dialog
                    // alone.
                    if (navigationPreviewRequestGate.isActive(requestId)) {
                        trackLoadingDialog?.dismiss()
                        trackLoadingDialog = null
                        Toast.makeText(this@RecordMainActivityV2, "轨迹数据加载失败，请重试", Toast.LENGTH_SHORT)
                            .apply { show() }
                    }
                }) {
                    if (navigationPreviewRequestGate.isActive(requestId)) {
                        trackLoadingDialog?.dismiss()
                        trackLoadingDialog = null
                        findTrackOverlayPanelFragment()?.let { fragment ->
                            fragment.awaitPanelHeight { panelHeight ->
                                if (navigationPreviewRequestGate.isActive(requestId)) {
                                    mapFragment.previewTrack(item.trackId, item.isLocal, panelHeight, onShown = {
                                        if (navigationPreviewRequestGate.isActive(requestId)) {
                                            fragment.scrollToTrack(item)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }

            override fun onChangeTrackColor(trackId: Long, color: Int, isLocal: Boolean) {
                trackOverlayViewModel.updateTrackColor(trackId, color, isLocal) { result ->
                    if (result.isSuccess) {
                        mapFragment.refreshTrackOverlays()
                    } else {
                        Toast.makeText(this@RecordMainActivityV2, "修改颜色失败，请重试", Toast.LENGTH_SHORT)
                            .apply { show() }
                    }
                }
            }

            override fun onClosePanel() {
                // Invalidates any pending load started by onOpenTrack before its dialog is
                // dismissed.
                navigationPreviewRequestGate.cancel()
                trackLoadingDialog?.dismiss()
                trackLoadingDialog = null
                // The navigation preview is cleared only in navigation mode. Overlay mode keeps
                // what is on the map.
                if (trackPanelMode.value == TrackPanelMode.NAVIGATION) {
                    mapFragment.clearNavigationPreview()
                }
                trackOverlayViewModel.panelExpanded.value = false
                refreshTrackOverlayPanel()
                mapFragment.setTrackPanelExpanded(false)
            }

            override fun onReloadTracks() {
                trackOverlayViewModel.reloadTracks { mapFragment.refreshTrackOverlays() }
            }

            override fun onTrackMenu(trackId: Long, isLocal: Boolean) {
                showOverlayTrackMenu(trackId, isLocal)
            }

            override fun onExitRoutePlanning() {
                val source = inlineRoutePlanningEditSource
                trackOverlayViewModel.exitRoutePlanning(source?.trackId, source?.isLocal) {
                    mapFragment.refreshTrackOverlays()
                }
                refreshOverlayTrackState()
                // While navigating, the panel stays expanded after leaving route planning.
                if (!NavigationStore.isNavigating()) {
                    trackOverlayViewModel.panelExpanded.value = false
                }
                refreshTrackOverlayPanel()
            }

            override fun onToggleVisible(trackId: Long, visible: Boolean, isLocal: Boolean) {
                trackOverlayViewModel.setTrackVisible(trackId, visible, isLocal)
                // Overlay state is refreshed only when a track is hidden. Navigation tracks are
                // refreshed in both cases.
                if (!visible) {
                    refreshOverlayTrackState()
                }
                lifecycleScope.launch {
                    refreshNavigationTracks()
                }
            }

            override fun onRemoveTrack(trackId: Long, isLocal: Boolean) {
                // Removing a track also refreshes overlay state and navigation tracks, as hiding
                // one does.
                trackOverlayViewModel.removeTrack(trackId, isLocal)
                refreshOverlayTrackState()
                lifecycleScope.launch {
                    refreshNavigationTracks()
                }
            }
        }
        binding.trackOverlayComposeView.setContent {
            TrackOverlayPanel(
                trackOverlayViewModel,
                trackOverlayPanelListener,
                trackPanelMode.value,
                false,
                { inlineRoutePlanningBlockedReason() != null },
                { trackId, isLocal ->
                    val source = inlineRoutePlanningEditSource
                    source != null && source.trackId == trackId && source.isLocal == isLocal
                },
                { trackId, isLocal -> overlayTrackDistanceText(trackId, isLocal) },
                { trackId, isLocal, visible -> overlayTrackStatusText(trackId, isLocal, visible) },
                { trackId, isLocal -> mapFragment.focusTrack(trackId, isLocal) },
                {
                    // The deadline uses uptime, so clock changes don't move it. For example,
                    // uptime 10000 ms blocks touches until 10350 ms.
                    trackOverlayTouchBlockedUntil = SystemClock.uptimeMillis() + 350L
                    trackOverlayViewModel.clearSelection()
                    trackOverlayViewModel.collapse()
                    refreshTrackOverlayPanel()
                },
                { mediaList -> TrackOverlayMediaActivity.start(this, mediaList) },
                { mediaList, index -> TrackOverlayFootprintGuideActivity.start(this, mediaList, index) },
                trackOverlayUiState.value,
                { detail, height ->
                    overlaySheetHeights[if (detail) "reference-detail" else "reference-card"] = height
                },
                { rendered ->
                    if (rendered == trackOverlayUiState.value) {
                        onTrackOverlayRendered(rendered)
                    }
                },
                { trackId, isLocal -> requireOverlayTrackActions().shareTrack(trackId, isLocal) },
                { trackId, isLocal -> requireOverlayTrackActions().exportTrack(trackId, isLocal) },
            )
        }
        // Without a panel fragment, no mode is applied and no tracks are bound.
        findTrackOverlayPanelFragment()?.let { fragment ->
            applyTrackPanelMode(fragment, trackPanelMode.value)
            // The fragment is bound once from the current view model snapshot of tracks and
            // selection.
            fragment.bindTracks(
                trackOverlayViewModel.uiState.value.tracks,
                trackOverlayViewModel.uiState.value.selectedTrackKey
            )
        }
        binding.trackOverlayComposeView.setOnTouchListener { view, event -> handleTrackOverlayTouch(view, event) }
    }
}
