/*
 * Draws a recorded track and its decorations on an AMap map and keeps them in step with user
 * actions. Track input comes in four forms: remote way-point rows, a decoded geobuf, Realm point
 * rows or plain point maps. Each form is parsed on a worker thread into parallel GeoPoint and
 * LatLng lists, coloured PolylineOptions, km-marker positions and footprint geometry, then applied
 * on the main thread only while the generation taken at request time still passes
 * footprintRenderState.matchesGeometry. Applied lists are cached so colour changes, bounds queries
 * and camera fits reuse them without reparsing. Point flags 1.0, 2.0 and 3.0, the values
 * lineTypeToFlag gives for user_pause, boundary and no_signal, decide colour, dotting and where
 * lines break, while footprint markers are snapped to the track by a resolver and reconciled with
 * the markers already shown.
 */
package com.brivelin.sixfootPro.map.amap

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.PhotoFootprintLocationResolver
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.metrics.TrackDetailPerfSession
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import io.realm.RealmResults
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.velrolor.osm.util.GeoPoint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.utils.ext.getLatLng
import com.amap.api.maps.model.CameraPosition
import com.brivelin.sixfoot.beans.FootprintKind
import com.amap.api.maps.model.LatLngBounds
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx
import com.brivelin.sixfootPro.utils.ext.mapFootprintSelectedMarkerSizePx
import java.util.Locale
import kotlin.math.abs
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.v3.detail.model.TrackPreviewHint
import com.brivelin.v3.detail.model.TrackPreviewMapGeometry






/**
 * Callers pick a drawLocationLine overload for the line and a drawFootprints overload for the
 * markers; bindTrack drops everything when the track changes and release frees the overlays. Map
 * overlays are changed on the main thread, while parsing and footprint resolution run on plain
 * Threads whose results come back through mainHandler.
 */
class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val isLocal: Boolean,
    private val listener: FootprintClickListenerV3?,
    private val perfSession: TrackDetailPerfSession? = null
) : AMapEventListener {

    companion object {
        private val TAG = "OverlayDecoratorsV3"
        /**
         * Fixed colours that override the style colour: segmentColor returns PAUSE_LINE_COLOR for
         * flag 1.0 and NO_SIGNAL_LINE_COLOR for flag 3.0, and DEFAULT_NORMAL_COLOR is the NORMAL
         * style colour when no custom colour is set.
         */
        private val PAUSE_LINE_COLOR = Color.parseColor("#999999")
        private val NO_SIGNAL_LINE_COLOR = Color.parseColor("#F29A35")
        private val DEFAULT_NORMAL_COLOR = Color.parseColor("#06c840")
        private const val METERS_PER_KM = 1000f

        /**
         * Only flag 1.0 gives a dotted polyline; 0.0 and 3.0 stay solid.
         * toAMapColorLineTrackPoints resets on 2.0 before storing it, so 2.0 is never passed here.
         */
        private fun isDashedFlag(flag: Double): Boolean = (flag == 1.0)
        /**
         * Example: flag 3.0 with any default gives NO_SIGNAL_LINE_COLOR, while flag 0.0 returns
         * the speed or elevation colour passed in unchanged.
         */
        private fun segmentColor(flag: Double, defaultColor: Int): Int {
            return when (flag) {
                1.0 -> PAUSE_LINE_COLOR
                3.0 -> NO_SIGNAL_LINE_COLOR
                else -> defaultColor
            }
        }

        /**
         * Spacing between km markers grows with track length so long tracks stay readable.
         * Example: 45 000 m is 45 km, past 30 but within 80, so a marker every 2 km; exactly 30
         * 000 m still gives 1 km, and anything past 300 km gives 25.
         */
        private fun kmMarkerIntervalKm(distanceMeters: Float): Int {
            val distanceKm = distanceMeters / 1000f
            return when {
                distanceKm <= 30f -> 1
                distanceKm <= 80f -> 2
                distanceKm <= 150f -> 5
                distanceKm <= 300f -> 10
                else -> 25
            }
        }

        /**
         * Walks the track once, summing segment lengths in metres, and records the end point of
         * the segment where the running total first reaches each multiple of the interval, paired
         * with that multiple in metres. The total is computed first only to choose the interval.
         * Example: on a 10 km track with 1 km spacing, segments of 600 m and 500 m reach 1 100 m,
         * so the second segment's end gets 1000f. Each segment adds at most one marker, after
         * which nextKm moves on by one interval.
         */
        internal fun calculateKmMarkerPositions(
            latLngs: List<LatLng>,
            geoPointList: List<GeoPoint> = emptyList()
        ): List<Pair<LatLng, Float>> {
            if (latLngs.size < 2) return emptyList()

            val results = mutableListOf<Pair<LatLng, Float>>()
            val totalDistance = calculateTrackDistanceMeters(latLngs, geoPointList)
            val intervalKm = kmMarkerIntervalKm(totalDistance)
            var accumulated = 0f
            var nextKm = intervalKm
            // Flags are read only when geoPointList lines up one-to-one with latLngs; with the
            // default empty list every segment is counted.
            val isFilled = geoPointList.size == latLngs.size

            for (i in 1 until latLngs.size) {
                // Segments touching a point flagged 2.0 are not counted
                if (isFilled &&
                    (geoPointList[i - 1].flag == 2.0 || geoPointList[i].flag == 2.0)
                ) {
                    continue
                }
                val segment = Haversine.distance(
                    latLngs[i - 1].latitude,
                    latLngs[i - 1].longitude,
                    latLngs[i].latitude,
                    latLngs[i].longitude
                ) * 1000.0
                accumulated += segment.toFloat()

                // The total is truncated to whole km before the comparison, so 1 999 m still
                // counts as 1 km.
                if ((accumulated / 1000).toInt() >= nextKm) {
                    results.add(latLngs[i] to (nextKm * 1000f))
                    nextKm += intervalKm
                }
            }

            return results
        }

        /**
         * Same walk as calculateKmMarkerPositions without the markers: sums Haversine lengths
         * scaled by 1000 over each pair of neighbours, skipping pairs that touch a 2.0 point when
         * the flag list lines up. Fewer than two points give 0f.
         */
        internal fun calculateTrackDistanceMeters(
            latLngs: List<LatLng>,
            geoPointList: List<GeoPoint> = emptyList()
        ): Float {
            if (latLngs.size < 2) return 0f

            var total = 0f
            val isFilled = geoPointList.size == latLngs.size

            for (i in 1 until latLngs.size) {
                // Segments touching a point flagged 2.0 are not counted
                if (isFilled &&
                    (geoPointList[i - 1].flag == 2.0 || geoPointList[i].flag == 2.0)
                ) {
                    continue
                }
                val segment = Haversine.distance(
                    latLngs[i - 1].latitude,
                    latLngs[i - 1].longitude,
                    latLngs[i].latitude,
                    latLngs[i].longitude
                ) * 1000f
                total += segment.toFloat()
            }

            return total
        }
    }
    /**
     * The last input of each kind is kept so redraws after a colour or map-source change can rerun
     * the matching path; bindTrack sets them all back to null.
     */
    private var mRemotePoints: ResponseWayPoints? = null
    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null
    private var mLocalFootprint: List<RMFootprintTable>? = null
    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null
    private var mRemoteGeobuf: GeobufResult? = null
    /**
     * Last non-empty point-map snapshot; drawLocalLocationLineFromDataAsync falls back to it when
     * called with an empty list, which is how recolour and source-change redraws reach the local
     * snapshot path.
     */
    @Volatile
    private var cachedLocalPoint: List<Map<String, Any?>>? = null
    /**
     * These maximums and the cached lists below are written only on the main thread when a drawn
     * result is applied, and updatePolylineColors recolours from them without reparsing.
     */
    private var cachedMaxElevation: Float = 0f
    private var cachedMaxSpeed: Float = 0f
    private var currentReplayIndex: Int = 0
    private val polyLines: ArrayList<Polyline> = ArrayList()
    private val polyLinesLock = Any() // 添加锁对象保护 polyLines
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var analysisCursorMarker: Marker? = null
    private var selectedMarker: Marker? = null
    private var selectedMarkerIcon: BitmapDescriptor? = null
    private var replayAnimator: ValueAnimator? = null
    private var isDisplayFootprint = true
    private var automaticInitialCameraEnabled = true
    private var isDisplayKmMarkers: Boolean = false
    private var mColorStyle: ColorStyle = ColorStyle.ELEVATION
    private var footprintTrackPoints: List<PhotoFootprintLocationResolver.Point> = emptyList()
    /**
     * Footprint markers keyed by FootprintMarkerSpec.position, the same number written into each
     * marker's title.
     */
    private var mFootprintMarkers: MutableMap<Int, Marker> = LinkedHashMap()
    /**
     * Resolved map coordinates per spec cacheKey, valid only for the geometry in
     * footprintTrackPoints; commitFootprintTrackGeometry empties it when that geometry changes.
     */
    private val resolvedFootprintCoordinates = mutableMapOf<String, CachedFootprintCoordinate>()
    /**
     * Holds the generation and ticket state that background work checks before touching the map;
     * it starts with the trip id from perfSession and the local or remote mode.
     */
    private val footprintRenderState = TrackDetailFootprintRenderState().apply {
        updateRequest(perfSession?.tripId, isLocal)
    }
    /**
     * The spec each footprint marker was last drawn from, so drawResolvedFootprints can tell by
     * cacheKey whether a marker can be kept and updated in place.
     */
    private val renderedFootprintSpecs = mutableMapOf<Int, FootprintMarkerSpec>()
    private var mDistanceMarkers: MutableMap<Int, Marker> = LinkedHashMap()
    private val mDistanceMarkersLock = Any() // 添加锁对象保护 mDistanceMarkers
    /**
     * Set by each drawLocationLine overload before its worker starts;
     * shouldUseHeuristicSegmentation reads it to pick the local or remote rule.
     */
    private var currentTrackDrawIsLocal: Boolean = false
    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy { SixfootApp.getApp().overlaySettingsViewModel }
    private var mCurrentZoomLevel: Float = 15f
    private var mBottomPadding: Int = 0
    private var is3DReplayEnabled: Boolean = false
    private var replayMarker: Marker? = null
    private var replayLatLngs: List<LatLng> = emptyList()
    private var customTrackLineColor: Int? = null
    private var cachedLatLngs: List<LatLng>? = null
    private var cachedGeoPointList: List<GeoPoint>? = null
    private var cachedPolylineDataList: List<PolylineData>? = null
    private var enableHeuristicStraightLine: Boolean = false
    private var previousZoomLevel: Float? = null
    private var previousCameraPosition: com.amap.api.maps.model.CameraPosition? = null
    private var currentSportType: String? = null
    /**
     * needTransform and isGaoDe are set from the map source in onMapSourceChanged and copied into
     * locals before each line parse starts, so one parse uses a single coordinate setting
     * throughout.
     */
    private var needTransform: Boolean = true
    private var isGaoDe = true
    /**
     * Position of the selected footprint, or -1 when none; equals the int parsed from the selected
     * marker's title.
     */
    private var currentSelectedFootprint: Int = -1
    /**
     * Icons are created on first use and scaled to the sizes from mapFootprintMarkerSizePx and
     * mapFootprintSelectedMarkerSizePx.
     */
    private val markerIconPic: BitmapDescriptor by lazy { createScaledIcon(mContext, R.drawable.footprint_icon_image_v2, mapFootprintMarkerSizePx()) }
    private val markerIconAudio: BitmapDescriptor by lazy { createScaledIcon(mContext, R.drawable.icon_poi_footprint_audio, mapFootprintMarkerSizePx()) }
    private val markerIconVideo: BitmapDescriptor by lazy { createScaledIcon(mContext, R.drawable.footprint_icon_video_v2, mapFootprintMarkerSizePx()) }
    private val markerIconText: BitmapDescriptor by lazy { createScaledIcon(mContext, R.drawable.footprint_icon_txt_v2, mapFootprintMarkerSizePx()) }
    private val markerIconSelected: BitmapDescriptor by lazy { createScaledIcon(mContext, R.drawable.ic_footprint_marker_selected, mapFootprintSelectedMarkerSizePx()) }
    private var mShowAllPrintFoot = true
    /**
     * Map positions of the footprints currently drawn, rebuilt on each drawResolvedFootprints
     * pass.
     */
    private val footprintPointArray = ArrayList<LatLng>()
    /**
     * Lets observers follow the selected position; -1 means nothing is selected.
     */
    private val _selectedPosition = MutableStateFlow(-1)
    val selectedPosition: StateFlow<Int> = _selectedPosition
    val selectedFootprintIndex: Int
        get() = currentSelectedFootprint
    private val enableDetailSegmentDebug = true
    init {
        val uiSettings = amap?.getUiSettings()
        uiSettings?.setLogoBottomMargin(-100)
        // -1f is stored when there is no map to read a camera from.
        mCurrentZoomLevel = amap?.getCameraPosition()?.zoom ?: -1f
        Trace.debug(TAG, "onMapCameraChange[init]: $mCurrentZoomLevel")
    }
    /**
     * Worker results are posted through this handler so every overlay change happens on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    fun drawFootprints(footprints: List<ResponseFootprintDetail>) {
        // toList copies the list, so later changes to the caller's list do not alter what redraws
        // use.
        mRemoteFootprint = footprints.toList()
        drawRemoteFootprints()
    }
    fun drawLocationLine(points: ResponseWayPoints, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            status = "start",
            fields = mapOf(
                "sourceType" to "remote_waypoints",
                "points" to (points.data?.size ?: 0)
            )
        )
        currentTrackDrawIsLocal = false
        // mRemoteGeobuf is cleared because drawRemoteLocationLineAsync prefers a geobuf whenever
        // one is set and would otherwise keep drawing the older one.
        mRemotePoints = points
        mRemoteGeobuf = null
        Trace.debug(TAG, "[OfflineRenderDiag] drawLocationLine remote requested, pointCount=${points.data?.size ?: 0}")
        drawRemoteLocationLineAsync(function)
    }
    fun drawFootprints(mFootPrints: RealmResults<RMFootprintTable>) {
        mLocalFootprint = mFootPrints
        drawLocalFootprints()
    }
    fun drawLocationLine(geobufResult: GeobufResult, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            status = "start",
            fields = mapOf(
                "sourceType" to "remote_geobuf",
                "features" to geobufResult.featureList.size,
                "points" to geobufResult.featureList.sumOf { it.coordinates.size }
            )
        )
        currentTrackDrawIsLocal = false
        // Setting mRemoteGeobuf makes drawRemoteLocationLineAsync take the geobuf path even if
        // way-point rows were stored earlier.
        mRemoteGeobuf = geobufResult
        Trace.debug(TAG, "[OfflineRenderDiag] drawLocationLine geobuf requested, featureCount=${geobufResult.featureList.size}")
        drawRemoteLocationLineAsync(function)
    }
    fun drawLocationLine(points: RealmResults<RMGpsPointTable>, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            status = "start",
            fields = mapOf(
                "sourceType" to "local_realm",
                "points" to points.size
            )
        )
        // Marks the draw as local before the async call, so heuristic segmentation on the worker
        // applies the local rule.
        currentTrackDrawIsLocal = true
        mLocalPoints = points
        Trace.debug(TAG, "[OfflineRenderDiag] drawLocationLine local realm requested, pointCount=${points.size}")
        drawLocalLocationLineAsync(function)
    }
    fun drawLocationLine(pointsData: List<Map<String, Any>>, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            status = "start",
            fields = mapOf(
                "sourceType" to "local_snapshot",
                "points" to pointsData.size
            )
        )
        currentTrackDrawIsLocal = true
        Trace.debug(TAG, "[OfflineRenderDiag] drawLocationLine local snapshot requested, pointCount=${pointsData.size}")
        // Point maps are read by key: latitude, longitude, altitude, speed, bearing, accuracy,
        // time and flag; see drawLocalLocationLineFromDataAsync for the types each must have.
        drawLocalLocationLineFromDataAsync(pointsData, function)
    }
    private fun addStartAndEndPoint(latLngs: List<LatLng>) {
        // Old start and end markers are removed first, so repeated draws never stack them. With
        // one point both markers sit on it; with an empty list the old ones are only removed.
        // zIndex 99 keeps them above km markers at 98.
        startMarker?.remove()
        endMarker?.remove()
        if (latLngs.isNotEmpty()) {
            val startIcon = BitmapDescriptorFactory.fromBitmap(
                createMarkerBitmap(
                    mContext, "起", R.drawable.shape_circle_green
                )
            )
            val startMarkerOptions = MarkerOptions().position(latLngs.first())
                .icon(startIcon).anchor(0.5f, 0.5f).zIndex(99f)
            amap?.addMarker(startMarkerOptions)?.let { marker ->
                startMarker = marker
            }
            val endIcon = BitmapDescriptorFactory.fromBitmap(
                createMarkerBitmap(
                    mContext, "终", R.drawable.shape_circle_red
                )
            )
            val endMarkerOptions = MarkerOptions().position(latLngs.last())
                .icon(endIcon).anchor(0.5f, 0.5f).zIndex(99f)
            amap?.addMarker(endMarkerOptions)?.let { marker ->
                endMarker = marker
            }
        }
    }
    /**
     * The title holds spec.position as text; onMarkerClick and handleMarkerClick parse it back to
     * an Int, so it must stay numeric. The bottom-centre anchor puts the icon's tip on the point,
     * and visibility follows the current footprint toggle.
     */
    private fun addFootprintMarker(spec: FootprintMarkerSpec, coordinate: Pair<Double, Double>) {
        val options = MarkerOptions()
        val latLng = footprintMapPoint(coordinate)
        options.position(latLng)
        footprintPointArray.add(latLng)
        options.icon(getMarkerIcon(spec.type, spec.kind))
        options.anchor(0.5f, 1.0f)
        options.title(spec.position.toString())
        options.snippet(spec.snippet)
        options.visible(isDisplayFootprint)
        amap?.addMarker(options)?.let { marker ->
            mFootprintMarkers[spec.position] = marker
        }
    }
    private fun addKmMarkers(latLngs: List<Pair<LatLng, Float>>) {
        // An empty list returns before any perf event is logged, so no start event is left without
        // an end.
        if (latLngs.isEmpty()) return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_km_markers",
            status = "start",
            fields = mapOf("markers" to latLngs.size)
        )
        addKmMarkerPositions(latLngs)
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_km_markers",
            status = "end",
            startedAtMs = startedAt,
            fields = mapOf("markers" to latLngs.size)
        )
    }
    private fun addKmMarkerPositions(latLngs: List<Pair<LatLng, Float>>) {
        for (value in latLngs) {
            addDistanceTextMarker(value.first, value.second)
        }
    }
    private fun addDistanceTextMarker(latLng: LatLng, distance: Float) {
        // Label and map key are the whole-km value. Example: 5000f gives the text "5" and key 5. A
        // later marker with the same key replaces that entry in mDistanceMarkers, and a new marker
        // starts visible only if km markers are switched on.
        val text = (distance / METERS_PER_KM).toInt().toString()
        val bitmap = createMarkerBitmap(mContext, text, R.drawable.red_radius)
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val options = MarkerOptions()
            .position(latLng)
            .icon(descriptor)
            .anchor(0.5f, 0.5f)
            .zIndex(98f)
        amap?.addMarker(options)?.let { marker ->
            marker.isVisible = isDisplayKmMarkers
            synchronized(mDistanceMarkersLock) {
                mDistanceMarkers[text.toInt()] = marker
            }
        }
    }
    /**
     * Lays a transparent polyline with an arrow texture over runs of segments whose ends both have
     * flag 0.0. The segment ending at the pause connector index ends a run, as does any segment
     * with a non-zero flag, and runs shorter than two points are dropped.
     */
    private fun addArrow(geoPointList: List<GeoPoint>, latLangList: List<LatLng>) {
        if (latLangList.size < 2 || geoPointList.size < 2) {
            return
        }
        val arrowDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
        val connectorIndex = findBestPauseConnectorIndex(geoPointList)

        // Collect runs of consecutive points whose flag is zero on both ends
        val segmentList = ArrayList<List<LatLng>>()
        var segment = ArrayList<LatLng>()
        for (index in 0 until latLangList.size - 1) {
            val start = geoPointList.getOrNull(index)
            val end = geoPointList.getOrNull(index + 1)
            // Both are true when the point's flag is 0.0 or the point is missing from
            // geoPointList.
            val startNoSignal = (start?.flag ?: 0.0) == 0.0
            val endNoSignal = (end?.flag ?: 0.0) == 0.0
            val isConnector = connectorIndex == index + 1
            if (startNoSignal && endNoSignal && !isConnector) {
                if (segment.isEmpty()) {
                    segment.add(latLangList[index])
                }
                segment.add(latLangList[index + 1])
                continue
            }
            if (segment.size >= 2) {
                segmentList.add(segment.toList())
                segment = ArrayList()
            } else {
                segment = ArrayList()
            }
        }
        if (segment.size >= 2) {
            segmentList.add(segment.toList())
        }
        if (segmentList.isEmpty()) {
            return
        }
        // Arrows are wider than the track: trackWidth 4 gives 20, and the width never drops below
        // 6. The zIndex one above the track draws them on top of it.
        val lineWidth = (overlaySettingsViewModel.settingsFlow.value.trackWidth + 16f).coerceAtLeast(6f)
        for (segmentPoints in segmentList) {
            // Arrow texture on every fourth segment, the rest stays untextured
            val textureIndices = ArrayList<Int>()
            for (index in 0 until segmentPoints.size - 1) {
                // Index 0 selects the single arrow texture in the list and -1 leaves the segment
                // bare. Example: six points give [0, -1, -1, -1, 0].
                textureIndices.add(if (index % 4 == 0) 0 else -1)
            }
            val options = PolylineOptions()
                .addAll(segmentPoints)
                .width(lineWidth)
                .zIndex(overlaySettingsViewModel.settingsFlow.value.trackZIndex + 1f)
                .setCustomTextureList(arrayListOf(arrowDescriptor))
                .setCustomTextureIndex(textureIndices)
                .setUseTexture(true)
                .color(Color.TRANSPARENT)
            amap?.addPolyline(options)?.let { arrowLine -> addPolyLine(arrowLine) }
        }
    }
    /**
     * Draws the straight dotted link across the pause connector gap; toAMapColorLineTrackPoints
     * leaves that segment out of the coloured line, so this is the only line there.
     */
    private fun addPauseConnectorOverlay(
        start: LatLng,
        end: LatLng,
        zIndex: Float
    ) {
        val options = PolylineOptions()
            .add(start, end)
            .color(PAUSE_LINE_COLOR)
            .width(overlaySettingsViewModel.settingsFlow.value.trackWidth)
            .zIndex(zIndex)
            .setDottedLine(true)
        amap?.addPolyline(options)?.let { dottedLine ->
            addPolyLine(dottedLine)
        }
    }
    /**
     * Every track, arrow and connector polyline goes through here so clearPolyLines can remove
     * them all; the lock lets one thread add while another clears.
     */
    private fun addPolyLine(polyline: Polyline) {
        synchronized(polyLinesLock) {
            polyLines.add(polyline) 
        }
    }

    /**
     * Draws the dotted pause connector first if findBestPauseConnectorIndex found one inside the
     * list. The rest runs only when enableHeuristicStraightLine is set: it walks pairs of normal
     * points and draws a no-signal coloured segment wherever the distance exceeds the speed
     * threshold StraightLineRuleHelper gives for the sport type.
     */
    private fun addStraightLines(pointList: List<GeoPoint>, latLngList: List<LatLng>) {
        if (pointList.size < 2 || latLngList.size < 2) return
        val baseZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex + 2f
        val connectorIndex = findBestPauseConnectorIndex(pointList)
        connectorIndex?.takeIf { it in 1 until latLngList.size }?.let {
            addPauseConnectorOverlay(latLngList[it - 1], latLngList[it], baseZIndex)
        }

        if (!enableHeuristicStraightLine) {
            return
        }

        // The counter is reset at the connector and at any flagged pair and otherwise carried
        // through updateCounter, so the threshold can depend on how many suspicious segments came
        // in a row.
        var noSignalCount = 0
        var i = 1
        // Using the shorter list's last index keeps indexing into both lists in range.
        val n = minOf(pointList.lastIndex, latLngList.lastIndex)
        while (i <= n) {
            if (connectorIndex == i) {
                noSignalCount = 0
                if (i == n) break
                i++
                continue
            }
            val p1 = pointList[i - 1]
            val p2 = pointList[i]
            if (p1.flag != 0.0 || p2.flag != 0.0) {
                noSignalCount = 0
                if (i == n) break
                i++
                continue
            }

            val distance = StraightLineRuleHelper.haversineDistance(
                lat1 = p1.latitude,
                lon1 = p1.longitude,
                lat2 = p2.latitude,
                lon2 = p2.longitude
            )
            val timeGap = normalizedTimeGapSeconds(p1, p2)
            noSignalCount = StraightLineRuleHelper.updateCounter(
                sportType = currentSportType,
                distanceMeters = distance,
                durationSeconds = timeGap,
                noSignalCounter = noSignalCount
            )

            val threshold = StraightLineRuleHelper.resolveSpeedWithDefault(
                sportType = currentSportType,
                distanceMeters = distance,
                durationSeconds = timeGap,
                noSignalCounter = noSignalCount
            )
            if (distance > threshold) {
                val pline = PolylineOptions()
                    .add(latLngList[i - 1], latLngList[i])
                    .color(NO_SIGNAL_LINE_COLOR)
                    .width(overlaySettingsViewModel.settingsFlow.value.trackWidth)
                    .zIndex(baseZIndex + 0.1f)
                val polyline = amap?.addPolyline(pline)
                if (polyline != null) {
                    addPolyLine(polyline)
                }
            }
            if (i == n) break
            i++
        }
    }

    /**
     * 统计各要素类型的数量，类型为空白时记为 normal
     */

    private fun buildFeatureTypeSummary(result: GeobufResult): String {
        val typeCounts = LinkedHashMap<String, Int>()
        for (feature in result.featureList) {
            // Per-point line types count once per entry, while a feature without them counts once
            // by its single lineType. Example: one feature with types [user_pause, user_pause] and
            // another with none and lineType "" give {user_pause=2, normal=1}.
            var types = feature.lineTypes
            if (types.isEmpty()) {
                types = listOf(feature.lineType)
            }
            for (type in types) {
                val key = if (type.isBlank()) "normal" else type
                typeCounts[key] = (typeCounts[key] ?: 0) + 1
            }
        }
        return typeCounts.toString()
    }

    /**
     * Converts GeoPoints into resolver points for footprint placement, with flags copied so the
     * input list keeps its own. Times go through TripDetailTimeUtils.toMillis.
     */
    private fun buildFootprintTrackGeometry(pointList: List<GeoPoint>): List<PhotoFootprintLocationResolver.Point> {
        if (pointList.isEmpty()) {
            return emptyList()
        }
        val flags = pointList.map { it.flag }.toMutableList()
        // The loop starts at 1 and stops before lastIndex, so the first point is never tested and
        // index + 1 stays in range. Example: A (flag 0), B (flag 2.0, same coordinates as A), C
        // (flag 0) leaves C flagged 2.0.
        for (index in 1 until pointList.lastIndex) {
            val point = pointList[index]
            val previous = pointList[index - 1]
            // 与前一点重合的暂停点，其后一点也按暂停处理
            if (point.flag == 2.0 && point.latitude == previous.latitude && point.longitude == previous.longitude) {
                flags[index + 1] = 2.0
            }
        }
        return pointList.mapIndexed { index, point ->
            PhotoFootprintLocationResolver.Point(
                point.latitude,
                point.longitude,
                point.altitude,
                TripDetailTimeUtils.toMillis(point.time),
                0f,
                point.accuracy,
                point.bearing,
                flags[index]
            )
        }
    }

    /**
     * Splits the track into PolylineData runs with inclusive start and end indexes into pointList;
     * latLngList must line up with pointList by index. A flag change closes the run with the
     * current point included and starts the next run at that point, so neighbours share it. A 2.0
     * point closes the run before it and is dropped. Example: flags [0,0,1,1,0] give (0..2, flag
     * 0), (2..4, flag 1) and a one-point (4..4, flag 0).
     */
    private fun buildPolylineDataList(
        pointList: List<GeoPoint>?,
        latLngList: List<LatLng>,
        detectPauseConnector: Boolean = true
    ): List<PolylineData> {
        val polylineDataList = mutableListOf<PolylineData>()
        if (pointList.isNullOrEmpty()) return polylineDataList

        var currentPoints = mutableListOf<LatLng>()
        var currentFlag = -1.0
        var startIndex = 0
        // With detection off, -1 is used, which no index equals.
        val pauseConnectorIndex = if (detectPauseConnector) {
            findBestPauseConnectorIndex(pointList)
        } else {
            -1
        }

        for ((index, point) in pointList.withIndex()) {
            val flag = point.flag
            // At the connector the run so far ends at the previous point and a new run starts at
            // the connector point, so the gap segment belongs to neither run.
            if (pauseConnectorIndex != null && index == pauseConnectorIndex) {
                if (currentPoints.isNotEmpty() && currentFlag != 2.0) {
                    polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index - 1)
                }
                currentPoints = mutableListOf(latLngList[index])
                currentFlag = flag
                startIndex = index
                continue
            }
            when {
                flag == 2.0 -> {
                    if (currentPoints.isNotEmpty()) {
                        polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index - 1)
                    }
                    currentPoints = mutableListOf()
                    currentFlag = -1.0
                }

                // currentFlag is -1.0 at the start and right after a break, so the first point of
                // a run never counts as a flag change.
                currentFlag != -1.0 && currentFlag != flag && currentPoints.isNotEmpty() -> {
                    currentPoints += latLngList[index]
                    polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, index)
                    currentPoints = mutableListOf(latLngList[index])
                    currentFlag = flag
                    startIndex = index
                }

                else -> {
                    if (currentPoints.isEmpty()) {
                        startIndex = index
                    }
                    currentPoints += latLngList[index]
                    currentFlag = flag
                }
            }
        }

        // The last run ends at the last index of pointList; a run of one point is still kept.
        if (currentPoints.isNotEmpty() && currentFlag != 2.0) {
            polylineDataList += PolylineData(currentPoints.toList(), currentFlag, startIndex, pointList.size - 1)
        }
        return polylineDataList
    }

    /**
     * 计算两点间的方位角（0~360 度）
     */

    private fun calculateBearing(from: LatLng, to: LatLng): Float {
        val fromLatRad = Math.toRadians(from.latitude)
        val toLatRad = Math.toRadians(to.latitude)
        val deltaLonRad = Math.toRadians(to.longitude - from.longitude)
        val bearing = Math.toDegrees(
            Math.atan2(
                Math.sin(deltaLonRad) * Math.cos(toLatRad),
                Math.cos(fromLatRad) * Math.sin(toLatRad) -
                    Math.sin(fromLatRad) * Math.cos(toLatRad) * Math.cos(deltaLonRad)
            )
        )
        val fullCircle = 360.0
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps that to 0 up
        // to 360. Example: -90 becomes 270.
        return ((bearing + fullCircle) % fullCircle).toFloat()
    }

    /**
     * 收集并添加所有公里标记
     */

    private fun collectAndAddKmMarkers(latLngList: List<LatLng>, pointList: List<GeoPoint>) {
        // Unlike addKmMarkers, this path logs no perf events.
        val markerPositions = Companion.calculateKmMarkerPositions(latLngList, pointList)
        addKmMarkerPositions(markerPositions)
    }

    // ==================== 清除方法 ====================

    private fun clearAllMarkers() {
        // Removes every footprint marker and forgets their specs and positions. selectedMarker is
        // dropped, but currentSelectedFootprint and selectedMarkerIcon stay as they are, so
        // callers that also end the selection run resetFootprintSelection first.
        for (marker in mFootprintMarkers.values) {
            marker.remove()
        }
        mFootprintMarkers.clear()
        renderedFootprintSpecs.clear()
        footprintPointArray.clear()
        selectedMarker = null
    }

    private fun clearDistanceMarkers() {
        synchronized(mDistanceMarkersLock) {
            for (marker in mDistanceMarkers.values) {
                marker.remove()
            }
            mDistanceMarkers.clear()
        }
    }

    private fun clearPolyLines() {
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        // 快速移动所有折线到临时列表，然后释放锁
        val polylinesToRemove = synchronized(polyLinesLock) {
            if (polyLines.isEmpty()) {
                emptyList()
            } else {
                val toRemove = polyLines.toList()
                polyLines.clear()
                toRemove
            }
        }
        // 在锁外执行耗时的 polyline.remove() 操作，避免阻塞其他线程
        polylinesToRemove.forEach { it.remove() }
        // The logged count is the number of polylines removed, 0 when nothing was drawn.
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_clear_polylines",
            status = "end",
            startedAtMs = startedAt,
            fields = mapOf("polylines" to polylinesToRemove.size)
        )
    }

    // ==================== 足迹相关方法 ====================

    private fun commitFootprintTrackGeometry(
        generation: Long,
        footprintTrackPoints: List<PhotoFootprintLocationResolver.Point>
    ) {
        // Runs on the main thread after a line is applied. completeResolve receives the generation
        // and whether there is a map and a non-empty geometry; when it returns false nothing else
        // here happens.
        if (!footprintRenderState.completeResolve(generation, amap != null && footprintTrackPoints.isNotEmpty())) {
            return
        }
        // Resolved footprint coordinates depend on the track they were snapped to, so a different
        // geometry empties the cache.
        if (this.footprintTrackPoints != footprintTrackPoints) {
            this.footprintTrackPoints = footprintTrackPoints
            resolvedFootprintCoordinates.clear()
        }
        // For a remote track with no points the selection and markers are dropped first; the
        // redraw below then places any remote footprints at their raw coordinates.
        if (!isLocal && footprintTrackPoints.isEmpty()) {
            resetFootprintSelection()
            clearAllMarkers()
        }
        // Redraws footprints against the new geometry, so markers placed before the line finished
        // are snapped to it.
        redrawCurrentFootprints()
    }


    private fun copyWithFlag(map: Map<String, Any?>, flag: Double): Map<String, Any?> {
        // Copies into a new HashMap so the caller's map, which may belong to the cached snapshot,
        // keeps its own flag.
        val copy = HashMap<String, Any?>(map)
        copy["flag"] = flag
        return copy
    }

    // ==================== DistanceMessage ====================

    private fun centerMapOnMarker(marker: Marker) {
        // The target is the spot 100 dp above the marker on screen; centring the camera there
        // leaves the marker 100 dp below the map centre. Nothing happens when the projection or
        // the screen point is null.
        amap?.projection?.let { projection ->
            val point: Point? = projection.toScreenLocation(marker.position)
            if (point != null) {
                val offsetY = dpToPx(100, mContext)
                point.y -= offsetY
                val targetLatLng = projection.fromScreenLocation(point)
                Trace.i("OverlayDecoratorsV3", "[centerMapOnMarker] targetLatLng: $targetLatLng")
                amap?.animateCamera(CameraUpdateFactory.newLatLng(targetLatLng))
            }
        }
    }

    // ==================== Marker 图标方法 ====================

    private fun createMarkerBitmap(context: Context, text: String, backgroundRes: Int): Bitmap {
        // The text view id comes from the com.velneria.ads R class.
        val view = LayoutInflater.from(context).inflate(R.layout.marker_circle_text, null)
        (view.findViewById<View>(com.velneria.ads.R.id.tv_marker_text) as TextView).text = text
        view.setBackgroundResource(backgroundRes)
        // Measure and layout use EXACTLY at this size, so the view renders as a 20 dp square
        // whatever its layout says; at density 3 that is 60 by 60 px.
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        ).toInt()
        view.measure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 生成半透明圆角背景的文字标签图标，失败时回退为默认图标
     */

    private fun createTextLabelMarker(text: String): BitmapDescriptor {
        return try {
            val textPaint = Paint()
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                mContext.resources.displayMetrics
            )
            textPaint.color = Color.WHITE
            textPaint.isAntiAlias = true
            textPaint.typeface = Typeface.DEFAULT_BOLD
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                mContext.resources.displayMetrics
            ).toInt()
            // Bitmap size is the text bounds plus padding on each side. Example: bounds 40 by 14
            // px with 8 dp padding at density 2 (16 px) give 72 by 46 px.
            val width = textBounds.width() + padding * 2
            val height = textBounds.height() + padding * 2
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val backgroundPaint = Paint()
            backgroundPaint.color = Color.parseColor("#80000000")
            backgroundPaint.isAntiAlias = true
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                mContext.resources.displayMetrics
            )
            val heightF = height.toFloat()
            canvas.drawRoundRect(0f, 0f, width.toFloat(), heightF, cornerRadius, cornerRadius, backgroundPaint)
            // The baseline is half the bitmap height plus half the text height, minus the part of
            // the text below the baseline, which centres the text bounds vertically.
            canvas.drawText(
                text,
                padding.toFloat(),
                heightF / 2f + textBounds.height() / 2f - textBounds.bottom,
                textPaint
            )
            BitmapDescriptorFactory.fromBitmap(bitmap) ?: markerIconPic
        } catch (e: Exception) {
            Trace.d("OverlayDecoratorsV3", "Failed to create text label marker: $text", e)
            markerIconPic
        }
    }


    private fun deepCopyWithFlag(table: RMGpsPointTable, flag: Double): RMGpsPointTable {
        // Builds a new RMGpsPointTable with its constructor and copies the fields shown here with
        // the given flag, so the rows passed in are never modified.
        val copy = RMGpsPointTable()
        copy.trackId = table.trackId
        copy.latitude = table.latitude
        copy.longitude = table.longitude
        copy.altitude = table.altitude
        copy.speed = table.speed
        copy.distance = table.distance
        copy.time = table.time
        copy.flag = flag
        copy.bearing = table.bearing
        copy.accuracy = table.accuracy
        return copy
    }

    // ==================== 本地数据绘制 ====================

    /**
     * 绘制本地足迹 Marker
     */

    private fun drawLocalFootprints() {
        if (mLocalFootprint == null) return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        // One spec per local footprint, with its list index as position and a cacheKey made of id
        // and index; type comes from RecordHelper.getLocalFootprintType on the row's kind. The end
        // event is logged after scheduling, so its time leaves out any background resolve.
        val footprintSpecs = (mLocalFootprint.orEmpty()).mapIndexed { index, point ->
            FootprintMarkerSpec(
                position = index,
                cacheKey = "local:${point.id}:$index",
                latitude = point.latitude,
                longitude = point.longitude,
                altitude = point.altitude,
                timeMillis = TripDetailTimeUtils.toMillis(point.time),
                type = RecordHelper.getLocalFootprintType(point.kind),
                kind = point.kind,
                snippet = point.id.toString()
            )
        }
        scheduleFootprintDraw(footprintSpecs)
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_footprints",
            status = "end",
            startedAtMs = startedAt,
            fields = mapOf(
                "sourceType" to "local",
                "footprints" to (mLocalFootprint?.size ?: 0)
            )
        )
    }

    /**
     * 绘制本地位置线（异步）
     */

    private fun drawLocalLocationLineAsync(onComplete: (() -> Unit)? = null) {
        // Parses mLocalPoints on a new Thread through buildLocalRealmLine. The generation is taken
        // here on the calling thread; if another draw or cancelPendingDraws bumps it before the
        // result is posted, that result is dropped unapplied.
        if (mLocalPoints == null) {
            Trace.i("OverlayDecoratorsV3", "[OfflineRenderDiag] drawLocalLocationLineAsync skipped, reason=localPointsNull")
            return
        }
        val geometryGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(geometryGeneration)) return
        // The flag is read before the worker starts.
        val transform = needTransform
        val points = mLocalPoints ?: return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            buildLocalRealmLine(this, points, transform, startedAt, geometryGeneration, onComplete)
        }.start()
    }

    private fun drawRemoteFootprints() {
        if (mRemoteFootprint == null) return
        val removeFootPrintMapStartMs: Long = TrackDetailPerfTrace.elapsedRealtimeMs()
        // Null entries are skipped but keep their index, so positions can have gaps. Example: [a,
        // null, c] gives specs at positions 0 and 2. A missing content_type gives an empty type,
        // which getMarkerIcon draws with the picture icon.
        val specs = (mRemoteFootprint?:ArrayList()).mapIndexedNotNull { index: Int, detail: ResponseFootprintDetail? ->
            detail?.let {
                // The key contains the index, so records with the same id or coordinates stay separate markers.
                FootprintMarkerSpec(
                    position = index,
                    cacheKey = if (it.id > 0L) "remote:${it.id}:$index" else "remote:$index:${it.latitude}:${it.longitude}:${it.occurtime}",
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitude = it.elevation,
                    timeMillis = TripDetailTimeUtils.toMillis(it.occurtime),
                    type = it.content_type ?: "",
                    kind = RecordHelper.getLocalFootprintType(it.content_type ?: ""),
                    snippet = it.content_type ?: ""
                )
            }
        }
        scheduleFootprintDraw(specs)
        TrackDetailPerfTrace.logEvent(
            perfSession,
            "map_footprints",
            "end",
            removeFootPrintMapStartMs,
            mapOf(
                "sourceType" to "remote",
                "footprints" to (mRemoteFootprint?.size ?: 0)
            )
        )
    }


    private fun drawRemoteGeobufLocationLineAsync(onDrawn: (() -> Unit)? = null) {
        val geobuf = mRemoteGeobuf ?: return
        // Geobuf input is parsed on a new Thread by drawRemoteGeobufLineBody, with both coordinate
        // flags captured first so the whole parse uses one setting.
        val footprintPlacementGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) {
            return
        }
        val transform = needTransform
        val gaoDe = isGaoDe
        val startMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            drawRemoteGeobufLineBody(
                geobuf,
                this@OverlayDecoratorsV3,
                startMs,
                transform,
                gaoDe,
                footprintPlacementGeneration,
                onDrawn
            )
        }.start()
    }

    /**
     * Worker-thread body for a decoded track file: its features are joined into one point list
     * (line type -> pause/boundary/no-signal flag per point), then drawn like a local track.
     */
    private fun drawRemoteGeobufLineBody(
        geobuf: GeobufResult,
        overlay: OverlayDecoratorsV3,
        startMs: Long,
        transform: Boolean,
        gaoDe: Boolean,
        generation: Long,
        onDrawn: (() -> Unit)?
    ) {
        val points = ArrayList<GeoPoint>()
        val latLngs = ArrayList<LatLng>()
        var maxSpeed = 0f
        var maxElevation = 0f
        for (feature in geobuf.featureList) {
            // Features are appended one after another, so a feature's first point follows the
            // previous feature's last point with no break unless its line type maps to flag 2.0.
            feature.coordinates.forEachIndexed { index, ll ->
                val point = GeoPoint.fromDouble(ll.lat, ll.lng, lineTypeToFlag(feature.lineTypes.getOrNull(index) ?: feature.lineType))
                latLngs.add(getLatLng(ll.lat, ll.lng, transform, gaoDe))
                // Missing speeds, elevations or timestamps become 0, so a feature with none leaves
                // the maximums at 0.
                val speed = feature.speeds.getOrNull(index)?.toFloat() ?: 0f
                val altitude = feature.elevations.getOrNull(index) ?: 0.0
                point.speed = speed
                point.altitude = altitude
                point.time = feature.timestamps.getOrNull(index) ?: 0L
                points.add(point)
                if (maxSpeed < speed) maxSpeed = speed
                if (maxElevation < altitude) maxElevation = altitude.toFloat()
            }
        }
        overlay.applyBuiltLine(
            points, latLngs, maxSpeed, maxElevation, "remote_geobuf",
            points.size, points.size, startMs, generation, onDrawn, overlay.buildFeatureTypeSummary(geobuf),
        )
    }

    /**
     * Parses point maps on a new Thread and applies the result on the main thread in the same
     * order as applyBuiltLine, written inline. An empty list redraws from cachedLocalPoint; with
     * no cache either it returns at once.
     */
    private fun drawLocalLocationLineFromDataAsync(
        list: List<Map<String,Any?>>,
        onDrawn: (() -> Unit)? = null
    ) {
        val pointsSnapshot: List<Map<String,Any?>> = snapshotPointMaps(list)
        if (pointsSnapshot.isEmpty() && cachedLocalPoint == null) return
        // Keep the last non-empty snapshot as the source so a later empty callback cannot clear the route.
        if (pointsSnapshot.isNotEmpty()) {
            cachedLocalPoint = pointsSnapshot
        }
        // A fresh copy of the chosen snapshot is taken, so the worker reads maps no other caller
        // holds.
        val effectivePointsSnapshot: List<Map<String,Any?>> =
            snapshotPointMaps(cachedLocalPoint ?: pointsSnapshot)
        val footprintPlacementGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) return

        val transform = needTransform
        val gaoDe = isGaoDe
        val preprocessStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            val points = ArrayList<GeoPoint>()
            val latLngs = ArrayList<LatLng>()
            // May insert boundary pairs where heuristic segmentation decides the track breaks; see
            // expandLocalPointMapsIfNeeded.
            val effectivePoints = expandLocalPointMapsIfNeeded(effectivePointsSnapshot)
            var maxLatitude = -10000f
            var maxLongitude = -10000f
            var minLatitude = Float.MAX_VALUE
            var minLongitude = Float.MAX_VALUE
            var maxSpeed = 0f
            var maxElevation = 0f
            for (map in effectivePoints) {
                // Values are read with safe casts: latitude, longitude and altitude must be Double
                // and time must be Long, or 0 is used; speed, bearing, accuracy and flag accept
                // any Number.
                val lat = map["latitude"] as? Double ?: 0.0
                val lng = map["longitude"] as? Double ?: 0.0
                val altitude = map["altitude"] as? Double ?: 0.0
                val speed = (map["speed"] as? Number)?.toFloat() ?: 0f
                val bearing = (map["bearing"] as? Number)?.toFloat() ?: 0f
                val accuracy = (map["accuracy"] as? Number)?.toFloat() ?: 0f
                val time = map["time"] as? Long ?: 0L
                val flag = (map["flag"] as? Number)?.toDouble() ?: 0.0

                val point = GeoPoint.fromDouble(lat, lng, flag)
                latLngs.add(getLatLng(point.latitude, point.longitude, transform, gaoDe))
                point.accuracy = accuracy
                point.bearing = bearing
                point.speed = speed
                point.altitude = altitude
                point.time = time
                points.add(point)
                if (minLatitude > lat) minLatitude = lat.toFloat()
                if (minLongitude > lat) minLongitude = lat.toFloat()
                if (maxLatitude < lat) maxLatitude = lat.toFloat()
                if (maxLongitude < lng) maxLongitude = lng.toFloat()
                if (maxSpeed < speed) maxSpeed = speed.toFloat()
                if (maxElevation < altitude) maxElevation = altitude.toFloat()
            }
            // Built on the worker so the main thread only adds ready overlays.
            val polylineDataList = buildPolylineDataList(points, latLngs)
            val colorLine = toAMapColorLineTrackPoints(points, latLngs, maxSpeed, maxElevation)
            logDetailSegmentDebug("local_points_data", points)
            Trace.log(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawLocalLocationLineFromDataAsync built, sourcePointCount=" +
                    list.size + ", effectivePointCount=" +
                    effectivePoints.size + ", pointCount=" + points.size +
                    ", polylineCount=" + colorLine.size +
                    ", segmentCount=" + polylineDataList.size +
                    ", maxSpeed=" + maxSpeed + ", maxElevation=" + maxElevation
            )
            TrackDetailPerfTrace.logEvent(
                perfSession,
                "map_preprocess",
                "end",
                preprocessStartMs,
                mapOf(
                    "sourceType" to "local_snapshot",
                    "sourcePoints" to list.size,
                    "effectivePoints" to effectivePoints.size,
                    "points" to points.size,
                    "polylines" to colorLine.size,
                    "segments" to polylineDataList.size
                )
            )
            val tmpDistanceMarkers = calculateKmMarkerPositions(latLngs, points)
            val footprintGeometryPoints = buildFootprintTrackGeometry(points)
            mainHandler.post {
                // A newer draw or cancelPendingDraws makes this generation stale, and the whole
                // result is dropped before anything on the map changes.
                if (!footprintRenderState.matchesGeometry(footprintPlacementGeneration)) return@post
                clearPolyLines()
                clearDistanceMarkers()
                val drawRequestStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                val addPolylinesStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                // The cache is written only here, after the old overlays are cleared, so
                // updatePolylineColors and getBounds see the track now on screen.
                cachedGeoPointList = points
                cachedLatLngs = latLngs
                cachedMaxSpeed = maxSpeed
                cachedMaxElevation = maxElevation
                cachedPolylineDataList = polylineDataList
                colorLine.forEach { polylineOption ->
                    amap?.addPolyline(polylineOption)?.let { polyline ->
                        addPolyLine(polyline)
                    }
                }
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "map_add_polylines",
                    "end",
                    addPolylinesStartMs,
                    mapOf(
                        "polylines" to colorLine.size,
                        "points" to points.size
                    )
                )
                Trace.log(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawLocalLocationLineFromDataAsync applied, pointCount=" +
                        points.size + ", polylineCount=" + colorLine.size +
                        ", segmentCount=" + polylineDataList.size
                )
                // Decorations follow the line in this order: arrows, straight lines, camera fit,
                // start and end markers, footprint geometry, km markers, and the callback runs
                // last once all of them are on the map.
                addArrow(points, latLngs)
                addStraightLines(points, latLngs)
                scaleMap(latLngs)
                addStartAndEndPoint(latLngs)
                commitFootprintTrackGeometry(footprintPlacementGeneration, footprintGeometryPoints)
                addKmMarkers(tmpDistanceMarkers)
                TrackDetailPerfTrace.logEvent(
                    perfSession,
                    "map_draw_request",
                    "end",
                    drawRequestStartMs,
                    mapOf(
                        "sourceType" to "local_snapshot",
                        "polylines" to colorLine.size
                    )
                )
                onDrawn?.invoke()
            }
        }.start()
    }


    /**
     * Worker-thread parse of Realm rows: results.toList() takes the rows into a list that may gain
     * boundary copies, then each row becomes a GeoPoint and a LatLng. Conversion uses
     * OverlayUtil.gps84ToGcj02 when transform is set and does not consult isGaoDe. Accuracy and
     * bearing are set to 0.
     */
    private fun buildLocalRealmLine(
        overlay: OverlayDecoratorsV3,
        results: RealmResults<RMGpsPointTable>,
        transform: Boolean,
        startMs: Long,
        generation: Long,
        onDrawn: (() -> Unit)?
    ) {
        val points = ArrayList<GeoPoint>()
        val latLngs = ArrayList<LatLng>()
        val effectivePoints = overlay.expandLocalRealmPointsIfNeeded(results.toList())
        var maxLatitude = -10000f
        var maxLongitude = -10000f
        var minLatitude = Float.MAX_VALUE
        var minLongitude = Float.MAX_VALUE
        var maxSpeed = 0f
        var maxElevation = 0f
        for (realmObject in effectivePoints) {
            val point = GeoPoint.fromDouble(
                realmObject.latitude,
                realmObject.longitude,
                realmObject.flag.toDouble()
            )
            val latLng = if (transform) {
                val pair = OverlayUtil.gps84ToGcj02(
                    realmObject.latitude,
                    realmObject.longitude
                )
                LatLng(pair.first.toDouble(), pair.second.toDouble())
            } else {
                LatLng(realmObject.latitude, realmObject.longitude)
            }
            latLngs.add(latLng)
            point.accuracy = 0f
            point.bearing = 0f
            point.speed = realmObject.speed
            point.altitude = realmObject.altitude
            point.time = realmObject.time
            points.add(point)
            if (minLatitude > realmObject.latitude) {
                minLatitude = realmObject.latitude.toFloat()
            }
            if (minLongitude > realmObject.latitude) {
                minLongitude = realmObject.latitude.toFloat()
            }
            if (maxLatitude < realmObject.latitude) {
                maxLatitude = realmObject.latitude.toFloat()
            }
            if (maxLongitude < realmObject.longitude) {
                maxLongitude = realmObject.longitude.toFloat()
            }
            if (maxSpeed < realmObject.speed) {
                maxSpeed = realmObject.speed
            }
            if (maxElevation < realmObject.altitude) {
                maxElevation = realmObject.altitude.toFloat()
            }
        }
        // The source count is read from mLocalPoints at this moment, while the effective count
        // includes any added boundary copies.
        overlay.applyBuiltLine(
            points, latLngs, maxSpeed, maxElevation, "local_realm",
            overlay.mLocalPoints?.size ?: 0, effectivePoints.size, startMs, generation, onDrawn,
        )
    }

    /**
     * Worker-thread tail shared by the Realm and geobuf paths: builds the coloured polylines and km
     * markers, then hands them to the main thread, where a superseded generation is dropped.
     */
    private fun applyBuiltLine(
        points: List<GeoPoint>,
        latLngs: List<LatLng>,
        maxSpeed: Float,
        maxElevation: Float,
        sourceType: String,
        sourcePointCount: Int,
        effectivePointCount: Int,
        startMs: Long,
        generation: Long,
        onDrawn: (() -> Unit)?,
        featureSummary: String? = null,
    ) {
        val overlay = this
        // Both outputs come from the same points and latLngs, which must have equal length and
        // matching indexes.
        val polylineDataList = overlay.buildPolylineDataList(points, latLngs)
        val colorLine = overlay.toAMapColorLineTrackPoints(points, latLngs, maxSpeed, maxElevation)
        overlay.logDetailSegmentDebug("${sourceType}_points", points, featureSummary)
        Trace.log(
            "OverlayDecoratorsV3",
            "[OfflineRenderDiag] drawLocalLocationLineAsync built, sourcePointCount=" +
                sourcePointCount + ", effectivePointCount=" +
                effectivePointCount + ", pointCount=" + points.size +
                ", polylineCount=" + colorLine.size +
                ", segmentCount=" + polylineDataList.size +
                ", maxSpeed=" + maxSpeed + ", maxElevation=" + maxElevation
        )
        TrackDetailPerfTrace.logEvent(
            overlay.perfSession,
            "map_preprocess",
            "end",
            startMs,
            mapOf(
                "sourceType" to sourceType,
                "sourcePoints" to sourcePointCount,
                "effectivePoints" to effectivePointCount,
                "points" to points.size,
                "polylines" to colorLine.size,
                "segments" to polylineDataList.size
            )
        )
        // Km positions and footprint geometry are computed here on the worker, so the posted block
        // only makes map calls.
        val tmpDistanceMarkers = calculateKmMarkerPositions(latLngs, points)
        val footprintGeometryPoints = overlay.buildFootprintTrackGeometry(points)
        overlay.mainHandler.post {
            if (!overlay.footprintRenderState.matchesGeometry(generation)) return@post
            overlay.clearPolyLines()
            overlay.clearDistanceMarkers()
            val drawRequestStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            val addPolylinesStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            // Cache written after the clears, as in the snapshot path, so it matches the polylines
            // added next.
            overlay.cachedGeoPointList = points
            overlay.cachedLatLngs = latLngs
            overlay.cachedMaxSpeed = maxSpeed
            overlay.cachedMaxElevation = maxElevation
            overlay.cachedPolylineDataList = polylineDataList
            for (polylineOption in colorLine) {
                overlay.amap?.addPolyline(polylineOption)?.let { polyline ->
                    overlay.addPolyLine(polyline)
                }
            }
            TrackDetailPerfTrace.logEvent(
                overlay.perfSession,
                "map_add_polylines",
                "end",
                addPolylinesStartMs,
                mapOf(
                    "polylines" to colorLine.size,
                    "points" to points.size
                )
            )
            Trace.log(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawLocalLocationLineAsync applied, pointCount=" +
                    points.size + ", polylineCount=" + colorLine.size +
                    ", segmentCount=" + polylineDataList.size
            )
            overlay.addArrow(points, latLngs)
            overlay.addStraightLines(points, latLngs)
            overlay.scaleMap(latLngs)
            overlay.addStartAndEndPoint(latLngs)
            // Footprint geometry is committed after the line, so footprint markers redraw against
            // this track.
            overlay.commitFootprintTrackGeometry(generation, footprintGeometryPoints)
            overlay.addKmMarkers(tmpDistanceMarkers)
            TrackDetailPerfTrace.logEvent(
                overlay.perfSession,
                "map_draw_request",
                "end",
                drawRequestStartMs,
                mapOf(
                    "sourceType" to sourceType,
                    "polylines" to colorLine.size
                )
            )
            onDrawn?.invoke()
        }
    }

    /**
     * Remote tracks come either as a geobuf, handled by drawRemoteGeobufLocationLineAsync, or as
     * way-point rows parsed here. Each row is read as [0] time, [1] latitude, [2] longitude, [3]
     * altitude, [4] speed and optional [6] flag, with a missing flag read as 0.0.
     */
    private fun drawRemoteLocationLineAsync(callback: (() -> Unit)? = null) {
        if (mRemoteGeobuf != null) {
            drawRemoteGeobufLocationLineAsync(callback)
            return
        }

        val rawPoints = mRemotePoints ?: run {
            Trace.debug(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawRemoteLocationLineAsync skipped, reason=remotePointsNull"
            )
            return
        }
        val geometryGeneration = footprintRenderState.bumpGeometryGeneration()
        if (!footprintRenderState.matchesGeometry(geometryGeneration)) return
        val rawList = rawPoints.data?.map { it.toList() }.orEmpty()
        val segmentStarts = rawPoints.segmentStartIndices.orEmpty()
        // Segment starts outside 1 until rawList.size are dropped; index 0 needs no break since
        // nothing precedes it. Example: starts [0, 3] on 5 rows keep only 3.
        val segmentStartIndexSet = segmentStarts
            .filter { it in 1 until rawList.size }
            .toHashSet()
        val needTransform = this.needTransform
        val isGaoDe = this.isGaoDe

        val preprocessStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
        Thread {
            val geoPointList = mutableListOf<GeoPoint>()
            val mLatLngs = mutableListOf<LatLng>()
            var minLongitude = Float.MAX_VALUE
            var min = Float.MAX_VALUE
            var max = -10000.0f
            var maxLongitude = -10000.0f
            var maxSpeed = 0.0f // 轨迹最高时速
            var maxElevation = 0.0f // 轨迹最高高程
            rawList.forEachIndexed { index, item ->
                // 保存地理点
                val p = GeoPoint.fromDouble(item[1], item[2], item.getOrNull(6) ?: 0.0)
                val latLng = getLatLng(p.latitude, p.longitude, needTransform,  isGaoDe)


                with(p) {
                    setAccuracy(0f)
                    setBearing(0f)
                    setSpeed(item[4].toFloat())
                    setAltitude(item[3])
                    setTime(item[0].toLong())
                }

                // A segment start is preceded by a copy of its point flagged 2.0
                if (segmentStartIndexSet.contains(index)) {
                    // Adding the copy's LatLng as well keeps both lists aligned. Example: 5 rows
                    // with a start at 3 give 6 points with the 2.0 copy at index 3, so
                    // toAMapColorLineTrackPoints ends the line at row 2 and restarts at row 3.
                    val segmentPoint = GeoPoint.fromDouble(item[1], item[2], 2.0)
                    segmentPoint.accuracy = p.accuracy
                    segmentPoint.bearing = p.bearing
                    segmentPoint.speed = p.speed
                    segmentPoint.altitude = p.altitude
                    segmentPoint.time = p.time
                    geoPointList.add(segmentPoint)
                    mLatLngs.add(latLng)
                }
                mLatLngs.add(latLng)
                geoPointList.add(p)
                if (minLongitude > item[1]) {
                    minLongitude = item[1].toFloat()
                }
                if (min > item[2]) {
                    min = item[2].toFloat()
                }
                if (max < item[1]) {
                    max = item[1].toFloat()
                }
                if (maxLongitude < item[2]) {
                    maxLongitude = item[2].toFloat()
                }
                if (maxSpeed < item[4]) {
                    maxSpeed = item[4].toFloat()
                }
                if (maxElevation < item[3]) {
                    maxElevation = item[3].toFloat()
                }
            }

            val cachePolyLineOptionsList = toAMapColorLineTrackPoints(geoPointList, mLatLngs, maxSpeed, maxElevation)
            val segmentDataList = buildPolylineDataList(geoPointList, mLatLngs)
            logDetailSegmentDebug("remote_waypoints", geoPointList)
            Trace.debug(
                "OverlayDecoratorsV3",
                "[OfflineRenderDiag] drawRemoteLocationLineAsync built, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}, maxSpeed=$maxSpeed, maxElevation=$maxElevation"
            )


            val kmStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
            val kmMarkerPositions = calculateKmMarkerPositions(mLatLngs, geoPointList)
            TrackDetailPerfTrace.logEvent(
                session = perfSession,
                stage = "map_preprocess",
                status = "end",
                startedAtMs = preprocessStartMs,
                fields = mapOf("sourceType" to "remote_waypoints", "points" to geoPointList.size, "polylines" to cachePolyLineOptionsList.size, "segments" to segmentDataList.size)
            )
            TrackDetailPerfTrace.logEvent(
                session = perfSession,
                stage = "map_km_marker_positions",
                status = "end",
                startedAtMs = kmStartMs,
                fields = mapOf("points" to mLatLngs.size, "markers" to kmMarkerPositions.size)
            )

            val footprintTrackPoints = buildFootprintTrackGeometry(geoPointList)

            mainHandler.post {
                if (!footprintRenderState.matchesGeometry(geometryGeneration)) return@post
                clearPolyLines()
                clearDistanceMarkers()

                val requestDrawStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                // This check comes after the clears. With no listener, the track is still drawn;
                // only footprint listener callbacks are unavailable.
                if (listener == null) {
                    Trace.debug(
                        "OverlayDecoratorsV3",
                        "[drawRemoteLocationLineAsync] listener is null, skip callback"
                    )
                    Trace.debug(
                        "OverlayDecoratorsV3",
                        "[OfflineRenderDiag] drawRemoteLocationLineAsync listenerNull, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}"
                    )
                }
                cachedGeoPointList = geoPointList
                cachedLatLngs = mLatLngs
                cachedMaxSpeed = maxSpeed
                cachedMaxElevation = maxElevation
                cachedPolylineDataList = segmentDataList

                val polylineStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                // Polylines are added only after the clears and the cache writes, so the cache
                // matches what is drawn.
                for (options in cachePolyLineOptionsList) {
                    amap?.addPolyline(options)?.let(::addPolyLine)
                }
                TrackDetailPerfTrace.logEvent(
                    session = perfSession,
                    stage = "map_add_polylines",
                    status = "end",
                    startedAtMs = polylineStartMs,
                    fields = mapOf("polylines" to cachePolyLineOptionsList.size, "points" to geoPointList.size)
                )
                Trace.debug(
                    "OverlayDecoratorsV3",
                    "[OfflineRenderDiag] drawRemoteLocationLineAsync applied, pointCount=${geoPointList.size}, polylineCount=${cachePolyLineOptionsList.size}, segmentCount=${segmentDataList.size}"
                )

                val decorationsStartMs = TrackDetailPerfTrace.elapsedRealtimeMs()
                addArrow(geoPointList, mLatLngs)
                addStraightLines(geoPointList, mLatLngs)
                scaleMap(mLatLngs)
                addStartAndEndPoint(mLatLngs)
                commitFootprintTrackGeometry(geometryGeneration, footprintTrackPoints)
                TrackDetailPerfTrace.logEvent(
                    session = perfSession,
                    stage = "map_add_decorations",
                    status = "end",
                    startedAtMs = decorationsStartMs,
                    fields = mapOf("points" to mLatLngs.size)
                )
                // Km markers are added after the decorations event ends, so that timing leaves
                // them out.
                addKmMarkers(kmMarkerPositions)
                TrackDetailPerfTrace.logEvent(
                    session = perfSession,
                    stage = "map_draw_request",
                    status = "end",
                    startedAtMs = requestDrawStartMs,
                    fields = mapOf("sourceType" to "remote_waypoints", "polylines" to cachePolyLineOptionsList.size)
                )
                callback?.invoke()
            }
        }.start()
    }


    /**
     * Footprint coordinates are converted only according to needTransform, through
     * OverlayUtil.gps84ToGcj02; isGaoDe is not consulted here.
     */
    private fun footprintMapPoint(payload: Pair<Double, Double>): LatLng {
        return if (needTransform) {
            val gcj02 = OverlayUtil.gps84ToGcj02(payload.first, payload.second)
            LatLng(gcj02.first, gcj02.second)
        } else {
            LatLng(payload.first, payload.second)
        }
    }

    /**
     * Reconciles footprint markers with the new list instead of rebuilding: a marker is kept and
     * updated only if its position still maps to the same cacheKey, otherwise it is removed and a
     * new one added. If the selected position now maps to another key or none, the selection is
     * reset first so it does not move to a different footprint.
     */
    private fun drawResolvedFootprints(items: List<Pair<FootprintMarkerSpec, Pair<Double, Double>>>) {
        val requestedSpecs = items.associate { it.first.position to it.first }
        val selectedKey = renderedFootprintSpecs[currentSelectedFootprint]?.cacheKey

        if (currentSelectedFootprint >= 0 && requestedSpecs[currentSelectedFootprint]?.cacheKey != selectedKey) {
            resetFootprintSelection()
        }

        mFootprintMarkers.keys.toList().forEach { key ->
            val requestedKey = requestedSpecs[key]?.cacheKey
            if (requestedKey != renderedFootprintSpecs[key]?.cacheKey) {
                mFootprintMarkers.remove(key)?.remove()
                renderedFootprintSpecs.remove(key)
            }
        }

        footprintPointArray.clear()
        items.forEach { (spec, payload) ->
            val existingMarker = mFootprintMarkers[spec.position]
            if (existingMarker == null) {
                addFootprintMarker(spec, payload)
            } else {
                val latLng = footprintMapPoint(payload)
                footprintPointArray.add(latLng)
                existingMarker.apply {
                    position = latLng
                    title = spec.position.toString()
                    snippet = spec.snippet
                    isVisible = isDisplayFootprint
                    // The selected marker keeps the selected icon; its normal icon goes into
                    // selectedMarkerIcon so it is restored when the selection moves or clears.
                    if (this === selectedMarker) {
                        selectedMarkerIcon = getMarkerIcon(spec.type, spec.kind)
                    } else {
                        setIcon(getMarkerIcon(spec.type, spec.kind))
                    }
                }
            }
            renderedFootprintSpecs[spec.position] = spec
        }
    }

    /**
     * Asks StraightLineRuleHelper.findLargestGapIndex for one index to treat as the pause
     * connector, or returns null for fewer than two points or when heuristic segmentation is off.
     * GeoPoint time is multiplied by 1000 before being passed as timeMillis. Callers treat the
     * segment from index - 1 to index as the connector.
     */
    private fun findBestPauseConnectorIndex(track: List<GeoPoint>?): Int? {
        if (track.isNullOrEmpty() || track.size < 2 || !shouldUseHeuristicSegmentation()) {
            return null
        }
        return StraightLineRuleHelper.findLargestGapIndex(
            track.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    timeMillis = (point.time * 1000L),
                    speedMetersPerSecond = point.speed.toDouble(),
                    flag = point.flag
                )
            },
            currentSportType
        )
    }

    /**
     * Lists each index whose segment has flag 0.0 at both ends and passes
     * shouldRenderPauseConnector; in this class only logDetailSegmentDebug uses it.
     */
    private fun findPauseConnectorCandidateIndices(track: List<GeoPoint>?): List<Int> {
        if (track.isNullOrEmpty() || track.size < 2) {
            return emptyList()
        }
        return buildList {
            for (i in 1 until track.size) {
                val last = track[i - 1]
                val curr = track[i]
                if (last.flag != 0.0 || curr.flag != 0.0) continue
                val distance = StraightLineRuleHelper.haversineDistance(
                    last.latitude,
                    last.longitude,
                    curr.latitude,
                    curr.longitude
                )
                if (shouldRenderPauseConnector(last, curr, distance)) {
                    add(i)
                }
            }
        }
    }

    // For every heuristic segment break, the two edge points are repeated with the decided flag

    private fun expandLocalPointMapsIfNeeded(pointMaps: List<Map<String, Any?>>): List<Map<String, Any?>> {
        // Every return path gives copies, so the result never shares maps with the input. Input
        // with any non-zero flag is taken as already segmented and left unexpanded.
        if (pointMaps.size < 2) return snapshotPointMaps(pointMaps)

        val hasPauseFlag = pointMaps.any { (it["flag"] as? Number)?.toDouble() ?: 0.0 != 0.0 }
        if (hasPauseFlag) return snapshotPointMaps(pointMaps)
        if (!shouldUseHeuristicSegmentation()) return snapshotPointMaps(pointMaps)

        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            pointMaps.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point["latitude"] as? Double ?: 0.0,
                    longitude = point["longitude"] as? Double ?: 0.0,
                    timeMillis = point["time"] as? Long ?: 0L,
                    speedMetersPerSecond = (point["speed"] as? Number)?.toDouble() ?: 0.0,
                    flag = (point["flag"] as? Number)?.toDouble() ?: 0.0
                )
            },
            currentSportType,
            StraightLineRuleHelper.getSportSpeed(currentSportType)
        )
        if (decisions.isEmpty()) return snapshotPointMaps(pointMaps)

        // Each decision is keyed by the index where the new piece starts. Example: 4 points and
        // one decision with nextIndex 2 and flag 2.0 give p0, p1, p1 (2.0), p2 (2.0), p2, p3, so
        // the coloured line stops at p1 and restarts at p2 with nothing drawn between them.
        val decisionByStartIndex = decisions.associateBy { it.nextIndex }
        return buildList {
            pointMaps.forEachIndexed { index, point ->
                add(copyWithFlag(point, (point["flag"] as? Number)?.toDouble() ?: 0.0))
                if (index == pointMaps.lastIndex) return@forEachIndexed
                decisionByStartIndex[index + 1]?.let { decision ->
                    add(copyWithFlag(point, decision.flag))
                    add(copyWithFlag(pointMaps[index + 1], decision.flag))
                }
            }
        }
    }


    /**
     * Same expansion for Realm rows, built with deepCopyWithFlag. When nothing is expanded the
     * input list itself is returned, not a copy.
     */
    private fun expandLocalRealmPointsIfNeeded(points: List<RMGpsPointTable>): List<RMGpsPointTable> {
        if (points.size < 2) return points

        val hasPauseFlag = points.any { it.flag != 0.0 }
        if (hasPauseFlag) return points
        if (!shouldUseHeuristicSegmentation()) return points

        val decisions = StraightLineRuleHelper.buildSegmentDecisions(
            points.map { point ->
                StraightLineRuleHelper.RawTrackPoint(
                    latitude = point.latitude,
                    longitude = point.longitude,
                    timeMillis = point.time,
                    speedMetersPerSecond = point.speed.toDouble(),
                    flag = point.flag
                )
            },
            currentSportType,
            StraightLineRuleHelper.getSportSpeed(currentSportType)
        )
        if (decisions.isEmpty()) return points

        val decisionByStartIndex = decisions.associateBy { it.nextIndex }
        return buildList {
            points.forEachIndexed { index, point ->
                add(deepCopyWithFlag(point, point.flag))
                if (index == points.lastIndex) return@forEachIndexed
                decisionByStartIndex[index + 1]?.let { decision ->
                    add(deepCopyWithFlag(point, decision.flag))
                    add(deepCopyWithFlag(points[index + 1], decision.flag))
                }
            }
        }
    }

    /**
     * Waypoint kinds get the text icon whatever the type; otherwise the type is matched
     * case-insensitively, and anything unrecognised, including an empty type, gets the picture
     * icon.
     */
    private fun getMarkerIcon(type: String, kind: Byte = 0): BitmapDescriptor {
        if (FootprintKind.isWaypoint(kind)) {
            return markerIconText
        }

        return when (type.lowercase()) {
            "pic" -> markerIconPic
            "audio" -> markerIconAudio
            "video" -> markerIconVideo
            "txt" -> markerIconText
            else -> markerIconPic
        }
    }

    /**
     * Renders a drawable at its intrinsic size into a bitmap. Any exception, such as createBitmap
     * rejecting a drawable without intrinsic size, falls back to the picture icon.
     */
    private fun getWaypointIcon(iconRes: Int): BitmapDescriptor {
        return try {
            val drawable = mContext.getDrawable(iconRes) ?: return markerIconPic
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap) ?: markerIconPic
        } catch (e: Exception) {
            Trace.d("OverlayDecoratorsV3", "Failed to load waypoint icon: $iconRes", e)
            markerIconPic
        }
    }


    /**
     * The title must parse as an Int; onMarkerClick filters out markers whose title does not. The
     * camera position is saved only when nothing was selected, so a chain of selections still
     * returns to the view from before the first.
     */
    private fun handleMarkerClick(marker: Marker, notifyListener: Boolean = true) {
        _selectedPosition.value = marker.title.toInt()
        if (selectedMarker == null) {
            previousCameraPosition = amap?.cameraPosition
        }
        // Restore the previously selected marker to its own icon and layer
        selectedMarkerIcon?.let { icon ->
            if (selectedMarker != null) {
                selectedMarker!!.setIcon(icon)
                selectedMarker!!.zIndex = selectedMarker!!.zIndex - 1
            }
        }
        // The marker's current icon is saved before it gets the selected icon, and its zIndex
        // rises by one so it draws above its neighbours, matching the one-step drop given to the
        // previous marker above.
        selectedMarkerIcon = marker.icons.firstOrNull()
        previousZoomLevel = amap?.cameraPosition?.zoom
        marker.setIcon(markerIconSelected)
        marker.zIndex = marker.zIndex + 1
        selectedMarker = marker
        centerMapOnMarker(marker)
        currentSelectedFootprint = marker.title.toInt()
        if (notifyListener) {
            listener?.onFootprintClicked(marker.title.toInt(), marker.snippet)
        }
    }


    /**
     * Maps geobuf line types to the point flags used everywhere else, ignoring case; null and
     * unknown types give 0.0.
     */
    private fun lineTypeToFlag(lineType: String?): Double {
        return when (lineType?.lowercase()) {
            "user_pause" -> 1.0
            "boundary" -> 2.0
            "no_signal" -> 3.0
            else -> 0.0
        }
    }

    private fun logDetailSegmentDebug(
        source: String,
        payloadPoints: List<GeoPoint>,
        featureSummary: String? = null
    ) {
        // Logs flag counts, connector candidates and the chosen connector, then one line per
        // candidate with its distance and time gap. It runs on each draw's worker thread and is
        // skipped only for an empty list or when the debug switch is off.
        if (!enableDetailSegmentDebug || payloadPoints.isEmpty()) return

        val flagCounts = payloadPoints.groupingBy { it.flag }.eachCount()
        val pauseCandidates = findPauseConnectorCandidateIndices(payloadPoints)
        val bestPauseIndex = findBestPauseConnectorIndex(payloadPoints)

        Trace.debug(
            "OverlayDecoratorsV3",
            "[detail-segment-debug] summary source=$source pointCount=${payloadPoints.size} sportType=$currentSportType flagCounts=$flagCounts pauseCandidates=$pauseCandidates bestPauseIndex=$bestPauseIndex heuristicStraight=$enableHeuristicStraightLine featureSummary=${featureSummary.orEmpty()}"
        )

        pauseCandidates.forEach { index ->
            val last = payloadPoints[index - 1]
            val curr = payloadPoints[index]
            val distance = StraightLineRuleHelper.haversineDistance(
                last.latitude,
                last.longitude,
                curr.latitude,
                curr.longitude
            )
            val timeGap = normalizedTimeGapSeconds(last, curr)
            Trace.debug(
                "OverlayDecoratorsV3",
                "[detail-segment-debug] pause-edge source=$source index=$index prevFlag=${last.flag} currFlag=${curr.flag} prevTime=${last.time} currTime=${curr.time} prevSpeed=${last.speed} currSpeed=${curr.speed} distance=$distance timeGap=$timeGap"
            )
        }
    }

    private fun normalizedTimeGapSeconds(pointA: GeoPoint, pointB: GeoPoint): Double {
        // Example: if the second time is 90 and the first is 100, the gap clamps to 0 and is
        // returned as 1. A result of 0 is never returned, so callers can divide by it.
        val deltaSeconds = (pointB.time - pointA.time).coerceAtLeast(0L).toDouble()
        return if (deltaSeconds <= 0.0) 1.0 else deltaSeconds
    }

    /**
     * Re-runs the footprint draw for the current mode; if no footprints are stored for that mode
     * nothing happens.
     */
    private fun redrawCurrentFootprints() {
        when {
            isLocal && mLocalFootprint != null -> drawLocalFootprints()
            !isLocal && mRemoteFootprint != null -> drawRemoteFootprints()
        }
    }

    /**
     * Ends the selection without restoring the marker's icon or the camera, for cases where
     * markers are about to be removed or replaced. The listener hears onFootprintDeselected only
     * if a footprint was selected.
     */
    private fun resetFootprintSelection() {
        val shouldNotify = currentSelectedFootprint >= 0
        selectedMarker = null
        selectedMarkerIcon = null
        currentSelectedFootprint = -1
        _selectedPosition.value = -1
        previousCameraPosition = null
        previousZoomLevel = null
        if (shouldNotify) listener?.onFootprintDeselected()
    }

    private fun scaleMap(latLngs: List<LatLng>) {
        // Fits the camera to the whole track with 100 px padding, but only for local tracks and
        // only while automatic initial camera moves are enabled.
        if (!isLocal || !automaticInitialCameraEnabled || latLngs.isEmpty()) return
        val bounds = LatLngBounds.Builder().apply {
            latLngs.forEach { include(it) }
        }.build()
        amap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }

    private fun scheduleFootprintDraw(footprints: List<FootprintMarkerSpec>) {
        // The ticket is taken before anything else, so even a clear makes older background
        // resolves stale. Hidden or empty footprints clear selection and markers. Without track
        // geometry the raw coordinates are drawn at once; when every spec has a cache entry whose
        // source latitude, longitude and time still match, the cached coordinates are drawn at
        // once; otherwise resolution moves to a background thread.
        val ticket = footprintRenderState.createTicket()
        if (!mShowAllPrintFoot || footprints.isEmpty()) {
            resetFootprintSelection()
            clearAllMarkers()
            return
        }
        if (ticket == null) return
        val snapshotPoints = footprintTrackPoints
        // The worker reads this copy, so the main-thread map is not shared across threads.
        val cache = resolvedFootprintCoordinates.toMap()
        if (snapshotPoints.isEmpty()) {
            drawResolvedFootprints(footprints.map { it to (it.latitude to it.longitude) })
            return
        }
        val ready = footprints.mapNotNull { spec ->
            cache[spec.cacheKey]
                ?.takeIf {
                    it.sourceLatitude == spec.latitude &&
                        it.sourceLongitude == spec.longitude &&
                        it.sourceTimeMillis == spec.timeMillis
                }
                ?.let { spec to it.coordinate }
        }
        if (ready.size == footprints.size) {
            drawResolvedFootprints(ready)
            return
        }
        // 缓存未命中的足迹在后台线程解析坐标，完成后回到主线程绘制
        Thread({
            val resolved = ArrayList<Pair<FootprintMarkerSpec, Pair<Double, Double>>>(footprints.size)
            val newCache = LinkedHashMap<String, CachedFootprintCoordinate>()
            footprints.forEach { spec ->
                val cached = cache[spec.cacheKey]
                    ?.takeIf {
                        it.sourceLatitude == spec.latitude &&
                            it.sourceLongitude == spec.longitude &&
                            it.sourceTimeMillis == spec.timeMillis
                    }
                val coordinate = cached?.coordinate
                    ?: if (snapshotPoints.isEmpty()) {
                        spec.latitude to spec.longitude
                    } else {
                        // The resolver gets the footprint's position, altitude and time plus the
                        // track's last time and points; a null result keeps the raw coordinates.
                        PhotoFootprintLocationResolver.resolve(
                            spec.latitude,
                            spec.longitude,
                            spec.altitude,
                            spec.timeMillis,
                            snapshotPoints.last().time,
                            snapshotPoints,
                        ).let { point -> (point?.latitude ?: spec.latitude) to (point?.longitude ?: spec.longitude) }
                    }
                resolved.add(spec to coordinate)
                // Only newly resolved coordinates are added to the cache; hits are already in it.
                if (snapshotPoints.isNotEmpty() && cached == null) {
                    newCache[spec.cacheKey] = CachedFootprintCoordinate(spec.latitude, spec.longitude, spec.timeMillis, coordinate)
                }
            }
            mainHandler.post {
                // If another schedule ran since this one, the ticket is stale and both the new
                // cache entries and the draw are dropped.
                if (!footprintRenderState.isTicketCurrent(ticket)) return@post
                resolvedFootprintCoordinates.putAll(newCache)
                drawResolvedFootprints(resolved)
            }
        }, "track-footprint-resolver").start()
    }

    /**
     * V3 版本的暂停连接线判断：
     * - 时间间隔必须超过 5 秒
     * - 两端点 speed 均不大于 0 时，距离超过该间隔对应的上限才绘制
     *
     * @param pointA 前一个点
     * @param pointB 后一个点
     * @param distanceMeters 两点之间的距离
     * @return Boolean true 表示需要绘制暂停连接线
     */

    private fun shouldRenderPauseConnector(
        pointA: GeoPoint,
        pointB: GeoPoint,
        distanceMeters: Double,
    ): Boolean {
        val timeDeltaSeconds = normalizedTimeGapSeconds(pointA, pointB)
        val minGapSeconds = 5.0

        // Example: times 100 and 105 give a gap of 5 and return false; 100 and 106 give 6 and go
        // on to the speed checks.
        if (timeDeltaSeconds <= minGapSeconds) {
            return false
        }

        // If either end has a speed above zero, no connector is drawn. The speed limit is consulted
        // only when both ends have speed of 0 or below.
        val hasTimelineContext = pointA.speed > 0.0f || pointB.speed > 0.0f
        if (hasTimelineContext) return false

        // The counter starts at 0 here, so each candidate is judged alone, not with a count
        // carried over from earlier segments as in addStraightLines.
        val movementScore = StraightLineRuleHelper.updateCounter(
            currentSportType,
            distanceMeters,
            timeDeltaSeconds,
            0,
        )
        val speedLimit =
            StraightLineRuleHelper.resolveSpeedWithDefault(
                currentSportType,
                distanceMeters,
                timeDeltaSeconds,
                movementScore,
            )

        return distanceMeters > speedLimit
    }

    /**
     * V3 版本的启发式线段分割判断：
     * - 本地导入轨迹保持连续线，不做启发式打碎
     *
     * @return Boolean true 表示应按距离/速度启发式判断是否断线
     */

    private fun shouldUseHeuristicSegmentation(): Boolean {
        // Remote tracks always use the heuristics. For local tracks the sport type is trimmed and
        // lowercased first, so " Import " counts as import and turns them off.
        val sportType = currentSportType?.trim()?.lowercase(Locale.ROOT).orEmpty()
        return if (!currentTrackDrawIsLocal) {
            true
        } else {
            sportType != "import" && sportType != "导入"
        }
    }

    private fun snapshotPointMaps(source: List<Map<String, Any?>>): List<Map<String, Any?>> {
        // Copies each map into a new HashMap, so later changes to the source maps do not reach the
        // copy; the values themselves are shared.
        return if (source.isEmpty()) {
            emptyList()
        } else {
            source.map { sample -> HashMap(sample) }
        }
    }

    private fun stop3DReplay() {
        // The animator is cancelled before the replay marker is removed, then the camera goes back
        // to previousCameraPosition if one was saved.
        replayAnimator?.cancel()
        replayAnimator = null
        replayMarker?.remove()
        replayMarker = null
        previousCameraPosition?.let { amap?.animateCamera(CameraUpdateFactory.newCameraPosition(it)) }
        currentReplayIndex = 0
        replayLatLngs = emptyList()
    }

    /**
     * Turns the track into coloured PolylineOptions, one per run of points sharing a colour and a
     * flag. Normal points take the mColorStyle colour, flagged points take the fixed pause or
     * no-signal colour, and flag 1.0 runs are dotted. A maximum of 0 is replaced by 1 so the
     * ratios below never divide by zero.
     */
    private fun toAMapColorLineTrackPoints(
        trackPoints: List<GeoPoint>?,
        eachPathLatLng: List<LatLng>,
        maxSpeed: Float,
        maxAltitude: Float,
        useBestPauseConnector: Boolean = true,
    ): List<PolylineOptions> {
        val polylines: MutableList<PolylineOptions> = ArrayList()

        // 速度颜色渐变数组（11 个颜色）
        val speedColors = arrayOf(
            Color.parseColor("#06c840"),  // 0: 0-10%
            Color.parseColor("#2cd036"),  // 1: 10-20%
            Color.parseColor("#75df24"),  // 2: 20-30%
            Color.parseColor("#99e71b"),  // 3: 30-40%
            Color.parseColor("#8bed14"),  // 4: 40-50%
            Color.parseColor("#eef906"),  // 5: 50-60%
            Color.parseColor("#fee508"),  // 6: 60-70%
            Color.parseColor("#febb14"),  // 7: 70-80%
            Color.parseColor("#ffa819"),  // 8: 80-90%
            Color.parseColor("#ff8423"),  // 9: 90-100%
            Color.parseColor("#ff6d29")   // 10: 100%+
        )

        if (trackPoints != null && trackPoints.isNotEmpty()) {
            // 安全处理最大速度和海拔
            val safeMaxSpeed: Float = if (maxSpeed == 0f) 1f else maxSpeed
            val safeMaxAltitude: Float = if (maxAltitude == 0f) 1f else maxAltitude

            // 读取可调整的轨迹样式参数
            val trackColor = overlaySettingsViewModel.settingsFlow.value.trackColor  // 轨迹颜色
            val trackWidth = overlaySettingsViewModel.settingsFlow.value.trackWidth  // 轨迹宽度（显示模式）
            val trackZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex  // 轨迹层级（显示模式）

            // 当前累积的"平滑颜色线段"点序列
            var currentSmoothedLatLngs: MutableList<LatLng> = ArrayList()
            // 使用"颜色 + 分段状态"作为分段判断键，避免同色段被意外断开。
            var lastStatus = 0
            // lastStatus 0 means the current run has no colour yet, and lastIsDashed -1.0 means it
            // has no flag yet.
            var lastIsDashed = -1.0
            val bestPauseConnectorIndex =
                if (useBestPauseConnector) findBestPauseConnectorIndex(trackPoints) else -1
                
            for (i in trackPoints.indices) {
                val point: GeoPoint = trackPoints[i]
                val speed = point.speed
                val altitude = point.altitude.toFloat()
                val isDashedLine = point.flag

                val color: Int
                // A break point (flag == 2.0) ends the current segment and is itself dropped. The
                // next segment therefore starts at the following point and does not link back
                // across the break.
                if (isDashedLine == 2.0) {
                    // 轨迹打断处：
                    // 1. 先把当前线段结束；
                    // 2. 重置颜色上下文；
                    // 3. 不把打断点本身塞进下一段，避免回退连线。
                    if (currentSmoothedLatLngs.size >= 2) {
                        val polyline = PolylineOptions()
                        polyline.addAll(currentSmoothedLatLngs)
                        polyline.color(segmentColor(lastIsDashed, lastStatus))
                        polyline.width(trackWidth)  // 使用可调整的宽度
                        polyline.zIndex(trackZIndex)  // 使用可调整的层级
                        polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                        polylines.add(polyline)
                    }
                    currentSmoothedLatLngs = ArrayList()
                    lastStatus = 0
                    lastIsDashed = -1.0
                    continue
                } else if (isDashedLine == 1.0) {
                    // 暂停点：使用暂停线颜色
                    color = PAUSE_LINE_COLOR
                } else if (isDashedLine == 3.0) {
                    // 无信号点：使用无信号线颜色
                    color = NO_SIGNAL_LINE_COLOR
                } else {
                    // 普通点：根据 mColorStyle 执行对应逻辑
                    color = when (mColorStyle) {
                        ColorStyle.NORMAL -> 
                            customTrackLineColor ?: run { DEFAULT_NORMAL_COLOR }
                        ColorStyle.SPEED -> { // 配速渐变
                            // The ratio is speed in tenths of the maximum, truncated and capped at
                            // the last colour. Example: max 10 and speed 4.5 give 4.5 and index 4;
                            // speed 12 gives 12, capped to index 10.
                            val speedRatio = abs(speed / safeMaxSpeed * 10).toInt()
                            // 使用速度颜色数组
                            val safeSpeedIndex = if (speedRatio < speedColors.size) speedRatio else speedColors.size - 1
                            speedColors[safeSpeedIndex]
                        }
                        ColorStyle.ELEVATION -> { // 海拔渐变
                            // Example: max altitude 100 and altitude 25 give 2.5 and index 2; abs
                            // keeps negative altitudes on the scale.
                            val altitudeRatio = abs(altitude / safeMaxAltitude * 10).toInt()
                            // 使用速度颜色数组
                            val safeAltitudeIndex = if (altitudeRatio < speedColors.size) altitudeRatio else speedColors.size - 1
                            speedColors[safeAltitudeIndex]
                        }
                    }
                }

                // At the connector the run so far is flushed and a new run starts at the connector
                // point, so the segment into it is left out; addStraightLines draws a dotted link
                // there instead.
                if (bestPauseConnectorIndex == i) {
                    if (currentSmoothedLatLngs.size >= 2 && lastStatus != 0) {
                        val polyline = PolylineOptions()
                        polyline.addAll(currentSmoothedLatLngs)
                        polyline.color(segmentColor(lastIsDashed, lastStatus))
                        polyline.width(trackWidth)
                        polyline.zIndex(trackZIndex)
                        polyline.setDottedLine(isDashedFlag(lastIsDashed))
                        polylines.add(polyline)
                    }
                    currentSmoothedLatLngs = mutableListOf(eachPathLatLng[i])
                    lastStatus = color
                    lastIsDashed = isDashedLine
                    continue
                }
                // A segment splits when the colour or the flag changes. While lastStatus is
                // 0, no segment has a colour yet, so the first point never splits.
                val needBreak = lastStatus != 0 &&
                    (lastStatus != color || lastIsDashed != isDashedLine)

                // Example: colour indexes 0, 0, 2 give one polyline [p0, p1, p2] in colour 0 and
                // leave [p2] open, which alone is not drawn at the end.
                if (needBreak && currentSmoothedLatLngs.isNotEmpty()) {
                    // 把当前点也加进去，保证"当前段终点 = 下一段起点"视觉连续
                    currentSmoothedLatLngs.add(eachPathLatLng[i])

                    val polyline = PolylineOptions()
                    polyline.addAll(currentSmoothedLatLngs)
                    polyline.color(segmentColor(lastIsDashed, lastStatus))
                    polyline.width(trackWidth)  // 使用可调整的宽度
                    polyline.zIndex(trackZIndex)  // 使用可调整的层级
                    polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                    polylines.add(polyline)

                    // 新段从当前点开始，颜色带上切换后的值
                    currentSmoothedLatLngs = mutableListOf(eachPathLatLng[i])
                } else {
                    // 颜色没变，继续往当前段里加点
                    currentSmoothedLatLngs.add(eachPathLatLng[i])
                }

                lastStatus = color
                lastIsDashed = isDashedLine
            }

            // 最后一段：至少两个点且有颜色时画出来
            if (currentSmoothedLatLngs.size >= 2 && lastStatus != 0) {
                val polyline = PolylineOptions()
                polyline.addAll(currentSmoothedLatLngs)
                polyline.color(segmentColor(lastIsDashed, lastStatus))
                polyline.width(trackWidth)  // 使用可调整的宽度
                polyline.zIndex(trackZIndex)  // 使用可调整的层级
                polyline.setDottedLine(isDashedFlag(lastIsDashed))  // 考虑虚线/实线因素
                polylines.add(polyline)
            }
        }

        return polylines
    }

    /**
     * Switches to a new track id. If updateRequest returns false, nothing is cleared; otherwise
     * every stored input, cache, selection and overlay from the previous track is dropped.
     */
    internal fun bindTrack(
        trackId: Long?
    ) {
        if (!footprintRenderState.updateRequest(trackId, isLocal)) {
            return
        }

        resetFootprintSelection()

        clearAllMarkers()
        footprintTrackPoints = emptyList()
        resolvedFootprintCoordinates.clear()
        mRemoteFootprint = null
        mLocalFootprint = null
        mRemoteGeobuf = null
        mRemotePoints = null
        mLocalPoints = null
        cachedLocalPoint = null
        cachedGeoPointList = null
        cachedLatLngs = null
        cachedPolylineDataList = null
        clearPolyLines()
        clearDistanceMarkers()
        startMarker?.remove()
        endMarker?.remove()
    }

    /**
     * 使当前轨迹请求失效。
     */

    internal fun cancelPendingDraws() {
        // Bumping the generation makes each posted line result fail matchesGeometry, so draws
        // already running finish without touching the map.
        footprintRenderState.bumpGeometryGeneration()
    }

    internal fun setAutomaticInitialCameraEnabled(enabled: Boolean) {
        automaticInitialCameraEnabled = enabled
    }

    fun isDisplayFootprint(): Boolean {
        return isDisplayFootprint
    }

    fun isDisplayKmMarkers(): Boolean {
        return isDisplayKmMarkers
    }

    fun needTransform(): Boolean {
        return needTransform
    }

    fun is3DReplayPlaying(): Boolean {
        return replayAnimator?.isRunning == true
    }

    fun setCustomTrackLineColor(customTrackLineColor: Int?) {
        this.customTrackLineColor = customTrackLineColor
    }

    fun setSportType(sportType: String?) {
        currentSportType = sportType
    }

    val colorStyle: ColorStyle
        get() = mColorStyle

    /**
     * Cycles NORMAL, SPEED, ELEVATION and back to NORMAL, then recolours the current line.
     */
    fun changeSpeedAttColor() {
        mColorStyle = when (mColorStyle) {
            ColorStyle.NORMAL -> ColorStyle.SPEED
            ColorStyle.SPEED -> ColorStyle.ELEVATION
            ColorStyle.ELEVATION -> ColorStyle.NORMAL
        }
        Trace.log("OverlayDecoratorsV3", "changeSpeedAttColor: $mColorStyle")

        // 重新生成彩色轨迹线
        updatePolylineColors()
    }

    /**
     * 更新轨迹线颜色
     */

    private fun updatePolylineColors() {
        if (mRemoteGeobuf != null) {
            drawRemoteLocationLineAsync()
            return
        }

        val currentGeoPointList = cachedGeoPointList
        val currentLatLngs = cachedLatLngs
        val currentMaxSpeed = cachedMaxSpeed
        val currentMaxElevation = cachedMaxElevation

        if (currentGeoPointList != null && currentLatLngs != null) {
            clearPolyLines()

            toAMapColorLineTrackPoints(
                currentGeoPointList,
                currentLatLngs,
                currentMaxSpeed,
                currentMaxElevation
            ).forEach { polylineOptions ->
                amap?.addPolyline(polylineOptions)?.let { polyline ->
                    addPolyLine(polyline)
                }
            }
            addArrow(currentGeoPointList, currentLatLngs)
            addStraightLines(currentGeoPointList, currentLatLngs)
            return
        }

        if (isLocal) {
            drawLocalLocationLineFromDataAsync(emptyList())
        } else {
            drawRemoteLocationLineAsync()
        }
    }

    fun deleteFootprint(
        remoteFootprintId: Int,
        kind: Int
    ) {
        // Removes the marker stored under the given position key, and clears the selection when
        // the selected marker's snippet equals kind as text.
        mFootprintMarkers[remoteFootprintId]?.remove()
        mFootprintMarkers.remove(remoteFootprintId)
        if (selectedMarker?.snippet == kind.toString())
            clearSelection()
    }

    /**
     * 获取轨迹的边界区域，用于地图自动缩放
     * @return LatLngBounds 轨迹的边界，如果没有数据则返回 null
     */

    fun getBounds(): LatLngBounds? {
        val latLngList = cachedLatLngs

        if (latLngList != null && latLngList.isNotEmpty()) {
            val builder = LatLngBounds.Builder()
            latLngList.forEach { builder.include(it) }
            return builder.build()
        }

        // Without a cached line, bounds are rebuilt from the stored input of the current mode
        // using the current coordinate settings.
        val latLngPoints = ArrayList<LatLng>()

        if (isLocal) {
            mLocalPoints?.forEach {
                latLngPoints.add(getLatLng(it.latitude, it.longitude, needTransform, isGaoDe))
            }
        } else {
            val geo = mRemoteGeobuf
            if (geo != null) {
                geo.featureList?.forEachIndexed { i, feature: GeobufFeature ->
                    feature.coordinates.forEach {
                        latLngPoints.add(getLatLng(it.lat, it.lng, needTransform, isGaoDe))
                    }

                    if (i < (mRemoteGeobuf?.featureList?.lastIndex ?: -1)) {
                        feature.coordinates.takeIf { it.isNotEmpty() }?.last()?.let {
                            latLngPoints.add(getLatLng(it.lat, it.lng, needTransform, isGaoDe))
                        }
                    }
                }
            } else {
                mRemotePoints?.data?.forEach {
                    val gpPoint = GeoPoint.fromDouble(it[1], it[2], it.getOrNull(6) ?: 0.0)
                    latLngPoints.add(
                        getLatLng(
                            gpPoint.latitude,
                            gpPoint.longitude,
                            needTransform,
                            isGaoDe
                        )
                    )
                }
            }
        }

        if (latLngPoints.isEmpty()) {
            return null
        }

        val builder = LatLngBounds.Builder()
        latLngPoints.forEach { builder.include(it) }
        return builder.build()
    }

    /**
     * 底图切换时，坐标系变化后按新坐标系重绘轨迹与脚印。
     */

    override fun onMapSourceChanged(source: MapSource, transformParams: Boolean) {
        super.onMapSourceChanged(source, transformParams)
        val needTransformOld = needTransform
        val isGaoDeOld = isGaoDe

        // Only sources whose category is Google turn conversion on, and isGaoDe follows whether
        // the source name contains the literal checked here.
        needTransform = (source.category == "Google")
        isGaoDe = source.name.contains("高德")

        // Redraws only when transformParams is false and one of the two settings changed. Local
        // tracks use the Realm path when no snapshot was cached and the snapshot path otherwise,
        // reusing cachedLocalPoint through an empty list.
        if (!transformParams && (needTransform != needTransformOld || isGaoDe != isGaoDeOld)) {
            if (isLocal) {
                if (cachedLocalPoint == null && mLocalPoints != null) {
                    drawLocalLocationLineAsync()
                } else {
                    drawLocalLocationLineFromDataAsync(emptyList())
                }
                drawLocalFootprints()
            } else {
                drawRemoteLocationLineAsync()
                drawRemoteFootprints()
            }
        }
    }

    /**
     * Frames the camera on the hint's bounds before the full track is drawn. Returns false when
     * there is no map, no valid bounds, projection or viewport bounds come back null, or
     * animateCamera throws. Bounds whose diagonal is under 1 m, such as a single point, are
     * replaced by bounds sized for the viewport around their centre.
     */
    internal fun scaleMapToPreviewHint(
        hint: TrackPreviewHint,
        topPadding: Int,
        bottomPadding: Int,
        mapWidth: Int,
        mapHeight: Int
    ): Boolean {
        val amap = amap ?: return false
        val bounds = hint.validBounds ?: return false
        val previewBounds = TrackPreviewMapGeometry.projectBounds(
            bounds = bounds,
            needTransform = needTransform,
            isGaoDe = isGaoDe,
            transformToGcj = { latitude, longitude, transform, gaoDe ->
                val latLng = getLatLng(latitude, longitude, transform, gaoDe)
                Pair(latLng.latitude, latLng.longitude)
            },
        ) ?: return false
        val distanceMeters = Haversine.distance(
            previewBounds.minLatitude,
            previewBounds.minLongitude,
            previewBounds.maxLatitude,
            previewBounds.maxLongitude
        ) * 1000
        val padding = dpToPx(40, mContext)
        val previewBounds1 = if (distanceMeters < 1){
            val axis = TrackPreviewMapGeometry.boundsForViewport(
                lat = (previewBounds.minLatitude + previewBounds.maxLatitude) / 2,
                lng = (previewBounds.minLongitude + previewBounds.maxLongitude) / 2,
                mapWidth = mapWidth,
                mapHeight = mapHeight,
                padding = padding,
                top = topPadding,
                bottom = bottomPadding
            ) ?: return false
            axis
        } else previewBounds
        val latLngBounds = LatLngBounds.Builder()
            .include(LatLng(previewBounds1.minLatitude, previewBounds1.minLongitude))
            .include(LatLng(previewBounds1.maxLatitude, previewBounds1.maxLongitude))
            .build()
        return runCatching {
            amap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    latLngBounds,
                    padding,
                    padding,
                    topPadding,
                    bottomPadding
                )
            )
        }.isSuccess
    }

    /**
     * Fits getBounds with 40 dp sides, a top padding of half the bottom one and the given bottom
     * padding. The padding is kept for later calls without an argument, but only when bounds
     * exist. Example: bottomPadding 400 gives a top of 200.
     */
    fun scaleMapToFullTrack(bottomPadding: Int = mBottomPadding) {
        val bounds = getBounds() ?: return
        mBottomPadding = bottomPadding
        Trace.log("OverlayDecoratorsV3", "[scaleMapToFullTrack] bottomPadding: $bottomPadding")
        amap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                dpToPx(40, mContext),
                dpToPx(40, mContext),
                mBottomPadding / 2,
                mBottomPadding
            )
        )
    }

    /**
     * Same fit with the header height as top padding and pad, truncated to Int, as bottom padding.
     */
    fun scaleMapToTopViewport(pad: Double, headerHeightPx: Int) {
        val bounds = getBounds() ?: return
        amap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                dpToPx(40, mContext),
                dpToPx(40, mContext),
                headerHeightPx,
                pad.toInt()
            )
        )
    }

    /**
     * Toggles the flag and applies it to all existing km markers under their lock; markers added
     * later read the flag when created.
     */
    fun handleDisplayKM() {
        isDisplayKmMarkers = !isDisplayKmMarkers
        synchronized(mDistanceMarkersLock) {
            mDistanceMarkers.values.forEach { marker ->
                marker.isVisible = isDisplayKmMarkers
            }
        }
    }

    /**
     * Toggles footprint visibility for current markers; new and updated markers read
     * isDisplayFootprint when drawn.
     */
    fun handleDisplayFootprint() {
        isDisplayFootprint = !isDisplayFootprint
        mFootprintMarkers.values.forEach { marker ->
            marker.isVisible = isDisplayFootprint
        }
    }

    // Camera Position tracking

    fun clearSelection() {
        if (selectedMarker != null) {
            selectedMarkerIcon?.let { selectedMarker?.setIcon(it) }
            selectedMarker = null

            previousCameraPosition?.let {
                amap?.animateCamera(CameraUpdateFactory.newCameraPosition(it))
            }
            currentSelectedFootprint = -1
            _selectedPosition.value = -1
            listener?.onFootprintDeselected()
        }
    }

    override fun onMapClicked(latLng: LatLng) {
        super.onMapClicked(latLng)
        clearSelection()
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
        // Start, end, km and cursor markers have no title and are ignored, so only footprint
        // markers with a numeric title can be selected.
        if (marker.title?.toIntOrNull() == null) return
        handleMarkerClick(marker)
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
        // 地图移动中，把选中 Marker 的屏幕位置通知给监听者
        val marker = selectedMarker ?: return
        val point = amap?.projection?.toScreenLocation(marker.position)
        listener?.onCenterPointChanged(
            point?.x ?: 0,
            point?.y ?: 0,
            0,
            marker.icons.getOrNull(0)?.height ?: 0
        )
    }

    fun hintZoomControl() {
        amap?.uiSettings?.isZoomControlsEnabled = false
    }

    /**
     * Releases the render state before any overlay is removed, then stops replay, which may move
     * the camera back, removes the markers and recycles the shared icons. Touching the lazy icons
     * here creates any that were never used.
     */
    fun release() {
        footprintRenderState.release()
        footprintTrackPoints = emptyList()
        resolvedFootprintCoordinates.clear()

        // 停止 3D 回放
        stop3DReplay()

        clearAllMarkers()
        clearDistanceMarkers()

        startMarker?.remove()
        endMarker?.remove()

        analysisCursorMarker?.remove()

        // 回收自定义 Marker Bitmap
        markerIconPic.recycle()
        markerIconAudio.recycle()
        markerIconVideo.recycle()
        markerIconText.recycle()
        markerIconSelected.recycle()

        selectedMarkerIcon?.recycle()
    }

    /**
     * A negative index clears the selection; otherwise the marker is selected only when preIndex
     * is -1, and the listener is notified as for a tap.
     */
    fun setTapId(newIndex: Int, preIndex: Int) {

        if (newIndex < 0) {
            clearSelection()
            return
        }
        if (preIndex == -1) {
            val pre = mFootprintMarkers[newIndex]
            pre?.let { handleMarkerClick(it) }
        }
    }


    /**
     * Places one cursor marker at the point with the given index, at zIndex 100 above the start,
     * end and km markers. Indexes refer to raw input, Realm rows for local tracks and way-point
     * rows or the flattened geobuf coordinates for remote ones, not the expanded drawn points. A
     * negative index removes the cursor; an index with no point leaves the old cursor in place.
     */
    fun showAnalysisCursorPoint(offsetPointIndex: Int) {
        if (offsetPointIndex < 0) {
            analysisCursorMarker?.remove()
            analysisCursorMarker = null
            return
        }

        val target = if (isLocal) {
            mLocalPoints?.getOrNull(offsetPointIndex)?.let { point ->
                if (needTransform) {
                    val gcj = OverlayUtil.gps84ToGcj02(point.latitude, point.longitude)
                    LatLng(gcj.first, gcj.second)
                } else {
                    LatLng(point.latitude, point.longitude)
                }
            }
        } else {
                val target = mRemotePoints?.data?.getOrNull(offsetPointIndex)?.let { point ->
                if (needTransform) {
                        val gcj = OverlayUtil.gps84ToGcj02(point[1], point[2])
                    LatLng(gcj.first, gcj.second)
                } else {
                        LatLng(point[1], point[2])
                }
                }
                // Way points missing: count through the geobuf features instead
                target ?: (mRemoteGeobuf?.let { geobuf ->
                    var pointIndex = 0
                    var fallbackTarget: LatLng? = null
                    // Counts coordinates across features in order. Example: features of 3 and 4
                    // points put index 4 at the second feature's second point.
                    for (feature in geobuf.featureList) {
                        for (ll in feature.coordinates) {
                            if (pointIndex == offsetPointIndex) {
                                fallbackTarget = if (needTransform) {
                                    val gcj = OverlayUtil.gps84ToGcj02(ll.lat, ll.lng)
                                    LatLng(gcj.first, gcj.second)
                                } else {
                                    LatLng(ll.lat, ll.lng)
                                }
                                break
                            }
                            pointIndex++
                        }
                        if (fallbackTarget != null) break
                    }
                    fallbackTarget
                })
        }

        target?.let { position ->
            analysisCursorMarker?.remove()
            val markerView = createMarkerBitmap(mContext, "", R.drawable.shape_circle_purple)
            amap?.addMarker(
                MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerView))
                    .anchor(0.5f, 0.5f)
                    .zIndex(100f)
            )?.let { analysisCursorMarker = it }
        }
    }

    /**
     * Selects the footprint stored under index without notifying the listener; the range check
     * compares with the number of markers, not the highest key.
     */
    fun showNextCollectedFootprint(index: Int) {
        if (index >= 0 && index < mFootprintMarkers.values.size) {
            val marker = mFootprintMarkers[index]
            if (marker != null) {
                handleMarkerClick(marker, notifyListener = false)
            }
        }
    }

    /**
     * Same lookup and selection as showNextCollectedFootprint.
     */
    fun showPreviousCollectedFootprint(index: Int) {
        if (index >= 0 && index < mFootprintMarkers.values.size) {
            val marker = mFootprintMarkers[index]
            if (marker != null) {
                handleMarkerClick(marker, notifyListener = false)
            }
        }
    }

    fun stop3DReplayIfPlaying() {
        if (replayAnimator?.isRunning == true) {
            stop3DReplay()
        }
    }

    /**
     * Moves and re-icons the marker for index from new data; kind keeps its default, so the icon
     * depends only on content_type.
     */
    fun updateFootprint(index: Int, newData: ResponseFootprintDetail) {
        val marker = mFootprintMarkers[index]
        if (marker != null) {
            marker.setPosition(footprintMapPoint(newData.latitude to newData.longitude))
            marker.setTitle(index.toString())
            marker.setIcon(getMarkerIcon(newData.content_type))
        }
    }

    /**
     * Everything needed to place and reuse a footprint marker: position is the marker key and
     * title, cacheKey identifies the footprint across redraws, and latitude, longitude, altitude
     * and timeMillis feed the resolver and validate cached coordinates.
     */
    data class FootprintMarkerSpec(
        val position: Int,
        val cacheKey: String,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val timeMillis: Long,
        val type: String ,
        val kind: Byte ,
        val snippet: String
    )

    /**
     * One run from buildPolylineDataList: its points, shared flag and inclusive start and end
     * indexes into the point list it was built from.
     */
    data class PolylineData(
        val points: List<LatLng>,
        val flag: Double,
        val startIndex: Int,
        val endIndex: Int
    )

    /**
     * A resolved footprint coordinate with the raw latitude, longitude and time it came from;
     * scheduleFootprintDraw uses the entry only while all three still equal the spec's.
     */
    data class CachedFootprintCoordinate(
        val sourceLatitude: Double,
        val sourceLongitude: Double,
        val sourceTimeMillis: Long,
        val coordinate: Pair<Double, Double>
    )
}
