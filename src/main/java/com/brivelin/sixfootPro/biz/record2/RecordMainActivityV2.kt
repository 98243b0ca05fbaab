package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.view.RecordProgressView
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomaly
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
import android.content.DialogInterface
import android.os.Build
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.ui.BottomSafeAreaPolicy
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import kotlin.jvm.internal.Ref
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brivelin.sixfoot.databinding.ActivityRecordMainV2Binding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl
import com.brivelin.sixfootPro.biz.record2.marker.PreparedAlbumFootprint
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRouteSportTypeBubblePopup
import com.brivelin.sixfootPro.biz.record2.routeplanning.RoutePlanningTutorialActivity
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.v2.recording.bridge.AndroidRecordingExperimentAssignmentResolver
import com.brivelin.v2.recording.bridge.RecordingRuntimeExperimentAssignment
import com.brivelin.v2.recording.experiment.RecordingExperiment
import com.brivelin.v2.recording.telemetry.LocalRecordingTransportDiagnosticsSink
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.utils.GPSLocationHelper
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import com.brivelin.v3.detail.presenter.FootprintEditPresenterV3
import kotlin.math.abs
import android.animation.ValueAnimator
import androidx.compose.runtime.MutableState
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.v3.Tools
import android.provider.Settings
import com.brivelin.sixfootPro.biz.alive.utils.RunBackPermissionUtils
import com.brivelin.sixfootPro.biz.navigation.NavigationActivity
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record2.fragment.EditTripFragment
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.InlineRoutePlanningResolvedAddress
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackFlow
import org.velrolor.osm.util.GeoPoint
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.utils.AnalyticsUtil
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressInfoFragment
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.v3.share.track.SharePosterChannel
import java.util.concurrent.ExecutorService
import androidx.core.view.updatePadding
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity

import kotlinx.coroutines.launch
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.biz.record2.fragment.RecordFirstFragment
import com.brivelin.sixfootPro.models.RMFootprintTable
import io.realm.Sort
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.view.Gravity
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.record2.fragment.SelectSportFragment
import android.annotation.SuppressLint
import android.graphics.Rect
import com.cndroid.pickimagelib.PickupImageBuilder
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.ImageLoader
import android.Manifest
import android.content.pm.PackageManager
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.brivelin.sixfootPro.biz.record.routeplanning.RoutePlanningService
import com.brivelin.sixfootPro.immortal.TeamLocationSender
import com.brivelin.v2.PermissionType
import com.brivelin.v2.recording.bridge.RecordPreflightBlocker
import com.brivelin.v2.recording.bridge.RecordPreflightDecision
import com.brivelin.v2.recording.bridge.RecordPreflightPolicy
import com.brivelin.v2.recording.bridge.RecordPreflightSnapshot
import com.brivelin.v2.recording.bridge.RecordPreflightWarning
import com.ads.base.utils.Trace
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningStatsChartView
import com.brivelin.v2.recording.transport.MessengerCoordinatorSubmitResult
import java.util.Locale
import android.widget.ImageView
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.velneria.ads.R as AdsR
import android.text.TextUtils
import com.velneria.ads.AdsV6Manager
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.utils.LogXHelper
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomalyDetector
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDataFragment
import com.brivelin.v3.share.track.ShareLinkChannel
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.brivelin.sixfootPro.biz.navigation.NavigationExternalNavigateDialog
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime
import com.brivelin.sixfootPro.trackprocessor.RecordingElevationPreview
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.sixfootPro.ui.RemindLifeLineDialog
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadata
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataAcceptance
import com.umeng.socialize.UMShareAPI
import android.content.IntentFilter
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import androidx.core.app.ActivityCompat
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v2.biz.flutter.SelectionSearchRouteContract
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackPreferencesRepository
import com.brivelin.v2.recording.experiment.ExperimentState
import com.brivelin.v2.recording.protocol.RecordingCommandAck
import com.brivelin.v2.recording.transport.RecordingCommandSnapshotResolutionReason
import kotlin.math.ceil
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackActivity
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackScene
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceSelectorFragment
import com.brivelin.sixfootPro.biz.share.MapLocationShare
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import com.brivelin.v2.recording.port.RecordingCommandClientSnapshot
import com.brivelin.v2.recording.transport.MessengerRecordingCoordinatorSnapshot
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGateSnapshot
import android.app.Activity
import android.content.ClipData
import androidx.core.content.FileProvider
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import kotlin.jvm.JvmOverloads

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
    var recordStatus: Byte = 1
    @get:JvmName("recordingTrackIdValue")
    var recordingTrackId: Long = -1
    var startFollowUp: RecordingStartFollowUp? = null
    var startTiming: RecordingStartTiming? = null
    var startPermissionWarning: RecordStartPermissionWarning? = null
    var pendingStartUi: PendingStartUi? = null
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    private var pendingSavedState: Bundle? = null
    var tripData: TripDataInstance? = null

    // ===== UI 组件 =====
    internal val binding by lazy { createBinding(this) }
    internal val startSheetAutoCollapse: RecordStartSheetAutoCollapse by lazy { createAutoCollapse(this) }
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var preDrawListener: OneShotPreDrawListener? = null
    private var bottomSheetPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawListener3: ViewTreeObserver.OnPreDrawListener? = null
    private var rootPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var layoutPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var popupWindow: PopupWindow? = null
    private var anchorView: View? = null
    private var currentPanelFragment: Fragment? = null
    private var panelPresentationCoordinator: RecordPanelPresentationCoordinator? = null

    // ===== 侧边栏 =====
    lateinit var dashboardLabels: Array<String>
    lateinit var dashboardDataValues: Array<String>
    var leftSidebarHelper: LeftSidebarHelper? = null
    val captureRequestGate = RecordCaptureRequestGate()
    internal var captureLocationRequester: RecordCaptureLocationRequester? = null

    // ===== ViewModel =====
    lateinit var viewModel: RecordViewModel
    private val footprintPresenter: RecordPresenterImpl by lazy { createPresenter(this) }
    private val footprintSheetViewModel by viewModels<FootprintSheetViewModel>()

    // ===== 长按操作 =====
    private val bindingLazy by viewModels<RecordLongPressViewModel>()
    var lastTouchEvent: MotionEvent? = null
    var longPressActive = false

    // ===== 足迹状态 =====
    private var currentRecordId: String? = null
    var checkingFootprint = false
    var hasPendingRoute = false
    private var pendingElevationCause: String? = null
    private var finishInProgress = false
    var pendingFinishUi: PendingFinishUi? = null
    var finishFollowUpFrame: Choreographer.FrameCallback? = null
    private var startFrameCallback: Choreographer.FrameCallback? = null
    private var isActiveRecordingSurface = false
    private var startFollowUpRunnable: Runnable? = null

    // ===== SDK 服务 =====
    var speechSynthesizer: SpeechSynthesizer? = null
    var appPreferences: AppPreferences? = null

    var lastLocationTime = 0L

    // ===== 轨迹数据 =====
    var lastLocation: Location? = null
    var analysisResult: TrackAnalysisResult? = null
    var outputFile: File? = null
    private var receiptPersistenceFailureCount = 0L
    private var lastExperimentSummary: String? = null
    private var lastUiUpdateTime = 0L

    private var lastQdTime = 0L

    // ===== 详情 Fragment =====
    var recordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pausedDetailFragment: RecordingDetailFirstFragment? = null
    var detailBinding: RecordIngDetailFirstFrgmentBinding? = null

    // ===== 对话框 =====
    var progressDialog: ProgressDialog? = null
    private var loadingDialog: ProgressDialog? = null
    private var exitDialog: IOSDialog? = null
    var alertDialog: AlertDialog? = null

    var altitudeLoading = false

    var currentMode: String = "tapPoint"
    val defaultZoom = 12f
    private var dragging = false
    private val navigationPreviewGate = NavigationPreviewRequestGate()
    /**
     * -1 means no time has been notified yet.
     */
    var lastNotifiedTime = -1L
    private val duplicateCommandCounter = RecordingServiceDuplicateCommandCounter()
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A set, so a command type that is already pending is not added twice.
     */
    val pendingCommands = mutableSetOf<RecordingCommandType>()

    private val ordinaryCardBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When the sheet is fully open and the panel is not expanded, the back press is
            // consumed here and nothing else runs.
            if (!getPanelExpanded() && isSheetFullyOpen()) return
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
    val trackOverlayState = mutableStateOf<TrackOverlayUiState?>(null)
    val trackPanelMode = mutableStateOf(TrackPanelMode.MANAGEMENT)
    private var lastTrackOverlayState: TrackOverlayUiState? = null

    private var lastElapsedY = 0L
    private var lastElapsedY0 = 0L
    private var track5Duration = 0L

    /**
     * Keyed by string; a later value for the same key replaces the earlier one.
     */
    val flexibleFractions = mutableMapOf<String, Float>()


    var footprintUri: Uri? = null
    private var footprintVideoUri: Uri? = null
    private var isLocal: Boolean = true
    private var lastFootprintLocation: Location? = null
    lateinit var panelListener: TrackOverlayListPanelFragment.PanelListener
    private var footprintPage = -1

    private var lastFootprintDistance = 0f
    val trackOverlayViewModel by viewModels<TrackOverlayViewModel>()
    internal var trackOverlayManager: RecordTrackOverlayManager? = null
    internal var overlayTrackActions: RecordOverlayTrackActions? = null
    var realm: Realm? = null

    // 添加图章对话框出现时交给足迹面板过渡协调器处理
    val footprintSheetLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, v: View, savedInstanceState: Bundle?) {
            if (fragment is AddStampDialogFragment) {
                footprintPanelTransition.attachFragmentView(fragment, v)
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
    var inlineRouteEditSource: InlineRoutePlanningEditSource? = null
    val inlineRouteSaveViewModel by viewModels<InlineRoutePlanningSaveViewModel>()
    val inlineRouteSportPopup by lazy { createSportTypeBubble(this) }

    /**
     * Asks the user where to create a zip document. The callback receives a null Uri when the user
     * cancels.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/zip")
    ) { result -> onFeedbackFileSaved(result) }

    val snapshotMetadataGate = RecordingSnapshotMetadataGate()
    internal val pausedElevationGate = PausedElevationMessageGate()
    /**
     * Random per activity instance, so diagnostics from different instances can be told apart.
     */
    val diagnosticsSource = UUID.randomUUID().toString()
    private val backgroundTrackingLazy by lazy { isFeatureEnabled(this) }
    private val experimentAssignment by lazy { resolveRenderExperiment(this) }
    internal val diagnosticsSink by lazy { createDiagnosticsSink(this) }
    /**
     * One thread, so diagnostic tasks run one at a time in submission order.
     */
    private val diagnosticsExecutor = Executors.newSingleThreadExecutor { newDiagnosticsThread(it) }
    /**
     * Atomic so the count can be updated from any thread without a lock.
     */
    val diagnosticsRejectCount = AtomicLong()
    private var transportDiagnostics: RecordingTransportDiagnosticsSummary? = null
    private var renderDiagnostics: AMapRecordingRenderDiagnosticsSnapshot? = null

    private val processPrewarmer: RecordingProcessPrewarmer by lazy { createPrewarmer(this) }
    private val deferredRunnable = Runnable { onDeferredRun() }

    /**
     * Like the launcher above, this is registered as a field. registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onBackgroundPermissionResult(result) }

    private var pendingStartAfterSettings = false
    internal var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null
    val anomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    var confirmDialog: IOSDialog? = null

    // ===== 面板与布局状态 =====
    private var recordType = 0
    var sheetPeekHeight = 0
    private var selectedTabIndex = 0
    /**
     * Int.MIN_VALUE means "not measured yet". No real inset or sheet height has that value, so the
     * first measurement always counts as a change.
     */
    private var lastInsetTop = Int.MIN_VALUE
    private var lastInsetBottom = Int.MIN_VALUE
    private var lastSheetHeight = Int.MIN_VALUE
    private var pendingSheetState: Int? = null
    var pendingPanelState: Int? = null
    private var restoredSheetState: Int? = null
    var sheetSlideOffset = 0f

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
    val broadcastReceiver = object : BroadcastReceiver() {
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
                        logDebug("RECORDING RENDER BATCH REJECTED")
                        return
                    }
                    // Applied only while the map fragment is attached; a batch that arrives before
                    // then is not kept.
                    if (recordAMapFragment.isAdded) {
                        recordAMapFragment.applyRenderBatch(batch)
                    }
                }
                "com.brivelin.sixfoot.RECORDING_ELEVATION_PREVIEW" -> {
                    onElevationPreview(intent)
                }
                "com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION" -> {
                    // This gate runs first, so a rejected broadcast skips the receipt, the
                    // location, the analysis and the summary.
                    if (!acceptSnapshotMetadata(intent)) {
                        logDebug("SNAPSHOT_DROP")
                        return
                    }
                    handleRecordingReceipt(intent)
                    val failureCount = intent.getLongExtra("EXTRA_RECORDING_RECEIPT_PERSISTENCE_FAILURE_COUNT", 0L)
                    // The service sends a running total. Only an increase is logged, so repeated
                    // broadcasts with the same total log once. A missing extra reads as 0 and
                    // never passes the stored count.
                    if (failureCount > receiptPersistenceFailureCount) {
                        receiptPersistenceFailureCount = failureCount
                        logDebug("RECORDING RECEIPT PERSISTENCE FAILURE: $failureCount")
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
                        logDebug(summary)
                    }
                    // The map gets every non-null fix from this broadcast, including one older
                    // than lastLocation.
                    if (location != null) {
                        recordAMapFragment.updateLocation(location)
                    }
                    // With no analysis in this broadcast, the last stored one is sent again. This
                    // is still null if none has arrived yet.
                    viewModel.renderAnalysisResult(analysis ?: analysisResult)
                }
                "com.brivelin.sixfoot.LOCATION_FILTER_REJECT" -> {
                    // When FILTER_REASON is missing, toString() on the null value logs the text
                    // "null".
                    logDebug(intent.getStringExtra("FILTER_REASON").toString())
                }
            }
        }
    }

    companion object {
        // --- accessors SaveLongPressMarker calls on the screen ---
        fun currentRequestId(v: RecordMainActivityV2): Long = v.interactionCount.toLong()

        fun isLongPressShowing(v: RecordMainActivityV2): Boolean = v.longPressPanelVisible

        fun getLongPressViewModel(v: RecordMainActivityV2): RecordLongPressViewModel = v.getLongPressViewModel()

        fun onLongPressMarkerSaved(v: RecordMainActivityV2) {
            ToastGlobal.showToast("已保存地点")
            v.dismissLongPressPanel()
        }

        fun getMapFragment(v: RecordMainActivityV2): RecordAMapFragmentV2 = v.recordAMapFragment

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
        internal fun createPrewarmer(v: RecordMainActivityV2) = RecordingProcessPrewarmer(v)

        fun getContinuationRepository(v: RecordMainActivityV2) = v.continuationRepository

        fun getStatusSummary(v: RecordMainActivityV2) = v.statusSummary()

        // A delayed pause follow-up still applies only if it targets the current track (ids of 0
        // or below never match), the activity is alive, recordStatus is still 2, no finish UI is
        // pending, and no PAUSE or FINISH command is in flight. Any one of these failing makes the
        // follow-up stale.
        fun isPauseFollowUpValid(trackId: Long, v: RecordMainActivityV2): Boolean {
            return trackId > 0 &&
                v.recordingTrackId == trackId &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.recordStatus.toInt() == 2 &&
                v.pendingFinishUi == null &&
                !v.pendingCommands.contains(RecordingCommandType.PAUSE) &&
                !v.pendingCommands.contains(RecordingCommandType.FINISH)
        }

        // This checks activeTrackId() rather than recordingTrackId, and also requires that the
        // global RecordHelper status is not 1. A session counts as gone once a finish is pending
        // in either the UI or the command set.
        fun isSessionStillActive(trackId: Long, v: RecordMainActivityV2): Boolean {
            return trackId > 0 &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.pendingFinishUi == null &&
                !v.pendingCommands.contains(RecordingCommandType.FINISH) &&
                v.activeTrackId() == trackId &&
                RecordHelper.getRecordStatus() != 1.toByte()
        }

        // The callback reference is dropped first, so it is not cancelled or reused later.
        // Removing any queued copy before posting keeps at most one follow-up pending when both
        // frame callbacks fire.
        fun onFirstFrame(v: RecordMainActivityV2, up: RecordingStartFollowUp, l: Long) {
            v.firstFrameCallback = null
            v.handler.removeCallbacks(up)
            v.handler.post(up)
        }

        fun onSecondFrame(v: RecordMainActivityV2, up: RecordingStartFollowUp, l: Long) {
            v.secondFrameCallback = null
            v.handler.removeCallbacks(up)
            v.handler.post(up)
        }

        // Inflates the detail panel ahead of time so that showing it later is cheap.
        fun prewarmDetailView(v: RecordMainActivityV2) {
            // Prewarming happens at most once per binding, because an existing detailBinding
            // returns early. It also needs the RESUMED state, recordStatus 1 and no pending start
            // UI.
            if (v.isFinishing ||
                v.isDestroyed ||
                v.pendingStartUi != null ||
                v.recordStatus.toInt() != 1 ||
                !v.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
                v.detailBinding != null
            ) return
            val startedAt = SystemClock.elapsedRealtime()
            try {
                val binding = RecordIngDetailFirstFrgmentBinding.inflate(v.layoutInflater)
                binding.chart.setIsRecordingModel(true)
                binding.applyPanelLayout(
                    layoutWidth = v.binding.bottomSheetContent.width,
                    dataset = v.viewModel.datasetTypes,
                    data = v.viewModel.detailData.value ?: RecordFragmentDetailData.EMPTY,
                    statusText = v.viewModel.sportType.value?.title
                )
                // The binding is stored only after inflation and layout succeed. A failure leaves
                // detailBinding null, so a later call can try again.
                v.detailBinding = binding
                v.pendingDetailFragment = RecordingDetailFirstFragment()
                Log.i(
                    "RecordingPrewarm",
                    "detail_view_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}"
                )
            } catch (e: RuntimeException) {
                Log.w("RecordingPrewarm", "detail_view_preparation_failed")
            }
        }

        // The equality check against the current pendingStartUi drops requests whose UI has since
        // been replaced or cleared.
        fun isPendingStartUiShowable(v: RecordMainActivityV2, ui: PendingStartUi): Boolean {
            return v.pendingStartUi == ui &&
                !v.isFinishing &&
                !v.isDestroyed &&
                v.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                v.viewModel.residentType.value == ResidentType.First.INSTANCE
        }

        fun fillPendingDetailData(v: RecordMainActivityV2, ui: PendingStartUi) {
            val binding = v.detailBinding ?: return
            // Only a prepared view that is not yet attached gets filled. Once it has a parent, it
            // is left alone.
            if (binding.root.parent != null) return
            val startedAt = SystemClock.elapsedRealtime()
            try {
                binding.applyPanelLayout(
                    layoutWidth = v.binding.bottomSheetContent.width,
                    dataset = v.viewModel.datasetTypes,
                    data = v.viewModel.detailData.value ?: RecordFragmentDetailData.EMPTY,
                    statusText = v.viewModel.sportType.value?.title
                )
                v.showPendingStartDetail(ui)
                Log.i(
                    "RecordingPrewarm",
                    "detail_pending_data_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}"
                )
            } catch (e: RuntimeException) {
                // A view whose fill failed part way is thrown away rather than shown.
                v.discardPreparedDetail()
                Log.w("RecordingPrewarm", "detail_pending_data_preparation_failed")
            }
        }

        fun setCheckingFootprint(v: RecordMainActivityV2, checkingFootprint: Boolean) {
            v.checkingFootprint = checkingFootprint
        }

        fun setAnalysisResult(v: RecordMainActivityV2, analysisResult: TrackAnalysisResult?) {
            v.analysisResult = analysisResult
        }

        fun setLastErrorMessage(v: RecordMainActivityV2, message: String?) {
            v.lastErrorMessage = message
        }

        fun setRecordingSessionId(v: RecordMainActivityV2, sessionId: Long) {
            v.recordingSessionId = sessionId
        }

        fun setExportInProgress(v: RecordMainActivityV2, inProgress: Boolean) {
            v.isExportInProgress = inProgress
        }

        fun isExportInProgress(v: RecordMainActivityV2) = v.isExportInProgress

        fun setOverlayUiState(v: RecordMainActivityV2, state: TrackOverlayUiState) {
            v.currentOverlayUiState = state
        }

        fun setRecordingActive(v: RecordMainActivityV2, recordingActive: Boolean) {
            v.isRecordingActive = recordingActive
        }

        fun setLastLocation(v: RecordMainActivityV2, location: Location?) {
            v.lastLocation = location
        }

        fun setLastPanelState(v: RecordMainActivityV2, panelState: Int) {
            v.lastPanelState = panelState
        }

        // The track id is set before refreshing and polling, so both work on that track.
        fun resumeLifeLineTracking(trackId: Long) {
            val manager = LifeLineManagerV2.obtain()
            manager.setRecordingInfo(trackId)
            manager.triggerPolling()
            manager.startPolling()
        }

        fun isPaused(v: RecordMainActivityV2) = v.isPaused

        fun createBinding(v: RecordMainActivityV2) = ActivityRecordMainV2Binding.inflate(v.layoutInflater)

        fun getBinding(v: RecordMainActivityV2) = v.binding

        fun getRecordingKey(v: RecordMainActivityV2) = v.recordingKey()

        fun getAnomalyPromptGate(v: RecordMainActivityV2) = v.anomalyPromptGate

        fun formatRecordingName(v: RecordMainActivityV2, trackId: Long, continued: Boolean) = v.recordingName(trackId, continued)

        fun handleBottomSheetTouch(
            v: RecordMainActivityV2,
            s: String,
            view: View,
            view1: View,
            event: MotionEvent
        ): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> v.logPanelEvent("$s touch=${v.actionName(event.actionMasked)} view=${v.visibilityName(view.visibility)} top=${view.top} height=${view.height}")
                MotionEvent.ACTION_MOVE -> {
                    // Move events from any other view are ignored, so only these three panels
                    // produce move logs.
                    if (s in arrayOf("contentFrame", "bottomSheetContent", "bottomCloseableSheetContent")) {
                        // Moves are only logged when the finger enters another 40 px band.
                        val bucket = (event.rawY / 40f).toInt()
                        // lastBottomInset holds the last 40 px band. Example: rawY 415 and 439
                        // both give band 10, so only the first is logged; 440 gives band 11 and is
                        // logged.
                        if (bucket != v.lastBottomInset) {
                            v.lastBottomInset = bucket
                            v.logPanelEvent("$s touch=${v.actionName(event.actionMasked)} rawY=${event.rawY} view=${v.visibilityName(view.visibility)} top=${view.top} height=${view.height}")
                        }
                    }
                }
            }
            // This always returns false, so the caller sees every touch as unhandled and only
            // logging happens here.
            return false
        }

        fun isRouteEditMode(v: RecordMainActivityV2) = v.inlineRoutePlanningActive

        fun getRoutePlanningEditSource(v: RecordMainActivityV2) = v.routePlanningEditSource

        fun getRoutePlanningSaveViewModel(v: RecordMainActivityV2) = v.routePlanningSaveViewModel()

        fun setClosePending(v: RecordMainActivityV2, closePending: Boolean) {
            v.closePending = closePending
        }

        internal fun getFootprintTransitionCoordinator(v: RecordMainActivityV2) = v.footprintTransitionCoordinator

        fun isRecordingActive(v: RecordMainActivityV2) = v.isRecordingActive

        fun getDensity(v: RecordMainActivityV2): Float {
            return v.defaultZoom
        }

        // The named thread makes diagnostics work easy to tell apart in thread dumps.
        fun newDiagnosticsThread(runnable: Runnable) = Thread(runnable, "recording-transport-diagnostics")

        internal fun createDiagnosticsSink(v: RecordMainActivityV2): LocalRecordingTransportDiagnosticsSink {
            // Diagnostics are written under filesDir/recording-experiment.
            return LocalRecordingTransportDiagnosticsSink(File(v.applicationContext.filesDir, "recording-experiment"))
        }

        fun resolveRenderExperiment(v: RecordMainActivityV2): RecordingRuntimeExperimentAssignment {
            // Passes null when the preference was never stored.
            val renderState = EasySharePreference.getPrefInstance(
                v.applicationContext
            ).getString("recording_render_v2_state", null)
            return AndroidRecordingExperimentAssignmentResolver(v.applicationContext).resolve(
                RecordingExperiment.RENDER_V2,
                renderState,
                false
            )
        }

        fun refreshPanelState(v: RecordMainActivityV2) = v.updatePanelState()

        fun showPreciseLocationToast() {
            ToastGlobal.showToast("需要精确位置权限才能开始记录")
        }

        fun onShareLinkChanged(v: RecordMainActivityV2, sportType: String?, sportTypeName: String?) {
            v.startSession(sportType, sportTypeName, true)
        }

        fun onSheetChanged(v: RecordMainActivityV2, expanded: Boolean) {
            v.altitudeLoading = expanded
            v.updateMapPadding()
            v.syncCreateRouteFloatPosition()
        }

        fun onCompactChanged(v: RecordMainActivityV2, compact: Boolean) {
            v.compactLayout = compact
            v.syncCreateRouteFloatPosition()
        }

        fun openRouteEditor(v: RecordMainActivityV2, trackId: Long, isLocal: Boolean) {
            // A blocked editor returns before any state changes.
            if (v.isRouteEditBlocked()) return
            // Without route points, a toast is shown and the current mode and panels stay as they
            // were.
            val source = v.buildRouteEditSource(trackId, isLocal) ?: run {
                ToastGlobal.showToast("暂无轨迹坐标，无法编辑")
                return
            }
            // Any active inline planning is exited before the new edit source is installed, so the
            // two modes never overlap.
            if (v.inlineRoutePlanningActive) v.exitInlineRoutePlanning()
            v.closeOpenPanels()
            v.routePlanningEditSource = source
            val type = SportType.fromTag(source.sportTypeTag)
            v.viewModel.setSportType(type)
            v.recordAMapFragment.enterRouteEditMode(source.trackId)
            // This is reset after entering edit mode, so the new source starts out unmodified.
            v.routeEditModified = false
            v.applySportType(type)
            v.recordAMapFragment.showRoutePoints(source.points)
            v.recordAMapFragment.fitRoutePoints(source.points)
            v.recordAMapFragment.setRouteEndpoints(source.startPlaceName, source.endPlaceName)
            // The overlay is collapsed before controls and the bottom panel are resynced, so both
            // reflect the collapsed state.
            v.trackOverlayViewModel.expandedState.value = false
            v.refreshOverlayControls()
            v.syncBottomPanel()
        }

        fun onRouteEditChanged(v: RecordMainActivityV2, modified: Boolean) {
            v.routeEditModified = modified
            v.updateMapPadding()
            v.syncCreateRouteFloatPosition()
        }

        // Route planning is cleared before the session restarts; this path passes false, whereas
        // onShareLinkChanged passes true.
        fun onSettingsChanged(v: RecordMainActivityV2, sportType: String?, sportTypeName: String?) {
            v.recordAMapFragment.clearRoutePlanning()
            v.startSession(sportType, sportTypeName, false)
        }

        fun createSportTypeBubble(v: RecordMainActivityV2) = InlineRouteSportTypeBubblePopup(v)
        internal fun createAutoCollapse(v: RecordMainActivityV2) = RecordStartSheetAutoCollapse(v.lifecycleScope)

        // Defaults to 5 and 99 when no values are given.
        fun updateProgress(v: RecordMainActivityV2, progress: Int = 5, max: Int = 99) = v.showProgress(progress, max)

        fun showSessionMessage(v: RecordMainActivityV2, sportType: String?, sportTypeName: String?, hasWarningAck: Boolean = false) = v.startSession(sportType, sportTypeName, hasWarningAck)

        fun onResumeReset(v: RecordMainActivityV2) {
            v.clearTransientState()
            v.applyFlexibleType()
        }

        // Counts the item as a success, so the footprint hook runs for it.
        internal fun onPhotoImportedSilently(finishedCount: Ref.IntRef, successCount: Ref.IntRef, v: RecordMainActivityV2, list: List<PreparedAlbumFootprint>, function: (Int) -> Unit) {
            onPhotoImported(finishedCount, successCount, v, list, function, true)
        }

        // Counts the item as finished but not successful.
        internal fun onPhotoImportedWithError(finishedCount: Ref.IntRef, successCount: Ref.IntRef, v: RecordMainActivityV2, list: List<PreparedAlbumFootprint>, function: (Int) -> Unit) {
            onPhotoImported(finishedCount, successCount, v, list, function, false)
        }

        // finishedCount counts every finished import, whether it succeeded or failed, and
        // successCount counts only the successes. The summary runs once, on the call where
        // finishedCount reaches list.size. Both
        // counters must start at 0, with exactly one call per item; otherwise the summary is
        // skipped or the failure count is wrong.
        internal fun onPhotoImported(
            finishedCount: Ref.IntRef,
            successCount: Ref.IntRef,
            v: RecordMainActivityV2,
            list: List<PreparedAlbumFootprint>,
            function: (Int) -> Unit,
            succeeded: Boolean
        ) {
            finishedCount.element++
            if (succeeded) {
                successCount.element++
                v.onFootprintImported()
            }
            // Example: with 5 photos and 3 successes, the fifth call hides loading, shows a toast
            // for 2 failures and passes 3 to function.
            if (finishedCount.element == list.size) {
                v.hideLoading()
                v.refreshFootprints()
                if (successCount.element < list.size) {
                    Toast.makeText(v, "${list.size - successCount.element}张照片导入失败", Toast.LENGTH_SHORT).show()
                }
                function(successCount.element)
            }
        }

        fun exitAfterCleanup(v: RecordMainActivityV2) {
            // NavigationStore is cleared before finish(), so a later screen does not find leftover
            // navigation.
            NavigationStore.clear()
            v.finish()
        }

        fun clearOverlayAnimation(animationId: Long, v: RecordMainActivityV2) {
            // The id check drops callbacks from an earlier animation, so they cannot clear the
            // state of a newer one.
            if (animationId != v.overlayAnimationId) return
            v.overlayAnimating = false
            // The update listener is removed before the view reference is dropped, so the old
            // animator stops calling back.
            v.overlayView?.animate()?.setUpdateListener(null)
            v.overlayView = null
            // The coordinator is told there is no overlay view only while the bottom sheet is not
            // ready.
            if (!v.bottomSheetReady) v.panelCoordinator?.updateOverlayView(null)
            v.refreshOverlayControls(false)
        }

        fun setLastTouchRegion(v: RecordMainActivityV2, region: Int) {
            v.lastTouchRegion = region
        }

        // The message speaks the sport name through TTS. The map follows the user's location only
        // when NavigationStore has no active navigation.
        fun onStartNotified(v: RecordMainActivityV2, ui: PendingStartUi) {
            val message = String.format("山野助手提醒您：此次%s已开始，请确保装备安全，准备出发", ui.sport)
            SixFootTTSUtils.speak(v, SpeechSynthesizer.getInstance(), message)
            v.recordAMapFragment.onRecordingStarted()
            if (!NavigationStore.hasNavigation()) v.recordAMapFragment.followMyLocation()
        }

        fun onLayoutChanged(v: RecordMainActivityV2, surfaceWidth: Float, surfaceHeight: Float) {
            v.updateMapPadding()
            v.syncCreateRouteFloatPosition()
        }

        fun showReferenceFootprintPanel(v: RecordMainActivityV2) {
            v.showFlexible(FlexibleType.ReferenceFootprint.INSTANCE)
        }

        fun openReferenceFootprintPanel(v: RecordMainActivityV2) {
            v.showFlexible(FlexibleType.ReferenceFootprint.INSTANCE)
        }

        fun showDefaultFlexiblePanel(v: RecordMainActivityV2) {
            v.applyFlexibleType()
        }

        fun postWhenReady(v: RecordMainActivityV2, runnable: Runnable) {
            v.runWhenReady(runnable)
        }

        fun createPresenter(v: RecordMainActivityV2) = RecordPresenterImpl(v.realm, v)

        fun isOverrideEnabled(v: RecordMainActivityV2) = false
        private const val TAG = "BindRecordServiceActivity"

        fun start(context: Context) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            context.startActivity(intent)
        }

        /**
         * 启动轨迹查看，并可选绑定离线包。
         */
        @JvmOverloads
        fun startWithOfflineBundle(
            context: Context,
            trackId: Long,
            isLocal: Boolean,
            isFocusTrackMap: Boolean = false,
            offlineBundleId: Long = 0L
        ) {
            // @JvmOverloads lets Java callers omit the trailing isFocusTrackMap and
            // offlineBundleId arguments.
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("rtid", trackId)
            intent.putExtra("isLocal", isLocal)
            intent.putExtra("isFocusTrackMap", isFocusTrackMap)
            // Zero or negative means no bundle, and the extra is then left out entirely so the
            // reader sees it as absent.
            if (offlineBundleId > 0L) {
                // 有明确离线包时补充 bundleId
                intent.putExtra("offline_bundle_id", offlineBundleId)
            }
            context.startActivity(intent)
        }



        /**
         * 启动记录页并定位到指定的用户特征点
         *
         * @param context Context
         * @param markerId 要定位的特征点 ID
         */
        fun startWithUserMarker(context: Context, markerId: String) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("show_user_marker_id", markerId)
            context.startActivity(intent)
        }

        /**
         * 启动记录并进入关注轨迹地图模式。
         */
        fun startForFocusTrack(context: Context, trackId: Long) {
            val intent = Intent(context, RecordMainActivityV2::class.java)
            intent.putExtra("ftid", trackId)
            context.startActivity(intent)
        }
    }
    var mapReady = false
    var pendingMessage: String? = null
    var cameraOutputUri: Uri? = null
    var residentCollapsed = false
    var inlineRouteEditing = false
    var lastInteractionTime = 0L
    var pendingExportArchive: File? = null
    var pendingRecenter = false
    var residentExpandedOnce = false
    var navigationBarInset = 0
    var currentLocation: Location? = null
    var residentLayoutReady = false
    var previousLocation: Location? = null
    internal var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    var inlineRoutePlanningActive = false
    var finishDialog: IOSDialog? = null
    var autoCollapseEnabled = false
    lateinit var exportArchiveLauncher: ActivityResultLauncher<String>
    lateinit var backgroundLocationLauncher: ActivityResultLauncher<Intent>
    var discardMode: Byte = 0
    var residentReady = false

    // Keeps the resident panel above the navigation bar and shifts its peek height when that inset changes.
    fun applyResidentWindowInsets(
        viewPaddingLeft: Int,
        viewPaddingTop: Int,
        viewPaddingRight: Int,
        viewPaddingBottom: Int,
        residentLayout: FrameLayout,
        layoutPaddingLeft: Int,
        layoutPaddingTop: Int,
        layoutPaddingRight: Int,
        layoutPaddingBottom: Int,
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Read before the field is overwritten, because the peek height adjustment below needs
        // both the old and the new inset.
        val previousInset = navigationBarInset
        // Root insets are null while the view is detached, so the insets passed to this listener
        // are used instead.
        val rootInsets = ViewCompat.getRootWindowInsets(view) ?: insets
        // The largest bottom value among the root and dispatched readings wins, so the panel
        // clears whichever bottom inset reports the most space.
        val bottomInset = maxOf(
            rootInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom,
            rootInsets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom,
            rootInsets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures()).bottom,
            insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom,
        )
        val navigationInset = BottomSafeAreaPolicy.INSTANCE.navigationBarInsetForEdgeToEdge(Build.VERSION.SDK_INT, bottomInset)
        navigationBarInset = navigationInset
        view.setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom)
        residentLayout.setPadding(
            layoutPaddingLeft,
            layoutPaddingTop,
            layoutPaddingRight,
            BottomSafeAreaPolicy.INSTANCE.addInset(layoutPaddingBottom, navigationInset),
        )
        // The peek height is adjusted only when the inset actually changed, after the behavior
        // exists, and while the peek height is not a negative value such as
        // BottomSheetBehavior.PEEK_HEIGHT_AUTO.
        if (previousInset != navigationInset && ::residentBehavior.isInitialized && residentBehavior.peekHeight >= 0) {
            residentBehavior.peekHeight =
                BottomSafeAreaPolicy.INSTANCE.replaceInset(residentBehavior.peekHeight, previousInset, navigationInset)
            // Posted so the map padding update runs after the current inset pass and its padding
            // changes.
            binding.root.post { onNavigationInsetChanged(this, navigationInset) }
        }
        // Consuming the insets stops child views from receiving them, so the bottom inset is not
        // applied twice.
        return WindowInsetsCompat.CONSUMED
    }

    var currentOverlayUiState: TrackOverlayUiState? = null
    var captureInProgress = false
    var captureUri: Uri? = null
    var routeEditModified = false
    var isRecordingActive = false
    var firstFrameCallback: Choreographer.FrameCallback? = null
    var secondFrameCallback: Choreographer.FrameCallback? = null
    var closePending = false
    var routePlanningEditSource: InlineRoutePlanningEditSource? = null
    var captureFile: File? = null
    var isExportInProgress = false
    var lastErrorMessage: String? = null
    internal var panelCoordinator: RecordPanelPresentationCoordinator? = null
    var isPaused = false
    var compactLayout = false
    var recordingSessionId = 0L
    var pendingDetailFragment: RecordingDetailFirstFragment? = null
    var overlayAnimating = false
    var overlayView: View? = null
    var activeDialog: IOSDialog? = null
    var overlayAnimationId = 0L
    var bottomSheetReady = false
    var lastTouchRegion = 0
    var lastPanelState = 0
    var lastBottomInset = 0
    internal val pausedElevationMessageGate = PausedElevationMessageGate()
    /**
     * Bound to the main looper, so posted follow-ups run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    private var footprintTransitionActive: Boolean = false
    var residentTag: String? = null
    private var pendingRouteMode: Int? = null
    var progressDialog2: ProgressDialog? = null
    private var residentSuppressed: Boolean = false
    var isPromptSuppressed: Boolean = false
    private var markerPanelActive: Boolean = false
    private var handleDownY: Float = 0f
    private var createRouteFloatSyncEnabled: Boolean = false
    var panelState: Int? = null
    private var handleDragging: Boolean = false
    private var isFloatingWindowInitialized: Boolean = false
    private var lastExpandRequestTime: Long = 0
    private var bottomSheetHeight: Int = 0
    private var chromeHidden: Boolean = false
    private var interactionTime: Long = 0
    private val footprintEditPresenter by lazy {
        FootprintEditPresenterV3(null).apply {
            // The data source is attached once, on first access.
            setDataSource(footprintSheetViewModel)
        }
    }
    var lastCommandCount: Int = 0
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
            ::buildResidentSnapshot,
            { frozen: Boolean -> residentAnimationBlocked = frozen },
            { snapshot: RecordFootprintResidentSnapshot -> applyResidentSnapshot(snapshot) },
            ::isResidentPanelSettled,
            { active: Boolean -> onFootprintTransitionChanged(active) }
        )
    }

    private fun restoreFootprintPage(type: FlexibleType) {
        (supportFragmentManager.findFragmentByTag(type.tag) as? FootprintFragmentV3)?.scrollToPage(footprintPage)
        // ReferenceFootprint is shown whatever type was passed in.
        showFlexible(FlexibleType.ReferenceFootprint.INSTANCE)
    }

    private fun onRecordingDetailFirstReady(fragment: RecordingDetailFirstFragment) {
        // The fragment is told it is resident only while the resident type is RecordingDetail.
        if (viewModel.residentType.value == ResidentType.RecordingDetail.INSTANCE) {
            fragment.onShownAsResident()
        }
    }

    private fun onBackgroundLocationPromptConfirmed(granted: Boolean, started: Boolean) {
        // Background location permission exists only from API 29; below that this callback does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
            logBottomSheetDiagnostic("flexible touch=" + motionActionName(event.actionMasked) + " " + describeFlexibleBehavior())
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
            viewModel.setSportType(st)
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
            val restored = footprintPanelTransition.isPresentedResident()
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
                    overlayState.isSelectionCardVisible || overlayState.isSelectionDetailVisible
                )
            ) View.VISIBLE else View.INVISIBLE
            val behavior = residentBehavior
            val snapshot = if (restoreResidentOnFootprintExit) footprintPanelTransition.currentResidentSnapshot() else null
            // The footprint snapshot only matters when the resident sheet is being restored; a
            // non-draggable snapshot wins, otherwise a locked resident also disables dragging.
            if (!restoreResidentOnFootprintExit || snapshot == null || snapshot.draggable) {
                if (viewModel.isToggleFlag()) {
                    draggable = false
                }
            } else {
                draggable = false
            }
            behavior.isDraggable = draggable
            if (restored) {
                // A surface waiting from the transition takes priority; otherwise the resident
                // surface is presented only if the sheet ended up visible.
                surface = footprintPanelTransition.currentSurface()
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
            viewModel.setSportType(st)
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
        residentBehavior.state
        if (bottomSheetHeight > 0) bottomSheetReady = true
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
            val valid = when (surface.ownerKey) {
                "reference-card" -> referenceKey == currentReferenceKey()
                        && overlayViewModel.uiState.value.isSelectionCardVisible
                        && !overlayViewModel.uiState.value.isSelectionDetailVisible
                "long-press" -> longPressActive
                "marker" -> markerPanelActive
                "planning" -> inlineRoutePlanningActive
                "reference-detail" -> referenceKey == currentReferenceKey()
                        && overlayViewModel.uiState.value.isSelectionDetailVisible
                else -> surface.ownerKey == "flexible:" + viewModel.flexibleType.value?.tag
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
            .setNeutralButton("确定") { _, _ -> GPSLocationHelper.getInstance().openLocationSettings(this) }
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

    private var prewarmPreDrawListener: OneShotPreDrawListener? = null
    private var initialized: Boolean = false
    private var pendingRunnable: Runnable? = null
    private var pendingResidentState: Int? = null
    private var isOverlayVisible: Boolean = false
    var inlineRoutePlanningEditSource: InlineRoutePlanningEditSource? = null

    private var logTouching: Boolean = false
    private var residentSlideOffset: Float = 0f
    private var lastDiagnosticMessage: String? = null
    private var drawLineHintShown: Boolean = false
    private var pendingFlexibleState: Int? = null
    private var flexibleRestorePending: Boolean = false
    private var lastDiagnosticTime: Long = 0L
    private var residentDragging: Boolean = false
    var isLoadingTrack: Boolean = false
    private var noteVisible: Boolean = false
    private var layoutPending: Boolean = false
    val logTag: String = javaClass.simpleName
    private val detailPrewarmRunnable: Runnable = Runnable { prewarmDetailView(this) }

    private fun appendLogLine(message: String) {
        // Logging is off unless the setting is explicitly true, so missing record settings also
        // suppress it.
        if (SettingsManager.recordSettings?.enable_log_v2 != true) return
        val current = binding.logOverlayText.text?.toString().orEmpty()
        // The first line is stored without a leading newline, and later lines are joined with one.
        val updated = if (current.isEmpty()) {
            message
        } else {
            current + "\n" + message
        }
        binding.logOverlayText.setText(updated)
        val layout = binding.logOverlayText.layout
        // Keep the log pinned to its last line unless the user is reading it
        if (isLoadingTrack || logTouching || layout == null) return
        // The furthest scroll is the top of the line after the last minus the visible height. For
        // example, 30 lines of 20 px with a 200 px view gives 600 - 200 = 400. Text shorter than
        // the view gives a negative value, which is clamped to 0.
        val maxScrollY = (layout.getLineTop(binding.logOverlayText.lineCount) - binding.logOverlayText.height).coerceAtLeast(0)
        binding.logOverlayText.scrollTo(0, maxScrollY)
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
        LifelineActivityV2.startActivity(activity)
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
        activity.recordAMapFragment.setPlanningMode(activity.currentMode)
        activity.updateInlineRouteModeUi()
    }

    private fun onDrawLineClick(activity: RecordMainActivityV2, view: View) {
        if (activity.currentMode == "drawLine") return
        activity.currentMode = "drawLine"
        activity.recordAMapFragment.setPlanningMode(activity.currentMode)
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
        val text = activity.binding.logOverlayText.text.toString()
        // An empty log is not copied, and no toast is shown.
        if (text.isNotEmpty()) {
            Tools.copyToClipboard(text)
            ToastGlobal.showToast("日志已复制")
        }
    }

    private fun onToggleClick(activity: RecordMainActivityV2, view: View) {
        // This flips the local flag and then pushes it to the map, so the two stay in step.
        activity.isOverlayVisible = !activity.isOverlayVisible
        activity.recordAMapFragment.setPlanningOverlayVisible(activity.isOverlayVisible)
        activity.updateInlineRouteModeUi()
    }

    private fun onFinishClick(activity: RecordMainActivityV2, view: View) {
        // This does nothing when the map reports planning cannot be finished, so the UI is not
        // refreshed.
        if (!activity.recordAMapFragment.canFinishPlanning()) return
        activity.recordAMapFragment.finishPlanning()
        activity.updateInlineRouteModeUi()
    }

    private fun onUndoClick(activity: RecordMainActivityV2, view: View) {
        // When nothing can be undone the call is skipped silently, with no toast.
        if (!activity.recordAMapFragment.canUndoPlanning()) return
        activity.recordAMapFragment.undoPlanning()
        activity.updateInlineRouteModeUi()
    }

    private fun onClearPlanClick(activity: RecordMainActivityV2, view: View) {
        // The popup is dismissed first, even when there is nothing to clear.
        activity.dismissPopupWindow()
        if (!activity.recordAMapFragment.hasPlanningContent()) {
            ToastGlobal.showToast("没有可删除的规划内容")
            return
        }
        activity.recordAMapFragment.clearPlanning()
        activity.updateInlineRouteModeUi()
        ToastGlobal.showToast("已清除规划")
    }

    private fun onReverseRouteClick(activity: RecordMainActivityV2, view: View) {
        activity.dismissPopupWindow()
        // With fewer than two points there is no direction to reverse.
        if (activity.recordAMapFragment.getPlanningPoints().size < 2) {
            ToastGlobal.showToast("至少需要2个点才能反转")
            return
        }
        activity.recordAMapFragment.reversePlanningRoute()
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
        if (activity.viewModel.residentType.value != ResidentType.RecordingDetail.INSTANCE &&
            activity.viewModel.residentType.value != ResidentType.Navigating.INSTANCE
        ) {
            return false
        }
        // An expanded panel takes precedence over the resident sheet, so detail does not count as
        // expanded then.
        if (activity.getPanelExpanded()) return false
        val bottomSheet: View = activity.binding.bottomSheet
        return bottomSheet.visibility == View.VISIBLE &&
            activity.flexibleBehavior.state == BottomSheetBehavior.STATE_HIDDEN &&
            activity.residentBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Clearing the disallow flag on the overlay, the sheets and their parents lets the parents
     * intercept drags again once the overlay is closed.
     */
    private fun resetInterceptAfterOverlayClosed(activity: RecordMainActivityV2) {
        val binding = activity.binding
        binding.composeOverlay.requestDisallowInterceptTouchEvent(false)
        binding.bottomSheet.requestDisallowInterceptTouchEvent(false)
        binding.bottomCloseableSheet.requestDisallowInterceptTouchEvent(false)
        binding.bottomSheet.requestDisallowInterceptTouchEvent(false)
        (activity.binding.composeOverlay.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
        (activity.binding.bottomSheet.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
        (activity.binding.bottomCloseableSheet.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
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
            tag == "flexible:" + FlexibleType.ReferenceFootprint.INSTANCE.tag
    }

    private fun onResidentTouch(activity: RecordMainActivityV2, view: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        // Only down, up and cancel are logged so move events do not flood the diagnostics.
        // Returning false keeps the sheet's own touch handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.logBottomSheetDiagnostic(
                "resident touch=" + activity.motionActionName(event.actionMasked) + " " + activity.describeResidentBehavior()
            )
        }
        return false
    }

    private fun isDetailViewReady(view: View?, activity: RecordMainActivityV2): Boolean {
        // The view must be a direct child of detailContainer, attached, sized and free of pending
        // layout, and the container must also have no pending layout.
        return view != null && view.parent === activity.binding.bottomSheetContent && view.isAttachedToWindow &&
            view.width > 0 && view.height > 0 && !view.isLayoutRequested &&
            !activity.binding.bottomSheetContent.isLayoutRequested
    }

    private fun hasStatusMessage(activity: RecordMainActivityV2): Boolean {
        return activity.currentStatusMessage() != null
    }

    // The flexible sheet counts as ready once the expected fragment is attached and laid out in an open sheet
    private fun isFlexibleContentReady(activity: RecordMainActivityV2, type: FlexibleType?): Boolean {
        val fragment = activity.supportFragmentManager.findFragmentById(activity.binding.bottomCloseableSheetContent.id)
        // An expanded sheet always counts as open. SETTLING counts only outside long-press and
        // ReferenceFootprint; those two wait for a fully expanded sheet.
        val sheetOpen = if (activity.flexibleBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            if (!activity.longPressActive && type != FlexibleType.ReferenceFootprint.INSTANCE) {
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
                activity.binding.bottomCloseableSheetContent.childCount > 0 &&
                activity.binding.bottomCloseableSheet.height > 0 &&
                !activity.binding.bottomCloseableSheetContent.isLayoutRequested &&
                !activity.binding.bottomCloseableSheet.isLayoutRequested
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
        return source != null && source.trackId == sourceId && source.isLocal == isLocal
    }

    private fun onComposeOverlayTouch(activity: RecordMainActivityV2, view: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.logBottomSheetDiagnostic(
                "composeOverlay touch=" + activity.motionActionName(event.actionMasked) + " visibility=" +
                    activity.visibilityName(activity.binding.composeOverlay.visibility) + " showBottomSheet=" +
                    activity.trackOverlayViewModel.expandedState.value
            )
        }
        return false
    }

    private fun onPrewarmPreDraw(activity: RecordMainActivityV2) {
        // The listener fires only once, so the reference is dropped here.
        activity.prewarmPreDrawListener = null
        // Posting runs the prewarm after the current pre-draw pass instead of inside it.
        activity.binding.root.post(activity.detailPrewarmRunnable)
        Log.i("RecordingPrewarm", "detail_view_scheduled")
    }

    /**
     * 主槽位是否可见：FragmentManager 承载检查 + 面板层级终态判定。
     */
    private fun isResidentPanelVisible(): Boolean {
            // A panel counts as visible only when the fragment in the resident container carries
            // the tag the view model expects. If both are null, the check passes and falls through
            // to the settle test.
            val currentFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
            val tag = currentFragment?.tag
            val expectedTag = viewModel.residentType.value?.tag

            if (tag != expectedTag) return false

            // While a resident switch is pending with a recorded panel state, that settle check
            // takes priority over every layout check below.
            val isSettled = if (residentSwitchPending && panelState != null) {
                    isResidentPanelSettled()
                } else if (isPromptSuppressed || binding.bottomSheet.height <= 0 || binding.bottomSheet.isLayoutRequested || binding.bottomSheetContent.isLayoutRequested) {
                    false
                } else {
                    when (currentFragment) {
                        is RecordingDetailFirstFragment -> currentFragment.isLayoutStable()
                        is NavigatingFragment -> currentFragment.isLayoutSettled()
                        is EditTripFragment -> currentFragment.view?.isLaidOut == true && residentBehavior.state == BottomSheetBehavior.STATE_EXPANDED
                        else -> when (tag) {
                            ResidentType.First.INSTANCE.tag -> isBottomSheetSettled() && residentBehavior.isFitToContents && residentBehavior.state == BottomSheetBehavior.STATE_COLLAPSED
                            else -> false
                        }
                    }
                }

            // Comparing with true makes any result other than true count as not visible.
            return isSettled == true
        }

    private fun collapseFlexibleSheetIfClosed() {
            // The flexible sheet stays put while a long press is active.
            if (longPressActive) return
            if (viewModel.flexibleType.value == FlexibleType.Close.INSTANCE) {
                flexibleBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

    private fun residentTagAt(state: Int): String = bottomSheetStateName(state)


    private fun resetRecordingPanel() = resetRecordUi(this)


    private fun isPanelReadyForTag(tag: String): Boolean {
            val cardLoaded = trackOverlayState.value
            // Only the "reference-detail" tag waits for data. A missing card counts as still
            // loading, so that tag is not ready until a detail is present.
            val detailReady = tag != "reference-detail" ||
                !(cardLoaded?.isSelectionDetailLoading ?: true) && cardLoaded?.selectedDetail != null
            // This is an identity check, so the panel is ready only while the current overlay
            // state is the same instance held in trackOverlayState.
            val overlayKeyAligned = currentOverlayUiState === cardLoaded
            return detailReady &&
                overlayKeyAligned && tag in flexibleFractions &&
                binding.bottomCloseableSheetContent.height > 0 && !binding.bottomCloseableSheetContent.isLayoutRequested
        }


    private fun isTrackSessionOpen(): Boolean = isPauseButtonTappable()


    internal fun updateAutoStart(visible: Boolean) {
        recordAMapFragment.setAutoStart(visible)
        syncFragmentState()
    }

    private fun clearOverlayStateIfIdle() {
        // The overlay state is dropped only when neither the card nor the detail is visible.
        if (!trackOverlayViewModel.uiState.value.isSelectionCardVisible &&
            !trackOverlayViewModel.uiState.value.isSelectionDetailVisible
        ) {
            trackOverlayState.value = null
        }
    }

    private fun getFootprintSnapshot(): RecordFootprintResidentSnapshot = buildResidentSnapshot()

    internal val overlayViewModel: TrackOverlayViewModel
        get() = trackOverlayViewModel

    internal fun updateTrackingLayer(visible: Boolean) {
        recordAMapFragment.setTrackingLayerVisible(visible)
        syncFragmentState()
    }

    private fun openNavigationForTrack(trackItem: TrackListBean, isLocal: Boolean) {
        // Nothing happens when location is unavailable. EXTRA_LOCATION may be absent, in which
        // case null is passed on.
        if (GPSLocationHelper.getInstance().isGpsProviderEnabled(this)) {
            val mHomeLocation = intent.getParcelableExtra<Location>("EXTRA_LOCATION")
            NavigationActivity.start(
                this,
                trackItem.tripId,
                mHomeLocation,
                SportType.fromTag(trackItem.sportType).tag,
                false,
                isLocal = isLocal
            )
        }
    }

    private fun panelHeightFor(flexibleType: String): Float =
        flexibleFractions[flexibleType]?.let { (binding.bottomCloseableSheetContent.height - it).coerceAtLeast(0f) } ?: 0f

    internal fun onResidentCollapsed() {
        resetResidentState()
    }

    private fun createContinuationRepository(): ContinuationRepository = ContinuationRepository(this)

    private fun applyTrackVisibility(trackVisibility: Boolean) {
        recordAMapFragment.setTrackVisible(trackVisibility)
    }

    private fun emptyAction() = Unit

    private fun keepAliveWarningText(it: RecordKeepAliveWarning): CharSequence = when (it) {
        RecordKeepAliveWarning.BATTERY_OPTIMIZATION -> "关闭电池优化，避免锁屏后定位被暂停"
        RecordKeepAliveWarning.POWER_SAVE_MODE -> "关闭省电模式，提高后台记录稳定性"
        RecordKeepAliveWarning.OEM_KEEP_ALIVE -> "在系统管家中允许自启动和后台运行"
    }

    private fun onResidentSurfaceChanged(surface: RecordPanelSurface?) {
        // Pending resident state is cleared only when the resident surface reports in during a
        // switch. The flexible refresh after this check runs on every call.
        if (surface?.ownerKey == "resident" && residentSwitchPending) {
            residentSwitchPending = false
            panelState = null
            residentTag = null
            setResidentVisible(false)
            footprintSnapshot = null
        }
        refreshFlexibleState()
    }

    private fun endPanelSession() {
        finishSession()
    }


    internal fun applyCaptureState(captureState: Boolean) {
        // Capture state sent before the map fragment is added is dropped.
        if (recordAMapFragment.isAdded) {
            recordAMapFragment.setCaptureState(captureState)
        }
    }

    private fun openKeepAliveSettings(snapshot: RecordKeepAliveSnapshot, dialog: IOSDialog, event: Int) {
        try {
            // Only the first matching branch runs, so battery optimization is handled before the
            // other settings.
            when {
                !snapshot.isIgnoringBatteryOptimizations -> {
                    // When the direct request is not made, the general battery-optimization
                    // settings list is opened instead.
                    if (!RunBackPermissionUtils.INSTANCE.requestIgnoreBatteryOptimization(this)) {
                        startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }
                }

                snapshot.hasOemKeepAliveSettings -> {
                    RunBackPermissionUtils.INSTANCE.openRunBackSettings(this)
                }

                snapshot.isPowerSaveMode -> {
                    startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
                }
            }
        } catch (e: Throwable) {
            Toast.makeText(this, "无法打开系统设置，请在系统设置中调整电池和后台运行选项", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onKeepAliveAdvice() {
        showKeepAliveAdvice()
    }

    private fun isSheetFullyOpen(): Boolean = handleBackPressed()

    /** 在 Realm 事务中写入轨迹及其轨迹点。 */
    private fun saveTrackToRealm(
        trackId: Ref.LongRef,
        startTime: Long,
        trackName: String,
        trackLineColor: Int,
        editSource: InlineRoutePlanningEditSource?,
        saveLocalId: Long,
        distance: Float,
        sportType: String,
        resolvedAddress: InlineRoutePlanningResolvedAddress?,
        mapPoints: List<GeoPoint>,
        sensorSamples: List<DoubleArray>,
        realm: Realm,
    ) {
            // The new id starts one above the highest stored trackId, or at 1 when the table is
            // empty because max() returns null. nextFreeTrackId may move it further, and the final
            // id is written into trackId so the caller can read it after the transaction.
            val originalMaxTrackId: Long = realm.where(RMTrackTable::class.java)
                .max("trackId")
                ?.toLong() ?: 0L
            val actualId = originalMaxTrackId + 1L
            val nextTrackId = nextFreeTrackId(realm, actualId)
            trackId.element = nextTrackId
            logDraftStep("realm_begin", "nextTrackId=$nextTrackId, existingMaxTrackId=$originalMaxTrackId")
            // endTime and lastUpdateTime start equal to startTime, and duration is estimated from
            // distance rather than measured.
            val track = realm.createObject(RMTrackTable::class.java, nextTrackId)
                track.startTime = startTime
                track.endTime = startTime
                track.name = trackName
                track.trackLineColor = trackLineColor
                track.randomColor = trackLineColor
                // Tracks saved without an edit source get visibility type 1 and edited ones get 0.
                track.localTripListVisibilityType = if (editSource == null) 1 else 0
                track.creatorId = saveLocalId
                track.distance = distance
                track.duration = estimateDurationSeconds(distance).toLong()
                track.sportType = sportType
                track.startPlaceName = resolvedAddress?.startPlaceName
                track.endPlaceName = resolvedAddress?.endPlaceName
                track.lastUpdateTime = startTime
                track.source = 2
                // A point takes its elevation from the same index in this list and falls back to
                // its own value when the list is shorter than mapPoints.
                val elevations = collectElevations(mapPoints, sensorSamples)
                updateElevationStats(track, elevations)
                // An empty mapPoints still creates the track row, just with no point rows.
                var previousPoint: GeoPoint? = null
                var totalDistance = 0f
                mapPoints.forEachIndexed { index, geoPoint ->
                    val tempPoint = GeoPoint.fromDouble(geoPoint.latitude, geoPoint.longitude)
                        tempPoint.altitude = elevations.getOrNull(index) ?: geoPoint.altitude
                        // 轨迹点从起始时间起按 1 秒间隔生成时间戳
                        tempPoint.time = index * 1000L + startTime

                    // The first point has no predecessor, so its distance stays 0. Each later row
                    // stores the running total, which means the last row holds the whole path
                    // length.
                    previousPoint?.let { prevPoint: GeoPoint ->
                        val distanceBetweenPoints = FloatArray(1)
                        Location.distanceBetween(
                            prevPoint.latitude,
                            prevPoint.longitude,
                            tempPoint.latitude,
                            tempPoint.longitude,
                            distanceBetweenPoints
                        )
                        totalDistance += distanceBetweenPoints[0]
                    }

                    realm.createObject(RMGpsPointTable::class.java).let {
                        it.trackId = nextTrackId
                        it.accuracy = 0f
                        it.altitude = tempPoint.altitude
                        it.latitude = tempPoint.latitude
                        it.longitude = tempPoint.longitude
                        it.bearing = 0f
                        it.speed = 0f
                        it.time = tempPoint.time
                        it.`realmSet$isContinue`(0)
                        it.distance = totalDistance
                    }

                    previousPoint = tempPoint
                }
                // This runs inside the same transaction, after every point row exists.
                LocalTrackPostprocessor.processTrackWithExports(nextTrackId, realm)
        }

    private fun onResetPanelClick(view: View) {
        resetPanel()
    }

    private fun isTrackingTrackShown(identity: TrackingTrackIdentity): Boolean {
        val state = trackOverlayViewModel.uiState.value
        val shownTrackId = state.selectedTrackId
        // A null trackId never matches, and a match also needs the same kind with a card or detail
        // on screen.
        return shownTrackId != null && shownTrackId == identity.trackId &&
            state.selectedTrackIsLocal == identity.isLocal &&
            (state.isSelectionCardVisible || state.isSelectionDetailVisible)
    }

    private fun onFeedbackFileSaved(uri: Uri?) {
        // The field is cleared before the callback so the next save result cannot pick up this
        // file. A null uri is passed on unchanged.
        val file = outputFile
        outputFile = null
        RecordingFeedbackFlow.onSaveResult(this, file, uri)
    }

    private fun onKeepAliveAdviceAcknowledged(title: String, message: String, dialog: IOSDialog?, which: Int) {
        dialog?.dismiss()
        // The dialog reference is dropped, and the acknowledgement is stored before the session
        // message is shown.
        iosDialog = null
        EasySharePreference.getEditorInstance(this)
            .putBoolean("record_keep_alive_advice_acknowledged_v2", true)
            .apply()
        showSessionMessage(this, title, message)
    }

    internal val transportDiagnosticsSink: LocalRecordingTransportDiagnosticsSink
        get() = diagnosticsSink

    internal fun requirePanelCoordinator(): RecordPanelPresentationCoordinator {
        var coordinator = panelCoordinator
        // The coordinator is created on first use and then reused. This cast requires
        // residentSheet to be attached to a ViewGroup parent.
        if (coordinator == null) {
            val group = binding.bottomSheet.parent as ViewGroup
            coordinator = RecordPanelPresentationCoordinator(group, object : RecordPanelPresentationCoordinator.Host {})
            panelCoordinator = coordinator
        }
        return coordinator
    }
    @JvmField var startTimeMillis = 0L
    @JvmField var isSettingsSheetShowing = false
    @JvmField var lastElapsedTime = 0L
    @JvmField var iosDialog: IOSDialog? = null
    @JvmField var refreshTimer: Timer? = null
    @JvmField var residentSwitchPending = false
    @JvmField var isPanelStateDirty = false
    @JvmField var pendingCount = 0
    @JvmField val lazyHolder = lazy { createContinuationRepository() }
    @JvmField var isLayoutPending = false
    @JvmField var isOverlayPanelActive = false

    private var lastTransportDiagnostics: RecordingTransportDiagnosticsSummary? = null
    private var baselineSessionId: String? = null

    fun saveFootPrint(des: String, mediaList: List<String>, mLastFootprintLocation: Location?, distance: Float?, captureSessionId: String?, draftSessionId: String?, onSaved: () -> Unit) {
        logDebug("【添加脚印】saveFootPrint: 添加" + mediaList.size.toString() + "条媒体脚印")
        // 若传入位置为 null，回落到记录中的最新位置
        footprintLocation = mLastFootprintLocation ?: lastLocation
        // A footprint needs a location plus either an explicit distance or an analysis result;
        // otherwise nothing is saved and the location-lost toast is shown.
        if (footprintLocation != null && (analysisResult != null || distance != null)) {
            showLoading()
            // The explicit distance wins, then the analysis distance, then 0.
            val distanceFloat = distance ?: (analysisResult?.distance ?: 0f)
            this@RecordMainActivityV2.lastFootprintDistance = distanceFloat
            if (mediaList.isEmpty()) {
                // With no media, blank text and no capture session, nothing is saved and onSaved
                // is not called.
                if (des.isBlank() && captureSessionId.isNullOrBlank()) {
                    hideLoading()
                    return
                }
                recordPresenter.saveTextFootprint(recordingTrackId, lastFootprintDistance, footprintLocation, continueRecord == 1, des, captureSessionId, draftSessionId)
                updateFootprintSyncStatus()
                logDebug("【添加脚印】saveFootPrint: 文本添加完毕：des = ${des}")
                onSaved()
            } else {
                // Counts down once per media callback, so updateFootprintSyncStatus and onSaved
                // run once, after the last item has reported back.
                var counter = mediaList.size
                for (imgPath in mediaList) {
                    // 0 = 图片，1 = 视频
                    when (AMapUtils.getMediaType(imgPath).toInt()) {
                        0 -> {
                            recordPresenter.saveImageFootprint(recordingTrackId, lastFootprintDistance,
                                footprintLocation, imgPath, continueRecord == 1, des, captureSessionId, draftSessionId, false) {
                                if (--counter == 0) {
                                    updateFootprintSyncStatus()
                                    onSaved()
                                }
                            }
                        }
                        1 -> {
                            recordPresenter.saveVideoFootprint(recordingTrackId, lastFootprintDistance,
                                footprintLocation, imgPath, continueRecord == 1, des, captureSessionId, draftSessionId, true) {
                                if (--counter == 0) {
                                    updateFootprintSyncStatus()
                                    onSaved()
                                }
                            }
                        }
                    }
                }
            }
            // Loading is hidden as soon as every save has been dispatched, without waiting for the
            // per-item callbacks.
            hideLoading()
            return
        }
        ToastGlobal.showToast("位置丢失")
        logDebug("【添加脚印】saveFootPrint: 位置丢失  mLastFootprintLocation = " + footprintLocation + ", lastAnalysisResult = " + analysisResult)
    }

    fun showLongPressInfo(latLng: LatLng, isGCJ02: Boolean, rawLocation: Location?) {
        // Does nothing until the flexible sheet behavior exists, or while inline route planning is
        // active.
        if (::flexibleBehavior.isInitialized && !inlineRoutePlanningActive) {
            cancelPendingPanelHide()
            interactionCount++
            panelCoordinator?.currentOwner?.let { owner ->
                if (owner == "long-press" || owner.startsWith("flexible:")) {
                    panelCoordinator?.release(owner)
                }
            }
            recordAMapFragment.refreshSelectedMarkerCard()
            if (viewModel.flexibleType.value !is FlexibleType.Close) viewModel.closeFlexible()
            binding.bottomCloseableSheet.visibility = View.VISIBLE
            binding.bottomCloseableSheet.alpha = 1f
            // Hideable, so the long-press card can be swiped away.
            flexibleBehavior.isHideable = true
            longPressActive = true
            // The point goes to the view model before the fragment replace is committed.
            getLongPressViewModel().show(
                applicationContext,
                RecordLongPressPoint.create(
                    latLng.latitude,
                    latLng.longitude,
                    isGCJ02,
                    rawLocation
                )
            )
            supportFragmentManager.beginTransaction()
                .replace(binding.bottomCloseableSheetContent.id, RecordLongPressInfoFragment(), "RecordLongPressInfoFragment")
                .commit()
            flexibleBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            binding.bottomCloseableSheet.bringToFront()
            refreshPanelLayout()
        }
    }

    fun visibilityName(visibility: Int): String {
        return when (visibility) {
            View.VISIBLE -> "VISIBLE"
            View.INVISIBLE -> "INVISIBLE"
            // Unknown values are shown as the raw number.
            View.GONE -> "GONE"
            else -> visibility.toString()
        }
    }

    fun requestNotificationPermission() {
        logDebug("【权限申请】onRequestPermissionsResult: 申请通知权限")
        PermissionManager.requestNotificationPermission(this, 1002)
    }
    private var footprintLocation: Location? = null
    var interactionCount = 0L
    /**
     * Random per activity instance, so reports from different instances can be told apart.
     */
    private val diagnosticsClientId: String = UUID.randomUUID().toString()
    // Number of diagnostics reports rejected by the executor
    private val diagnosticsRejectedCount = AtomicLong()

    fun resumeRecording() {
        AnalyticsUtil.trackButtonClick(
            "继续记录", "记录页", mapOf(
                "track_id" to recordingTrackId,
                "sport_type" to (appPreferences?.getString("sportTypeName", "运动") ?: "")
            )
        )
        submitRecordingCommand(RecordingCommandType.RESUME, 4)
    }

    fun registerPreDrawListener() {
        // The listener removes itself on the first pre-draw and returns true, so that frame still
        // draws.
        val listener = ViewTreeObserver.OnPreDrawListener {
            binding.root.viewTreeObserver.removeOnPreDrawListener(rootPreDrawListener)
            true
        }
        rootPreDrawListener = listener
        binding.root.viewTreeObserver.addOnPreDrawListener(listener)
        // Requests a frame so the pre-draw listener runs even if nothing else invalidates the
        // view.
        binding.root.postInvalidateOnAnimation()
    }

    override fun onTrackActionRequested() {
        overlayTrackActions?.handleTrackAction()
    }

    /** Applies a location/analysis pair if it is not older than the current one. */
    fun applyLocationSnapshot(pair: Pair<Location, TrackAnalysisResult>, source: String) {
        val (location, result) = pair
        val lastTime = lastLocation?.time ?: 0L
        // An equal timestamp counts as newer, and with no location yet any time passes the 0
        // baseline.
        val isNewer = location.time >= lastTime
        if (isNewer) {
            lastLocation = location
        }
        val current = analysisResult
        // The result is applied when the location was newer, when there is no result yet, or when
        // its distance has not dropped. With a current time of 1000 and distance 5.0, a snapshot
        // at time 900 with distance 5.2 updates only the result; one at 900 with 4.8 changes
        // nothing.
        val applied = isNewer || current == null || result.distance >= current.distance
        if (applied) {
            analysisResult = result
            viewModel.renderAnalysisResult(result)
        }
        logDebug(source + ": time=" + location.time + ", distance=" + result.distance + ", applied=" + applied)
    }

    fun reportTransportDiagnostics(markSession: Boolean) {
        if (!isTransportDiagnosticsEnabled) return
        val coordinatorSnapshot = getCoordinatorSnapshot()
        val gateSnapshot = snapshotMetadataGate.snapshot()
        // Without a session id from either the coordinator or the gate, nothing is reported.
        val activeSessionId = coordinatorSnapshot.activeSessionId ?: gateSnapshot.sessionId ?: return
        if (markSession) {
            // After this, the summary marks reports as baseline only while the same session stays
            // active.
            baselineSessionId = activeSessionId
        }
        val serviceInstanceId = coordinatorSnapshot.serviceInstanceId
        val serviceDuplicateCommandCount = coordinatorSnapshot.serviceDuplicateCommandCount
        // The duplicate counter is only fed when the service reports both its instance id and its
        // count.
        if (serviceInstanceId != null && serviceDuplicateCommandCount != null) {
            duplicateCommandCounter.update(activeSessionId, serviceInstanceId, serviceDuplicateCommandCount)
        }
        val commandClient = coordinatorSnapshot.commandClient
        val renderSnapshot = collectRenderDiagnostics(markSession)
        val assignment = getRuntimeExperimentAssignment().assignment
        val summary = RecordingTransportDiagnosticsSummary(
            diagnosticsClientId, activeSessionId,
            "metrics-v2-w1-elevation1", baselineSessionId == activeSessionId, commandClient.submittedCount,
            commandClient.sentCount, commandClient.ackCount, coordinatorSnapshot.commandTimeoutCount,
            commandClient.retryCount, duplicateCommandCounter.getTotalCount(), commandClient.reconnectCount,
            commandClient.sendFailureCount,
            commandClient.pendingCount.toLong() + coordinatorSnapshot.waitingForSessionCount,
            gateSnapshot.serviceInstanceChangeCount, gateSnapshot.snapshotSequenceGapCount,
            gateSnapshot.staleSnapshotDropCount, gateSnapshot.wrongSessionDropCount,
            gateSnapshot.protocolRejectCount, assignment.state.name,
            renderSnapshot.experimentCohort ?: assignment.cohort, renderSnapshot.historyLoadCount,
            renderSnapshot.historyLoadTotalMs, renderSnapshot.historyLoadMaxMs, renderSnapshot.historySourcePointCount,
            renderSnapshot.historyDisplayPointCount, renderSnapshot.historySampledLoadCount,
            renderSnapshot.historyAsyncLoadCount, renderSnapshot.historyAsyncFailureCount,
            renderSnapshot.historyBufferedBatchCount, renderSnapshot.historyBufferOverflowCount,
            renderSnapshot.legacyReloadScheduledCount, renderSnapshot.committedBatchCount,
            renderSnapshot.committedPointCount, renderSnapshot.reconciliationReloadCount,
            renderSnapshot.committedApplyTotalMs, renderSnapshot.committedApplyMaxMs, diagnosticsRejectedCount.get()
        )
        // Only a summary that differs from the last one is logged. The rejected count is part of
        // the summary, so a rejection makes the next report differ.
        if (summary != lastTransportDiagnostics) {
            lastTransportDiagnostics = summary
            try {
                // Logging runs on a single-thread executor, which keeps reports in order and off
                // the calling thread. The summary is already stored as the last one, so a rejected
                // report is not retried.
                diagnosticsExecutor.execute { logDebug(summary.toString()) }
            } catch (e: RuntimeException) {
                diagnosticsRejectedCount.incrementAndGet()
                LogX.e("BindRecordServiceActivity", "Recording transport diagnostics executor rejected: " + e.message)
            }
        }
    }

    fun showSettingsSheet() {
        // At most one settings sheet at a time, and none once the activity is finishing or
        // destroyed.
        if (settingsSheet != null || isFinishing || isDestroyed) return
        val behaviorASnapshot = residentBehavior.state
        // Only resting visible states are remembered; dragging, settling or hidden are not
        // restored.
        val restoreResidentState = if (behaviorASnapshot == BottomSheetBehavior.STATE_COLLAPSED ||
            behaviorASnapshot == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            behaviorASnapshot == BottomSheetBehavior.STATE_EXPANDED
        ) {
            behaviorASnapshot
        } else {
            null
        }
        val resolved = viewModel.residentType.value
        val trackId = recordingTrackId
        val localSettingsViewModel = settingsViewModel ?: ViewModelProvider(this)
            .get(RecordSettingsViewModel::class.java)
            .also { vm ->
                vm.bindOverlaySettings(SixfootApp.getInstance().overlaySettingsViewModel)
                settingsViewModel = vm
            }
        val sheet = RecordSettingsSheet(this, localSettingsViewModel, this)
        // The field is cleared only if it still holds this sheet, so a dismiss arriving late
        // cannot drop a newer sheet.
        sheet.setOnDismissListener {
            if (settingsSheet === sheet) {
                settingsSheet = null
            }
            updateResidentPanelState()
            // A remembered expanded or half-expanded state is always restored. Collapsed is
            // restored only during recording with a valid track id, using values captured when the
            // sheet opened.
            if (restoreResidentState != null &&
                (restoreResidentState != BottomSheetBehavior.STATE_COLLAPSED ||
                    (resolved == ResidentType.RecordingDetail.INSTANCE && trackId > 0L))
            ) {
                residentBehavior.state = restoreResidentState
            }
        }
        settingsSheet = sheet
        // The resident sheet is collapsed before the settings sheet is shown over it.
        collapseResidentSheet()
        sheet.show()
        updateResidentPanelState()
    }

    override fun onSharePosterChannelSelected(channel: SharePosterChannel) {
        requireOverlayTrackActions().sharePoster(channel)
    }

    fun showRecordingDetail() {
        // Navigation stops before the map state is reset and the detail panel is shown.
        NavigationStore.stopNavigation()
        recordAMapFragment.resetMapState()
        viewModel.setResidentType(ResidentType.RecordingDetail.INSTANCE)
        applyResidentSheetState(defaultLimit())
        residentBehavior.state = defaultLimit()
    }

    fun currentStampData(reason: String): StampData? {
        // Status 1 is treated as not yet recording; a toast is shown and no stamp is produced.
        if (RecordHelper.getRecordStatus() == 1.toByte()) {
            Toast.makeText(this, "请先开始记录", Toast.LENGTH_SHORT).apply {
                show()
            }
            return null
        }
        logDebug(reason)
        val mapFragment = recordAMapFragment.takeIf { it.isAdded }
        // The fresh location is chosen from the activity's last location and the map fragment's
        // latest one, the latter only while the fragment is added.
        val location = RecordLocationPolicy.findLatestValid(
            listOfNotNull(lastLocation, mapFragment?.latestLocation())
        )
        if (location == null) {
            ToastGlobal.showToast("位置丢失")
            logDebug("【添加脚印】currentStampData: 没有 60 秒内的有效实时位置，reason=" + reason)
            return null
        }
        // The distance falls back to 0 when there is no analysis result.
        val distance = analysisResult?.distance ?: 0f
        return StampData(distance = distance, location = location)
    }

    /** Returns the reason a track may not be hidden, or null if hiding is allowed. */
    fun navigationHideBlockReason(trackId: Long, isRecordedTrack: Boolean, hiding: Boolean): String? {
        if (!hiding) {
            return null
        }
        // Hiding is blocked only for the track being navigated, matching both its id and whether
        // it is a recorded track. Showing a track is never blocked.
        if (NavigationStore.isNavigating() && NavigationStore.isRecordedTrack() == isRecordedTrack &&
            NavigationStore.navigatingTrackId() == trackId
        ) {
            return "该轨迹正在导航中,不允许隐藏！"
        }
        return null
    }

    fun findTrackOverlayListPanel(): TrackOverlayListPanelFragment? {
        return supportFragmentManager.findFragmentByTag("TrackOverlayListPanel") as? TrackOverlayListPanelFragment
    }


    private fun showPermissionWarning(warning: RecordStartPermissionWarning) {
        // No dialog is shown on a finishing or destroyed activity, or when no permission is
        // missing.
        if (isFinishing || isDestroyed || !warning.hasAnyMissing()) return

        val messages = mutableListOf<String>()
        if (warning.missingBackgroundLocation) {
            messages.add("后台位置权限未开启：锁屏或切到后台后，定位可能中断，轨迹可能出现断点或直线连接。")
        }
        if (warning.missingNotification) {
            messages.add("通知权限未开启：记录状态以及暂停、停止入口可能无法在通知栏显示。")
        }

        val message = messages.joinToString(separator = "\n\n")
        // Any earlier warning is closed so that only one is visible.
        iosDialog?.dismiss()
        iosDialog = IOSDialogBuilder(this)
            .setTitle("后台记录提醒")
            .setMessage("记录已经开始。\n\n$message\n\n建议在系统设置中开启对应权限。")
            .setNeutralButton("知道了") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun bindInlineRouteSaveState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectInlineRouteSaveState()
            }
        }
    }

    private fun dismissAlertDialog() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    private fun showDropWarningDialog(message: String, onConfirm: () -> Unit) {
        IOSDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage(message)
            .setNeutralButton("确定放弃") { dialog, _ ->
                dialog.dismiss()
                // The confirm action runs only after the dialog is dismissed.
                onConfirm()
            }
            .setNegativeButton("暂不放弃")
            .build()
            .show()
    }

    private fun applyResidentSnapshot(snapshot: RecordFootprintResidentSnapshot) {
        // With no resident type yet, no snapshot is applied.
        val currentResidentType = viewModel.residentType.value ?: return
        // The saved state is reused only if it belongs to the current recording track and the same
        // resident type, and, when navigating, to the same navigation id. Otherwise the First type
        // starts collapsed and every other type starts half expanded.
        val targetState = if (snapshot.recordId == getRecordingTrackId() &&
            snapshot.type == currentResidentType.tag &&
            (currentResidentType !is ResidentType.Navigating ||
                snapshot.navigationId == NavigationStore.id)
        ) {
            snapshot.state
        } else if (currentResidentType is ResidentType.First) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        // How the target state is applied depends on which fragment fills the sheet content. Any
        // other fragment gets only the behavior state below.
        when (val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)) {
            is NavigatingFragment -> {
                val page = resolveSavedPage(snapshot, getRecordingTrackId(), NavigationStore.id)
                fragment.scrollToPage(page)
                fragment.applyPeekToPage(targetState)
            }

            is RecordingDetailFirstFragment -> {
                fragment.updateSheetState(targetState)
            }
        }

        panelState = targetState
        residentTag = currentResidentType.tag
        // The pending route mode and the recorded panel state and tag are updated before the
        // behavior state changes.
        setPendingRouteMode(targetState)
        residentBehavior.state = targetState
    }



    override fun openFootprintEditor(trackId: Int) {
        FootprintEditActivity.start(this, trackId)
    }

    // RecordInterface.View: album photos taken since the trip's last time that are not footprints yet.
    override fun showImportPrompt(count: Int, lastTime: Long) {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_notice)
            .setMessage(String.format(Locale.getDefault(), "发现%d张未添加到行程的照片，是否现在导入?", count))
            .setNegativeButton("稍后导入") { _, _ -> RecordHelper.updateTripLastTime(recordingTrackId) }
            .setPositiveButton("立即导入") { _, _ -> onImportTripPhotos(0, count) }
            .show()
    }

    // RecordInterface.View: the newest footprint's index, which the footprint editor takes.
    override fun setCurrentIndex(currentIndex: Int) = openFootprintEditor(currentIndex)

    // RecordSettingsSheetHost
    override fun onSheetDismissed() = dismissSettingsSheet()

    // The start page's sport type button: the sport picker sheet.
    fun showSportTypeSelector() = showFlexible(FlexibleType.SelectSport.INSTANCE)

    private fun setupBottomSheetInsets() {
        val rootLayout = binding.bottomSheet
        val contentLayout = binding.bottomSheetContent

        // The original paddings are captured once, outside the listener. Each insets dispatch then
        // starts from this baseline instead of adding onto earlier results. For example, a base
        // bottom of 16 with a 48 bar always gives 64, never 112 on a second pass.
        val rootPaddingLeft = rootLayout.paddingLeft
        val rootPaddingTop = rootLayout.paddingTop
        val rootPaddingRight = rootLayout.paddingRight
        val rootPaddingBottom = rootLayout.paddingBottom

        val contentPaddingLeft = contentLayout.paddingLeft
        val contentPaddingTop = contentLayout.paddingTop
        val contentPaddingRight = contentLayout.paddingRight
        val contentPaddingBottom = contentLayout.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            rootLayout.updatePadding(
                left = rootPaddingLeft,
                top = rootPaddingTop,
                right = rootPaddingRight,
                bottom = rootPaddingBottom + systemBars.bottom
            )
            // The content goes back to its own padding, so only the root absorbs the system bar
            // inset.
            contentLayout.updatePadding(
                left = contentPaddingLeft,
                top = contentPaddingTop,
                right = contentPaddingRight,
                bottom = contentPaddingBottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(rootLayout)
        rootLayout.post {
            rootLayout.requestLayout()
        }
    }
    private var stateFlag = false

    private fun dismissPopupWindow() {
        popupWindow?.dismiss()
        // Clearing the field makes repeated calls harmless.
        popupWindow = null
    }

    // 等待底部面板及首屏 Fragment 布局完成后，再把常驻面板调整到折叠状态
    private fun prepareFirstResidentGeometryWhenLaidOut() {
        var adjusted = false
        // Every return is true, so this listener never cancels a frame. It only waits, or moves on
        // by one step per pre-draw pass.
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (isFinishing || isDestroyed) {
                    // Finishing the activity or leaving the First type also ends the panel
                    // session, just as success does.
                    endPanelSession()
                    return true
                }

                val currentResidentType = viewModel.residentType.value
                if (currentResidentType != ResidentType.First.INSTANCE) {
                    endPanelSession()
                    return true
                }

                val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
                val sheet = binding.bottomSheet
                // Nothing is measured until the First fragment is attached with its tag and laid
                // out, and the sheet has a non-zero height with no layout pending.
                if (fragment == null || fragment.tag != ResidentType.First.INSTANCE.tag ||
                    fragment.view?.isLaidOut != true ||
                    sheet.height <= 0 ||
                    sheet.isLayoutRequested ||
                    binding.bottomSheetContent.isLayoutRequested
                ) {
                    return true
                }

                // The first qualifying pass only requests the collapse. Later passes check whether
                // it took effect.
                if (!adjusted) {
                    residentBehavior.isFitToContents = true
                    residentBehavior.peekHeight = -1
                    setPendingRouteMode(BottomSheetBehavior.STATE_COLLAPSED)
                    residentBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    sheet.requestLayout()
                    adjusted = true
                    return true
                }

                if (residentBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    // The collapse is re-requested only when the sheet is at rest, so an ongoing
                    // animation or user drag is not interrupted.
                    if (residentBehavior.state != BottomSheetBehavior.STATE_SETTLING &&
                        residentBehavior.state != BottomSheetBehavior.STATE_DRAGGING
                    ) {
                        setPendingRouteMode(BottomSheetBehavior.STATE_COLLAPSED)
                        residentBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                    return true
                }

                // If the geometry is not settled yet, a new layout is requested and the check runs
                // again on the next pre-draw.
                if (!isFirstResidentGeometrySettled()) {
                    sheet.requestLayout()
                    return true
                }
                endPanelSession()
                applyFirstResidentGeometry()
                return true
            }
        }
        // The bottom sheet's pre-draw listener field (detachBottomSheetPreDrawListener removes it).
        bottomSheetPreDrawListener = listener
        binding.bottomSheet.viewTreeObserver.addOnPreDrawListener(listener)
    }
    var refreshTask: TimerTask? = null
    private var pausedDuration: Long = 0L
    var recordStartTime: Long = 0L
    var tripDataInstance: TripDataInstance? = null
    private var isDurationTicking = false
    private var tickCount = 0L
    private var residentPanelState: Int? = null
    var trackAnalysisResult: TrackAnalysisResult? = null
    private var prewarmedDetailFragment: RecordingDetailFirstFragment? = null
    var currentRecordStatus: Byte = 0
    private var isPanelReady = false
    private var residentSnapshotMatched = false

    fun saveInlineRoutePlan() {
        // When a save has already started, a new click never starts a second one. It retries only
        // when the save is not busy, and otherwise it is ignored.
        if (inlineRoutePlanningSaveViewModel.state.value.phase != InlineRouteSavePhase.IDLE) {
            if (!inlineRoutePlanningSaveViewModel.state.value.isBusy) {
                inlineRoutePlanningSaveViewModel.confirmSave(inlineRoutePlanningSaveViewModel.state.value.pending)
            }
            return
        }

        // 检查智能规划状态，避免在规划过程中保存
        if (recordAMapFragment.isDrawing()) {
            ToastGlobal.showToast("智能规划中，请稍候")
            return
        }

        // 获取路线数据
        val points = recordAMapFragment.getPlannedPoints()
        val stats = recordAMapFragment.getPlannedPointStats()

        // 分离有效和无效点
        val validPoints = points.indices.filter { isValidGeoPoint(points[it]) }
        val filteredPoints = validPoints.map { points[it] }
        val mapPointsNeedTransform = recordAMapFragment.needsTransformMapPoints()
        val mapPoints = filteredPoints.map { point ->
            val coordinate = InlineRoutePlanningCoordinateNormalizerKt.applyInverseConversion(point.latitude, point.longitude, mapPointsNeedTransform)
            GeoPoint.fromDouble(coordinate.latitude, coordinate.longitude).apply {
                setAltitude(point.altitude)
                setTime(point.time)
            }
        }
        val filteredStats = validPoints.map { stats.getOrNull(it) ?: doubleArrayOf() }

        logDraftStep("save_click", "pointCount=${points.size}, statsPointCount=${stats.size}, editSource=${routePlanningEditSource != null}, totalDistance=${recordAMapFragment.getTotalDistance()}, mapPointsNeedTransform=$mapPointsNeedTransform")

        // 验证有效点
        if (CollectionUtils.isEmpty(filteredPoints) || filteredPoints.size <= 1) {
            logDraftStep("save_blocked", "reason=distance_too_short")
            ToastGlobal.showToast("距离过短")
            return
        }

        val editSource = routePlanningEditSource
        // A null token ends the click without saving.
        val saveToken = inlineRoutePlanningSaveViewModel.beginSave(editSource?.trackId, editSource?.isLocal)
            ?: return

        // 解析地址
        lifecycleScope.launch {
            logDraftStep("address_resolve_begin", "pointCount=${filteredPoints.size}")
            val resolvedAddress = try {
                withContext(Dispatchers.IO) {
                    resolveInlineRoutePlanAddresses(mapPoints, this@RecordMainActivityV2)
                }
            } catch (cause: Exception) {
                // The save is marked failed before a cancellation is rethrown, so a cancelled
                // resolve does not leave the save phase stuck as busy.
                inlineRoutePlanningSaveViewModel.markSaveFailed(saveToken)
                // The CancellationException is rethrown so coroutine cancellation still
                // propagates. Only other failures are reported.
                if (cause is CancellationException) {
                    throw cause
                }
                reportRecordError(
                    "address_resolve_failed",
                    "type=${cause::class.java.simpleName}",
                    cause,
                )
                return@launch
            }
            logDraftStep(
                "address_resolve_result",
                "startFallback=${resolvedAddress.startFallbackToCoordinate}, endFallback=${resolvedAddress.endFallbackToCoordinate}",
            )
            onInlineRouteAddressResolved(
                mapPoints,
                filteredStats,
                editSource,
                resolvedAddress,
                { savedTrackId ->
                    // No saved id means the save did not happen.
                    if (savedTrackId != null) inlineRoutePlanningSaveViewModel.confirmSaved(saveToken, savedTrackId)
                    else inlineRoutePlanningSaveViewModel.markSaveFailed(saveToken)
                },
                { inlineRoutePlanningSaveViewModel.markSaveFailed(saveToken) },
            )
        }
    }

    fun showFeedbackFlow() {
        val recordStatus = RecordHelper.getRecordStatus()
        // Only statuses 2 and 3 open the flow. Status 3 is reported as "paused" and status 2 as
        // "recording".
        if (recordStatus != 2.toByte() && recordStatus != 3.toByte()) {
            ToastGlobal.showToast("请先开始记录")
            return
        }
        val state = if (recordStatus == 3.toByte()) "paused" else "recording"
        RecordingFeedbackFlow.show(this, getRecordingTrackId(), state) { archive ->
            onFeedbackArchiveReady(archive)
        }
    }

    fun onDurationTick() {
        // Ticks that arrive while not ticking are dropped, so tickCount counts only accepted
        // ticks.
        if (!isDurationTicking) {
            return
        }
        tickCount += 1L
        updateDurationViews()
        refreshRecordingPanel()
    }

    fun showReminderDialog(message: String, callback: () -> Unit) {
        IOSDialogBuilder(this@RecordMainActivityV2)
            .setTitle("再次提醒您")
            .setMessage(message)
            .setNeutralButton("再次确定放弃") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the callback runs.
                callback()
            }
            .setNegativeButton("暂不放弃")
            .build()
            .show()
    }

    fun initialRecordData() {
        // Status 1 skips the whole restore, including the Realm queries below.
        if (currentRecordStatus == 1.toByte()) {
            return
        }
        recordingTrackId = RecordHelper.getRecordingTrackId()
        pausedDuration = RecordHelper.getPausedDuration()
        startTimeMillis = pausedDuration
        recordStartTime = RecordHelper.getTrackStartTime(recordingTrackId)
        logDebug("【初始化】initView: initialRecordData: 行程已经开始，recordingTrackId = $recordingTrackId, recordStartTime = $recordStartTime, pausedTimeDuration = $pausedDuration")
        restoreRecordingUi()
        // Footprints are sorted by time, oldest first.
        val footprints = realm!!.where(RMFootprintTable::class.java)
            .equalTo("trackId", recordingTrackId)
            .findAll()
            .sort("time", Sort.ASCENDING)
        val track = realm!!.where(RMTrackTable::class.java)
            .equalTo("trackId", recordingTrackId)
            .findFirst()
        // With no tripDataInstance, the queried footprints and track are not published anywhere.
        val instance = tripDataInstance
        instance?.trackId = recordingTrackId
        instance?.footprints?.value = footprints
        tripDataInstance?.trackTable?.value = track
        // A failure to read the sport type is logged and ignored, so the rest of the restore is
        // kept.
        try {
            val currentSportType = track?.sportType
            if (!currentSportType.isNullOrEmpty()) {
                viewModel.setSportType(SportType.fromTag(currentSportType))
            }
        } catch (e: Exception) {
            LogX.d("RecordMainActivity2", "恢复 sportType 失败: ${e.message}")
        }
    }

    fun autoAddImages() {
        // When the preference is absent it defaults to true, so images are added automatically
        // unless turned off.
        if (!EasySharePreference.getPrefInstance(this).getBoolean("autoAddImage", true) ||
            currentRecordStatus == 1.toByte()
        ) {
            return
        }
        prepareAutoAddImage()
        recordPresenter.loadImportCount(getRecordingTrackId())
    }

    fun dismissSettingsSheet() {
        // Only a showing sheet is dismissed, but the reference is cleared and the close handler
        // runs in every case.
        settingsSheet?.takeIf { it.isShowing }?.dismiss()
        settingsSheet = null
        onSettingsSheetClosed()
    }

    fun startRefreshTimer() {
        // A second call while the timer exists does nothing, so only one timer ever runs.
        if (refreshTimer != null) {
            return
        }
        refreshTimer = Timer()
        isDurationTicking = true
        refreshTask = object : TimerTask() {
            override fun run() {
                // This runs on the timer thread. While refresh is paused, that tick is skipped
                // instead of being queued, and the UI work is posted to the main thread.
                if (isRefreshPaused) {
                    return
                }
                runOnUiThread(refreshRunnable)
            }
        }
        // The first refresh comes after one second, then one follows every second.
        refreshTimer!!.schedule(refreshTask!!, 1000L, 1000L)
    }

    /** 将预热好的录制详情面板以隐藏状态挂载到常驻容器中。 */
    fun attachPendingDetailPanel(ui: PendingStartUi) {
        // Each check here makes a stale or unsafe call do nothing. The identity check drops a
        // callback from an earlier start whose PendingStartUi has been replaced. The state-saved
        // and lifecycle checks stop the transaction below from being committed after the activity
        // has saved its state or is going away.
        if (pendingStartUi !== ui || recordingDetailFragment != null || isFinishing || isDestroyed ||
            supportFragmentManager.isStateSaved || supportFragmentManager.isDestroyed ||
            !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            return
        }
        if (viewModel.residentType.value != ResidentType.First.INSTANCE) {
            return
        }
        val flexibleType = viewModel.flexibleType.value
        if (flexibleType != null && flexibleType != FlexibleType.Close.INSTANCE) {
            return
        }
        if (NavigationStore.isNavigating() || isInlineRoutePlanning() || !isPanelReady ||
            supportFragmentManager.findFragmentById(binding.bottomSheetContent.id) !is RecordFirstFragment
        ) {
            return
        }
        val detailTag = ResidentType.RecordingDetail.INSTANCE.tag
        if (supportFragmentManager.findFragmentByTag(detailTag) != null) {
            return
        }
        val fragment = prewarmedDetailFragment ?: return
        // A binding whose root still has a parent is already in a view hierarchy, so the panel is
        // not attached again.
        if (detailBinding?.root?.parent != null) {
            return
        }
        // The prewarmed fragment is used only once. The field is cleared before the commit so a
        // second call returns at the null check.
        prewarmedDetailFragment = null
        fragment.markPrewarmConsumed()
        recordingDetailFragment = fragment
        // The detail panel is added hidden and capped at STARTED, so it is created but not resumed
        // until it is shown.
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(binding.bottomSheetContent.id, fragment, detailTag)
            .hide(fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            .commit()
        Log.i("RecordingPrewarm", "detail_pending_panel_ready")
    }
    private var routePlanningOpen = false
    private var inlineRouteState = 0
    private var cachedOverlayTrackActions: RecordOverlayTrackActions? = null

    private fun scheduleStartedRecordingFollowUp() {
        // Earlier start callbacks are dropped first so a follow-up from an older start cannot run
        // beside this one.
        cancelStartCallbacks()
        // The track id is captured now, so a follow-up that runs after a new session begins sees a
        // different id and fails canStart.
        val trackId = getRecordingTrackId()
        val followUp = RecordingStartFollowUp(
            isCurrentSession = { isSessionStillActive(trackId) },
            work = { resumeLifeLineTracking(trackId) },
            isReady = ::handleStartedRecordingFollowUp,
            retry = ::handleStartedRecordingFollowUpFailure,
        )
        startFollowUp = followUp
        val frame = Choreographer.FrameCallback { runStartFollowUp(followUp, it) }
        startFrameCallback = frame
        Choreographer.getInstance().postFrameCallback(frame)
        // The same follow-up is queued twice, on the next frame and after 100 ms, so it also runs
        // if no frame is drawn soon.
        mainHandler.postDelayed(followUp, 100L)
    }

    fun showFootprintPage(page: Int) {
        recordAMapFragment.closeRoutePlanning()
        footprintPage = page
        val targetType = FlexibleType.ReferenceFootprint.INSTANCE
        bringOverlaysToFront(targetType)
        // A sheet of this type that is already showing is only expanded and moved to the page,
        // rather than having its type set again.
        val alreadyVisible = viewModel.flexibleType.value == targetType && flexibleBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN
        if (alreadyVisible) {
            flexibleBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            (supportFragmentManager.findFragmentByTag(targetType.tag) as? FootprintFragmentV3)?.scrollToPage(page)
            // Posted so it runs after the expand request and page change, not in the middle of
            // them.
            binding.root.post { showReferenceFootprint() }
            return
        }
        viewModel.setFlexibleType(targetType)
        binding.root.post { showReferenceFootprintOnLoad() }
    }

    private fun closeReferenceFootprint() {
        // The page is cleared before the type check, so a stale page is dropped even when another
        // sheet is showing.
        footprintPage = -1
        if (viewModel.flexibleType.value != FlexibleType.ReferenceFootprint.INSTANCE) return
        viewModel.closeFlexible()
        binding.root.post { resetRecordingPanel() }
    }

    fun handleBackgroundPermissionAction(action: RecordBackgroundPermissionAction) {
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
        overlayTrackActions?.moveUser(first, second)
    }

    /**
     * Checks run in priority order and the first match consumes back; false lets the caller apply
     * default back handling.
     */
    private fun handleBackPressed(): Boolean {
        // Back is swallowed while a route save is in progress.
        if (inlineRoutePlanningSaveViewModel.state.value.isBusy) return true
        inlineRoutePlanningSaveViewModel.state.value.pending.let { pending ->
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
        if (currentBottomSheet != null && currentBottomSheet != FlexibleType.Close.INSTANCE) {
            if (currentBottomSheet == FlexibleType.ReferenceFootprint.INSTANCE) {
                closeReferenceFootprint()
            } else {
                viewModel.closeFlexible()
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
        if (trackOverlayViewModel.uiState.value.isSelectionDetailVisible) {
            trackOverlayViewModel.clearSelection()
            syncTrackOverlayControls()
            return true
        }
        if (trackOverlayViewModel.uiState.value.isSelectionCardVisible) {
            resetTrackOverlayState()
            return true
        }
        return false
    }

    private fun postPendingStartUi() {
        val pending = pendingStartUi ?: return
        binding.root.post(
            RecordingStartFollowUp(
                isCurrentSession = { isStartUiCurrent(pending) },
                work = { prepareDetailPendingData(pending) },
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

    fun resetFlexibleState() {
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

    fun toggleLeftSidebar() {
        leftSidebarHelper?.showSidebar() ?: binding.drawerLayout.openDrawer(binding.rightSheetContainer)
    }

    fun hasStampDialog(fragment: AddStampDialogFragment): Boolean = footprintTransitionCoordinator.certifyReadyAndConsume(fragment)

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
        val trackId = getRecordingTrackId()
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val snapshot = continuationRepository.finishSnapshot(trackId)
                // After the suspend, the result is dropped if the track changed or the activity is
                // finishing.
                if (getRecordingTrackId() != trackId || isFinishing) return@launch
                if (snapshot.isContinuation && !ContinuationPolicy.INSTANCE.hasEnoughPoints(snapshot.newOrdinaryPoints)) {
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
        val busy = state.isBusy || state.pending != null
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
            isCurrentSession = { isPauseFollowUpValid(trackId) },
            work = { onStartNotified(pending) },
            isReady = ::handleStartedRecordingPresentation,
            retry = ::handleStartedRecordingPresentationFailure,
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
        val state = getLongPressViewModel().stateFlow.value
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

    var collapsedLogHeight = 0

    var isPanelHideRunning: Boolean = false
    var activeResume: Boolean = false
    var realDuration: Long = 0L // 行程实时时长（秒）
    // 每次取消面板动画时递增
    var panelAnimationGeneration: Long = 0L



    /**
     * Any early check that returns true means the guarded case does not apply. The answer depends
     * on the pause button itself only for the RecordingDetail resident with recordStatus 2, and
     * isPromptSuppressed forces false before any view is inspected.
     */
    fun isPauseButtonTappable(): Boolean {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return true
        if (viewModel.residentType.value != ResidentType.RecordingDetail.INSTANCE) return true
        if (recordStatus != 2.toByte()) return true
        if (isPromptSuppressed) return false
        if (!binding.bottomSheet.isShown) return true
        if (residentBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) return true
        val detailFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
            as? RecordingDetailFirstFragment
            ?: return false
        val pauseButton = detailFragment.view?.findViewById<View>(R.id.bt_pause) ?: return false
        // Once the guarded case applies, a missing fragment, a missing view or an unusable button
        // all count as not tappable.
        if (
            !pauseButton.isAttachedToWindow ||
            !pauseButton.isLaidOut ||
            !pauseButton.isShown ||
            !pauseButton.isEnabled ||
            !pauseButton.isClickable ||
            pauseButton.width <= 0 ||
            pauseButton.height <= 0
        ) {
            return false
        }

        // Every ancestor is checked, because an alpha of 0 anywhere hides the button while isShown
        // still reports true. The negated comparison also treats a NaN alpha as hidden.
        var current: View? = pauseButton
        while (current != null) {
            if (!(current.alpha > 0f)) return false
            current = current.parent as? View
        }

        // Tappability is judged at the button's centre. For example, a 100x40 button at (200, 900)
        // passes only if (250, 920) lies inside its visible rect, so a button clipped past its
        // middle fails.
        val visibleRect = Rect()
        val location = IntArray(2)
        pauseButton.getLocationOnScreen(location)
        if (!pauseButton.getGlobalVisibleRect(visibleRect)) return false
        return visibleRect.contains(
            location[0] + pauseButton.width / 2,
            location[1] + pauseButton.height / 2
        )
    }

    /**
     * This logs three independent duration estimates. It then saves realDuration, and only uses
     * the others when realDuration is not positive.
     */
    fun finishRecordingWithDiagnostics() {
        val trackId = recordingTrackId
        val recordEndTime = System.currentTimeMillis()

        // ========== 全面的日志输出，用于诊断时间计算问题 ==========
        LogX.d(TAG, "========================================")
        LogX.d(TAG, "[endAndFinish] ========== 行程结束详细诊断 ==========")
        LogX.d(TAG, "========================================")

        // 1. 基础时间信息
        LogX.d(TAG, "[endAndFinish] 【1. 基础时间信息】")
        LogX.d(TAG, "[endAndFinish]   当前系统时间: $recordEndTime (${DateTimeUtils.getFormatDateTime(recordEndTime)})")
        LogX.d(TAG, "[endAndFinish]   recordStartTime: $recordStartTime (${DateTimeUtils.getFormatDateTime(recordStartTime)})")
        val timeDiffFromStart = recordEndTime - recordStartTime
        LogX.d(TAG, "[endAndFinish]   时间差(系统时间 - recordStartTime): ${timeDiffFromStart / 1000}秒 = ${(recordEndTime - recordStartTime) / 1000 / 60.0}分钟")

        // 2. 从数据库获取trackTable的startTime
        val trackTable = RecordHelper.getTrackStartTime(trackId)
        LogX.d(TAG, "[endAndFinish] 【2. 数据库中的行程开始时间】")
        LogX.d(TAG, "[endAndFinish]   trackTable.startTime: $trackTable (${DateTimeUtils.getFormatDateTime(trackTable)})")
        val trackTableDiff = trackTable - recordStartTime
        LogX.d(TAG, "[endAndFinish]   trackStartTime 与 recordStartTime 的差值: ${trackTableDiff / 1000}秒")

        // 3. 从GPS点获取时间范围
        val realm = SixfootRealm.getInstance().realm
        // Every read of trackPoints happens before realm.close() below.
        val trackPoints = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
        val pointsCount = trackPoints.size
        LogX.d(TAG, "[endAndFinish] 【3. GPS点信息】")
        LogX.d(TAG, "[endAndFinish]   GPS点总数: $pointsCount")
        if (pointsCount > 0) {
            val firstPoint = trackPoints.sort("time", Sort.ASCENDING).first()
            val lastPoint = trackPoints.sort("time", Sort.DESCENDING).first()
            // The pointsCount > 0 guard applies here. The 0L fallbacks only take effect if a
            // sorted read yields null.
            val firstPointTime = firstPoint?.time ?: 0L
            val lastPointTime = lastPoint?.time ?: 0L
            val gpsPointsTimeRange = lastPointTime - firstPointTime
            LogX.d(TAG, "[endAndFinish]   第一个GPS点时间: $firstPointTime (${DateTimeUtils.getFormatDateTime(firstPointTime)})")
            LogX.d(TAG, "[endAndFinish]   最后一个GPS点时间: $lastPointTime (${DateTimeUtils.getFormatDateTime(lastPointTime)})")
            LogX.d(TAG, "[endAndFinish]   GPS点时间跨度: ${gpsPointsTimeRange / 1000}秒 = ${gpsPointsTimeRange / 1000 / 60.0}分钟 = ${gpsPointsTimeRange / 1000 / 3600.0}小时")
            LogX.d(TAG, "[endAndFinish]   第一个点与recordStartTime的差值: ${(firstPointTime - recordStartTime) / 1000}秒")
            LogX.d(TAG, "[endAndFinish]   最后一个点与当前时间的差值: ${(recordEndTime - lastPointTime) / 1000}秒")
        }
        realm.close()

        // 4. 暂停时长信息
        val pausedTimeFromDb = RecordHelper.getPausedDuration()
        LogX.d(TAG, "[endAndFinish] 【4. 暂停时间信息】")
        // startTimeMillis is treated as seconds of pause, matching its field comment.
        LogX.d(TAG, "[endAndFinish]   pausedTimeDuration(成员变量): $startTimeMillis 秒 = ${startTimeMillis / 60.0}分钟")
        LogX.d(TAG, "[endAndFinish]   pausedDuration(从数据库获取): $pausedTimeFromDb 秒 = ${pausedTimeFromDb / 60.0}分钟")

        // 5. 三种时长计算方式对比
        LogX.d(TAG, "[endAndFinish] 【5. 时长计算对比】")

        // 方式1：基于recordStartTime
        val method1Duration = (recordEndTime - recordStartTime) / 1000 - startTimeMillis
        LogX.d(TAG, "[endAndFinish]   方式1 - (当前时间 - recordStartTime - 暂停时间): ${method1Duration} 秒 = ${method1Duration / 60.0}分钟")

        // 方式2：基于GPS点时间差（秒）
        val method2Duration = RecordHelper.calculateRealDuration(trackId, applicationContext) / 1000
        LogX.d(TAG, "[endAndFinish]   方式2 - calculateRealDuration(GPS点时间差): ${method2Duration} 秒 = ${method2Duration / 60.0}分钟")

        // 方式3：成员变量realDuration（实时计算）
        val realDurationMember = realDuration
        LogX.d(TAG, "[endAndFinish]   方式3 - realDuration(成员变量): $realDurationMember 秒 = ${realDurationMember / 60.0}分钟")

        // 6. 分析结果数据
        analysisResult?.let { result ->
            val distanceKm = result.distance / 1000.0
            // moveTime is divided by 1000 here, so it is read as milliseconds.
            val moveTimeSec = result.moveTime / 1000.0
            LogX.d(TAG, "[endAndFinish] 【6. 分析结果数据】")
            LogX.d(TAG, "[endAndFinish]   距离: ${distanceKm} 公里")
            LogX.d(TAG, "[endAndFinish]   移动时间(moveTime): ${moveTimeSec} 秒 = ${moveTimeSec/60.0}分钟")

            // 计算基于不同时长的速度
            if (method2Duration > 0) {
                val speedBasedOnMethod2 = distanceKm / (method2Duration / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于calculateRealDuration的速度: $speedBasedOnMethod2 km/h")
            }
            if (realDuration > 0) {
                val speedBasedOnMethod3 = distanceKm / (realDuration / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于realDuration的速度: $speedBasedOnMethod3 km/h")
            }
            if (moveTimeSec > 0) {
                val speedBasedOnMoveTime = distanceKm / (moveTimeSec / 3600.0)
                LogX.d(TAG, "[endAndFinish]   基于moveTime的速度: $speedBasedOnMoveTime km/h")
            }
        }

        // 7. 将要保存的时长（带修正）
        var finalDuration = realDuration

        // 修复异常时长：如果 finalDuration <= 0，使用备选方案
        if (finalDuration <= 0) {
            // The fallback order is GPS-based, then wall-clock, then 1 s. The saved duration is
            // therefore never zero or negative.
            finalDuration = when {
                method2Duration > 0 -> method2Duration
                method1Duration > 0 -> method1Duration
                else -> 1L
            }
        }

        // 最终时长
        LogX.d(TAG, "[endAndFinish] 【7. 最终保存的时长】")
        LogX.d(TAG, "[endAndFinish]   将保存的时长: $finalDuration 秒 = ${finalDuration / 60.0}分钟 = ${finalDuration / 3600.0}小时")

        LogX.d(TAG, "========================================")

        // This is null when no analysis result exists, and it is passed on as is.
        val recordLength = analysisResult?.distance
        val pendingFinish = PendingFinishUi(
            trackId,
            finalDuration,
            recordLength,
            appPreferences?.getString("sportTypeName", "运动") ?: "运动"
        )
        // pendingFinishUi is set before the command is submitted. On failure it is cleared,
        // loading is hidden and the user is asked to retry.
        pendingFinishUi = pendingFinish

        if (!submitFinishCommand(pendingFinish)) {
            pendingFinishUi = null
            hideLoading()
            ToastGlobal.showToast("结束命令提交失败，请重试")
        }
    }

    fun collapseResidentSheet() {
        setPendingRouteMode(BottomSheetBehavior.STATE_COLLAPSED)
        residentBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    @SuppressLint("ClickableViewAccessibility")
    fun installOverlayTouchListeners() {
        // 为各个界面容器注册触摸监听，统一交给 handleBottomSheetTouch 处理
        val overlayTouchCandidates = listOf(
            "contentFrame" to binding.contentFrame,
            "bottomSheet" to binding.bottomSheet,
            "bottomSheetContent" to binding.bottomSheetContent,
            "bottomCloseableSheet" to binding.bottomCloseableSheet,
            "bottomCloseableSheetContent" to binding.bottomCloseableSheetContent,
            "logOverlayContainer" to binding.logOverlayContainer,
            "recordProgressView" to binding.recordProgressView,
            "composeOverlay" to binding.composeOverlay
        )
        // Each listener receives both the registered container (root) and the view that got the
        // event (target). An Android view holds one OnTouchListener, so this replaces any earlier
        // one on these views.
        overlayTouchCandidates.forEach { (name, view) ->
            view.setOnTouchListener { target, event ->
                handleBottomSheetTouch(this, name, view, target, event)
            }
        }
    }

    fun showTrackOverlay() {
        // The map overlay is prepared and the mode set to MANAGEMENT before tracks load and the
        // sheet is shown, so the panel opens in management mode.
        recordAMapFragment.prepareTrackOverlay()
        trackPanelMode.value = TrackPanelMode.MANAGEMENT
        trackOverlayViewModel.refreshSelectionDetailIfVisible()
        trackOverlayViewModel.load()
        trackOverlayViewModel.expandedState.value = true
        logBottomSheetDiagnostic("showTrackOverlay -> showBottomSheet=true ${describeResidentBehavior()} ${describeFlexibleBehavior()}")
        updateBottomSheetLayout()
        showTrackOverlayListPanel(TrackPanelMode.MANAGEMENT)
    }

    fun cancelPendingPanelHide() {
        // This does nothing unless a hide is running or a resume is active.
        if (!isPanelHideRunning && !activeResume) return

        activeResume = false
        removePanelHideCallbacks()
        // The generation is incremented once per cancellation, so any generation captured before
        // this call no longer matches.
        panelAnimationGeneration += 1L

        // With no overlayView, the animation on binding.bottomSheet is cancelled instead. cancel() does not
        // remove listeners, so the update listener is cleared explicitly.
        val animator = overlayView?.animate() ?: binding.bottomSheet.animate()
        animator.cancel()
        animator.setUpdateListener(null)
        overlayView = null
        isPanelHideRunning = false
        updateResidentPanelState()
    }

    suspend fun ensureReferenceTrackVisibleForNavigation(
        trackId: Long,
        visible: Boolean
    ) {
        // The repository write runs on IO. The view-model update runs after withContext returns,
        // on the caller's context. The track is marked selected whatever visible is.
        withContext(Dispatchers.IO) {
            currentTrackOverlayRepository().ensureReferenceTrackVisibleForNavigation(
                trackId = trackId,
                visible = visible
            )
        }
        trackOverlayViewModel.updateTrackVisibility(
            trackId = trackId,
            selected = true,
            visible = visible
        )
    }

    fun dismissDetailPanel() {
        if (binding.drawerLayout.isDrawerOpen(binding.rightSheetContainer)) {
            binding.drawerLayout.closeDrawer(binding.rightSheetContainer)
        }
    }

    // --- Data & Repos ---

    /**
     * 按 trackId 从 Realm 读取该行程最后一个 GPS 点和行程统计数据，
     * 构造 Location + TrackAnalysisResult；任一数据缺失时返回 null。
     */
    fun loadTrackSnapshot(trackId: Long): Pair<Location, TrackAnalysisResult>? {
        // The realm is closed in finally on every path, including the early null returns.
        val realm = SixfootRealm.getInstance().realm
        try {
            // 取该行程最后一个 GPS 点
            val lastPoint = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .sort("time", Sort.DESCENDING)
                .findFirst() ?: return null
            val managedLastPoint = realm.copyFromRealm(lastPoint) ?: return null

            // Only primitive fields are copied into the Location, so it stays usable after the
            // realm closes. "record_db" labels the provider.
            val location = Location("record_db").apply {
                latitude  = managedLastPoint.latitude
                longitude = managedLastPoint.longitude
                altitude  = managedLastPoint.altitude
                speed     = managedLastPoint.speed
                bearing   = managedLastPoint.bearing
                accuracy  = managedLastPoint.accuracy
                time      = managedLastPoint.time
            }

            // 取行程统计数据
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst() ?: return null
            val managedTrack = realm.copyFromRealm(track) ?: return null

            // This mixes three sources. Totals come from the track row, while elevation, speed and
            // endTime come from the last point. duration and startTime come from activity fields,
            // not from the database.
            val result = TrackAnalysisResult().apply {
                distance     = managedTrack.distance
                moveTime     = managedTrack.moveDuration
                maxSpeed     = managedTrack.speedMax
                avgSpeed     = managedTrack.speedAvg
                avgPace      = managedTrack.speedPace
                maxEle       = managedTrack.elevationMax.toDouble()
                minEle       = managedTrack.elevationMin.toDouble()
                elevation    = managedLastPoint.altitude
                totalUp      = managedTrack.accumulateUphill
                totalDown    = managedTrack.accumulateDownhill
                speed        = managedLastPoint.speed
                duration     = realDuration
                this.startTime = recordStartTime
                endTime      = managedLastPoint.time
            }

            return location to result
        } finally {
            realm.close()
        }
    }

    fun launchFootprintImagePicker() {
        PickupImageBuilder.with(this)
            .setMaxChosenLimit(1)
            .setTitle("选择要导入的脚印")
            .setMaxFileSize(0L)
            .startPickupImage(ImageLoader())
    }

    /**
     * The reference is dropped first, so a repeat call returns early. The removal itself runs only
     * while the activity is not destroyed and the fragment is still added.
     */
    fun removeRecordingDetailFragment() {
        val fragment = recordingDetailFragment ?: return
        recordingDetailFragment = null
        if (!isDestroyed && !supportFragmentManager.isStateSaved && fragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
    var skipPanelAnimation: Boolean = false
    var pendingPanelIndex: Int? = null
    var renderDiagnosticsSnapshot: AMapRecordingRenderDiagnosticsSnapshot? = null
    var panelAnimating: Boolean = false
    var recordUiSetUp: Boolean = false
    var residentShowDeferred: Boolean = false
    var panelAnimationToken: Long = 0L
    val backgroundAnomalyPromptGate = RecordingBackgroundAnomalyPromptGate()
    var isResidentPanelShown: Boolean = false

    fun runTrackOverlayAction(trackId: Long, showSpeed: Boolean) {
        if (ensureTrackSaved()) return
        // The recording's own track is local: referenceRemoteTrip has nothing to fetch and starts
        // the editor at once.
        trackOverlayViewModel.referenceRemoteTrip(trackId, true) {
            openRouteEditor(this, trackId, showSpeed)
        }
    }

    internal fun matchAlbumPhotosToTrack(
        photos: List<PreparedAlbumFootprint>,
        description: String,
        markerCategory: String,
        markerSubtype: String,
        onComplete: (Int) -> Unit
    ) {
        // An empty list completes at once with zero and never shows loading.
        if (photos.isEmpty()) {
            onComplete(0)
            return
        }
        showLoading()
        // Mutable counters shared by every per-photo callback; completion is decided in those
        // callbacks, not after the loop.
        val finishedCount = Ref.IntRef()
        val successCount = Ref.IntRef()
        photos.forEach { photo ->
            val location = Location("album-track-match").apply {
                latitude = photo.latitude
                longitude = photo.longitude
                altitude = photo.altitude
                accuracy = photo.accuracy
                bearing = photo.bearing
            }
            // One save per photo, in list order. recordStatus == 1 is passed as the recording
            // flag.
            recordPresenter.saveFootprint(
                recordingTrackId,
                photo.distance,
                location,
                photo.tempPath,
                recordStatus == 1.toByte(),
                description,
                markerCategory,
                markerSubtype,
                true,
                false,
                {
                    onPhotoImportedSilently(finishedCount, successCount, this@RecordMainActivityV2, photos, onComplete)
                },
                {
                    onPhotoImportedWithError(finishedCount, successCount, this@RecordMainActivityV2, photos, onComplete)
                }
            )
        }
    }

    fun isRecordLogEnabled(): Boolean {
        // Logging is on when the settings flag is set, or when the "RecordSheetLayout" tag is
        // loggable at DEBUG.
        val setting = SettingsManager.recordSettings?.enable_log_v2 == true
        return setting || Log.isLoggable("RecordSheetLayout", Log.DEBUG)
    }

    fun resolveStampData(): StampData? {
        // No stamp is offered while record status is 1.
        if (RecordHelper.getRecordStatus() == 1.toByte()) {
            return null
        }

        return buildStampFromCurrentLocation()
    }

    fun cancelRecord(list: List<RMFootprintTable>) {
        // The cancel event is logged before confirmation, so it is recorded even if the user backs
        // out.
        AnalyticsUtil.trackButtonClick(
            "取消记录",
            "记录页",
            mapOf(
                "track_id" to recordingTrackId,
                "footprint_count" to list.size
            )
        )
        confirmGiveUpTrack {
            exitAfterCleanup(this)
        }
    }

    // True once the bottom sheet is laid out flush with the bottom of its parent.
    fun isBottomSheetSettled(): Boolean {
        val bottomSheet = binding.bottomSheet
        val parentView = bottomSheet.parent as? View ?: return false
        // A 1px tolerance absorbs rounding. A pending layout request on the sheet or its container
        // means the measured positions may still change.
        return bottomSheet.height > 0 && parentView.height > 0 &&
            Math.abs(bottomSheet.bottom - parentView.height) <= 1 &&
            !bottomSheet.isLayoutRequested && !binding.bottomSheetContent.isLayoutRequested
    }

    fun setPanelExpanded(expanded: Boolean) {
        // No state change, so only the flexible state is refreshed and visibility is left as is.
        if (hasPendingRoute == expanded) {
            refreshFlexibleState()
            return
        }
        hasPendingRoute = expanded
        updateOverlayAndBottomSheetVisibility()
    }

    fun startRecording(sportType: String?, sportTypeName: String?, hasWarningAck: Boolean) {
        // A start is already in flight while a pending start UI exists or a START command is
        // queued; this blocks repeated taps from starting twice.
        if (pendingStartUi != null || pendingCommands.contains(RecordingCommandType.START)) return
        if (iosDialog?.isShowing == true) return
        val clickStartRealtimeMs = System.currentTimeMillis()
        // Timing uses the monotonic clock; clickStartRealtimeMs is wall-clock time and is only
        // used for the elapsed values in the log lines.
        startTiming = RecordingStartTiming(SystemClock.elapsedRealtime())
        trackStage("CLICK")
        appendLogLine("RECORDING START CLICK")
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val permissionManager = PermissionManager
        // Arguments are positional: coarse, fine, background location, notification, location
        // service, battery-optimization exemption, power-save mode, keep-alive settings.
        val permissionSnapshot = RecordPreflightSnapshot(
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED,
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED,
            permissionManager.hasBackLocationPermission(this),
            hasNotificationPermission(),
            GPSLocationHelper.getInstance().isGpsProviderEnabled(this),
            powerManager.isIgnoringBatteryOptimizations(packageName),
            powerManager.isPowerSaveMode,
            RunBackPermissionUtils.INSTANCE.needsRunBackPermission()
        )
        val preflightDecision = RecordPreflightPolicy.evaluate(
            permissionSnapshot,
            EasySharePreference.getPrefInstance(this).getBoolean("record_keep_alive_advice_acknowledged_v2", false)
        )
        appendLogLine("RECORDING START PREFLIGHT decision=${preflightDecision.javaClass.simpleName} elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        trackStage("PREFLIGHT_${preflightDecision.javaClass.simpleName}")
        // Every early return below clears startTiming so a later attempt is not measured from this
        // click.
        when (preflightDecision) {
            is RecordPreflightDecision.Blocked -> {
                when (preflightDecision.blocker) {
                    RecordPreflightBlocker.PRECISE_LOCATION -> {
                        permissionManager.requestLocationPermissionX(
                            this,
                            PermissionType.LOCATION,
                            "精确位置权限使用说明",
                            "记录轨迹需要精确位置。授权时请选择“精确位置”，否则无法开始记录。",
                            "请授予精确位置权限后再开始记录",
                            { onSettingsChanged(this, sportType, sportTypeName) },
                            { showPreciseLocationToast() }
                        )
                    }
                    RecordPreflightBlocker.LOCATION_SERVICE -> {
                        openLocationSettings()
                    }
                }
                startTiming = null
                return
            }
            is RecordPreflightDecision.Warning -> {
                // Only background-location and notification warnings need acknowledgement. Any
                // other warning falls through to the keep-alive check.
                val hasLocationOrNotificationWarning = preflightDecision.warnings.any {
                    it == RecordPreflightWarning.BACKGROUND_LOCATION || it == RecordPreflightWarning.NOTIFICATION
                }
                // Callers pass hasWarningAck = true to skip this prompt once the warning has been
                // acknowledged.
                if (hasLocationOrNotificationWarning && !hasWarningAck) {
                    startTiming = null
                    showLocationPermissionDialog(
                        permissionSnapshot.hasBackgroundLocation,
                        permissionSnapshot.hasNotificationPermission
                    ) { onShareLinkChanged(this, sportType, sportTypeName) }
                    return
                }
            }
            RecordPreflightDecision.Ready -> Unit
        }
        val keepAliveSnapshot = RecordKeepAliveSnapshot(
            permissionSnapshot.isIgnoringBatteryOptimizations,
            permissionSnapshot.isPowerSaveMode,
            permissionSnapshot.hasOemKeepAliveSettings
        )
        // Keep-alive advice is checked separately from preflight but uses the same acknowledgement
        // preference key.
        val keepAliveWarnings = RecordKeepAliveAdvicePolicy.adviseKeepAliveWarnings(
            keepAliveSnapshot,
            EasySharePreference.getPrefInstance(this)
                .getBoolean("record_keep_alive_advice_acknowledged_v2", false)
        )
        if (keepAliveWarnings.isNotEmpty()) {
            trackStage("KEEP_ALIVE_ADVICE")
            startTiming = null
            showKeepAliveWarningDialog(
                keepAliveWarnings,
                keepAliveSnapshot,
                sportType,
                sportTypeName
            )
            return
        }
        // Null when both background location and notification permission are granted.
        startPermissionWarning = RecordStartPermissionWarning(
            !permissionSnapshot.hasBackgroundLocation,
            !permissionSnapshot.hasNotificationPermission
        ).takeIf { it.hasAnyMissing() }
        // Stops before any record status or realm state is written when the recording UI is not
        // active.
        if (!viewModel.isRecordingUiActive()) {
            startPermissionWarning = null
            return
        }
        AnalyticsUtil.trackRecordStart(sportTypeName ?: "运动")
        trackStage("START_PREPARING")
        TeamLocationSender.stop()
        RecordHelper.saveRecordStatus(1.toByte())
        trackStage("RECORD_STATUS_SAVED")
        recordingTrackId = RecordHelper.getRecordingTrackId()
        if (recordStatus == 0.toByte()) {
            saveVoiceProgress(recordingTrackId)
        }
        // Footprints of this track, oldest first; null when realm is null.
        val footprint = realm
            ?.where(RMFootprintTable::class.java)
            ?.equalTo("trackId", recordingTrackId)
            ?.findAll()
            ?.sort("time", Sort.ASCENDING)
        tripDataInstance?.footprints?.value = footprint
        val track = realm
            ?.where(RMTrackTable::class.java)
            ?.equalTo("trackId", recordingTrackId)
            ?.findFirst()
        // Undoes the start UI, loading and timing for a track id that has no stored track.
        if (track == null) {
            startPermissionWarning = null
            viewModel.discardStartUi()
            trackStage("REALM_TRACK_MISSING")
            appendLogLine("RECORDING START PREPARE FAILED: track not found")
            hideLoading()
            trackStage("START_UI_SETTLED")
            startTiming = null
            ToastGlobal.showToast("记录初始化失败，请重试")
            return
        }
        appendLogLine("RECORDING START REALM_READY elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        // A non-null track means the realm query chain ran, so realm is non-null here and the !!
        // cannot throw.
        val transaction = realm!!
        // Realm rejects beginTransaction while one is already open, so an open transaction is
        // reused and committed below.
        if (!transaction.isInTransaction) {
            realm?.beginTransaction()
        }
        track.sportType = sportType
        realm?.commitTransaction()
        trackStage("REALM_READY")
        tripDataInstance?.trackTable?.value = track
        // A null or "其它" sport name is shown with the generic "运动" label.
        val sportTypePendingStart = if ("其它" == sportTypeName || sportTypeName == null) {
            "运动"
        } else {
            sportTypeName
        }
        val uiStartTimestampMs = clickStartRealtimeMs
        // The pending start UI is set before the service request, so the guard at the top of this
        // method rejects further taps while the command is outstanding.
        updatePendingStartUi(PendingStartUi(uiStartTimestampMs, sportTypePendingStart))
        trackStage("SERVICE_START_CALL")
        requestServiceStart()
        appendLogLine("RECORDING START SERVICE_REQUESTED elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        // On a failed submit, the pending start UI and timing are cleared so the user can tap
        // start again.
        if (!submitRecordingCommand(RecordingCommandType.START, 2)) {
            trackStage("COMMAND_SUBMIT_FAILED")
            startPermissionWarning = null
            updatePendingStartUi(null)
            hideLoading()
            trackStage("START_UI_SETTLED")
            startTiming = null
            ToastGlobal.showToast("开始记录请求发送失败，请重试")
            return
        }
        appendLogLine("RECORDING START COMMAND_SUBMITTED elapsedMs=${System.currentTimeMillis() - clickStartRealtimeMs}")
        postPendingStartUi()
    }

    override fun onExportFormatSelected(format: ExportTrackOptionsDialog.Format) {
        overlayTrackActions?.exportTrack(format)
    }

    fun setupRecordUi() {
        // Runs once; later calls return here so listeners are not registered twice.
        if (recordUiSetUp) return
        recordUiSetUp = true
        prepareTapPoint()
        binding.recordContent.visibility = View.VISIBLE
        binding.idleContent.visibility = View.GONE
        recordAMapFragment.setRecordMode(true)
        recordAMapFragment.setOnMapSizeChanged { surfaceWidth, surfaceHeight ->
            onLayoutChanged(this, surfaceWidth, surfaceHeight)
        }
        recordAMapFragment.setOnRouteEditChanged { active ->
            onRouteEditChanged(this, active)
        }
        recordAMapFragment.setOnCompactChanged { compact ->
            onCompactChanged(this, compact)
        }
        recordAMapFragment.setOnExpandedChanged { expanded ->
            onSheetChanged(this, expanded)
        }
        bindInlineRouteViews()
        updatePanelFlags()
        RoutePlanningService.clearElevationCache()
        updateOverlayAndBottomSheetVisibility()
        refreshAllPanels()
        // Posted so the reset runs after the visibility changes above have been processed.
        binding.root.post { onResumeReset(this) }
    }

    fun getPanelExpanded(): Boolean {
        return hasPendingRoute
    }

    // Refreshes the cached snapshot only when forced or after enough new render batches.
    fun getRenderDiagnosticsSnapshot(forceRefresh: Boolean): AMapRecordingRenderDiagnosticsSnapshot {
        val snapshot = recordAMapFragment.getRenderDiagnosticsSnapshot()
        val seenCount = snapshot.committedBatchCount + snapshot.legacyReloadScheduledCount
        // Refreshes only every 10 new batches. Example: cached at 20, a count of 29 keeps the old
        // snapshot and 30 replaces it. lastNotifiedTime holds that count, not a time.
        if (forceRefresh || renderDiagnosticsSnapshot == null || seenCount - lastNotifiedTime >= 10L) {
            renderDiagnosticsSnapshot = snapshot
            lastNotifiedTime = seenCount
        }
        // Cannot fail: a null cache always takes the branch above and is filled.
        return requireNotNull(renderDiagnosticsSnapshot)
    }

    fun showResidentPanel(show: Boolean) {
        // Returns early when already in the requested state, except that a repeated show still
        // runs while a previous show is deferred.
        if (isResidentPanelShown == show && (!show || !residentShowDeferred)) {
            return
        }
        cancelPendingPanelHide()
        residentShowDeferred = false
        stopPanelAnimations()
        panelCoordinator?.cancelTransition()
        // Each call takes a new token that it hands to the animation-end callback, so a callback
        // from an earlier call carries an older token.
        val animationToken = ++panelAnimationToken
        panelAnimating = true
        updateResidentPanelState()
        isResidentPanelShown = show
        recordAMapFragment.setResidentPanelShown(show, true)
        val offset = dpToPx(12, this).toFloat()
        val onAnimationEnd: () -> Unit = { clearOverlayAnimation(animationToken, this) }
        if (show) {
            // Reset here; only the animated path below sets it back to true.
            panelAnimating = false
            setPanelDragEnabled(false)
            if (!skipPanelAnimation && panelAnimationConfig().shouldAnimate()) {
                panelCoordinator?.cancelTransition()
                panelAnimating = true
                // Starts transparent and 12dp lower so the panel fades in while sliding up into
                // place.
                binding.bottomSheet.alpha = 0.0f
                binding.bottomSheet.translationY = offset
                syncOverlayTransform()
                animatePanelVisibility(binding.bottomSheet, true, offset, onAnimationEnd)
                return
            }
            // Show is postponed until the next pre-draw pass.
            residentShowDeferred = true
            // Uses the same hidden start state as the animated path, so the panel stays invisible
            // until the pre-draw pass.
            binding.bottomSheet.alpha = 0.0f
            binding.bottomSheet.translationY = offset
            syncOverlayTransform()
            updateResidentPanelState()
            registerPreDrawListener()
            return
        }
        // residentBehavior is lateinit; touching it before it is assigned would throw.
        if (::residentBehavior.isInitialized) {
            residentBehavior.isDraggable = false
        }
        // Hides the panel that is currently shown if it is still attached, otherwise the bottom
        // sheet itself.
        val panelView: View = panelCoordinator?.currentPanelView()?.takeIf { it.isAttachedToWindow }
            ?: binding.bottomSheet
        animatePanelVisibility(panelView, false, offset, onAnimationEnd)
    }
    var mStartTime: Long = 0
    var recordTime : Long = 0

    // 首页面板待确认的布局：目标 tag 与交给面板 fragment 校验的标记
    var pendingResidentTag: String? = null
    var pendingResidentToken: Int? = null

    // 首页面板处于 SETTLING 时将要停靠的状态
    var residentSettlingTargetState: Int? = null
    var startNextFrameCallback: android.view.Choreographer.FrameCallback? = null
    var finishFollowUp: RecordingStartFollowUp? = null
    var flexibleCloseCommitted = false

    var longPressPanelVisible by this::longPressActive

    // 标记面板显隐状态，generation 用于识别过期的回调
    @set:JvmName("markerPanelVisibleValue")
    var markerPanelVisible = false
    var markerPanelShowLatched = false
    var markerPanelGeneration = 0L
    var mLastLocation: Location? = null
    var isTrackViewerActive = false
    var inlineRoutePlanningPanelVisible = false
    var multiDragSelecting = false
    var residentPanelOffset = 0
    var pendingDefaultFootprintPage = 0

    var clearPrompt: android.app.ProgressDialog? = null

    var iosAlertDialog : IOSDialog? = null

    lateinit var footprintPresenterLazy: Lazy<FootprintEditPresenterV3>
    lateinit var trackOverlayViewModelLazy: Lazy<TrackOverlayViewModel>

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
            val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
            if (fragment?.tag != pendingResidentTag) {
                return false
            }
            val ready = when {
                fragment is NavigatingFragment -> fragment.isResidentContentReady(token)
                fragment is RecordingDetailFirstFragment -> fragment.isResidentContentReady(token)
                fragment != null && fragment.view != null -> {
                    if (fragment.tag == ResidentType.First.INSTANCE.tag) {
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
        if (!manager.hasStoragePermission(this)) {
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
        if (!isTrackViewerActive && !isFinishing && !isDestroyed && !getPanelExpanded() && !inlineRoutePlanningPanelVisible) {
            val coordinator = panelCoordinator
            if (coordinator == null || !coordinator.isActive()) {
                val ownerKey = panelCoordinator?.settledOwnerKey()
                if ((ownerKey == null || ownerKey == "resident") && !longPressPanelVisible && !markerPanelVisible && !multiDragSelecting
                    && !trackOverlayViewModel.expandedState.value
                    && trackOverlayViewModel.uiState.value.selectedTrackId == null
                    && !trackOverlayViewModel.uiState.value.isSelectionDetailVisible
                ) {
                    // A null flexible type counts the same as Close; any open flexible panel makes
                    // the resident panel busy.
                    if (viewModel.flexibleType.value != null) {
                        if (viewModel.flexibleType.value != FlexibleType.Close.INSTANCE) {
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
            viewModel.discardStartUi()
            removeRecordingDetailFragment()
        }
    }

    internal fun buildResidentSnapshot(): RecordFootprintResidentSnapshot {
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
        val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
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
            anchors = anchors.filter { it.stateIndex != BottomSheetBehavior.STATE_EXPANDED }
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
        val behaviorFlag = residentBehavior.isDraggable
        val recording = viewModel.isRecordingUiActive()
        return RecordFootprintResidentSnapshot(trackId, navigationId, residentTag, footerHeight, panelState, visible, behaviorFlag, recording)
    }

    fun saveFootprints(list: List<RMFootprintTable>) {
        for (footprint in list) {
            // Each footprint is saved on its own. An empty list saves nothing, and recordStatus 1
            // selects the flag passed along.
            recordPresenter.saveFootprint(recordingTrackId, footprint, recordStatus == 1.toByte(), false)
        }
    }

    fun isValidGeoPoint(point: GeoPoint): Boolean {
        // NaN or infinite values fail isFinite first. After that, latitude must lie in -90..90 and longitude
        // in -180..180, both ends inclusive.
        return point.latitude.isFinite() && point.longitude.isFinite()
                && point.latitude in -90.0..90.0 && point.longitude in -180.0..180.0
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
            trackOverlayViewModel.expandedState.value = false
            // clearSelection closes the detail drawer, clearState the selected track's card.
            trackOverlayViewModel.clearSelection()
            trackOverlayViewModel.clearState()
        }
        refreshPanelState()
        if (visible) {
            // Panel state is refreshed before raising the marker panel, so the z-order is applied
            // last.
            binding.markerSheetHost.bringToFront()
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
        val location = mLastLocation?.takeIf { RecordLocationPolicy.isValidLocation(it) }?.let { Location(it) }
            ?: recordAMapFragment.takeIf { it.isAdded }?.currentLocation()
            ?: return null
        // With no analysis yet, the stamp records a distance of 0.
        val distance = trackAnalysisResult?.distance ?: 0.0f
        return StampData(distance = distance, location = location)
    }

    fun onImportTripPhotos(mode: Int, count: Int) {
        AnalyticsUtil.trackButtonClick(
            "\u5bfc\u5165\u7167\u7247",
            "\u8bb0\u5f55\u9875",
            mapOf("track_id" to recordingTrackId)
        )
        val manager = PermissionManager
        // Request codes 124 and 125 tell the footprint picker and the trip photo picker apart when
        // the permission result comes back.
        if (!manager.hasStoragePermission(this)) {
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
        if (type == FlexibleType.Close.INSTANCE && longPressPanelVisible) {
            return
        }
        if (longPressPanelVisible) {
            dismissLongPressPanel()
            refreshPanelState()
        }
        if (type == FlexibleType.Close.INSTANCE) {
            val mapSourceOwnerKey = "flexible:" + FlexibleType.MapSourceSelector.INSTANCE.tag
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
            if (type == FlexibleType.MapSourceSelector.INSTANCE && ownerKey == "flexible:" + type.tag) {
                panelCoordinator?.refreshOwner(ownerKey)
            } else {
                panelCoordinator?.releaseOwner(ownerKey)
            }
        }
        // The sheet is made visible and expanded before the fragment is committed into it.
        binding.bottomCloseableSheet.visibility = View.VISIBLE
        flexibleBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val fragment: Fragment = if (type == FlexibleType.ReferenceFootprint.INSTANCE) {
            FootprintFragmentV3(recordAMapFragment, footprintEditPresenter)
        } else {
            // Every type except ReferenceFootprint must carry a fragment; a null one throws here.
            type.fragment!!
        }
        bringOverlaysToFront(type)
        supportFragmentManager.beginTransaction().replace(binding.bottomCloseableSheetContent.id, fragment, type.tag).commitAllowingStateLoss()
        refreshPanelState()
        if (type == FlexibleType.ReferenceFootprint.INSTANCE && pendingDefaultFootprintPage >= 0) {
            // Posted so the default page is applied after the container has handled the new
            // fragment. A negative value means no default page.
            binding.bottomCloseableSheetContent.post { applyDefaultFootprintPage(type) }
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
            .setMaxChosenLimit(1)
            .start(ImageLoader(), requestCode)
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
        showAddStampDialog(AddStampDialogFragment.createNew(data))
    }
    private var pendingRecordingDetailFragment: RecordingDetailFirstFragment? = null
    private var pendingImageFragment: Fragment? = null
    private var pendingImageRequestCode: Int? = null
    private var file: File? = null
    private var location: Location? = null
    private var isRollbackInProgress = false
    private var isPanelTransitionRunning = false
    private var isCancelPending = false
    private var stage: Byte = 0

    // The commands' acknowledgements and state broadcasts clear pendingCommands, so a command is
    // refused only while the same one is still unanswered.
    private val pendingRecordingCommands: MutableSet<RecordingCommandType> get() = pendingCommands

    fun getPanelAnchorView(): View? {
        // When the panel is expanded, its anchor takes precedence over the coordinator's.
        if (getPanelExpanded()) {
            return expandedPanelPresenter().anchorView()
        }
        return panelCoordinator?.anchorView()
    }

    // 需要相册权限时先申请，授权后再继续添加图片
    fun addFragmentWithStoragePermission(fragment: Fragment, requestCode: Int) {
        if (PermissionManager.hasStoragePermission(this)) {
            pickImageForFragment(fragment, requestCode)
            return
        }
        // The fragment and request code are kept so image picking can resume once the permission
        // result arrives.
        pendingImageFragment = fragment
        pendingImageRequestCode = requestCode
        PermissionManager.requestStoragePermission(
            this,
            REQUEST_CODE_126,
            "导入照片，需要使用到您相册的功能，涉及到图片存储"
        )
    }

    @SuppressLint("CommitTransaction")
    fun applyResidentType(new: ResidentType) {
        val currentFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)

        // A RecordingDetail fragment that is still preparing its pending start is not counted as
        // attached. It is swapped in again even though its tag already matches.
        val pendingDetailFragment = (currentFragment as? RecordingDetailFirstFragment)
            ?.takeIf { new == ResidentType.RecordingDetail.INSTANCE }
            ?.takeIf { it.isStartPreparationPending() }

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
                if (new == ResidentType.First.INSTANCE) {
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
            !getPanelExpanded()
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
        if (!getPanelExpanded() &&
            this.panelCoordinator?.isActive() != true &&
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
            if (new == ResidentType.RecordingDetail.INSTANCE) {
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
                .show(incoming)
                .setMaxLifecycle(
                    incoming,
                    androidx.lifecycle.Lifecycle.State.RESUMED
                ).runOnCommit {
                    finishPendingRecordingDetailSwitchAfterAnimation(incoming)
                }
        }

        //判断当前显示的 fragment
        if (
            new == ResidentType.RecordingDetail.INSTANCE &&
            (
                currentFragment is RecordFirstFragment ||
                    pendingDetailFragment != null
                ) &&
            pendingStartUi != null &&
            stage == 2.toByte() &&
            !supportFragmentManager.isDestroyed &&
            !supportFragmentManager.isStateSaved
        ) {
            // Reordering is allowed only when going to RecordingDetail from RecordFirstFragment or
            // a preparing detail fragment, with pendingStartUi set, stage 2 and both manager
            // checks false.
            transactionStart.setReorderingAllowed(true).commitNowAllowingStateLoss()
        } else {
            transactionStart.commitAllowingStateLoss()
        }

        // First needs its geometry prepared. Other types wait for the sheet before being revealed.
        if (new == ResidentType.First.INSTANCE) {
            prepareFirstResidentGeometry()
        } else {
            revealResidentBottomSheetWhenReady(new)
        }
    }

    fun refreshInlineRoutePlanningPanel() {
        if (!inlineRoutePlanningActive) return
        val popupRoot = binding.inlineRoutePlanningHost.root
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
            tvEta.text = formatWalkingEta(distanceMeters.toDouble())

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
            .setTitle(getString(R.string.dialog_title_notice))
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
            logDebug(action)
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

        val result = submitServiceFinish(pendingFinishUi.trackId, pendingFinishUi.duration, continueRecord == 1)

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
            .findFragmentByTag(FlexibleType.ReferenceFootprint.INSTANCE.tag) as? FootprintFragmentV3
        fragment?.updateCollectState(value)
    }

    fun exitInlineRoutePlanning() {
        val saveState = inlineRoutePlanningSaveViewModel.state.value
        // Ignored while a save is in progress.
        if (saveState.isBusy) return
        val draftIdentity = saveState.pending
        // An uncommitted draft is discarded, and this call returns without the teardown below.
        if (draftIdentity != null && saveState.phase !in setOf(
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
        val popupRoot = binding.inlineRoutePlanningHost.root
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
                continueRecord == 1,
                false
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
                if (!createRouteFloatSyncEnabled || isFinishing || isDestroyed) {
                    onResidentCollapsed()
                    return true
                }
                if (viewModel.residentType.value != ResidentType.First.INSTANCE) {
                    onResidentCollapsed()
                    return true
                }

                val button = binding.btnCreateRoute
                val bottomSheet = binding.bottomSheet
                val residentSheet = binding.bottomSheetContent
                val currentResidentFragment =
                    supportFragmentManager.findFragmentById(residentSheet.id)
                val relevantSheetLaidOut =
                    currentResidentFragment?.tag == ResidentType.First.INSTANCE.tag &&
                        currentResidentFragment?.view?.isLaidOut == true &&
                        !isResidentSheetExpanded()
                // The button stays hidden until the First resident sheet is laid out and collapsed
                // and the button has been measured. A later pre-draw tries again.
                if (!relevantSheetLaidOut ||
                    isRollbackInProgress ||
                    (panelCoordinator?.isActive() == true) ||
                    getPanelExpanded() ||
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
    private var smartRouteEnabled = false
    private var trackId = 0L

    fun updateTrackSportType(tag: String) {
        val realm = SixfootRealm.getInstance().realm
        // The recording's track (the field trackId here is never set, so it named track 0).
        realm?.where(RMTrackTable::class.java)?.equalTo("trackId", getRecordingTrackId())?.findFirst()?.let { track ->
            if (!realm.isInTransaction()) {
                realm.beginTransaction()
            }
            track.sportType = tag
            realm.commitTransaction()
        }
    }

    // 返回与 point 距离最近的采样点对应的值
    private fun findNearestValue(point: GeoPoint, samples: List<DoubleArray>): Double? {
        // This one-element buffer is reused for every sample. distanceBetween writes the distance
        // in metres into index 0.
        val results = FloatArray(1)
        var minDistance = Float.MAX_VALUE
        var nearest: Double? = null
        for (sample in samples) {
            val value = lastPositiveValue(sample) ?: continue
            // Index 1 is latitude and index 2 is longitude. Samples with a missing or non-finite
            // coordinate, or no positive value, are skipped.
            val latitude = sample.getOrNull(1)?.takeIf { !it.isInfinite() && !it.isNaN() } ?: continue
            val longitude = sample.getOrNull(2)?.takeIf { !it.isInfinite() && !it.isNaN() } ?: continue
            Location.distanceBetween(point.latitude, point.longitude, latitude, longitude, results)
            val distance = results[0]
            // The strict comparison means that on equal distances the earliest sample wins. An
            // empty list, or one with every sample skipped, returns null.
            if (distance < minDistance) {
                minDistance = distance
                nearest = value
            }
        }
        return nearest
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initFlexibleBehavior() {

        flexibleBehavior = BottomSheetBehavior.from(binding.bottomCloseableSheet)
        flexibleBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        flexibleBehavior.isDraggable = true

        binding.bottomCloseableSheet.setOnTouchListener { v, event ->
            onBottomSheetTouch(v, event)
        }
        logBottomSheetDiagnostic("initFlexibleBehavior ${describeFlexibleBehavior()}")
        flexibleBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val currentOffset = (slideOffset * 20).toInt()
                // The offset is bucketed into steps of 0.05 so only bucket changes are logged:
                // 0.37 and 0.39 both give 7 and log once, then 0.41 gives 8 and logs again.
                // Offsets at or below zero are never logged.
                if (slideOffset > 0f && currentOffset != touchState) {
                    touchState = currentOffset
                    logBottomSheetDiagnostic(
                        "flexible onSlide offset=$slideOffset top=${bottomSheet.top} height=${bottomSheet.height}"
                    )
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // MIN_VALUE can never equal a bucket, which stays between -20 and 20, so the first
                // slide after any state change always logs.
                touchState = Integer.MIN_VALUE
                logBottomSheetDiagnostic(
                    "flexible onStateChanged -> ${residentTagAt(newState)} $recordName"
                )
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // A requested close is handled before every other check. The returns in this
                    // branch also skip onBottomSheetSettled below.
                    if (isFlexibleCloseRequested) {
                        isUseSatellite = false
                        if (viewModel.flexibleType.value == FlexibleType.Close.INSTANCE) {
                            // The flag stays set until the view model reports Close, so later
                            // hidden callbacks in between are still treated as part of the
                            // requested close.
                            isFlexibleCloseRequested = false
                        }
                        return
                    }
                    if (panelCoordinator?.isActive() == true) {
                        return
                    }
                    // Hidden callbacks are ignored while the overlay or a footprint is pending.
                    // The sheet is kept INVISIBLE so it stays out of sight without being reset.
                    if (isOverlayVisible || isFootprintPending) {
                        // 过期的隐藏回调：保持面板不可见并忽略
                        binding.bottomCloseableSheet.visibility = View.INVISIBLE
                        Trace.log(
                            "RecordMarkerPanel",
                            "staleCallbackIgnored generation=${generation}"
                        )
                        return
                    }
                    if (isLongPressShowing){
                        onKeepAliveAdvice()
                        updateFlexibleState()
                    }

                    if (viewModel.flexibleType.value != FlexibleType.Close.INSTANCE) {
                        viewModel.closeFlexible()
                    }
                    updateFlexibleState()
                }
                onBottomSheetSettled()
            }

        })


    }

    private fun buildEditSource(
        trackId: Long,
        isLocal: Boolean,
    ): InlineRoutePlanningEditSource? {
        // This is read before the realm is opened and applied to every point in both branches.
        val isGcj02 = recordAMapFragment.usesGcj02Coordinates()
        return SixfootRealm.getInstance().realm.use { realm ->
        if (isLocal) {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?: return null

            // Points are sorted by ascending time, so the edited route follows recording order.
            val points = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            // Two points are the minimum for an editable route, so shorter tracks give null, just
            // like a missing track.
            if (points.size < 2) return null

            // Points are mapped into new GeoPoints while the realm is still open. The source
            // therefore holds no table rows once use closes the realm.
            InlineRoutePlanningEditSource(
                trackId = trackId,
                isLocal = true,
                name = track.name.orEmpty(),
                sportTypeTag = track.sportType ?: SportType.OnFoot.tag,
                lineColor = when {
                    // A color of 0 counts as unset. The fallback order is the track line color,
                    // then the random color, then the map default.
                    track.trackLineColor != 0 -> track.trackLineColor
                    track.randomColor != 0 -> track.randomColor
                    else -> recordAMapFragment.defaultTrackLineColor()
                },
                startPlaceName = track.startPlaceName?.takeIf { it.isNotBlank() } ?: "路线起点",
                endPlaceName = track.endPlaceName?.takeIf { it.isNotBlank() } ?: "路线终点",
                points = points.map { point ->
                    val transformGeoPoint = InlineRoutePlanningCoordinateNormalizerKt.applyForwardConversion(point.latitude, point.longitude,isGcj02)
                    GeoPoint.fromDouble(transformGeoPoint.latitudeValue, transformGeoPoint.longitudeValue)
                        .also {
                            it.altitude = point.altitude
                            it.time = point.time
                        }
                },
            )
        } else {
            val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
                .equalTo("webTrackId", trackId)
                .findFirst()
                ?: return null
            // A remote track without info gives null, even when it has points.
            val info = remoteTrack.info ?: return null
            val points = realm.where(RMRemotePointTable::class.java)
                .equalTo("webTrackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            if (points.size < 2) return null

            InlineRoutePlanningEditSource(
                trackId = trackId,
                isLocal = false,
                name = info.name.orEmpty(),
                sportTypeTag = info.activity ?: SportType.OnFoot.tag,
                lineColor = when {
                    remoteTrack.trackLineColor != 0 -> remoteTrack.trackLineColor
                    remoteTrack.randomColor != 0 -> remoteTrack.randomColor
                    else -> recordAMapFragment.defaultTrackLineColor()
                },
                startPlaceName = info.start_place_name?.takeIf { it.isNotBlank() } ?: "路线起点",
                endPlaceName = info.end_place_name?.takeIf { it.isNotBlank() } ?: "路线终点",
                points = points.map  { point ->
                    val transformGeoPoint = InlineRoutePlanningCoordinateNormalizerKt.applyForwardConversion(point.latitude, point.longitude,isGcj02)
                    GeoPoint.fromDouble(transformGeoPoint.latitudeValue, transformGeoPoint.longitudeValue)
                        .also {
                            it.altitude = point.altitude
                            it.time = point.time
                        }
                },
            )
        }
        }
    }

    private fun updateInlineRouteModeUi() {
        // Without inline route planning the toolbar is left untouched.
        if (!inlineRoutePlanningActive) return
        val panel = binding.inlineRoutePlanningHost.root
        val pointModeButton = panel.findViewById<View>(R.id.btn_inline_route_mode_tap)
        val pointModeDot = panel.findViewById<View>(R.id.view_inline_route_mode_tap_dot)
        val pointModeText = panel.findViewById<TextView>(R.id.tv_inline_route_mode_tap)
        val lineModeButton = panel.findViewById<View>(R.id.btn_inline_route_mode_draw)
        val lineModeIcon = panel.findViewById<ImageView>(R.id.iv_inline_route_mode_draw)
        val lineModeText = panel.findViewById<TextView>(R.id.tv_inline_route_mode_draw)
        val smartModeButton = panel.findViewById<View>(R.id.btn_inline_route_mode_smart)
        val smartModeDot = panel.findViewById<View>(R.id.view_inline_route_mode_smart_dot)
        val smartModeCheck = panel.findViewById<TextView>(R.id.tv_inline_route_mode_smart_check)
        val smartModeText = panel.findViewById<TextView>(R.id.tv_inline_route_mode_smart)
        val undoButton = panel.findViewById<View>(R.id.btn_inline_route_undo)
        val redoButton = panel.findViewById<View>(R.id.btn_inline_route_redo)
        val saveButton = panel.findViewById<View>(R.id.btn_inline_route_stats_save)
        // Any mode other than "tapPoint" is shown as line mode.
        val isPointMode = currentMode == "tapPoint"

        pointModeButton.setBackgroundResource(
            if (isPointMode) R.drawable.bg_inline_route_toolbar_segment_selected else android.R.color.transparent
        )
        pointModeDot.setBackgroundResource(
            if (isPointMode) R.drawable.bg_inline_route_point_selected else R.drawable.bg_inline_route_point_normal
        )
        pointModeText.setTextColor(
            ContextCompat.getColor(this, if (isPointMode) android.R.color.white else R.color.grall_fc333333)
        )
        lineModeButton.setBackgroundResource(
            if (!isPointMode) R.drawable.bg_inline_route_toolbar_segment_selected else android.R.color.transparent
        )
        lineModeIcon.setImageResource(R.drawable.ic_curve_black)
        lineModeIcon.setColorFilter(
            ContextCompat.getColor(this, if (!isPointMode) android.R.color.white else R.color.grall_fc333333)
        )
        lineModeText.setTextColor(
            ContextCompat.getColor(this, if (isPointMode) R.color.grall_fc333333 else android.R.color.white)
        )
        // Smart routing is a separate toggle shown by its dot and check mark. It never takes the
        // selected segment background.
        smartModeButton.setBackgroundResource(android.R.color.transparent)
        smartModeDot.setBackgroundResource(
            if (smartRouteEnabled) R.drawable.bg_inline_route_smart_point_selected else R.drawable.bg_inline_route_smart_point_normal
        )
        smartModeCheck.visibility = if (smartRouteEnabled) View.VISIBLE else View.GONE
        smartModeText.setTextColor(
            ContextCompat.getColor(this, R.color.grall_fc333333)
        )

        val canUndo = recordAMapFragment.canUndo()
        val canRedo = recordAMapFragment.canRedo()
        // Undo and redo are dimmed to 0.38 and disabled when the map has nothing to step through.
        undoButton.alpha = if (canUndo) 1f else 0.38f
        undoButton.isEnabled = canUndo
        redoButton.alpha = if (canRedo) 1f else 0.38f
        redoButton.isEnabled = canRedo
        // Saving is blocked while altitude data is still loading.
        saveButton.alpha = if (altitudeLoading) 0.5f else 1f
        saveButton.isEnabled = !altitudeLoading
    }

    private fun refreshFlexibleState() {
        val isFirstUse = viewModel.residentType.value == ResidentType.First.INSTANCE
        val isResidentSetOpen = binding.residentSetPanel.visibility == View.VISIBLE
        val isSheetVisible = binding.sheetPanel.visibility == View.VISIBLE
        // Before initFlexibleBehavior has run, the sheet counts as hidden.
        val isSheetHidden = if (::flexibleBehavior.isInitialized) {
            flexibleBehavior.state == BottomSheetBehavior.STATE_HIDDEN
        } else {
            true
        }

        // The create-route float syncs only when every condition holds. If any one fails, the else
        // branch hides both the sheet and the float.
        createRouteFloatSyncEnabled = isFirstUse &&
            isResidentSetOpen &&
            !isSheetVisible &&
            isSheetHidden &&
            !hasPendingRoute &&
            !longPressActive &&
            binding.floatingPanel.visibility != View.VISIBLE &&
            !inlineRoutePlanningActive &&
            bottomSheetReady

        if (createRouteFloatSyncEnabled) {
            if (binding.btnCreateRoute.visibility == View.GONE) {
                // Only GONE is raised, and only to INVISIBLE, so the float takes part in layout
                // before the sync registers. A float that is already VISIBLE is left as it is.
                binding.btnCreateRoute.visibility = View.INVISIBLE
            }
            registerCreateRouteFloatSync()
            applyFlexibleType()
        } else {
            hideFlexibleSheet()
            binding.btnCreateRoute.visibility = View.GONE
        }
    }
    var inlineRouteViewsBound = false

    var lastSeenCount: Int? = null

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
            RecordHelper.getRecordStatus() != 2.toByte()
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
        binding.recordPanelOverlay.alpha = binding.bottomSheet.alpha
        binding.recordPanelOverlay.translationY = binding.bottomSheet.translationY
    }

    fun attachMarkerCardView(card: View) {
        // A view can have only one parent, so the card is detached from any other parent before
        // being added here.
        val oldParent = card.parent as? ViewGroup
        oldParent?.let {
            if (it !== binding.markerCardHost) {
                it.removeView(card)
            }
        }
        // If the card is already in the container, it is not re-added and its visibility is kept.
        // Otherwise the container is emptied, the card is pinned to the bottom, and it starts
        // hidden.
        if (oldParent !== binding.markerCardHost) {
            binding.markerCardHost.removeAllViews()
            binding.markerCardHost.addView(
                card,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM
                }
            )
        }
        if (oldParent !== binding.markerCardHost) {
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
                val snapshot = continuationRepository.finishSnapshot(trackId)
                if (isFinishing || trackId != this@RecordMainActivityV2.recordingTrackId) return@launch

                // 续录只看新增的普通点，非续录要求总点数超过 20
                val enoughPoints = if (snapshot.isContinuation) {
                    ContinuationPolicy.INSTANCE.hasEnoughPoints(snapshot.newOrdinaryPoints)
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
        return "flexible[state=$state draggable=$draggable top=${binding.bottomCloseableSheet.top} " +
            "height=${binding.bottomCloseableSheet.height} view=${visibilityName(binding.bottomCloseableSheet.visibility)}]"
    }

    fun bindInlineRouteViews() {
        // Listeners are bound once per activity. Later calls do nothing.
        if (inlineRouteViewsBound) return
        inlineRouteViewsBound = true
        val root = binding.inlineRoutePlanningHost.root
        root.findViewById<View>(R.id.inline_route_hint_sport_capsule)
            .setOnClickListener { onSportTypeCapsuleClick(it) }
        root.findViewById<View>(R.id.inline_route_stats_sport_capsule)
            .setOnClickListener { onEditSportTypeCapsuleClick(it) }
        root.findViewById<View>(R.id.btn_inline_route_stats_save)
            .setOnClickListener { onStatsSaveClick(it) }
        root.findViewById<InlineRoutePlanningStatsChartView>(R.id.chart_inline_route_stats)
            .setOnCursorPositionChangeListener(object :
                InlineRoutePlanningStatsChartView.OnPointTouchListener {
                override fun onPointTouch(point: DoubleArray, index: Int) {
                    recordAMapFragment.showPointCursor(point)
                }

                override fun onTouchEnd() {
                    recordAMapFragment.clearPointSelection()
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
        root.findViewById<View>(R.id.btn_inline_route_mode_tap).setOnClickListener { onTapPointClick(this, it) }
        root.findViewById<View>(R.id.btn_inline_route_mode_draw).setOnClickListener { onDrawLineClick(this, it) }
        root.findViewById<View>(R.id.btn_inline_route_mode_smart).setOnClickListener { onToggleClick(this, it) }
        root.findViewById<View>(R.id.btn_inline_route_undo).setOnClickListener { onUndoClick(this, it) }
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
            AddStampDialogFragment.createForMedia(
                data,
                mediaPath,
                shouldCreateMarker
            )
        )
    }

    fun layoutInlineRoutePanels() {
        if (!inlineRoutePlanningActive) return
        val innerRoot = binding.inlineRoutePlanningHost.root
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
        if (binding.bottomSheet.visibility != View.VISIBLE) {
            statsParams.bottomMargin = 0
            anchorCard.layoutParams = statsParams

            val actualHeight = if (anchorCard.height > 0) anchorCard.height else recordPanelFixedHeight

            floatParams.bottomMargin = statsParams.bottomMargin + actualHeight + dpToPx(10, this)
            floatingToolbar.layoutParams = floatParams
            return
        }

        val flexTop = binding.bottomSheet.top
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
        overlayTrackActions?.openEditor(trackId)
    }
    private var isMarkerCardAttached: Boolean = false
    private var lastTrackAnalysisResult: TrackAnalysisResult? = null

    fun updateInlineRouteHint() {
        // Nothing is updated outside inline route planning.
        if (!inlineRoutePlanningActive) {
            return
        }
        val root = binding.inlineRoutePlanningHost.root
        val routeHint = root.findViewById<TextView>(R.id.tv_inline_route_hint_sport)
        val routeStatsSport = root.findViewById<TextView>(R.id.tv_inline_route_stats_sport)
        val routeIcon = root.findViewById<ImageView>(R.id.iv_inline_route_hint_sport_icon)

        // OnFoot is used while the sport type has no value.
        val routeType = viewModel.sportType.value ?: SportType.OnFoot
        routeIcon.setImageResource(routeType.iconRes)
        routeHint.text = routeType.title
        routeStatsSport.text = routeType.title
    }

    fun resetRecordMap() {
        recordAMapFragment.resetMap()
    }

    fun setChromeHidden(hidden: Boolean) {
        // Hiding counts as an interaction, stops the pending auto-collapse and sets z0(false) on
        // the resident sheet. Showing skips all three.
        if (hidden) {
            interactionCount++
            startSheetAutoCollapse.cancelScheduled()
            residentBehavior.isDraggable = false
        }
        val bottomSheetFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
        // NavigatingFragment is checked first and returns, so only one fragment receives the call.
        if (bottomSheetFragment is NavigatingFragment) {
            bottomSheetFragment.setChromeHidden(hidden)
            return
        }
        if (bottomSheetFragment is RecordingDetailFirstFragment) {
            bottomSheetFragment.setChromeHidden(hidden)
        }
    }

    fun detachMarkerCardView(card: View) {
        // The card is removed only if this host is its parent. The attached flag and host
        // visibility are reset in every case.
        if (card.parent === binding.markerCardHost) {
            binding.markerCardHost.removeView(card)
        }
        isMarkerCardAttached = false
        binding.markerCardHost.visibility = View.GONE
        Trace.log("RecordMarkerPanel", "host detached")
    }

    fun handlePauseClick() {
        // The latest points are refreshed and logged before the PAUSE command is sent.
        refreshTrackStart()
        logTrackSnapshot("用户点击暂停时同步最新轨迹点")
        AnalyticsUtil.trackButtonClick(
            "暂停记录",
            "记录页",
            mapOf(
                "track_id" to recordingTrackId,
                "sport_type" to (appPreferences?.getString("sportTypeName", "运动") ?: ""),
            )
        )
        submitRecordingCommand(RecordingCommandType.PAUSE, 3)
    }

    fun onLongPressStarted() {
        // Open panels are dismissed before the long press starts, and longPressActive starts as
        // false.
        panelCoordinator?.dismissPanels("long-press")
        longPressActive = false
        interactionCount++
        getLongPressViewModel().cancel()
        // The map fragment is prepared only while it is added.
        if (recordAMapFragment.isAdded) {
            recordAMapFragment.prepareLongPress()
        }
    }

    fun detachLayoutPreDrawListener() {
        // The observer may have died since the listener was added. removeOnPreDrawListener throws
        // on a dead observer, so it is skipped then.
        layoutPreDrawListener?.let { listener ->
            binding.root.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        // Cleared even when nothing was removed, so repeated calls do nothing.
        layoutPreDrawListener = null
    }

    fun detachBottomSheetPreDrawListener() {
        bottomSheetPreDrawListener?.let { listener ->
            binding.bottomSheet.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        bottomSheetPreDrawListener = null
    }

    fun detachRootPreDrawListener() {
        rootPreDrawListener?.let { listener ->
            binding.root.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        rootPreDrawListener = null
    }

    fun logInlineRoutePlanSaveError(stage: String, message: String, error: Throwable?) {
        val line = "[InlineRoutePlanSave][$stage] $message"
        if (error != null) {
            Log.e("InlineRoutePlanSave", line, error)
        } else {
            Log.e("InlineRoutePlanSave", line)
        }
        // Also written through LogX, with the error appended as text when present.
        LogX.e(TAG, line + (error?.let { ", error=$it" } ?: ""))
    }
    private var lastMaxDobinges: Int = 0
    private var lastMetric: Int = 0

    /**
     * Only the vertical span is tested and both edges count as inside. rawX is ignored.
     */
    private fun isInResidentHitArea(rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        binding.bottomSheet.getLocationOnScreen(location)
        val top = location[1]
        val bottom = binding.bottomSheet.height + top
        return rawY >= top && rawY <= bottom
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        // When the coordinator consumes the event, it returns before any bookkeeping. The held
        // copy then stays as it was.
        if (panelCoordinator?.handleTouchEvent(ev) == true) {
            return true
        }
        // A held copy means a gesture is already being tracked, so every later event counts. A new
        // one starts only on a DOWN inside a panel.
        val shouldRegisterInteraction = lastTouchEvent != null || (
            ev.actionMasked == MotionEvent.ACTION_DOWN &&
                panelCoordinator?.isTouchInsidePanel(ev.rawX, ev.rawY) == true
            )
        // The previous copy is recycled before being replaced. The live event is copied with
        // obtain, because the framework reuses the instance it passes in.
        lastTouchEvent?.recycle()
        // No copy is kept after UP or CANCEL, so the next gesture has to qualify again through its
        // DOWN.
        lastTouchEvent = if (shouldRegisterInteraction && ev.actionMasked != MotionEvent.ACTION_UP && ev.actionMasked != MotionEvent.ACTION_CANCEL) MotionEvent.obtain(ev) else null
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Int.MIN_VALUE matches no row, so the first MOVE inside the sheet is always logged.
            lastMaxDobinges = Int.MIN_VALUE
            val isResidentArea = isInResidentHitArea(ev.rawX, ev.rawY)
            if (isResidentArea) {
                startSheetAutoCollapse.cancelScheduled()
            }
            // Outside the sheet with the compose overlay hidden, DOWN is passed on without a
            // diagnostic line.
            if (!isResidentArea && binding.composeOverlay.visibility != View.VISIBLE) {
                return super.dispatchTouchEvent(ev)
            }
            logBottomSheetDiagnostic(
                "dispatchTouchEvent DOWN rawX=${ev.rawX} rawY=${ev.rawY} inResidentArea=$isResidentArea compose=${visibilityName(binding.composeOverlay.visibility)} ${describeResidentBehavior()}"
            )
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            val inResida = isInResidentHitArea(ev.rawX, ev.rawY)
            if (inResida) {
                // Log MOVE only when the finger enters another 40px row.
                val dobinges: Int = (ev.rawY / 40.toFloat()).toInt()
                if (dobinges != lastMaxDobinges) {
                    lastMaxDobinges = dobinges
                    logBottomSheetDiagnostic(
                        "dispatchTouchEvent MOVE rawX=${ev.rawX} rawY=${ev.rawY} ${describeResidentBehavior()}"
                    )
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun logTrackSnapshot(scene: String) {
        val trackId = recordingTrackId
        // Ids of -1 or less are skipped, and so is a missing snapshot.
        if (trackId <= -1L) {
            return
        }
        val result = loadTrackSnapshot(trackId) ?: return
        applyLocationResult(result, scene)
    }

    fun syncLatestRecordSnapshotFromDb() {
        val snapshotTrackId = recordingTrackId
        if (snapshotTrackId <= -1L) {
            return
        }
        // The track id is captured before launching, so a later change cannot mix tracks. Analysis
        // runs on Default and the result is applied on Main. A null analysis applies nothing.
        lifecycleScope.launch(Dispatchers.Default) {
            val snapshot = getTrackAnalysis(snapshotTrackId)
                ?: return@launch
            withContext(Dispatchers.Main) {
                syncLatestRecordSnapshot(snapshot)
            }
        }
    }

    fun showRecordingDataFragment() {
        val addFragment = RecordingDataFragment()
        addFragment.show(supportFragmentManager, "MapSourceSelectorFragment")
    }

    /**
     * Scales by 3600/4000 and clamps negatives to 0. For example, 2000f gives 2000 / 4000 * 3600 =
     * 1800 seconds, and -50f gives 0.
     */
    fun elapsedSeconds(ms: Float): Long {
        return (ms / 4000.toFloat() * 3600.toFloat()).toLong().coerceAtLeast(0L)
    }

    /**
     * Hours appear only when non-zero. For example, 1800 s gives "30:00" and 8000f gives 7200 s,
     * which shows as "02:00:00".
     */
    fun formatElapsed(ms: Float): String {
        val elapsedSeconds = elapsedSeconds(ms).toInt()
        val hours = elapsedSeconds / 3600
        val minutes = (elapsedSeconds % 3600) / 60
        val seconds = elapsedSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }
    private var isChromeHidden = false
    private var stabilityBits: Byte = 0

    private fun syncBottomSheetPresentation(newStabilityBits: Byte) {
        stabilityBits = newStabilityBits
    }

    fun addLayoutChangeListeners() {
        binding.bottomSheetContent.addOnLayoutChangeListener(layoutChangeListener)
        binding.bottomSheet.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            logBottomSheetDiagnostic("bottomSheet layout changed ${describeResidentBehavior()}")
        }
    }

    fun confirmExitInlineRoutePlanning() {
        val saveState = inlineRoutePlanningSaveViewModel.state.value
        // An ongoing save blocks closing, even before the planning-mode check.
        if (saveState.isBusy) {
            return
        }
        if (!inlineRoutePlanningActive) {
            return
        }
        // A confirmation dialog is shown only when isFootprintActive. Otherwise planning closes at
        // once.
        if (isFootprintActive) {
            AlertDialog.Builder(this).setTitle("提示").setMessage("关闭规划模式将丢失编辑的轨迹线段，确认关闭吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    closeInlineRoutePlanning()
                }.create().apply {
                    show()
                    window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
                }
        } else {
            closeInlineRoutePlanning()
        }
    }

    fun pickFootprintImage(footId: Long, pickId: Int, pickMapId: Int) {
        PickupImageBuilder.with(this)
            .setTitle("选择要导入的脚印")
            .setMaxFileSize(0L)
            .setMaxChosenLimit(pickMapId)
            .start(ImageLoader(), pickId)
    }

    fun applyPausedElevation(key: PausedElevationKey) {
        // With no pending preview for this key while paused, a new preview is requested. Whatever
        // preview the gate holds is then taken and shown.
        if (!pausedElevationGate.hasPending(key)) {
            if (viewModel.recordState.value == RecordStateType.Pause.INSTANCE) {
                viewModel.requestPausedElevationPreview()
            }
        }
        val preview = pausedElevationGate.takePreview(key) ?: return
        viewModel.showPausedElevationPreview(preview, key.trackId, viewModel.previewSettings())
    }

    fun exitInlineRoutePlanning(resetMap: Boolean) {
        routePlanningEditSource = null
        recordAMapFragment.exitInlineRoutePlanMode()
        // The map and track overlay are cleared only when resetMap is true. The edit source is
        // always dropped.
        if (resetMap) {
            recordAMapFragment.resetMap()
            trackOverlayViewModel.clearSelection()
            trackOverlayViewModel.clearState()
        }
    }

    fun logStartTiming(stage: String, elapsedMs: Long) {
        // Only stages for which mark returns a line are logged and appended.
        startTiming?.recordingStartTiming(stage, elapsedMs)?.let { line ->
            LogX.d(TAG, line)
            appendLogLine(line)
        }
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
      footprintTransitionCoordinator.beginPresentation(
        dialog,
        snapshot,
        currentView
            ) { resolveSurfaceFor(previousSurface, this, identity) ?: residentPanelSurface() }
    // Nothing has been torn down yet, so a refused presentation leaves the current panels exactly
    // as they were.
    if (!presented) {
      return
    }
    findTrackOverlayListPanel()
            ?.takeIf { it.dialog?.isShowing == true }
            ?.let {
                trackOverlayViewModel.expandedState.value = false
                findTrackOverlayListPanel()?.dismissAndMark()
            }
    // The coordinator is reset and the snapshot released only after a successful presentation,
    // then the sheet state is re-evaluated with the file and trip widgets hidden.
    panelCoordinator?.reset()
    residentSnapshotController = null
    residentSyncPaused = false
    binding.fileInfo.visibility = View.GONE
    binding.infoWrapper.visibility = View.GONE
    binding.continueTripCard.visibility = View.INVISIBLE
    updateResidentPanelState()
    supportFragmentManager.beginTransaction().replace(binding.markerSheetHost.id, dialog, "AddStampDialogFragment").commitAllowingStateLoss()
  }

    fun closeLeftSidebar() {
        leftSidebarHelper?.hideSidebar()
        recordAMapFragment.setSelectedSidebarItem(null)
    }

    override fun onShareLinkChannelSelected(channel: ShareLinkChannel) {
        overlayTrackActions?.shareLink(channel)
    }

    override fun onExportDiagnosticsRequested() {
        ToastGlobal.showToast("暂时无法导出诊断")
    }

    fun onAddStampClicked() {
        val bottomSheetFragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
        if (bottomSheetFragment is RecordingDetailFirstFragment) {
            bottomSheetFragment.addStamp()
            return
        }
        if (bottomSheetFragment is NavigatingFragment) {
            bottomSheetFragment.addStamp()
            return
        }
        // With neither detail fragment in the sheet, the stamp is captured straight from the
        // current location.
        captureStampWithLocation { }
    }
  // Last settled bottom sheet state (expanded, half expanded or collapsed)
  var lastStableSheetState: Int? = null
  internal var stampLocationClient: RecordCaptureLocationRequester? = null
    var markerSelectionEnabled = false
    var pendingFile: File? = null
    var expandedLogHeight = 0
  var inlineRouteMorePopup: PopupWindow? = null
    var residentPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    internal var residentSnapshotController: RecordFootprintResidentSnapshot? = null
    var residentSyncPaused: Boolean = false
    var mapInteractionLocked: Boolean = false
    var overlayPanelVisible: Boolean = false
  var currentAlertDialog: AlertDialog? = null
    var panelWasActive = false
    var stateFlags: Byte = 0
    var isLogCollapsed = false
    var headerRowHeight: Int = 0
    val continuationRepository: ContinuationRepository by lazy {
        ContinuationRepository(applicationContext)
    }

    fun syncResidentTop(reason: String) {
        // While a panel owns the sheet or syncing is paused, the resident sheet is left alone so
        // its position is not fought over.
        if (getPanelExpanded() || panelCoordinator?.isActive() == true || residentSyncPaused) {
            return
        }
        val parentHeight = (binding.bottomSheet.parent as? View)?.height ?: return
        val childHeight = binding.bottomSheet.height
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
                residentBehavior.state,
                binding.bottomSheet.top,
                parentHeight,
                childHeight,
                residentBehavior.peekHeight,
                residentBehavior.halfExpandedRatio,
                residentBehavior.isFitToContents,
                residentBehavior.expandedOffset
            )
        val currentTop = binding.bottomSheet.top
        val delta = targetTop - currentTop
        logBottomSheetDiagnostic(
            "syncResidentTop reason=$reason currentTop=$currentTop targetTop=$targetTop " +
                "parentHeight=$parentHeight childHeight=$childHeight " +
                "state=${bottomSheetStateName(residentBehavior.state)}"
        )
        // For example, targetTop 800 and currentTop 650 give delta 150, which moves the sheet down
        // 150 px. A zero delta skips the relayout.
        if (delta != 0) {
            binding.bottomSheet.offsetTopAndBottom(delta)
            binding.bottomSheet.requestLayout()
            logBottomSheetDiagnostic("syncResidentTop applied reason=$reason delta=$delta ${describeResidentBehavior()}")
        }
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
        // showLoading shows progressDialog2 (progressDialog is showProgress's).
        progressDialog2?.dismiss()
    }

    fun removeResidentPreDrawListener() {
        // Removing from a dead ViewTreeObserver throws, so removal is skipped then. The field is
        // cleared in either case.
        residentPreDrawListener?.let { listener ->
            binding.bottomSheet.viewTreeObserver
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
        val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
        when (fragment) {
            is RecordingDetailFirstFragment -> fragment.setVisibleToUser(pageVisible)
            is NavigatingFragment -> fragment.setPageVisibilityEnabled(pageVisible)
        }
        residentBehavior.isDraggable = pageVisible &&
            !viewModel.isToggleFlag() &&
            viewModel.residentType.value != ResidentType.EditTrip.INSTANCE
        // Map selection is only active when the current owner is "marker" and no panel, overlay,
        // expansion or lock covers the map.
        recordAMapFragment.setSelectionActive(
            !mapInteractionLocked &&
                !isFinishing &&
                !isDestroyed &&
                !getPanelExpanded() &&
                !overlayPanelVisible &&
                !panelActive &&
                panelCoordinator?.currentOwner == "marker" &&
                markerSelectionEnabled
        )
    }

    fun cancelRefreshTimer() {
        isDurationTicking = false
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
        if (RecordHelper.getRecordStatus() == 1.toByte()) {
            Toast.makeText(this, "请先开始记录", Toast.LENGTH_SHORT).apply { show() }
            return
        }
        // The gate lets only one capture request run at a time; a second tap while one is pending
        // is ignored.
        if (!captureRequestGate.tryAcquire()) {
            return
        }
        val data = buildStampFromCurrentLocation()
        if (data != null) {
            captureRequestGate.release()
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
        window.setOnDismissListener { onPopupDismissed(window) }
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
        SixFootTTSUtils.speak(this, SpeechSynthesizer.getInstance(), content)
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
        if (RecordHelper.getRecordStatus() != 1.toByte()) {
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
            binding.logOverlayText.visibility = View.GONE
            binding.logOverlayToggle.text = "展开日志"
            binding.logOverlayContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.logOverlayContainer.requestLayout()
        } else {
            binding.logOverlayText.visibility = View.VISIBLE
            binding.logOverlayToggle.text = "收起日志"
            binding.logOverlayContainer.layoutParams.height = expandedLogHeight
            binding.logOverlayContainer.requestLayout()
            val layout = binding.logOverlayText.layout
            // The layout is null before the first layout pass. Otherwise the log scrolls to its
            // last line, for example 1200 px of text in a 400 px view scrolls to 800, and text
            // shorter than the view stays at 0.
            if (layout != null) {
                val contentHeight = layout.getLineTop(binding.logOverlayText.lineCount) - binding.logOverlayText.height
                binding.logOverlayText.scrollTo(0, if (contentHeight > 0) contentHeight else 0)
            }
        }
    }

    // TTS
    private var mSpeechSynthesizer: SpeechSynthesizer? = null

    // 恢复录制相关
    private var isToRecover: Boolean = false
    private var photoFile: File? = null
    private var panelOffsetY: Float = 0f
    private var isResumePending: Boolean = false
    private var animatingPanel: View? = null
    private var isResidentPanelRestorable: Boolean = false
    private var timerSeconds: Long = 0L
    private var isResidentPanelVisible: Boolean = false
    private var layoutListenerAttached: Boolean = false

    /**
     * Runs once per pending finish: the pending UI is cleared at the start, so a repeated or stray
     * finish ack only logs a line and returns.
     */
    private fun completeFinishedRecordingUi(shouldShare: Boolean) {
        val finishUi = pendingFinishUi ?: run {
            appendLogLine("RECORDING FINISH ACK WITHOUT PENDING UI")
            return
        }
        pendingFinishUi = null
        val trackId = finishUi.trackId

        val lifeLineManager = LifeLineManagerV2.obtain()
        // One more poll is requested before polling stops, so the trigger has to come before the
        // stop.
        lifeLineManager.triggerPolling(1)
        lifeLineManager.stopPolling()

        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onRecordingFinished(trackId, shouldShare)
        }

        hideLoading()

        // This is the value checkTrackEditOccupied needs from RecordHelper.getRecordStatus()
        // before it allows editing. The paused checks below use 3.
        recordStatus = 1
        isPaused = false
        // set record type shared
        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", false).apply()
        // The voice progress counters reset to 0 so the next recording starts its announcements
        // from zero.
        appPreferences?.put("last_play_voice_distance", 0)
        appPreferences?.put("last_play_voice_move_time", 0)
        appPreferences?.put("last_play_voice_rise", 0)
        appPreferences?.put("last_play_voice_down", 0)

        // 通过share决定是否打开轨迹详情
        if (shouldShare) {
            TrackSyncRuntime.syncTrack(trackId)
            TrackSyncRuntime.notifyTrackFinished(trackId)
            // Record end tracking with actual distance and duration
            val distance = finishUi.distance
            AnalyticsUtil.trackRecordEnd(trackId, distance?.toDouble(), finishUi.duration)
            // 结束语音播报
            if (distance != null) {
                mSpeechSynthesizer?.stop()
                val text =
                    String.format(
                        "恭喜您完成此次%s，本次行程共计%s，用时%s，你真棒，期待与你在六只脚的再次相遇！",
                        finishUi.sport,
                        TrackDataFormater.formatDistanceWithUnit(distance),
                        DateTimeUtils.formatElapsedTimeForTTS(finishUi.duration),
                    )
                SixFootTTSUtils.speak(this, SpeechSynthesizer.getInstance(), text)
            }

            NavigationStore.clear()
            RouteMonitorManager.getInstance().resetBackoff()

            TripDetailActivityV3.start(this, trackId, true, "record")
            finish()
        } else {
            NavigationStore.clear()
            RouteMonitorManager.getInstance().resetBackoff()
            cancelRefreshTimer()

            // In recordMode 1 the toast says the continued segment had under 20 valid points and
            // was not saved. Otherwise it says the record was dropped for too few points.
            val message =
                    if (continueRecord == 1) {
                        "本次续记不足20个有效轨迹点，已结束记录，新增内容未保存"
                    } else {
                        "数据点过少，放弃了此次记录"
                    }
            ToastGlobal.showToast(message)
            finish()
        }
    }

    /**
     * Does nothing until a footprint list has been loaded.
     */
    fun refreshRecordDataFootprintSyncStatus() {
        if (TripDataInstance.getInstance().footprints.value == null) {
            return
        }
        val realm = SixfootRealm.getInstance().realm
        // index is the position of the last footprint for this track. With 5 stored footprints it
        // is 4. With none it is -1, getOrNull returns null, and the list is reloaded from the
        // database.
        val index =
                realm.where(RMFootprintTable::class.java).equalTo("trackId", recordingTrackId).count()
                        .toInt() - 1
        val last: RMFootprintTable? =
                TripDataInstance.getInstance().footprints.value?.getOrNull(index)
        if (last != null) {
            realm.beginTransaction()
            // Only a footprint already synced to the server is moved to status 4 before the track
            // sync is requested.
            if (last.didSyncedToServer()) {
                last.setSyncStatus(4.toByte())
            }
            realm.commitTransaction()
            realm.close()
            TrackSyncRuntime.syncTrack(recordingTrackId)

            // Assigning the same value again makes LiveData notify its observers, so footprint and
            // trip views redraw without the data changing.
            TripDataInstance.getInstance().footprints.value =
                    TripDataInstance.getInstance().footprints.value
            TripDataInstance.getInstance().trackTable.value =
                    TripDataInstance.getInstance().trackTable.value
            return
        }
        // 从数据库获取表
        val table =
                realm.where(RMFootprintTable::class.java).equalTo("trackId", recordingTrackId)
                        .findAll().sort("time", Sort.ASCENDING)
        val liveData = TripDataInstance.getInstance().footprints
        liveData?.setValue(table)
        realm.close()
    }

    /**
     * 获取当前轨迹的完整标识（ID + 来源类型）
     *
     * @return Pair<trackId, isLocal> 或 null（如果没有加载轨迹）
     */
    private fun getRecordTrackIdentity(): Pair<Long, Boolean>? {
        val state = trackOverlayViewModel.uiState.value
        val selectedId = state.selectedTrackId
        val selectedIsLocal = state.selectedTrackIsLocal
        // Both the id and the local flag must be present, or there is no identity.
        return if (selectedId != null && selectedIsLocal != null) {
            Pair(selectedId, selectedIsLocal)
        } else {
            null
        }
    }

    private fun dispatchBackToFragment() {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)

        when (fragment) {
            is RecordingDetailFirstFragment -> {
                fragment.requestVideoCapture()
            }
            is NavigatingFragment -> {
                fragment.updateSecondPager()
            }
            else -> {
                // Fallback: capture stamp with location
                captureStampWithLocation { data ->
                    onStampIgnored(data)
                }
            }
        }
    }

    private fun enterMarkerPanel() {
        // Throws IllegalStateException when called off the main thread.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "marker panel transition must run on main"
        }
        // Each transition gets a new generation number, so its three trace lines can be matched
        // with each other.
        val generation = ++interactionCount
        panelCoordinator?.suspendFor("long-press")
        longPressActive = false
        getLongPressViewModel().cancel()
        if (recordAMapFragment.isAdded) recordAMapFragment.clearOverlay()
        if (viewModel.flexibleType.value !is FlexibleType.Close) viewModel.closeFlexible()
        isPromptSuppressed = true
        chromeHidden = true
        trackOverlayViewModel.expandedState.value = false
        trackOverlayViewModel.clearSelection()
        trackOverlayViewModel.clearState()
        Trace.debug("RecordMarkerPanel", "transition=longPressToMarker generation=$generation")
        Trace.debug("RecordMarkerPanel", "residentHiddenForMarker generation=$generation")
        // The resident panel refreshes after the prompt and chrome flags are set, so it reads the
        // hidden state. The marker panel is then raised above it.
        refreshResidentPanel()
        binding.markerCardHost.bringToFront()
        Trace.debug("RecordMarkerPanel", "markerVisible generation=$generation")
    }

    private fun animatePanelVisibility(
        view: View,
        visible: Boolean,
        hiddenTranslationY: Float,
        onVisibleEnd: (() -> Unit)?,
    ) {
        this.animatingPanel = view
        // Cancelling drops the previous animation's end action, because ViewPropertyAnimator runs
        // withEndAction only when an animation ends normally.
        view.animate().cancel()
        if (visible) {
            // Only a view that is already visible is animated. Otherwise the values are set
            // directly and the callback runs at once.
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(200)
                    .setUpdateListener { onOverlayAnimationUpdate(this, it) }
                    .withEndAction { onVisibleEnd?.invoke() }
                    .start()
            } else {
                view.alpha = 1f
                view.translationY = 0f
                onVisibleEnd?.invoke()
            }
        } else {
            if (view.visibility == View.VISIBLE) {
                view.animate()
                    .alpha(0f)
                    .translationY(hiddenTranslationY)
                    .setDuration(200)
                    .setUpdateListener { onSheetAnimationUpdate(this, it) }
                    .withEndAction { onVisibleEnd?.invoke() }
                    .start()
            } else {
                view.alpha = 1f
                view.translationY = 0f
                onVisibleEnd?.invoke()
            }
        }
    }

    /**
     * isSettingsSheetShowing is passed to the overlay update before it is cleared, so the update
     * still sees the sheet's earlier state.
     */
    private fun resetPendingStart() {
        isToRecover = false
        residentType = null
        if (isResidentPanelRestorable && isResidentPanelVisible) {
            setResidentPanelVisible(true)
        } else {
            updateOverlayAndBottomSheetVisibility(isSettingsSheetShowing)
        }
        isSettingsSheetShowing = false
        updateResidentPanelState()
        refreshFlexibleState()
    }

    /**
     * Returns null when editing is allowed. The track already open in route-planning edit always
     * passes, even during navigation or recording. Navigation is checked before recording state.
     */
    private fun checkTrackEditOccupied(
        trackId: Long,
        isLocalTrack: Boolean,
    ): String? {
        val source = routePlanningEditSource
        return when {
            source != null &&
                source.trackId == trackId &&
                source.isLocal == isLocalTrack -> null
            NavigationStore.hasNavigation() -> "正在导航中，不允许编辑！"
            RecordHelper.getRecordStatus() != 1.toByte() ->
                "正在记录轨迹，请先暂停或结束记录"
            else -> null
        }
    }

    private fun refreshTrackStart() {
        timerSeconds = realDuration
        viewModel.updateDurationText(timerSeconds)
    }

    private fun onPausedElevationIntent(intent: Intent) {
        val requiredExtras = listOf(
            "elevation_track_id",
            "elevation_point_count",
            "elevation_track_start",
            "elevation_first_point",
            "elevation_last_point",
            "elevation_up",
            "elevation_down",
            "EXTRA_RECORDING_SESSION_ID",
            "EXTRA_RECORDING_STATE_VERSION",
        )
        // Only complete elevation broadcasts are handled
        if (!requiredExtras.all { intent.hasExtra(it) }) return
        val trackId = intent.getLongExtra("elevation_track_id", -1L)
        // Broadcasts for another track, or those arriving while a resume or finish is pending, are
        // stale and dropped.
        if (trackId != recordingTrackId ||
            RecordingCommandType.RESUME in pendingCommands ||
            RecordingCommandType.FINISH in pendingCommands
        ) {
            return
        }
        val sessionId = intent.getStringExtra("EXTRA_RECORDING_SESSION_ID") ?: return
        // The gate keys previews by track, recording session and state version, so a repeat of the
        // same session and version can be told apart from a newer one.
        val key = PausedElevationKey(
            trackId,
            sessionId,
            intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L),
        )
        val preview = RecordingElevationPreview(
            trackId,
            intent.getIntExtra("elevation_point_count", 0),
            intent.getLongExtra("elevation_track_start", 0L),
            intent.getLongExtra("elevation_first_point", 0L),
            intent.getLongExtra("elevation_last_point", 0L),
            intent.getFloatExtra("elevation_up", Float.NaN),
            intent.getFloatExtra("elevation_down", Float.NaN),
        )
        // The last argument is true when a pause is pending or recordStatus is already 3.
        val accepted = pausedElevationGate.offerPreview(
            key,
            preview,
            RecordingCommandType.PAUSE in pendingCommands || recordStatus.toInt() == 3,
        )
        // An accepted preview is shown only when both recordStatus is 3 and the view model is in
        // the Pause state.
        if (accepted != null && recordStatus.toInt() == 3 &&
            viewModel.recordState.value == RecordStateType.Pause.INSTANCE
        ) {
            viewModel.showPausedElevationPreview(accepted, trackId, viewModel.previewSettings())
        }
    }

    /**
     * The warning is read and cleared together, so it is shown at most once per start.
     */
    private fun onPendingStartReady(ui: PendingStartUi) {
        val warning = startPermissionWarning
        startPermissionWarning = null
        recordStartTime = ui.requestedAtValue

        startRefreshTimer()
        val preferences = appPreferences
        // The sport name is written only when it differs from the stored one.
        if (preferences != null && preferences.getString("sportTypeName", "") != ui.sport) {
            preferences.put("sportTypeName", ui.sport)
        }

        EasySharePreference.getEditorInstance(this).putBoolean("isRecording", true).apply()

        if (NavigationStore.hasNavigation()) viewModel.setResidentType(ResidentType.Navigating.INSTANCE) else viewModel.setResidentType(ResidentType.RecordingDetail.INSTANCE)

        startSheetAutoCollapse.scheduleCollapse(::isResidentSheetExpanded2, ::collapseResidentSheet)
        scheduleStartedRecordingPresentation(ui)
        scheduleStartedRecordingFollowUp()
        if (warning != null) {
            // Posted, so the warning appears on a later main-loop pass and not during this start
            // handling.
            binding.root.post { onPermissionWarning(warning) }
        }
    }

    /**
     * A fresh start passes a null bundle. Empty URI strings leave the current URIs unchanged, and
     * a missing distance reads as 0f.
     */
    private fun restoreFootprintState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        val uriStr = savedInstanceState.getString("footprintUri") ?: ""
        if (!uriStr.isNullOrEmpty()) {
            footprintUri = Uri.parse(uriStr)
        }
        val uriVideoStr = savedInstanceState.getString("footprintVideoUri") ?: ""
        if (!uriVideoStr.isNullOrEmpty()) {
            footprintVideoUri = Uri.parse(uriVideoStr)
        }
        previousLocation = savedInstanceState.getParcelable("lastFootprintLocation")
        lastFootprintDistance = savedInstanceState.getFloat("lastFootprintDistance")
    }

    override fun navigateToLongPressLocation() {
        val point = getLongPressViewModel().stateFlow.value.point ?: return
        // Any failure while building the label or opening the dialog shows a toast and is not
        // rethrown.
        runCatching {
            // Prefer the resolved info's address, then a non-blank address, then a generic label
            val label = (getLongPressViewModel().stateFlow.value as? RecordLongPressState.Visible)?.info?.address
                ?.takeIf { !it.isBlank() }
                ?: (getLongPressViewModel().stateFlow.value as? RecordLongPressState.AddressReady)?.address
                    ?.takeIf { !it.isBlank() }
                ?: "地图位置"
            NavigationExternalNavigateDialog.showNavigationDialogFromGps(
                this,
                point.wgs84.latitude,
                point.wgs84.longitude,
                label,
            )
        }.onFailure {
            ToastGlobal.showToast("暂时无法打开导航")
        }
    }

    private fun scheduleTrackRefresh() {
        binding.root.post { resetTouchIntercept() }
    }

    /**
     * A FINISH timeout only hides the loading state and leaves pendingFinishUi set, so a late ack
     * can still complete the finish through completeFinishedRecordingUi.
     */
    override fun onCommandAckTimeout(type: RecordingCommandType, commandId: String) {
        super.onCommandAckTimeout(type, commandId)
        // Only the first 8 characters of the command id are logged.
        appendLogLine("RECORDING COMMAND ACK TIMEOUT: $type/${commandId.take(8)}")
        recordAckEvent("ACK_TIMEOUT_$type")
        // On a START timeout the UI moves to the recording state anyway, and the ack state records
        // that the real state is still being resolved.
        if (type == RecordingCommandType.START) {
            viewModel.startRecordingUi()
            recordAckState("ACK_TIMEOUT_AWAITING_RESOLUTION")
            hideLoading()
            ToastGlobal.showToast("开始记录响应超时，正在确认记录状态")
        }
        if (type == RecordingCommandType.FINISH) {
            hideLoading()
            ToastGlobal.showToast("结束结果确认中，请稍候")
        }
    }
    private var markerCardVisible = false
    private var wasOverlayExpanded = false
    private var residentHiddenForSurface = false
    private var residentAnimationBlocked = false
    private var overlayUpdatesSuspended = false
    internal val footprintTransitionCoordinator: RecordFootprintPanelTransitionCoordinator
        get() = footprintPanelTransition

    fun handleServiceCommandIntent(intent: Intent): Boolean {
        // An intent without the protocol version extra is not a protocol command and passes as
        // handled; every malformed protocol intent below returns false.
        if (!intent.hasExtra("EXTRA_RECORDING_PROTOCOL_VERSION")) return true
        val protocolVersion = intent.getIntExtra("EXTRA_RECORDING_PROTOCOL_VERSION", -1)
        if (protocolVersion <= 0) return false
        val serviceInstanceId = intent.getStringExtra("EXTRA_RECORDING_SERVICE_INSTANCE_ID") ?: return false
        val sessionId = intent.getStringExtra("EXTRA_RECORDING_SESSION_ID") ?: return false
        val sequence = intent.getLongExtra("EXTRA_RECORDING_SEQUENCE", -1L)
        val stateVersion = intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L)
        // -1 is the default for a missing extra, so a negative sequence or state version means the
        // value was absent.
        if (sequence < 0L || stateVersion < 0L) return false
        val stateName = intent.getStringExtra("EXTRA_RECORDING_COMMAND_STATE") ?: return false
        // An unknown state name makes valueOf throw; runCatching turns that into a rejection
        // instead of a crash.
        val serviceState = runCatching {
            RecordingCommandServiceState.valueOf(stateName)
        }.getOrNull() ?: return false

        // The gate sees the metadata before any state changes, so a snapshot it does not accept
        // leaves the duplicate counter and the command state untouched.
        val acceptance = snapshotMetadataGate.accept(
            RecordingSnapshotMetadata(
                protocolVersion = protocolVersion,
                serviceInstanceId = serviceInstanceId,
                sessionId = sessionId,
                sequence = sequence,
                stateVersion = stateVersion
            )
        )
        if (acceptance !in setOf(
                RecordingSnapshotMetadataAcceptance.ACCEPTED,
                RecordingSnapshotMetadataAcceptance.ACCEPTED_NEW_SERVICE_INSTANCE
            )
        ) {
            return false
        }
        duplicateCommandCounter.update(
            incomingSessionId = sessionId,
            incomingServiceInstanceId = serviceInstanceId,
            rawValue = intent.getLongExtra("EXTRA_RECORDING_DUPLICATE_COMMAND_COUNT", 0L).coerceAtLeast(0L)
        )
        onCommandStateChanged(serviceInstanceId, sessionId, stateVersion, serviceState)
        // The result is terminal only when the state is FINISHED and the finish result names a
        // known result code; an unparseable code counts as no result.
        val hasTerminalResult = serviceState == RecordingCommandServiceState.FINISHED &&
            intent.getStringExtra("EXTRA_RECORDING_FINISH_RESULT")
                ?.let { runCatching { RecordingCommandResultCode.valueOf(it) }.getOrNull() } != null
        reportTransportDiagnostics(hasTerminalResult)
        // This runs after the new state is applied, so listeners see the state from the new
        // service instance.
        if (acceptance == RecordingSnapshotMetadataAcceptance.ACCEPTED_NEW_SERVICE_INSTANCE) {
            notifyServiceChange("SERVICE_INSTANCE_CHANGED")
        }
        return true
    }

    fun bindStampDialogFragment(
        fragment: AddStampDialogFragment,
        view: View
    ) {
        // A transition is applied only when none is running. The saved snapshot is then used up,
        // so the next transition builds a fresh one.
        if (!footprintTransitionCoordinator.isActive()) {
            footprintTransitionCoordinator.beginPresentation(
                fragment,
                footprintResidentSnapshot ?: buildResidentSnapshot()
            )
            footprintResidentSnapshot = null
        }
        footprintTransitionCoordinator.attachFragmentView(fragment, view)
    }

    fun showLifeLineReminder() {
        RemindLifeLineDialog(
            this,
            { onLifelineRemindConfirm(this) },
            { onLifelineRemindCancel(this) }
        ).show()
    }

    fun updateOverlayAndBottomSheetVisibility(showRecordingUi: Boolean = false) {
        // While a close is pending and nothing else claims the screen, the flexible sheet has not
        // reached STATE_HIDDEN yet. Only the resident state is refreshed here, and closePending
        // stays set until a later call.
        if (closePending &&
            viewModel.flexibleType.value == FlexibleType.Close.INSTANCE &&
            !longPressActive &&
            !markerCardVisible &&
            !inlineRoutePlanningActive &&
            !trackOverlayViewModel.expandedState.value &&
            !getPanelExpanded() &&
            flexibleBehavior.state != BottomSheetBehavior.STATE_HIDDEN
        ) {
            updateResidentPanelState()
            return
        }
        closePending = false
        if (getPanelExpanded() || overlayUpdatesSuspended) {
            updateResidentPanelState()
            return
        }
        val overlayUi = trackOverlayViewModel.uiState.value
        val overlayExpanded = trackOverlayViewModel.expandedState.value as Boolean
        val shouldShowOverlay = overlayUi.isSelectionCardVisible || overlayUi.isSelectionDetailVisible
        val coordinator = requirePanelCoordinator()
        val flexibleType = viewModel.flexibleType.value
        // Surfaces are chosen in priority order: inline route planning, then the marker card, then
        // the reference overlay or resident panel, then the long-press or flexible sheet.
        val desiredSurface = when {
            inlineRoutePlanningActive -> RecordPanelSurface(
                ownerKey = "planning",
                container = binding.inlineRoutePlanningHost.root,
                motionViews = listOf<View>(
                    binding.inlineRoutePlanningHost.root.findViewById(R.id.inline_route_planning_floating_toolbar),
                    binding.inlineRoutePlanningHost.root.findViewById(R.id.inline_route_planning_stats_panel),
                    binding.inlineRoutePlanningHost.root.findViewById(R.id.inline_route_planning_hint_bar)
                ),
                hiddenVisibility = View.GONE
            )
            markerCardVisible -> {
                val child = binding.markerCardHost.getChildAt(0)
                // The marker card's first child is made visible before it is staged.
                child?.visibility = View.VISIBLE
                val mapFragment = recordAMapFragment
                RecordPanelSurface(
                    ownerKey = "marker",
                    container = binding.markerCardHost,
                    motionViews = listOfNotNull(child),
                    ready = { isMapViewReady(child, this) },
                    hiddenVisibility = View.GONE,
                    hidden = mapFragment::updateOverlay
                )
            }
            !longPressActive &&
                (flexibleType == null || flexibleType == FlexibleType.Close.INSTANCE) -> when {
                // An expanded overlay takes the whole area, so no surface is presented.
                overlayExpanded -> null
                shouldShowOverlay -> {
                    val ownerKey = if (overlayUi.isSelectionDetailVisible) "reference-detail" else "reference-card"
                    val currentOwner = coordinator.currentOwner
                    // Release a different reference surface before showing this one.
                    if (currentOwner != null && currentOwner.startsWith("reference") &&
                        coordinator.currentOwner != ownerKey
                    ) {
                        coordinator.releaseOwner(coordinator.currentOwner!!)
                    }
                    trackOverlayState.value = overlayUi
                    RecordPanelSurface(
                        ownerKey = ownerKey,
                        container = binding.composeOverlay,
                        ready = { isPanelReadyForTag(ownerKey) },
                        hiddenVisibility = View.GONE,
                        hidden = { clearOverlayStateIfIdle() },
                        travelDistance = { panelHeightFor(ownerKey) }
                    )
                }
                // The resident surface is offered only after the bottom sheet is ready; until then
                // no surface is presented.
                bottomSheetReady -> createResidentPanelSurface()
                else -> null
            }
            else -> {
                // The flexible sheet is hidden with INVISIBLE rather than GONE, so it stays laid
                // out while hidden.
                RecordPanelSurface(
                    ownerKey = if (longPressActive) "long-press" else "flexible:${flexibleType?.tag}",
                    container = binding.bottomCloseableSheet,
                    ready = { isFlexibleSheetReady(flexibleType) },
                    hiddenVisibility = View.INVISIBLE,
                    hidden = { collapseFlexibleSheetIfClosed() }
                )
            }
        }
        // When the resident panel is replaced, its state is captured once; an existing snapshot is
        // never overwritten. A drag or settle in progress is first handed to
        // selectOwner("resident").
        if (coordinator.currentOwner == "resident" &&
            desiredSurface?.ownerKey != "resident" &&
            footprintSnapshot == null
        ) {
            footprintSnapshot = buildResidentSnapshot()
            when (residentBehavior.state) {
                BottomSheetBehavior.STATE_DRAGGING -> coordinator.releaseOwner("resident")
                BottomSheetBehavior.STATE_SETTLING -> {
                    coordinator.releaseOwner("resident")
                }
            }
            residentHiddenForSurface = true
            setResidentPanelHidden(true)
        }
        val hiddenFlexibleOwner = coordinator.currentOwner
            ?.takeIf { it.startsWith("flexible:") && it != desiredSurface?.ownerKey }
        // A flexible owner that is being replaced while its sheet is still dragging or settling is
        // passed to selectOwner first.
        if (hiddenFlexibleOwner != null &&
            (flexibleBehavior.state == BottomSheetBehavior.STATE_DRAGGING ||
                flexibleBehavior.state == BottomSheetBehavior.STATE_SETTLING)
        ) {
            coordinator.releaseOwner(hiddenFlexibleOwner)
        }
        // A saved resident snapshot is restored only when the resident is wanted and is not
        // already pending in the coordinator.
        val shouldApplyDeferredResident = desiredSurface?.ownerKey == "resident" &&
            footprintSnapshot != null &&
            coordinator.pendingOwner != "resident"
        if (shouldApplyDeferredResident) {
            applyResidentSnapshot(footprintSnapshot!!)
        }
        if (!overlayExpanded) {
            val trackPanel = findTrackOverlayListPanel()
            if (trackPanel?.dialog?.isShowing == true) {
                trackPanel?.dismissAndMark()
            }
        }
        // With the prompt suppressed and no saved snapshot, the method ends here, before present,
        // applyFlexibleType and the resident and flexible refreshes.
        if (desiredSurface?.ownerKey == "resident" && isPromptSuppressed && footprintSnapshot == null) {
            return
        }
        val existingOwner = coordinator.pendingOwner ?: coordinator.currentOwner
        // The owner switch is animated only between non-editable tags, or between such a tag and
        // the resident. It is not animated when the overlay is expanded, the recording UI is
        // hidden, or resident animation is blocked.
        val shouldAnimateOwnerSwitch =
            (isNonEditableGeometryTag(desiredSurface?.ownerKey) &&
                (existingOwner == "resident" || isNonEditableGeometryTag(existingOwner)) ||
                desiredSurface?.ownerKey == "resident" && isNonEditableGeometryTag(existingOwner)) &&
                !overlayExpanded &&
                showRecordingUi &&
                !residentAnimationBlocked
        // With no current or pending owner, a ready resident surface with no snapshot to restore
        // is installed through replaceSurfaces instead of present.
        val shouldReplaceResident =
            coordinator.currentOwner == null &&
                coordinator.pendingOwner == null &&
                desiredSurface?.ownerKey == "resident" &&
                footprintSnapshot == null &&
                desiredSurface.ready()
        if (shouldReplaceResident) {
            coordinator.presentSurface(desiredSurface!!, false)
        } else {
            if (desiredSurface == null) coordinator.present(null)
            else coordinator.presentSurface(desiredSurface, shouldAnimateOwnerSwitch)
            onResidentSurfaceChanged(desiredSurface)
        }
        // The resident drawer's alpha and offset are reset only when nothing is animating and no
        // flag keeps the panel hidden.
        val allowResidentDrawer =
            desiredSurface?.ownerKey == "resident" &&
                !coordinator.isActive() &&
                !isPromptSuppressed &&
                !residentHiddenForSurface &&
                !residentAnimationBlocked
        if (allowResidentDrawer) {
            binding.bottomSheet.alpha = 1f
            binding.bottomSheet.translationY = 0f
        }
        applyFlexibleType()
        // Tracks are refreshed only when the overlay goes from expanded to collapsed;
        // wasOverlayExpanded is updated after this check.
        if (wasOverlayExpanded && !overlayExpanded) {
            scheduleTrackRefresh()
        }
        wasOverlayExpanded = overlayExpanded
        updateResidentPanelState()
        refreshFlexibleState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK receives every result before the request-code dispatch.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // A 23569 result that the overlay actions do not handle is not dropped; it falls through
        // to the forwarding to fragments at the end.
        if (requestCode == 23569 &&
            getOverlayTrackActions().onActivityResult(requestCode, resultCode, data)
        ) {
            // Handled by the overlay track actions.
        } else if (requestCode == REQUEST_CODE_9001 && resultCode == RESULT_OK) {
            trackOverlayViewModel.load()
        } else if (requestCode == REQUEST_CODE_9002) {
            val fallbackIdentity = inlineRoutePlanningSaveViewModel.state.value.pending
            // A missing or non-positive track id gives a null identity.
            val resultIdentity = data?.getLongExtra("extra_result_track_id", -1L)
                ?.takeIf { it > 0L }
                ?.let {
                    InlineRoutePlanningDraftIdentity(
                        draftTrackId = it,
                        sourceTrackId = data.getLongExtra("extra_result_edit_source_track_id", -1L)
                            .takeIf { id -> id > 0L },
                        sourceIsLocal = if (data.hasExtra("extra_result_edit_source_is_local")) {
                            data.getBooleanExtra("extra_result_edit_source_is_local", false)
                        } else {
                            null
                        }
                    )
                }
            // RESULT_OK records a draft under the returned identity, which may be null. Result
            // code 1 marks the draft for review. Any other code records no draft and falls back to
            // the pending identity when none was returned.
            when (resultCode) {
                RESULT_OK -> inlineRoutePlanningSaveViewModel.onDraftChecked(
                    identity = resultIdentity,
                    confirmedAfterCheck = true
                )
                1 -> {
                    inlineRoutePlanningSaveViewModel.markForReview()
                }
                else -> inlineRoutePlanningSaveViewModel.onDraftChecked(
                    identity = resultIdentity ?: fallbackIdentity,
                    confirmedAfterCheck = false
                )
            }
        } else {
            // Results not handled above go to the flexible and resident fragments, the stamp
            // dialog and the map source selector, each found by tag.
            supportFragmentManager.findFragmentByTag(viewModel.flexibleType.value?.tag)
                ?.onActivityResult(requestCode, resultCode, data)
            supportFragmentManager.findFragmentByTag(viewModel.residentType.value?.tag)
                ?.onActivityResult(requestCode, resultCode, data)
            supportFragmentManager.findFragmentByTag("AddStampDialogFragment")
                ?.onActivityResult(requestCode, resultCode, data)
            supportFragmentManager.findFragmentByTag("MapSourceSelectorFragment")
                ?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // With the panel expanded, the default back behaviour runs and handleBackPressed is
        // skipped.
        if (getPanelExpanded()) {
            super.onBackPressed()
            return
        }
        if (handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }
    private var isClosePanelPending = false
    private var isLongPressActive = false

    private var overlayTrackActionsState: Bundle? = null
    private var activeFragment: Fragment? = null
    private var startupExperiment: RecordingStartTiming? = null
    private var mountedRecordingDetailFragment: RecordingDetailFirstFragment? = null
    private var counter: Int = 0
    private var lastTimestamp: Long = 0L
    private var flag = false
    private var toggled = false
    private var attachedView: View? = null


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
        continueRecord = intent.getIntExtra("isContinue", 0)
        Trace.log("BindRecordServiceActivity", "onCreate===> isContinue: $continueRecord")
        // Opened to look at a track laid over the map (startWithOfflineBundle): focused once, on the first resume.
        isFocusTrackMap = savedInstanceState == null && intent.getBooleanExtra(IS_FOCUS_TRACK_MAP, false) &&
            intent.getLongExtra(RTID, 0L) > 0L
        setContentView(binding.root)
        val experimentAssignment = getRuntimeExperimentAssignment().assignment
        recordAMapFragment.setExperimentState(experimentAssignment.state == ExperimentState.ON)

        StandardPageSystemBars.applyWhiteStatusBar(this)
        StandardPageSystemBars.applyWhiteNavigationBarSurface(this)
        setupBottomSheetInsets()

        // The ViewModel comes from CustomViewModelStoreOwner, not from the activity, so its
        // lifetime follows that owner. onDestroy clears that store explicitly.
        viewModel =
            ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory()).get(RecordViewModel::class.java)
        // Brings the ViewModel's toggle flag in line with a locked saved snapshot. The check
        // avoids flipping a flag that is already set.
        footprintResidentSnapshot?.let { snapshot ->
            if (snapshot.locked && !viewModel.isToggleFlag()) {
                viewModel.toggleFlag()
            }
        }


        supportFragmentManager.beginTransaction()
            .replace(binding.contentFrame.id, recordAMapFragment).commit()
        binding.logOverlayContainer.visibility = if (SettingsManager.recordSettings?.enable_log_v2 == true) View.VISIBLE else View.GONE
        binding.logOverlayText.movementMethod = ScrollingMovementMethod.getInstance()
        binding.logOverlayText.setOnTouchListener { v, event -> onOverlayTouch(this, v, event) }
        binding.logOverlayToggle.setOnClickListener { onCloseClick(this, it) }
        binding.logOverlayCopy.setOnClickListener { onCopyLogClick(this, it) }
        // When the layout gives no fixed height, 400dp is converted to pixels with rounding. At
        // density 2.75 that is 400 * 2.75 + 0.5 = 1100.5, which becomes 1100.
        collapsedLogHeight = binding.logOverlayContainer.layoutParams?.height ?: 0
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
            ?.takeIf { !footprintTransitionCoordinator.isActive() }
            ?.let { fragment ->
                footprintTransitionCoordinator.beginPresentation(
                    fragment = fragment,
                    snapshotToUse = footprintResidentSnapshot ?: buildResidentSnapshot()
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
        getPrewarmer().onConnectionLost()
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

        CustomViewModelStoreOwner.INSTANCE.clearViewModelStore()
        clearReferenceState()
        clearFootprintState()
        removePreDrawListener()
        clearInlineRouteState()
        binding.bottomSheetContent.removeOnLayoutChangeListener(layoutChangeListener)
        trackOverlayManager?.clearPolylines()
        footprintTransitionCoordinator.release()
        panelCoordinator?.destroy()
        panelCoordinator = null
        // lastTouchEvent is recycled before its reference is dropped.
        lastTouchEvent?.recycle()
        lastTouchEvent = null
        super.onDestroy()
        if (!realm!!.isClosed) {
            realm!!.close()
        }
        // loadData() is the presenter's detach: it drops the view its callbacks report to.
        recordPresenter.loadData()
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
        footprintTransitionCoordinator.markEditorBusy()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_126) {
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

            // The policy decides from the recording state and the current grants, as after the
            // settings screen (onBackgroundLocationResult).
            val action = RecordBackgroundPermissionPolicy.INSTANCE.resolveAction(
                isRecordingActive,
                PermissionManager.hasLocationPermission(this),
                hasBackPermission,
                hasNotificationPermission()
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
                    draftTrackId = draftId,
                    sourceTrackId = sourceId,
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
        if (RecordHelper.getRecordStatus() == 1.toByte()) {
            getPrewarmer().startPrewarm()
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
            getPrewarmer().onConnectionLost()
        }
        footprintTransitionCoordinator.markEditorIdle()
        isPaused = false
        panelCoordinator?.resume()
        updateOverlayAndBottomSheetVisibility(false)
        pausedElevationMessageGate.reset()

        if (recordStatus == 3.toByte()) {
            viewModel.restartAfterPause()
        }

        trackOverlayViewModel.load()
        if (isFocusTrackMap) {
            isFocusTrackMap = false
            // Posted: the map fragment resumes after this and draws the shown tracks first.
            binding.root.post { recordAMapFragment.focusTrack(intent.getLongExtra(RTID, 0L), intent.getBooleanExtra(IS_LOCAL, true)) }
        }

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
            // The service is bound again after each pause (BindRecordServiceActivity.onPause unbinds it).
            bindRecordService()
            binding.contentFrame.post { resetRecordingPanel() }
            startBackgroundTracking()
            autoAddImageIfEnabled()
            startRefreshTimer()
        }

        val prefs = EasySharePreference.getPrefInstance(this)
        val isRecording = prefs.getBoolean("isRecording", false)
        val lifeLineMgr = LifeLineManagerV2.obtain()
        val lifeLineReady = lifeLineMgr.getLifeLineEnabled()
        recordAMapFragment.showLifeLineButtonView()
        // Recording with lifeline ready but the group user not yet initialized: the track id is
        // set and polling starts.
        if (isRecording && lifeLineReady && !lifeLineMgr.isGroupUserInitialized()) {
            cancelStartCallbacks()
            lifeLineMgr.setRecordingInfo(getRecordingTrackId())
            lifeLineMgr.queryOnlineCount()
            lifeLineMgr.startPolling()
        } else if (isRecording && !lifeLineReady && lifeLineMgr.isGroupUserInitialized()) {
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
        footprintTransitionCoordinator.currentResidentSnapshot()?.let {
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
        getPrewarmer().onConnectionLost()
        // Configuration changes such as rotation are excluded, so only a real move to the
        // background is remembered. This happens only for status 2 with a positive track id.
        if (!isChangingConfigurations && RecordHelper.getRecordStatus() == 2.toByte()) {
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
        val selectedPoint = getLongPressViewModel().stateFlow.value.point ?: return
        SFRouter.pushToFlutter(
            pageName = SelectionSearchRouteContract.ROUTE,
            params = SelectionSearchRouteContract.buildNearbySearchParams(
                selectedPoint.gcj02.latitude,
                selectedPoint.gcj02.longitude
            )
        )
    }

    // 保存语音播报进度
    // Called with the new track's id when a recording starts: the voice progress keys are reset
    // for that session (RecordingVoiceProgress.persistDefaults).
    fun saveVoiceProgress(trackId: Long) {
        // Nothing is saved while appPreferences is null.
        val prefs = appPreferences ?: return
        RecordingVoiceProgress.persistDefaults(prefs, trackId)
    }

    override fun onRecordingTick(distance: Int, duration: Long) {
    }
    override fun onPhaseChanged(phase: String, time: Long) {
        logStateEvent(phase, time)
    }

    // 检查生命线提醒是否需要显示
    fun checkLifeLineReminder() {
        //获取生命线间隔（默认72小时）
        var lifeLineDuration = EasySharePreference.getLifeLineDuration(this)
        // A stored interval of zero or less falls back to 72 hours.
        if (lifeLineDuration <= 0) {
            lifeLineDuration = 72
        }
        val currentTimeMillis = System.currentTimeMillis()
        val lifeLineRemindLong = EasySharePreference.getLifeLineRemindLong(this)

        // Zero means no reminder time has been stored yet. The first call only stores the current
        // time and never shows the dialog.
        if (lifeLineRemindLong == 0L) {
            // 首次开始记录，初始化提醒时间
            EasySharePreference.saveLifeLineRemindLong(this, currentTimeMillis)
            LogX.d("BindRecordServiceActivity", "首次开始记录，跳过生命线提醒弹窗并初始化提醒时间")
            return
        }

        val timeDiff = currentTimeMillis - lifeLineRemindLong
        // Hours to milliseconds, e.g. 72 → 259,200,000 ms.
        val intervalMs = lifeLineDuration * 3600 * 1000L

        if (timeDiff >= intervalMs) {
            // 距离上次提醒已超过间隔时长，显示提醒
            LogX.d("BindRecordServiceActivity", "距离上次提醒已超过 $lifeLineDuration 小时，显示弹窗")
            showLifeLineReminder()
        } else {
            // 未到提醒时间
            val remainingHours = ceil((intervalMs - timeDiff) / 3600000.0).toInt()
            LogX.d("BindRecordServiceActivity", "距离上次提醒不足 $lifeLineDuration 小时，剩余 $remainingHours 小时，不显示弹窗")
        }
    }
    lateinit var trackOverlayPanelListener: TrackOverlayListPanelFragment.PanelListener
    var inlineRouteEdited: Boolean = false
    var residentHidden: Boolean = false
    var residentExpanded: Boolean = false
    var residentLocked: Boolean = false
    var recordSettingsViewModel: RecordSettingsViewModel? = null
    var residentOffsetStep: Int = 0
    var currentFragment: Fragment? = null
    var recordingRestored: Boolean = false
    var trackOverlayShown: Boolean = false
    var permissionRequested: Boolean = false
    var touchIntercepted: Boolean = false
    var inlineRouteModeReset: Boolean = false

    override fun onRecordingCommandAck(type: RecordingCommandType, ack: RecordingCommandAck) {
        super.onRecordingCommandAck(type, ack)
        // Removed before the accepted check, so a type leaves the pending set on any ack, accepted
        // or not.
        pendingCommands.remove(type)
        // The flag is true only for an accepted FINISH that carries a result code.
        logRecordingIpcState(
            "ACK_$type",
            type == RecordingCommandType.FINISH &&
                ack.accepted &&
                ack.resultCode != null
        )
        // A rejected command ends here, so none of the state changes below run for it. A rejected
        // START clears the pending start UI, loading and timing so the user can try again, and a
        // rejected FINISH drops the pending finish UI.
        if (!ack.accepted) {
            if (type == RecordingCommandType.PAUSE) {
                pausedElevationGate.reset()
            }
            if (type == RecordingCommandType.START) {
                logStateEvent("ACK_REJECTED")
                startPermissionWarning = null
                updatePendingStartUi(null)
                hideLoading()
                logStateEvent("START_UI_SETTLED")
                startTiming = null
                ToastGlobal.showToast("开始记录失败，请重试")
            }
            if (type == RecordingCommandType.FINISH) {
                pendingFinishUi = null
                hideLoading()
                ToastGlobal.showToast("结束未完成，请重试")
            }
            appendLogLine("RECORDING COMMAND REJECTED: $type/${ack.reasonCode}")
            return
        }
        when (type) {
            RecordingCommandType.START -> {
                logStateEvent("ACK_ACCEPTED")
                getPrewarmer().onConnectionLost()
                recordStatus = 2
                isPaused = false
                viewModel.setRecordState(RecordStateType.Record.INSTANCE)
                pendingStartUi?.let { pending ->
                    appendLogLine("RECORDING START ACK elapsedMs=${System.currentTimeMillis() - pending.requestedAtValue}")
                    onPendingStartReady(pending)
                    logStateEvent("UI_READY")
                }
                updatePendingStartUi(null)
                hideLoading()
                logStateEvent("START_UI_SETTLED")
                startTiming = null
            }

            RecordingCommandType.PAUSE -> {
                cancelFlexibleCallbacks()
                recordStatus = 3
                isPaused = true
                viewModel.setRecordState(RecordStateType.Pause.INSTANCE)
                // The elevation request is keyed by track, session and state version, so an answer
                // for an older pause or session does not match the current one.
                applyPausedElevation(
                    PausedElevationKey(
                        recordingTrackId,
                        ack.sessionId,
                        ack.stateVersion
                    )
                )
                SixFootTTSUtils.speak(this, SpeechSynthesizer.getInstance(), "记录已暂停")
            }

            RecordingCommandType.RESUME -> {
                recordStatus = 2
                isPaused = false
                startTimeMillis = RecordHelper.getPausedDuration()
                viewModel.setRecordState(RecordStateType.Record.INSTANCE)
                // Leaving the paused state clears the gate, so a paused-elevation message from
                // before this resume is not used.
                pausedElevationGate.reset()
                SixFootTTSUtils.speak(this, SpeechSynthesizer.getInstance(), "继续记录")
            }

            RecordingCommandType.FINISH -> {
                pausedElevationGate.reset()
                when (ack.resultCode) {
                    RecordingCommandResultCode.FINISH_SAVED -> {
                        completeFinishedRecordingUi(true)
                    }

                    RecordingCommandResultCode.FINISH_DISCARDED_TOO_FEW_POINTS -> {
                        completeFinishedRecordingUi(false)
                    }

                    // An accepted FINISH without a result code cannot say whether the track was
                    // kept or discarded, so only the pending finish UI is cleared and the user is
                    // sent to the record list to check.
                    null -> {
                        pendingFinishUi = null
                        hideLoading()
                        appendLogLine("RECORDING FINISH ACK MISSING RESULT")
                        ToastGlobal.showToast("结束结果异常，请返回记录列表确认")
                    }
                }
            }

            RecordingCommandType.REQUEST_SNAPSHOT -> Unit
        }
    }

    val inlineRoutePlanningSaveViewModel: InlineRoutePlanningSaveViewModel
        get() = inlineRouteSaveViewModel
    val recordPresenter: RecordPresenterImpl
        get() = footprintPresenter

    fun handleTapPoint() {
        // No-op unless inline route planning is active. The map's draw mode and the mode UI are
        // updated together.
        if (!inlineRoutePlanningActive) {
            return
        }
        currentMode = "tapPoint"
        recordAMapFragment.setDrawMode(currentMode)
        updateInlineRouteModeUi()
    }

    /**
     * Only sets state. Nothing is pushed to the map here, unlike handleTapPoint.
     */
    fun prepareTapPoint() {
        currentMode = "tapPoint"
        inlineRouteEdited = false
        inlineRouteModeReset = true
    }

    override fun onRecordingCommandSnapshotResolved(
        type: RecordingCommandType,
        reason: RecordingCommandSnapshotResolutionReason,
        state: RecordingCommandServiceState,
    ) {
        super.onRecordingCommandSnapshotResolved(type, reason, state)
        pendingCommands.remove(type)
        logRecordingIpcState("SNAPSHOT_RESOLVED_${type}_${reason}_$state")
        // START settles its UI on every resolution reason. The start is only reported ready when
        // the target state was observed; any other reason counts as unfinished.
        if (type == RecordingCommandType.START) {
            logStateEvent("SNAPSHOT_RESOLVED_${reason.name}")
            if (reason == RecordingCommandSnapshotResolutionReason.TARGET_STATE_OBSERVED) {
                getPrewarmer().onConnectionLost()
                pendingStartUi?.let {
                    onPendingStartReady(it)
                    logStateEvent("UI_READY")
                }
            } else {
                startPermissionWarning = null
                ToastGlobal.showToast("开始记录未完成，请重试")
            }
            updatePendingStartUi(null)
            hideLoading()
            logStateEvent("START_UI_SETTLED")
            startTiming = null
        }
        // Only a terminal state counts as a finished FINISH. Any other reason drops the pending
        // finish UI, because the recording is still going.
        if (
            type == RecordingCommandType.FINISH &&
            reason != RecordingCommandSnapshotResolutionReason.TERMINAL_STATE_OBSERVED
        ) {
            pendingFinishUi = null
            hideLoading()
            ToastGlobal.showToast("结束未完成，记录状态已更新")
        }
    }

    val inlineRouteSportTypeBubblePopup: InlineRouteSportTypeBubblePopup
        get() = inlineRouteSportPopup

    @SuppressLint("ClickableViewAccessibility")
    fun initResidentBehavior(initialState: Int) {
        residentBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // Only a half-expanded start counts as hidden. The panel starts fully transparent in that
        // case and opaque otherwise.
        residentHidden = initialState == BottomSheetBehavior.STATE_HALF_EXPANDED

        // 以半展开状态初始化时面板先保持透明
        binding.bottomSheet.setAlpha(if (residentHidden) 0f else 1f)

        residentBehavior.isFitToContents = !residentHidden
        setPendingRouteMode(initialState)
        residentBehavior.state = initialState
        residentBehavior.isDraggable = true
        residentRevealEnabled = true

        val self = this@RecordMainActivityV2
        binding.bottomSheet.setOnTouchListener { view, event ->
            onResidentTouch(self, view, event)
        }

        logBottomSheetDiagnostic("initResidentBehavior ${describeResidentBehavior()}")
        residentBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (!getPanelExpanded()) {
                    val coordinator = panelCoordinator(self)
                    // While the presentation coordinator is active, slide events are left to it.
                    if (coordinator != null && coordinator.isActive()) return
                    if (!isStateSyncSuppressed(self)) {
                        // overlay 打开时 resident 保持不可见
                        if (getOverlayVisible(self)) {
                            bottomSheet.visibility = View.INVISIBLE
                            return
                        }
                        // 滑动偏移按 1/20 分级，只在级别变化时记录
                        val slideStep = (20 * slideOffset).toInt()
                        if (slideOffset > 0f && slideStep != getLastTouchRegion(self)) {
                            setLastTouchRegion(self, slideStep)
                            logBottomSheetDiagnostic(
                                "resident onSlide offset=${slideOffset} top=${bottomSheet.top} height=${bottomSheet.height}"
                            )
                        }
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Runs before the guards below, so it is called on every state change, even while
                // the panel is expanded or sync is suppressed.
                onResidentStateSettled(self)
                if (!getPanelExpanded()) {
                    val coordinator = panelCoordinator(self)
                    if (coordinator != null && coordinator.isActive()) return
                    if (!isStateSyncSuppressed(self)) {
                        // While the sheet is still settling, the pending region is kept; it is
                        // cleared only once a resting state is reached.
                        if (newState != BottomSheetBehavior.STATE_SETTLING) {
                            clearPendingRegion(self, null)
                        }
                        if (getOverlayVisible(self)) {
                            // overlay 打开时 resident 隐藏，改由地图上方的图层接管
                            bottomSheet.visibility = View.INVISIBLE
                            // Alpha is reset while the sheet is invisible, so showing it again
                            // later does not leave it transparent from a half-expanded start.
                            bottomSheet.alpha = 1f
                            residentBehavior.isDraggable = false
                            getBinding(self).overlayTouchLayer.visibility = View.VISIBLE
                            getBinding(self).overlayTouchLayer.bringToFront()
                            Trace.log(
                                "RecordMarkerPanel",
                                "staleCallbackIgnored generation=${getLayoutGeneration(self)}"
                            )
                            return
                        }
                        // Int.MIN_VALUE never equals a level from onSlide, so the first slide
                        // after a state change always logs.
                        setLastTouchRegion(self, Int.MIN_VALUE)
                        logBottomSheetDiagnostic(
                            "resident onStateChanged -> ${residentTagAt(newState)} ${getStatusSummary(self)}"
                        )
                    }
                }
            }
        })
    }

    fun resetTrackOverlayState() {
        trackOverlayViewModel.clearSelection()
        trackOverlayViewModel.clearState()
        setTrackOverlayVisible()
    }

    /**
     * 处理地图空白区单击
     */
    fun handleMapTap() {
        // 轨迹卡片或详情显示时不处理
        if (trackOverlayViewModel.uiState.value.isSelectionCardVisible || trackOverlayViewModel.uiState.value.isSelectionDetailVisible) {
            return
        }
        // Taps are ignored until uptime reaches the value stored in lastLocationTime.
        if (SystemClock.uptimeMillis() < lastLocationTime) return
        // Each action returns, so only one effect happens per tap.
        when (
            RecordMapTapPolicy.INSTANCE.resolveTapAction(
                inlineRoutePlanningActive,
                longPressActive,
                bottomSheetReady,
                residentExpanded
            )
        ) {
            RecordMapTapAction.IGNORE -> return
            RecordMapTapAction.DISMISS_LONG_PRESS -> {
                onTick()
                return
            }
            RecordMapTapAction.DISMISS_USER_MARKER -> {
                recordAMapFragment.refreshSelectedMarkerCard()
                return
            }
            RecordMapTapAction.HIDE_CHROME -> {
                setResidentPanelVisible(false)
                return
            }
            RecordMapTapAction.SHOW_CHROME -> {
                setResidentPanelVisible(true)
                return
            }
        }
    }

    fun setupTrackOverlayPanel(
        fragment: TrackOverlayListPanelFragment,
        mode: TrackPanelMode,
    ) {
        // trackOverlayPanelListener is lateinit, so it must be assigned before this is called.
        fragment.panelListener = trackOverlayPanelListener
        fragment.panelMode = mode
        val self = this@RecordMainActivityV2
        fragment.blockCheck = {
            hasCurrentTrack(self)
        }
        fragment.selectionGate = { trackId: Long, selected: Boolean ->
            isEditingSource(self, trackId, selected)
        }
        fragment.getEditTrackBlockMessage = { trackId: Long, isLocal: Boolean ->
            checkTrackEditOccupied(trackId, isLocal)
        }
        // The panel passes the item's current visibility: toggling a shown track hides it.
        fragment.getToggleVisibilityBlockMessage = { trackId: Long, isLocal: Boolean, visible: Boolean ->
            navigationHideBlockReason(trackId, isLocal, visible)
        }
    }

    val recordAMapFragment: RecordAMapFragmentV2 by lazy { RecordAMapFragmentV2() }

    fun describeResidentBehavior(): String {
        // residentBehavior is lateinit, so each field checks initialization first; a peek of -1
        // means the behavior is not set up yet.
        val state = if (::residentBehavior.isInitialized) bottomSheetStateName(residentBehavior.state) else "uninitialized"
        val draggable = if (::residentBehavior.isInitialized) residentBehavior.isDraggable else false
        val peekHeight = if (::residentBehavior.isInitialized) residentBehavior.peekHeight else -1
        return "resident[state=$state draggable=$draggable peek=$peekHeight top=${binding.bottomSheet.top} height=${binding.bottomSheet.height} view=${visibilityName(binding.bottomSheet.visibility)}]"
    }

    fun requestCaptureMenuFromMap(anchor: View) {
        // Only these two fragment types can show the menu; any other fragment in the detail
        // container ignores the request.
        when (val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)) {
            is RecordingDetailFirstFragment -> {
                fragment.showCaptureActionMenu(anchor)
            }
            is NavigatingFragment -> {
                fragment.attachAnchorToPager(anchor)
            }
        }
    }

    private var navActRealm: Realm? = null

    /** Progress dialog shown while the points of an opened overlay track are loaded. */
    private var trackLoadingDialog: ProgressDialog? = null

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
                if (inlineRoutePlanningActive) {
                    return
                }
                if (isRecordPanelExpanded()) {
                    collapseRecordPanel()
                }
                recordAMapFragment.focusTrack(trackId, isLocal)
                trackOverlayViewModel.expandedState.value = false
                refreshTrackOverlayPanel()
            }

            fun onTrackCheckedChange(item: TrackListBean, checked: Boolean) {
                onOverlayTrackChecked(item, checked)
            }

            fun onTrackDetailToggle(item: TrackListBean, expanded: Boolean) {
                recordAMapFragment.setReferenceExpanded(expanded)
            }

            override fun onCreateRouteClick() {
                // A non-null reason blocks planning and is shown to the user as is.
                val blockedReason = inlineRoutePlanningBlockedReason()
                if (blockedReason != null) {
                    Toast.makeText(this@RecordMainActivityV2, blockedReason, Toast.LENGTH_SHORT).apply { show() }
                    return
                }
                trackOverlayViewModel.expandedState.value = false
                refreshTrackOverlayPanel()
                // The panel is collapsed in the view model, the panel and the map before planning
                // starts.
                recordAMapFragment.setTrackPanelExpanded(false)
                startInlineRoutePlanning()
            }

            override fun onAddClick() {
                // The request code is 9001. The scene follows the current panel mode, so
                // navigation mode picks tracks for navigation and every other mode picks overlays.
                SelectTrackActivity.start(
                    this@RecordMainActivityV2,
                    REQUEST_CODE_9001,
                    if (trackPanelMode.value == TrackPanelMode.NAVIGATION) SelectTrackScene.NAVIGATION
                    else SelectTrackScene.OVERLAY
                )
            }

            override fun onLocateTrack(trackId: Long, isLocal: Boolean) {}

            override fun onHeightChanged(height: Int) {
                // The camera is refreshed only after the map has applied the new bottom inset.
                recordAMapFragment.updateBottomInset(height) { refreshTrackOverlayCamera() }
            }

            override fun onNavigateTrack(trackId: Long, isLocal: Boolean) {
                if (inlineRoutePlanningActive) {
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
                        if (GPSLocationHelper.getInstance().isGpsProviderEnabled(activity)) {
                            trackOverlayViewModel.referenceRemoteTrip(trackId, isLocal, callback = {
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

            override fun onTrackSelected(item: TrackListBean) {
                // Each open takes a fresh request id. Every callback below checks it again, so a
                // later open or onClosePanel turns the callbacks of an older load into no-ops, and
                // those late callbacks neither dismiss a newer dialog nor preview the wrong track.
                val requestId = navigationPreviewGate.nextRequestId()
                recordAMapFragment.clearNavigationPreview()
                // A dialog left by an earlier open would lose its only reference when the field is
                // reassigned below and could then never be dismissed.
                trackLoadingDialog?.dismiss()
                // Points of the track already stored locally need no loading dialog.
                val pointsLoaded = SixfootRealm.getInstance().realm.use { realm ->
                    if (item.isLocal) {
                        // Only more than one stored point counts as loaded. Zero or one point
                        // shows the dialog.
                        realm.where(RMGpsPointTable::class.java).equalTo("trackId", item.tripId).count() > 1L
                    } else {
                        realm.where(RMRemotePointTable::class.java).equalTo("webTrackId", item.tripId).count() > 1L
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
                trackOverlayViewModel.referenceRemoteTrip(item.tripId, item.isLocal, {
                    // Failure path. A stale request shows no toast and leaves the current dialog
                    // alone.
                    if (navigationPreviewGate.isCurrentRequest(requestId)) {
                        trackLoadingDialog?.dismiss()
                        trackLoadingDialog = null
                        Toast.makeText(this@RecordMainActivityV2, "轨迹数据加载失败，请重试", Toast.LENGTH_SHORT)
                            .apply { show() }
                    }
                }) {
                    if (navigationPreviewGate.isCurrentRequest(requestId)) {
                        trackLoadingDialog?.dismiss()
                        trackLoadingDialog = null
                        findTrackOverlayListPanel()?.let { fragment ->
                            fragment.whenLayoutReady { panelHeight ->
                                if (navigationPreviewGate.isCurrentRequest(requestId)) {
                                    recordAMapFragment.previewTrack(item.tripId, item.isLocal, panelHeight, onShown = {
                                        if (navigationPreviewGate.isCurrentRequest(requestId)) {
                                            fragment.scrollToTrack(item)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }

            override fun onTrackColorChanged(trackId: Long, color: Int, isLocal: Boolean) {
                trackOverlayViewModel.setTrackColor(trackId, color, isLocal) { result ->
                    if (result.isSuccess) {
                        recordAMapFragment.refreshTrackOverlays()
                    } else {
                        Toast.makeText(this@RecordMainActivityV2, "修改颜色失败，请重试", Toast.LENGTH_SHORT)
                            .apply { show() }
                    }
                }
            }

            override fun onDismissed() {
                // Invalidates any pending load started by onOpenTrack before its dialog is
                // dismissed.
                navigationPreviewGate.bumpRequestCounter()
                trackLoadingDialog?.dismiss()
                trackLoadingDialog = null
                // The navigation preview is cleared only in navigation mode. Overlay mode keeps
                // what is on the map.
                if (trackPanelMode.value == TrackPanelMode.NAVIGATION) {
                    recordAMapFragment.clearNavigationPreview()
                }
                trackOverlayViewModel.expandedState.value = false
                refreshTrackOverlayPanel()
                recordAMapFragment.setTrackPanelExpanded(false)
            }

            fun onReloadTracks() {
                trackOverlayViewModel.load()
                recordAMapFragment.refreshTrackOverlays()
            }

            override fun onTrackMenuAction(trackId: Long, isLocal: Boolean) {
                showOverlayTrackMenu(trackId, isLocal)
            }

            fun onExitRoutePlanning() {
                // The list and the map's track overlays are reloaded (the edited source track included).
                refreshOverlayTrackState()
                // While navigating, the panel stays expanded after leaving route planning.
                if (!NavigationStore.isNavigating()) {
                    trackOverlayViewModel.expandedState.value = false
                }
                refreshTrackOverlayPanel()
            }

            override fun onToggleVisibility(trackId: Long, visible: Boolean, isLocal: Boolean) {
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
                trackOverlayViewModel.removeReference(trackId, isLocal)
                refreshOverlayTrackState()
                lifecycleScope.launch {
                    refreshNavigationTracks()
                }
            }
                    override fun onStartNavigation(track: TrackListBean, reversed: Boolean) {
                onNavigateTrack(track.tripId, track.isLocal)
            }

            override fun onReverseChanged(track: TrackListBean, reversed: Boolean) {
                onTrackSelected(track)
            }

            override fun onAutoColorClick() {
                trackOverlayViewModel.toggleAutoMatchColors { recordAMapFragment.refreshTrackOverlays() }
            }

            override fun onEditTrack(trackId: Long, isLocal: Boolean) {
                val self = this@RecordMainActivityV2
                RecordMainActivityV2.openRouteEditor(self, trackId, isLocal)
            }

            override fun onClearAll() {
                trackOverlayViewModel.clearAll { recordAMapFragment.refreshTrackOverlays() }
                refreshOverlayTrackState()
            }

            override fun onTrackCountChanged(count: Int) {
                refreshTrackOverlayPanel()
            }

            override fun onToggleAllTracksVisibility(visible: Boolean) {
                trackOverlayViewModel.uiState.value.trackList.forEach { item ->
                    trackOverlayViewModel.setTrackVisible(item.id, visible, item.isLocal)
                }
                recordAMapFragment.refreshTrackOverlays()
            }

            override fun onTrackColorConfigClick(trackId: Long, isLocal: Boolean) {
                trackOverlayViewModel.uiState.value.trackList
                    .firstOrNull { it.id == trackId && it.isLocal == isLocal }
                    ?.let { showColorPickerDialog(this@RecordMainActivityV2, it, this) }
            }

            override fun onTrackFavoriteChanged(trackId: Long, isLocal: Boolean) {
                trackOverlayViewModel.selectTrack(trackId, isLocal)
            }
        }
        binding.composeOverlay.setContent {
            OverlayContent(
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
                { trackId, isLocal -> recordAMapFragment.focusTrack(trackId, isLocal) },
                {
                    // The deadline uses uptime, so clock changes don't move it. For example,
                    // uptime 10000 ms blocks touches until 10350 ms.
                    trackOverlayTouchBlockedUntil = SystemClock.uptimeMillis() + 350L
                    trackOverlayViewModel.clearSelection()
                    trackOverlayViewModel.expandedState.value = false
                    refreshTrackOverlayPanel()
                },
                { mediaList -> TrackOverlayMediaActivity.start(this, mediaList) },
                { mediaList, index -> TrackOverlayFootprintGuideActivity.startWithMediaList(this, mediaList, index) },
                trackOverlayUiState.value,
                { detail, height ->
                    overlaySheetHeights[if (detail) "reference-detail" else "reference-card"] = height
                },
                { rendered ->
                    if (rendered == trackOverlayUiState.value) {
                        onTrackOverlayRendered(rendered)
                    }
                },
            )
        }
        // Without a panel fragment, no mode is applied and no tracks are bound.
        findTrackOverlayListPanel()?.let { fragment ->
            applyTrackPanelMode(fragment, trackPanelMode.value)
            // The fragment is bound once from the current view model snapshot of tracks and
            // selection.
            fragment.bindTracks(
                trackOverlayViewModel.uiState.value.trackList,
                currentReferenceKey()
            )
        }
        binding.composeOverlay.setOnTouchListener { view, event -> handleTrackOverlayTouch(view, event) }
    }

    var panelSlideOffset = 0f


    val longPressViewModelLazy: Lazy<RecordLongPressViewModel> = viewModels()

    fun onReferenceTrackSelected(trackId: Long, isLocal: Boolean) {
        // When ensureTrackSaved returns true, selection stops and no panel or overlay state is
        // touched.
        if (ensureTrackSaved()) return

        closePending = false
        cancelPendingPanelHide()

        recordAMapFragment.clearDisplayedTrack()

        // Tracks are loaded only when none are known yet. A non-empty list is kept as is.
        if (trackOverlayViewModel.uiState.value.trackCount == 0) {
            trackOverlayViewModel.load()
        }

        // Inline route planning and a selected reference track are not kept at the same time.
        // Planning is exited before the track is selected.
        if (inlineRoutePlanningActive) {
            exitInlineRoutePlanning()
            Toast.makeText(this, "线路规划已取消", Toast.LENGTH_SHORT).show()
        }

        trackOverlayViewModel.expandedState.value = false
        trackOverlayViewModel.selectTrack(trackId, isLocal)

        setResidentPanelVisible(true)
        logBottomSheetDiagnostic("onReferenceTrackSelected trackId=" + trackId + " isLocal=" + isLocal + " " + describeResidentBehavior())
        updateRecordState()
    }

    internal fun createResidentPanelSurface(): RecordPanelSurface {
        val bottomSheet: LinearLayout = binding.bottomSheet
        return RecordPanelSurface(
            "resident",
            bottomSheet,
            listOf(bottomSheet),
            { isResidentPanelVisible() }
        )
    }

    fun showMapSourceSelector() {
        MapSourceSelectorFragment().show(supportFragmentManager, "MapSourceSelectorFragment")
    }

    override fun shareLongPressLocation() {
        val state = getLongPressViewModel().stateFlow.value
        // Without a long-press point there is nothing to share.
        val point = state.point ?: return
        // 优先使用弹窗信息中的地址，其次是已解析的地址，最后用通用名称
        val placeName = (state as? RecordLongPressState.Visible)?.info?.address
            ?: (state as? RecordLongPressState.AddressReady)?.address?.takeIf { !it.isBlank() }
            ?: "地图位置"
        MapLocationShare.shareLocation(this, placeName, placeName, point)
    }

    override fun showEmpty() {
    }

    override fun showLoading() {
        // A single non-cancelable dialog is created once and reused across calls.
        if (progressDialog2 == null) {
            progressDialog2 = ProgressDialog(this).also { it.setCancelable(false) }
        }
        progressDialog2?.setMessage("操作中")
        progressDialog2?.show()
    }

    fun logRecordingIpcStats(event: String, showDiagnostics: Boolean) {
        val snapshot: MessengerRecordingCoordinatorSnapshot = getCoordinatorSnapshot()
        val commandClient: RecordingCommandClientSnapshot = snapshot.commandClient
        val gateSnapshot: RecordingSnapshotMetadataGateSnapshot = snapshotMetadataGate.snapshot()
        appendLogLine(
            "RECORDING IPC " + event + " submitted=" + commandClient.submittedCount + " sent=" +
                commandClient.sentCount + " ack=" + commandClient.ackCount + " timeout=" +
                snapshot.commandTimeoutCount + " retry=" + commandClient.retryCount + " reconnect=" +
                commandClient.reconnectCount + " sendFailure=" + commandClient.sendFailureCount +
                " pending=" + commandClient.pendingCount + " instanceChange=" +
                gateSnapshot.serviceInstanceChangeCount + " snapshotGap=" + gateSnapshot.snapshotSequenceGapCount +
                " staleDrop=" + gateSnapshot.staleSnapshotDropCount + " wrongSession=" +
                gateSnapshot.wrongSessionDropCount + " protocolReject=" + gateSnapshot.protocolRejectCount
        )
        reportTransportDiagnostics(showDiagnostics)
    }

    fun getElapsedSeconds(): Long {
        // startTimeMillis is subtracted after the millisecond difference has been divided down to
        // whole seconds, so here it is taken as seconds. For example, recordStartTime = 1,000,000
        // and now = 1,061,500 gives 61 (the division truncates), and with startTimeMillis = 10 the
        // result is 51.
        return (System.currentTimeMillis() - recordStartTime) / 1000 - startTimeMillis
    }

    fun showAddStampDialog2() {
        val stampData: StampData = createStampData("打开标记弹窗前同步最新轨迹点") ?: return
        showAddStampDialog(AddStampDialogFragment.createNew(stampData))
    }

    fun getLongPressViewModel(): RecordLongPressViewModel {
        return longPressViewModelLazy.value
    }

    fun initView(bundle: Bundle?) {
        // Passing false limits the callbacks to fragments of supportFragmentManager itself, not to
        // their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(footprintSheetLifecycleCallbacks, false)
        leftSidebarHelper = LeftSidebarHelper(binding, Gravity.END).also { it.updateDrawerWidth() }
        leftSidebarHelper?.initSidebarManager(
            this,
            { enabled: Boolean -> updateAutoStart(enabled) },
            { enabled: Boolean -> updateTrackingLayer(enabled) },
            { enabled: Boolean -> applyTrackVisibility(enabled) },
            { enabled: Boolean -> applyCaptureState(enabled) }
        )
        dashboardDataValues = resources.getStringArray(com.brivelin.sixfoot.R.array.dashboardDataValueDefault)
        dashboardLabels = resources.getStringArray(com.velneria.ads.R.array.c)
        appendLogLine("日志蒙层初始化完成")
        appPreferences = AppPreferences(this)
        val instance: TripDataInstance? = TripDataInstance.getInstance()
        tripData = instance
        SpeechUtils.getInstance()
        // Footprint state is restored only on recreation, before realm and record status are read.
        if (bundle != null) {
            restoreFootprintState(bundle)
        }
        realm = SixfootRealm.getInstance().realm
        recordStatus = RecordHelper.getRecordStatus()
        val isNavigating = NavigationStore.restore()
        logDebug("【初始化】initView: recordStatus = " + recordStatus)
        initResidentBehavior(resolveLimit(recordStatus, isNavigating))
        initFlexibleBehavior()
        initView()
        postDeferredAction()
        initRemainingViews()
        // The record service is bound for every status except 1.
        if (recordStatus != 1.toByte()) {
            bindRecordService()
        }
        // 页面重建时，从已存在的编辑轨迹页面恢复轨迹信息
        var recoveredTrackId: Long? = null
        // Only a recreated activity can already hold an EditTripFragment. On a first launch
        // recoveredTrackId stays null.
        if (bundle != null) {
            val editTripFragment =
                supportFragmentManager.findFragmentByTag(ResidentType.EditTrip.INSTANCE.tag) as? EditTripFragment
            if (editTripFragment != null) {
                recoveredTrackId = editTripFragment.restoreTrackInfo(
                    tripData?.trackTable?.value?.trackId,
                    tripData?.trackTable?.value?.coverImage
                )
            }
        }
        updateRecordState(isNavigating, recoveredTrackId)
        viewModel.flexibleType.observe(this) { type -> onFlexibleTypeChanged(this, type) }
        viewModel.residentType.observe(this) { type -> onResidentTypeChanged(this, type) }
        viewModel.holdToStop.observe(this) { held -> onHoldToStopChanged(this, held) }
        viewModel.sportType.observe(this) { type -> onSportTypeChanged(this, type) }
        initTrackOverlay()
        observeViewModelState()
        lifecycleScope.launch {
            trackOverlayViewModel.uiState.collect { state ->
                findTrackOverlayListPanel()?.setItems(state.trackList, state.useRandomColor)
            }
        }
        // resetRecordUi runs on a later message-loop turn, after initView has finished and the
        // observers above are registered.
        binding.root.post { resetRecordUi(this) }
    }

    /** Wires the screen's own views: the resident sheet's layout listeners and the create-route button. */
    private fun initView() {
        binding.bottomSheet.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onBottomSheetLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
        addLayoutChangeListeners()
        binding.btnCreateRoute.setOnClickListener { startInlineRoutePlanning() }
        // The diagnostic archive (onExportArchiveReady) is saved where the user picks.
        exportArchiveLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) { uri ->
            val archive = pendingExportArchive
            pendingExportArchive = null
            if (uri != null && archive != null) {
                contentResolver.openOutputStream(uri)?.use { out -> archive.inputStream().use { it.copyTo(out) } }
            }
        }
    }

    /** Restores a recording already under way (status other than 1), then sets up the record UI and the map's callbacks. */
    private fun initRemainingViews() {
        currentRecordStatus = recordStatus
        initialRecordData()
        setupRecordUi()
    }

    /** The track overlay's state drives which panel surface is shown; the route save state is bound too. */
    private fun observeViewModelState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                overlayViewModel.uiState.collect { state ->
                    setOverlayUiState(this@RecordMainActivityV2, state)
                    updateOverlayAndBottomSheetVisibility()
                }
            }
        }
        bindInlineRouteSaveState()
    }

    /** The prepared detail panel is now the resident panel: it becomes the detail fragment and is told it is shown. */
    private fun finishPendingRecordingDetailSwitchAfterAnimation(fragment: RecordingDetailFirstFragment) {
        if (isFinishing || isDestroyed) return
        recordingDetailFragment = fragment
        mountedRecordingDetailFragment = fragment
        onRecordingDetailFirstReady(fragment)
    }

    fun collectElevations(points: List<GeoPoint>, elevations: List<DoubleArray>): List<Double> {
        // The result always has one entry per point. The fallbacks are tried in order: the last
        // positive value of the matching elevation array, then the nearest point found among all
        // elevation arrays, then the point's own finite positive value, and finally 0.0. Extra
        // elevation arrays beyond points.size are ignored.
        return points.mapIndexed { index, point ->
            elevations.getOrNull(index)?.let { lastPositiveValue(it) }
                ?: findNearestValue(point, elevations)
                ?: point.altitude.takeIf { !it.isInfinite() && !it.isNaN() && it > 0.0 }
                ?: 0.0
        }
    }

    fun showTrackOverlayListPanel(mode: TrackPanelMode) {
        // After state is saved, showNow would throw IllegalStateException, so the panel is simply
        // not shown.
        if (supportFragmentManager.isStateSaved) {
            return
        }

        var panel = findTrackOverlayListPanel()
        // An existing panel is reused only while its dialog is showing. Otherwise a new instance
        // is created with the requested mode.
        if (panel == null || panel.dialog?.isShowing != true) {
            panel = TrackOverlayListPanelFragment.newInstance(mode)
        }
        setupTrackOverlayPanel(panel, mode)
        val state = trackOverlayViewModel.uiState.value
        // showNow commits synchronously. It is skipped for an already added panel so the same
        // fragment is not added twice.
        if (!panel.isAdded) {
            panel.showNow(supportFragmentManager, "TrackOverlayListPanel")
        }

        // The cached tracks are shown immediately, and loadTracks refreshes them. The uiState
        // collector started in initView pushes the later result.
        panel.setItems(state.trackList, state.useRandomColor)
        trackOverlayViewModel.load()
    }

    fun handleRecordingCommandState(intent: Intent) {
        // Broadcasts without a state extra are ignored. Unknown state strings fall through to the
        // empty else branch.
        val state = intent.getStringExtra("EXTRA_RECORDING_COMMAND_STATE") ?: return
        when (state) {
            "PAUSED" -> {
                getPrewarmer().onConnectionLost()
                getPrewarmer().onConnectionLost()
                pendingCommands.remove(RecordingCommandType.PAUSE)
                recordStatus = 3
                isPaused = true
                viewModel.setRecordState(RecordStateType.Pause.INSTANCE)
                val sessionId = intent.getStringExtra("EXTRA_RECORDING_SESSION_ID")
                val version = intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L)
                // A missing version reads as -1, so the elevation request is made only when both a
                // non-blank session id and a real version arrived.
                if (sessionId != null && !sessionId.isBlank() && version >= 0L) {
                    applyPausedElevation(PausedElevationKey(getRecordingTrackId(), sessionId, version))
                }
            }
            "RECORDING" -> {
                getPrewarmer().onConnectionLost()
                // A snapshot that the gate reports as coming from a newer session is dropped here.
                // Pending START and RESUME stay queued, and the record state is left unchanged.
                if (pausedElevationGate.hasNewerSession(
                        intent.getStringExtra("EXTRA_RECORDING_SESSION_ID"),
                        intent.getLongExtra("EXTRA_RECORDING_STATE_VERSION", -1L)
                    )
                ) {
                    return
                }
                pendingCommands.remove(RecordingCommandType.START)
                pendingCommands.remove(RecordingCommandType.RESUME)
                recordStatus = 2
                isPaused = false
                viewModel.setRecordState(RecordStateType.Record.INSTANCE)
                // Leaving pause discards the paused elevation gate state, so the next pause starts
                // a fresh request.
                pausedElevationGate.reset()
                if (startTiming != null) {
                    markStartTiming("SNAPSHOT_RECORDING")
                }

                val start = pendingStartUi
                if (start != null) {
                    appendLogLine("RECORDING START SNAPSHOT elapsedMs=" + (System.currentTimeMillis() - start.requestedAtValue))
                    onPendingStartReady(start)
                    markStartTiming("UI_READY")
                }
                // This is cleared even when no start was pending, so a later RECORDING snapshot
                // never replays onPendingStartReady.
                updatePendingStartUi(null)
                hideLoading()
                if (startTiming != null) {
                    markStartTiming("START_UI_SETTLED")
                    // startTiming is nulled after the last mark so that later RECORDING snapshots
                    // add no more timing marks.
                    startTiming = null
                }
            }
            "IDLE" -> {
                // IDLE only moves the UI back to Init when recordStatus is 1. In any other status
                // this state is ignored.
                if (recordStatus == 1.toByte()) {
                    viewModel.setRecordState(RecordStateType.Init.INSTANCE)
                }
            }
            "FINISHED" -> {
                getPrewarmer().onConnectionLost()
                pausedElevationGate.reset()
                val resultName = intent.getStringExtra("EXTRA_RECORDING_FINISH_RESULT")
                // valueOf throws on an unknown name. runCatching turns that into null, so it falls
                // into the missing-result branch below.
                val result = resultName?.let { name ->
                    runCatching { RecordingCommandResultCode.valueOf(name) }.getOrNull()
                }
                val pendingFinish = pendingFinishUi
                // A finish the user requested either completes with the decoded result or is
                // abandoned with a toast. A FINISHED state arriving without a pending finish only
                // resets the UI when recordStatus is 1.
                if (pendingFinish != null && result != null) {
                    pendingCommands.remove(RecordingCommandType.FINISH)
                    completeFinishedRecordingUi(result == RecordingCommandResultCode.FINISH_SAVED)
                } else if (pendingFinish != null) {
                    pendingCommands.remove(RecordingCommandType.FINISH)
                    pendingFinishUi = null
                    hideLoading()
                    appendLogLine("RECORDING FINISHED SNAPSHOT MISSING RESULT")
                    ToastGlobal.showToast("结束结果异常，请返回记录列表确认")
                } else if (recordStatus == 1.toByte()) {
                    viewModel.setRecordState(RecordStateType.Init.INSTANCE)
                }
            }
            else -> {
            }
        }
    }
    private var fullScreenOverlayShown = false
    private var fullScreenOverlayPending = false
    private var sheetStateRestored = false
    private var planningEnabled = false
    private var inlineRoutePlanningVisible = false
    private var residentRevealEnabled = false
    private var savedTrackActionsState: Bundle? = null

    private var flexibleHeight: Int = 0

    private val prewarmerLazy = lazy { RecordingProcessPrewarmer(applicationContext) }

    private var lastActionTime = 0L

    private fun startTrackWithLocationPermission(bean: TrackListBean, needShowTrack: Boolean) {

        // A track that is currently being navigated cannot be opened again.
        if (NavigationStore.navigatingTrackId == bean.tripId) {
            Toast.makeText(this, "该行程正在导航", Toast.LENGTH_SHORT).show()
            return
        }
        // Denial runs the empty callback, so nothing happens.
        PermissionManager.requestLocationPermissionX(
                this, PermissionType.LOCATION, "位置权限使用说明", getString(R.string.str_privacy2),
                "记录过程中，需要使用到位置信息，选择不同意后，将无法使用记录功能",
                {
                    openNavigationForTrack(bean, needShowTrack)
                },
                { }
        )

    }

    override fun onSwitchChanged(enabled: Boolean) {
        // The screen stays on exactly as long as the switch is on.
        binding.root.keepScreenOn = enabled
    }

    private fun updateRecordState(
            isNavigating: Boolean = NavigationStore.isNavigating(),
            recoveredTrackId: Long? = null
    ) {
        // Status 1, 2 and 3 map to Init, Record and Pause. Any other value leaves the state
        // unchanged, but the status below is still pushed. isPaused is only ever set to true here.
        if (recordStatus == 1.toByte()) {
            viewModel.setRecordState(RecordStateType.Init.INSTANCE)
        } else if (recordStatus == 2.toByte()) {
            viewModel.setRecordState(RecordStateType.Record.INSTANCE)
        } else if (recordStatus == 3.toByte()) {
            isPaused = true
            viewModel.setRecordState(RecordStateType.Pause.INSTANCE)
        }
        viewModel.setResidentType(
                resolveResidentType(
                        recordStatus,
                        isNavigating,
                        recoveredTrackId,
                        recordingTrackId,
                        tripDataInstance?.trackTable?.value?.trackId
                )
        )
    }

    private fun getStartSheetAutoCollapse(): RecordStartSheetAutoCollapse = startSheetAutoCollapse

    fun showNavigationPanel() {
        recordAMapFragment.showNavigationMode()
        trackPanelMode.value = TrackPanelMode.NAVIGATION
        trackOverlayViewModel.clearSelection()
        trackOverlayViewModel.clearState()
        trackOverlayViewModel.expandedState.value = true
        updateInlinePanels()
        showTrackOverlayListPanel(TrackPanelMode.NAVIGATION)
    }

    /**
     * 详情：Update elevation statistics based on elevation data
     *
     * @param trackTable The track to update
     */
    private fun updateElevationStats(
            trackTable: RMTrackTable,
            elevations: List<Double>
    ) {
        // Readings that are infinite, NaN, zero or negative are dropped, so a zero elevation from
        // a missing fix never counts as a descent to sea level and back.
        val validElevations = elevations
                .filter { !it.isInfinite() && !it.isNaN() && it > 0.0 }

        // With no usable readings the table keeps whatever max, min, uphill and downhill it
        // already had.
        if (validElevations.isEmpty()) {
            return
        }

        // max and min elevation
        trackTable.setElevationMax(
                validElevations.maxOrNull()?.toFloat() ?: 0f
        )
        trackTable.setElevationMin(
                validElevations.minOrNull()?.toFloat() ?: 0f
        )

        // accumulate uphill and downhill
        var uphill = 0f
        var downhill = 0f
        var prevElevation: Double? = null

        // Gain and loss are summed over consecutive valid readings only, bridging dropped points.
        // Example: 100, 120, 110, 130 gives uphill 40 and downhill 10.
        validElevations.forEach { elevation ->
            prevElevation?.let { prev ->
                val diff = elevation - prev
                if (diff > 0) {
                    uphill += diff.toFloat()
                } else if (diff < 0) {
                    downhill += (-diff).toFloat()
                }
            }
            prevElevation = elevation
        }

        trackTable.setAccumulateUphill(uphill)
        trackTable.setAccumulateDownhill(downhill)
    }

    private fun confirmGiveUpTrack(onGiveUp: () -> Unit) {
        // Start mode 1 shows the give-up tip worded for a continued track.
        val tips = if (continueRecord == 1) {
            resources.getString(R.string.track_give_up_tips_for_continue)
        } else {
            resources.getString(R.string.track_give_up_tips)
        }
        showDropWarningDialog(tips, onGiveUp)
    }

    private fun getPrewarmer(): RecordingProcessPrewarmer {
        return prewarmerLazy.value
    }

    private fun showKeepAliveWarningDialog(
            warnings: List<RecordKeepAliveWarning>,
            snapshot: RecordKeepAliveSnapshot,
            action: String?,
            detail: String?
    ) {
        // The prefix bullets the first item and the separator bullets each later one. ["A", "B"]
        // gives "• A\n• B"; an empty list gives a lone "• ".
        val bulletList = warnings.joinToString(separator = "\n• ", prefix = "• ") { warning -> warning.label }
        confirmDialog = IOSDialogBuilder(this).setTitle("后台记录建议")
                .setMessage("为减少锁屏或长时间记录中断，建议：\n" + bulletList + "\n\n您也可以先继续记录。")
                .setNeutralButton("去设置") { dialog, which -> openKeepAliveSettings(snapshot, dialog, which) }
                .setNegativeButton("仍然继续") { dialog, which -> continueRecordingAnyway(action, detail) }
                .show()
    }

    private fun getRuntimeExperimentAssignment(): RecordingRuntimeExperimentAssignment {
        return experimentAssignment
    }

    /**
     * Removing any pending copy first collapses repeated calls within the 16 ms delay, about one
     * 60 Hz frame, into a single run.
     */
    private fun postNextFrame(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
        mainHandler.postDelayed(runnable, 16L)
    }

    private fun onSportTypeChanged(sportType: SportType) {
        recordAMapFragment.setRecordMode(currentMode)
        recordAMapFragment.setSportType(sportType.tag)
        recordAMapFragment.setPlanningEnabled(planningEnabled)
    }

    /**
     * -1 means not looked up yet. If the helper also returns -1, it is queried again on the next
     * call.
     */
    fun getRecordingTrackId(): Long {
        if (recordingTrackId == -1L) {
            recordingTrackId = RecordHelper.getRecordingTrackId()
        }
        return recordingTrackId
    }

    /**
     * Saved state is applied once, to the first instance created, then cleared so it is never
     * reapplied.
     */
    private fun getOverlayTrackActions(): RecordOverlayTrackActions {
        var actions = overlayTrackActions
        if (actions == null) {
            actions = RecordOverlayTrackActions(this) { identity -> isRecordingTrack(identity) }
            actions.restoreState(savedTrackActionsState)
            savedTrackActionsState = null
            overlayTrackActions = actions
        }
        return actions
    }

    /**
     * Saves the inline route planning draft as a track in Realm.
     */
    private fun saveInlineRoutePlanningDraft(
            points: List<GeoPoint>,
            elevations: List<DoubleArray?>?,
            editSource: InlineRoutePlanningEditSource?,
            resolvedLocation: InlineRoutePlanningResolvedAddress?,
            onSaved: (Long?) -> Unit,
            onFailed: () -> Unit
    ) {
        // An edited draft keeps its colour. A new one takes the next colour from the manager.
        val color = editSource?.lineColor ?: TrackOverlayColorManager.pickRandomColor()
        val distance = recordAMapFragment.getPlannedDistance()
        val sportType =
                viewModel.sportType.value?.tag ?: SportType.OnFoot.tag

        // Any failure reading the user falls back to user id 0.
        val userId = try {
            UserInfoInstance.instance.getUserInfo().user_id
        } catch (e: Throwable) {
            0L
        }
        // 生成默认轨迹名称
        val currentTime = System.currentTimeMillis()
        // A blank or missing title gets a default name with the save time.
        val trackName = editSource?.name?.takeIf { it.isNotBlank() }
                ?: ("线路规划 " + DateTimeUtils.getYYYYMMDDHHMMDateTime(currentTime))

        logDraftStep(
          "draft_prepare",
          "pointCount=${points.size}, editSource=${editSource != null}, sportType=$sportType, distance=$distance"
        )
        // If Realm cannot be opened, nothing is scheduled and only onFailed runs.
        val realm = try {
            SixfootRealm.getInstance().realm
        } catch (e: Exception) {
            logDraftStep(
              "realm_open_failed",
              "pointCount=${points.size}, editSource=${editSource != null}",
              e
            )
            onFailed()
            return
        }
        // The async transaction writes the new local id into this holder for the success callback.
        // -1 means no id was assigned.
        val localId = Ref.LongRef()
        localId.element = -1
        try {
            // The realm is passed to both callbacks. It is closed here only when scheduling itself
            // throws.
            realm.executeTransactionAsync(
                    Realm.Transaction { transactionRealm ->
                saveTrackToRealm(
                        localId,
                        currentTime,
                        trackName,
                        color,
                        editSource,
                        userId,
                        distance,
                        sportType,
                        resolvedLocation,
                        points,
                        elevations?.map { it ?: DoubleArray(0) } ?: emptyList(),
                        transactionRealm
                )
            },
                    Realm.Transaction.OnSuccess { commitDraftTrackRealm(this, localId, points, { onSaved(it) }, realm, color) },
                    Realm.Transaction.OnError {
                writeDraftTrackRealm(this, points, editSource, sportType, distance,
                        userId, onFailed, realm, it)
            }
            )
        } catch (error: Exception) {
            // Guards against closing a realm that is already closed.
            if (!realm.isClosed) {
                realm.close()
            }
            logDraftStep(
              "realm_schedule_failed",
              "pointCount=${points.size}, editSource=${editSource != null}, sportType=$sportType",
              error
            )
            onFailed()
        }
    }

    /**
     * Shows the resident bottom sheet once its fragment and containers have been laid out.
     */
    private fun revealResidentBottomSheetWhenReady(targetType: ResidentType) {
        if (!residentRevealEnabled) {
            return
        }
        // At most one reveal listener at a time, and only while the requested type is still the
        // active one.
        if (viewModel.residentType.value != targetType || residentPreDrawListener != null) {
            return
        }
        residentPreDrawListener =
                object : ViewTreeObserver.OnPreDrawListener {
                    // Always returns true so drawing is never held back. The listener re-checks on
                    // every frame until the sheet is ready, then removes itself.
                    override fun onPreDraw(): Boolean {
                        val sheetContainer = binding.bottomSheet
                        // Stops polling once the activity is going away, so the listener does not
                        // outlive it.
                        if (isFinishing || isDestroyed) {
                            removeResidentPreDrawListener()
                            return true
                        }
                        val activeType = viewModel.residentType.value
                        if (activeType != targetType) {
                            removeResidentPreDrawListener()
                            return true
                        }

                        val fragment =
                                supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
                        val behaviorState = residentBehavior.state
                        // EditTrip reveals only when fully expanded. Other types accept any
                        // visible resting state.
                        val isInTargetState =
                                if (targetType == ResidentType.EditTrip.INSTANCE) {
                                    behaviorState == BottomSheetBehavior.STATE_EXPANDED
                                } else {
                                    listOf(
                                            BottomSheetBehavior.STATE_COLLAPSED,
                                            BottomSheetBehavior.STATE_HALF_EXPANDED,
                                            BottomSheetBehavior.STATE_EXPANDED
                                    ).contains(behaviorState)
                                }
                        // Only the two known fragments report their own readiness. Any other
                        // fragment counts as ready only for EditTrip.
                        val hasFragmentContentReady =
                                when (fragment) {
                                    is RecordingDetailFirstFragment -> fragment.syncSheetState(defaultLimit())
                                    is NavigatingFragment -> fragment.isPanelReady()
                                    else -> targetType == ResidentType.EditTrip.INSTANCE
                                }
                        val matchesFragment = fragment?.tag == targetType.tag
                        val panelReady = fragment?.view?.isLaidOut == true
                        // A zero height or a pending layout means the container has not been
                        // measured yet.
                        val containerReady = sheetContainer.height > 0 && !sheetContainer.isLayoutRequested
                        val fragmentHostReady = !binding.bottomSheetContent.isLayoutRequested

                        if (!matchesFragment ||
                                !panelReady ||
                                !isInTargetState ||
                                !hasFragmentContentReady ||
                                !containerReady ||
                                !fragmentHostReady
                        ) {
                            return true
                        }

                        // The listener is removed before revealing, so the reveal runs once per
                        // request.
                        removeResidentPreDrawListener()
                        revealResidentBottomSheet(targetType)
                        return true
                    }
                }
                .also { listener ->
                    binding.bottomSheet.viewTreeObserver.addOnPreDrawListener(listener)
                }
    }

    /**
     * Each bringToFront puts that view above the ones raised before it, so the later calls end up
     * on top.
     */
    private fun bringOverlaysToFront(targetType: FlexibleType) {
        // With chrome hidden, only the flexible sheet is raised and the other overlays keep their
        // order.
        if (chromeHidden) {
            binding.bottomCloseableSheet.bringToFront()
            return
        }
        if (fullScreenOverlayShown || fullScreenOverlayPending) {
            binding.composeOverlay.bringToFront()
            return
        }

        // The return@run here skips raising the compose overlay only; the panels below are still
        // raised.
        run {
            val shouldForegroundBottomSheet =
                targetType == FlexibleType.ReferenceFootprint.INSTANCE &&
                        ::flexibleBehavior.isInitialized &&
                        flexibleBehavior.state != BottomSheetBehavior.STATE_HIDDEN
            if (shouldForegroundBottomSheet) {
                binding.bottomCloseableSheet.bringToFront()
                return@run
            }
            if (binding.composeOverlay.visibility == View.VISIBLE) {
                binding.composeOverlay.bringToFront()
            }
        }

        if (binding.logOverlayContainer.visibility == View.VISIBLE) {
            binding.logOverlayContainer.bringToFront()
        }

        if (binding.btnCreateRoute.visibility == View.VISIBLE) {
            binding.btnCreateRoute.bringToFront()
        }

        if (inlineRoutePlanningVisible) {
            binding.inlineRoutePlanningHost.root.bringToFront()
        }

        if (binding.markerCardHost.visibility == View.VISIBLE) {
            binding.markerCardHost.bringToFront()
        }

        // The full screen overlay is raised last so it stays above the tips bar and the other
        // panels.
        if (fullScreenOverlayShown && binding.composeOverlay.visibility == View.VISIBLE) {
            binding.composeOverlay.bringToFront()
        }

    }

    override fun onFileSelected(file: File) {
        try {
            val uri =
                    FileProvider.getUriForFile(
                            this, "com.brivelin.sixfootPro.fileprovider", file
                    )
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/zip"
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The URI is also set as ClipData so the read grant reaches the app picked in the
            // chooser.
            shareIntent.clipData = ClipData.newRawUri("TTS diagnostics", uri)
            startActivity(Intent.createChooser(shareIntent, "导出 TTS 诊断"))
        } catch (e: Throwable) {
            ToastGlobal.showToast("暂时无法导出诊断")
        }
    }
    private var exportFile: File? = null
    private var isUiInitialized: Boolean = false
    private var startLocation: Location? = null

    // 内嵌路线规划时是否显示统计图表容器
    private var isInlineRouteChartVisible: Boolean = false

    data class RecordStartPermissionWarning(
        val missingBackgroundLocation: Boolean,
        val missingNotification: Boolean
    ) {
        /**
         * This is true when either permission is missing.
         */
        fun hasAnyMissing(): Boolean {
            return missingBackgroundLocation || missingNotification
        }
    }

    data class InlineRoutePlanningEditSource(
        val trackId: Long,
        val isLocal: Boolean,
        val name: String,
        val sportTypeTag: String,
        val lineColor: Int,
        val startPlaceName: String,
        val endPlaceName: String,
        val points: List<GeoPoint>
    )

    data class PendingFinishUi(
        val trackId: Long,
        val duration: Long,
        val distance: Float?,
        val sport: String
    )

    data class PendingStartUi(
        val requestedAtValue: Long,
        val sport: String
    )

    private fun applyInlineRoutePlanningLayout() {
        /**
         * This is a no-op unless inline route planning is active, so it can be called from any
         * state.
         */
        if (!inlineRoutePlanningActive) return
        val root: View = binding.inlineRoutePlanningHost.root
        val statsPanel: View = root.findViewById(R.id.inline_route_planning_stats_panel)
        val chartContainer: View = root.findViewById(R.id.inline_route_stats_chart_container)
        // 将统计面板高度设为 WRAP_CONTENT
        if (isInlineRouteChartVisible) {
            chartContainer.visibility = View.VISIBLE
            // A safe cast: if the stats panel's parent is not a FrameLayout, the height is left
            // unchanged and no refresh is posted.
            val params = statsPanel.layoutParams as? android.widget.FrameLayout.LayoutParams
            if (params != null) {
                params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                statsPanel.layoutParams = params
                // The refresh is posted rather than called directly so that it runs after the
                // layout pass has applied the new panel height; measuring now would still see the
                // old size.
                binding.root.post { refreshInlineRoutePlanningPanel() }
            }
        } else {
            chartContainer.visibility = View.GONE
            val params = statsPanel.layoutParams as? android.widget.FrameLayout.LayoutParams
            if (params != null) {
                params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                statsPanel.layoutParams = params
                binding.root.post { refreshInlineRoutePlanningPanel() }
            }
        }
    }
    private val isBackgroundTrackingEnabled: Boolean
        get() = backgroundTrackingLazy

    // ===== Members the merged parts call (written from their callers) =====

    fun logDraftStep(stage: String, detail: String, error: Throwable? = null) {
        val line = "[InlineRoutePlanDraft][$stage] $detail" + (error?.let { ", error=$it" } ?: "")
        LogX.d(TAG, line)
        appendLogLine(line)
    }

    fun logFootprint(message: String) = logDebug(message)

    /** Footprints were added or removed: the map reloads its footprint overlay. */
    fun refreshFootprintCount() {
        if (recordAMapFragment.isAdded) {
            recordAMapFragment.loadFootprintOverlay()
        }
    }

    /** Shows the current sport type on the inline route planning capsules. */
    fun refreshSportTypeView() {
        val sportType = viewModel.sportType.value ?: return
        val root = binding.inlineRoutePlanningHost.root
        listOf(R.id.inline_route_hint_sport_capsule, R.id.inline_route_stats_sport_capsule).forEach { id ->
            (root.findViewById<View>(id) as? TextView)?.text = sportType.title
        }
    }

    fun updateSportIcon() {
        val sportType = viewModel.sportType.value ?: return
        val root = binding.inlineRoutePlanningHost.root
        listOf(R.id.inline_route_hint_sport_capsule, R.id.inline_route_stats_sport_capsule).forEach { id ->
            (root.findViewById<View>(id) as? TextView)?.setCompoundDrawablesRelativeWithIntrinsicBounds(sportType.iconRes, 0, 0, 0)
        }
    }

    fun updateSportColor() {
        val sportType = viewModel.sportType.value ?: return
        recordAMapFragment.setSportType(sportType.tag)
    }

    /** Keeps the map controls clear of the bottom sheets after a sheet changed. */
    fun updateBottomControls() {
        updateMapPadding()
        syncCreateRouteFloatPosition()
    }

    fun isOverlayPanelShown(): Boolean = findTrackOverlayListPanel()?.isAdded == true

    fun updateResidentState(state: Int) {
        panelState = state
        setPendingRouteMode(state)
    }

    fun setPendingRouteMode(mode: Int) {
        pendingRouteMode = mode
    }

    /** Stops the recording service; the discard path clears the record afterwards. */
    fun stopRecording() {
        viewModel.stopRecording()
        stopRecord()
    }

    /** Re-applies the visibility of the flexible sheet for the current flexible type. */
    fun applyFlexibleType() {
        val type = viewModel.flexibleType.value
        val shown = type != null && type != FlexibleType.Close.INSTANCE
        binding.bottomCloseableSheet.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** Tells the map how much of it the resident sheet covers, so its controls and camera stay clear. */
    fun updateMapPadding() {
        if (!recordAMapFragment.isAdded) return
        val rootHeight = binding.root.height
        val sheetTop = if (binding.bottomSheet.visibility == View.VISIBLE) binding.bottomSheet.top else rootHeight
        recordAMapFragment.updateBottomInset((rootHeight - sheetTop).coerceAtLeast(0)) {}
    }

    fun isResidentSheetExpanded(): Boolean =
        ::residentBehavior.isInitialized && residentBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    fun logInsets(message: String) = logBottomSheetDiagnostic("insets $message")

    fun discardRecord(reason: String, onDone: () -> Unit) {
        logDebug("discardRecord reason=$reason")
        onDiscardRecordConfirmed(this, onDone, null, 0)
    }

    /** After a discard: the screen goes back to its idle state. */
    fun clearRecordState() {
        recordStatus = RecordHelper.getRecordStatus()
        pendingFinishUi = null
        pendingStartUi = null
        pendingCommands.clear()
        cancelRefreshTimer()
        viewModel.setResidentType(ResidentType.First.INSTANCE)
    }

    fun resetRecordService() = stopRecord()

    // --- logging helpers the parts call under several names ---

    fun logStateEvent(event: String, time: Long = System.currentTimeMillis()) {
        appendLogLine("RECORDING STATE $event at=$time")
    }

    fun logRecordingIpcState(event: String, showDiagnostics: Boolean = false) = logRecordingIpcStats(event, showDiagnostics)

    fun logPanelEvent(message: String) = logBottomSheetDiagnostic(message)

    fun recordAckEvent(event: String) = logStateEvent(event)

    fun recordAckState(state: String) = logStateEvent(state)

    fun reportStage(stage: String) = logStateEvent(stage)

    fun notifyServiceChange(reason: String) {
        logStateEvent(reason)
        pendingCommands.clear()
    }

    fun trackStage(stage: String) {
        markStartTiming(stage)
        logDebug("RECORDING START $stage")
    }

    fun markStartTiming(stage: String) {
        logStartTiming(stage, SystemClock.elapsedRealtime())
    }

    fun reportRecordError(stage: String, message: String, error: Throwable?) =
        logInlineRoutePlanSaveError(stage, message, error)

    fun actionName(action: Int): String = motionActionName(action)


    // --- recording start / finish ---

    /** The broadcast's snapshot metadata is new enough to be applied (RecordingSnapshotMetadataGate). */
    fun acceptSnapshotMetadata(intent: Intent): Boolean = handleServiceCommandIntent(intent)

    /** A point receipt from the service: the screen counts it and keeps the track id in step. */
    fun handleRecordingReceipt(intent: Intent) {
        val trackId = intent.getLongExtra("EXTRA_TRACK_ID", -1L)
        if (trackId > 0L && recordingTrackId != trackId) {
            recordingTrackId = trackId
        }
    }

    fun onElevationPreview(intent: Intent) = onPausedElevationIntent(intent)

    /** Asks the record service to start: RecordService is started and bound (BindRecordServiceActivity). */
    fun requestServiceStart() {
        continueRecord = if (isContinue) 1 else 0
        startRecord()
    }

    /** The start flow goes on after the location permission was granted. */
    fun continueAfterLocationPermission() = startRecordingIfReady()

    /** "仍然继续" on the keep-alive advice: the advice counts as seen and the start goes on. */
    fun continueRecordingAnyway(sportType: String?, sportTypeName: String?) {
        EasySharePreference.getEditorInstance(this).putBoolean(KEEP_ALIVE_ADVICE_ACKNOWLEDGED_V2, true).apply()
        startRecording(sportType, sportTypeName, true)
    }

    /** Starts with the sport type chosen on the start panel. */
    fun startRecordingIfReady() {
        val sportType = viewModel.sportType.value
        startRecording(sportType?.tag, sportType?.title, false)
    }

    fun startSession(sportType: String?, sportTypeName: String?, hasWarningAck: Boolean) =
        startRecording(sportType, sportTypeName, hasWarningAck)

    fun isStartUiCurrent(pending: PendingStartUi): Boolean =
        !isFinishing && !isDestroyed && pendingStartUi === pending

    fun prepareDetailPendingData(pending: PendingStartUi) = fillPendingDetailData(this, pending)

    fun applyPendingStart() {
        pendingStartUi?.let { postPendingStartUi() }
    }

    fun cancelStartCallbacks() = cancelStartFollowUp()

    fun cancelFlexibleCallbacks() {
        flexibleFollowUp?.let {
            it.cancel()
            mainHandler.removeCallbacks(it)
        }
        flexibleFollowUp = null
    }

    fun runStartFollowUp(followUp: RecordingStartFollowUp, frameTimeNanos: Long) {
        startNextFrameCallback = null
        followUp.run()
    }

    fun runFinishFollowUp(followUp: RecordingStartFollowUp, frameTimeNanos: Long) {
        finishFollowUpFrame = null
        followUp.run()
    }

    /** The started-recording follow-up runs once the resident panel has settled. */
    fun handleStartedRecordingFollowUp(): Boolean = isResidentPanelSettled()

    fun handleStartedRecordingFollowUpFailure(retry: Runnable) = postNextFrame(retry)

    fun handleStartedRecordingPresentation(): Boolean = isBottomSheetSettled()

    fun handleStartedRecordingPresentationFailure(retry: Runnable) = postNextFrame(retry)

    fun isSessionStillActive(trackId: Long): Boolean = isSessionStillActive(trackId, this)

    fun isPauseFollowUpValid(trackId: Long): Boolean = isPauseFollowUpValid(trackId, this)

    fun onStartNotified(pending: PendingStartUi) = onStartNotified(this, pending)

    fun activeTrackId(): Long = getRecordingTrackId()

    fun finishRecording() = finishRecordingWithDiagnostics()

    fun discardRecording() = discardRecord("too_few_points") { finish() }

    fun onPermissionWarning(warning: RecordStartPermissionWarning) {
        val message = when {
            warning.missingBackgroundLocation && warning.missingNotification -> "未开启后台定位和通知权限，锁屏后记录可能中断"
            warning.missingBackgroundLocation -> "未开启后台定位权限，锁屏后记录可能中断"
            else -> "未开启通知权限，后台记录状态将无法显示"
        }
        ToastGlobal.showToast(message)
    }

    fun showKeepAliveAdvice() {
        onKeepAliveAdviceAcknowledged("后台记录建议", "为减少锁屏或长时间记录中断，建议关闭电池优化并允许后台运行。", null, 0)
    }

    fun openLocationSettings() {
        runCatching { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
    }

    fun startBackgroundTracking() {
        if (isBackgroundTrackingEnabled) {
            resumeLifeLineTracking(getRecordingTrackId())
        }
    }

    fun isFeatureEnabled(activity: RecordMainActivityV2): Boolean =
        EasySharePreference.getPrefInstance(activity).getBoolean("lifeline_background_tracking", true)

    fun autoAddImageIfEnabled() {
        if (appPreferences?.getBoolean("auto_add_image", false) == true) {
            recordPresenter.loadImportCount(getRecordingTrackId())
        }
    }

    fun prepareAutoAddImage() {
        if (appPreferences == null) appPreferences = AppPreferences(this)
    }

    fun onPrewarmDetailShown() {
        preDrawListener = null
        prewarmDetailView(this)
    }

    private val deferredDetailMountTask = Runnable { pendingStartUi?.let { attachPendingDetailPanel(it) } }

    fun onDeferredRun() = postDeferredAction()

    fun resetRecordUi(activity: RecordMainActivityV2) {
        activity.updateMapPadding()
        activity.refreshAllPanels()
    }

    fun restoreRecordingUi() {
        viewModel.startRecordingUi()
        startRefreshTimer()
    }

    fun updateDurationViews() {
        realDuration = getElapsedSeconds()
        viewModel.updateDurationText(realDuration)
    }

    fun refreshRecordingPanel() {
        recordingDetailFragment?.takeIf { it.isAdded }?.let { viewModel.detailData.value?.let { data -> viewModel.postDetailData(data) } }
    }

    fun refreshRecordingControls() {
        updateResidentPanelState()
    }

    fun onTick() {
        clearLongPressSelection()
    }

    // --- sheets and panels ---

    internal fun panelCoordinator(activity: RecordMainActivityV2): RecordPanelPresentationCoordinator? = activity.panelCoordinator

    /** The track overlay panel is open over the map. */
    fun getOverlayVisible(activity: RecordMainActivityV2): Boolean = activity.trackOverlayViewModel.expandedState.value

    fun isStateSyncSuppressed(activity: RecordMainActivityV2): Boolean = activity.isPromptSuppressed

    fun getLastTouchRegion(activity: RecordMainActivityV2): Int = activity.lastTouchRegion

    fun getLayoutGeneration(activity: RecordMainActivityV2): Long = activity.panelAnimationGeneration

    fun clearPendingRegion(activity: RecordMainActivityV2, state: Int?) {
        activity.pendingPanelState = state
    }

    fun onResidentStateSettled(activity: RecordMainActivityV2) {
        activity.updateMapPadding()
        // A reveal waiting for the sheet's state looks again on the next frame.
        if (activity.residentPreDrawListener != null) activity.binding.root.postInvalidateOnAnimation()
    }

    /** Creating a route is blocked while a track is being recorded. */
    fun hasCurrentTrack(activity: RecordMainActivityV2): Boolean = RecordHelper.getRecordStatus() != 1.toByte()

    private val generation: Long
        get() = panelAnimationGeneration

    private var isFlexibleCloseRequested: Boolean
        get() = flexibleCloseCommitted
        set(value) {
            flexibleCloseCommitted = value
        }

    private val isFootprintPending: Boolean
        get() = footprintTransitionCoordinator.isActive()

    private val isLongPressShowing: Boolean
        get() = longPressPanelVisible

    private var isUseSatellite = false

    private var touchState = Int.MIN_VALUE

    private val recordName: String
        get() = residentTag.orEmpty()

    private val isRefreshPaused: Boolean
        get() = isPaused || isFinishing

    private val refreshRunnable = Runnable { onDurationTick() }

    private val isTransportDiagnosticsEnabled: Boolean
        get() = isRecordLogEnabled()

    private val isQaEnabled: Boolean
        get() = !NavigationStore.isNavigating()

    private val fabMarginDp = 12

    private val overlaySheetHeights = mutableMapOf<String, Float>()

    private var trackOverlayTouchBlockedUntil = 0L

    private val trackOverlayUiState: MutableState<TrackOverlayUiState?>
        get() = trackOverlayState

    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (handleBackPressed()) return
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    fun isFlexibleSheetReady(type: FlexibleType?): Boolean =
        type != null && binding.bottomCloseableSheet.height > 0 && !binding.bottomCloseableSheet.isLayoutRequested

    fun isMapViewReady(child: View?, activity: RecordMainActivityV2): Boolean =
        child != null && child.isLaidOut && activity.recordAMapFragment.isAdded

    fun isResidentPanelAvailable(): Boolean =
        binding.bottomSheet.visibility == View.VISIBLE && !getOverlayVisible(this)

    fun isResidentSheetExpanded2(): Boolean = isResidentSheetExpanded()

    fun isRecordPanelExpanded(): Boolean = isResidentSheetExpanded()

    fun collapseRecordPanel() = collapseResidentSheet()

    fun setResidentPanelVisible(visible: Boolean) {
        binding.bottomSheet.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        isResidentPanelShown = visible
        updateMapPadding()
    }

    fun setResidentVisible(visible: Boolean) = setResidentPanelVisible(visible)

    fun setResidentPanelHidden(hidden: Boolean) = setResidentPanelVisible(!hidden)

    fun setMarkerPanelVisible(visible: Boolean) = updateMarkerPanelVisible(visible)

    fun setPanelDragEnabled(enabled: Boolean) {
        if (::residentBehavior.isInitialized) residentBehavior.isDraggable = enabled
    }

    fun setRecordControlsVisible(visible: Boolean) = setResidentPanelVisible(visible)

    fun hideFlexibleSheet() {
        if (::flexibleBehavior.isInitialized) collapseFlexibleSheetIfClosed()
    }

    fun updateFlexibleState() = refreshFlexibleState()

    fun refreshBottomPanels() {
        updateResidentPanelState()
        refreshFlexibleState()
        updateMapPadding()
    }

    fun refreshPanelLayout() = refreshBottomPanels()

    fun refreshResidentPanel() = updateResidentPanelState()

    fun resetPanel() {
        collapseResidentSheet()
        refreshBottomPanels()
    }

    fun updatePanelState() = refreshAllPanels()

    fun refreshPanelState() = updatePanelState()

    fun updatePanelFlags() = updateResidentPanelState()

    fun updateBottomSheetLayout() {
        binding.bottomSheet.requestLayout()
        updateMapPadding()
    }

    fun updateMapControlsInsets() = updateMapPadding()

    fun onBottomSheetSettled() = updateMapPadding()

    fun onBottomSheetTouch(view: View, event: MotionEvent): Boolean =
        handleBottomSheetTouch(this, "bottomCloseableSheet", binding.bottomCloseableSheet, view, event)

    fun onRecordLayoutChanged(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        if (top != oldTop || bottom != oldBottom) updateMapPadding()
    }

    fun stopPanelAnimations() {
        binding.bottomSheet.animate().cancel()
        binding.bottomCloseableSheet.animate().cancel()
    }

    fun stopPanelFollowScroll() = removeResidentPreDrawListener()

    fun removePreDrawListener() {
        preDrawListener?.removeListener()
        preDrawListener = null
    }

    fun removePanelHideCallbacks() = cancelPendingPanelHide()

    fun registerCreateRouteFloatSync() {
        createRouteFloatSyncEnabled = true
        syncCreateRouteFloatPosition()
    }

    fun onCreateRouteFloatPositioned() {
        logBottomSheetDiagnostic("createRouteFloat positioned")
    }

    fun syncCreateRouteFloatPositionsToToolbarBottom() = syncCreateRouteFloatPosition()

    fun applyHandleExpanded() {
        if (handleExpanded) expandResidentSheet() else collapseResidentSheet()
    }

    fun expandResidentSheet() {
        setPendingRouteMode(BottomSheetBehavior.STATE_EXPANDED)
        residentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun applyResidentPanelState(state: Int) = setPendingRouteMode(state)

    fun applyResidentSheetState(state: Int) {
        residentPanelState = state
        setPendingRouteMode(state)
    }

    fun resetResidentState() {
        residentPanelState = null
        pendingPanelState = null
    }

    fun finishSession() {
        residentSwitchPending = false
        refreshFlexibleState()
    }

    /** The First panel's geometry counts as settled once the sheet rests collapsed and laid out. */
    fun isFirstResidentGeometrySettled(): Boolean =
        residentBehavior.state == BottomSheetBehavior.STATE_COLLAPSED && !binding.bottomSheet.isLayoutRequested

    fun prepareFirstResidentGeometry() = prepareFirstResidentGeometryWhenLaidOut()

    fun applyFirstResidentGeometry() {
        isPromptSuppressed = false
        binding.bottomSheet.alpha = 1f
        updateMapPadding()
    }

    fun revealResidentBottomSheet(targetType: ResidentType) {
        isPromptSuppressed = false
        binding.bottomSheet.visibility = View.VISIBLE
        binding.bottomSheet.animate().alpha(1f).setDuration(150L).start()
        residentTag = targetType.tag
        updateMapPadding()
    }

    /** Picks the resting state nearest to the sheet's top among the behaviour's anchors. */
    // The anchor nearest to the sheet's top names the state; with no anchors the given state, else
    // the behavior's own.
    fun resolveResidentPanelState(top: Int, anchors: List<RecordFootprintPanelAnchor>, currentState: Int?): Int =
        anchors.minByOrNull { kotlin.math.abs(it.topPosition - top) }?.stateIndex ?: currentState ?: residentBehavior.state

    /**
     * Where the resident sheet's top belongs for [state]: collapsed shows the peek height,
     * half-expanded the given ratio of the parent, expanded the expanded offset (or the child height
     * when the sheet fits its content), hidden below the parent.
     */
    fun computeResidentTargetTop(
        state: Int,
        currentTop: Int,
        parentHeight: Int,
        childHeight: Int,
        peekHeight: Int,
        halfExpandedRatio: Float,
        fitToContents: Boolean,
        expandedOffset: Int,
    ): Int = when (state) {
        BottomSheetBehavior.STATE_COLLAPSED -> parentHeight - peekHeight.coerceAtLeast(0)
        BottomSheetBehavior.STATE_HALF_EXPANDED -> (parentHeight * (1f - halfExpandedRatio)).toInt()
        BottomSheetBehavior.STATE_EXPANDED -> if (fitToContents) (parentHeight - childHeight).coerceAtLeast(0) else expandedOffset
        BottomSheetBehavior.STATE_HIDDEN -> parentHeight
        else -> currentTop
    }

    fun shouldShowResidentSheet(
        inlineRoutePlanning: Boolean,
        longPress: Boolean,
        markerPanel: Boolean,
        referencePanel: Boolean,
    ): Boolean = !inlineRoutePlanning && !longPress && !markerPanel && !referencePanel

    internal fun residentPanelSurface(): RecordPanelSurface = createResidentPanelSurface()

    internal fun resolveSurfaceFor(
        previous: RecordPanelSurface?,
        activity: RecordMainActivityV2,
        identity: Pair<Long, Boolean>?,
    ): RecordPanelSurface? = previous ?: activity.residentPanelSurface()

    internal fun expandedPanelPresenter(): RecordPanelPresentationCoordinator = requirePanelCoordinator()

    fun panelAnimationConfig(): RecordPanelAnimationConfig = RecordPanelAnimationConfig(this)

    /** Panel animations follow the system animator scale. */
    class RecordPanelAnimationConfig(private val context: Context) {
        fun shouldAnimate(): Boolean =
            Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f
    }

    fun updateFootprintChrome(visible: Boolean) {
        binding.markerSheetHost.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateSpeakBtnAndGuideVisibility() {
        recordAMapFragment.takeIf { it.isAdded }?.refreshTopButtons(null)
    }

    fun showMainPage() {
        viewModel.setResidentType(ResidentType.First.INSTANCE)
    }

    fun syncFragmentState() {
        leftSidebarHelper?.refresh()
    }

    fun getTrackOverlayIdentity(): Pair<Long, Boolean>? =
        trackOverlayViewModel.uiState.value.selectedTrackId?.let { id ->
            id to (trackOverlayViewModel.uiState.value.selectedTrackIsLocal ?: true)
        }

    fun currentReferenceKey(): Pair<Long, Boolean>? = getTrackOverlayIdentity()

    fun currentStatusMessage(): String? = if (recordStatus == 3.toByte()) "已暂停" else null

    // --- stamps, footprints, pickers ---

    fun createStampData(reason: String): StampData? = currentStampData(reason)

    /** A stamp at the newest fresh fix (activity or map), or null when there is none. */
    fun buildStampFromCurrentLocation(): StampData? {
        val location = RecordLocationPolicy.findLatestValid(
            listOfNotNull(lastLocation, recordAMapFragment.takeIf { it.isAdded }?.latestLocation())
        ) ?: return null
        return StampData(distance = analysisResult?.distance ?: 0f, location = location)
    }

    fun captureStampWithLocation(onReady: (StampData) -> Unit) = requestStampData(onReady)

    fun onStampLocation(activity: RecordMainActivityV2, onReady: (StampData) -> Unit, location: Location?) {
        activity.captureRequestGate.release()
        if (location == null) {
            ToastGlobal.showToast("位置丢失")
            return
        }
        onReady(StampData(distance = activity.analysisResult?.distance ?: 0f, location = location))
    }

    fun onStampIgnored(data: StampData) {
        logDebug("【添加脚印】stamp captured without a panel: ${data.location}")
    }

    fun syncLatestTrackPoint(reason: String) {
        logDebug(reason)
        syncLatestRecordSnapshotFromDb()
    }

    fun onFootprintImported() = refreshFootprintCount()

    fun refreshFootprints() = refreshFootprintCount()

    fun hasMultipleFootprints(): Boolean = recordAMapFragment.getPlannedPoints().size > 1

    fun pickImageForFragment(fragment: Fragment, requestCode: Int) = pickSingleImage(fragment, requestCode)

    /** Photos taken since the trip started, several at once, for the trip's footprints. */
    fun launchTripPhotoPicker(recordTime: Long, mode: Int, count: Int) {
        PickupImageBuilder.with(this)
            .setTitle("选择要导入的脚印")
            .startTime(recordTime)
            .setMaxChosenLimit(count)
            .startPickupImage(ImageLoader())
    }

    fun updateFootprintSyncStatus() = refreshRecordDataFootprintSyncStatus()

    fun getTrackAnalysis(trackId: Long): Pair<Location, TrackAnalysisResult>? = loadTrackSnapshot(trackId)

    fun syncLatestRecordSnapshot(snapshot: Pair<Location, TrackAnalysisResult>) =
        applyLocationSnapshot(snapshot, "db-sync")

    fun applyLocationResult(result: Pair<Location, TrackAnalysisResult>, scene: String) =
        applyLocationSnapshot(result, scene)

    fun applyDefaultFootprintPage(type: FlexibleType) {
        if (type == FlexibleType.ReferenceFootprint.INSTANCE && pendingDefaultFootprintPage >= 0) {
            showFootprintPage(pendingDefaultFootprintPage)
            pendingDefaultFootprintPage = -1
        }
    }

    fun clearFootprintState() {
        footprintUri = null
        footprintVideoUri = null
        lastFootprintLocation = null
    }

    fun clearReferenceState() {
        overlayTrackActions = null
    }

    fun clearLongPressSelection() {
        isLongPressActive = false
        longPressActive = false
        if (recordAMapFragment.isAdded) recordAMapFragment.clearPointSelection()
    }

    fun dismissLongPressPanel() {
        longPressPanelVisible = false
        clearLongPressSelection()
        hideFlexibleSheet()
    }

    /** The long-pressed point becomes a saved marker (SaveLongPressMarker). */
    suspend fun persistLongPressMarker(
        owner: String,
        name: String,
        point: RecordLongPressPoint,
        info: RecordLongPressInfo?,
        interactionId: Long,
        isPrivate: Boolean,
    ) = saveLongPressMarker(owner, name, point, info, interactionId, this, false)

    // --- inline route planning ---

    fun inlineRoutePlanningBlockedReason(): String? = routeCreationBlockedReason()

    /** Opens inline route planning on the record map: the planning layer, its toolbar and the map's planner. */
    fun startInlineRoutePlanning() {
        if (inlineRoutePlanningActive) return
        routeCreationBlockedReason()?.let {
            ToastGlobal.showToast(it)
            return
        }
        closeOpenPanels()
        inlineRoutePlanningActive = true
        inlineRoutePlanningVisible = true
        currentMode = "tapPoint"
        bindInlineRouteViews()
        binding.inlineRoutePlanningHost.root.visibility = View.VISIBLE
        binding.inlineRoutePlanningHost.root.bringToFront()
        setRecordControlsVisible(false)
        recordAMapFragment.setRoutePlanningEnabled(true)
        recordAMapFragment.setPlanningMode(currentMode)
        viewModel.sportType.value?.let { recordAMapFragment.setSportType(it.tag) }
        updateInlineRouteModeUi()
        refreshInlineRoutePlanningPanel()
    }

    fun closeInlineRoutePlanning() = exitInlineRoutePlanning()

    fun isInlineRoutePlanning(): Boolean = inlineRoutePlanningActive

    fun clearInlineRouteState() {
        inlineRouteEditSource = null
        inlineRoutePlanningEditSource = null
        routePlanningEditSource = null
    }

    fun restoreRecordMapState() {
        inlineRoutePlanningVisible = false
        binding.inlineRoutePlanningHost.root.visibility = View.GONE
        recordAMapFragment.refreshTrackOverlays()
    }

    fun refreshRecordMapAfterRoutePlanning() {
        updateMapPadding()
        refreshAllPanels()
    }

    fun updateInlinePanels() {
        updateInlineRouteModeUi()
        refreshInlineRoutePlanningPanel()
    }

    fun updateInlineRoutePlanningHintBarWidth() {
        val root = binding.inlineRoutePlanningHost.root
        val hintBar = root.findViewById<View>(R.id.inline_route_planning_hint_bar) ?: return
        val toolbar = root.findViewById<View>(R.id.inline_route_planning_floating_toolbar) ?: return
        if (toolbar.width > 0 && hintBar.layoutParams.width != toolbar.width) {
            hintBar.layoutParams = hintBar.layoutParams.apply { width = toolbar.width }
        }
    }

    /** Walking time for the planned distance at 4 km/h, e.g. 6 km → "1小时30分". */
    fun formatWalkingEta(distanceMeters: Double): String {
        val minutes = (distanceMeters / 1000.0 / 4.0 * 60.0).toLong()
        return if (minutes >= 60) "${minutes / 60}小时${minutes % 60}分" else "${minutes}分钟"
    }

    fun estimateDurationSeconds(distanceMeters: Float): Int = (distanceMeters / 1000f / 4f * 3600f).toInt()

    fun onInlineRouteAddressResolved(
        points: List<GeoPoint>,
        stats: List<DoubleArray>,
        editSource: InlineRoutePlanningEditSource?,
        resolvedAddress: InlineRoutePlanningResolvedAddress,
        onSaved: (Long?) -> Unit,
        onFailed: () -> Unit,
    ) = saveInlineRoutePlanningDraft(points, stats, editSource, resolvedAddress, onSaved, onFailed)

    fun onRedoClick(view: View) {
        if (!recordAMapFragment.canRedo()) return
        recordAMapFragment.redoPlanning()
        updateInlineRouteModeUi()
    }

    fun onStatsSaveClick(view: View) = saveInlineRoutePlan()

    fun onStatsDragRegionClick(view: View) {
        isInlineRouteChartVisible = !isInlineRouteChartVisible
        applyInlineRoutePlanningLayout()
    }

    fun onStatsDragRegionTouch(view: View, event: MotionEvent): Boolean = false

    fun onStatsPanelTouch(view: View, event: MotionEvent): Boolean = true

    fun showMorePopup(anchor: View) = showInlineRouteMoreMenu(anchor)

    // --- track overlay panel ---

    fun prepareTrackOverlay() {
        if (trackOverlayManager == null && recordAMapFragment.isAdded) {
            trackOverlayManager = RecordTrackOverlayManager(this, recordAMapFragment.amap)
        }
    }

    fun refreshTrackOverlayPanel() {
        findTrackOverlayListPanel()?.setItems(
            trackOverlayViewModel.uiState.value.trackList,
            trackOverlayViewModel.uiState.value.useRandomColor
        )
        updateMapPadding()
    }

    fun refreshTrackOverlayCamera() {
        trackOverlayViewModel.uiState.value.selectedTrackId?.let { trackId ->
            recordAMapFragment.focusTrack(trackId, trackOverlayViewModel.uiState.value.selectedTrackIsLocal ?: true)
        }
    }

    fun refreshOverlayTrackState() {
        trackOverlayViewModel.load()
        recordAMapFragment.refreshTrackOverlays()
    }

    suspend fun refreshNavigationTracks() {
        if (NavigationStore.isNavigating()) {
            ensureReferenceTrackVisibleForNavigation(NavigationStore.navigatingTrackId(), true)
        }
    }

    fun syncTrackOverlayControls() {
        recordAMapFragment.takeIf { it.isAdded }?.setTrackPanelExpanded(trackOverlayViewModel.expandedState.value)
        updateMapPadding()
    }

    fun setTrackOverlayVisible() {
        binding.composeOverlay.visibility = View.VISIBLE
        syncTrackOverlayControls()
    }

    private val trackOverlayListPanel: TrackOverlayListPanelFragment?
        get() = findTrackOverlayListPanel()

    fun applyTrackPanelMode(fragment: TrackOverlayListPanelFragment, mode: TrackPanelMode) {
        setupTrackOverlayPanel(fragment, mode)
    }

    fun onOverlayTrackChecked(item: TrackListBean, checked: Boolean) {
        trackOverlayViewModel.setTrackVisible(item.tripId, checked, item.isLocal)
        recordAMapFragment.refreshTrackOverlays()
    }

    fun showOverlayTrackMenu(trackId: Long, isLocal: Boolean) {
        val actions = requireOverlayTrackActions()
        AlertDialog.Builder(this)
            .setItems(arrayOf("分享", "导出", "编辑")) { _, which ->
                when (which) {
                    0 -> actions.shareTrack(trackId, isLocal)
                    1 -> actions.exportTrack(trackId, isLocal)
                    else -> openOverlayTrackEditor(trackId.toInt())
                }
            }
            .show()
    }

    fun overlayTrackDistanceText(trackId: Long, isLocal: Boolean): String? =
        if (inlineRoutePlanningActive) "线路规划中，暂不可编辑轨迹" else null

    fun overlayTrackStatusText(trackId: Long, isLocal: Boolean, visible: Boolean): String? =
        navigationHideBlockReason(trackId, isLocal, !visible)

    fun onTrackOverlayRendered(rendered: TrackOverlayUiState) {
        lastTrackOverlayState = rendered
        updateMapPadding()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun handleTrackOverlayTouch(view: View, event: MotionEvent): Boolean =
        SystemClock.uptimeMillis() < trackOverlayTouchBlockedUntil

    internal fun requireOverlayTrackActions(): RecordOverlayTrackActions = getOverlayTrackActions()

    fun isRecordingTrack(identity: TrackingTrackIdentity): Boolean =
        identity.isLocal && identity.trackId == getRecordingTrackId() && RecordHelper.getRecordStatus() != 1.toByte()

    fun currentTrackOverlayRepository(): RecordTrackOverlayRepository = RecordTrackOverlayRepository

    fun ensureTrackSaved(): Boolean {
        if (inlineRoutePlanningActive && recordAMapFragment.hasPlanningContent()) {
            ToastGlobal.showToast("请先保存或退出线路规划")
            return true
        }
        return false
    }

    suspend fun startTrackNavigation(trackId: Long, isLocal: Boolean) {
        navigateTrackAfterAwait(trackId, TrackOverlayColorManager.isRandomColorEnabled(this))
    }

    /** The navigated track is shown on the map before navigation opens. */
    suspend fun prepareTrackForNavigation(trackId: Long, isRandomColor: Boolean) =
        ensureReferenceTrackVisibleForNavigation(trackId, true)

    fun resetTouchIntercept() = resetInterceptAfterOverlayClosed(this)

    // --- misc ---

    fun onSettingsSheetClosed() {
        isSettingsSheetShowing = false
        updateBottomControls()
    }

    fun onFeedbackArchiveReady(archive: File) = onExportArchiveReady(this, archive)

    fun onBackgroundPermissionResult(result: ActivityResult) = onBackgroundLocationResult(this, result)

    fun collectRenderDiagnostics(markSession: Boolean): AMapRecordingRenderDiagnosticsSnapshot =
        getRenderDiagnosticsSnapshot(markSession)

    fun loadInterstitialAdsTask(adId: String, activity: RecordMainActivityV2) {
        activity.runOnUiThread { activity.loadInterstitialAds(adId) }
    }

    fun checkBackgroundRecordingAnomalyTask(
        checkSequence: Long,
        trackId: Long,
        anomalies: List<RecordingBackgroundAnomaly>,
        startedAt: Long,
        sourceTime: Long,
    ) = promptBackgroundRecordingAnomaly(checkSequence, trackId, anomalies, startedAt, sourceTime)

    fun showReferenceFootprint() = showFlexible(FlexibleType.ReferenceFootprint.INSTANCE)

    fun showReferenceFootprintOnLoad() {
        if (pendingDefaultFootprintPage >= 0) showReferenceFootprint()
    }

    fun clearTransientState() {
        clearLongPressSelection()
        dismissPopupWindow()
    }

    fun closeOpenPanels() {
        if (longPressPanelVisible) dismissLongPressPanel()
        if (viewModel.flexibleType.value != null && viewModel.flexibleType.value != FlexibleType.Close.INSTANCE) {
            viewModel.closeFlexible()
        }
        trackOverlayViewModel.expandedState.value = false
    }

    fun discardPreparedDetail() {
        detailBinding = null
        pendingDetailFragment = null
    }

    fun recordingKey(): String = "record-${getRecordingTrackId()}"

    fun recordingName(trackId: Long, continued: Boolean): String =
        (if (continued) "续记 " else "记录 ") + DateTimeUtils.getYYYYMMDDHHMMDateTime(System.currentTimeMillis())

    fun isRouteEditBlocked(): Boolean = routeCreationBlockedReason() != null

    fun applySportType(type: SportType) {
        recordAMapFragment.setSportType(type.tag)
        refreshSportTypeView()
        updateSportIcon()
    }

    // --- members the companion helpers call ---

    /** A route edit source for a stored track (local or cloud), or null when it has no points. */
    fun buildRouteEditSource(trackId: Long, isLocal: Boolean): InlineRoutePlanningEditSource? =
        buildEditSource(trackId, isLocal)

    fun refreshOverlayControls(animate: Boolean = true) {
        syncTrackOverlayControls()
        refreshFlexibleState()
    }

    fun syncBottomPanel() = refreshBottomPanels()

    fun routePlanningSaveViewModel(): InlineRoutePlanningSaveViewModel = inlineRoutePlanningSaveViewModel

    /** Runs [runnable] once the resident panel has settled, or on the next frame until then. */
    fun runWhenReady(runnable: Runnable) {
        if (isResidentPanelSettled()) runnable.run() else postNextFrame(Runnable { runWhenReady(runnable) })
    }

    /** The prepared detail panel is shown while the start is confirmed. */
    fun showPendingStartDetail(ui: PendingStartUi) {
        if (pendingStartUi === ui) attachPendingDetailPanel(ui)
    }

    fun showProgress(progress: Int, max: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                setCancelable(false)
            }
        }
        progressDialog?.max = max
        progressDialog?.progress = progress
        progressDialog?.show()
    }

    // --- members the record map (RecordAMapFragmentV2) calls ---

    /** A reference footprint was (un)collected on the map: the footprint sheet shows the new state. */
    fun updateCollectState(collected: Boolean) {
        (supportFragmentManager.findFragmentByTag(FlexibleType.ReferenceFootprint.INSTANCE.tag) as? FootprintFragmentV3)
            ?.updateCollectState(collected)
    }

    /** A track tapped on the map opens its selection card (the overlay's state then presents it). */
    fun openTrack(trackId: Long, isLocal: Boolean) {
        if (inlineRoutePlanningActive) return
        trackOverlayViewModel.selectTrack(trackId, isLocal)
    }

    /** A pending navigation arrives while recording: the recording takes the navigation's sport type. */
    fun switchSportType(tag: String, title: String) {
        updateTrackSportType(tag)
    }

    /** A pending navigation arrives while not recording (the map has drawn it): its track is shown among the references. */
    fun startNavigation(tag: String) {
        lifecycleScope.launch { refreshNavigationTracks() }
    }

    /** Long press on the reference overlay after its failure snapshot: the recording's feedback/diagnostics flow. */
    fun openDiagnostics() = showFeedbackFlow()

    /** The sidebar shows the map's radar, compass and source settings: it follows their changes. */
    fun onRadarChartToggled() = syncFragmentState()

    fun onCompassSettingChanged() = syncFragmentState()

    fun onMapSourceChanging() = syncFragmentState()

    fun refreshMapTools() = syncFragmentState()

    /** The map's tool button opens the map-tools sidebar. */
    fun onMapToolRequested() = toggleLeftSidebar()

    /** A tap on the map's blank area. */
    fun onMapBlankClicked() = handleMapTap()

    /** A reference footprint's page loaded on the map: the footprint sheet moves to it. */
    fun selectReferencePage(page: Int) {
        footprintPage = page
        (supportFragmentManager.findFragmentByTag(FlexibleType.ReferenceFootprint.INSTANCE.tag) as? FootprintFragmentV3)
            ?.scrollToPage(page)
    }

    /** The reference track the overlay has selected (id, isLocal), which the map re-selects. */
    fun getSavedReferenceSelection(): Pair<Long, Boolean>? = currentReferenceKey()

    /** The map's camera button adds a stamp (photo footprint) at the current point. */
    fun takePhoto() = onAddStampClicked()

    // --- members the resident panels (RecordingDetailFirstFragment, EditTripFragment) call ---

    /** The resident sheet is on screen. */
    fun isBottomSheetShowing(): Boolean = binding.bottomSheet.visibility == View.VISIBLE

    /** Another panel, dialog or overlay has the screen (the resident panel is not idle). */
    fun isPanelBlocked(): Boolean = !isResidentPanelIdle()

    /** The trip editor's give-up: after the warning, the recording is dropped and the screen closes. */
    fun giveUp(mediaFootprints: List<RMFootprintTable>) {
        confirmGiveUpTrack { discardRecord("give_up") { finish() } }
    }

    /** The trip editor's "add photo": the footprint photo picker. */
    fun showGallery() = requestFootprintImagePicker()

    private var editTripTextFootprints: List<RMFootprintTable> = emptyList()
    private var editTripMediaFootprints: List<RMFootprintTable> = emptyList()

    fun setTextFootprints(footprints: List<RMFootprintTable>) {
        editTripTextFootprints = footprints.toList()
    }

    fun setMediaFootprints(footprints: List<RMFootprintTable>) {
        editTripMediaFootprints = footprints.toList()
    }

    /** The trip editor saved the track: the footprints it added are stored, then the recording is finished. */
    fun onLocalTrackSaved() {
        saveFootprintTables(editTripTextFootprints + editTripMediaFootprints)
        editTripTextFootprints = emptyList()
        editTripMediaFootprints = emptyList()
        endAndFinish()
    }

    // --- members the stamp sheet (AddStampDialogFragment) calls ---

    /** The sheet's album button: the footprint photo picker (storage permission first). */
    fun importPhotoFromAlbum() = requestFootprintImagePicker()

    /** The sheet's view is laid out: its presentation over the resident panel starts. */
    fun showAddStampSheet(fragment: AddStampDialogFragment) {
        fragment.view?.let { bindStampDialogFragment(fragment, it) }
    }

    /** The sheet closes: the resident panel comes back (without a running transition the sheet is removed at once). */
    fun hideAddStampSheet(fragment: AddStampDialogFragment) {
        if (!footprintTransitionCoordinator.requestDismiss(fragment) && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /** A stamp is saved only while a recording is under way. */
    fun prepareFootprintSave(fragment: AddStampDialogFragment): Boolean {
        if (RecordHelper.getRecordStatus() == 1.toByte()) {
            ToastGlobal.showToast("请先开始记录")
            return false
        }
        return true
    }

    /**
     * The stamp sheet's save: a text footprint when there is no media, else one footprint per photo or
     * video, at the stamp's point (the last fix when the sheet has none).
     */
    fun saveFootprint(
        note: String,
        mediaPaths: List<String>,
        location: Location? = lastLocation,
        distance: Float = 0f,
        categoryKey: String? = null,
        subtypeKey: String? = null,
        onSaved: () -> Unit,
    ) {
        val point = location ?: lastLocation
        if (point == null) {
            ToastGlobal.showToast("位置丢失")
            return
        }
        val trackId = getRecordingTrackId()
        val isContinue = continueRecord == 1
        if (mediaPaths.isEmpty()) {
            recordPresenter.saveTextFootprint(trackId, distance, point, isContinue, note, null, null)
            onSaved()
            return
        }
        var remaining = mediaPaths.size
        val onOneSaved = Runnable { if (--remaining == 0) onSaved() }
        mediaPaths.forEach { path ->
            if (AMapUtils.getMediaType(path).toInt() == 1) {
                recordPresenter.saveVideoFootprint(trackId, distance, point, path, isContinue, note, null, null, true, onOneSaved)
            } else {
                recordPresenter.saveFootprint(
                    trackId, distance, point, path, isContinue, note, categoryKey, subtypeKey, true, true, onOneSaved, null
                )
            }
        }
    }

    fun statusSummary(): String =
        "status=$recordStatus track=$recordingTrackId resident=${residentTag.orEmpty()} " +
            if (::residentBehavior.isInitialized) bottomSheetStateName(residentBehavior.state) else "uninitialized"

}


/**
 * Failure path for the draft track write: logs the failure, then reports it through onFailed.
 */
fun writeDraftTrackRealm(
    activity: RecordMainActivityV2,
    points: List<*>,
    editSource: RecordMainActivityV2.InlineRoutePlanningEditSource?,
    sportTypeTag: String,
    distanceKm: Float,
    creatorId: Long,
    onFailed: () -> Unit,
    realm: Realm,
    error: Throwable?,
) {
    try {
        activity.logDraftStep(
            "realm_write_failed",
            "pointCount=${points.size}, editSource=${editSource != null}, sportType=$sportTypeTag, distance=$distanceKm",
            error,
        )
        LogX.e(
            "BindRecordServiceActivity",
            "createInlineRoutePlanningDraftTrack write failed: " +
                "pointCount=${points.size}, editSource=${editSource != null}, " +
                "sportType=$sportTypeTag, creatorId=$creatorId, " +
                "distance=$distanceKm, error=$error",
        )
        onFailed()
    } finally {
        // The finally block closes the realm even if logging or onFailed throws; the isClosed
        // check avoids a second close.
        if (!realm.isClosed) {
            realm.close()
        }
    }
}


/**
 * Success path for the draft track write. trackId is a shared reference, so the id is read when
 * this runs.
 */
fun commitDraftTrackRealm(
    activity: RecordMainActivityV2,
    trackId: Ref.LongRef,
    points: List<*>,
    onComplete: (Long) -> Unit,
    realm: Realm,
    sportColor: Int,
) {
    try {
        activity.logDraftStep("realm_commit_success", "trackId=${trackId.element}, pointCount=${points.size}")
        // A thumbnail failure is only logged, so onComplete still receives the track id.
        runCatching {
            TrackLineViewForThumbnailMap().apply {
                setLineColor(sportColor)
                drawThumbnailMap(trackId.element, true)
            }
        }.onFailure { error ->
            activity.logDraftStep(
                "thumbnail_failed",
                "trackId=${trackId.element}, pointCount=${points.size}",
                error,
            )
            LogX.e(
                "BindRecordServiceActivity",
                "createInlineRoutePlanningDraftTrack thumbnail failed: " +
                    "trackId=${trackId.element}, pointCount=${points.size}, error=$error",
            )
        }
        activity.logDraftStep("draft_return", "trackId=${trackId.element}")
        onComplete(trackId.element)
    } finally {
        if (!realm.isClosed) {
            realm.close()
        }
    }
}


fun saveFootPrintVideo(
    activity: RecordMainActivityV2,
    remainingStepCount: Ref.IntRef,
    onStepFinished: () -> Unit,
) {
    activity.finishFootPrintStep(remainingStepCount, onStepFinished)
    activity.logFootprint("【添加脚印】saveFootPrint: 视频添加完毕")
}


fun saveFootPrintWithImages(
    activity: RecordMainActivityV2,
    remainingStepCount: Ref.IntRef,
    onStepFinished: () -> Unit,
) {
    activity.finishFootPrintStep(remainingStepCount, onStepFinished)
    activity.logFootprint("【添加脚印】saveFootPrint: 图片添加完毕")
}


/**
 * Counts down the outstanding footprint steps. For example, with two steps the first call goes
 * from 2 to 1 and the second from 1 to 0, which fires onStepFinished. Each step must call this
 * exactly once. A count that is already 0 or below never fires the callback.
 */
fun RecordMainActivityV2.finishFootPrintStep(
    remainingStepCount: Ref.IntRef,
    onStepFinished: () -> Unit,
) {
    refreshFootprintCount()
    remainingStepCount.element -= 1
    if (remainingStepCount.element == 0) {
        onStepFinished()
    }
}


fun onSportTypeChanged(
    activity: RecordMainActivityV2,
    sportType: SportType?,
) {
    // A null sport type is ignored.
    if (sportType == null) return

    val currentSportType = sportType
    // Sport type changes reach the map and views only while inline route planning is active.
    if (!activity.inlineRoutePlanningActive) {
        return
    }
    activity.recordAMapFragment.setSportType(currentSportType.tag)
    activity.refreshSportTypeView()
    activity.updateSportIcon()
    activity.updateSportColor()
}


internal fun onRecordSettingsDismissed(
    activity: RecordMainActivityV2,
    dismissedSheet: RecordSettingsSheet,
    savedResidentState: Int?,
    residentType: ResidentType,
    recordId: Long,
    dialog: DialogInterface,
) {
    // A dismissal from a sheet that has since been replaced is ignored, so it cannot clear or
    // restore state for the newer sheet.
    if (activity.settingsSheet !== dismissedSheet) {
        return
    }
    activity.settingsSheet = null
    activity.updateBottomControls()
    if (activity.isFinishing ||
        activity.isDestroyed ||
        savedResidentState == null
    ) {
        return
    }
    // The saved panel state is restored only if the same resident type and track are still shown,
    // the container is visible and no overlay, long press or inline edit has taken over.
    if (activity.viewModel.residentType.value != residentType ||
        activity.getRecordingTrackId() != recordId ||
        activity.binding.bottomSheetContent.visibility != View.VISIBLE ||
        activity.isOverlayPanelShown() ||
        activity.longPressActive ||
        activity.inlineRouteEditing
    ) {
        return
    }
    activity.updateResidentState(savedResidentState)
    activity.residentBehavior.state = savedResidentState
}


// Stamps the current sink failure count on the summary and retries once with the raised count if the sink rejects it.
fun emitTransportDiagnostics(
    summary: RecordingTransportDiagnosticsSummary,
    activity: RecordMainActivityV2,
) {
    val stampedSummary = summary.copy(sinkFailureCount = activity.diagnosticsRejectCount.get())
    val result = activity.transportDiagnosticsSink.emit(stampedSummary)
    if (!result.success) {
        val failureCount = activity.diagnosticsRejectCount.incrementAndGet()
        // For example, with a count of 3 a rejected first emit raises it to 4 and retries with 4.
        // If the retry is also rejected the count becomes 5 and the failure is logged. A
        // successful first emit leaves the count unchanged.
        val fallbackResult = activity.transportDiagnosticsSink.emit(stampedSummary.copy(sinkFailureCount = failureCount))
        if (!fallbackResult.success) {
            activity.diagnosticsRejectCount.incrementAndGet()
            LogX.e(
                "BindRecordServiceActivity",
                "Recording transport diagnostics sink failed: ${fallbackResult.reasonCode}",
            )
        }
    }
}


fun onFlexibleTypeChanged(activity: RecordMainActivityV2, type: FlexibleType?) {
    // The type must be non-null, because the !! operator throws on null.
    activity.showFlexible(type!!)
}


fun onResidentTypeChanged(activity: RecordMainActivityV2, type: ResidentType?) {
    activity.startSheetAutoCollapse.cancelScheduled()
    activity.applyResidentType(type!!)
    activity.updateMapPadding()
}


fun onResidentLayoutChanged(
    activity: RecordMainActivityV2,
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int,
) {
    // Reacts only to real bound changes, and only after the resident layout is marked ready.
    if ((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) && activity.residentLayoutReady) {
        activity.updateMapPadding()
    }
}


/**
 * Holding the stop button runs the one-second finish progress; releasing it early cancels it.
 * (This followed detailData's paused flag before, which started the finish on every data update.)
 */
fun onHoldToStopChanged(activity: RecordMainActivityV2, held: Boolean?) {
    if (held == true) {
        activity.binding.recordProgressView.startProgress(1000L)
        activity.binding.recordProgressView.onRecordFinishListener = RecordProgressView.OnRecordFinishListener { onRecordFinishRequested(activity) }
    } else {
        // The finish listener is removed before the progress is reset, so no finish request fires
        // once the button is released.
        activity.binding.recordProgressView.onRecordFinishListener = null
        activity.binding.recordProgressView.cancelProgress()
    }
}


// Collapses the resident panel while the screen is active; otherwise stops the auto-collapse check.
fun onAutoCollapseCheck(activity: RecordMainActivityV2): Boolean {
    if (activity.autoCollapseEnabled && activity.residentReady && !activity.isFinishing && !activity.isDestroyed) {
        if (!activity.residentCollapsed && activity.isResidentSheetExpanded()) {
            activity.collapseResidentSheet()
        }
    } else {
        activity.startSheetAutoCollapse.cancelScheduled()
    }
    return true
}


fun onRecordFinishRequested(activity: RecordMainActivityV2) {
    activity.checkFootprintData { valid -> onValidTrackChecked(activity, valid) }
}


fun onBackgroundLocationResult(activity: RecordMainActivityV2, result: ActivityResult) {
    // The result contents are ignored, and permission is checked again directly because returning
    // from the settings screen does not report whether it was granted.
    activity.handleBackgroundPermissionAction(
        RecordBackgroundPermissionPolicy.INSTANCE.resolveAction(
            activity.isRecordingActive, PermissionManager.hasLocationPermission(activity), PermissionManager.hasBackLocationPermission(activity),
            activity.hasNotificationPermission(),
        ),
    )
}


fun onValidTrackChecked(activity: RecordMainActivityV2, valid: Boolean) {
    if (valid) {
        activity.viewModel.setResidentType(ResidentType.EditTrip.INSTANCE)
    } else {
        ToastGlobal.showToast("有效轨迹点不足，已交由结束流程处理")
    }
}


fun onConfirmDialogDismissed(activity: RecordMainActivityV2, dialog: IOSDialog?, which: Int) {
    dialog?.dismiss()
    // The dialog reference is cleared even when the dialog passed in is null.
    activity.confirmDialog = null
}


fun onDiscardDialogClicked(
    activity: RecordMainActivityV2,
    reason: String,
    onDone: () -> Unit,
    dialog: IOSDialog?,
    which: Int,
) {
    activity.discardRecord(reason, onDone)
}


fun refreshResidentLayout(activity: RecordMainActivityV2) {
    activity.updateMapPadding()
    activity.updateBottomControls()
}


fun onExportArchiveReady(activity: RecordMainActivityV2, archive: File) {
    // Stored before launching so the result callback can find the archive. Its file name is passed
    // as the launcher input.
    activity.pendingExportArchive = archive
    activity.exportArchiveLauncher.launch(archive.name)
}


fun onNavigationInsetChanged(activity: RecordMainActivityV2, navigationInset: Int) {
    activity.logInsets("navigationInset=$navigationInset")
    activity.updateMapPadding()
}


fun onDiscardRecordConfirmed(
    activity: RecordMainActivityV2,
    onDiscarded: () -> Unit,
    dialog: IOSDialog?,
    which: Int,
) {
    if (activity.continueRecord == 1) {
        // discardMode is set before stopRecording so the stop path can tell this was a discard.
        activity.discardMode = 1
        activity.stopRecording()
        RecordHelper.giveUpContinueTrack(activity, activity.getRecordingTrackId())
    } else {
        RecordHelper.removeCurrentRecord(activity.getRecordingTrackId())
    }
    // The voice prompt counters go back to 0 so the next recording starts its announcements from
    // the beginning.
    activity.appPreferences?.put("last_play_voice_distance", 0)
    activity.appPreferences?.put("last_play_voice_move_time", 0)
    activity.appPreferences?.put("last_play_voice_rise", 0)
    activity.appPreferences?.put("last_play_voice_down", 0)
    val lifeLineManager = LifeLineManagerV2.obtain()
    // The lifeline state is updated before the manager is released.
    lifeLineManager.triggerPolling(1)
    lifeLineManager.release()
    activity.clearRecordState()
    activity.resetRecordService()
    // Called last, after the record state and service have been reset.
    onDiscarded()
}


fun requestResidentInsets(layout: LinearLayout) {
    ViewCompat.requestApplyInsets(layout)
}
