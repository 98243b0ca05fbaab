package com.brivelin.sixfootPro.biz.record2

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.ui.RemindLifeLineDialog
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.telemetry.RecordingServiceDuplicateCommandCounter
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadata
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataAcceptance
import com.brivelin.v2.recording.transport.RecordingSnapshotMetadataGate
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import com.umeng.socialize.UMShareAPI
import io.realm.Realm
import java.io.File
import java.util.Timer
import java.util.TimerTask

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost,
    ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var startTimeMillis: Long = 0L
    private var captureUri: Uri? = null
    private var captureLocationRequester: RecordCaptureLocationRequester? = null
    private var realm: Realm? = null
    private var tripDataInstance: TripDataInstance? = null
    private var speechSynthesizer: SpeechSynthesizer? = null
    private lateinit var viewModel: RecordViewModel
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    private var isPromptSuppressed = false
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var closePending = false
    private var longPressActive = false
    private var markerCardVisible = false
    private var captureFile: File? = null
    private var trackOverlayManager: RecordTrackOverlayManager? = null
    private var settingsSheet: RecordSettingsSheet? = null
    private var settingsViewModel: RecordSettingsViewModel? = null
    private var wasOverlayExpanded = false
    private var footprintResidentSnapshot: RecordFootprintResidentSnapshot? = null
    private var lastErrorMessage: String? = null
    private var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    private var analysisResult: TrackAnalysisResult? = null
    private var residentHiddenForSurface = false
    private var residentAnimationBlocked = false
    private var pendingCount: Int = 0
    private var overlayUpdatesSuspended = false

    private var progressDialog2: ProgressDialog? = null

    private var overlayTrackActions: RecordOverlayTrackActions? = null
    private var inlineRoutePlanningActive = false
    private var confirmDialog: IOSDialog? = null

    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    private val captureRequestGate = RecordCaptureRequestGate()
    private var bottomSheetReady: Boolean = false

    private lateinit var trackOverlayState: MutableState<TrackOverlayUiState>

    /**
     * The coordinator is built on first access and gets the value footprintResidentSnapshot holds
     * at that moment; later changes to the field do not reach it. viewModel must already be
     * initialized by then.
     */
    private val footprintTransitionLazy = lazy {
        RecordFootprintPanelTransitionCoordinator(this, viewModel, footprintResidentSnapshot)
    }
    private val snapshotMetadataGate = RecordingSnapshotMetadataGate()
    private val duplicateCommandCounter = RecordingServiceDuplicateCommandCounter()
    val footprintTransitionCoordinator: RecordFootprintPanelTransitionCoordinator
        get() = footprintTransitionLazy.value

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
            sessionId = sessionId,
            serviceInstanceId = serviceInstanceId,
            total = intent.getLongExtra("EXTRA_RECORDING_DUPLICATE_COMMAND_COUNT", 0L).coerceAtLeast(0L)
        )
        onCommandStateChanged(
            commandId = serviceInstanceId,
            sessionId = sessionId,
            stateVersion = stateVersion,
            state = serviceState
        )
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
        if (!footprintTransitionCoordinator.isTransitioning()) {
            footprintTransitionCoordinator.applyTransition(
                dialog = fragment,
                snapshot = footprintResidentSnapshot ?: buildResidentSnapshot()
            )
            footprintResidentSnapshot = null
        }
        footprintTransitionCoordinator.bindDialog(
            dialog = fragment,
            dim = view
        )
    }

    fun showLifeLineReminder() {
        RemindLifeLineDialog(
            context = this,
            onConfirm = { onLifelineRemindConfirm() },
            onCancel = { onLifelineRemindCancel() }
        ).show()
    }

    fun updateOverlayAndBottomSheetVisibility(showRecordingUi: Boolean) {
        // While a close is pending and nothing else claims the screen, the flexible sheet has not
        // reached STATE_HIDDEN yet. Only the resident state is refreshed here, and closePending
        // stays set until a later call.
        if (closePending &&
            viewModel.flexibleType.value == FlexibleType.Close &&
            !longPressActive &&
            !markerCardVisible &&
            !inlineRoutePlanningActive &&
            !(getTrackOverlayViewModel().expandedState.value as Boolean) &&
            !panelExpanded &&
            flexibleBehavior.state != BottomSheetBehavior.STATE_HIDDEN
        ) {
            updateResidentPanelState()
            return
        }
        closePending = false
        if (panelExpanded || overlayUpdatesSuspended) {
            updateResidentPanelState()
            return
        }
        val overlayUi = getTrackOverlayViewModel().uiState.value
        val overlayExpanded = getTrackOverlayViewModel().expandedState.value as Boolean
        val shouldShowOverlay = overlayUi.isCardVisible || overlayUi.isDetailVisible
        val coordinator = getOrCreatePanelCoordinator()
        val flexibleType = viewModel.flexibleType.value
        // Surfaces are chosen in priority order: inline route planning, then the marker card, then
        // the reference overlay or resident panel, then the long-press or flexible sheet.
        val desiredSurface = when {
            inlineRoutePlanningActive -> RecordPanelSurface(
                ownerKey = "planning",
                card = binding.inlineRoutePlanningLayout.root,
                viewsToStage = listOf(
                    binding.inlineRoutePlanningLayout.root.findViewById(R.id.inline_route_planning_floating_toolbar),
                    binding.inlineRoutePlanningLayout.root.findViewById(R.id.inline_route_planning_stats_panel),
                    binding.inlineRoutePlanningLayout.root.findViewById(R.id.inline_route_planning_hint_bar)
                ),
                hiddenVisibility = View.GONE
            )
            markerCardVisible -> {
                val child = binding.markerCardHost.getChildAt(0)
                // The marker card's first child is made visible before it is staged.
                child?.visibility = View.VISIBLE
                val mapFragment = getRecordAMapFragment()
                RecordPanelSurface(
                    ownerKey = "marker",
                    card = binding.markerCardHost,
                    viewsToStage = listOfNotNull(child),
                    readyCheck = { isMapViewReady(child, this) },
                    hiddenVisibility = View.GONE,
                    onDetached = mapFragment::updateOverlay
                )
            }
            !longPressActive &&
                (flexibleType == null || flexibleType == FlexibleType.Close) -> when {
                // An expanded overlay takes the whole area, so no surface is presented.
                overlayExpanded -> null
                shouldShowOverlay -> {
                    val ownerKey = if (overlayUi.isDetailVisible) "reference-detail" else "reference-card"
                    val currentOwner = coordinator.currentOwner
                    // Release a different reference surface before showing this one.
                    if (currentOwner != null && currentOwner.startsWith("reference") &&
                        coordinator.currentOwner != ownerKey
                    ) {
                        coordinator.selectOwner(coordinator.currentOwner!!)
                    }
                    trackOverlayState.value = overlayUi
                    RecordPanelSurface(
                        ownerKey = ownerKey,
                        card = binding.composeOverlay,
                        readyCheck = { isPanelReadyForTag(ownerKey) },
                        hiddenVisibility = View.GONE,
                        postHideCallback = { clearOverlayStateIfIdle() },
                        panelHeightPx = { panelHeightFor(ownerKey) }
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
                    card = binding.bottomCloseableSheet,
                    readyCheck = { isFlexibleSheetReady(flexibleType) },
                    hiddenVisibility = View.INVISIBLE,
                    postHideCallback = { collapseFlexibleSheetIfClosed() }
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
                BottomSheetBehavior.STATE_DRAGGING -> coordinator.selectOwner("resident")
                BottomSheetBehavior.STATE_SETTLING -> {
                    coordinator.selectOwner("resident")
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
            coordinator.selectOwner(hiddenFlexibleOwner)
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
            val trackPanel = getTrackOverlayListPanel()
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
            (isNonEditableTag(desiredSurface?.ownerKey) &&
                (existingOwner == "resident" || isNonEditableTag(existingOwner)) ||
                desiredSurface?.ownerKey == "resident" && isNonEditableTag(existingOwner)) &&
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
                desiredSurface.readyCheck()
        if (shouldReplaceResident) {
            coordinator.replaceSurfaces(desiredSurface)
        } else {
            coordinator.present(
                surface = desiredSurface,
                animateOwnerSwitch = shouldAnimateOwnerSwitch,
                onResidentSurfaceChanged = { onResidentSurfaceChanged(desiredSurface) }
            )
        }
        // The resident drawer's alpha and offset are reset only when nothing is animating and no
        // flag keeps the panel hidden.
        val allowResidentDrawer =
            desiredSurface?.ownerKey == "resident" &&
                !coordinator.isActive &&
                !isPromptSuppressed &&
                !residentHiddenForSurface &&
                !residentAnimationBlocked
        if (allowResidentDrawer) {
            binding.residentPanel.alpha = 1f
            binding.residentPanel.translationY = 0f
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
        } else if (requestCode == 9001 && resultCode == RESULT_OK) {
            getTrackOverlayViewModel().loadTracks()
        } else if (requestCode == 9002) {
            val fallbackIdentity = inlineRoutePlanningSaveViewModel.state.value.pendingIdentity
            // A missing or non-positive track id gives a null identity.
            val resultIdentity = data?.getLongExtra("extra_result_track_id", -1L)
                ?.takeIf { it > 0L }
                ?.let {
                    InlineRoutePlanningDraftIdentity(
                        trackId = it,
                        editSourceTrackId = data.getLongExtra("extra_result_edit_source_track_id", -1L)
                            .takeIf { id -> id > 0L },
                        editSourceIsLocal = if (data.hasExtra("extra_result_edit_source_is_local")) {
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
                    hasDraft = true
                )
                1 -> {
                    inlineRoutePlanningSaveViewModel.markForReview()
                }
                else -> inlineRoutePlanningSaveViewModel.onDraftChecked(
                    identity = resultIdentity ?: fallbackIdentity,
                    hasDraft = false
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
        if (panelExpanded) {
            super.onBackPressed()
            return
        }
        if (handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
