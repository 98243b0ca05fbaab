package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ads.base.utils.Trace
import com.baidu.tts.client.SpeechSynthesizer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record.BindRecordServiceActivity
import com.brivelin.sixfootPro.biz.record.presenter.RecordInterface
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressActionHost
import com.brivelin.sixfootPro.biz.record2.fragment.RecordLongPressMarkerSaveHost
import com.brivelin.sixfootPro.biz.record2.settings.RecordSettingsSheetHost
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.ExportTrackOptionsDialog
import com.brivelin.v3.share.track.ShareTrackSheetHost
import io.realm.Sort
import java.io.File
import org.velrolor.osm.util.GeoPoint
import com.velneria.ads.R as AdsR

@NBSInstrumented
class RecordMainActivityV2 : BindRecordServiceActivity(),RecordInterface.View,
    RecordLongPressActionHost,
    RecordLongPressMarkerSaveHost,
    RecordSettingsSheetHost,
    ShareTrackSheetHost,
    ExportTrackOptionsDialog.Host {

    private var speechSynthesizer: SpeechSynthesizer? = null
    private lateinit var viewModel: RecordViewModel
    private var smartRouteEnabled = false
    private var altitudeLoading = false
    private lateinit var flexibleBehavior: BottomSheetBehavior<LinearLayout>
    private var inlineRoutePlanningEditSource: InlineRoutePlanningEditSource? = null
    private var longPressActive = false
    private var file: File? = null
    private var createRouteFloatSyncEnabled = false
    private var trackAnalysisResult: TrackAnalysisResult? = null
    private var inlineRoutePlanningActive = false
    private var hasPendingRoute = false
    private var trackId = 0L
    private val lazyHolder = lazy {
        RecordViewProxy(this, this)
    }
    private var bottomSheetReady = false
    /**
     * This must match the literal that updateInlineRouteModeUi compares against.
     */
    private var currentMode = "tapPoint"

    fun updateTrackSportType(tag: String) {
        val realm = SixfootRealm.getInstance().realm
        realm?.where(RMTrackTable::class.java)?.equalTo("trackId", trackId)?.findFirst()?.let { track ->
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
            Location.distanceBetween(point.v(), point.x(), latitude, longitude, results)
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

        flexibleBehavior = BottomSheetBehavior.from(binding.flexibleSheet)
        flexibleBehavior.K0(BottomSheetBehavior.STATE_HIDDEN)
        flexibleBehavior.z0(true)

        binding.flexibleSheet.setOnTouchListener { v, event ->
            onBottomSheetTouch(v, event)
        }
        logBottomSheetDiagnostic("initFlexibleBehavior ${describeFlexibleBehavior()}")
        flexibleBehavior.U(object :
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
                        if (viewModel.getFlexibleType().value == FlexibleType.Close) {
                            // The flag stays set until the view model reports Close, so later
                            // hidden callbacks in between are still treated as part of the
                            // requested close.
                            isFlexibleCloseRequested = false
                        }
                        return
                    }
                    if (presentationCoordinator?.isActive == true) {
                        return
                    }
                    // Hidden callbacks are ignored while the overlay or a footprint is pending.
                    // The sheet is kept INVISIBLE so it stays out of sight without being reset.
                    if (isOverlayVisible || isFootprintPending) {
                        // 过期的隐藏回调：保持面板不可见并忽略
                        binding.flexibleSheet.visibility = View.INVISIBLE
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

                    if (viewModel.getFlexibleType().value != FlexibleType.Close) {
                        viewModel.closeFlexibleType()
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
                trackName = track.name.orEmpty(),
                sportType = track.sportType ?: SportType.OnFoot.tag,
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
                    val transformGeoPoint = applyForwardConversion(point.latitude, point.longitude,isGcj02)
                    GeoPoint.l(transformGeoPoint.latitudeValue, transformGeoPoint.longitudeValue)
                        .also {
                            it.C(point.altitude)
                            it.J(point.time)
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
                trackName = info.name.orEmpty(),
                sportType = info.activity ?: SportType.OnFoot.tag,
                lineColor = when {
                    remoteTrack.trackLineColor != 0 -> remoteTrack.trackLineColor
                    remoteTrack.randomColor != 0 -> remoteTrack.randomColor
                    else -> recordAMapFragment.defaultTrackLineColor()
                },
                startPlaceName = info.start_place_name?.takeIf { it.isNotBlank() } ?: "路线起点",
                endPlaceName = info.end_place_name?.takeIf { it.isNotBlank() } ?: "路线终点",
                points = points.map  { point ->
                    val transformGeoPoint = applyForwardConversion(point.latitude, point.longitude,isGcj02)
                    GeoPoint.l(transformGeoPoint.latitudeValue, transformGeoPoint.longitudeValue)
                        .also {
                            it.C(point.altitude)
                            it.J(point.time)
                        }
                },
            )
        }
        }
    }

    private fun updateInlineRouteModeUi() {
        // Without inline route planning the toolbar is left untouched.
        if (!inlineRoutePlanningActive) return
        val panel = binding.inlineRouteToolbar.root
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
            ContextCompat.getColor(this, if (isPointMode) android.R.color.white else AdsR.color.l1)
        )
        lineModeButton.setBackgroundResource(
            if (!isPointMode) R.drawable.bg_inline_route_toolbar_segment_selected else android.R.color.transparent
        )
        lineModeIcon.setImageResource(R.drawable.ic_curve_black)
        lineModeIcon.setColorFilter(
            ContextCompat.getColor(this, if (!isPointMode) android.R.color.white else AdsR.color.l1)
        )
        lineModeText.setTextColor(
            ContextCompat.getColor(this, if (isPointMode) AdsR.color.l1 else android.R.color.white)
        )
        // Smart routing is a separate toggle shown by its dot and check mark. It never takes the
        // selected segment background.
        smartModeButton.setBackgroundResource(android.R.color.transparent)
        smartModeDot.setBackgroundResource(
            if (smartRouteEnabled) R.drawable.bg_inline_route_smart_point_selected else R.drawable.bg_inline_route_smart_point_normal
        )
        smartModeCheck.visibility = if (smartRouteEnabled) View.VISIBLE else View.GONE
        smartModeText.setTextColor(
            ContextCompat.getColor(this, AdsR.color.l1)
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
        val isFirstUse = viewModel.getResidentType().value == ResidentType.First
        val isResidentSetOpen = binding.residentSetPanel.visibility == View.VISIBLE
        val isSheetVisible = binding.sheetPanel.visibility == View.VISIBLE
        // Before initFlexibleBehavior has run, the sheet counts as hidden.
        val isSheetHidden = if (::flexibleBehavior.isInitialized) {
            flexibleBehavior.o0() == BottomSheetBehavior.STATE_HIDDEN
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
            if (binding.createRouteFloat.visibility == View.GONE) {
                // Only GONE is raised, and only to INVISIBLE, so the float takes part in layout
                // before the sync registers. A float that is already VISIBLE is left as it is.
                binding.createRouteFloat.visibility = View.INVISIBLE
            }
            registerCreateRouteFloatSync()
            applyFlexibleType()
        } else {
            hideFlexibleSheet()
            binding.createRouteFloat.visibility = View.GONE
        }
    }

}
