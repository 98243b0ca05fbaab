/*
 * This fragment is the sheet page shown while navigating during a recording. It shows eight
 * configurable stat slots, a chart, the running or paused control bar, a lock button and a camera
 * button that attaches photos, videos or album images to the track. Sheet callbacks from the base
 * class (onPanOffset, onPanelOffset) fade the rows, header, chart and lock, start or stop chart
 * refresh, and cancel any capture. A pre-draw listener keeps the control bars pinned to the
 * sheet's visible bottom and keeps the hint popup in sync. A capture goes through
 * pickStampThenCapture, the camera permission, a FileProvider file and a system intent, and ends
 * in onActivityResult, which checks the file and passes it to the activity's addStampFromMedia.
 * While highlight mode or a footprint transition is active, the presentation is "frozen" and most
 * updates are skipped.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Matrix
import android.location.Location
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.highlight.Highlight
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentNavigatingSecondBinding
import com.brivelin.sixfoot.equipment.ui.EquipmentDialogFragment
import com.brivelin.sixfoot.equipment.ui.LinkingDevicesActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordFragmentDetailData
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordStateType
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.fragment.DatasetSelectorFragment
import com.brivelin.sixfootPro.biz.record2.fragment.StampData
import com.brivelin.sixfootPro.biz.record2.fragment.applyHeaderTransition
import com.brivelin.sixfootPro.biz.record2.fragment.attachSettingsTouchDelegate
import com.brivelin.sixfootPro.biz.record2.fragment.buildStatusLabel
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureActionPopup
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureMenuAction
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePolicy
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePresentation
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePresentationPolicy
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureVideoHintPopup
import com.brivelin.sixfootPro.biz.record2.media.isCaptureAnchorVisible
import com.brivelin.sixfootPro.biz.record2.view.RecordingBottomSheetDragTouchAdapter
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFRouter
import java.io.File
import java.io.IOException
import kotlin.math.abs

class NavigatingFragmentSecondPager : NavigatingBaseFragment() {

    /**
     * Inflated once and kept for the fragment's whole life, so onCreateView returns the same root
     * each time a view is created; public entry points check view == null before touching it.
     */
    private val binding by lazy { FragmentNavigatingSecondBinding.inflate(layoutInflater) }
    /**
     * The store is CustomViewModelStoreOwner.INSTANCE rather than this fragment or its activity,
     * so the ViewModel's lifetime is not tied to this fragment and its state is shared with other
     * users of that owner.
     */
    private val viewModel by lazy { ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory()).get(RecordViewModel::class.java) }

    /**
     * Set while the chart's auto refresh runs, so updateChartRefresh does not start it twice.
     */
    private var chartRefreshing = false
    /**
     * Set when setView was posted during a frozen presentation; setChartHighlighting(false)
     * replays it.
     */
    private var needsSetView = false
    private var highlightMode = false
    /**
     * Cleared by hideCaptureHint on any capture interaction and reset only in onViewCreated, so
     * the video hint can appear at most until the first interaction per view.
     */
    private var hintEligible = true
    /**
     * Whether this pager page is the active one, as last told by setPagerVisible; manual capture
     * and chart refresh require it.
     */
    private var footprintActive = true
    /**
     * Chart zoom/pan matrix and highlights saved when highlight mode starts and restored when it
     * ends.
     */
    private var savedViewPortMatrix: Matrix? = null
    private var savedHighlights: Array<Highlight>? = null
    /**
     * Pending capture file paths and stamp outlive the camera activity through onSaveInstanceState
     * and onCreate, so a recreated fragment can still finish the capture.
     */
    private var pendingPhotoPath: String? = null
    private var pendingVideoPath: String? = null
    private var pendingStamp: StampData? = null
    private var captureVideoHintPopup: RecordingCaptureVideoHintPopup? = null
    private var captureActionPopup: RecordingCaptureActionPopup? = null
    private var dragTouchAdapter: RecordingBottomSheetDragTouchAdapter? = null
    /**
     * True at or above the anchor offset, or in the expanded and half-expanded states;
     * applyBottomOffset only shifts the bars while it is true.
     */
    private var sheetExpanded = false
    private var recordingActive = false
    /**
     * Set from outside through setCaptureEnabled; it gates both capture and chart refresh.
     */
    private var captureAllowed = false
    /**
     * True once the current press has been taken by the long-press menu or cancelled, so the
     * ACTION_UP that follows does not also take a photo.
     */
    private var captureAborted = false
    /**
     * These maxima only grow, so computeContentBottom stays stable while a bar is mid-layout with
     * zero height.
     */
    private var maxRecordingBarHeight = 0
    private var maxPauseBarHeight = 0

    /**
     * Runs before every draw of the root and returns true so the frame is still drawn.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        applyBottomOffset()
        updateCaptureHintVisibility()
        true
    }
    /**
     * Fires 400 ms after ACTION_DOWN. It checks again, because the fragment may have detached or
     * capture may have become disallowed during the delay, and it marks the press as consumed
     * before opening the menu.
     */
    private val longPressRunnable = Runnable {
        if (!isAdded || captureAborted || !canCaptureOn(binding.btCamera)) return@Runnable
        captureAborted = true
        resetCaptureButtonDescription()
        showCaptureActionMenu(binding.btCamera, true)
    }

    /**
     * Keys for the saved capture state; the three request codes only need to be distinct and are
     * matched in onActivityResult.
     */
    companion object {
        const val PHOTO_PATH_KEY = "navigation_pending_photo_path"
        const val VIDEO_PATH_KEY = "navigation_pending_video_path"
        const val CAPTURE_TIME_KEY = "navigation_pending_capture_time"
        const val CAPTURE_DISTANCE_KEY = "navigation_pending_capture_distance"
        const val CAPTURE_LOCATION_KEY = "navigation_pending_capture_location"
        const val REQUEST_PHOTO_CAPTURE = 8111
        const val REQUEST_VIDEO_CAPTURE = 8112
        const val REQUEST_ALBUM_PICK = 8113
    }

    /**
     * Height the spacer received from onPanelState; negative layout-param constants clamp to 0.
     */
    override fun getTopInset(): Int =
        (binding.collapsedAlignmentSpacer.layoutParams.height).coerceAtLeast(0)

    override fun getBottomInset(): Int =
        binding.lFirst.currentVerticalSpace

    /**
     * Slot i uses viewModel.datasetTypes[i]; these views get its title and the matching view in
     * secondRowLabels gets its value.
     */
    private val firstRowLabels by lazy {
        arrayListOf(binding.tvFirstValue, binding.tvSecondValue, binding.tvThirdValue, binding.tvFourthValue, binding.tvFifthValue, binding.tvSixthValue, binding.tvSeventhValue, binding.tvEighthValue)
    }
    private val secondRowLabels by lazy {
        arrayListOf(binding.tvFirstTitle, binding.tvSecondTitle, binding.tvThirdTitle, binding.tvFourthTitle, binding.tvFifthTitle, binding.tvSixthTitle, binding.tvSeventhTitle, binding.tvEighthTitle)
    }
    private var detailData: RecordFragmentDetailData? = null

    /**
     * Bottom of the visible control bar with the current spaces of lFirst, the chart container and
     * btLock swapped for the expanded spaces of lFirst and the chart. Example: bar bottom 900,
     * current spaces 100/0/60, expanded lFirst 100, chart 300, padding 20 gives 900−160+100+300+20
     * = 1160.
     */
    override fun getContentWidth(): Int =
        computeContentBottom() - binding.lFirst.currentVerticalSpace - binding.chartContainer.currentVerticalSpace - binding.btLock.currentVerticalSpace + binding.lFirst.expandedVerticalSpace + binding.chartContainer.expandedVerticalSpace + binding.root.paddingBottom

    /**
     * Same sum as getContentWidth, but it keeps btLock's expanded space and drops the chart's,
     * giving the bottom of the layout with the lock shown and the chart hidden.
     */
    override fun getMeasureWidth(): Int =
        computeContentBottom() - binding.lFirst.currentVerticalSpace - binding.chartContainer.currentVerticalSpace - binding.btLock.currentVerticalSpace + binding.lFirst.expandedVerticalSpace + binding.btLock.expandedVerticalSpace + binding.root.paddingBottom

    override fun getContentHeight(): Int =
        binding.lSecondTitle.bottom

    /**
     * The expanded spaces are zero until measured, which would make the sums above too small, so
     * the content counts as laid out only once both are positive.
     */
    override fun isLaidOutWithContent(): Boolean =
        super.isLaidOutWithContent() && binding.lFirst.expandedVerticalSpace > 0 && binding.chartContainer.expandedVerticalSpace > 0 && getMeasureWidth() > 0

    override fun isMapVisible(): Boolean =
        true

    override fun onPanelState(visibleHeight: Int) {
        // Returns early when the height is unchanged, because reassigning layoutParams requests a
        // new layout on every callback.
        if (binding.collapsedAlignmentSpacer.layoutParams.height == visibleHeight.coerceAtLeast(0)) return
        binding.collapsedAlignmentSpacer.layoutParams.let {
            it.height = visibleHeight.coerceAtLeast(0)
            binding.collapsedAlignmentSpacer.layoutParams = it
        }
    }

    /**
     * offset is the sheet fraction and anchor the half-expanded fraction. Example with anchor 0.5
     * and offset 0.75: rows at alpha 1, chart at (0.25/0.5) = 0.5, lock at 0.5, header progress
     * 0.5. At offset 0.25 the rows are at 0.5 and the chart at 0.
     */
    override fun onPanOffset(offset: Float, anchor: Float) {
        if (isFootprintPresentationFrozen()) return
        val value = offset.coerceIn(0f, 1f)
        applyHeaderTransition(
            binding.btRecordSettings,
            binding.lHeaderTitle,
            (value - anchor) / (1f - anchor).coerceAtLeast(0.01f),
            (residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED)
        )
        sheetExpanded = value >= anchor
        binding.lFirst.alpha = (value / anchor).coerceIn(0f, 1f)
        val rowAlpha = (value / anchor).coerceIn(0f, 1f)
        binding.lThird.alpha = rowAlpha
        binding.lFourth.alpha = rowAlpha
        val detailAlpha = ((value - anchor) / (1f - anchor)).coerceIn(0f, 1f)
        binding.chartContainer.alpha = detailAlpha
        binding.btLock.alpha = ((1f - value) / (1f - anchor).coerceAtLeast(0.01f)).coerceIn(0f, 1f)
    }

    /**
     * Despite its name this receives a sheet state, and it is ignored while the presentation is
     * frozen.
     */
    override fun onPanelOffset(state: Int) {
        if (isFootprintPresentationFrozen()) return
        applySheetState(state)
    }

    private fun applySheetState(state: Int) {
        // Capture needs a resting, visible sheet, so a collapse or any movement drops a pending
        // long press and closes the popups.
        if (state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_DRAGGING || state == BottomSheetBehavior.STATE_SETTLING) cancelCapture()
        updateCaptureHintVisibility()
        val expanded = state == BottomSheetBehavior.STATE_EXPANDED
        // At rest the header snaps fully to one end; while the sheet moves, the settings button is
        // disabled and the chart stops refreshing until a resting state turns it back on.
        if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING) {
            applyHeaderTransition(binding.btRecordSettings, binding.lHeaderTitle, if (expanded) 1f else 0f, expanded)
        } else {
            binding.btRecordSettings.isEnabled = false
            binding.btRecordSettings.isFocusable = false
            updateChartRefresh(false)
        }
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> sheetExpanded = true
            BottomSheetBehavior.STATE_COLLAPSED -> sheetExpanded = false
            BottomSheetBehavior.STATE_HALF_EXPANDED -> sheetExpanded = true
        }
        // Expanded shows the chart and hides the lock, half-expanded shows the lock without the
        // chart, and collapsed leaves only the lock. Other states keep the current alphas.
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                setViewAlpha(binding.btLock, 0f)
                setViewAlpha(binding.lFirst, 1f)
                setViewAlpha(binding.lThird, 1f)
                setViewAlpha(binding.lFourth, 1f)
                setViewAlpha(binding.chartContainer, 1f)
                updateChartRefresh(true)
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                setViewAlpha(binding.btLock, 1f)
                setViewAlpha(binding.lFirst, 1f)
                setViewAlpha(binding.lThird, 1f)
                setViewAlpha(binding.lFourth, 1f)
                setViewAlpha(binding.chartContainer, 0f)
                updateChartRefresh(false)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                setViewAlpha(binding.btLock, 1f)
                setViewAlpha(binding.lFirst, 0f)
                setViewAlpha(binding.lThird, 0f)
                setViewAlpha(binding.lFourth, 0f)
                setViewAlpha(binding.chartContainer, 0f)
                updateChartRefresh(false)
            }
        }
    }

    /**
     * Skips the assignment when nothing changes, which avoids redundant invalidation.
     */
    private fun setViewAlpha(view: View, value: Float) { if (view.alpha != value) view.alpha = value }

    /**
     * Opens the capture menu in tap mode from an anchor supplied by the caller.
     */
    fun onCaptureMenuActionView(anchor: View) { showCaptureActionMenu(anchor, false) }

    /**
     * An out-of-range index does nothing. After a replacement, only that slot's title is
     * refreshed, and its value is refreshed only if detail data has already arrived.
     */
    private fun showDatasetSelector(index: Int) {
        viewModel.datasetTypes.getOrNull(index)?.let { current ->
            val fragment = DatasetSelectorFragment(current) { selected ->
                viewModel.replaceDataset(index, selected)
                firstRowLabels[index].text = viewModel.datasetTypes[index].getTitle()
                detailData?.let { secondRowLabels[index].text = viewModel.datasetTypes[index].getValue(it) }
            }
            fragment.show(parentFragmentManager, fragment.tag)
        }
    }

    private fun showEquipmentDialog() {
        val fragment = EquipmentDialogFragment.newInstance()
        // The chosen item is passed to LinkingDevicesActivity.
        fragment.setItemListener { item ->
            startActivity(LinkingDevicesActivity.createIntent(requireContext(), item))
        }
        fragment.show(parentFragmentManager, "EquipmentDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stamp is rebuilt only when the time key exists, which onSaveInstanceState writes
        // together with distance and location; the location may be null.
        if (savedInstanceState != null) {
            pendingPhotoPath = savedInstanceState.getString(PHOTO_PATH_KEY)
            pendingVideoPath = savedInstanceState.getString(VIDEO_PATH_KEY)
            val location = savedInstanceState.getParcelable<Location>(CAPTURE_LOCATION_KEY)
            if (savedInstanceState.containsKey(CAPTURE_TIME_KEY)) {
                pendingStamp = StampData(
                    savedInstanceState.getLong(CAPTURE_TIME_KEY),
                    savedInstanceState.getFloat(CAPTURE_DISTANCE_KEY),
                    location
                )
            }
        }
    }

    /**
     * Returns the root of the binding, which is reused for every view creation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachSettingsTouchDelegate(binding.root, binding.btRecordSettings)
        // The hint eligibility resets here, once per created view.
        hintEligible = true
        captureVideoHintPopup = RecordingCaptureVideoHintPopup(requireContext())
        captureActionPopup = RecordingCaptureActionPopup(requireContext())

        // Labels are updated before caching, so later dataset changes in showDatasetSelector see
        // the latest data.
        viewModel.detailData.observe(viewLifecycleOwner) {
            updateFooterLabels(it)
            detailData = it
        }

        binding.btRecordSettings.setOnClickListener {
            if (!isFootprintPresentationFrozen()) requireRecordActivity().showSettingsSheet()
        }

        // Record shows the running bar and Pause shows the pause bar. Any other state keeps the
        // bars as they are. Only Record leaves capture enabled through recordingActive; the others
        // cancel any capture in progress.
        viewModel.recordState.observe(viewLifecycleOwner) {
            updateRecordStatusBand()
            if (it == RecordStateType.Record.INSTANCE) {
                binding.layoutRecordIngBar.visibility = View.VISIBLE
                binding.layoutRecordPauseBar.visibility = View.GONE
                recordingActive = true
                updateCaptureHintVisibility()
            } else if (it == RecordStateType.Pause.INSTANCE) {
                cancelCapture()
                recordingActive = false
                updateCaptureHintVisibility()
                binding.layoutRecordIngBar.visibility = View.GONE
                binding.layoutRecordPauseBar.visibility = View.VISIBLE
            } else {
                cancelCapture()
                recordingActive = false
                updateCaptureHintVisibility()
            }
        }

        viewModel.sportType.observe(viewLifecycleOwner) { updateRecordStatusBand() }

        // Pause, stop, reference, watch and finish do nothing while the lock flag is set.
        binding.btPause.setOnClickListener { if (viewModel.isToggleFlag()) return@setOnClickListener; (activity as RecordMainActivityV2).handlePauseClick() }
        binding.btStop.setOnClickListener { (activity as RecordMainActivityV2).resumeRecording() }

        binding.chart.setIsRecordingModel(true)
        binding.chart.setIsRecordingModel(true)
        binding.chart.setTrackId(requireRecordActivity().getRecordingTrackId())
        // The time axis button selects type 0; any other checked id selects 1.
        binding.chartAxisGroup.setOnCheckedChangeListener { _, checkedID ->
            if (!isFootprintPresentationFrozen()) {
                binding.chart.setCurrentType(if (checkedID == R.id.chart_axis_time) 0 else 1)
            }
        }

        binding.btReference.setOnClickListener { if (viewModel.isToggleFlag()) return@setOnClickListener; requireRecordActivity().showNavigationPanel() }
        binding.btMarker.setOnClickListener {
            // Guest users are pushed to a Flutter route instead of opening LifelineActivityV2.
            if (UserInfoInstance.instance.isGuestUser()) SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            else LifelineActivityV2.startActivity(requireActivity())
        }
        binding.btWatch.setOnClickListener {
            if (viewModel.isToggleFlag()) return@setOnClickListener
            if (UserInfoInstance.instance.isGuestUser()) SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap()) else showEquipmentDialog()
        }

        binding.btCamera.contentDescription = "短按拍照，长按更多"
        // The touch listener below consumes every event, so this runs through its performClick on
        // a short release or through accessibility clicks.
        binding.btCamera.setOnClickListener {
            if (!canCaptureOn(binding.btCamera)) return@setOnClickListener
            hideCaptureHint()
            pickStampThenCapture { launchSystemPhotoCapture() }
        }
        // Press state kept per view and captured by the touch listener's closure.
        var startX = 0f
        var startY = 0f
        var cancelledByMove = false
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // Short press takes a photo; holding opens the capture menu after a delay.
        binding.btCamera.setOnTouchListener { target, event ->
            if (!canCaptureOn(target)) {
                cancelCapture()
                return@setOnTouchListener true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX
                    startY = event.rawY
                    cancelledByMove = false
                    hideCaptureHint()
                    // A new press drops any stamp left from an earlier capture before a new one is
                    // requested.
                    pendingStamp = null
                    target.removeCallbacks(longPressRunnable)
                    captureAborted = false
                    // The indicator sweep lasts as long as the 400 ms long-press delay below.
                    binding.captureHoldIndicator.startSweep(400L)
                    target.contentDescription = "继续按住以查看更多拍摄方式"
                    target.postDelayed(longPressRunnable, 400L)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moving beyond the touch slop cancels the long press; the description is
                    // reset only if the menu has not already taken the press.
                    if (!cancelledByMove && (abs(event.rawX - startX) > touchSlop || abs(event.rawY - startY) > touchSlop)) {
                        cancelledByMove = true
                        target.removeCallbacks(longPressRunnable)
                        if (!captureAborted) resetCaptureButtonDescription()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    target.removeCallbacks(longPressRunnable)
                    // A photo is taken only if the long press never fired and the finger never
                    // left the slop.
                    if (!captureAborted && !cancelledByMove) {
                        resetCaptureButtonDescription()
                        target.performClick()
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    target.removeCallbacks(longPressRunnable)
                    // If the long press already opened the menu, captureAborted is true and the
                    // menu stays open.
                    if (!captureAborted) captureActionPopup?.dismiss()
                    resetCaptureButtonDescription()
                }
            }
            true
        }

        binding.btFinish.setOnClickListener { if (viewModel.isToggleFlag()) return@setOnClickListener; requireRecordActivity().finishRecording() }

        // Toggles the lock. The label, icon and toast switch between the two states, and sheet
        // dragging is turned off while locked.
        binding.btLock.setOnClickListener {
            viewModel.toggleFlag()
            if (viewModel.isToggleFlag()) {
                binding.tvLockState.text = "解锁"
                binding.imLock.setImageResource(R.drawable.lock_record_v2)
                ToastGlobal.showToast("已锁定")
            } else {
                binding.tvLockState.text = "锁定"
                binding.imLock.setImageResource(R.drawable.unlock_record_v2)
                ToastGlobal.showToast("已解锁")
            }
            requireRecordActivity().residentBehavior.isDraggable = !viewModel.isToggleFlag()
        }

        // Hold to stop: a press starts the hold and a release or cancel stops it; other actions
        // return false and are not consumed.
        binding.btStart.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> viewModel.startHoldToStop()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.cancelHoldToStop()
                else -> return@setOnTouchListener false
            }
            true
        }

        // Tapping either the title or the value of a slot opens the selector for that slot.
        firstRowLabels.forEachIndexed { index, view ->
            view.setOnClickListener { showDatasetSelector(index) }
        }
        secondRowLabels.forEachIndexed { index, view ->
            view.setOnClickListener { showDatasetSelector(index) }
        }

        // Removed again in onDestroyView; the root outlives the view, so skipping that would stack
        // listeners on it.
        binding.root.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        setView()
    }

    /**
     * Posted so it runs after the current layout pass. If the presentation is frozen, the work is
     * deferred through needsSetView.
     */
    private fun setView() {
        binding.root.post {
            if (!isAdded || view == null) return@post
            if (isFootprintPresentationFrozen()) {
                needsSetView = true
                return@post
            }
            // Any drag held by the previous adapter is cancelled before it is replaced.
            dragTouchAdapter?.cancelSheetDrag()
            val dragTouchAdapter = RecordingBottomSheetDragTouchAdapter(
                binding.root,
                ::isFootprintPresentationFrozen,
                { !viewModel.isToggleFlag() }
            )
            this.dragTouchAdapter = dragTouchAdapter
            // A single adapter serves the root, the rows, both bars and all sixteen labels; the
            // labels keep their click listeners, and the camera and lock buttons keep their own
            // touch handling.
            buildList<View> {
                add(binding.root)
                add(binding.lHeader)
                add(binding.lSecond)
                add(binding.lSecondTitle)
                add(binding.lThird)
                add(binding.lFourth)
                add(binding.lFifth)
                add(binding.lSixth)
                add(binding.layoutRecordIngBar)
                add(binding.layoutRecordPauseBar)
                addAll(firstRowLabels)
                addAll(secondRowLabels)
            }.forEach { it.setOnTouchListener(dragTouchAdapter) }
        }
    }

    /**
     * force skips the frozen check and is used by onLaidOutRefresh. When the sheet is not
     * expanded, the bars go back to 0.
     */
    private fun applyBottomOffset(force: Boolean = false) {
        if (isFootprintPresentationFrozen() && !force) return
        if (!sheetExpanded) { setBottomTranslation(0f); return }
        var paddingBottomChild = 0
        // Walks up to the ancestor with id bottom_sheet, keeping the bottom padding of any
        // bottom_sheet_content on the way; without such an ancestor nv is null and nothing
        // changes.
        var parentView = binding.root.parent as? View
        while (parentView != null) {
            if (parentView.id == R.id.bottom_sheet) break
            if (parentView.id == R.id.bottom_sheet_content) paddingBottomChild = parentView.paddingBottom
            parentView = parentView.parent as? View
        }
        val nv = parentView?.parent as? View ?: return
        val coordinatorLocation = IntArray(2)
        val outLocation = IntArray(2)
        binding.root.getLocationOnScreen(coordinatorLocation)
        nv.getLocationOnScreen(outLocation)
        val controlView = if (binding.layoutRecordIngBar.visibility == View.VISIBLE) binding.layoutRecordIngBar else binding.layoutRecordPauseBar
        // Example: parent height 2000, padding 0, page 1000 below the parent's top, page padding
        // 40, bar bottom 800 gives 2000−0−1000−40−800 = 160 px downward.
        setBottomTranslation(
            computeControlBarTranslation(
                nv.height,
                paddingBottomChild,
                binding.root.paddingBottom,
                coordinatorLocation[1] - outLocation[1],
                controlView.bottom,
            ),
        )
    }

    private fun updateFooterLabels(detailData: RecordFragmentDetailData) {
        // Expects datasetTypes to hold an entry for each of the eight slots.
        for (i in 0 until secondRowLabels.size) {
            firstRowLabels[i].text = viewModel.datasetTypes[i].getTitle()
            secondRowLabels[i].text = viewModel.datasetTypes[i].getValue(detailData)
        }
    }

    /**
     * Returns the visible bar's top plus the largest of its height, its measured height and its
     * highest height so far. Example: pause bar at top 700, height 0 mid-layout, seen 120 gives
     * 820. With neither bar visible it falls back to the running bar's bottom.
     */
    private fun computeContentBottom(): Int {
        maxRecordingBarHeight = maxOf(maxRecordingBarHeight, binding.layoutRecordIngBar.height, binding.layoutRecordIngBar.measuredHeight)
        maxPauseBarHeight = maxOf(maxPauseBarHeight, binding.layoutRecordPauseBar.height, binding.layoutRecordPauseBar.measuredHeight)
        return listOf(
            binding.layoutRecordIngBar to maxRecordingBarHeight,
            binding.layoutRecordPauseBar to maxPauseBarHeight,
        )
            .filter { (view, _) -> view.visibility == View.VISIBLE }
            .maxOfOrNull { (view, stableHeight) -> view.top + maxOf(view.height, view.measuredHeight, stableHeight) }
            ?: binding.layoutRecordIngBar.bottom
    }

    /**
     * The activity supplies the stamp through a callback, and it is dropped if the fragment
     * detached meanwhile. The stamp is stored before the permission request so the result handler
     * can attach it.
     */
    private fun pickStampThenCapture(launch: () -> Unit) {
        getRecordActivity()?.requestStampData { stamp ->
            if (!isAdded) return@requestStampData
            pendingStamp = stamp
            requestCameraPermission(launch)
        }
    }

    private fun requestCameraPermission(launch: () -> Unit) {
        PermissionManager.requestCameraPermissionX(
            requireActivity(),
            onGranted = launch,
            onDenied = {
                pendingStamp = null
                ToastGlobal.showToast("请开启相机权限")
            },
        )
    }

    /**
     * The file is named under the current recording track. Its path is stored before launch so
     * that onActivityResult and the saved state can find it, and the file is deleted if no camera
     * app resolves.
     */
    private fun launchSystemPhotoCapture() {
        val photoFile = try {
            ImageUtils.createImageFile(requireContext(), requireRecordActivity().getRecordingTrackId())
        } catch (_: IOException) {
            ToastGlobal.showToast("创建照片文件失败")
            pendingStamp = null
            return
        }
        pendingPhotoPath = photoFile.absolutePath
        // The camera app writes through this content URI with the permissions granted in
        // startCaptureIntent.
        val uri = FileProvider.getUriForFile(requireContext(), "com.brivelin.sixfootPro.fileprovider", photoFile)
        if (!startCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE, uri, REQUEST_PHOTO_CAPTURE)) {
            pendingPhotoPath = null
            pendingStamp = null
            deleteFile(photoFile.absolutePath)
        }
    }

    private fun launchSystemVideoCapture() {
        val videoFile = try {
            ImageUtils.createVideoFile(requireContext(), requireRecordActivity().getRecordingTrackId())
        } catch (_: IOException) {
            ToastGlobal.showToast("创建视频文件失败")
            pendingStamp = null
            return
        }
        pendingVideoPath = videoFile.absolutePath
        val uri = FileProvider.getUriForFile(requireContext(), "com.brivelin.sixfootPro.fileprovider", videoFile)
        // The 15-second limit is passed as EXTRA_DURATION_LIMIT, and the returned video is still
        // checked against RecordingCapturePolicy in onActivityResult.
        if (!startCaptureIntent(MediaStore.ACTION_VIDEO_CAPTURE, uri, REQUEST_VIDEO_CAPTURE, 15)) {
            pendingVideoPath = null
            pendingStamp = null
            deleteFile(videoFile.absolutePath)
        }
    }

    private fun startCaptureIntent(action: String, uri: Uri, requestCode: Int, videoLimitSeconds: Int? = null): Boolean {
        val intent = Intent(action).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            videoLimitSeconds?.let { putExtra(MediaStore.EXTRA_DURATION_LIMIT, it) }
            // The URI is also set as the ClipData, so the read and write grant flags apply to it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            clipData = ClipData.newRawUri("navigation-recording-capture", uri)
        }
        // Returns false and shows a toast when no app can handle the intent; callers then roll
        // back the path, stamp and file.
        if (intent.resolveActivity(requireContext().packageManager) == null) {
            ToastGlobal.showToast("未找到可用的系统相机")
            return false
        }
        // Launched through the host activity with the raw request code.
        requireActivity().startActivityForResult(intent, requestCode)
        return true
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_PHOTO_CAPTURE -> {
                // Each pending path is read and cleared first, so a repeated result cannot reuse
                // it; a rejected or cancelled capture deletes the file.
                val photoPath = pendingPhotoPath
                pendingPhotoPath = null
                if (resultCode == Activity.RESULT_OK && photoPath != null && ensureCaptureFile(photoPath, data?.data)) {
                    getRecordActivity()?.addStampFromMedia(photoPath, pendingStamp, true)
                } else {
                    photoPath?.let { deleteFile(it) }
                }
                pendingStamp = null
            }
            REQUEST_VIDEO_CAPTURE -> {
                val videoPath = pendingVideoPath
                pendingVideoPath = null
                if (resultCode == Activity.RESULT_OK && videoPath != null && ensureCaptureFile(videoPath, data?.data)) {
                    val duration = readVideoDurationMs(videoPath)
                    // A video out of range, or one whose duration could not be read, is handled by
                    // isDurationInRange; when it is rejected the file and stamp are discarded.
                    if (!RecordingCapturePolicy.INSTANCE.isDurationInRange(duration)) {
                        deleteFile(videoPath)
                        pendingStamp = null
                        ToastGlobal.showToast("视频最多录制15秒")
                        return
                    }
                    getRecordActivity()?.addStampFromMedia(videoPath, pendingStamp, true)
                    pendingStamp = null
                } else {
                    videoPath?.let { deleteFile(it) }
                    pendingStamp = null
                }
            }
            REQUEST_ALBUM_PICK -> {
                // Takes the first entry of the "result_items" array. The file is not created here,
                // so nothing is deleted on failure.
                val path = data?.getStringArrayExtra("result_items")?.firstOrNull()
                if (resultCode == Activity.RESULT_OK && path != null && path.isNotBlank()) {
                    getRecordActivity()?.addStampFromMedia(path, pendingStamp, false)
                }
                pendingStamp = null
            }
        }
    }

    /**
     * Accepts a non-empty file at the expected path. Otherwise it copies from the URI the camera
     * returned into that path, and any exception, a null stream or an empty copy gives false.
     */
    private fun ensureCaptureFile(path: String, resultUri: Uri?): Boolean {
        val file = File(path)
        if (file.exists() && file.length() > 0L) return true
        if (resultUri == null) return false
        return runCatching {
            requireContext().contentResolver.openInputStream(resultUri)?.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            file.length() > 0L
        }.getOrDefault(false)
    }

    /**
     * Null when the source cannot be opened or the duration metadata is missing or not numeric;
     * the retriever is released on every path.
     */
    private fun readVideoDurationMs(path: String): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (_: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    private fun deleteFile(path: String) {
        // Any failure to delete is ignored.
        runCatching { File(path).delete() }
    }

    /**
     * requireRecordActivity throws when the fragment is detached; getRecordActivity returns null
     * then, and both throw if the host is another activity type.
     */
    private fun requireRecordActivity(): RecordMainActivityV2 = requireActivity() as RecordMainActivityV2
    private fun getRecordActivity(): RecordMainActivityV2? = activity as RecordMainActivityV2?

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only set values are written, and the time key marks that a stamp is present, matching
        // the restore in onCreate.
        pendingPhotoPath?.let { outState.putString(PHOTO_PATH_KEY, it) }
        pendingVideoPath?.let { outState.putString(VIDEO_PATH_KEY, it) }
        pendingStamp?.let {
            outState.putLong(CAPTURE_TIME_KEY, it.time)
            outState.putFloat(CAPTURE_DISTANCE_KEY, it.distance)
            outState.putParcelable(CAPTURE_LOCATION_KEY, it.location)
        }
    }

    override fun onDestroyView() {
        // Cancelling runs before the popups are released so their dismiss still reaches them. The
        // listener and translation are reset because the binding outlives this view.
        cancelCapture()
        savedViewPortMatrix = null
        savedHighlights = null
        binding.root.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        sheetExpanded = false
        setBottomTranslation(0f)
        binding.btCamera.removeCallbacks(longPressRunnable)
        captureActionPopup?.dismiss()
        captureActionPopup = null
        resetCaptureButtonDescription()
        captureVideoHintPopup?.dismiss()
        captureVideoHintPopup = null
        updateChartRefresh(false)
        dragTouchAdapter?.cancelSheetDrag()
        dragTouchAdapter = null
        super.onDestroyView()
    }

    /**
     * The lock and both bars move by the same offset so they stay aligned.
     */
    fun setBottomTranslation(offset: Float) {
        binding.layoutRecordIngBar.translationY = offset
        binding.layoutRecordPauseBar.translationY = offset
        binding.btLock.translationY = offset
    }

    /**
     * Label and icon change only when the text differs. The sheet state is then applied without
     * the frozen check used by onPanelOffset.
     */
    fun refreshLockState(state: Int) {
        if (view == null) return
        val lockText = if (viewModel.isToggleFlag()) "解锁" else "锁定"
        if (binding.tvLockState.text.toString() != lockText) {
            binding.tvLockState.text = lockText
            binding.imLock.setImageResource(if (viewModel.isToggleFlag()) R.drawable.lock_record_v2 else R.drawable.unlock_record_v2)
        }
        applySheetState(state)
    }

    fun setPagerVisible(visible: Boolean) {
        // footprintActive is stored even without a view, so a view created later sees it.
        val changed = footprintActive != visible
        footprintActive = visible
        if (view == null) return
        if (!visible) {
            // Hiding the page cancels capture on a real change or when the sheet is not showing,
            // and it cancels a drag only on a change that is not mid-drag.
            if (changed || getRecordActivity()?.isBottomSheetShowing() != true) cancelCapture()
            if (changed && residentSheetBehavior()?.state != BottomSheetBehavior.STATE_DRAGGING) dragTouchAdapter?.cancelSheetDrag()
            updateChartRefresh(false)
            return
        }
        updateChartRefresh(residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED)
        updateCaptureHintVisibility()
    }

    /** Height of the record bar (running or paused, whichever shows) under the page's content. */
    fun residentFooterHeight(): Int {
        // Returns 0 before the view exists or when neither bar is visible; it uses the current
        // height, not the maximum kept by computeContentBottom.
        if (view == null) return 0
        return listOf(binding.layoutRecordIngBar, binding.layoutRecordPauseBar)
            .filter { it.visibility == View.VISIBLE }
            .maxOfOrNull { it.height } ?: 0
    }

    private fun residentSheetBehavior(): BottomSheetBehavior<*>? =
        getRecordActivity()?.let { runCatching { it.residentBehavior }.getOrNull() }

    fun cancelCaptureIfAttached() { if (view != null) cancelCapture() }

    /**
     * Returns true only when the root is laid out, the content is measured and no layout is
     * pending. The lock state is refreshed as soon as the root is laid out, even if false is
     * returned afterwards.
     */
    fun onLaidOutRefresh(state: Int): Boolean {
        if (!isAdded || view == null) return false
        if (!binding.root.isLaidOut) return false
        refreshLockState(state)
        if (!isLaidOutWithContent() || binding.root.isLayoutRequested) return false
        applyBottomOffset(true)
        return true
    }

    fun setCaptureEnabled(enabled: Boolean) {
        // The flag is stored before the view check, so it takes effect when a view appears.
        captureAllowed = enabled
        if (view == null) return
        if (!enabled) cancelCapture()
        updateCaptureHintVisibility()
    }

    /**
     * Entering saves copies of the chart matrix and highlights and stops capture and refresh.
     * Leaving replays a deferred setView, reapplies the sheet state (half-expanded if the behavior
     * is unavailable) and restores the chart. A drag is cancelled in both directions.
     */
    fun setChartHighlighting(active: Boolean) {
        if (highlightMode == active) return
        highlightMode = active
        dragTouchAdapter?.cancelSheetDrag()
        if (view == null) return
        if (active) {
            savedViewPortMatrix = Matrix(binding.chart.viewPortHandler.matrixTouch)
            savedHighlights = binding.chart.highlighted?.copyOf()
            cancelCapture()
            updateChartRefresh(false)
        } else {
            if (needsSetView) {
                needsSetView = false
                setView()
            }
            refreshLockState(residentSheetBehavior()?.state ?: BottomSheetBehavior.STATE_HALF_EXPANDED)
            savedViewPortMatrix?.let { binding.chart.viewPortHandler.refresh(it, binding.chart, false) }
            binding.chart.highlightValues(savedHighlights)
            savedViewPortMatrix = null
            savedHighlights = null
        }
    }

    private fun showCaptureActionMenu(anchor: View, fromLongPress: Boolean) {
        if (!isAdded || view == null || !canCaptureOn(anchor)) return
        hideCaptureHint()
        if (fromLongPress) {
            // The long-press variant also gets a callback that closes the video hint for good.
            captureActionPopup?.showFromLongPress(anchor, { canCaptureOn(anchor) }, { handleCaptureMenuAction(it) }, { captureVideoHintPopup?.dismissForever() })
        } else {
            captureActionPopup?.show(anchor, { canCaptureOn(anchor) }, { handleCaptureMenuAction(it) })
        }
    }

    private fun handleCaptureMenuAction(action: RecordingCaptureMenuAction) {
        // Checks the lock again, since it may have been set while the menu was open.
        if (!isAdded || viewModel.isToggleFlag()) return
        when (action) {
            RecordingCaptureMenuAction.PHOTO -> pickStampThenCapture { launchSystemPhotoCapture() }
            RecordingCaptureMenuAction.VIDEO -> pickStampThenCapture { launchSystemVideoCapture() }
            RecordingCaptureMenuAction.ALBUM -> getRecordActivity()?.pickImageForFragment(this, REQUEST_ALBUM_PICK)
        }
    }

    /**
     * Unlike the button path, these entry points skip canCaptureOn and require only a view and no
     * lock.
     */
    fun requestPhotoCapture() {
        if (!isAdded || view == null || viewModel.isToggleFlag()) return
        hideCaptureHint()
        pickStampThenCapture { launchSystemPhotoCapture() }
    }

    fun requestVideoCapture() {
        if (!isAdded || view == null || viewModel.isToggleFlag()) return
        hideCaptureHint()
        pickStampThenCapture { launchSystemVideoCapture() }
    }

    /**
     * Can be called repeatedly; the description is reset only the first time for a given press.
     */
    private fun cancelCapture() {
        binding.btCamera.removeCallbacks(longPressRunnable)
        captureActionPopup?.dismiss()
        captureVideoHintPopup?.dismiss()
        if (!captureAborted) {
            captureAborted = true
            resetCaptureButtonDescription()
        }
    }

    private fun resetCaptureButtonDescription() {
        binding.captureHoldIndicator.reset()
        binding.btCamera.contentDescription = "短按拍照，长按更多"
    }

    private fun canCaptureOn(anchor: View): Boolean = RecordingCapturePresentationPolicy.canCapture(buildCapturePresentation(anchor))

    private fun canShowCaptureHint(): Boolean =
        RecordingCapturePresentationPolicy.shouldShowHint(buildCapturePresentation(binding.capturePhotoIcon), hintEligible)

    private fun buildCapturePresentation(anchor: View): RecordingCapturePresentation {
        val state = residentSheetBehavior()?.state
        // Manual anchors (the camera button or the hint icon) need this page to be active and this
        // fragment resumed. Other anchors ignore footprintActive and use the parent fragment's
        // resumed state.
        val manual = anchor === binding.btCamera || anchor === binding.capturePhotoIcon
        return RecordingCapturePresentation(
            (footprintActive || !manual) && !isFootprintPresentationFrozen() && getRecordActivity()?.isBottomSheetShowing() == true && viewModel.residentType.value == ResidentType.Navigating.INSTANCE,
            isAdded && view != null && binding.root.isLaidOut && !viewModel.isToggleFlag(),
            if (manual) isResumed else parentFragment?.isResumed == true,
            state in listOf(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_EXPANDED),
            state == BottomSheetBehavior.STATE_HALF_EXPANDED,
            captureAllowed,
            recordingActive,
            isCaptureAnchorVisible(anchor),
        )
    }

    private fun updateCaptureHintVisibility() {
        if (view == null) return
        // The popup gets canShowCaptureHint so it can check again whether it may stay.
        if (canShowCaptureHint()) captureVideoHintPopup?.show(binding.capturePhotoIcon, ::canShowCaptureHint)
        else captureVideoHintPopup?.dismiss()
    }

    private fun hideCaptureHint() { hintEligible = false; captureVideoHintPopup?.dismiss() }

    /**
     * Any state other than Pause uses the recording text and colours.
     */
    private fun updateRecordStatusBand() {
        val paused = viewModel.recordState.value == RecordStateType.Pause.INSTANCE
        binding.tvCurrentState.text =
            buildStatusLabel(paused, viewModel.sportType.value?.title)
        binding.tvCurrentState.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (paused) R.color.record_status_text_paused else R.color.record_status_text_recording,
            ),
        )
        binding.recordStatusBand.backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    if (paused) R.color.record_status_bg_paused else R.color.record_status_bg_recording,
                ),
            )
    }

    private fun updateChartRefresh(enabled: Boolean) {
        // Refresh runs only when asked and the fragment is resumed, on the active page, capture is
        // allowed, nothing is frozen and the sheet is showing and expanded.
        val shouldRefresh =
            enabled && isResumed && footprintActive && captureAllowed && !isFootprintPresentationFrozen() &&
                getRecordActivity()?.isBottomSheetShowing() == true &&
                residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED
        if (shouldRefresh) {
            if (chartRefreshing) return
            chartRefreshing = true
            binding.chart.visibility = View.VISIBLE
            binding.chart.asyncDrawData(true)
            binding.chart.startAutoRefresh()
            return
        }
        // Any failed condition stops the refresh, even if none was running. The chart is made
        // visible on start but not hidden on stop.
        chartRefreshing = false
        binding.chart.stopAutoRefresh()
    }

    /**
     * Frozen while chart highlighting is on or while the activity's footprint transition is
     * active.
     */
    private fun isFootprintPresentationFrozen(): Boolean = highlightMode || getRecordActivity()?.footprintTransitionCoordinator?.isActive() == true

    override fun onResume() {
        super.onResume()
        // On resume, chart refresh returns only if the sheet is already expanded.
        updateChartRefresh(residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED)
        updateCaptureHintVisibility()
    }

    override fun onPause() {
        // Capture, drag and refresh are stopped before super.onPause.
        cancelCapture()
        dragTouchAdapter?.cancelSheetDrag()
        updateChartRefresh(false)
        super.onPause()
    }
}

/**
 * Shift that puts the control bar's bottom (in the page) on the bottom of the sheet's visible
 * area: the parent's height less its bottom padding, the page's offset in the parent and the
 * page's own bottom padding.
 */
private fun computeControlBarTranslation(parentHeight: Int, parentBottomPadding: Int, rootBottomPadding: Int, rootOffset: Int, controlBottom: Int): Float =
    (parentHeight - parentBottomPadding - rootOffset - rootBottomPadding - controlBottom).toFloat()
