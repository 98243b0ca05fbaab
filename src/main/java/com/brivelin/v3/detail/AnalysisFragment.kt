/*
 * Drives a trip's analysis panel: a chart with speed and elevation tabs, plus text readouts for
 * distance from start, altitude, speed, calories and record time. onViewCreated gives the chart
 * the track id from the activity-scoped TripDetailXViewModel, then starts LiveData observers that
 * fill the readouts. Local tracks supply RealmResults of GPS points, while remote tracks supply a
 * ResponseWayPoints whose entries are DoubleArrays. Dragging the chart cursor stores cursorIndex,
 * refreshes the readouts for that point and moves the cursor on the activity's map fragment. The
 * map cursor is reset on pause, on view destruction and when the shared MapToolsViewModel
 * firstFlag becomes false.
 */
package com.brivelin.v3.detail

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentAnalysisBinding
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.toDisplayPoint
import com.brivelin.sixfootPro.utils.CalorieCalculator
import com.brivelin.v3.detail.view.OnCursorPositionChangeListener
import com.brivelin.v3.detail.viewmodel.MapToolsViewModel
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.realm.RealmResults
import java.util.Locale

@NBSInstrumented
class AnalysisFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null from onDestroyView until the next onCreateView, so every UI write goes through
     * binding?.let and a late LiveData or chart callback changes nothing.
     */
    private var binding: FragmentAnalysisBinding? = null
    private val tripDetailViewModel: TripDetailXViewModel by activityViewModels()
    private val mapToolsViewModel: MapToolsViewModel by activityViewModels()

    /**
     * Index of the point selected on the chart, shared by all stats updates. It starts at 0, the
     * first point, and is clamped to the list size before use, so a stale index from a longer list
     * cannot go out of bounds.
     */
    private var cursorIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAnalysisBinding.inflate(inflater, container, false)
        // Elevation starts selected and speed does not. toggleTabs flips both together, so exactly
        // one tab stays selected.
        binding?.ivShowSpeed?.isSelected = false
        binding?.ivShowElevation?.isSelected = true
        
        binding?.ivShowSpeed?.setOnClickListener(this)
        binding?.ivShowElevation?.setOnClickListener(this)
        binding?.tvAvgHeartRate?.setOnClickListener(this)
        binding?.ivShowFullscreen?.setOnClickListener(this)
        binding?.closeView?.setOnClickListener(this)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map cursor is reset while the activity is still reachable, and the companion fields
        // are cleared so readers of them see null after the view is gone.
        resetMapCursor()
        binding = null
        gpsPoints = null
        wayPoints = null
        trackId = null
        isLocalTrack = null
    }

    override fun onPause() {
        super.onPause()
        resetMapCursor()
    }

    /**
     * Sends index -1 to the map fragment as the reset value. It does nothing when the activity is
     * not a TripDetailActivityV3 or it has no mapFragment.
     */
    fun resetMapCursor() {
        (activity as? TripDetailActivityV3)?.mapFragment?.showAnalysisCursor(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChart()
        observeViewModels()
        observeMapToolsState()
    }

    fun observeMapToolsState() {
        // firstFlag is flipped by the close button below. The cursor is reset only when the new
        // value is false, not when it is null or true.
        mapToolsViewModel.firstFlag.observe(viewLifecycleOwner) { isFirst ->
            if (isFirst == false) {
                resetMapCursor()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each tab runs the toggle only when it is not already selected.
            binding?.ivShowSpeed?.id, binding?.ivShowElevation?.id -> if (view?.isSelected != true) toggleTabs()
            binding?.ivShowFullscreen?.id -> {
                // The fade animation is applied with overridePendingTransition right after
                // startActivity, which is when it affects that transition.
                val intent = Intent(requireActivity(), FullAnalysisActivity::class.java)
                context?.startActivity(intent)
                requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            binding?.closeView?.id -> {
                 // Flips the shared flag. The observer in observeMapToolsState then resets the map
                 // cursor when the flag ends up false.
                 mapToolsViewModel.toggleFirstFlag()
            }
        }
    }

    /**
     * Flips both tab states, switches the chart's render mode, then recolours each tab label: the
     * first colour for the selected tab, the second for the unselected one.
     */
    private fun toggleTabs() {
        binding?.let { b ->
             b.ivShowSpeed?.isSelected = !(b.ivShowSpeed?.isSelected ?: false)
             b.ivShowElevation?.isSelected = !(b.ivShowElevation?.isSelected ?: false)
             b.chartView?.toggleRenderMode()
             
             if (b.ivShowSpeed?.isSelected == true) {
                 b.ivShowSpeed?.setTextColor(Color.parseColor("#47B374"))
             } else {
                 b.ivShowSpeed?.setTextColor(Color.parseColor("#666666"))
             }
             
             if (b.ivShowElevation?.isSelected == true) {
                 b.ivShowElevation?.setTextColor(Color.parseColor("#47B374"))
             } else {
                 b.ivShowElevation?.setTextColor(Color.parseColor("#666666"))
             }
        }
    }

    private fun setupChart() {
        binding?.let { b ->
            b.chartView?.let {
                // A missing track id becomes 0L, which skips setTrackId. The companion fields are
                // written either way.
                val trackId = tripDetailViewModel.getTrackId() ?: 0L
                val isLocal = tripDetailViewModel.isLocalTrack()
                Companion.isLocalTrack = isLocal
                Companion.trackId = trackId
                if (trackId > 0L) {
                    it.setTrackId(trackId, isLocal)
                }
                
                // The index is stored first so later calls such as updateCursorIndex see it, then
                // the readouts are refreshed, then the map cursor follows.
                it.setOnCursorPositionChangeListener(object : OnCursorPositionChangeListener {
                    override fun onCursorPositionChanged(dataValue: Float, index: Int) {
                        cursorIndex = index
                        this@AnalysisFragment.onCursorPositionChanged(dataValue, index)
                        moveMapToIndex(index)
                    }
                })
            }
        }
    }

    private fun observeViewModels() {
        // Local tracks deliver an RMTrackTable and remote tracks a ResponseTrackDetail. Both write
        // the same calorie and record-time views, so whichever arrives last wins.
        tripDetailViewModel.getTrackTable().observe(viewLifecycleOwner) { trackTable ->
            trackTable?.let { updateTrackInfo(it) }
        }
        
        tripDetailViewModel.getTrackDetail().observe(viewLifecycleOwner) { detailTable ->
             detailTable?.let { updateDetailInfo(it) }
        }

        tripDetailViewModel.getGpsPoints().observe(viewLifecycleOwner) { points ->
            gpsPoints = points
            if (points != null) {
                refreshStatsIfNotEmpty(points)
                updateTrackStats(points)
            }
        }
        
        tripDetailViewModel.getWayPoints().observe(viewLifecycleOwner) { points ->
             wayPoints = points
             if (points != null) {
                 // Remote data is passed to the chart here, while local charts load through
                 // setTrackId in setupChart.
                 binding?.chartView?.setRemoteData(points)
                 updateWayPointsStats(points)
             }
        }
    }

    /** Moves the cursor to [index] and refreshes the stats for it. */
    fun updateCursorIndex(index: Int) {
        // Reads the current LiveData values rather than the companion copies, so it works only
        // after the observers have received data.
        cursorIndex = index
        tripDetailViewModel.getGpsPoints().value?.let { updateTrackStats(it) }
        tripDetailViewModel.getWayPoints().value?.let { updateWayPointsStats(it) }
    }

    fun updateTrackInfo(track: RMTrackTable) {
        binding?.let { b ->
            // Calculate Calories
            val calories = if (track.moveDuration > 0 && track.distance > 0) {
                CalorieCalculator.getInstance().calculateCaloriesBurned(track.distance.toDouble(), track.moveDuration / 1000.0)
            } else {
                0.0
            }
            b.tvCalories?.text = String.format(Locale.getDefault(), "卡路里: %.0fkcal", calories)
            
            // Record Time
            if (track.startTime > 0) {
                 // startTime is epoch milliseconds formatted in the device's time zone. A value of
                 // zero leaves the previous text in place.
                 val timeStr = DateFormat.format("yyyy-MM-dd HH:mm:ss", track.startTime)
                 b.tvRecordTime?.text = "记录时间: $timeStr"
            }
        }
    }
    
    fun updateDetailInfo(detail: ResponseTrackDetail) {
        binding?.let { b ->
             // Calories from detail (remote)
             val calories = if (detail.move_duration > 0 && detail.distance > 0) {
                CalorieCalculator.getInstance().calculateCaloriesBurned(detail.distance.toDouble(), detail.move_duration / 1000.0)
             } else {
                 0.0
             }
             b.tvCalories?.text = String.format(Locale.getDefault(), "卡路里: %.0fkcal", calories)
             
             // Record Time
             if (detail.occurtime > 0) {
                 // occurtime goes through DateTimeUtils.getUTC before formatting, unlike the local
                 // branch, and the label is skipped when it is not positive.
                 val timeStr = DateTimeUtils.getYYYYMMDDHHMMDateTime(DateTimeUtils.getUTC(detail.occurtime))
                 b.tvRecordTime.text = "记录时间: $timeStr"
             }
        }
    }
    
    fun refreshStatsIfNotEmpty(points: RealmResults<RMGpsPointTable>) {
        if (points.isNotEmpty()) {
            updateTrackStats(points)
        }
    }

    fun updateTrackStats(points: RealmResults<RMGpsPointTable>) {
        if (points.isNotEmpty()) {
            // Clamps the cursor into range: with 300 points, a cursorIndex of 500 reads index 299,
            // and a negative index reads 0.
            val safeIndex = cursorIndex.coerceIn(0, points.size - 1)
            val loc = points[safeIndex]
            if (loc != null) {
                // Get start point for distance calculation
                val startLoc = points[0] ?: return
                
                val vm = tripDetailViewModel
                // GCJ tracks take the distance stored on the converted point, while others measure
                // the straight-line distance from the first point.
                val isGcj = vm.isGcjCoordinate()
                val pointA = startLoc.toDisplayPoint(isGcj)
                val pointB = loc.toDisplayPoint(isGcj)
                
                binding?.let { b ->
                    val distanceInMeter =
                        if (isGcj) {
                            pointB.distanceMeters.toFloat()
                        } else {
                            // Location.distanceBetween writes the distance in metres to
                            // results[0]. A size of 2 also makes room for the initial bearing,
                            // which is not read.
                            val results = FloatArray(2)
                            Location.distanceBetween(
                                pointA.latitude, pointA.longitude,
                                pointB.latitude, pointB.longitude,
                                results
                            )
                            results[0]
                        }
                    // Metres are shown as kilometres with one decimal: 12345 m displays as 12.3.
                    b.tvDistanceFromStart.text = String.format(Locale.getDefault(), "距离起点: %.1f公里", distanceInMeter / 1000)
                    b.tvAltitude.text = String.format(Locale.getDefault(), "海拔: %.0f米", pointB.elevationMeters)
                    
                    // Metres per second times 3.6 gives km/h: 2.5 m/s displays as 9.0.
                    val speedKm = pointB.speedMetersPerSecond * 3.6
                    b.tvSpeed.text = String.format(Locale.getDefault(), "速度: %.1f公里/小时", speedKm)
                }
            }
        }
    }
    
    fun updateWayPointsStats(wayPoints: ResponseWayPoints) {
        if (!CollectionUtils.isEmpty(wayPoints.data)) {
             val data = wayPoints.data
             if (data.isNotEmpty()) {
                 // Start point is at index 0
                 val startPoint = data[0]
                 
                 // Clamps the cursor into the waypoint range in the same way as updateTrackStats.
                 val index = cursorIndex.coerceIn(0, data.size - 1)
                 val endPoint = data[index]
            }
        }
    }

    /**
     * Chooses the data source from isLocalTrack and refreshes the companion copy. The chart's
     * value is passed on as the distance in metres, and an index outside the list returns without
     * touching the readouts.
     */
    private fun onCursorPositionChanged(value: Float, index: Int) {
        if (tripDetailViewModel.isLocalTrack()) {
            val pointsResults = tripDetailViewModel.getGpsPoints().value
            if (pointsResults != null) {
                gpsPoints = pointsResults
                if (index < 0 || index >= pointsResults.size) return
                
                val selectedLoc = pointsResults[index]
                val startLoc = pointsResults[0]
                
                if (startLoc != null && selectedLoc != null) {
                    updateLocalStats(startLoc, selectedLoc, value)
                }
            }
        } else {
            val pointsList = tripDetailViewModel.getWayPoints().value
            if (pointsList != null) {
                wayPoints = pointsList
                val data = pointsList.data
                if (data == null || index < 0 || index >= data.size) return
                
                val startPoint = data[0]
                val selectedPoint = data[index]
                
                updateRemoteStats(startPoint, selectedPoint, value)
            }
        }
    }

    /**
     * The distance shown is the chart's value as given, while altitude and speed come from the
     * selected point after conversion with the same GCJ flag.
     */
    fun updateLocalStats(startLoc: RMGpsPointTable, selectedLoc: RMGpsPointTable, distanceInMeter: Float) {
        val pointB = selectedLoc.toDisplayPoint(tripDetailViewModel.isGcjCoordinate())
        
        // Distance
        val dist = distanceInMeter 
        
        binding?.let { b ->
            b.tvDistanceFromStart.text = String.format(Locale.getDefault(), "距离起点: %.1f公里", dist / 1000)
            b.tvAltitude.text = String.format(Locale.getDefault(), "海拔: %.0f米", pointB.elevationMeters)
            
            // Speed in km/h
            val speedKm = pointB.speedMetersPerSecond * 3.6
            b.tvSpeed.text = String.format(Locale.getDefault(), "速度: %.1f公里/小时", speedKm)
        }
    }

    /**
     * Each waypoint is a DoubleArray read by position, with altitude at index 3 and speed at index
     * 4. For example, 5.0 at index 4 displays as 18.0 km/h.
     */
    fun updateRemoteStats(startPoint: DoubleArray, selectedPoint: DoubleArray, distanceInMeter: Float) {
        binding?.let { b ->
            b.tvDistanceFromStart.text = String.format(Locale.getDefault(), "距离起点: %.1f公里", distanceInMeter / 1000)
            b.tvAltitude.text = String.format(Locale.getDefault(), "海拔: %.0f米", selectedPoint[3])
            
            // Speed at index 4 (m/s) -> km/h
            val speedKm = selectedPoint[4].toFloat() * 3.6f
            b.tvSpeed.text = String.format(Locale.getDefault(), "速度: %.1f公里/小时", speedKm)
        }
    }

    private fun moveMapToIndex(index: Int) {
         (activity as? TripDetailActivityV3)?.mapFragment?.showAnalysisCursor(index)
    }

    /**
     * These fields belong to the class, not to one fragment instance, so they outlive the
     * fragment. They are set by setupChart and the observers and cleared in onDestroyView.
     */
    companion object {
        var gpsPoints: RealmResults<RMGpsPointTable>? = null
        var wayPoints: ResponseWayPoints? = null
        var isLocalTrack: Boolean? = null
        var trackId: Long? = null
    }
}
