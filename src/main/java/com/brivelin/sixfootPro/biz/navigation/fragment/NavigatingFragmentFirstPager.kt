/*
 * Drives the first page of the navigation detail panel. It fills seven text fields and a line
 * chart from navigation results and estimated route points, and sends the chart cursor position
 * back to the record view model. Estimated points are held in pendingPoints and pendingDataKey and
 * only pushed into the chart while isSheetExpandedAndVisible holds, so applyPendingData runs again
 * from onResume, panel state callbacks and setPanelExpanded. storedStartTime and storedEndTime
 * remember which NavigationStore id and startTime were last loaded, so onResume reloads only when
 * they differ. Panel callbacks resize a spacer by the collapsed panel height, and one drag-touch
 * adapter is attached to many child views after layout.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ads.base.utils.Trace
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.databinding.FragmentNavigatingFirstBinding
import com.brivelin.sixfootPro.biz.navigation.NavigationEstimatedData
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModel
import com.brivelin.sixfootPro.biz.navigation.NavigationViewModelStoreOwner
import com.brivelin.sixfootPro.biz.navigation.RouteMonitorManager
import com.brivelin.sixfootPro.biz.navigation.TrackNavigationCalculator.NavigationResult
import com.brivelin.sixfootPro.biz.navigation.view.NavigationLineChart
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.view.RecordingBottomSheetDragTouchAdapter
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 正在记录详情 - 第一页
 */
class NavigatingFragmentFirstPager : NavigatingBaseFragment() {

    /**
     * Inflated on first access and returned as the root from onCreateView, so every view lookup
     * below goes through this single instance.
     */
    private val binding by lazy { FragmentNavigatingFirstBinding.inflate(layoutInflater) }

    /**
     * Obtained from CustomViewModelStoreOwner.INSTANCE instead of the fragment, so the same
     * instance is shared with anything else using that owner.
     */
    private val recordViewModel: RecordViewModel by lazy { createRecordViewModel() }

    private val navigationViewModel: NavigationViewModel by lazy { createNavigationViewModel() }

    /**
     * Set together in setEstimatedPoints and cleared together once applied to the chart or in
     * onDestroyView.
     */
    private var pendingPoints: List<List<Double>>? = null
    private var pendingDataKey: String? = null


    override fun getContentWidth(): Int {
        return binding.navigationPanel.height
    }

    override fun getContentHeight(): Int {
       return binding.bodyLayout.top+binding.firstTitleLayout.bottom

    }

    /**
     * Follows the last value reported through onPanelState, which is clamped to zero or more.
     */
    override fun getTopInset(): Int =collapsedPanelHeight

    private var collapsedPanelHeight: Int = 0
    private var panelExpanded: Boolean = false
    /**
     * Last state from onPanelOffset; onPanelState uses it to decide whether a new height goes to
     * the spacer.
     */
    private var sheetState: Int = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Despite the names, this holds NavigationStore.id and storedEndTime holds
     * NavigationStore.startTime; onResume compares both with the store.
     */
    private var storedStartTime: Long = 0
    private var storedEndTime: Long = 0

    private var dragTouchAdapter: RecordingBottomSheetDragTouchAdapter? = null

    override fun onPanOffset(offset: Float, offsetRange: Float) {
        // Negative offsets count as 0 and the range is floored at 0.01 to avoid dividing by zero;
        // e.g. offset 30, range 120 gives progress 0.25, so with collapsedPanelHeight 200 the
        // spacer becomes 150.
        val progress = (offset.coerceAtLeast(0f) / offsetRange.coerceAtLeast(0.01f)).coerceIn(0f, 1f)
        val spacerProgress = 1f - progress
        val spacerHeight = (collapsedPanelHeight * spacerProgress).toInt()
        applyCollapsedSpacerHeight(spacerHeight)
    }

    override fun onPanelOffset(state: Int) {
        sheetState = state
        // Collapsed shows the full spacer and any other state shows none; applyPendingData follows
        // because a state change can make the chart visible.
        applyCollapsedSpacerHeight(if (state == BottomSheetBehavior.STATE_COLLAPSED) collapsedPanelHeight else 0)
        applyPendingData()
    }

    override fun onPanelState(value: Int) {
        // Negative heights become 0, and an unchanged value returns early without touching the
        // layout.
        val safeValue = value.coerceAtLeast(0)
        if (collapsedPanelHeight == safeValue) return
        collapsedPanelHeight = safeValue
        applyCollapsedSpacerHeight(if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) safeValue else 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    private fun recordMainActivity(): RecordMainActivityV2 = requireActivity() as RecordMainActivityV2

    @SensorsDataInstrumented
    private fun onEndNavigationClick(v: View) {
        // Only the confirm button resets the monitor backoff, clears the chart and switches the
        // activity to the recording detail; cancel just closes the dialog.
        IOSDialogBuilder(requireContext())
            .setTitle("温馨提示")
            .setMessage("确定结束导航吗？")
            .setNeutralButton("确定") { _, _ ->
                RouteMonitorManager.getInstance().resetBackoff()
                binding.chart.clearData()
                recordMainActivity().showRecordingDetail()

            }
            .setNegativeButton("取消")
            .build()
            .show()
        // Runs right after the dialog is shown, whatever the user later picks.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Drops the panel flag and any staged points, and stops a drag in progress before the views go
     * away.
     */
    override fun onDestroyView() {
        panelExpanded = false
        pendingPoints = null
        pendingDataKey = null
        dragTouchAdapter?.cancelSheetDrag()
        dragTouchAdapter = null
        super.onDestroyView()
    }

    private fun formatDuration(timeMs: Long): String {
        // Zero gets a fixed string; other values are formatted as a Date's clock time in the
        // default time zone.
        if (timeMs == 0L) return "00:00:00"

        return SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(
            Date(
                timeMs
            )
        )
    }

    private fun setEstimatedPoints(points: List<List<Double>>) {
        pendingPoints = points
        // The key is the id and startTime joined as strings, e.g. id 12 and startTime 1700 give
        // "121700", and is passed to chart.setDataKey.
        pendingDataKey = "${NavigationStore.id}${NavigationStore.startTime}"
        applyPendingData()
    }

    private fun applyPendingData() {
        // While hidden, staged points stay pending for a later call.
        if (!isSheetExpandedAndVisible()) return
        pendingPoints?.let { points ->
            binding.chart.clearData()
            pendingDataKey?.let { binding.chart.setDataKey(it) }
            binding.chart.setSourceData(points)
            pendingPoints = null
            pendingDataKey = null
        }
        // Runs whether or not points were pending, so fields and the chart cursor reflect the
        // latest result.
        recordViewModel.navigationResult.value?.let { showNavigationResult(it) }
    }


    private fun createNavigationViewModel(): NavigationViewModel {
        return ViewModelProvider(NavigationViewModelStoreOwner.instance, ViewModelProvider.NewInstanceFactory())
            .get(NavigationViewModel::class.java)
    }

    private fun attachDragTouch() {
        // The previous adapter's drag is cancelled before it is replaced, since this can run again
        // each time the view is created.
        dragTouchAdapter?.cancelSheetDrag()
        val adapter = RecordingBottomSheetDragTouchAdapter(
            binding.root,
            ::canStartDrag,
            ::isDragAllowed
        )
        dragTouchAdapter = adapter
        val dragTargets = listOf(
            binding.root,
            binding.headerLayout,
            binding.bodyLayout,
            binding.firstLayout,
            binding.firstTitleLayout,
            binding.secondLayout,
            binding.secondTitleLayout,
            binding.endNavButton,
            binding.firstValue,
            binding.secondValue,
            binding.thirdValue,
            binding.fourthValue,
            binding.fifthValue,
            binding.sixthValue,
            binding.seventhValue
        )
        // All listed views share one adapter, and setOnTouchListener replaces any touch listener
        // they had.
        dragTargets.forEach { it.setOnTouchListener(adapter) }
    }

    private fun canStartDrag(): Boolean {
        // A drag may start only while the activity reports its panel as expanded.
        return recordMainActivity().getPanelExpanded()
    }

    private fun isDragAllowed(): Boolean {
        // Dragging is refused while the record view model's toggle flag is set.
        return !recordViewModel.isToggleFlag()
    }

    private fun createRecordViewModel(): RecordViewModel {
        val owner = CustomViewModelStoreOwner.INSTANCE
        return ViewModelProvider(owner, ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }


    /**
     * 观察ViewModel数据
     */
    fun observeViewModels() {
        // Bound to viewLifecycleOwner, so both observers stop when the view is destroyed.
        recordViewModel.navigationResult.observe(viewLifecycleOwner) { result ->
            showNavigationResult(result)
        }

        navigationViewModel.estimatedData.observe(viewLifecycleOwner) { estimateData ->
            onEstimateLoaded(estimateData)
        }
    }

    private fun onEstimateLoaded(estimateData: NavigationEstimatedData) {
        // An empty point list is ignored, leaving the fields and chart as they were.
        if (estimateData.points.isNotEmpty()){

            // getOrNull(3) logs the fourth value of the first and last points, or null when a
            // point is shorter.
            Trace.d("RecordingDetailFirstFragment", "estimateData loaded: points.size=${estimateData.points.size}, distance=${estimateData.distance}, first point distance=${estimateData.points.first().getOrNull(3)}, last point distance=${estimateData.points.last().getOrNull(3)}")
            binding.secondValue.text = formatDuration(NavigationStore.estimatedEndTime)
            // 存储导航标识，重新进入时确定是否需要设置图表数据。
            storedStartTime=NavigationStore.id

            setEstimatedPoints(estimateData.points)

        }

    }



    @SuppressLint("ClickableViewAccessibility")
    private fun attachDragTouchAfterLayout() {
        // Posting defers attachment until the root's queued layout pass has run.
        binding.root.post {
            attachDragTouch()
        }
    }

    fun refreshNavigationStore() {

        // The current result is shown before store points are staged.
        recordViewModel.navigationResult.value?.let {
            showNavigationResult(it)
        }
        val pointsList= NavigationStore.points
        if (pointsList.isNotEmpty()){

            Trace.d("RecordingDetailFirstFragment", "NavigationStore points loaded: points.size=${pointsList.size}, distance=${NavigationStore.distance}, first point distance=${pointsList.first().getOrNull(3)}, last point distance=${pointsList.last().getOrNull(3)}")

            binding.secondValue.text = formatDuration(NavigationStore.estimatedEndTime)
             setEstimatedPoints(pointsList)

        }

        // Recorded even when the store has no points, so onResume does not reload until id or
        // startTime changes.
        storedStartTime=NavigationStore.id
        storedEndTime=NavigationStore.startTime



    }


    /**
     * 设置导航数据到视图
     */
    fun showNavigationResult(result: NavigationResult) {

        Trace.d("RecordingDetailFirstFragment", "setData: distanceFromStartKm=${result.distanceFromStartKm}, distanceToEndKm=${result.distanceToEndKm}, distanceFromMeKm=${result.distanceFromMeKm}")
        // For location results the chart cursor moves only while visible, the first and third
        // fields always update, and the lower four fields stay untouched while the chart cursor is
        // active.
        if (result.fromLocation) {
            if (isSheetExpandedAndVisible()) {
                binding.chart.setCurrentIndex(result.matchedIndex)
            }
            // 到终点距离
            binding.firstValue.text =
                TrackDataFormater.formatDistanceKm(result.distanceToEndKm.toFloat())
            // 剩余上升高度(米)
            binding.thirdValue.text = formatFixed(result.remainingAscentMeter, 2)

            // 已行进距离
            if (!binding.chart.isCursorActive()) {
                val formattedDistance = TrackDataFormater.formatDistanceKm(result.distanceFromStartKm.toFloat())
                Trace.d("RecordingDetailFirstFragment", "setData: formatted distanceFromStart=$formattedDistance")
                binding.fourthValue.text = formattedDistance
                // 到终点距离
                binding.fifthValue.text =
                    TrackDataFormater.formatDistanceKm(result.distanceToEndKm.toFloat())

                // 离我距离
                binding.sixthValue.text =
                    TrackDataFormater.formatDistanceKm(result.distanceFromMeKm.toFloat())

                // 当前海拔(米)
                binding.seventhValue.text = formatFixed(result.currentElevation, 1)

            }


        } else {
            // 已行进距离
            val formattedDistance = TrackDataFormater.formatDistanceKm(result.distanceFromStartKm.toFloat())
            Trace.d("RecordingDetailFirstFragment", "setData (not fromLocation): formatted distanceFromStart=$formattedDistance")
            binding.fourthValue.text = formattedDistance
            // 到终点距离
            binding.fifthValue.text = TrackDataFormater.formatDistanceKm(result.distanceToEndKm.toFloat())
            // 离我距离
            binding.sixthValue.text = TrackDataFormater.formatDistanceKm(result.distanceFromMeKm.toFloat())
            // 当前海拔(米)
            binding.seventhValue.text = formatFixed(result.currentElevation, 1)
        }

    }

    private fun formatFixed(value: Double, scale: Int): String {
        if (value.isInfinite() || value.isNaN()) return "--"
        // String.format uses the default locale and rounds half up, e.g. 12.345 with scale 2 gives
        // "12.35"; NaN and infinities show "--".
        return String.format("%.${scale}f", value)
    }

    fun setPanelExpanded(expanded: Boolean) {
        // Computed before assignment, so only real transitions trigger the work below.
        val changed = panelExpanded != expanded
        panelExpanded = expanded
        // The flag is stored even without a view, so it is correct once the view exists.
        if (view == null) return
        if (!expanded) {
            if (changed) {
                val behavior = recordMainActivity().residentBehavior
                // On collapse, the drag is cancelled unless the resident sheet is mid-drag.
                if (behavior?.state != BottomSheetBehavior.STATE_DRAGGING) {
                    dragTouchAdapter?.cancelSheetDrag()
                }
            }
            return
        }
        // Staged points are applied only on the transition to expanded.
        if (changed) applyPendingData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.endNavButton.setOnClickListener { onEndNavigationClick(it) }

        binding.chart.setOnCursorPositionChangeListener(object : NavigationLineChart.OnPointTouchListener{
            override fun onCursorCleared() {
                // A cleared cursor is reported as an empty list with index -1.
                recordViewModel.updateNavigationPoint(emptyList(), -1)
            }

            override fun onCursorMoved(pointData: List<Double>, index: Int) {
                recordViewModel.updateNavigationPoint(pointData,index)
            }

        })

        // Observers come first, then the store refresh stages points, then drag handling waits for
        // layout.
        observeViewModels()
        refreshNavigationStore()
        attachDragTouchAfterLayout()


    }

    /**
     * Every condition must hold: view present, fragment resumed, own expanded flag, root shown,
     * activity panel not expanded, resident panel available and the resident sheet half expanded.
     */
    private fun isSheetExpandedAndVisible(): Boolean {
        return view != null && isResumed && panelExpanded && binding.root.isShown &&
            !recordMainActivity().getPanelExpanded() &&
            recordMainActivity().isResidentPanelAvailable() &&
            recordMainActivity().residentBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    private fun applyCollapsedSpacerHeight(height: Int) {
        if (view == null) return
        val targetHeight = height.coerceAtLeast(0)
        // Layout params are reassigned only on change, because assignment requests a new layout.
        if (binding.collapsedAlignmentSpacer.layoutParams.height == targetHeight) return
        binding.collapsedAlignmentSpacer.layoutParams = binding.collapsedAlignmentSpacer.layoutParams.apply {
            this.height = targetHeight
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads only when the store's id or startTime differs from what was last recorded.
        if ( storedStartTime!=NavigationStore.id ||storedEndTime!=NavigationStore.startTime) {
            refreshNavigationStore()
        }

        val result= recordViewModel.navigationResult.value
        if (result != null&&isSheetExpandedAndVisible()) {
            // A matchedIndex of -1 leaves the chart cursor where it is.
            if (result.fromLocation && result.matchedIndex != -1) {
                binding.chart.setCurrentIndex(result.matchedIndex)
            }

        }

        applyPendingData()

    }



    override fun onPause() {
        // Any drag in progress is stopped before the fragment pauses.
        dragTouchAdapter?.cancelSheetDrag()
        super.onPause()
    }

    fun setNavigationPanelHeight(height: Int) {
        // Calls without a view or with a zero or negative height are ignored, as are unchanged
        // heights below.
        if (view == null || height <= 0) return
        if (binding.navigationPanel.layoutParams.height == height) return
        binding.navigationPanel.layoutParams = binding.navigationPanel.layoutParams.apply {
            this.height = height
        }
    }
}
