package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.record2.utils.LeftSidebarHelper
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.amap.overlay.AMapRecordingRenderDiagnosticsSnapshot
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyPromptGate
import com.brivelin.v2.recording.protocol.RecordingCommandType
import com.brivelin.v2.recording.telemetry.RecordingServiceDuplicateCommandCounter
import com.brivelin.v2.recording.telemetry.RecordingTransportDiagnosticsSummary
import com.brivelin.v2.recording.transport.RecordingRenderBroadcastCodec
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import net.grandcentrix.tray.AppPreferences

/**
 * Recording screen. It binds to the recording service through BindRecordServiceActivity and acts
 * as host for the long-press actions, the settings sheet, the share sheet and the export options
 * dialog.
 */
@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost, RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    // ===== 基础状态 =====
    private var recordStatus: Byte = 1
    private var recordingTrackId: Long = -1
    private var startFollowUp: RecordingStartFollowUp? = null
    private var startTiming: RecordingStartTiming? = null
    private var startPermissionWarning: RecordStartPermissionWarning? = null
    private var pendingStartUi: PendingStartUi? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var pendingSavedState: Bundle? = null
    private var tripData: TripDataInstance? = null

    // ===== UI 组件 =====
    private val binding by lazy { createBinding(this) }
    private val startSheetAutoCollapse: RecordStartSheetAutoCollapse by lazy { createAutoCollapse(this) }
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var preDrawListener: OneShotPreDrawListener? = null
    private var preDrawListener2: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListener3: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListener4: ViewTreeObserver.OnPreDrawListener? = null
    private var layoutPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var popupWindow: PopupWindow? = null
    private var anchorView: View? = null
    private var currentPanelFragment: Fragment? = null
    private var panelPresentationCoordinator: RecordPanelPresentationCoordinator? = null

    // ===== 侧边栏 =====
    private lateinit var dashboardLabels: Array<String>
    private lateinit var dashboardDataValues: Array<String>
    private var leftSidebarHelper: LeftSidebarHelper? = null
    private val captureRequestGate = RecordCaptureRequestGate()
    private var captureLocationRequester: RecordCaptureLocationRequester? = null

    // ===== ViewModel =====
    private lateinit var viewModel: RecordViewModel
    private val footprintPresenter: RecordPresenterImpl by lazy { createPresenter(this) }
    private val footprintSheetViewModel by viewModels<FootprintSheetViewModel>()

    // ===== 长按操作 =====
    private val bindingLazy by viewModels<RecordLongPressViewModel>()
    private var lastTouchEvent: MotionEvent? = null
    private var longPressActive = false

    // ===== 足迹状态 =====
    private var currentRecordId: String? = null
    private var checkingFootprint = false
    private var hasPendingRoute = false
    private var pendingElevationCause: String? = null
    private var finishInProgress = false
    private var pendingFinishUi: PendingFinishUi? = null
    private var finishFollowUpFrame: Choreographer.FrameCallback? = null
    private var startFrameCallback: Choreographer.FrameCallback? = null
    private var isActiveRecordingSurface = false
    private var startFollowUpRunnable: Runnable? = null

    // ===== SDK 服务 =====
    private var speechSynthesizer: SpeechSynthesizer? = null
    private var appPreferences: AppPreferences? = null

    private var lastLocationTime = 0L

    // ===== 轨迹数据 =====
    private var lastLocation: Location? = null
    private var analysisResult: TrackAnalysisResult? = null
    private var outputFile: File? = null
    private var receiptPersistenceFailureCount = 0L
    private var lastExperimentSummary: String? = null
    private var lastUiUpdateTime = 0L

    private var lastQdTime = 0L

    // ===== 详情 Fragment =====
    private var recordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pausedDetailFragment: RecordingDetailFirstFragment? = null
    private var detailBinding: RecordIngDetailFirstFrgmentBinding? = null

    // ===== 对话框 =====
    private var progressDialog: ProgressDialog? = null
    private var loadingDialog: ProgressDialog? = null
    private var exitDialog: IOSDialog? = null
    private var alertDialog: AlertDialog? = null

    private var altitudeLoading = false

    private var currentMode: String = "tapPoint"
    private val defaultZoom = 12f
    private var dragging = false
    private val navigationPreviewGate = NavigationPreviewRequestGate()
    /**
     * -1 means no time has been notified yet.
     */
    private var lastNotifiedTime = -1L
    private val duplicateCommandCounter = RecordingServiceDuplicateCommandCounter()
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A set, so a command type that is already pending is not added twice.
     */
    private val pendingCommands = mutableSetOf<RecordingCommandType>()

    private val ordinaryCardBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When the sheet is fully open and the panel is not expanded, the back press is
            // consumed here and nothing else runs.
            if (!panelExpanded && isSheetFullyOpen()) return
            // Disabled before re-dispatching; otherwise the dispatcher would hand the same press
            // back to this callback and recurse.
            isEnabled = false
            try {
                onBackPressedDispatcher.onBackPressed()
            } finally {
                // Re-enabled in finally, so the callback stays active for later presses even if
                // another handler throws.
                isEnabled = true
            }
        }
    }

    // Compose 状态
    private val trackOverlayState = mutableStateOf<TrackOverlayUiState?>(null)
    private val trackPanelMode = mutableStateOf(TrackPanelMode.MANAGEMENT)
    private var lastTrackOverlayState: TrackOverlayUiState? = null

    private var lastElapsedY = 0L
    private var lastElapsedY0 = 0L
    private var track5Duration = 0L

    /**
     * Keyed by string; a later value for the same key replaces the earlier one.
     */
    private val flexibleFractions = mutableMapOf<String, Float>()
    private val footprintHelper by lazy { createFootprintHelper() }


    private var footprintUri: Uri? = null
    private var footprintVideoUri: Uri? = null
    private var isLocal: Boolean = true
    private var lastFootprintLocation: Location? = null
    private val bindingDelegate by lazy { createBindingDelegate(this) }
    private lateinit var panelListener: TrackOverlayListPanelFragment.PanelListener
    private var footprintPage = -1

    private var lastFootprintDistance = 0f
    private val trackOverlayViewModel by viewModels<TrackOverlayViewModel>()
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var realm: Realm? = null
    private val footprintPanelTransitionCoordinator by lazy { createFootprintPanelTransitionCoordinator(this) }

    // 添加图章对话框出现时交给足迹面板过渡协调器处理
    private val footprintSheetLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun n(fm: FragmentManager, fragment: Fragment) {
            if (fragment is AddStampDialogFragment) {
                footprintPanelTransitionCoordinator.attachAddStampDialog(fragment)
            }
        }
    }

    // ===== Flexible 候选面板状态 =====
    private var flexibleFollowUp: RecordingStartFollowUp? = null

    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        onRecordLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    private var footprintResidentSnapshot: RecordFootprintResidentSnapshot? = null
    private var pendingResidentSnapshot: RecordFootprintResidentSnapshot? = null
    private var residentType: ResidentType? = null
    private var inlineRouteEditSource: InlineRoutePlanningEditSource? = null
    private val inlineRouteSaveViewModel by viewModels<InlineRoutePlanningSaveViewModel>()
    private val inlineRouteSportPopup by lazy { createSportTypeBubble(this) }

    /**
     * Asks the user where to create a zip document. The callback receives a null Uri when the user
     * cancels.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip")
    ) { result -> onFeedbackUriSaved(result) }

    private val snapshotMetadataGate = RecordingSnapshotMetadataGate()
    private val pausedElevationGate = PausedElevationMessageGate()
    /**
     * Random per activity instance, so diagnostics from different instances can be told apart.
     */
    private val diagnosticsSource = UUID.randomUUID().toString()
    private val backgroundTrackingLazy by lazy { isFeatureEnabled(this) }
    private val experimentAssignment by lazy { resolveRenderExperiment(this) }
    private val diagnosticsSink by lazy { createDiagnosticsSink(this) }
    /**
     * One thread, so diagnostic tasks run one at a time in submission order.
     */
    private val diagnosticsExecutor = Executors.newSingleThreadExecutor { newDiagnosticsThread(it) }
    /**
     * Atomic so the count can be updated from any thread without a lock.
     */
    private val diagnosticsRejectCount = AtomicLong()
    private var transportDiagnostics: RecordingTransportDiagnosticsSummary? = null
    private var renderDiagnostics: AMapRecordingRenderDiagnosticsSnapshot? = null

    private val continuationRepositoryLazy by lazy { createContinuationRepository(this) }
    private val processPrewarmer: RecordingProcessPrewarmer by lazy { createPrewarmer(this) }
    private val deferredRunnable = Runnable { onDeferredRun() }

    /**
     * Like the launcher above, this is registered as a field. registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onBackgroundPermissionResult(result) }

    private var pendingStartAfterSettings = false
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    private var confirmDialog: IOSDialog? = null

    // ===== 面板与布局状态 =====
    private var recordType = 0
    private var sheetPeekHeight = 0
    private var selectedTabIndex = 0
    /**
     * Int.MIN_VALUE means "not measured yet". No real inset or sheet height has that value, so the
     * first measurement always counts as a change.
     */
    private var lastInsetTop = Int.MIN_VALUE
    private var lastInsetBottom = Int.MIN_VALUE
    private var lastSheetHeight = Int.MIN_VALUE
    private var pendingSheetState: Int? = null
    private var pendingPanelState: Int? = null
    private var restoredSheetState: Int? = null
    private var sheetSlideOffset = 0f

    private var isFocusTrackMap = false
    private var isContinue = false
    private var isMapReady = false
    private var isRecordPaused = false
    private var hasRestoredState = false
    private var isDetailExpanded = false
    private var isFootprintSheetShown = false
    private var isStartSheetCollapsed = false
    private var isRecordingStarted = false
    private var isSettingsSheetShown = false
    private var isTrackOverlayShown = false
    private var hasShownKeepAliveAdvice = false
    private var isLocationPermissionRequested = false
    private var isInlineRoutePlanning = false
    private var isNavigationPreviewShown = false
    private var isSpeechReady = false
    private var isFirstLocationReceived = false
    private var isFollowingLocation = false
    private var isFirstResume = true
    private var shouldAutoCenter = true
    private var isFirstLayout = true

    // 接收录制服务发出的渲染、海拔预览、新定位点与过滤拒绝广播
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Called before the null check, so every delivery is passed to the tracking hook,
            // including one with a null intent.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (intent == null) return
            when (intent.action) {
                "com.brivelin.sixfoot.RECORDING_RENDER_COMMITTED_V1" -> {
                    val batch = RecordingRenderBroadcastCodec.decode(intent)
                    // A batch the codec cannot decode is logged and dropped, and the map is left
                    // untouched.
                    if (batch == null) {
                        logDiagnostic("RECORDING RENDER BATCH REJECTED")
                        return
                    }
                    // Applied only while the map fragment is attached; a batch that arrives before
                    // then is not kept.
                    if (mapFragment.isAdded) {
                        mapFragment.applyRenderBatch(batch)
                    }
                }
                "com.brivelin.sixfoot.RECORDING_ELEVATION_PREVIEW" -> {
                    onElevationPreview(intent)
                }
                "com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION" -> {
                    // This gate runs first, so a rejected broadcast skips the receipt, the
                    // location, the analysis and the summary.
                    if (!acceptSnapshotMetadata(intent)) {
                        logSnapshotEvent("SNAPSHOT_DROP")
                        return
                    }
                    handleRecordingReceipt(intent)
                    val failureCount = intent.getLongExtra("EXTRA_RECORDING_RECEIPT_PERSISTENCE_FAILURE_COUNT", 0L)
                    // The service sends a running total. Only an increase is logged, so repeated
                    // broadcasts with the same total log once. A missing extra reads as 0 and
                    // never passes the stored count.
                    if (failureCount > receiptPersistenceFailureCount) {
                        receiptPersistenceFailureCount = failureCount
                        logDiagnostic("RECORDING RECEIPT PERSISTENCE FAILURE: $failureCount")
                    }
                    val location = intent.getParcelableExtra<Location>("EXTRA_LOCATION")
                    val analysis = intent.getParcelableExtra<TrackAnalysisResult>("EXTRA_ANALYSIS")
                    // Keeps the newest fix. An older timestamp does not replace lastLocation; an
                    // equal one does. With no previous fix the comparison is against 0.
                    if (location != null && location.time >= (lastLocation?.time ?: 0L)) {
                        lastLocation = location
                    }
                    if (analysis != null) {
                        analysisResult = analysis
                    }
                    val summary = intent.getStringExtra("EXTRA_RECORDING_EXPERIMENT_SUMMARY")
                    // The summary is logged only when it differs from the last one, so an
                    // unchanged summary does not repeat in the log.
                    if (summary != null && summary != lastExperimentSummary) {
                        lastExperimentSummary = summary
                        logDiagnostic(summary)
                    }
                    // The map gets every non-null fix from this broadcast, including one older
                    // than lastLocation.
                    if (location != null) {
                        mapFragment.updateLocation(location)
                    }
                    // With no analysis in this broadcast, the last stored one is sent again. This
                    // is still null if none has arrived yet.
                    viewModel.updateAnalysis(analysis ?: analysisResult)
                }
                "com.brivelin.sixfoot.LOCATION_FILTER_REJECT" -> {
                    // When FILTER_REASON is missing, toString() on the null value logs the text
                    // "null".
                    logDiagnostic(intent.getStringExtra("FILTER_REASON").toString())
                }
            }
        }
    }

    companion object {
        const val FTID = "ftid"
        const val RTID = "rtid"
        const val IS_CONTINUE = "isContinue"
        const val IS_LOCAL = "isLocal"
        const val IS_FOCUS_TRACK_MAP = "isFocusTrackMap"
        const val INLINE_ROUTE_PLAN_SAVE = "InlineRoutePlanSave"
        const val EXTRA_SHOW_CHAT_LOCATION = "extra_show_chat_location"
        const val EXTRA_SHOW_CHAT_LOCATION_LAT = "extra_show_chat_location_lat"
        const val EXTRA_SHOW_CHAT_LOCATION_LNG = "extra_show_chat_location_lng"
        const val EXTRA_SHOW_CHAT_LOCATION_ZOOM = "extra_show_chat_location_zoom"
        const val FOOTPRINT_URI = "footprintUri"
        const val PENDING_INLINE_ROUTE_DRAFT_ID = "pendingInlineRouteDraftId"
        const val PENDING_INLINE_ROUTE_SOURCE_ID = "pendingInlineRouteSourceId"
        const val PENDING_INLINE_ROUTE_SOURCE_IS_LOCAL = "pendingInlineRouteSourceIsLocal"
        const val FOOTPRINT_VIDEO_URI = "footprintVideoUri"
        const val OFFLINE_BUNDLE_ID = "offline_bundle_id"
        const val LAST_FOOTPRINT_LOCATION = "lastFootprintLocation"
        const val LAST_FOOTPRINT_DISTANCE = "lastFootprintDistance"
        const val REQUEST_CODE_9001 = 9001
        const val REQUEST_CODE_126 = 126
        const val REQUEST_CODE_9002 = 9002
        const val NO_VALUE = -1
        const val DELAY_10_MS = 10L
        const val KEEP_ALIVE_ADVICE_ACKNOWLEDGED_V2 = "record_keep_alive_advice_acknowledged_v2"
        const val SHOW_USER_MARKER_ID = "show_user_marker_id"
    }
}
