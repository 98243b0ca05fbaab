package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.InlineRoutePlanningResolvedAddress
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.PermissionType
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.recording.bridge.RecordingRuntimeExperimentAssignment
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import kotlin.jvm.internal.Ref
import org.velrolor.osm.util.GeoPoint

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
        RecordLongPressActionHost,
        RecordLongPressMarkerSaveHost,
        RecordSettingsSheetHost,
        ShareTrackSheetHost,
        ExportTrackOptionsDialog.Host {

    private lateinit var viewModel: RecordViewModel
    private var settingsViewModel: RecordSettingsViewModel? = null

    private var currentMode = ""
    private var recordStatus: Byte = 0

    private var analysisResult: TrackAnalysisResult? = null

    private var outputFile: File? = null

    private var chromeHidden = false
    /**
     * Both helpers read the same "customize" preferences file. Being lazy, they do not touch it
     * until first use.
     */
    private val userInteractionTrackingLazy =
        lazy { RecordUserInteractionTracking(getSharedPreferences("customize", MODE_PRIVATE)) }
    private val userInteractionMapPreferencesLazy =
        lazy { RecordUserInteractionMapPreferences(getSharedPreferences("customize", MODE_PRIVATE)) }
    private var fullScreenOverlayShown = false
    private var fullScreenOverlayPending = false
    private var sheetStateRestored = false
    private var isPaused = false
    private var planningEnabled = false
    private var inlineRoutePlanningVisible = false
    private var residentRevealEnabled = false
    private var tripDataInstance: TripDataInstance? = null
    private var savedTrackActionsState: Bundle? = null
    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var popupWindow: PopupWindow? = null
    private var progressDialog: ProgressDialog? = null

    private val permissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                handlePermissionResult(granted)
            }
    private val settingsLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()) { result ->
                val allGranted = result.resultCode == Activity.RESULT_OK
                handlePermissionResult(allGranted)
            }
    private var confirmDialog: IOSDialog? = null
    private var alertDialog: AlertDialog? = null

    // TTS synthesizer
    private var speechSynthesizer: SpeechSynthesizer? = null

    private var residentRevealListener: ViewTreeObserver.OnPreDrawListener? = null

    // Bottom sheet behavior and related
    private val lazyHolder = lazy {
        // Auto-collapse only applies while the resident sheet is expanded.
        RecordStartSheetAutoCollapse(
                mainHandler = mainHandler,
                requestPersistentCollapse = ::revealResidentBottomSheetWhenReady
        ) { residentBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
    }
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>

    private val captureRequestGate = RecordCaptureRequestGate()
    private var flexibleHeight: Int = 0

    private val prewarmerLazy = lazy { RecordingProcessPrewarmer(applicationContext) }

    private var lastActionTime = 0L

    private var lastCommandCount = 0
    /**
     * Held in Compose state so panels reading it recompose when the mode changes.
     */
    private val trackPanelMode: MutableState<TrackPanelMode> = mutableStateOf(TrackPanelMode.TRACKING_LIST)

    private fun startTrackWithLocationPermission(bean: TrackListBean, needShowTrack: Boolean) {

        // A track that is currently being navigated cannot be opened again.
        if (NavigationStore.navigatingTrackId == bean.trackId) {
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

    override fun onSwitchChanged(obj: Boolean) {
        // The screen stays on exactly as long as the switch is on.
        binding.root.keepScreenOn = obj
    }

    private fun updateRecordState(
            isLocationAccurate: Boolean,
            elapsedY: Long?
    ) {
        // Status 1, 2 and 3 map to Init, Record and Pause. Any other value leaves the state
        // unchanged, but the status below is still pushed. isPaused is only ever set to true here.
        if (recordStatus == 1.toByte()) {
            viewModel.setRecordState(RecordStateType.Init)
        } else if (recordStatus == 2.toByte()) {
            viewModel.setRecordState(RecordStateType.Record)
        } else if (recordStatus == 3.toByte()) {
            isPaused = true
            viewModel.setRecordState(RecordStateType.Pause)
        }
        viewModel.setRecordStatus(
                createRecordStatus(
                        recordStatus,
                        isLocationAccurate,
                        elapsedY,
                        recordingTrackId,
                        tripDataInstance?.currentTrack?.value?.trackId
                )
        )
    }

    private fun getStartSheetAutoCollapse(): RecordStartSheetAutoCollapse = lazyHolder.value

    private fun showNavigationPanel() {
        getRecordAMapFragment().showNavigationMode()
        trackPanelMode.value = TrackPanelMode.NAVIGATION
        getTrackOverlayViewModel().clearSelection()
        getTrackOverlayViewModel().clearPreview()
        getTrackOverlayViewModel().navigationVisible.value = true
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
        val tips = if (recordStartMode == 1) {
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
            action: String,
            detail: String
    ) {
        // The prefix bullets the first item and the separator bullets each later one. ["A", "B"]
        // gives "• A\n• B"; an empty list gives a lone "• ".
        val bulletList = warnings.joinToString(separator = "\n• ", prefix = "• ") { warning -> warning.label }
        confirmDialog = IOSDialogBuilder(this).setTitle("后台记录建议")
                .setMessage("为减少锁屏或长时间记录中断，建议：\n" + bulletList + "\n\n您也可以先继续记录。")
                .setNeutralButton("去设置") { dialog, which -> openKeepAliveSettings(snapshot) }
                .setNegativeButton("仍然继续") { dialog, which -> continueRecordingAnyway(action, detail) }
                .show()
    }

    private var recordingTrackId = -1L

    private fun getRuntimeExperimentAssignment(): RecordingRuntimeExperimentAssignment {
        return experimentAssignment.value
    }

    /**
     * Removing any pending copy first collapses repeated calls within the 16 ms delay, about one
     * 60 Hz frame, into a single run.
     */
    private fun postNextFrame(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
        mainHandler.postDelayed(runnable, 16L)
    }

    /**
     * These lazies read mainHandler only on first access, after construction, so the declaration
     * order does not matter.
     */
    private val experimentAssignment = lazy { RecordingRuntimeExperiments.loadAssignment() }
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun onSportTypeChanged(sportType: SportType) {
        getRecordAMapFragment().setRecordMode(currentMode)
        getRecordAMapFragment().setSportType(sportType.tag)
        getRecordAMapFragment().setPlanningEnabled(planningEnabled)
    }

    /**
     * -1 means not looked up yet. If the helper also returns -1, it is queried again on the next
     * call.
     */
    private fun getRecordingTrackId(): Long {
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
        val color = editSource?.color ?: TrackOverlayColorManager.nextColor()
        val distance = getRecordAMapFragment().getPlannedDistance()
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
        val trackName = editSource?.title?.takeIf { it.isNotBlank() }
                ?: ("线路规划 " + DateTimeUtils.getYYYYMMDDHHMMDateTime(currentTime))

        logInlineRoutePlanning(
          "draft_prepare",
          "pointCount=${points.size}, editSource=${editSource != null}, sportType=$sportType, distance=$distance"
        )
        // If Realm cannot be opened, nothing is scheduled and only onFailed runs.
        val realm = try {
            SixfootRealm.getInstance().realm
        } catch (e: Exception) {
            logInlineRoutePlanning(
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
                        elevations,
                        transactionRealm
                )
            },
                    Realm.Transaction.OnSuccess { handleDraftTrackSaved(localId, points, onSaved, realm, color) },
                    Realm.Transaction.OnError {
                handleDraftTrackSaveError(points, editSource, sportType, distance,
                        userId, onFailed, realm, it)
            }
            )
        } catch (error: Exception) {
            // Guards against closing a realm that is already closed.
            if (!realm.isClosed) {
                realm.close()
            }
            logInlineRoutePlanning(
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
        if (viewModel.residentType.value != targetType || residentRevealListener != null) {
            return
        }
        residentRevealListener =
                object : ViewTreeObserver.OnPreDrawListener {
                    // Always returns true so drawing is never held back. The listener re-checks on
                    // every frame until the sheet is ready, then removes itself.
                    override fun onPreDraw(): Boolean {
                        val sheetContainer = binding.bottomSheet
                        // Stops polling once the activity is going away, so the listener does not
                        // outlive it.
                        if (isFinishing || isDestroyed) {
                            removeResidentRevealListener()
                            return true
                        }
                        val activeType = viewModel.residentType.value
                        if (activeType != targetType) {
                            removeResidentRevealListener()
                            return true
                        }

                        val fragment =
                                supportFragmentManager.findFragmentById(binding.residentContainer.id)
                        val behaviorState = residentBehavior.state
                        // EditTrip reveals only when fully expanded. Other types accept any
                        // visible resting state.
                        val isInTargetState =
                                if (targetType == ResidentType.EditTrip) {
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
                                    is RecordingDetailFirstFragment -> fragment.isContentReady()
                                    is NavigatingFragment -> fragment.isPanelReady()
                                    else -> targetType == ResidentType.EditTrip
                                }
                        val matchesFragment = fragment?.tag == targetType.tag
                        val panelReady = fragment?.view?.isLaidOut == true
                        // A zero height or a pending layout means the container has not been
                        // measured yet.
                        val containerReady = sheetContainer.height > 0 && !sheetContainer.isLayoutRequested
                        val fragmentHostReady = !binding.residentContainer.isLayoutRequested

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
                        removeResidentRevealListener()
                        revealResidentBottomSheet()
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
            binding.flexibleSheet.bringToFront()
            return
        }
        if (fullScreenOverlayShown || fullScreenOverlayPending) {
            binding.fullScreenOverlay.bringToFront()
            return
        }

        // The return@run here skips raising the compose overlay only; the panels below are still
        // raised.
        run {
            val shouldForegroundBottomSheet =
                targetType == FlexibleType.ReferenceFootprint &&
                        ::flexibleBehavior.isInitialized &&
                        flexibleBehavior.state != BottomSheetBehavior.STATE_HIDDEN
            if (shouldForegroundBottomSheet) {
                binding.flexibleSheet.bringToFront()
                return@run
            }
            if (binding.composeOverlay.visibility == View.VISIBLE) {
                binding.composeOverlay.bringToFront()
            }
        }

        if (binding.topPanel.visibility == View.VISIBLE) {
            binding.topPanel.bringToFront()
        }

        if (binding.mapControls.visibility == View.VISIBLE) {
            binding.mapControls.bringToFront()
        }

        if (inlineRoutePlanningVisible) {
            binding.inlineRoutePlanning.root.bringToFront()
        }

        if (binding.tipsBar.visibility == View.VISIBLE) {
            binding.tipsBar.bringToFront()
        }

        // The full screen overlay is raised last so it stays above the tips bar and the other
        // panels.
        if (fullScreenOverlayShown && binding.fullScreenOverlay.visibility == View.VISIBLE) {
            binding.fullScreenOverlay.bringToFront()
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
}
