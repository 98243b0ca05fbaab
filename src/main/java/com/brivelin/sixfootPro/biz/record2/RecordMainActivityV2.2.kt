package com.brivelin.sixfootPro.biz.record2

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.lifeline.LifeLineManagerV2
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap
import com.brivelin.sixfootPro.ui.BottomSafeAreaPolicy
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.recording.telemetry.RecordingTransportDiagnosticsSummary
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Realm
import java.io.File
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import net.grandcentrix.tray.AppPreferences

class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View,
    RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {
    var timer: Timer? = null
    var mapReady = false
    var pendingMessage: String? = null
    var cameraOutputUri: Uri? = null
    var speechSynthesizer: SpeechSynthesizer? = null
    var appPreferences: AppPreferences? = null
    lateinit var viewModel: RecordViewModel
    lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>
    var residentCollapsed = false
    var longPressActive = false
    var inlineRouteEditing = false
    var lastInteractionTime = 0L
    var pendingExportArchive: File? = null
    var pendingRecenter = false
    var residentExpandedOnce = false
    var settingsSheet: RecordSettingsSheet? = null
    var settingsViewModel: RecordSettingsViewModel? = null
    var navigationBarInset = 0
    var currentLocation: Location? = null
    var residentLayoutReady = false
    var previousLocation: Location? = null
    var footprintSnapshot: RecordFootprintResidentSnapshot? = null
    var inlineRoutePlanningActive = false
    var finishDialog: IOSDialog? = null
    var autoCollapseEnabled = false
    var confirmDialog: IOSDialog? = null
    var alertDialog: AlertDialog? = null
    lateinit var exportArchiveLauncher: ActivityResultLauncher<String>
    lateinit var backgroundLocationLauncher: ActivityResultLauncher<Intent>
    var discardMode: Byte = 0
    var residentReady = false
    val diagnosticsRejectCount = AtomicLong()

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
            rootInsets.g(WindowInsetsCompat.Type.g()).bottom,
            rootInsets.f(WindowInsetsCompat.Type.j()).bottom,
            rootInsets.f(WindowInsetsCompat.Type.f()).bottom,
            insets.g(WindowInsetsCompat.Type.g()).bottom,
        )
        val navigationInset = BottomSafeAreaPolicy.navigationBarInsetForEdgeToEdge(Build.VERSION.SDK_INT, bottomInset)
        navigationBarInset = navigationInset
        view.setPadding(viewPaddingLeft, viewPaddingTop, viewPaddingRight, viewPaddingBottom)
        residentLayout.setPadding(
            layoutPaddingLeft,
            layoutPaddingTop,
            layoutPaddingRight,
            BottomSafeAreaPolicy.addInset(layoutPaddingBottom, navigationInset),
        )
        // The peek height is adjusted only when the inset actually changed, after the behavior
        // exists, and while the peek height is not a negative value such as
        // BottomSheetBehavior.PEEK_HEIGHT_AUTO.
        if (previousInset != navigationInset && ::residentBehavior.isInitialized && residentBehavior.peekHeight >= 0) {
            residentBehavior.peekHeight =
                BottomSafeAreaPolicy.replaceInset(residentBehavior.peekHeight, previousInset, navigationInset)
            // Posted so the map padding update runs after the current inset pass and its padding
            // changes.
            binding().root.post { onNavigationInsetChanged(this, navigationInset) }
        }
        // Consuming the insets stops child views from receiving them, so the bottom inset is not
        // applied twice.
        return WindowInsetsCompat.CONSUMED
    }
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
    activity.mapFragment().updateSportType(currentSportType.tag)
    activity.refreshSportTypeView()
    activity.updateSportIcon()
    activity.updateSportColor()
}

fun onRecordSettingsDismissed(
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
        activity.currentTrackId() != recordId ||
        activity.binding().residentContainer.visibility != View.VISIBLE ||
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
    val result = activity.transportDiagnosticsSink().emit(stampedSummary)
    if (!result.success) {
        val failureCount = activity.diagnosticsRejectCount.incrementAndGet()
        // For example, with a count of 3 a rejected first emit raises it to 4 and retries with 4.
        // If the retry is also rejected the count becomes 5 and the failure is logged. A
        // successful first emit leaves the count unchanged.
        val fallbackResult = activity.transportDiagnosticsSink().emit(stampedSummary.copy(sinkFailureCount = failureCount))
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
    activity.applyFlexibleType(type!!)
}

fun onResidentTypeChanged(activity: RecordMainActivityV2, type: ResidentType?) {
    activity.startSheetAutoCollapse().cancel()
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
        activity.updateResidentOffset()
    }
}

fun onRecordDetailChanged(activity: RecordMainActivityV2, data: RecordFragmentDetailData?) {
    if (data == null) {
        return
    }
    if (data.isRecording) {
        activity.binding().finishButton.startProgress(1000L)
        activity.binding().finishButton.setOnRecordFinishListener { onRecordFinishRequested(activity) }
    } else {
        // The finish listener is removed before the progress is reset, so no finish request fires
        // once recording has stopped.
        activity.binding().finishButton.setOnRecordFinishListener(null)
        activity.binding().finishButton.resetProgress()
    }
}

// Collapses the resident panel while the screen is active; otherwise stops the auto-collapse check.
fun onAutoCollapseCheck(activity: RecordMainActivityV2): Boolean {
    if (activity.autoCollapseEnabled && activity.residentReady && !activity.isFinishing && !activity.isDestroyed) {
        if (!activity.residentCollapsed && activity.panelSurface().shouldAutoCollapse()) {
            activity.collapseResident(true)
        }
    } else {
        activity.stopAutoCollapse()
    }
    return true
}

fun onRecordFinishRequested(activity: RecordMainActivityV2) {
    activity.checkValidTrackPoints { valid -> onValidTrackChecked(activity, valid) }
}

fun onBackgroundLocationResult(activity: RecordMainActivityV2, result: ActivityResult) {
    // The result contents are ignored, and permission is checked again directly because returning
    // from the settings screen does not report whether it was granted.
    activity.handleBackgroundPermissionAction(
        RecordBackgroundPermissionPolicy.resolve(
            PermissionManager.hasBackLocationPermission(activity),
            activity.isRecordingActive(),
        ),
    )
}

fun onValidTrackChecked(activity: RecordMainActivityV2, valid: Boolean) {
    if (valid) {
        activity.viewModel.switchResidentType(ResidentType.EditTrip)
    } else {
        activity.showToast("有效轨迹点不足，已交由结束流程处理")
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
    if (activity.recordMode == 1) {
        // discardMode is set before stopRecording so the stop path can tell this was a discard.
        activity.discardMode = 1
        activity.stopRecording(false)
        RecordHelper.giveUpContinueTrack(activity, activity.currentTrackId())
    } else {
        RecordHelper.removeCurrentRecord(activity.currentTrackId())
    }
    // The voice prompt counters go back to 0 so the next recording starts its announcements from
    // the beginning.
    activity.appPreferences?.put("last_play_voice_distance", 0)
    activity.appPreferences?.put("last_play_voice_move_time", 0)
    activity.appPreferences?.put("last_play_voice_rise", 0)
    activity.appPreferences?.put("last_play_voice_down", 0)
    val lifeLineManager = LifeLineManagerV2.getInstance()
    // The lifeline state is updated before the manager is released.
    lifeLineManager.updateState(1)
    lifeLineManager.release()
    activity.clearRecordState()
    activity.resetRecordService()
    // Called last, after the record state and service have been reset.
    onDiscarded()
}

fun requestResidentInsets(layout: LinearLayout) {
    ViewCompat.y1(layout)
}
