package com.brivelin.sixfootPro.biz.record2

import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.app.ProgressDialog
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigatingFragment
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.footprint.FootprintEditActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordingDetailFirstFragment
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheet
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsViewModel
import com.brivelin.sixfootPro.databinding.ActivityRecordMainV2Binding
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import java.io.File
import kotlinx.coroutines.launch

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(), RecordInterface.View, RecordLongPressActionHost, RecordLongPressMarkerSaveHost, RecordSettingsSheetHost, ShareTrackSheetHost, ExportTrackOptionsDialog.Host {

    private var lastTouchEvent: MotionEvent? = null
    private var speechSynthesizer: SpeechSynthesizer? = null


    lateinit var bindingDelegate: Lazy<ActivityRecordMainV2Binding>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private var iosDialog: IOSDialog? = null
    private var alertDialog: AlertDialog? = null

    private var isPaused = false

    private lateinit var footprintTransitionLazy: Lazy<BottomSheetBehavior<LinearLayout>>

    private var residentTag: String? = null
    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>

    private var panelState: Int? = null   // 记录当前底部面板状态

    private fun showPermissionWarning(warning: RecordStartPermissionWarning) {
        // No dialog is shown on a finishing or destroyed activity, or when no permission is
        // missing.
        if (isFinishing || isDestroyed || !warning.hasAnyMissing()) return

        val messages = mutableListOf<String>()
        if (warning.isBackgroundLocationMissing()) {
            messages.add("后台位置权限未开启：锁屏或切到后台后，定位可能中断，轨迹可能出现断点或直线连接。")
        }
        if (warning.isNotificationMissing()) {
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
        val targetState = if (snapshot.readRecordId() == getRecordingTrackId() &&
            snapshot.type == currentResidentType.tag &&
            (currentResidentType !is ResidentType.Navigating ||
                snapshot.readNavigationId() == NavigationStore.id)
        ) {
            snapshot.readState()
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
        ViewCompat.y1(rootLayout)
        rootLayout.post {
            rootLayout.requestLayout()
        }
    }

    private var outputFile: File? = null
    private var settingsSheet: RecordSettingsSheet? = null  // 记录设置面板
    private var settingsViewModel: RecordSettingsViewModel? = null

    private var popupWindow: PopupWindow? = null

    private var lastCommandCount = 0

    private var analysisResult: TrackAnalysisResult? = null
    private var stateFlag = false

    private var progressDialog2: ProgressDialog? = null
    lateinit var viewModel: RecordViewModel
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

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
                if (currentResidentType != ResidentType.First) {
                    endPanelSession()
                    return true
                }

                val fragment = supportFragmentManager.findFragmentById(binding.bottomSheetContent.id)
                val sheet = binding.bottomSheet
                // Nothing is measured until the First fragment is attached with its tag and laid
                // out, and the sheet has a non-zero height with no layout pending.
                if (fragment == null || fragment.tag != ResidentType.First.tag ||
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
                    residentBehavior.B0(true)
                    residentBehavior.G0(-1)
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
        preDrawListener = listener
        binding.bottomSheet.viewTreeObserver.addOnPreDrawListener(listener)
    }


}
