/*
 * Plays a track back as a camera flight over an AMap view and can screen-record that playback into
 * an MP4, which is copied to the gallery and offered for sharing. Points come from the
 * activity-scoped view model. They are converted while a Google source is selected and densified
 * to about 10 m steps. They then yield cumulative distances and a turn profile that tune zoom,
 * tilt, look-ahead and bearing smoothing. A ValueAnimator walks the point indices, and each new
 * index extends the progress line, places start, kilometre and end labels, and moves the camera.
 * Recording runs through consent, a foreground service reporting ready, then MediaRecorder behind
 * a virtual display, and it finishes on a delay after the run ends.
 */
package com.brivelin.v3.detail.fragment

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.databinding.DialogMusicSelectorBinding
import com.brivelin.sixfoot.databinding.FragmentTrackVideoEditorBinding
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.biz.record2.utils.LocalCacheTileProvider
import com.brivelin.sixfootPro.immortal.RecordMediaService
import com.brivelin.sixfootPro.map.amap.TileSourceFactory
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.adapter.MusicOption
import com.brivelin.v3.detail.adapter.MusicOptionAdapter
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.io.File
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sin


/**
 * 在两个点之间插值生成足够密集的坐标点
 * @param points 原始坐标列表
 * @param kmGap 两点之间的最大间隔距离（单位：米）
 * @return 插值后的密集坐标点列表
 */
fun interpolatePoints(points: List<LatLng>, kmGap: Float): List<LatLng> {
    // Each original point is kept. Between neighbours farther apart than kmGap metres,
    // floor(distance / kmGap) points are inserted at even fractions of the segment. For example,
    // 25 m with a gap of 10 gives 2 new points at 1/3 and 2/3, about 8.3 m apart. The list must
    // not be empty, since points.last() throws on an empty list; both callers check first.
    val interpolatedPoints = mutableListOf<LatLng>()
    // With one point the loop does not run and only the final add happens, so the result is that
    // single point.
    for (i in 0 until points.size - 1) {
        val point1 = points[i]
        val point2 = points[i + 1]

        // 计算两点之间的距离
        val distance = AMapUtils.calculateLineDistance(point1, point2)

        // 将当前点添加到列表,先保留所有原始点
        interpolatedPoints.add(point1)

        // 如果距离大于间隔值，则进行插值
        if (distance > kmGap) {
            // 计算需要插值的点数
            val segments = (distance / kmGap).toInt()

            // 生成中间点
            for (j in 1..segments) {
                // Dividing by segments + 1 keeps every ratio strictly between 0 and 1, so neither
                // endpoint is added twice.
                val ratio = j.toFloat() / (segments + 1).toFloat()

                // Latitude and longitude are interpolated linearly in degrees rather than along a
                // geodesic.
                val lat = point1.latitude + ratio * (point2.latitude - point1.latitude)
                val lng = point1.longitude + ratio * (point2.longitude - point1.longitude)

                interpolatedPoints.add(LatLng(lat, lng))
            }
        }
    }

    // 添加最后一个点
    interpolatedPoints.add(points.last())

    return interpolatedPoints
}

@NBSInstrumented
class TrackVideoExportFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared at the end of onDestroyView. requireBinding throws outside
     * that window, so callbacks that can run late check the nullable binding instead.
     */
    private var binding: FragmentTrackVideoEditorBinding? = null
    private val requireBinding
        get() = binding!!
    private var map: AMap? = null
    /**
     * Shared with the host activity, which supplies the local or remote track, its points and its
     * duration.
     */
    private val tripViewModelLazy = activityViewModels<TripDetailXViewModel>()
    private val viewModel
        get() = tripViewModelLazy.value
    /**
     * Converted, densified points that the animation walks. After each load, cumulativeDistances
     * holds the metres from the start to each of these points and has the same size.
     */
    private var trackPoints: List<LatLng> = emptyList()
    private var cumulativeDistances: MutableList<Double> = mutableListOf()
    private var turnProfile: TrackTurnProfile = TrackTurnProfile()//轨迹曲率特征，动态适配视角参数
    /**
     * The index last handed to updateRouteProgress. The update listener compares against it, so
     * each index is processed once.
     */
    private var animatedIndex = 0
    /**
     * The camera bearing, carried from step to step through smoothBearing. It is not reset when a
     * new run starts.
     */
    private var bearing = 0f
    private var isAnimating = false
    private var isRecording = false
    private var cameraAnimator: ValueAnimator? = null
    private var progressPolyline: Polyline? = null
    private var projectionManager: MediaProjectionManager? = null
    private var mediaProjection: MediaProjection? = null
    private var projectionCallback: MediaProjection.Callback? = null
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * These four flags track the recording pipeline: consent dialog open, service starting,
     * service started and not yet stopped, and delayed finish pending. requestScreenCapture
     * refuses to begin while any of them, or isRecording, is set.
     */
    private var isRequestingConsent = false
    private var isServiceStarting = false
    private var isServiceRunning = false
    private var isCaptureScheduled = false
    /**
     * Whole-kilometre labels already placed in the current run, so each kilometre is labelled
     * once.
     */
    private val shownKmMarkers = mutableSetOf<Int>()
    private var isStartMarkerShown = false
    private var isEndMarkerShown = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment starts. The result goes to handleCaptureConsent.
     */
    private val screenCaptureLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleCaptureConsent(result.resultCode, result.data)
    }
    /**
     * Both start true, so before any source is chosen the points go through gps84ToGcj02 with the
     * AMap flag set. applyMapSource recomputes both flags from the chosen source.
     */
    private var isGoogleMapSource = true
    private var isAmapSource = true
    /**
     * Overlays and their providers are appended together and cleared together. A provider's
     * onTileReady finds its overlay by the source's index.
     */
    private val tileOverlays = mutableListOf<TileOverlay>()
    private val tileProviders = mutableListOf<LocalCacheTileProvider>()
    /**
     * Points as read from the view model before conversion. They are kept so rebuildRoute can
     * convert them again after the map source changes.
     */
    private var originalTrackPoints: List<LatLng> = emptyList()
    private val markers = mutableListOf<Marker>()
    private val polylines = mutableListOf<Polyline>()
    private val musicOptions = listOf(
        MusicOption("1", "奔跑旋律", "轻快步频", "file:///android_asset/music/1.MP3", "0:30", ""),
        MusicOption(
            "2",
            "活力节奏",
            "高能燃脂",
            "file:///android_asset/music/2.MP3",
            "0:30",
            ""
        ),
        MusicOption("3", "节奏节拍", "稳定巡航", "file:///android_asset/music/3.MP3", "0:30", "")
    )
    /**
     * startBackgroundMusic releases the previous player before creating the next, so only one
     * exists at a time.
     */
    private var musicPlayer: MediaPlayer? = null
    /**
     * Set in the prepared callback, so it stays false while a new player is still preparing.
     */
    private var isMusicPlaying = false
    /**
     * The current pick. It changes as soon as an option is tapped but is written to preferences
     * only on confirm.
     */
    private var musicName: String? = null
    private var musicUrl: String? = null

    //音乐选择
    private var musicDialog: AlertDialog? = null
    private var musicDialogBinding: DialogMusicSelectorBinding? = null
    private var musicAdapter: MusicOptionAdapter? = null
    private var selectedMusicId: String? = null//当前选中的音乐ID

    /**
     * Turn statistics from computeTurnProfile: the average turn angle, the share of turns over 15°
     * that exceed 45°, and the number of turns over 15° per kilometre. The sharp thresholds exceed
     * the moderate ones, so callers test hasSharpTurns first. For example, ratio 0.4 with density
     * 10 is moderate only.
     */
    data class TrackTurnProfile(
        val avgTurnAngle: Float = 0f,
        val sharpTurnRatio: Float = 0f,
        val turnDensity: Float = 0f
    ) {
        /** 是否急转弯密集 */
        fun hasSharpTurns() = sharpTurnRatio > 0.5f || turnDensity > 15f

        /** 是否中等转弯 */
        fun hasModerateTurns() = sharpTurnRatio > 0.3f || turnDensity > 8f
    }

    /**
     * Keeps the screen on while the view exists; onDestroyView clears the flag. The
     * NBSFragmentSession calls bracket view creation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding =
            FragmentTrackVideoEditorBinding.inflate(inflater, container, false)
        val fragmentOnCreateViewEnd = requireBinding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return fragmentOnCreateViewEnd
    }

    /**
     * Tears down everything the view started. The order matters: animation, pending handler work,
     * capture and service, music, the dialog, tiles, and finally the MapView.
     */
    override fun onDestroyView() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Listeners are removed before cancel, because cancel still delivers onAnimationEnd. That
        // would fit the camera and could schedule a recording finish.
        cameraAnimator?.removeAllListeners()
        cameraAnimator?.cancel()
        cameraAnimator = null
        isAnimating = false
        // Drops a pending scheduleFinishRecording or posted rebuildRoute, which would otherwise
        // run after the view is gone.
        mainHandler.removeCallbacksAndMessages(null)
        isRequestingConsent = false
        isServiceStarting = false
        // Also stops the projection. setControlsVisible inside it still finds binding set at this
        // point.
        releaseCaptureResources(stopProjection = true)
        stopRecordingService()
        // Player errors are ignored so the rest of the teardown still runs.
        try {
            musicPlayer?.stop()
            musicPlayer?.release()
        } catch (_: Exception) {
        }
        musicPlayer = null
        isMusicPlaying = false
        try {
            musicDialog?.dismiss()
        } catch (_: Exception) {
        }
        musicDialog = null
        musicDialogBinding = null
        musicAdapter = null

        for (provider in tileProviders) {
            provider.release()
        }

        // Overlays are hidden first, then each is removed on its own thread. The lists are cleared
        // without waiting for those threads.
        for (overlay in tileOverlays) {
            try {
                overlay.setVisible(false)
            } catch (_: Exception) {
            }
        }

        try {
            for (overlay in tileOverlays) {
                Thread { removeOverlay(overlay) }.start()
            }
        } catch (_: Exception) {
        }
        tileOverlays.clear()
        tileProviders.clear()

        // 同步进行 MapView 的销毁与引用释放
        requireBinding.videoMapView.onDestroy()
        super.onDestroyView()
        binding = null
    }

    /**
     * The MapView receives pause and resume from the fragment's lifecycle, as AMap's MapView
     * expects.
     */
    override fun onPause() {
        super.onPause()
        requireBinding.videoMapView.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        requireBinding.videoMapView.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * Order matters here. The MapView's onCreate runs before initMap reads its map, the map exists
     * before loadTrackPoints adds lines and labels, and playback starts only once the map reports
     * it has loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.videoMapView.onCreate(savedInstanceState)
        // Used later both for createScreenCaptureIntent and for getMediaProjection.
        projectionManager =
            requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        requireBinding.ivPlayPause.visibility = View.GONE
        initMap()
        loadTrackPoints()
        bindHeader()
        restoreMusicSelection()
        setupCloseButton()
        setupMap()
        map?.setOnMapLoadedListener { startRouteAnimation() }
    }

    /**
     * Starts in satellite mode with zoom controls, rotation and tilt gestures off, so the camera
     * is moved only by code.
     */
    private fun initMap() {
        map = requireBinding.videoMapView.map
        map?.apply {
            mapType = AMap.MAP_TYPE_SATELLITE
            uiSettings.isZoomControlsEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            uiSettings.isTiltGesturesEnabled = false
            uiSettings.setLogoBottomMargin(-200)
        }
    }

    /**
     * Guests viewing a local track get no header. A local track owned by the user shows the
     * signed-in profile; anything else shows the track creator, preferring creator_avatar over
     * avatar. The start time comes from the local track, or else the remote detail, and is
     * formatted as yyyy-MM-dd HH:mm in the default locale. The start place follows it when one is
     * known.
     */
    private fun bindHeader() {
        val info = UserInfoInstance.instance
        if (info.isGuestUser && viewModel.isLocalTrack()) {
            requireBinding.userInfoContainer.visibility = View.GONE
            return
        }
        requireBinding.userInfoContainer.visibility = View.VISIBLE
        var name = ""
        if (viewModel.isLocalTrack() && viewModel.isOwnTrack()) {
            val myInfo = info.userInfo
            myInfo?.avatar_url?.let { GlideUtils.loadRoundAvatarImage(it, requireBinding.ivUserAvatar) }
            name = myInfo?.nickname ?: ""
        } else {
            val t = viewModel.trackDetail().value
            (t?.creator_avatar ?: t?.avatar)?.let {
                GlideUtils.loadRoundAvatarImage(it, requireBinding.ivUserAvatar)
            }
            name = t?.creator ?: ""
        }
        requireBinding.tvUserNickname.text = name
        val startTime = viewModel.localTrack().value?.startTime ?: viewModel.trackDetail().value?.getUTCOccurtime()
        val place = viewModel.localTrack().value?.startPlaceName
            ?: viewModel.trackDetail().value?.start_place_name
            ?: ""
        val timePlaceText = startTime?.let {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(it)
        } ?: ""
        val address = if (place.isNotEmpty()) "$timePlaceText $place" else timePlaceText

        requireBinding.tvTrackTimeLocation.text = address
    }

    /**
     * Reads the raw points, converts and densifies them, and fills cumulativeDistances and
     * turnProfile. It then draws the start label, the faint full route and an empty progress line.
     * Finally it puts the camera on the first point with the adaptive zoom and tilt. When the view
     * model has no points, the map is left unchanged.
     */
    private fun loadTrackPoints() {
        val points = if (viewModel.isLocalTrack()) {
            viewModel.localPoints().value?.map { LatLng(it.latitude, it.longitude) } ?: emptyList()
        } else {
            // Remote waypoints are arrays read with latitude at index 1 and longitude at index 2.
            viewModel.wayPoints().value?.data?.map { LatLng(it[1], it[2]) }
                ?: emptyList()
        }
        if (points.isNotEmpty()) {
            originalTrackPoints = points
            // Conversion happens before interpolation, so the 10 m spacing is measured on the
            // converted coordinates.
            trackPoints = interpolatePoints(points.convertToGcj(), 10f).toList()

            // cumulativeDistances[i] is the distance in metres from the first point to point i.
            // For points 10 m apart it reads 0, 10, 20 and so on.
            cumulativeDistances.clear()
            var distance = 0.0
            cumulativeDistances.add(distance)
            for (i in 0 until trackPoints.size - 1) {
                distance += AMapUtils.calculateLineDistance(trackPoints[i], trackPoints[i + 1])
                cumulativeDistances.add(distance)
            }
            //计算轨迹曲率特征，用于后续动态参数适配
            turnProfile = computeTurnProfile()

            val totalKm = distance / 1000.0

            Trace.debug(TAG, String.format("[loadData] totalKm=%.2f, turnProfile=%s", totalKm, turnProfile))
            Trace.debug(TAG, String.format("[loadData] adaptiveTilt=%.1f, adaptiveZoom=%.1f, bearingFactor=%.3f, lookAhead=%.0fm",
                computeAdaptiveTilt(totalKm, turnProfile), computeAdaptiveZoom(totalKm, turnProfile),
                computeBearingFactor(turnProfile), computeLookAheadDistance(totalKm, turnProfile)))
            // 首次显示起点大头针
            clearMarkersAndPolylines()
            // The clear just above keeps repeated calls, such as the one from startRouteAnimation,
            // from stacking labels and route lines.
            addLabelMarker(trackPoints.first(), "起", "#00FF00")
            isStartMarkerShown = true
            val initialLatLng = trackPoints.first()
            val initialZoom = computeAdaptiveZoom(totalKm, turnProfile)
            val initialTilt = computeAdaptiveTilt(totalKm, turnProfile)
            // The whole route is drawn in translucent white (alpha 60 of 255) at width 10,
            // underneath the progress line.
            map?.addPolyline(
                PolylineOptions().addAll(trackPoints)
                    .color(Color.argb(60, 255, 255, 255))
                    .width(10f)
            )?.let { polylines.add(it) }
            // Starts with no points at zIndex 10, above the route line; updateRouteProgress grows
            // it.
            progressPolyline = map?.addPolyline(
                PolylineOptions()
                    .color(Color.parseColor("#00FF99"))
                    .width(14f)
                    .zIndex(10f)
            )
            map?.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder()
                        .target(initialLatLng)
                        .zoom(initialZoom)
                        .tilt(initialTilt)
                        .build()
                )
            )
        }
    }

    /**
     * Converts with gps84ToGcj02 only while a Google source is selected, passing whether the
     * source counts as an AMap one. Otherwise the points are returned unchanged. The returned pair
     * is read as latitude first, longitude second.
     */
    private fun List<LatLng>.convertToGcj(): List<LatLng> {
        if (!isGoogleMapSource) return this
        return this.map {
            val result =
                OverlayUtil.gps84ToGcj02(it.latitude, it.longitude, isAmapSource)
            LatLng(result.first, result.second)
        }
    }

    /** 从起点开始播放轨迹动画 */
    private fun startRouteAnimation() {
        // Ignored while a run is in progress. Otherwise it resets the per-run state, reloads the
        // route and starts a linear animator over the point indices, with a duration taken from
        // the track length.
        if (isAnimating) return
        isAnimating = true
        animatedIndex = 0
        shownKmMarkers.clear()
        isStartMarkerShown = false
        isEndMarkerShown = false
        // The progress polyline and the labels are removed, so loadTrackPoints runs again to
        // re-add them before the new run starts.
        clearMarkersAndPolylines()
        loadTrackPoints()

        //动态合理化动画时间
        val totalTrackMeters = cumulativeDistances.lastOrNull() ?: 0.0
        val animDuration = computeAnimationDuration(totalTrackMeters)

        // The animator yields indices from 0 to the last point; with a single point the range is 0
        // to 0.
        cameraAnimator = ValueAnimator.ofInt(0, trackPoints.size - 1).apply {
            duration = animDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                val index = it.animatedValue as Int
                // Update callbacks arrive once per frame and can repeat an index, so progress runs
                // only when the index changes. When there are more points than frames, some
                // indices are skipped.
                if (index != animatedIndex) {
                    animatedIndex = index
                    updateRouteProgress(index)
                }
            }
            addListener(createAnimatorListener())
            start()
        }
    }

    /**
     * Draws the route up to index and places labels as they are reached. It updates the distance
     * and pace readouts, then moves the camera onto the point, turned toward a point further
     * ahead. Indices past the end are ignored.
     */
    private fun updateRouteProgress(index: Int) {
        if (index >= trackPoints.size) return

        val point = trackPoints[index]
        progressPolyline?.setPoints(trackPoints.subList(0, index + 1))

        // ===== 起点 =====
        if (index <= 2 && !isStartMarkerShown) {

            // loadTrackPoints already sets isStartMarkerShown, so during a normal run this label
            // is not added here.
            addLabelMarker(point, "起", "#00FF00")
            isStartMarkerShown = true
        }

        // ===== 里程标 =====
        val distance = cumulativeDistances[index]
        // Whole kilometres covered: 2350 m gives 2. Label 2 therefore goes on the first processed
        // point past 2000 m.
        val km = (distance / 1000).toInt()

        if (km > 0 && km !in shownKmMarkers) {
            shownKmMarkers.add(km)

            addLabelMarker(point, km.toString(), "#FF2B2B")
        }

        // ===== 终点 =====
        if (index >= trackPoints.size - 1 && !isEndMarkerShown) {

            // Only the final index places the end label. A finished animator's last update carries
            // its end value, so a normal run reaches it.
            addLabelMarker(point, "终", "#FF0000")
            isEndMarkerShown = true
        }

        // 实时数据展示
        binding?.let { b ->
            val currentKm = distance / 1000.0
            b.tvDistanceValue.text = String.format("%.2f", currentKm)

            // 按动画进度和轨迹总时长估算配速
            val durationBase = if (viewModel.isLocalTrack()) {
                viewModel.localTrack().value?.duration ?: 0L
            } else {
                viewModel.trackDetail().value?.duration ?: 0L
            }

            // Pace is estimated, not measured: the track's total duration, times the fraction of
            // points played, divided by the kilometres so far. With a duration of 3600, half the
            // points played and 5 km covered, 3600 × 0.5 / 5 = 360, shown as 06'00''. It updates
            // only past 100 m with a positive duration, which keeps the divisor above 0.1.
            val progress = animatedIndex.toFloat() / trackPoints.size
            if (distance > 100 && durationBase > 0) {
                val estimatedTimeSeconds = (durationBase * progress / currentKm).toLong()

                b.tvPaceValue.text = String.format(
                    "%02d'%02d''",
                    estimatedTimeSeconds / 60,
                    estimatedTimeSeconds % 60
                )
            }
        }

        // Tilt and zoom depend only on total length and the turn profile, so they stay fixed
        // through a run. Only the target and bearing change per point.
        val trackKm = (cumulativeDistances.lastOrNull() ?: 0.0) / 1000.0
        val lookAhead = computeLookAheadDistance(trackKm, turnProfile)
        val aheadPoints = computeLookAheadPoints(lookAhead)
        // The look-ahead point is clamped to the last index, so near the end the camera aims at
        // the final point.
        val aheadIndex = (index + aheadPoints).coerceAtMost(trackPoints.size - 1)
        val targetBearing = computeBearing(point, trackPoints[aheadIndex])
        val bearingFactor = computeBearingFactor(turnProfile)
        // For example, a 3 km track with moderate turns looks 250 + 100 = 350 m ahead, which is 35
        // points. It uses factor 0.025 and turns at most 1.8° per processed point.
        bearing = smoothBearing(bearing, targetBearing, bearingFactor)

        val tilt = computeAdaptiveTilt(trackKm, turnProfile)

        val adaptiveZoom = computeAdaptiveZoom(trackKm, turnProfile)

        map?.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                    .target(point)
                    .bearing(bearing)
                    .tilt(tilt)
                    .zoom(adaptiveZoom)
                    .build()
            )
        )
    }

    /** 预览距离(米)换算为前视的插值点数，每 10 米一个点 */
    private fun computeLookAheadPoints(lookAheadMeters: Float): Int {
        // Points are about 10 m apart after interpolation, so 350 m becomes 35 points.
        // computeLookAheadDistance returns 150 to 650 m, which gives 15 to 65 points, inside the
        // 10..100 clamp.
        return (lookAheadMeters / 10f).toInt().coerceIn(10, 100)
    }

    /**
     * The fraction of the remaining bearing gap the camera closes per step. Twistier tracks get
     * smaller fractions, so the view turns more slowly.
     */
    private fun computeBearingFactor(profile: TrackTurnProfile): Float {
        return when {
            profile.hasSharpTurns() -> 0.015f
            profile.hasModerateTurns() -> 0.025f
            profile.avgTurnAngle > 20f -> 0.035f
            else -> 0.055f
        }
    }

    /** 计算轨迹的曲率特征 */
    private fun computeTurnProfile(): TrackTurnProfile {
        // Samples the densified route at a stride of size / 200, clamped to 3..20 points; 1000
        // points give a stride of 5, about 50 m. At each sample it compares the bearings into and
        // out of the point and ignores turns of 5° or less. Density counts turns over 15° per
        // kilometre. With fewer than three points, or no turns found, it returns zeros.
        if (trackPoints.size < 3) return TrackTurnProfile()
        val turnAngles = mutableListOf<Float>()

        // 采样计算，避免点数放大造成运算压力
        val sample = (trackPoints.size / 200).coerceIn(3, 20)

        // Sample points run from one stride to size minus one stride, so both neighbours lie
        // inside the list.
        for (i in sample until trackPoints.size - sample step sample) {
            val a = trackPoints[i - sample]
            val b = trackPoints[i]
            val c = trackPoints[(i + sample).coerceAtMost(trackPoints.size - 1)]

            val b1 = computeBearing(a, b)
            val b2 = computeBearing(b, c)

            // b2 - b1 stays strictly between -360 and 360, so adding 540 keeps the value positive
            // before % 360. Example: b1 = 350 and b2 = 10 give (10 - 350 + 540) % 360 - 180 = 20.
            val angle = abs(((b2 - b1 + 540) % 360 - 180))  // 角度标准化至 0~180°
            if (angle > 5f) turnAngles.add(angle)
        }

        if (turnAngles.isEmpty()) return TrackTurnProfile()

        val avg = turnAngles.average().toFloat()
        val totalKm = (cumulativeDistances.lastOrNull() ?: 0.0) / 1000.0
        val density = turnAngles.count { it > 15f }  // 中等以上转弯点
        val sharp = turnAngles.count { it > 45f }    // 急转点
        // The share of medium turns that are sharp, or zero when there are none.
        val sharpRatio = if (density > 0) sharp.toFloat() / density else 0f

        return TrackTurnProfile(
            avgTurnAngle = avg,
            sharpTurnRatio = sharpRatio,
            turnDensity = if (totalKm > 0) density.toFloat() / totalKm.toFloat() else 0f
        )
    }

    /**
     * Initial great-circle bearing from one point to the other, in degrees. atan2 yields
     * -180..180, and adding 360 before % 360 maps that to 0 up to, but not including, 360. A point
     * due east gives 90.
     */
    private fun computeBearing(from: LatLng, to: LatLng): Float {
        val deltaLon = to.longitude - from.longitude

        val y = sin(Math.toRadians(deltaLon)) * cos(Math.toRadians(to.latitude))
        val x =
            cos(Math.toRadians(from.latitude)) * sin(Math.toRadians(to.latitude)) -
                    sin(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * cos(
                Math.toRadians(
                    deltaLon
                )
            )

        val bearing = Math.toDegrees(atan2(y, x)).toFloat()
        return (bearing + 360) % 360
    }

    /** 角度缩放 */
    private fun computeAdaptiveZoom(totalKm: Double, profile: TrackTurnProfile): Float {
        // Base zoom falls as the track grows, from 17 at 0.5 km or less to 13.5 beyond 50 km. It
        // then drops 0.8 for sharp turns or 0.4 for moderate ones, so an 8 km sharp track gets
        // 15.0 - 0.8 = 14.2. Results range from 12.7 to 17, so the 12.5..17.5 clamp does not
        // change them.
        val baseZoom = when {
            totalKm <= 0.5 -> 17.0f
            totalKm <= 1.0 -> 16.5f
            totalKm <= 3.0 -> 16.0f
            totalKm <= 5.0 -> 15.5f
            totalKm <= 10.0 -> 15.0f
            totalKm <= 20.0 -> 14.5f
            totalKm <= 50.0 -> 14.0f
            else -> 13.5f
        }

        // 🔥 根据曲率微调缩放：弯越多，缩放越小，视野更广
        val curvatureAdjust = when {
            profile.hasSharpTurns() -> -0.8f
            profile.hasModerateTurns() -> -0.4f
            else -> 0f
        }

        return (baseZoom + curvatureAdjust).coerceIn(12.5f, 17.5f)
    }

    /** 角度倾斜 */
    private fun computeAdaptiveTilt(totalKm: Double, profile: TrackTurnProfile): Float {
        // Longer tracks get a steeper camera, from 35° up to 58°. This is reduced by 12° for sharp
        // turns and 6° for moderate ones, so a 12 km moderate track gets 55 - 6 = 49°. The lower
        // clamp matters only for sharp tracks of 1 km or less, where 23° becomes 25°.
        val baseTilt = when {
            totalKm <= 1.0 -> 35f
            totalKm <= 3.0 -> 42f
            totalKm <= 5.0 -> 48f
            totalKm <= 10.0 -> 52f
            totalKm <= 20.0 -> 55f
            else -> 58f
        }

        // 🔥 根据曲率减少倾斜：越弯越俯，避免弯道时镜头扭成麻花
        val curvatureAdjust = when {
            profile.hasSharpTurns() -> -12f
            profile.hasModerateTurns() -> -6f
            else -> 0f
        }

        return (baseTilt + curvatureAdjust).coerceIn(25f, 60f)
    }

    /** 按系数向目标朝向平滑过渡，单步转角按曲率限制 */
    private fun smoothBearing(prev: Float, target: Float, factor: Float): Float {
        // delta is the signed shortest turn in -180..180, so the camera never turns the long way
        // round. The step is delta times factor, capped per call at 1.2°, 1.8° or 2.5° depending
        // on the profile. From 350° to 10° with factor 0.055: delta 20, step 1.1, new bearing
        // 351.1.
        val delta = (((target - prev) % 360 + 540) % 360) - 180
        val step = (delta * factor).coerceIn(
            if (turnProfile.hasSharpTurns()) -1.2f else if (turnProfile.hasModerateTurns()) -1.8f else -2.5f,
            if (turnProfile.hasSharpTurns()) 1.2f else if (turnProfile.hasModerateTurns()) 1.8f else 2.5f
        )
        return prev + step
    }

    /** 根据轨迹长度 + 曲率动态调整预览远点距离(米) */
    private fun computeLookAheadDistance(totalKm: Double, profile: TrackTurnProfile): Float {
        // Base look-ahead grows with length, from 150 m up to 1 km to 450 m beyond 10 km. Sharp
        // turns add 200 m and moderate ones 100 m, so 7 km with sharp turns gives 350 + 200 = 550
        // m.
        val base = when {
            totalKm <= 1.0 -> 150f
            totalKm <= 5.0 -> 250f
            totalKm <= 10.0 -> 350f
            else -> 450f
        }

        // 🔥 根据曲线增加 look ahead，让弯更丝滑
        val curveAdjust = when {
            profile.hasSharpTurns() -> 200f
            profile.hasModerateTurns() -> 100f
            else -> 0f
        }

        return base + curveAdjust
    }

    /**
     * 按轨迹总长度（米）动态计算动画时长，限制在 6–50 秒之间
     */
    private fun computeAnimationDuration(totalMeters: Double): Long {
        // Grows logarithmically: 8 s plus 5 s times ln(km + 1). For 10 km, ln 11 ≈ 2.40 gives
        // about 20 s. An empty track already yields 8 s, so the 6 s floor never applies; the 50 s
        // ceiling is reached near 4446 km.
        val min = 6000L      // 🔒 最短 6 秒
        val max = 50000L      // 🔒 最长 50 秒

        val durationValue = (ln(totalMeters / 1000.0 + 1) * 5000 + 8000).toLong()

        return durationValue.coerceIn(min, max)
    }

    /**
     * Removes the progress line, every label and the route line from the map. progressPolyline
     * keeps its removed reference, and callers then assign a new line or null.
     */
    private fun clearMarkersAndPolylines() {
        progressPolyline?.remove()
        for (m in markers) {
            m.remove()
        }
        markers.clear()
        for (p in polylines) {
            p.remove()
        }
        polylines.clear()
    }

    /**
     * Exceptions are swallowed because this also runs on background threads during onDestroyView.
     */
    private fun removeOverlay(overlay: TileOverlay) {
        try {
            overlay.remove()
        } catch (_: Exception) {
        }
    }

    /**
     * The layout's margins are read once, so each insets pass adds the cutout and caption bar
     * insets to the base, not to a previous result. Insets are read ignoring visibility, so the
     * button stays put when those bars hide. A click closes the video only when the host is
     * TripDetailActivityV3. Every layout change re-derives the enlarged touch area.
     */
    private fun setupCloseButton() {
        val closeView = requireBinding.btnCloseTrackVideo
        val baseTopMargin = (closeView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        val baseEndMargin = (closeView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
        ViewCompat.setOnApplyWindowInsetsListener(closeView) { target, insets ->
            val systemInsets = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.captionBar()
            )
            val lp = target.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = baseTopMargin + systemInsets.top
            lp.marginEnd = baseEndMargin + systemInsets.right
            target.layoutParams = lp
            insets
        }
        ViewCompat.requestApplyInsets(closeView)

        closeView.setOnClickListener {
            (activity as? TripDetailActivityV3)?.closeTrackVideo()
        }
        closeView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateCloseButtonTouchArea()
        }
        updateCloseButtonTouchArea()
    }

    /**
     * Each button plays its bounce first and runs its action when the bounce ends. The button is
     * disabled meanwhile, so repeated taps during the bounce are ignored.
     */
    private fun setupMap() {
        requireBinding.btnMapLayer.setOnClickListener { it.startScaleAnimation { showMapSourceSelector() } }

        requireBinding.btnReplayTrack.setOnClickListener { it.startScaleAnimation { restartAnimation() } }

        requireBinding.btnBackgroundMusic.setOnClickListener { it.startScaleAnimation { showMusicDialogFlow() } }

        requireBinding.btnShareVideoMini.setOnClickListener { it.startScaleAnimation { showExportConfirmDialog() } }
    }

    /**
     * Animates over 2000 ms to frame the whole route with 250 px padding.
     */
    private fun fitCameraToRoute() {
        val boundsBuilder = LatLngBounds.builder()
        for (p in trackPoints) {
            boundsBuilder.include(p)
        }
        val bounds = boundsBuilder.build()
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250), 2000, null)
    }

    /**
     * Android delivers onAnimationEnd after onAnimationCancel. The flag keeps a cancelled run,
     * such as the one applyMapSource cancels, from calling pausePlayback, so only a run that
     * completes pauses. Each run gets its own listener, so the flag starts false.
     */
    private fun createAnimatorListener(): AnimatorListenerAdapter {
        return object : AnimatorListenerAdapter() {
            private var wasCancelled = false

            override fun onAnimationCancel(animation: Animator) {
                wasCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (wasCancelled) return
                pausePlayback()
            }
        }
    }

    /**
     * Ends a run: pauses the music, zooms out to the full route, and then either hands off to the
     * recording finish or shows the controls. While recording or a finish is pending, the controls
     * stay hidden so they are not captured.
     */
    private fun pausePlayback() {
        isAnimating = false
        try {
            musicPlayer?.pause()
            isMusicPlaying = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fitCameraToRoute()
        if (isRecording || isCaptureScheduled) {
            if (isRecording) {
                scheduleFinishRecording()
            }
            return
        }
        setControlsVisible(true)
    }

    /**
     * Cancels a running animation with its listeners removed, so pausePlayback does not run for
     * it, then starts a new run. A paused player is replaced by a fresh one built from musicUrl,
     * so the music restarts from the beginning.
     */
    private fun restartAnimation() {
        if (isAnimating) {
            cameraAnimator?.removeAllListeners()
            cameraAnimator?.cancel()
            cameraAnimator = null
            isAnimating = false
        }
        if (musicPlayer != null && !isMusicPlaying) {
            musicUrl?.let { startBackgroundMusic(it) }
        }
        startRouteAnimation()
    }

    /**
     * The close button's enlarged touch area is cleared on every change and rebuilt only when the
     * controls are shown.
     */
    private fun setControlsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding?.layoutControls?.visibility = visibility
        binding?.btnCloseTrackVideo?.visibility = visibility
        binding?.root?.touchDelegate = null
        if (visible) updateCloseButtonTouchArea()
    }

    /**
     * Posted so that sizes are measured first; the binding check skips the work if the view was
     * rebuilt or destroyed meanwhile. Hidden or zero-size buttons get no delegate. The hit rect
     * grows to at least 48 dp per axis, split across both sides with any odd pixel going right or
     * down. A 40 px button at density 2.75 needs 132 px, so it gains 46 px on each side.
     */
    private fun updateCloseButtonTouchArea() {
        val b = binding ?: return
        b.root.post {
            // 布局完成后再计算，期间视图可能已被销毁或重建
            if (binding != b) return@post
            val closeView = b.btnCloseTrackVideo
            val root = b.root
            root.touchDelegate = null

            if (closeView.visibility != View.VISIBLE || closeView.width == 0 || closeView.height == 0) {
                return@post
            }

            val bounds = Rect()
            closeView.getHitRect(bounds)

            val minTouchSize = ceil(resources.displayMetrics.density * 48f).toInt()
            val extraWidth = max(0, minTouchSize - bounds.width())
            val extraHeight = max(0, minTouchSize - bounds.height())
            bounds.left -= extraWidth / 2
            bounds.right += extraWidth - extraWidth / 2
            bounds.top -= extraHeight / 2
            bounds.bottom += extraHeight - extraHeight / 2
            root.touchDelegate = TouchDelegate(bounds, closeView)
        }
    }

    /**
     * Opens the source picker centred on the camera target, or else the first track point, and
     * does nothing when neither exists. The zoom is truncated to an integer, with 15 as the
     * fallback.
     */
    private fun showMapSourceSelector() {
        val center = map?.cameraPosition?.target ?: trackPoints.firstOrNull() ?: return
        val zoom = map?.cameraPosition?.zoom?.toInt() ?: 15
        MapSourceSelectorFragmentV3(center, zoom, { mapSetting ->
            applyMapSource(mapSetting.mapSource)
        })
            .show(childFragmentManager, "MapSourceSelectorFragmentV3")
    }

    /**
     * 恢复已选择的音乐
     */
    private fun restoreMusicSelection() {
        // Restores a saved pick only when the id, URL and name are all stored, and starts its
        // playback straight away.
        val prefs = getPreferences()
        val musicId = prefs.getString(KEY_MUSIC_ID, null)
        val musicUrl = prefs.getString(KEY_MUSIC_URL, null)
        val musicName = prefs.getString(KEY_MUSIC_NAME, null)

        if (musicId != null && musicUrl != null && musicName != null) {
            selectedMusicId = musicId
            this.musicName = musicName
            this.musicUrl = musicUrl
            startBackgroundMusic(musicUrl)
        }
    }

    private fun showMusicDialogFlow() {
        showMusicDialog()
    }

    /**
     * Each call builds a new dialog and binding and replaces the stored references. The list marks
     * the current pick, and confirm stays off until one exists. The dialog is 85% of the screen
     * width (918 px on a 1080 px screen) on a transparent window background.
     */
    private fun showMusicDialog() {
        val dialogBinding = DialogMusicSelectorBinding.inflate(layoutInflater)
        musicDialogBinding = dialogBinding

        musicDialog = AlertDialog.Builder(requireContext(), com.velneria.ads.R.style.MusicSelectorDialog)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()
            .also { dialog ->
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // 动态设置宽度为屏幕宽度的85%
                val displayMetrics = resources.displayMetrics
                val dialogWidth = (displayMetrics.widthPixels * 0.85).toInt()
                dialog.window?.setLayout(
                    dialogWidth,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

        // 设置RecyclerView
        dialogBinding.rvMusic.apply {
            layoutManager = LinearLayoutManager(requireContext())
            musicAdapter = MusicOptionAdapter(musicOptions) { music ->
                onMusicOptionSelected(music)
            }
            adapter = musicAdapter
        }

        // 设置按钮点击事件
        dialogBinding.btnSkip.setOnClickListener { skipMusicSelection() }
        dialogBinding.btnConfirm.setOnClickListener { confirmMusicSelection() }

        // 更新适配器显示
        updateMusicAdapter()

        musicDialog?.show()
    }

    /**
     * 更新音乐适配器
     */
    private fun updateMusicAdapter() {
        musicAdapter?.setSelectedId(selectedMusicId)
        updateMusicConfirmButton()
    }

    /**
     * 更新确定按钮状态
     */
    private fun updateMusicConfirmButton() {
        // Confirm is disabled at half opacity until an option is picked.
        val isSelected = selectedMusicId != null
        musicDialogBinding?.btnConfirm?.isEnabled = isSelected
        musicDialogBinding?.btnConfirm?.alpha = if (isSelected) 1.0f else 0.5f
    }

    /**
     * 选择音乐选项
     */
    private fun onMusicOptionSelected(music: MusicOption) {
        // Updates the current pick immediately. If the dialog is then skipped, these fields stay
        // changed but nothing is saved.
        selectedMusicId = music.id
        musicName = music.name
        musicUrl = music.url
        musicAdapter?.setSelectedId(music.id)
        updateMusicConfirmButton()
    }

    /**
     * 跳过音乐选择
     */
    private fun skipMusicSelection() {
        // Only closes the dialog; whatever music is playing continues.
        musicDialog?.dismiss()
        Trace.debug(TAG, "onSkipMusicSelection: skipped")
    }

    /**
     * 确定选择并开始播放
     */
    private fun confirmMusicSelection() {
        // 保存选择到SharedPreferences
        saveMusicSelection()

        // After saving, closes the dialog, starts the chosen music and replays the route from the
        // start. With no URL it returns here without playing or replaying.
        musicDialog?.dismiss()
        startBackgroundMusic(musicUrl ?: return)
        restartAnimation()
    }

    /**
     * 保存音乐选择到SharedPreferences
     */
    private fun saveMusicSelection() {
        // Uses the private PREFS_NAME file. All three keys are written only when the id, URL and
        // name are all set, and apply() commits asynchronously.
        val prefs = getPreferences()
        val editor = prefs.edit()

        selectedMusicId?.let { id ->
            musicUrl?.let { url ->
                musicName?.let { name ->
                    editor.putString(KEY_MUSIC_ID, id)
                    editor.putString(KEY_MUSIC_URL, url)
                    editor.putString(KEY_MUSIC_NAME, name)
                }
            }
        }

        editor.apply()
    }

    /**
     * 获取SharedPreferences
     */
    private fun getPreferences() =
        requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Replaces any existing player with a new looping one that starts itself once asynchronous
     * preparation finishes; isMusicPlaying becomes true only then. Asset URLs are opened through
     * an AssetFileDescriptor with its offset and length, and use closes the descriptor after
     * setDataSource. Other URLs go to setDataSource as given. If the asset fails to load, the
     * player is kept but never prepared.
     */
    private fun startBackgroundMusic(url: String) {
        Trace.debug(TAG, "startBackgroundMusic: url=$url")
        try {
            musicPlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Released even when stop throws (a player still preparing, or one whose source failed).
        musicPlayer?.release()
        musicPlayer = MediaPlayer().apply {
            isLooping = true

            setOnPreparedListener {
                Trace.debug(
                    TAG,
                    "startBackgroundMusic: onPrepared, isPlaying=${it.isPlaying}"
                )
                it.start()
                isMusicPlaying = true
                Trace.debug(
                    TAG,
                    "startBackgroundMusic: started, isPlaying=${it.isPlaying}"
                )
            }

            setOnErrorListener { _, what, extra ->
                Trace.warn(
                    TAG,
                    "startBackgroundMusic: error what=$what, extra=$extra"
                )
                // Returning true marks the error as handled, so MediaPlayer does not also invoke a
                // completion listener.
                true
            }

            if (url.startsWith("file:///android_asset/")) {
                val assetPath = url.removePrefix("file:///android_asset/")
                Trace.debug(TAG, "startBackgroundMusic: loading from assets, path=$assetPath")
                try {
                    val afd = requireContext().assets.openFd(assetPath)
                    afd.use { setDataSource(it.fileDescriptor, it.startOffset, it.length) }
                    Trace.debug(TAG, "startBackgroundMusic: afd prepared, calling prepareAsync")
                    prepareAsync()
                } catch (e: Exception) {
                    Trace.error(
                        TAG,
                        "startBackgroundMusic: failed to load asset",
                        e
                    )
                }
            } else {
                Trace.debug(TAG, "startBackgroundMusic: loading from network")
                setDataSource(url)
                prepareAsync()
            }
        }
    }

    /**
     * Only the positive button goes on to request screen capture.
     */
    private fun showExportConfirmDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("生成视频提醒")
            .setMessage("即将开始录制视频，过程中请勿操作手机。")
            .setPositiveButton("确定") { _, _ -> requestScreenCapture() }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Records to one fixed cache file and deletes any previous copy, so the later size check sees
     * only this recording. If the delete fails it throws, and startRecording catches that. The
     * setters follow MediaRecorder's required order: source, then format, then encoder, then size,
     * bit rate, rate and file before prepare. The bit rate is 12 × 1024 × 1024 = 12,582,912 bits
     * per second, at 30 frames per second.
     */
    private fun prepareRecorder(captureSize: TrackVideoCaptureSize) {
        val file = File(requireContext().cacheDir, "track_video.mp4")
        if (file.exists() && !file.delete()) {
            throw IllegalStateException("Unable to clear stale recording file")
        }
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(requireContext())
        } else {
            MediaRecorder()
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setVideoSize(captureSize.width, captureSize.height)
        recorder.setVideoEncodingBitRate(12 * 1024 * 1024)
        recorder.setVideoFrameRate(30)
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        mediaRecorder = recorder
    }

    /**
     * Refuses while consent, service start, recording or finishing is in progress.
     * isRequestingConsent is set before launching and cleared by handleCaptureConsent, or here if
     * the launch throws.
     */
    private fun requestScreenCapture() {
        if (isRequestingConsent || isServiceStarting || isRecording || isCaptureScheduled) {
            ToastGlobal.showToast("视频正在生成，请稍候")
            return
        }
        val intent = projectionManager?.createScreenCaptureIntent()
        if (intent == null) {
            ToastGlobal.showToast("无法发起录屏授权，请重试")
            return
        }
        isRequestingConsent = true
        try {
            screenCaptureLauncher.launch(intent)
        } catch (error: Throwable) {
            isRequestingConsent = false
            Trace.error(TAG, "Launch screen capture consent failed", error)
            ToastGlobal.showToast("无法发起录屏授权，请重试")
        }
    }

    /**
     * The policy turns the result code, the presence of data and the busy state into one of three
     * outcomes. For START, data!! throws if the intent is null.
     */
    private fun handleCaptureConsent(resultCode: Int, data: Intent?) {
        isRequestingConsent = false
        when (TrackVideoRecordingPolicy.INSTANCE.decideProjectionConsent(
            resultCode == Activity.RESULT_OK,
            data != null,
            isServiceStarting || isRecording || isCaptureScheduled
        )) {
            ProjectionConsentDecision.CANCELED -> ToastGlobal.showToast("已取消录屏授权")
            ProjectionConsentDecision.BUSY -> Unit
            ProjectionConsentDecision.START -> startProjectionService(resultCode, data!!)
        }
    }

    /**
     * Starts the recording foreground service first and begins capture only after the service
     * answers through the ResultReceiver on the main handler. The fragment may be gone by then, so
     * the answer is also checked against binding and isAdded. Any other outcome stops the service.
     */
    private fun startProjectionService(resultCode: Int, data: Intent) {
        val context = context ?: return
        if (binding == null) return
        isServiceStarting = true

        val readyReceiver = object : ResultReceiver(mainHandler) {
            override fun onReceiveResult(readyCode: Int, resultData: Bundle?) {
                isServiceStarting = false
                // 服务回传 1 表示前台服务已就绪
                if (readyCode == 1 &&
                    binding != null &&
                    isAdded
                ) {
                    startRecording(resultCode, data)
                } else {
                    stopRecordingService()
                    ToastGlobal.showToast("录屏服务启动失败，请重试")
                }
            }
        }

        val serviceIntent = Intent(context, RecordMediaService::class.java).apply {
            putExtra("foreground_ready_receiver", readyReceiver)
        }
        try {
            // Set before the start call so that stopRecordingService in the failure path is not
            // skipped by its guard.
            isServiceRunning = true
            context.startForegroundService(serviceIntent)
        } catch (error: Throwable) {
            isServiceStarting = false
            Trace.error(TAG, "Start media projection foreground service failed", error)
            stopRecordingService()
            ToastGlobal.showToast("录屏服务启动失败，请重试")
        }
    }

    /**
     * Hides the controls so they are not captured, then prepares the recorder at the size the
     * policy fits to the root view. It obtains the projection and mirrors the screen into the
     * recorder's surface through a virtual display. isRecording becomes true only after start
     * succeeds, and the route replays from the beginning so the video shows the whole run. Any
     * failure tears everything down, including the projection and the service.
     */
    private fun startRecording(resultCode: Int, data: Intent) {
        val currentBinding = binding ?: return
        setControlsVisible(false)
        try {
            val captureSize = TrackVideoRecordingPolicy.INSTANCE.fitCaptureSize(
                currentBinding.root.width,
                currentBinding.root.height
            )
            prepareRecorder(captureSize)
            val projection = projectionManager?.getMediaProjection(resultCode, data)
                ?: error("Required value was null.")
            mediaProjection = projection
            val callback = object : MediaProjection.Callback() {
                // The system stopped the projection, and the teardown is posted to the main
                // thread. Whether recording was active is read before releaseCaptureResources
                // clears it.
                override fun onStop() {
                    mainHandler.post {
                        val shouldShowError = isRecording
                        releaseCaptureResources()
                        stopRecordingService()
                        if (shouldShowError) {
                            ToastGlobal.showToast("录屏已停止，请重试")
                        }
                    }
                }
            }
            projection.registerCallback(callback, mainHandler)
            projectionCallback = callback

            val displayMetrics = resources.displayMetrics
            // The virtual display matches the recorder's video size and uses the screen density.
            virtualDisplay = projection.createVirtualDisplay(
                "TrackVideo",
                captureSize.width,
                captureSize.height,
                displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder?.surface,
                null,
                null
            ) ?: error("Required value was null.")
            mediaRecorder?.start() ?: error("Required value was null.")
            isRecording = true
            restartAnimation()
        } catch (error: Throwable) {
            Trace.error(TAG, "MediaProjection start failed", error)
            releaseCaptureResources(stopProjection = true)
            stopRecordingService()
            ToastGlobal.showToast("录制启动失败，请重试")
        }
    }

    /**
     * Runs once per recording: the flag blocks a second schedule until the delayed work ends.
     * Recording continues for 3500 ms after the run ends, which covers the 2000 ms
     * fitCameraToRoute animation. Then capture stops, and a non-empty file is copied to the
     * gallery and offered for sharing. The finally block clears the flag and shows the controls,
     * even after a failure or an early return.
     */
    private fun scheduleFinishRecording() {
        if (isCaptureScheduled) return
        isCaptureScheduled = true
        mainHandler.postDelayed({
            try {
                releaseCaptureResources(stopProjection = true)
                stopRecordingService()
                val videoFile = File(context?.cacheDir ?: return@postDelayed, "track_video.mp4")
                if (videoFile.exists() && videoFile.length() > 0) {
                    saveVideoToGallery(videoFile)
                    shareVideo(videoFile)
                } else {
                    ToastGlobal.showToast("视频生成失败，请重试")
                }
            } catch (error: Exception) {
                Trace.error(TAG, "Finish recording failed", error)
                ToastGlobal.showToast("视频生成失败，请重试")
            } finally {
                isCaptureScheduled = false
                setControlsVisible(true)
            }
        }, 3500)
    }

    /**
     * Tears down in a fixed order, ignoring errors at each step so the rest still runs. stop() is
     * called only while recording, since the recorder has not started otherwise. The callback is
     * unregistered before the projection is stopped, so stopping it does not trigger the onStop
     * teardown and its toast again. Repeated calls find everything null and only show the
     * controls.
     */
    private fun releaseCaptureResources(stopProjection: Boolean = false) {
        if (isRecording) {
            try {
                mediaRecorder?.stop()
            } catch (_: Throwable) {
            }
        }
        isRecording = false
        try {
            mediaRecorder?.release()
        } catch (_: Throwable) {
        }
        mediaRecorder = null
        try {
            virtualDisplay?.release()
        } catch (_: Throwable) {
        }
        virtualDisplay = null

        // Copied before the field is cleared so it can still be stopped below.
        val projection = mediaProjection
        projectionCallback?.let { callback ->
            try {
                projection?.unregisterCallback(callback)
            } catch (_: Throwable) {
            }
        }
        projectionCallback = null
        mediaProjection = null
        // The onStop callback path passes false, since the projection has already stopped there.
        if (stopProjection) {
            try {
                projection?.stop()
            } catch (_: Throwable) {
            }
        }
        setControlsVisible(true)
    }

    /**
     * The flag prevents repeated stopService calls; it is cleared even when there is no context.
     */
    private fun stopRecordingService() {
        if (!isServiceRunning) return
        context?.let { it.stopService(Intent(it, RecordMediaService::class.java)) }
        isServiceRunning = false
    }

    /**
     * Inserts a MediaStore video entry named by the current time in milliseconds and copies the
     * file into it. From API Q on, the entry goes under a Movies subfolder and stays pending until
     * the copy finishes, so other apps do not see a partial file. If insert returns null, nothing
     * is saved.
     */
    private fun saveVideoToGallery(videoFile: File) {
        val fileName = "Track_${System.currentTimeMillis()}.mp4"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/Sixfoot")
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        val contentResolver = requireContext().contentResolver
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let { targetUri ->
            contentResolver.openOutputStream(targetUri)?.use { outputStream ->
                videoFile.inputStream().use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(targetUri, values, null, null)
            }
        }
    }

    /**
     * Shares the cache file through a FileProvider URI with a temporary read grant; the authority
     * must match a provider declared for the app. Failures are only printed.
     */
    private fun shareVideo(videoFile: File) {
        try {
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "com.brivelin.sixfootPro.fileprovider",
                videoFile
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "video/mp4"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(intent, "分享视频"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the source's attribution and updates the conversion flags. It then either switches the
     * built-in map type for the two AMap ids or loads tile overlays for any other source. Finally
     * it saves the id, cancels the current run and rebuilds the route on the next main-loop turn.
     */
    private fun applyMapSource(source: MapSourceV2) {
        Trace.debug(
            TAG,
            "[applyMapSource] official=${source.officialSource?.name}, custom=${source.customSource?.name}"
        )

        requireBinding.mapApproval.setMapSource(source.officialSource?.id, source.customSource?.name)

        val finalSource = source.toMapSource()
        // These flags decide how convertToGcj treats the points in rebuildRoute. The AMap flag
        // depends on the source name's prefix.
        isGoogleMapSource = finalSource.category == "Google"
        isAmapSource = finalSource.name?.startsWith("高德") ?: false

        // 更新地图类型和瓦片源
        if (source.officialSource != null && (source.officialSource?.id == "mapabc" || source.officialSource?.id == "mapgaode_satellite")) {
            applyMapTypeSource(source.officialSource!!)
        } else {
            // 使用 TileSourceFactory 解析所有瓦片源（包括自定义源和被引用的官方源）
            loadTileOverlays(source)
        }

        // ✅ 保存选择的源
        val selectedId = source.officialSource?.id ?: (source.customSource?.id?.toString() ?: "")
        EasySharePreference.getPrefInstance(context).edit().putString("selected_map_id", selectedId)
            .apply()

        // The listeners are kept here, and the listener's cancelled flag stops pausePlayback from
        // running for this run.
        cameraAnimator?.cancel()
        isAnimating = false
        // Posted so the rebuild runs after this call returns; rebuildRoute starts the new
        // animation itself.
        mainHandler.post {
            rebuildRoute()
        }
    }

    /**
     * Replaces all tile layers with one provider and overlay per source, stacked in list order,
     * then applies the final source's zoom range. An empty source list returns early and leaves
     * the current layers in place. AMap's own caches are disabled, and each provider caches in a
     * cacheDir folder named after its source. When a tile is ready, the matching overlay's cache
     * is cleared so it redraws.
     */
    private fun loadTileOverlays(mapSource: MapSourceV2) {
        val sources = TileSourceFactory.getSource(requireContext(), mapSource)
        if (sources.isEmpty()) return
        try {
            // 清理旧的图层
            for (provider in tileProviders) {
                provider.release()
            }
            for (overlay in tileOverlays) {
                overlay.setVisible(false)
                removeOverlay(overlay)
            }
            tileOverlays.clear()
            tileProviders.clear()

            // 遍历所有瓦片源，依次叠加
            for ((index, pair) in sources.withIndex()) {
                val cacheDir = File(requireContext().cacheDir, pair.first.getmName())
                val provider = LocalCacheTileProvider(
                    // A malformed URL throws inside urlFunc; the provider then skips that tile.
                    urlFunc = { x, y, z -> pair.first.Get(x, y, z) },
                    cacheDir = cacheDir,
                    mapId = pair.second,
                    onTileReady = {
                        // 清空该瓦片源对应图层的缓存
                        tileOverlays.getOrNull(index)?.clearTileCache()
                    }
                )
                val tileOverlay = map?.addTileOverlay(
                    TileOverlayOptions()
                        .tileProvider(provider)
                        .diskCacheEnabled(false)
                        .memoryCacheEnabled(false)
                )
                tileOverlay?.let {
                    tileOverlays.add(it)
                    it.setVisible(true)
                    tileProviders.add(provider)
                }
            }

            val finalSource = mapSource.toMapSource()
            map?.setMaxZoomLevel(finalSource.zoomMaxLevel.toFloat())
            map?.setMinZoomLevel(finalSource.zoomMinLevel.toFloat())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops every tile layer and provider and switches AMap's built-in type: satellite for
     * mapgaode_satellite, normal for any other id. The source's zoom range is applied afterwards.
     */
    private fun applyMapTypeSource(source: MapSource) {
        // 清除之前的 overlay
        for (overlay in tileOverlays) {
            overlay.setVisible(false)
            removeOverlay(overlay)
        }
        tileOverlays.clear()

        // 清除本地瓦片缓存
        for (provider in tileProviders) {
            provider.release()
        }
        tileProviders.clear()

        if (source.id == "mapgaode_satellite") {
            map?.setMapType(AMap.MAP_TYPE_SATELLITE)
        } else {
            map?.setMapType(AMap.MAP_TYPE_NORMAL)
        }
        map?.setMaxZoomLevel(source.zoomMaxLevel.toFloat())
        map?.setMinZoomLevel(source.zoomMinLevel.toFloat())
    }

    /**
     * Renders the bubble layout to a bitmap and adds it as a marker whose bottom centre sits on
     * the point, above both route lines (zIndex 100 against 10). mutate() keeps the tint from
     * reaching other views that share the drawable. The marker is kept in markers so
     * clearMarkersAndPolylines can remove it.
     */
    private fun addLabelMarker(latLng: LatLng, text: String, hexColor: String) {

        val inflater = LayoutInflater.from(requireContext())
        val bubbleView = inflater.inflate(com.brivelin.sixfoot.R.layout.marker_bubble_text, null)

        val tv = bubbleView.findViewById<TextView>(com.velneria.ads.R.id.tv_marker_text)
        tv.text = text

        val background = tv.background.mutate()
        background.setTint(Color.parseColor(hexColor))

        bubbleView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        bubbleView.layout(
            0,
            0,
            bubbleView.measuredWidth,
            bubbleView.measuredHeight
        )

        val bitmap = Bitmap.createBitmap(
            bubbleView.measuredWidth,
            bubbleView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        bubbleView.draw(canvas)

        map?.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(0.5f, 1.0f) // 尖头在底部中心
                .zIndex(100f)
        )?.let { markers.add(it) }
    }

    /**
     * Squeezes the view to 90%, overshoots to 105% and settles back over 300 ms, keeping it
     * disabled meanwhile. onEnd runs only after the view is enabled again.
     */
    private fun View.startScaleAnimation(onEnd: () -> Unit) {
        isEnabled = false

        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f, 1.05f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f, 1.05f, 1f)

        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 300
            interpolator = OvershootInterpolator()

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isEnabled = true
                    onEnd()
                }
            })

            start()
        }
    }

    /** 重新构建轨迹 **/
    private fun rebuildRoute() {
        // Redraws the route after a map source change: the raw points are converted again with the
        // current flags, and distances and the turn profile are recomputed. Per-run state is
        // reset, and the start label, route lines and camera are set up as in loadTrackPoints.
        // Unlike startRouteAnimation, it starts the animator directly and does not read the view
        // model again.
        if (originalTrackPoints.isEmpty()) return
        clearMarkersAndPolylines()
        // The removed line is dropped here so nothing refers to it before the new one is assigned.
        progressPolyline = null
        trackPoints = interpolatePoints(originalTrackPoints.convertToGcj(), 10f).toList()

        cumulativeDistances.clear()
        var distance = 0.0
        cumulativeDistances.add(distance)
        for (i in 0 until trackPoints.size - 1) {
            distance += AMapUtils.calculateLineDistance(trackPoints[i], trackPoints[i + 1])
            cumulativeDistances.add(distance)
        }
        //再次计算曲率特征，用于后续动态参数适配
        turnProfile = computeTurnProfile()

        val totalKm = distance / 1000.0
        animatedIndex = 0
        shownKmMarkers.clear()
        isStartMarkerShown = false
        isEndMarkerShown = false

        // 首次显示起点大头针
        addLabelMarker(trackPoints.first(), "起", "#00FF00")
        isStartMarkerShown = true

        val initialZoom = computeAdaptiveZoom(totalKm, turnProfile)
        val initialTilt = computeAdaptiveTilt(totalKm, turnProfile)

        map?.addPolyline(
            PolylineOptions().addAll(trackPoints)
                .color(Color.argb(60, 255, 255, 255))
                .width(10f)
        )?.let { polylines.add(it) }
        progressPolyline = map?.addPolyline(
            PolylineOptions()
                .color(Color.parseColor("#00FF99"))
                .width(14f)
                .zIndex(10f)
        )
        map?.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder()
                    .target(trackPoints.first())
                    .zoom(initialZoom)
                    .tilt(initialTilt)
                    .build()
            )
        )
        isAnimating = true
        //动态合理化动画时间
        val totalTrackMeters = cumulativeDistances.lastOrNull() ?: 0.0
        val animDuration = computeAnimationDuration(totalTrackMeters)

        cameraAnimator = ValueAnimator.ofInt(0, trackPoints.size - 1).apply {
            duration = animDuration
            interpolator = LinearInterpolator()
            addUpdateListener {
                val index = it.animatedValue as Int
                if (index != animatedIndex) {
                    animatedIndex = index
                    updateRouteProgress(index)
                }
            }
            addListener(createAnimatorListener())
            start()
        }
    }

    companion object {
        const val TAG = "TrackVideoExportFragment"
        /**
         * PREFS_NAME and the three keys below store the saved music choice.
         */
        const val PREFS_NAME = "TrackVideoMusicPrefs"
        const val KEY_MUSIC_ID = "selected_music_id"
        const val KEY_MUSIC_URL = "selected_music_url"
        const val KEY_MUSIC_NAME = "selected_music_name"
        const val DEFAULT_DURATION_MS = 15_000L
    }
}
