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

class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val isLocal: Boolean,
    private val listener: FootprintClickListenerV3?,
    private val perfSession: TrackDetailPerfSession? = null
) : AMapEventListener {

    companion object {
        private val TAG = "OverlayDecoratorsV3"
        private val PAUSE_LINE_COLOR = Color.parseColor("#999999")
        private val NO_SIGNAL_LINE_COLOR = Color.parseColor("#F29A35")
        private val DEFAULT_NORMAL_COLOR = Color.parseColor("#06c840")
        private const val METERS_PER_KM = 1000f
    }
    
    private var mRemotePoints: ResponseWayPoints? = null
    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null
    private var mLocalFootprint: List<RMFootprintTable>? = null
    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null
    private var mRemoteGeobuf: GeobufResult? = null
    /**
     * Volatile so a snapshot written on one thread is seen by reads on another.
     */
    @Volatile
    private var cachedLocalPoint: List<Map<String, Any>>? = null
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
     * LinkedHashMap keeps markers in the order they were added.
     */
    private var mFootprintMarkers: MutableMap<Int, Marker> = LinkedHashMap()
    private val resolvedFootprintCoordinates = mutableMapOf<String, CachedFootprintCoordinate>()
    private val footprintRenderState = TrackDetailFootprintRenderState().apply {
        updateRequest(perfSession?.tripId, isLocal)
    }
    private val renderedFootprintSpecs = mutableMapOf<Int, FootprintMarkerSpec>()
    private var mDistanceMarkers: MutableMap<Int, Marker> = LinkedHashMap()
    private val mDistanceMarkersLock = Any() // 添加锁对象保护 mDistanceMarkers
    private var currentTrackDrawIsLocal: Boolean = false

    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy { overlaySettingsViewModelDelegateLambda() }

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
    private var needTransform: Boolean = true
    private var isGaoDe = true
    private var currentSelectedFootprint: Int = -1

    private val markerIconPic: BitmapDescriptor by lazy { markerIconPicDelegateLambda(this) }
    private val markerIconAudio: BitmapDescriptor by lazy { markerIconAudioDelegateLambda(this) }
    private val markerIconVideo: BitmapDescriptor by lazy { markerIconVideoDelegateLambda(this) }
    private val markerIconText: BitmapDescriptor by lazy { markerIconTextDelegateLambda(this) }
    private val markerIconSelected: BitmapDescriptor by lazy { markerIconSelectedDelegateLambda(this) }
    private var mShowAllPrintFoot = true
    private val footprintPointArray = ArrayList<LatLng>()
    /**
     * -1 means no footprint is selected.
     */
    private val _selectedPosition = MutableStateFlow(-1)
    val selectedPosition: StateFlow<Int> = _selectedPosition

    val selectedFootprintIndex: Int
        get() = currentSelectedFootprint

    private val enableDetailSegmentDebug = true

    init {
        val uiSettings = amap?.getUiSettings()
        uiSettings?.setLogoBottomMargin(-100)
        // -1 stands in for the zoom when there is no map.
        mCurrentZoomLevel = amap?.getCameraPosition()?.zoom ?: -1f
        Trace.a(TAG, "onMapCameraChange[init]: $mCurrentZoomLevel")
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    
    fun drawFootprints(footprints: List<ResponseFootprintDetail>) {
        // Copied so later changes to the caller's list do not change what is drawn.
        mRemoteFootprint = footprints.toList()
        drawRemoteFootprints()
    }

    fun drawLocationLine(points: ResponseWayPoints, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            phase = "start",
            meta = mapOf(
                "sourceType" to "remote_waypoints",
                "points" to (points.data?.size ?: 0)
            )
        )
        // The flag is set before the async draw starts, so it already reflects this request.
        currentTrackDrawIsLocal = false
        mRemotePoints = points
        // A geobuf from an earlier call is dropped so it does not outlive this waypoint request;
        // the geobuf overload does not clear mRemotePoints.
        mRemoteGeobuf = null
        Trace.a(TAG, "[OfflineRenderDiag] drawLocationLine remote requested, pointCount=${points.data?.size ?: 0}")
        drawRemoteLocationLineAsync(function)
    }

    fun drawFootprints(mFootPrints: RealmResults<RMFootprintTable>) {
        // Kept as the live RealmResults, unlike the remote list, which is copied.
        mLocalFootprint = mFootPrints
        drawLocalFootprints()
    }
    
    fun drawLocationLine(geobufResult: GeobufResult, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            phase = "start",
            meta = mapOf(
                "sourceType" to "remote_geobuf",
                "features" to geobufResult.featureList.size,
                "points" to geobufResult.featureList.sumOf { it.coordinates.size }
            )
        )
        currentTrackDrawIsLocal = false
        mRemoteGeobuf = geobufResult
        Trace.a(TAG, "[OfflineRenderDiag] drawLocationLine geobuf requested, featureCount=${geobufResult.featureList.size}")
        drawRemoteLocationLineAsync(function)
    }
    
    fun drawLocationLine(points: RealmResults<RMGpsPointTable>, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            phase = "start",
            meta = mapOf(
                "sourceType" to "local_realm",
                "points" to points.size
            )
        )
        currentTrackDrawIsLocal = true
        mLocalPoints = points
        Trace.a(TAG, "[OfflineRenderDiag] drawLocationLine local realm requested, pointCount=${points.size}")
        drawLocalLocationLineAsync(function)
    }

    fun drawLocationLine(pointsData: List<Map<String, Any>>, function: (() -> Unit)? = null) {
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_draw_request",
            phase = "start",
            meta = mapOf(
                "sourceType" to "local_snapshot",
                "points" to pointsData.size
            )
        )
        currentTrackDrawIsLocal = true
        Trace.a(TAG, "[OfflineRenderDiag] drawLocationLine local snapshot requested, pointCount=${pointsData.size}")
        drawLocalLocationLineFromDataAsync(pointsData, function)
    }

    private fun addStartAndEndPoint(latLngs: List<LatLng>) {
        // Earlier markers are always removed first, so an empty list leaves no start or end marker
        // on the map.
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

    private fun addFootprintMarker(spec: FootprintMarkerSpec, coordinate: Pair<Double, Double>) {
        val options = MarkerOptions()
        val latLng = footprintMapPoint(coordinate)
        options.position(latLng)
        // The position is recorded even when the map is null and no marker is added.
        footprintPointArray.add(latLng)
        options.icon(getMarkerIcon(spec.type, spec.kind))
        // Bottom-centre anchor puts the foot of the icon on the coordinate.
        options.anchor(0.5f, 1.0f)
        options.title(spec.position.toString())
        options.snippet(spec.snippet)
        // New footprint markers match the current footprint visibility toggle.
        options.visible(isDisplayFootprint)
        amap?.addMarker(options)?.let { marker ->
            mFootprintMarkers[spec.position] = marker
        }
    }

    private fun addKmMarkers(latLngs: List<Pair<LatLng, Float>>) {
        if (latLngs.isEmpty()) return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_km_markers",
            phase = "start",
            meta = mapOf("markers" to latLngs.size)
        )
        addKmMarkerPositions(latLngs)
        TrackDetailPerfTrace.logEvent(
            session = perfSession,
            stage = "map_km_markers",
            phase = "end",
            startedAtMs = startedAt,
            meta = mapOf("markers" to latLngs.size)
        )
    }

    private fun addKmMarkerPositions(latLngs: List<Pair<LatLng, Float>>) {
        for (value in latLngs) {
            addDistanceTextMarker(value.first, value.second)
        }
    }

    private fun addDistanceTextMarker(latLng: LatLng, distance: Float) {
        // Distance is truncated to whole kilometres, e.g. 2999 m gives "2" and 1000 m gives "1".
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
                // Markers are keyed by the kilometre number, so a second marker with the same
                // number replaces the earlier map entry.
                mDistanceMarkers[text.toInt()] = marker
            }
        }
    }

    private fun addArrow(geoPointList: List<GeoPoint>, latLangList: List<LatLng>) {
        // A polyline needs at least two points in both lists.
        if (latLangList.size < 2 || geoPointList.size < 2) {
            return
        }
        val arrowDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
        val connectorIndex = findBestPauseConnectorIndex(geoPointList)

        // Collect runs of consecutive points whose u() value is zero on both ends
        val segmentList = ArrayList<List<LatLng>>()
        var segment = ArrayList<LatLng>()
        for (index in 0 until latLangList.size - 1) {
            val start = geoPointList.getOrNull(index)
            val end = geoPointList.getOrNull(index + 1)
            // A missing GeoPoint (geoPointList shorter than latLangList) counts as zero, so its
            // step can still join a run.
            val startNoSignal = (start?.u() ?: 0.0) == 0.0
            val endNoSignal = (end?.u() ?: 0.0) == 0.0
            // The step that ends at the pause connector index always breaks the run, so no arrows
            // are drawn over the connector.
            val isConnector = connectorIndex == index + 1
            if (startNoSignal && endNoSignal && !isConnector) {
                // A new run starts with the step's first point; later steps add only their end
                // point, so shared points are not repeated.
                if (segment.isEmpty()) {
                    segment.add(latLangList[index])
                }
                segment.add(latLangList[index + 1])
                continue
            }
            // A run with fewer than two points cannot form a line and is dropped when a qualifying
            // step breaks it.
            if (segment.size >= 2) {
                segmentList.add(segment.toList())
                segment = ArrayList()
            } else {
                segment = ArrayList()
            }
        }
        // The last run is only flushed here, since the loop never sees a breaking step after it.
        if (segment.size >= 2) {
            segmentList.add(segment.toList())
        }
        if (segmentList.isEmpty()) {
            return
        }
        // The arrow line is 16 wider than the track and at least 6, e.g. trackWidth 4 gives 20 and
        // trackWidth -12 gives 6.
        val lineWidth = (overlaySettingsViewModel.settingsFlow.value.trackWidth + 16f).coerceAtLeast(6f)
        for (segmentPoints in segmentList) {
            // Arrow texture on every fourth segment, the rest stays untextured
            val textureIndices = ArrayList<Int>()
            for (index in 0 until segmentPoints.size - 1) {
                // Index 0 is the only texture in the list, so 6 points give 5 steps with indices
                // [0, -1, -1, -1, 0].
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

    private fun addPauseConnectorOverlay(
        start: LatLng,
        end: LatLng,
        zIndex: Float
    ) {
        // The pause connector is a grey dotted straight line between the two ends, at the zIndex
        // the caller gives.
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

    private fun addPolyLine(polyline: Polyline) {
        // Arrow lines and pause connectors are all recorded here under the lock.
        synchronized(polyLinesLock) {
            polyLines.add(polyline) 
        }
    }

}
