/*
 * Drives the recording detail panel that lives inside the record screen's resident bottom sheet.
 * It binds live dataset values, the record state and the sport type from a shared RecordViewModel,
 * works out the sheet's three heights from the panel's own measured rows, and keeps the record bar
 * pinned to the sheet's visible bottom while it slides. Layout runs through applyPanelLayout, then
 * waitForLayoutThen, then setView; generation, layoutToken and the measuredKey/appliedKey pair let
 * a pass drop out when the panel is hidden, destroyed or resized in the meantime. The camera
 * button takes a photo on tap and opens a capture menu on long press. Each capture fetches stamp
 * data, asks for camera permission and launches a system camera, and onActivityResult hands the
 * saved file to the host activity.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.Intent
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
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ads.base.utils.Trace
import com.github.mikephil.charting.highlight.Highlight
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.databinding.RecordIngDetailFirstFrgmentBinding
import com.brivelin.sixfoot.equipment.ui.EquipmentDialogFragment
import com.brivelin.sixfoot.equipment.ui.LinkingDevicesActivity
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.FlexibleType
import com.brivelin.sixfootPro.biz.record2.RecordFragmentDetailData
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordStateType
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.RecordingPanelMeasurement
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.updateDatasetViews
import com.brivelin.sixfootPro.biz.record2.updateStatusBand
import com.brivelin.sixfootPro.biz.record2.measurePanel
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureActionPopup
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureMenuAction
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePolicy
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePresentation
import com.brivelin.sixfootPro.biz.record2.media.RecordingCapturePresentationPolicy
import com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureVideoHintPopup
import com.brivelin.sixfootPro.biz.record2.media.RecordingPhotoMetadata
import com.brivelin.sixfootPro.biz.record2.media.isCaptureAnchorVisible
import com.brivelin.sixfootPro.biz.record2.view.RecordingBottomSheetDragTouchAdapter
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFRouter
import java.io.File
import java.io.IOException

/**
 * The binding is built once per fragment instance, so onCreateView hands back the same root after
 * a view is destroyed; that is why onDestroyView resets the layout fields instead of dropping the
 * binding. Calls to getRecordActivity and the direct casts need the host to be
 * RecordMainActivityV2.
 */
@NBSInstrumented
class RecordingDetailFirstFragment : Fragment() {
    /**
     * Takes the activity's prewarmed binding when it offers one, otherwise inflates a new one;
     * either way the same instance serves every view this fragment creates.
     */
    private val binding by lazy { createBinding() }
    /**
     * Scoped to CustomViewModelStoreOwner.INSTANCE rather than the fragment or activity, so any
     * code asking that owner for RecordViewModel gets this same instance and its lock flag, record
     * state and datasets.
     */
    private val viewModel by lazy { createViewModel() }
    private val firstLabels by lazy { buildFirstLabels() }
    private val secondLabels by lazy { buildSecondLabels() }
    /**
     * Registered on the resident behaviour in setView and kept here so the previous one can be
     * removed before a new one is added, and again in onDestroyView.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Mirrors the last setHiddenState value; together with the activity's panel block it makes
     * isBlocked true, which defers layout and ignores most taps.
     */
    private var hidden = false
    /**
     * Bumped on every hide/show change and in onDestroyView; each layout pass captures it, and
     * waitForLayoutThen and check abandon the pass once it no longer matches.
     */
    private var generation = 0
    /**
     * Set when a layout was skipped while blocked or is still waiting for the sheet to move;
     * setHiddenState(false) reruns applyPanelLayout while it is set, and isLayoutStable reports
     * false.
     */
    private var pendingLayout = false
    /**
     * A measurement of a prewarmed root taken in onCreateView; applyPanelLayout consumes it once
     * and waitForLayoutThen uses it to skip the wait when a fresh measurement still equals it.
     */
    private var pendingMeasurement: RecordingPanelMeasurement? = null
    /**
     * While true, applyPanelLayout returns at once; it is set only before the fragment is added
     * and cleared by resumePendingStart.
     */
    private var pendingStartPreparation = false
    /**
     * Becomes true when applyPeek has committed a layout; reset when the view is created or
     * destroyed, and required by isLayoutStable, syncSheetState, auto refresh and capture.
     */
    private var sheetReady = false
    /**
     * Parent height and root width at the last applyPeek; isLayoutStable fails once either has
     * changed.
     */
    private var lastSize: Pair<Int, Int>? = null
    /**
     * Key (sheet state, parent height, root width) that syncSheetState last started a layout for.
     * appliedKey (next line) is the key the last applyPeek finished; equal keys mean the requested
     * layout is done.
     */
    private var measuredKey: Triple<Int, Int, Int>? = null
    private var appliedKey: Triple<Int, Int, Int>? = null
    /**
     * Incremented by each waitForLayoutThen; a pre-draw check from an older wait sees a different
     * value and stops.
     */
    private var layoutToken = 0L
    /**
     * These three are kept together so removePreDrawListener can unregister from the observer the
     * listener was added to.
     */
    private var preDrawView: View? = null
    private var preDrawObserver: ViewTreeObserver? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * True while the chart's async draw and auto refresh are running, so updateAutoRefresh does
     * not start them twice.
     */
    private var chartLoading = false
    /**
     * Chart viewport matrix and highlights saved on hide and restored, then cleared, on show.
     */
    private var savedMatrix: Matrix? = null
    private var savedHighlights: Array<Highlight>? = null
    /**
     * True once the current press has been taken over by the long press, the popup or a dismissal;
     * ACTION_UP then does not fire the tap-to-photo click.
     */
    private var captureCancelled = false
    /**
     * Path and stamp survive from launching the camera to onActivityResult, and across instance
     * state saves.
     */
    private var pendingPhotoPath: String? = null
    private var pendingVideoPath: String? = null
    private var pendingStamp: StampData? = null
    /**
     * Current sheet position as a fraction: 1 expanded, halfRatio half-expanded, 0 collapsed, or
     * the live slideOffset while dragging; updateRecordBarTranslation compares it to halfRatio.
     */
    private var sheetRatio = 0f
    /**
     * Cleared by suppressCaptureHint and set back only in onViewCreated, so after the first
     * capture attempt the photo hint stays off for the rest of this view's life.
     */
    private var captureEnabled = true
    private var visibleToUser = true
    /**
     * Per-frame listener on the root that recomputes the record bar shift and the hint; removed in
     * onDestroyView.
     */
    private var videoPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var videoHintPopup: RecordingCaptureVideoHintPopup? = null
    private var actionPopup: RecordingCaptureActionPopup? = null
    private var detailData: RecordFragmentDetailData? = null
    private var shakeAnimator: ObjectAnimator? = null
    /**
     * Peek height from the last setView; only written to the layout snapshot log.
     */
    private var minimizedHeight = 0
    private var dragTouchAdapter: RecordingBottomSheetDragTouchAdapter? = null

    /**
     * Half-expanded fraction from calculateSheetHeights; 0.5 until the first setView.
     */
    private var halfRatio: Float = 0.5f
    /**
     * Last sheet top seen by onSlide; starts at Int.MIN_VALUE so the first callback is always
     * handled, and repeated callbacks with the same top are skipped.
     */
    private var lastOffset = Int.MIN_VALUE
    /**
     * Posted 350 ms after ACTION_DOWN. It checks again that capture is still allowed, marks the
     * press as consumed so the later ACTION_UP takes no photo, resets the sweep indicator, hides
     * the hint and opens the capture menu from the long press. When the menu is dismissed, the
     * hint is evaluated again.
     */
    private val longPressRunnable = Runnable {
        if (!isAdded || captureCancelled || !canCaptureFrom(binding.btCamera)) return@Runnable
        captureCancelled = true
        resetCaptureButton()
        suppressCaptureHint()
        actionPopup?.showFromLongPress(
            anchor = binding.btCamera,
            canCapture = { canCaptureFrom(binding.btCamera) },
            cameraOnTap = ::handleCaptureMenuAction,
            onDismiss = { updateCaptureHintVisibility() }
        )
    }

    companion object {
        private const val TAG = "RecordingDetailFirstFragment"
        private const val KEY_PENDING_START_PREPARATION = "pending_start_preparation"

        private const val KEY_PENDING_PHOTO_PATH = "pending_photo_path"
        private const val KEY_PENDING_VIDEO_PATH = "pending_video_path"
        private const val KEY_PENDING_CAPTURE_TIME = "pending_capture_time"
        private const val KEY_PENDING_CAPTURE_DISTANCE = "pending_capture_distance"
        private const val KEY_PENDING_CAPTURE_LOCATION = "pending_capture_location"
        /**
         * Request codes that onActivityResult uses to tell photo, video and album results apart.
         */
        private const val REQ_CAPTURE_PHOTO = 8101
        private const val REQ_CAPTURE_VIDEO = 8102
        private const val REQ_ALBUM_SHOOTING_STUDIO = 8103

    }

    /**
     * Only callable before the fragment is added; check throws IllegalStateException otherwise.
     * Until resumePendingStart runs, every applyPanelLayout call, including the one in
     * onViewCreated, is skipped.
     */
    fun requestPendingStart() {
        check(!isAdded)
        pendingStartPreparation = true
    }

    fun isStartPreparationPending(): Boolean = pendingStartPreparation

    /** The activity hands over a prewarmed panel once; noted in the sheet log. */
    fun markPrewarmConsumed() {
        logSheet("prewarmed panel consumed")
    }

    /**
     * Does nothing unless a start is pending and the view exists. The flag is cleared before
     * applyPanelLayout because that method returns early while the flag is set.
     */
    fun resumePendingStart() {
        if (pendingStartPreparation && isAdded && view != null) {
            pendingStartPreparation = false
            applyPanelLayout()
        }
    }

    fun getHeaderOffset(): Int = 0

    fun setHeaderOffset(offset: Int) {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(
                this,
                isVisibleToUser
        )
    }

    /**
     * Restores what onSaveInstanceState wrote. The stamp is rebuilt only when the time key is
     * present, because that key is saved only for a non-null stamp; its location may still be
     * null.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle != null) {
            pendingStartPreparation = bundle.getBoolean(
                KEY_PENDING_START_PREPARATION,
                false
            )

            pendingPhotoPath = bundle.getString(KEY_PENDING_PHOTO_PATH)
            pendingVideoPath = bundle.getString(KEY_PENDING_VIDEO_PATH)
            val location = bundle.getParcelable<Location>(KEY_PENDING_CAPTURE_LOCATION)
            if (bundle.containsKey(KEY_PENDING_CAPTURE_TIME)) {
                pendingStamp = StampData(
                    time = bundle.getLong(KEY_PENDING_CAPTURE_TIME),
                    distance = bundle.getFloat(KEY_PENDING_CAPTURE_DISTANCE),
                    location = location
                )
            }
        }
    }

    /**
     * Paths and stamp are written only when non-null, which is how onCreate can tell a missing
     * stamp by the absent time key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            KEY_PENDING_START_PREPARATION,
            pendingStartPreparation
        )

        pendingPhotoPath?.let { outState.putString(KEY_PENDING_PHOTO_PATH, it) }
        pendingVideoPath?.let { outState.putString(KEY_PENDING_VIDEO_PATH, it) }
        pendingStamp?.let { stamp ->
            outState.putLong(KEY_PENDING_CAPTURE_TIME, stamp.time)
            outState.putFloat(KEY_PENDING_CAPTURE_DISTANCE, stamp.distance)
            outState.putParcelable(KEY_PENDING_CAPTURE_LOCATION, stamp.location)
        }
    }

    /**
     * Wrapped in instrumentation begin/end hooks.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin (
                this@RecordingDetailFirstFragment,
                group
        )


        // Measures only a root that is detached, already laid out and not waiting for layout,
        // which is the case for a prewarmed binding laid out elsewhere; otherwise
        // pendingMeasurement is null and the first layout waits for a real pass.
        pendingMeasurement = binding.root.takeIf { it.parent == null && it.isLaidOut && !it.isLayoutRequested }
                ?.let { binding.measurePanel() }

        return binding.root.let {

            NBSFragmentSession.fragmentOnCreateViewEnd (
                    this@RecordingDetailFirstFragment
            )


            it
        }
    }

    /**
     * Wires every listener and observer for this view and then starts the first panel layout;
     * sheetReady and lastSize are reset so the new view is laid out from scratch.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {

        super.onViewCreated (view, bundle)
        sheetReady = false
        lastSize = null
        captureEnabled = true

        videoHintPopup = RecordingCaptureVideoHintPopup(requireContext())
        actionPopup = RecordingCaptureActionPopup(requireContext())

        binding.root.setOnClickListener(null)
        attachSettingsTouchDelegate(binding.root, binding.btRecordSettings)

        // The latest data is kept so the dataset selector can fill in a new column's value right
        // away.
        viewModel.detailData.observe(viewLifecycleOwner) { data ->
            bindDetailData(data)
            detailData = data
        }
        // Record shows the running bar and Pause the paused bar; both refresh the status band.
        // Pause and any other state also dismiss the capture popups.
        viewModel.recordState.observe(viewLifecycleOwner) { state ->
            when (state) {
                RecordStateType.Record.INSTANCE -> {
                    binding.layoutRecordIngBar.visibility = View.VISIBLE
                    binding.layoutRecordPauseBar.visibility = View.GONE
                    setRecordingState(true)
                }
                RecordStateType.Pause.INSTANCE -> {

                    dismissCapturePopups()
                    binding.layoutRecordIngBar.visibility = View.GONE
                    binding.layoutRecordPauseBar.visibility = View.VISIBLE
                    setRecordingState(false)
                }
                else -> dismissCapturePopups()
            }
        }
        // A sport change only refreshes the status band title; any state other than Pause,
        // including no state yet, counts as recording.
        viewModel.sportType.observe(viewLifecycleOwner) { _ ->
            val isRecording = viewModel.recordState.value != RecordStateType.Pause.INSTANCE
            setRecordingState(isRecording)
        }
        binding.btRecordSettings.setOnClickListener {
            if (!isBlocked()) getRecordActivity()?.showSettingsSheet()
        }
        binding.btPause.setOnClickListener {
            // isToggleFlag is the panel lock; while it is set, these buttons show a toast and do
            // nothing else.
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            (activity as RecordMainActivityV2).handlePauseClick()
        }
        binding.btStart.setOnClickListener { (activity as RecordMainActivityV2).resumeRecording() }
        binding.btViewDetail.setOnClickListener {
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            if (isBlocked()) return@setOnClickListener
            // Opens the whole panel, unless the panel is blocked.
            residentSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding.chart.setIsRecordingModel(true)
        binding.chart.setIsRecordingModel(true)
        binding.chart.setTrackId(getRecordActivity()?.getRecordingTrackId() ?: 0L)
        // The time axis button selects chart type 0 and any other checked id selects 1.
        binding.chartAxisGroup.setOnCheckedChangeListener { _, checkedId ->
            if (isBlocked()) return@setOnCheckedChangeListener
            binding.chart.setCurrentType(
                if (checkedId == R.id.chart_axis_time) 0 else 1
            )
        }
        binding.btToolbox.setOnClickListener {
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            (requireActivity() as RecordMainActivityV2).onMapToolRequested()
        }
        // Guest users are sent to the login route in the Flutter layer instead of opening the
        // screen.
        binding.btLiftLine.setOnClickListener {
            if (UserInfoInstance.instance.isGuestUser()) {
                SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            } else {
                LifelineActivityV2.startActivity(requireActivity())
            }
        }
        binding.btWatch.setOnClickListener {
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            if (UserInfoInstance.instance.isGuestUser()) {
                SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
            } else {
                showEquipmentDialog()
            }
        }
        binding.btMore.setOnClickListener {
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            (activity as RecordMainActivityV2).showSettingsSheet()
        }
        // Restored by resetCaptureButton after every press and changed during a hold.
        binding.btCamera.contentDescription = "短按拍照，长按更多"
        // Reached through performClick from the touch listener below, when a press ends without
        // moving or a long press.
        binding.btCamera.setOnClickListener {
            if (viewModel.isToggleFlag()) {
                ToastGlobal.showToast("请先解锁")
                return@setOnClickListener
            }
            if (canCaptureFrom(binding.btCamera)) {
                suppressCaptureHint()
                withStampData(::capturePhoto)
            }
        }
        // 重写拍摄按钮的触摸逻辑
        var downX = 0f
        var downY = 0f
        var isLongPress = false
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // Takes over all camera button touches. When locked or capture is not allowed, it consumes
        // events and closes popups. Otherwise ACTION_DOWN starts a 350 ms sweep and the long-press
        // timer; moving past the touch slop cancels the timer; ACTION_UP without a move or long
        // press calls performClick, which takes a photo.
        binding.btCamera.setOnTouchListener { v, event ->
            if (viewModel.isToggleFlag()) {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    ToastGlobal.showToast("请先解锁")
                }
                dismissCapturePopups()
                true
            } else if (!canCaptureFrom(v)) {
                dismissCapturePopups()
                true
            } else {
                // When the open capture menu claims the event, for example while the finger slides
                // over its items, the button only gives the parent interception back and resets on
                // UP or CANCEL.
                if (actionPopup?.handleTouch(event) == true) {
                    if (event.actionMasked == MotionEvent.ACTION_UP ||
                        event.actionMasked == MotionEvent.ACTION_CANCEL
                    ) {
                        v.parent?.requestDisallowInterceptTouchEvent(false)
                        resetCaptureButton()
                    }
                    true
                } else {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            // Keeps the bottom sheet from taking the gesture over as a drag while
                            // the button is held.
                            v.parent?.requestDisallowInterceptTouchEvent(true)
                            downX = event.rawX
                            downY = event.rawY
                            isLongPress = false
                            suppressCaptureHint()
                            // Drops any stamp left from an earlier attempt; a new one is fetched
                            // when a capture actually starts.
                            pendingStamp = null
                            v.removeCallbacks(longPressRunnable)
                            captureCancelled = false
                            binding.captureHoldIndicator.startSweep(350)
                            v.contentDescription = "继续按住以查看更多拍摄方式"
                            v.postDelayed(longPressRunnable, 350)
                            true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (!isLongPress) {
                                val dx = kotlin.math.abs(event.rawX - downX)
                                val dy = kotlin.math.abs(event.rawY - downY)
                                if (dx > touchSlop || dy > touchSlop) {
                                    // isLongPress here marks that the finger moved past the slop;
                                    // the long press is cancelled and the UP branch will not
                                    // click.
                                    isLongPress = true
                                    v.removeCallbacks(longPressRunnable)
                                    if (!captureCancelled) {
                                        resetCaptureButton()
                                    }
                                }
                            }
                            true
                        }
                        MotionEvent.ACTION_UP -> {
                            v.parent?.requestDisallowInterceptTouchEvent(false)
                            v.removeCallbacks(longPressRunnable)
                            // A press that the long press consumed, or one that moved, ends
                            // without a photo.
                            if (!captureCancelled && !isLongPress) {
                                resetCaptureButton()
                                v.performClick()
                            }
                            true
                        }
                        MotionEvent.ACTION_CANCEL -> {
                            v.parent?.requestDisallowInterceptTouchEvent(false)
                            v.removeCallbacks(longPressRunnable)
                            // A consumed press opened the menu, which is left open; otherwise any
                            // menu is dismissed.
                            if (!captureCancelled) {
                                actionPopup?.dismiss()
                            }
                            resetCaptureButton()
                            true
                        }
                        else -> true
                    }
                }
            }
        }
        // Flips the lock in the view model, then syncs the label, icon and toast to the new value
        // and makes the sheet draggable only while unlocked.
        binding.btLock.setOnClickListener {
            clearStartUi()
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
            residentSheetBehavior()?.isDraggable = viewModel.isToggleFlag().not()
        }
        // Holding the stop button starts the view model's hold-to-stop; lifting or a cancel aborts
        // it. Other actions return false and are not consumed.
        binding.btStop.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                {
                    viewModel.startHoldToStop()
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    viewModel.cancelHoldToStop()
                    true
                }
                else -> false
            }
        }
        // Titles and values share indexes, so tapping either opens the selector for the same
        // column.
        firstLabels.forEachIndexed { index, textView ->
            textView.setOnClickListener { showDatasetSelector(index) }
        }
        secondLabels.forEachIndexed { index, textView ->
            textView.setOnClickListener { showDatasetSelector(index) }
        }

        // Runs before every frame while not blocked, so the record bar follows the sheet even
        // between slide callbacks; returning true lets the frame draw.
        val listener = ViewTreeObserver.OnPreDrawListener {
            if (!isBlocked()) {
                updateRecordBarTranslation()
                updateCaptureHintVisibility()
            }
            true
        }
        videoPreDrawListener = listener
        binding.root.viewTreeObserver.addOnPreDrawListener(listener)
        // The hint may show only while no flexible panel is open (null or Close); opening any
        // other closes the capture popups.
        viewModel.flexibleType.observe(viewLifecycleOwner) { type ->
            if (type == null || type == FlexibleType.Close.INSTANCE) {
                updateCaptureHintVisibility()
            } else {
                dismissCapturePopups()
            }
        }
        // Skipped while a start is pending; while blocked it only marks pendingLayout.
        applyPanelLayout()

        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this@RecordingDetailFirstFragment,
            view,
            bundle
        )
        FragmentTrackHelper.onFragmentViewCreated(
            this@RecordingDetailFirstFragment,
            view,
            bundle
        )
    }

    private fun createBinding(): RecordIngDetailFirstFrgmentBinding {
        // A prewarmed binding is taken only while the host is RecordMainActivityV2; with any other
        // host, or none, a new one is inflated.
        return (activity as? RecordMainActivityV2)?.consumePrewarmedDetailBinding()
                ?: RecordIngDetailFirstFrgmentBinding.inflate(layoutInflater)
    }

    private fun createViewModel(): RecordViewModel {
        return ViewModelProvider(
                CustomViewModelStoreOwner.INSTANCE,
                ViewModelProvider.NewInstanceFactory()
        ).get(RecordViewModel::class.java)
    }

    /**
     * The order must match the dataset column indexes in viewModel.datasetTypes. The same
     * index opens the selector from a title or a value.
     */
    private fun buildFirstLabels(): ArrayList<TextView> {
        // The order must match the dataset column indexes in viewModel.datasetTypes.
        return arrayListOf(
            binding.tvFirstTitle,
            binding.tvSecondTitle,
            binding.tvThirdTitle,
            binding.tvFourthTitle,
            binding.tvFifthTitle,
            binding.tvSixthTitle,
            binding.tvSeventhTitle,
            binding.tvEighthTitle
        )
    }

    private fun buildSecondLabels(): ArrayList<TextView> {
        return arrayListOf(
            binding.tvFirstValue,
            binding.tvSecondValue,
            binding.tvThirdValue,
            binding.tvFourthValue,
            binding.tvFifthValue,
            binding.tvSixthValue,
            binding.tvSeventhValue,
            binding.tvEighthValue
        )
    }

    private fun bindDetailData(data: RecordFragmentDetailData) {
        binding.updateDatasetViews(viewModel.datasetTypes, data)
    }

    private fun setRecordingState(isRecording: Boolean) {
        // Skips the update once the fragment has no context.
        if (context == null) return
        binding.updateStatusBand(
            paused = !isRecording,
            statusText = viewModel.sportType.value?.title
        )
    }

    private fun showEquipmentDialog() {
        val dialog =
                EquipmentDialogFragment.newInstance()
        dialog.setItemListener(::onEquipmentSelected)
        dialog.show(parentFragmentManager, "EquipmentDialogFragment")
    }

    private fun showDatasetSelector(columnIndex: Int) {
        if (viewModel.isToggleFlag()) {
            shakeUnlockHint()
            return
        }
        // An index with no dataset type opens nothing.
        val currentType = viewModel.datasetTypes.getOrNull(columnIndex) ?: return
        // When a new type is picked, the dataset at this index is replaced, then that column's
        // title is refreshed, and its value too once detail data has arrived.
        DatasetSelectorFragment(currentType) { newType ->
            viewModel.replaceDataset(columnIndex, newType)
            firstLabels[columnIndex].text = viewModel.datasetTypes[columnIndex].getTitle()
            detailData?.let { data ->
                secondLabels[columnIndex].text =
                        viewModel.datasetTypes[columnIndex].getValue(data)
            }
        }.let { it.show(parentFragmentManager, it.tag) }
    }

    /**
     * Shakes the lock button to point at it when a locked panel is touched.
     */
    fun shakeUnlockHint() {
        ToastGlobal.showToast("请解锁")
        clearStartUi()
        // Six density-independent pixels, so on a density of 3 the button swings 0, -18, 18, -18,
        // 18, 0 px over 360 ms; the animator is kept so clearStartUi can stop it.
        val distance = 6f * binding.root.resources.displayMetrics.density
        shakeAnimator = ObjectAnimator.ofFloat(
            binding.btLock,
            View.TRANSLATION_X,
            0f,
            -distance,
            distance,
            -distance,
            distance,
            0f
        ).apply {
            duration = 360
            start()
        }
    }

    private fun onEquipmentSelected(item: EquipmentItem) {
        startActivity(LinkingDevicesActivity.createIntent(requireContext(), item))
    }

    /**
     * Brings the panel's look in line with a resting sheet state. The lock label and icon are
     * rewritten only when they differ from the flag. The lock fades out when expanded, the content
     * rows when collapsed, and the chart shows only when expanded; auto refresh is asked to run
     * only when expanded.
     */
    fun updateSheetState(state: Int) {
        if (view == null) return
        val lockText = if (viewModel.isToggleFlag()) "解锁" else "锁定"
        if (binding.tvLockState.text.toString() != lockText) {
            binding.tvLockState.text = lockText
            binding.imLock.setImageResource(
                if (viewModel.isToggleFlag()) R.drawable.lock_record_v2 else R.drawable.unlock_record_v2
            )
        }
        // Any state other than expanded or half-expanded, collapsed included, maps to 0.
        sheetRatio =
            when (state) {
                BottomSheetBehavior.STATE_EXPANDED -> 1f
                BottomSheetBehavior.STATE_HALF_EXPANDED -> halfRatio
                else -> 0f
            }
        val expanded = state == BottomSheetBehavior.STATE_EXPANDED
        updateSettingsEnabled(state)
        val contentVisible = state != BottomSheetBehavior.STATE_COLLAPSED
        setAlphaIfChanged(binding.btLock, if (expanded) 0f else 1f)
        setAlphaIfChanged(binding.lFirst, if (contentVisible) 1f else 0f)
        setAlphaIfChanged(binding.lThird, if (contentVisible) 1f else 0f)
        setAlphaIfChanged(binding.lFourth, if (contentVisible) 1f else 0f)
        setAlphaIfChanged(binding.chartContainer, if (expanded) 1f else 0f)
        updateAutoRefresh(expanded)
    }

    private fun setAlphaIfChanged(view: View, alpha: Float) {
        if (view.alpha == alpha) return
        view.alpha = alpha
    }

    /**
     * While the sheet is dragging or settling, the settings button is disabled and unfocusable. At
     * rest it goes through the header transition, at progress 1 and enabled when expanded, and at
     * 0 and disabled otherwise.
     */
    fun updateSettingsEnabled(state: Int) {
        if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING) {
            val expanded = state == BottomSheetBehavior.STATE_EXPANDED
            applyHeaderTransition(
                binding.btRecordSettings,
                progress = if (expanded) 1f else 0f,
                enabled = expanded
            )
            return
        }
        binding.btRecordSettings.isEnabled = false
        binding.btRecordSettings.isFocusable = false
    }

    /**
     * Stops any shake and puts the lock button back at its resting position.
     */
    fun clearStartUi() {
        shakeAnimator?.cancel()
        shakeAnimator = null
        binding.btLock.translationX = 0f
    }

    /**
     * Same-value calls do nothing. A change bumps generation so any waiting layout pass gives up.
     * Hiding while a layout is still waiting for an unready sheet leaves pendingLayout set. On
     * hide, the chart viewport is saved and refresh stops. On show, a pending layout reruns for
     * the sheet's state, half-expanded when there is no behaviour, and the chart is restored.
     */
    fun setHiddenState(isHidden: Boolean) {
        if (hidden == isHidden) return
        hidden = isHidden
        generation++
        if (isHidden && preDrawListener != null && !sheetReady) {
            pendingLayout = true
        }
        removePreDrawListener()
        // Cleared so that syncSheetState starts a new layout instead of trusting a key from before
        // the change.
        measuredKey = null
        appliedKey = null
        dragTouchAdapter?.cancelSheetDrag()
        if (view == null) return
        if (isHidden) {
            // 隐藏时保存图表的 matrix 和 highlights
            savedMatrix = Matrix(binding.chart.getViewPortHandler().getMatrixTouch())
            savedHighlights = binding.chart.highlighted?.clone()
            dismissCapturePopups()
            updateAutoRefresh(false)
        } else {
            val state = residentSheetBehavior()?.state
                    ?: BottomSheetBehavior.STATE_HALF_EXPANDED
            if (pendingLayout) {
                pendingLayout = false
                applyPanelLayout(state)
            }
            updateSheetState(state)
            // 恢复隐藏前的图表状态
            savedMatrix?.let { binding.chart.getViewPortHandler().refresh(it, binding.chart, false) }
            binding.chart.highlightValues(savedHighlights)
            savedMatrix = null
            savedHighlights = null
        }
    }

    private fun updateAutoRefresh(shouldRefresh: Boolean) {
        // Refresh runs only when expanded was requested and the panel is ready, resumed, visible,
        // not blocked, shown in the activity's bottom sheet, and the resident behaviour is itself
        // expanded; if any of these fails, refresh stops.
        val canRefresh =
            shouldRefresh &&
                sheetReady &&
                isResumed &&
                visibleToUser &&
                !isBlocked() &&
                getRecordActivity()?.isBottomSheetShowing() == true &&
                residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED
        if (canRefresh) {
            // Already running; restarting would start a second async draw.
            if (chartLoading) return
            chartLoading = true
            binding.chart.apply {
                setTrackId(getRecordActivity()?.getRecordingTrackId() ?: 0L)
                visibility = View.VISIBLE
                asyncDrawData(true)
                startAutoRefresh()
            }
        } else {
            chartLoading = false
            binding.chart.stopAutoRefresh()
        }
    }
    /**
     * True only when the layout for the current conditions is applied and the sheet is resting
     * where it should be. The view must be this binding's root, nothing may be pending or waiting,
     * measuredKey must match appliedKey, and the size must match lastSize. Example: parent height
     * 2000 and halfExpandedRatio 0.4 give an expected half-expanded top of 1200; a top of 1201
     * passes and 1202 fails.
     */
    fun isLayoutStable(): Boolean {
        // A null measuredKey passes the key check, since no sync is pending; otherwise appliedKey
        // must equal it.
        if (!isAdded || view == null || view !== binding.root || !sheetReady || pendingLayout || preDrawListener != null || !(measuredKey?.let { appliedKey == it } ?: true)) return false
        val sheet = findBottomSheet() ?: return false
        val parent = sheet.parent as? View ?: return false
        val behavior = residentSheetBehavior() ?: return false
        val expected =
            when (behavior.state) {
                BottomSheetBehavior.STATE_EXPANDED -> behavior.expandedOffset
                BottomSheetBehavior.STATE_COLLAPSED -> parent.height - behavior.peekHeight
                BottomSheetBehavior.STATE_HALF_EXPANDED -> (parent.height * (1f - behavior.halfExpandedRatio)).toInt()
                else -> return false
            }
        return lastSize == parent.height to binding.root.width &&
                parent.height > 0 &&
                binding.root.width > 0 &&
                !behavior.isFitToContents &&
                binding.root.isLaidOut &&
                !binding.root.isLayoutRequested &&
                !sheet.isLayoutRequested &&
                kotlin.math.abs(sheet.top - expected) <= 1
    }

    /**
     * Polled by the activity, and returns true only once the sheet is at rest in state under a
     * layout made for the current size. A new (state, parent height, root width) key starts a
     * layout and returns false. Later calls return false until applyPeek has recorded that key,
     * then they sync the visuals and check that the behaviour state matches and the top is within
     * 1 px.
     */
    fun syncSheetState(state: Int): Boolean {
        if (!isAdded || view == null || !binding.root.isLaidOut) return false
        val sheet = findBottomSheet() ?: return false
        val parent = sheet.parent as? View ?: return false
        if (parent.height <= 0 ||
            binding.root.width <= 0 ||
            binding.root.isLayoutRequested ||
            sheet.isLayoutRequested
        ) {
            // The sizes are not final yet, so nothing is measured.
            return false
        }
        // For example, (STATE_EXPANDED, 2000, 1080); any change in state, parent height or width
        // counts as a new layout.
        val key = Triple(state, parent.height, binding.root.width)
        if (measuredKey != key) {
            measuredKey = key
            applyPanelLayout(state, key)
            return false
        }
        if (appliedKey != key) return false
        updateSheetState(state)
        val behavior = residentSheetBehavior() ?: return false
        val expected =
            when (state) {
                BottomSheetBehavior.STATE_EXPANDED -> behavior.expandedOffset
                BottomSheetBehavior.STATE_COLLAPSED -> parent.height - behavior.peekHeight
                BottomSheetBehavior.STATE_HALF_EXPANDED -> (parent.height * (1f - behavior.halfExpandedRatio)).toInt()
                else -> return false
            }
        return appliedKey == key &&
                sheetReady &&
                behavior.state == state &&
                kotlin.math.abs(sheet.top - expected) <= 1
    }

    /**
     * The flag is stored even without a view, so later refresh and capture checks see it.
     */
    fun setVisibleToUser(isVisibleToUser: Boolean) {
        val changed = visibleToUser != isVisibleToUser
        visibleToUser = isVisibleToUser
        if (view == null) return
        if (isVisibleToUser.not()) {
            dismissCapturePopups()
            // The chain is true when there is no behaviour or the sheet is not dragging, so an
            // ongoing sheet drag is left alone while any other pending drag in the adapter is
            // cancelled.
            if (changed && residentSheetBehavior()?.let { it.state == BottomSheetBehavior.STATE_DRAGGING }?.not() != false) {
                dragTouchAdapter?.cancelSheetDrag()
            }
            updateAutoRefresh(false)
            return
        }
        // Refresh resumes only when the sheet is already expanded.
        val shouldAutoRefresh =
            residentSheetBehavior()?.let {
                it.state == BottomSheetBehavior.STATE_EXPANDED
            } ?: false
        updateAutoRefresh(shouldAutoRefresh)
        updateCaptureHintVisibility()
    }

    /**
     * Starts a layout pass aimed at state, which is normalized to collapsed, half-expanded or
     * expanded, with anything else or null becoming half-expanded. A key marks a pass started by
     * syncSheetState; such a pass proceeds even while blocked, while other passes only mark
     * pendingLayout. The prewarmed measurement is kept only when the sheet must be moved directly,
     * and is always cleared.
     */
    fun applyPanelLayout(
        state: Int? = null,
        key: Triple<Int, Int, Int>? = null
    ) {
        if (pendingStartPreparation) return
        // The value at the start of the pass; waitForLayoutThen and setView compare against it to
        // detect a hide, show or view destroy in between.
        val generation = generation
        val targetState = (state ?: BottomSheetBehavior.STATE_HALF_EXPANDED).let {
            if (it == BottomSheetBehavior.STATE_COLLAPSED ||
                it == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                it == BottomSheetBehavior.STATE_EXPANDED
            ) {
                it
            } else {
                BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
        if (isBlocked() && key == null) {
            pendingLayout = true
            return
        }

        // Puts the rows in their half-expanded look before measuring, whatever the target state.
        updateSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        val sheet = findBottomSheet()
        val behavior = residentSheetBehavior()
        var measurement: RecordingPanelMeasurement? = pendingMeasurement
        if (sheet != null && behavior != null) {
            // 只有需要等待目标位置时才复用预先测量的结果
            if (calculateTargetSheetTop(
                    sheetReady,
                    key != null,
                    targetState,
                    behavior.state,
                    sheet.alpha,
                    (sheet.parent as? View)?.height ?: 0,
                    behavior.halfExpandedRatio
                ) == null
            ) {
                measurement = null
            }
        } else {
            measurement = null
        }
        // Consumed whether used or not, so a stale measurement never serves a later pass.
        pendingMeasurement = null
        val panelMeasurement = measurement
        waitForLayoutThen(generation, key, panelMeasurement) {
            setView(targetState, generation, key, panelMeasurement)
        }
    }

    /**
     * Runs block once the panel, the sheet, its parent and the visible record bar are laid out
     * with no layout pending. A new call cancels the previous wait and takes a fresh token. A
     * prewarmed measurement that still matches skips waiting entirely. Otherwise check runs now
     * and then on each pre-draw until it returns true.
     */
    private fun waitForLayoutThen(
        generation: Int,
        key: Triple<Int, Int, Int>?,
        measurement: RecordingPanelMeasurement? = null,
        block: () -> Unit
    ) {
        removePreDrawListener()
        val token = ++layoutToken
        val targetView = binding.root
        val contentView = targetView.parent as? ViewGroup
        if (measurement != null &&
            isAdded &&
            view === targetView &&
            generation == this.generation &&
            !isBlocked() &&
            contentView != null &&
            measurement.width == contentView.width - contentView.paddingLeft - contentView.paddingRight &&
            binding.measurePanel() == measurement
        ) {
            block()
            return
        }
        fun check(): Boolean {
            // Superseded by a newer wait, which already removed this listener.
            if (token != layoutToken) return true
            if (!isAdded ||
                context == null ||
                view !== targetView ||
                generation != this.generation ||
                key != null && key != measuredKey
            ) {
                removePreDrawListener()
                return true
            }
            // Blocked during the wait: the pass is abandoned but remembered, so showing the panel
            // again reruns it.
            if (isBlocked() && key == null) {
                pendingLayout = true
                removePreDrawListener()
                return true
            }
            val sheet = findBottomSheet() ?: return false
            val parent = sheet.parent as? View ?: return false
            // The lowest visible record bar; with neither visible the wait continues.
            val sheetAnchor =
                listOf(binding.layoutRecordIngBar, binding.layoutRecordPauseBar)
                    .filter { it.visibility == View.VISIBLE }.maxByOrNull { it.bottom }
                    ?: return false
            if (targetView.isLaidOut &&
                targetView.width > 0 &&
                targetView.height > 0 &&
                sheet.isLaidOut &&
                sheet.height > 0 &&
                parent.height > 0 &&
                sheetAnchor.isLaidOut &&
                sheetAnchor.height > 0 &&
                sheetAnchor.bottom > 0 &&
                !targetView.isLayoutRequested &&
                !sheet.isLayoutRequested &&
                !parent.isLayoutRequested &&
                !sheetAnchor.isLayoutRequested
            ) {
                removePreDrawListener()
                block()
                return true
            }
            return false
        }
        if (check()) return
        val observer = targetView.viewTreeObserver
        val listener = ViewTreeObserver.OnPreDrawListener {
            check()
            true
        }
        preDrawView = targetView
        preDrawObserver = observer
        preDrawListener = listener
        observer.addOnPreDrawListener(listener)
        // Forces a frame so the pre-draw listener fires even when nothing else would redraw.
        targetView.postInvalidateOnAnimation()
    }

    /**
     * Applies a layout for state: it installs a fresh drag adapter, replaces the sheet callback,
     * computes the panel's stable height and the three sheet heights, and configures the
     * behaviour. Then it either commits through applyPeek or, when the sheet must first be placed
     * at the half-expanded top, waits for another layout and moves it.
     */
    private fun setView(
        state: Int,
        generation: Int,
        key: Triple<Int, Int, Int>?,
        measurement: RecordingPanelMeasurement?
    ) {
        if (context == null) return
        val behavior = residentSheetBehavior()
        val sheet = findBottomSheet() ?: run {
            logSheet("setView skipped: resident BottomSheet is not attached")
            return
        }
        // The old adapter's drag is cancelled before its views are handed to a new one.
        this.dragTouchAdapter?.cancelSheetDrag()
        val dragTouchAdapter =
            RecordingBottomSheetDragTouchAdapter(
                binding.root,
                { isBlocked() },
                { viewModel.isToggleFlag().not() }
            )
        this@RecordingDetailFirstFragment.dragTouchAdapter = dragTouchAdapter
        // Touches on the root and these rows drag the sheet through the adapter, which checks
        // isBlocked and the lock itself.
        listOf(
            binding.root,
            binding.indicatorBar,
            binding.lHeader,
            binding.lSecond,
            binding.lSecondTitle,
            binding.lThird,
            binding.lFourth,
            binding.lFifth,
            binding.lSixth,
            binding.layoutRecordIngBar,
            binding.layoutRecordPauseBar,
            binding.btViewDetail
        ).plus(firstLabels)
            .plus(secondLabels).forEach { view ->
                view.setOnTouchListener(dragTouchAdapter)
            }

        // The previous callback is removed first, so repeated setView calls never stack callbacks.
        bottomSheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        bottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Resting states refresh visuals and the hint; dragging, settling and hidden
                    // only disable settings and close popups.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED,
                        BottomSheetBehavior.STATE_HALF_EXPANDED,
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            updateSheetState(newState)
                            updateCaptureHintVisibility()
                            scheduleLayoutLog("onStateChanged", bottomSheet, behavior)
                        }
                        else -> {
                            updateSettingsEnabled(newState)
                            dismissCapturePopups()
                        }
                    }
                    logSheet(
                            "onStateChanged state=${getStateName(newState)} top=${getScreenY(bottomSheet)} " +
                                    "root=${getScreenY(binding.root)} rootHeight=${binding.root.height} " +
                                    "lFirst=${getScreenY(binding.lFirst)} rootMinimumHeight=${binding.root.minimumHeight}"
                    )
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Slide callbacks with an unchanged top are ignored.
                    if (bottomSheet.top == lastOffset) return
                    lastOffset = bottomSheet.top
                    sheetRatio = slideOffset
                    updateRecordBarTranslation()
                }
            }.also { behavior?.addBottomSheetCallback(it) }

        // Current and expanded vertical space of the header rows, passed with contentBottom to get
        // the minimum height the root keeps in every state.
        val headerHeight =
            binding.lFirst.currentVerticalSpace +
                    binding.chartContainer.currentVerticalSpace +
                    binding.btLock.currentVerticalSpace
        val contentHeight = binding.lFirst.expandedVerticalSpace + binding.chartContainer.expandedVerticalSpace
        val anchor = listOf(binding.layoutRecordIngBar, binding.layoutRecordPauseBar)
            .filter { it.visibility == View.VISIBLE }.maxByOrNull { it.bottom } ?: return
        // Bottom of the visible record bar plus the root's bottom padding.
        val contentBottom = anchor.bottom + binding.root.paddingBottom
        val anchorHeight = calculateStableRootHeight(contentBottom, headerHeight, contentHeight)
        // Written only on change, so repeated passes with the same height leave the root alone.
        if (binding.root.minimumHeight != anchorHeight) {
            binding.root.minimumHeight = anchorHeight
        }
        // Without a parent View the height is unbounded, so the sheet heights are clamped only
        // from below.
        val parentHeight = (sheet.parent as? View)?.height ?: Int.MAX_VALUE
        val parentBottomPadding = (binding.root.parent as? View)?.paddingBottom ?: 0
        // rootOffset is how far the panel's top sits below the sheet's top on screen, so heights
        // are measured from the sheet's top.
        val layout =
            calculateSheetHeights(
                rootOffset = getScreenY(binding.root) - getScreenY(sheet),
                sheetAnchorBottom = binding.lSecondTitle.bottom,
                contentAnchorBottom = contentBottom,
                headerHeight = binding.lFirst.currentVerticalSpace,
                bridgeHeight = binding.chartContainer.currentVerticalSpace,
                anchorHeight = binding.btLock.currentVerticalSpace,
                contentHeight = binding.lFirst.expandedVerticalSpace,
                panelCapExtraHeight = binding.btLock.expandedVerticalSpace,
                stableHeight = anchorHeight,
                parentBottomPadding = parentBottomPadding,
                parentHeight = parentHeight
            )
        minimizedHeight = layout.minimized
        halfRatio = layout.halfExpandedFraction
        // Collapsed maps to 0 here; any other state except expanded uses the new half fraction.
        sheetRatio =
            when (state) {
                BottomSheetBehavior.STATE_EXPANDED -> 1f
                BottomSheetBehavior.STATE_COLLAPSED -> 0f
                else -> layout.halfExpandedFraction
            }
        updateSheetState(state)
        LogX.d(
            TAG,
            "[peek验证] minimized=${layout.minimized} half=${layout.halfExpanded} expanded=${layout.expanded} " +
                    "rootOffset=${getScreenY(binding.root) - getScreenY(sheet)} " +
                    "(lSecondTitle.bottom=${binding.lSecondTitle.bottom}) " +
                    "lFirst.height=${binding.lFirst.height} lFirst.bottom=${binding.lFirst.bottom} " +
                    "lFirstSpace=${binding.lFirst.currentVerticalSpace}/${binding.lFirst.expandedVerticalSpace} " +
                    "lSecond.bottom=${binding.lSecond.bottom} rootHeight=${binding.root.height} stableRootHeight=$anchorHeight"
        )
        logSheet(
            "setView minimized=${layout.minimized} half=${layout.halfExpanded} expanded=${layout.expanded} " +
                    "rootHeight=${binding.root.height}"
        )
        val width = binding.root.width

        // Non-null only for a half-expanded target that the sheet must be moved to directly;
        // re-evaluated after the wait, because sheetReady and the behaviour state may have
        // changed.
        fun computeTargetTop(): Int? =
            behavior?.let {
                calculateTargetSheetTop(
                    sheetReady,
                    key != null,
                    state,
                    it.state,
                    sheet.alpha,
                    parentHeight,
                    it.halfExpandedRatio
                )
            }

        val peekHeight = computeTargetTop()

        // Commits the layout: it sets the behaviour state, makes this panel the resident type
        // unless blocked, marks the panel ready with its size, starts refresh when expanded, and
        // records key as the applied one for syncSheetState and isLayoutStable. When record
        // logging is on, it also logs snapshots at 0, 32, 120 and 300 ms.
        fun applyPeek() {
            behavior?.state = state
            logSheet(
                "setView apply peek=${behavior?.peekHeight} isDraggable=${behavior?.isDraggable} " +
                        "state=${behavior?.let { getStateName(it.state) }}"
            )
            if (!isBlocked()) {
                viewModel.setResidentType(ResidentType.RecordingDetail.INSTANCE)
            }
            sheetReady = true
            lastSize = parentHeight to binding.root.width
            updateAutoRefresh(state == BottomSheetBehavior.STATE_EXPANDED)
            pendingLayout = false
            appliedKey = key
            if (isRecordActive()) {
                listOf(0L, 32L, 120L, 300L).forEach { delay ->
                    binding.root.postDelayed({
                        if (!isAdded || context == null || view == null) return@postDelayed
                        findBottomSheet()?.let { currentSheet ->
                            logLayoutSnapshot("setView delay=${delay}ms", currentSheet, behavior)
                        }
                    }, delay)
                }
            }
        }
        // Heights are handed to the behaviour directly with fitToContents off. Example: parent
        // 2000, expanded 1500 and half 900 give expandedOffset 500 and halfExpandedRatio 0.45; a
        // half of 100 would give 0.05, clamped to 0.1.
        if (behavior != null) {
            behavior.isFitToContents = false
            behavior.isDraggable = !isBlocked() && !viewModel.isToggleFlag()
            behavior.expandedOffset = (parentHeight - layout.expanded).coerceAtLeast(0)
            behavior.halfExpandedRatio =
                (layout.halfExpanded.toFloat() / parentHeight).coerceIn(0.1f, 0.9f)
            behavior.setPeekHeight(layout.minimized, false)
            behavior.skipCollapsed = false
        }
        // pendingLayout stays set until applyPeek, so stability checks fail during the move. If
        // parent height, width and measurement are unchanged after the next layout, the sheet is
        // moved and committed; otherwise the whole layout restarts for the same state.
        if (peekHeight != null) {
            pendingLayout = true
            waitForLayoutThen(generation, key) {
                val parent = sheet.parent as? View
                if (parent != null &&
                    parent.height == parentHeight &&
                    binding.root.width == width &&
                    (measurement == null || binding.measurePanel() == measurement)
                ) {
                    // Shifts by the difference; for a target of 1100 and a current top of 1400 the
                    // sheet moves up 300 px.
                    computeTargetTop()?.let { ViewCompat.offsetTopAndBottom(sheet, it - sheet.top) }
                    applyPeek()
                    return@waitForLayoutThen
                }
                applyPanelLayout(state)
            }
            return
        }
        applyPeek()
    }

    /**
     * At or above the half fraction, the record bars and lock shift down so the bar's bottom sits
     * on the parent's visible bottom; below it, they stay in place. Example: parent 2000, no
     * parent padding, rootOffset 800, root padding 16 and bar bottom 900 give 2000 - 800 - 16 -
     * 900 = 284 px down.
     */
    fun updateRecordBarTranslation() {
        val sheet = findBottomSheet() ?: return
        val parent = sheet.parent as? View ?: return
        val parentBottomPadding = (binding.root.parent as? View)?.paddingBottom ?: 0
        // Measured from the parent here, not from the sheet as in setView.
        val rootOffset = getScreenY(binding.root) - getScreenY(parent)
        val anchor =
            if (binding.layoutRecordIngBar.visibility == View.VISIBLE) binding.layoutRecordIngBar else binding.layoutRecordPauseBar
        val offset =
            if (sheetRatio >= halfRatio) {
                calculateRecordBarTranslation(
                    parent.height,
                    parentBottomPadding,
                    binding.root.paddingBottom,
                    rootOffset,
                    anchor.bottom
                )
            } else {
                0f
            }
        binding.layoutRecordIngBar.translationY = offset
        binding.layoutRecordPauseBar.translationY = offset
        binding.btLock.translationY = offset
    }

    private fun removePreDrawListener() {
        val listener = preDrawListener
        if (listener != null) {
            // An observer that is no longer alive cannot be used, so the view's current observer
            // is used instead; with neither alive, the fields are still cleared.
            val observer = preDrawObserver?.takeIf { it.isAlive } ?: preDrawView?.viewTreeObserver?.takeIf { it.isAlive }
            observer?.removeOnPreDrawListener(listener)
        }
        preDrawView = null
        preDrawObserver = null
        preDrawListener = null
    }

    private fun scheduleLayoutLog(
        reason: String,
        sheet: View,
        behavior: BottomSheetBehavior<*>?
    ) {
        // Diagnostic only; nothing is scheduled unless record logging is enabled.
        if (!isRecordActive()) return
        sheet.postOnAnimation {
            if (!isAdded || view == null) return@postOnAnimation
            logLayoutSnapshot("$reason nextFrame", sheet, behavior)
        }
        sheet.postDelayed({
            if (!isAdded || view == null) return@postDelayed
            logLayoutSnapshot("$reason stable120ms", sheet, behavior)
        }, 120)
    }

    /**
     * Writes three diagnostic lines with sheet, panel and window geometry; -1 marks a value that
     * is not available, and the visible height is the parent height minus the sheet top, never
     * below 0.
     */
    private fun logLayoutSnapshot(reason: String, sheet: View, behavior: BottomSheetBehavior<*>?) {
        if (!isAdded || view == null || !isRecordActive()) return
        val parent = sheet.parent as? View
        val parentY = if (parent != null) getScreenY(parent) else -1
        val sheetY = getScreenY(sheet)
        val rootY = getScreenY(binding.root)
        val lFirstY = getScreenY(binding.lFirst)
        val lSecondY = getScreenY(binding.lSecond)
        val lSecondTitleY = getScreenY(binding.lSecondTitle)
        val parentHeight = parent?.height ?: -1
        val visibleHeight = if (parentHeight >= 0) (parentHeight - sheet.top).coerceAtLeast(0) else -1
        val insets = ViewCompat.getRootWindowInsets(binding.root)
        val systemBars = insets?.getInsets(WindowInsetsCompat.Type.systemBars())
        val navigationBars = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())
        val stateName = behavior?.let { getStateName(it.state) } ?: "null"
        val parentBottom = parentY + parentHeight
        logSheet(
            "layoutSnapshot reason=$reason behavior[state=$stateName peek=${behavior?.peekHeight ?: -1} " +
                    "baselinePeek=$minimizedHeight fit=${behavior?.isFitToContents}] " +
                    "parent[h=$parentHeight y=$parentY bottom=$parentBottom] " +
                    "sheet[top=${sheet.top} h=${sheet.height} measured=${sheet.measuredHeight} " +
                    "localBottom=${sheet.bottom} y=$sheetY screenBottom=${sheetY + sheet.height} visible=$visibleHeight]"
        )
        logSheet(
            "layoutSnapshot reason=$reason root[h=${binding.root.height} measured=${binding.root.measuredHeight} y=$rootY] " +
                    "lFirst[alpha=${binding.lFirst.alpha} top=${binding.lFirst.top} bottom=${binding.lFirst.bottom} " +
                    "h=${binding.lFirst.height} measured=${binding.lFirst.measuredHeight} y=$lFirstY] " +
                    "lSecond[top=${binding.lSecond.top} bottom=${binding.lSecond.bottom} h=${binding.lSecond.height} " +
                    "y=$lSecondY screenBottom=${binding.lSecond.height + lSecondY}] " +
                    "lSecondTitle[top=${binding.lSecondTitle.top} bottom=${binding.lSecondTitle.bottom} " +
                    "h=${binding.lSecondTitle.height} y=$lSecondTitleY screenBottom=${binding.lSecondTitle.height + lSecondTitleY}]"
        )
        logSheet(
            "layoutSnapshot reason=$reason window[appDisplayH=${resources.displayMetrics.heightPixels} " +
                    "rootViewH=${binding.root.rootView.height} density=${resources.displayMetrics.density} " +
                    "systemBars=${systemBars?.top ?: -1},${systemBars?.bottom ?: -1} " +
                    "navigationBottom=${navigationBars?.bottom ?: -1}] " +
                    "distance[lSecondToParent=${parentBottom - (lSecondY + binding.lSecond.height)} " +
                    "titleToParent=${parentBottom - (lSecondTitleY + binding.lSecondTitle.height)}]"
        )
    }

    /**
     * Top edge of view on screen, used for every offset between the panel, the sheet and its
     * parent.
     */
    private fun getScreenY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }

    /**
     * True while the panel is hidden or the activity reports it blocked; layout is deferred and
     * most interaction is refused.
     */
    private fun isBlocked() = hidden || getRecordActivity()?.isPanelBlocked() == true

    /**
     * Goes into the activity's bottom sheet diagnostics when the host is RecordMainActivityV2,
     * otherwise into the trace log.
     */
    private fun logSheet(message: String) {
        val recordActivity = activity as? RecordMainActivityV2
        if (recordActivity != null) {
            recordActivity.logBottomSheetDiagnostic("$TAG $message")
            return
        }
        Trace.log(TAG, "【BottomSheet排查】$message")
    }

    /**
     * Gates only the layout snapshot logging.
     */
    private fun isRecordActive(): Boolean = getActivity().let { it as? RecordMainActivityV2 }?.let { it.isRecordLogEnabled() } == true

    private fun getStateName(state: Int) =
            when (state) {
                BottomSheetBehavior.STATE_DRAGGING -> "DRAGGING"
                BottomSheetBehavior.STATE_SETTLING -> "SETTLING"
                BottomSheetBehavior.STATE_EXPANDED -> "EXPANDED"
                BottomSheetBehavior.STATE_COLLAPSED -> "COLLAPSED"
                BottomSheetBehavior.STATE_HIDDEN -> "HIDDEN"
                BottomSheetBehavior.STATE_HALF_EXPANDED -> "HALF_EXPANDED"
                else -> "UNKNOWN($state)"
            }

    private fun getActionName(action: Int) =
            when (action) {
                MotionEvent.ACTION_DOWN -> "DOWN"
                MotionEvent.ACTION_UP -> "UP"
                MotionEvent.ACTION_MOVE -> "MOVE"
                MotionEvent.ACTION_CANCEL -> "CANCEL"
                else -> action.toString()
            }

    /**
     * Walks up from the panel's parent to the first ancestor with id bottom_sheet; null when the
     * panel is not inside it.
     */
    private fun findBottomSheet(): View? {
        var current: View? = binding.root.parent as? View

        while (current != null) {
            if (current.id == R.id.bottom_sheet) {
                return current
            }
            current = current.parent as? View
        }
        return null
    }

    /** The record screen's resident bottom sheet (null before the screen has set it up). */
    private fun residentSheetBehavior(): BottomSheetBehavior<*>? =
        getRecordActivity()?.let { runCatching { it.residentBehavior }.getOrNull() }

    /**
     * Null when detached; any other host type makes the cast throw ClassCastException.
     */
    private fun getRecordActivity(): RecordMainActivityV2? = activity?.let { it as RecordMainActivityV2 }

    override
    fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(
                this,
                hidden
        )
    }

    override
    /**
     * Popups, drags and chart refresh stop before the pause is passed on.
     */
    fun onPause() {
        dismissCapturePopups()
        dragTouchAdapter?.cancelSheetDrag()
        updateAutoRefresh(false)
        super.onPause()

        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this)
        FragmentTrackHelper.trackFragmentPause(
                this@RecordingDetailFirstFragment
        )
    }

    override
    fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)


        super.onResume()
        // Chart refresh comes back only when the sheet is expanded; updateAutoRefresh also needs
        // isResumed, which is already true after super.onResume.
        updateAutoRefresh(residentSheetBehavior()?.state == BottomSheetBehavior.STATE_EXPANDED)
        updateCaptureHintVisibility()

        NBSFragmentSession.fragmentResumeEnd(this)

        FragmentTrackHelper.trackFragmentResume(
                this@RecordingDetailFirstFragment
        )
    }

    /**
     * Unlike the camera button, external requests check only the view and the lock, not
     * canCaptureFrom.
     */
    fun requestPhotoCapture() {
        if (isAdded && view != null && !viewModel.isToggleFlag()) {
            suppressCaptureHint()
            withStampData(::capturePhoto)
        }
    }

    fun requestVideoCapture() {
        if (isAdded && view != null && !viewModel.isToggleFlag()) {
            suppressCaptureHint()
            withStampData(::captureVideo)
        }
    }

    /**
     * Opens the capture menu on a caller-supplied anchor; the menu re-checks capture against that
     * same anchor.
     */
    fun showCaptureActionMenu(anchor: View) {
        if (isAdded && view != null && canCaptureFrom(anchor)) {
            suppressCaptureHint()
            actionPopup?.show(anchor, { canCaptureFrom(anchor) }, ::handleCaptureMenuAction)
        }
    }

    /**
     * onDenied clears the pending stamp and shows a toast.
     */
    private fun requestCameraPermission(onGranted: () -> Unit) {
        PermissionManager.requestCameraPermissionX(
            requireActivity(),
            onGranted = onGranted,
            onDenied = ::onCameraPermissionDenied
        )
    }

    /**
     * Creates the output file, named by the current track id or 0 when none, and records its path
     * before the launch so onActivityResult can find it, even after an instance state save. If
     * creating fails, the stamp is dropped; if no camera app can handle the intent, the path and
     * stamp are cleared and the file is deleted.
     */
    private fun capturePhoto() {
        val photoFile =
            try {
                ImageUtils.createImageFile(requireContext(), getRecordActivity()?.getRecordingTrackId() ?: 0L)
            } catch (_: IOException) {

                ToastGlobal.showToast("创建照片文件失败")
                pendingStamp = null
                return
            }
        pendingPhotoPath = photoFile.absolutePath
        val photoUri =
            FileProvider.getUriForFile(
                requireContext(),
                "com.brivelin.sixfootPro.fileprovider",
                photoFile
            )
        val started = startCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE, photoUri, REQ_CAPTURE_PHOTO, null)
        if (!started) {
            pendingPhotoPath = null
            pendingStamp = null
            deleteFile(photoFile.absolutePath)
        }
    }

    /**
     * Same flow as capturePhoto, with a 15-second limit passed to the camera.
     */
    private fun captureVideo() {
        val videoFile =
            try {
                ImageUtils.createVideoFile(requireContext(), getRecordActivity()?.getRecordingTrackId() ?: 0L)
            } catch (_: IOException) {

                ToastGlobal.showToast("创建视频文件失败")
                pendingStamp = null
                return
            }
        pendingVideoPath = videoFile.absolutePath
        val videoUri =
            FileProvider.getUriForFile(
                requireContext(),
                "com.brivelin.sixfootPro.fileprovider",
                videoFile
            )
        val started =
            startCaptureIntent(
                action = MediaStore.ACTION_VIDEO_CAPTURE,
                uri = videoUri,
                requestCode = REQ_CAPTURE_VIDEO,
                durationLimitSeconds = 15
            )
        if (!started) {
            pendingVideoPath = null
            pendingStamp = null
            deleteFile(videoFile.absolutePath)
        }
    }

    /**
     * Returns false, with a toast, when no activity resolves the intent. EXTRA_OUTPUT points the
     * camera at the file, and the grant flags together with ClipData let the camera write to that
     * content URI. The string extra is the same key as MediaStore.EXTRA_DURATION_LIMIT. The launch
     * goes through the activity, using requestCode.
     */
    private fun startCaptureIntent(action: String, uri: Uri, requestCode: Int, durationLimitSeconds: Int? = null): Boolean {
        val intent = Intent(action).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            durationLimitSeconds?.let { putExtra("android.intent.extra.durationLimit", it) }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            clipData = ClipData.newRawUri("recording-capture", uri)
        }
        if (intent.resolveActivity(requireContext().packageManager) == null) {
            ToastGlobal.showToast("未找到可用的系统相机")
            return false
        }
        requireActivity().startActivityForResult(intent, requestCode)
        return true
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(
                this@RecordingDetailFirstFragment
        )

        super.onStart()

        NBSFragmentSession.fragmentStartEnd (
                this@RecordingDetailFirstFragment
        )
    }


    override
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult (
                requestCode,
                resultCode,
                data
        )

        // Each branch clears the pending path it used and always clears the stamp, so a stamp
        // never carries over to the next capture.
        when (requestCode) {
            REQ_CAPTURE_PHOTO -> {
                val path = pendingPhotoPath
                pendingPhotoPath = null
                // The photo counts only with RESULT_OK and a non-empty file. An EXIF write failure
                // is only logged, and the photo is still added with the stamp's location and time,
                // 0 when there is no stamp.
                if (resultCode == Activity.RESULT_OK && path != null && ensureFileFromUri(path, data?.data)) {
                    RecordingPhotoMetadata.writeExif(
                        path = path,
                        location = pendingStamp?.location,
                        capturedAtEpochMillis = pendingStamp?.time ?: 0L
                    ).exceptionOrNull()?.let { throwable ->
                        Trace.error(TAG, "写入照片定位信息失败", throwable)
                    }
                    getRecordActivity()?.addStampFromMedia(path, pendingStamp, true)
                } else if (path != null) {
                    deleteFile(path)
                }
                pendingStamp = null
            }
            REQ_CAPTURE_VIDEO -> {
                val path = pendingVideoPath
                pendingVideoPath = null
                // The video's duration must pass RecordingCapturePolicy; otherwise the file is
                // deleted with a toast.
                if (resultCode == Activity.RESULT_OK && path != null && ensureFileFromUri(path, data?.data)) {
                    val duration = getVideoDurationMs(path)
                    if (RecordingCapturePolicy.INSTANCE.isDurationInRange(duration)) {
                        getRecordActivity()?.addStampFromMedia(path, pendingStamp, true)
                    } else {
                        deleteFile(path)
                        ToastGlobal.showToast("视频最多录制15秒")
                    }
                } else {
                    if (path != null) deleteFile(path)
                }
                pendingStamp = null
            }
            REQ_ALBUM_SHOOTING_STUDIO -> {
                val resultItems = data?.getStringArrayExtra("result_items")
                // Only the first picked item is used; a missing or blank result adds nothing.
                val result = if (data != null && resultItems != null) resultItems.firstOrNull() else null
                if (resultCode == Activity.RESULT_OK && result != null && !result.isBlank()) {
                    getRecordActivity()?.addStampFromMedia(result, pendingStamp, false)
                }
                pendingStamp = null
            }
        }
    }

    override
    /**
     * Bumping generation and layoutToken makes any queued layout check or pass stop; keys,
     * readiness and saved chart state are cleared so the next view lays out from scratch. The
     * per-frame listener, sheet callback, drag adapter and popups are removed here because the
     * binding outlives this view.
     */
    fun onDestroyView() {
        clearStartUi()
        dismissCapturePopups()
        generation++
        layoutToken++
        removePreDrawListener()
        sheetReady = false
        lastSize = null
        measuredKey = null
        appliedKey = null
        savedMatrix = null
        savedHighlights = null
        val listener = videoPreDrawListener
        if (listener != null) {
            binding.root.viewTreeObserver.removeOnPreDrawListener(listener)
        }
        videoPreDrawListener = null
        binding.btCamera.removeCallbacks(longPressRunnable)
        actionPopup?.dismiss()
        actionPopup = null
        resetCaptureButton()
        videoHintPopup?.dismiss()
        videoHintPopup = null
        updateAutoRefresh(false)
        val behavior = residentSheetBehavior()
        bottomSheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        bottomSheetCallback = null
        dragTouchAdapter?.cancelSheetDrag()
        dragTouchAdapter = null
        super.onDestroyView()
    }

    private
    /**
     * Cancels a pending long press and closes both popups. An active press is marked as consumed,
     * so its ACTION_UP takes no photo, and the indicator is reset only once.
     */
    fun dismissCapturePopups() {
        binding.btCamera.removeCallbacks(longPressRunnable)
        actionPopup?.dismiss()
        videoHintPopup?.dismiss()
        if (!captureCancelled) {
            captureCancelled = true
            resetCaptureButton()
        }
    }

    /**
     * Collects the eight flags that RecordingCapturePresentationPolicy uses for capture and hint
     * decisions. residentVisible needs a visible, unblocked panel shown as the resident detail
     * with no flexible panel open. safeAnchor needs a ready layout and no lock. hintVisible is
     * always true.
     */
    private fun buildCapturePresentation(anchor: View): RecordingCapturePresentation {
        val currentState = residentSheetBehavior()?.state
        val visible = visibleToUser && !isBlocked() &&
                getRecordActivity()?.isBottomSheetShowing() == true &&
                viewModel.residentType.value == ResidentType.RecordingDetail.INSTANCE &&
                (viewModel.flexibleType.value == null || viewModel.flexibleType.value == FlexibleType.Close.INSTANCE)
        val safeAnchor = isAdded && view != null && sheetReady && viewModel.isToggleFlag().not()
        return RecordingCapturePresentation(
            /* residentVisible */ visible,
            /* safeAnchor */ safeAnchor,
            /* hostResumed */ isResumed,
            /* normalSheetState */ currentState == BottomSheetBehavior.STATE_COLLAPSED ||
                currentState == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                currentState == BottomSheetBehavior.STATE_EXPANDED,
            /* halfExpanded */ currentState == BottomSheetBehavior.STATE_HALF_EXPANDED,
            /* hintVisible */ true,
            /* recordingVisible */ viewModel.recordState.value == RecordStateType.Record.INSTANCE,
            /* anchorVisible */ isCaptureAnchorVisible(anchor)
        )
    }

    /**
     * The hint also needs captureEnabled, so it stays off after suppressCaptureHint.
     */
    private fun shouldShowPhotoHint(): Boolean =
        RecordingCapturePresentationPolicy.shouldShowHint(buildCapturePresentation(binding.capturePhotoIcon), captureEnabled)

    private fun updateCaptureHintVisibility() {
        if (view == null) return
        if (shouldShowPhotoHint()) {
            // The predicate is handed over so the popup can re-check on its own.
            videoHintPopup?.show(binding.capturePhotoIcon, ::shouldShowPhotoHint)
        } else {
            videoHintPopup?.dismiss()
        }
    }

    private fun resetCaptureButton() {
        binding.captureHoldIndicator.reset()
        binding.btCamera.contentDescription = "短按拍照，长按更多"
    }

    private fun handleCaptureMenuAction(action: RecordingCaptureMenuAction) {
        if (!isAdded || viewModel.isToggleFlag()) return
        when (action) {
            RecordingCaptureMenuAction.PHOTO -> withStampData(::capturePhoto)
            RecordingCaptureMenuAction.VIDEO -> withStampData(::captureVideo)
            RecordingCaptureMenuAction.ALBUM -> getRecordActivity()?.pickImageForFragment(this, REQ_ALBUM_SHOOTING_STUDIO)
        }
    }



    /**
     * True when the file at path has content: either the camera wrote to EXTRA_OUTPUT, or the
     * returned URI's stream is copied into it. Any failure, or a null URI or stream, gives false.
     */
    private fun ensureFileFromUri(path: String,
            uri: Uri?
    ): Boolean {
        val output = File (
            path
        )
        if (output.exists() && output.length() > 0L) return true
        if (uri == null) return false
        return runCatching {
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                output.outputStream().use { stream ->
                    input.copyTo(stream)
                }
            }
            output.length() > 0L
        }.getOrDefault(false)
    }

    private
    /**
     * Duration in milliseconds from the file's metadata; null when it is missing, not a number or
     * the read throws. The retriever is released in every case.
     */
    fun getVideoDurationMs(path: String): Long? {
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

    /**
     * The result of the delete is ignored, and any exception is swallowed.
     */
    private fun deleteFile(path: String) {
        // 删除失败时忽略
        runCatching { File(path).delete() }
    }

    private
    fun suppressCaptureHint() {
        captureEnabled = false
        videoHintPopup?.dismiss()
    }

    private
    /**
     * The stamp comes back through the activity's callback. If the fragment is no longer added,
     * the request is dropped. Otherwise the stamp is stored before the camera permission is
     * requested, so the capture started in onReady and its later result can use it.
     */
    fun withStampData(onReady: () -> Unit) {
        getRecordActivity()?.requestStampData { stampData ->
            if (!isAdded) return@requestStampData
            pendingStamp = stampData
            requestCameraPermission(onReady)
        }
    }

    private
    fun canCaptureFrom(anchor: View): Boolean = RecordingCapturePresentationPolicy.canCapture(buildCapturePresentation(anchor))

    private
    /**
     * The stamp fetched for this attempt is dropped, since no capture follows.
     */
    fun onCameraPermissionDenied() {
        pendingStamp = null
        ToastGlobal.showToast("请开启相机权限")
    }


    // ======== Called by RecordMainActivityV2 (resident panel) =======

    /** Made the resident panel: shown again and laid out for the sheet's current state. */
    fun onShownAsResident() {
        // Unhides first, because applyPanelLayout only marks pendingLayout while hidden; the
        // layout then targets the sheet's current state, half-expanded when there is none or it is
        // not at rest.
        setHiddenState(false)
        applyPanelLayout(residentSheetBehavior()?.state)
    }

    /** The panel's content is laid out for the current sheet state (the token is the activity's switch id). */
    fun isResidentContentReady(token: Int): Boolean = isLayoutStable()

    /**
     * Both readiness checks come down to isLayoutStable.
     */
    fun isContentReady(): Boolean = isLayoutStable()

    /** Height of the record bar (running or paused, whichever shows) under the panel's content. */
    fun residentFooterHeight(): Int {
        // Height of the tallest visible record bar; 0 without a view or with neither bar visible.
        if (view == null) return 0
        return listOf(binding.layoutRecordIngBar, binding.layoutRecordPauseBar)
            .filter { it.visibility == View.VISIBLE }
            .maxOfOrNull { it.height } ?: 0
    }

    /** The map chrome hides or shows together with this panel. */
    fun setChromeHidden(hidden: Boolean) = setHiddenState(hidden)

    /** The panel's add-stamp button: the record screen builds the stamp from the latest point and opens the sheet. */
    fun addStamp() {
        getRecordActivity()?.openAddStampDialog()
    }
}

/**
 * The record bar's shift that puts its bottom on the visible bottom of the sheet's parent: the
 * parent's height less its bottom padding, the panel's offset in the parent and the panel's own
 * bottom padding (the same arithmetic as the navigation pager's control bar).
 */
private fun calculateRecordBarTranslation(parentHeight: Int, parentBottomPadding: Int, rootBottomPadding: Int, rootOffset: Int, anchorBottom: Int): Float =
    (parentHeight - parentBottomPadding - rootOffset - rootBottomPadding - anchorBottom).toFloat()


/**
 * The panel's three sheet heights, measured from the sheet's top in its parent and clamped so that
 * minimized <= half <= expanded <= parentHeight. Minimized shows the panel down to its second title
 * row; half shows it down to the record bar with the header row and the lock at their expanded size
 * and the chart folded; expanded shows the whole panel with every row expanded (stableHeight).
 */
private fun calculateSheetHeights(
    rootOffset: Int,
    sheetAnchorBottom: Int,
    contentAnchorBottom: Int,
    headerHeight: Int,
    bridgeHeight: Int,
    anchorHeight: Int,
    contentHeight: Int,
    panelCapExtraHeight: Int,
    stableHeight: Int,
    parentBottomPadding: Int,
    parentHeight: Int,
): RecordingSheetHeights {
    // Example: rootOffset 100, second title bottom 300 and no padding give minimized 400 in a 2000
    // parent; a negative parent height clamps everything to 0.
    val maxHeight = parentHeight.coerceAtLeast(0)
    val minimized = (rootOffset + sheetAnchorBottom + parentBottomPadding).coerceIn(0, maxHeight)
    // It replaces the current header, chart and lock sizes with the expanded header and lock: with
    // a record bar at 900, header 60, chart 200, lock 50, expanded header 120 and lock 70, half is
    // 100 + 900 - 60 - 200 - 50 + 120 + 70 = 880.
    val half = (rootOffset + contentAnchorBottom - headerHeight - bridgeHeight - anchorHeight +
        contentHeight + panelCapExtraHeight + parentBottomPadding).coerceIn(minimized, maxHeight)
    // With a stable height of 1300 the panel needs 1400, which lies between half and the parent
    // height, so it is kept.
    val expanded = (rootOffset + stableHeight + parentBottomPadding).coerceIn(half, maxHeight)
    return RecordingSheetHeights(minimized, half, expanded)
}

/**
 * The top the sheet is moved to directly for a half-expanded target (the top the behaviour derives
 * from halfRatio), or null when the behaviour places it itself: any other target, no parent height,
 * or a sheet already resting, shown and laid out in the target state without a pending switch.
 */
private fun calculateTargetSheetTop(
    ready: Boolean,
    switching: Boolean,
    targetState: Int,
    currentState: Int,
    alpha: Float,
    parentHeight: Int,
    halfRatio: Float,
): Int? {
    if (targetState != BottomSheetBehavior.STATE_HALF_EXPANDED || parentHeight <= 0) return null
    if (ready && !switching && currentState == targetState && alpha >= 1f) return null
    // For a 2000 parent and a half ratio of 0.45 the sheet top is 1100.
    return (parentHeight * (1f - halfRatio)).toInt()
}
