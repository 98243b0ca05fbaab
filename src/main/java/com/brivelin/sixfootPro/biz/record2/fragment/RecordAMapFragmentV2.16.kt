package com.brivelin.sixfootPro.biz.record2.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.location.Location
import android.os.SystemClock
import android.view.View
import androidx.compose.runtime.MutableState
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.RecordFragmentAmapBinding
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.NavigationPreviewRenderPolicy
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordInitialLocationPolicy
import com.brivelin.sixfootPro.biz.record2.RecordStartCameraPolicy
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import kotlinx.coroutines.Job

@NBSInstrumented
class RecordAMapFragmentV2 : GPSLocationFragment(), View.OnClickListener,
    FootprintClickListener, AMapEventListener,
    NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    private var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null
    private var retryCount2 = 0
    private var isRecording = false
    private var showTopTracks = false
    private var followLocation = true
    private var locationJob: Job? = null
    private var isInitialLocationPending = false

    private lateinit var cameraState: MutableState<Any?>
    private lateinit var arrowState: MutableState<Any?>
    private lateinit var overlayState: MutableState<Any?>

    val binding: RecordFragmentAmapBinding by lazy {
        RecordFragmentAmapBinding.inflate(layoutInflater)
    }

    private val distanceMarkers = mutableListOf<Marker>()

    // 初始定位契约
    private lateinit var initialLocationPolicy: RecordInitialLocationPolicy
    private lateinit var initialLocationDiagnostics: RecordInitialLocationDiagnostics

    fun setMapChromeVisible(visible: Boolean, animated: Boolean) {
        val chrome = binding.mapChromeContainer
        isInitialLocationPending = visible
        // Cancelling first stops an earlier fade-out's end action from hiding the chrome after
        // this call shows it again; a cancelled animation does not run its withEndAction.
        chrome.animate().cancel()
        if (visible) {
            chrome.visibility = View.VISIBLE
            if (!animated) {
                chrome.alpha = 1f
            } else {
                chrome.animate().alpha(1f).setDuration(200).start()
            }
        } else {
            // When the chrome is already hidden, only the alpha is reset to 1 and the visibility
            // is left as it is.
            if (chrome.visibility != View.VISIBLE) {
                chrome.alpha = 1f
                return
            }
            if (!animated) {
                chrome.visibility = View.INVISIBLE
                // Alpha is left at 0 so a later animated show fades in from transparent.
                chrome.alpha = 0f
            } else {
                chrome.animate().alpha(0f).setDuration(200)
                    .withEndAction { chrome.visibility = View.INVISIBLE }.start()
            }
        }
    }

    fun updateKmMarkerIcon() {
        binding.kmMarkerIcon.setImageResource(
            if (referenceOverlay.isDisplayKmMarkers) {
                R.drawable.icon_km_showing
            } else {
                R.drawable.icon_km_show
            }
        )
    }

    fun alignCameraToLocation(location: Location?) {
        // Camera alignment runs only while the fragment is resumed, the initial-location policy is
        // active and the record status is 1.
        if (!isAdded || !isResumed) return
        if (!initialLocationPolicy.isActive() || RecordHelper.getRecordStatus() != 1) return
        location ?: return
        // NaN stands for an unknown distance from the camera centre, so the policy and the
        // diagnostics still get a value.
        val distance = distanceToCameraCenter(location) ?: Float.NaN
        val source = RecordInitialLocationDiagnostics.Source.fromAndroidProvider(location.provider)
        // The fix time from Location.time is wall-clock, so fix age is checked against
        // currentTimeMillis, while diagnostics use elapsedRealtime, which wall-clock changes do
        // not affect.
        val nowElapsed = SystemClock.elapsedRealtime()
        val result = initialLocationPolicy.checkCamera(
            sampleLatitude = location.latitude,
            sampleLongitude = location.longitude,
            fixTimeMillis = location.time,
            nowMillis = System.currentTimeMillis(),
            elapsedRealtimeMillis = nowElapsed,
            distanceToCenterMeters = distance,
            accuracyMeters = location.accuracy,
            isMapReady = hasLaunchSource()
        )
        val cameraEvent = when (result) {
            RecordInitialLocationPolicy.CameraCheck.ALIGNED -> RecordInitialLocationDiagnostics.Event.CAMERA_ALIGNED
            RecordInitialLocationPolicy.CameraCheck.RETRY -> {
                // A RETRY whose camera move cannot be issued is logged as skipped, not as a retry.
                if (moveCameraToLocation(location)) {
                    RecordInitialLocationDiagnostics.Event.CAMERA_RETRY_REQUESTED
                } else {
                    RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED
                }
            }

            RecordInitialLocationPolicy.CameraCheck.WAIT -> RecordInitialLocationDiagnostics.Event.CAMERA_NOT_ALIGNED
            RecordInitialLocationPolicy.CameraCheck.EXHAUSTED -> RecordInitialLocationDiagnostics.Event.CAMERA_GAVE_UP
            RecordInitialLocationPolicy.CameraCheck.NOT_APPLICABLE -> RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED

        }
        initialLocationDiagnostics.record(
            event = cameraEvent,
            nowElapsedMillis = nowElapsed,
            source = source,
            distanceMeters = distance,
            reason = if (result == RecordInitialLocationPolicy.CameraCheck.RETRY && cameraEvent == RecordInitialLocationDiagnostics.Event.CAMERA_SKIPPED) {
                RecordInitialLocationDiagnostics.Reason.REQUEST_FAILED
            } else {
                null
            },
        )
        // Once the policy reports EXHAUSTED, pending callbacks are cleared.
        if (result == RecordInitialLocationPolicy.CameraCheck.EXHAUSTED) {
            clearPendingCallbacks()
        }
    }

    fun recordCameraObservation(cameraCenter: LatLng) {
        val now = SystemClock.elapsedRealtime()
        // Between detail samples only a bare CAMERA_OBSERVED event is logged, without reading the
        // location.
        if (!initialLocationDiagnostics.shouldRecordCameraDetails(now)) {
            initialLocationDiagnostics.record(
                event = RecordInitialLocationDiagnostics.Event.CAMERA_OBSERVED,
                nowElapsedMillis = now,
            )
            return
        }
        // With no latest location, the fix-related fields are null and fixPassedPrecheck is false.
        val location = getLatestLocation()
        val nowMillis = System.currentTimeMillis()
        val locationTime = location?.time
        initialLocationDiagnostics.recordCameraDetails(
            nowElapsedMillis = now,
            fixAgeMillis = locationTime?.let { nowMillis - it },
            accuracyMeters = location?.accuracy,
            source = location?.let { RecordInitialLocationDiagnostics.Source.fromAndroidProvider(it.provider) },
            distanceToCenterMeters = location?.let { distanceToCameraCenter(it, cameraCenter) },
            fixPassedPrecheck = location != null && RecordStartCameraPolicy.isValidFix(
                sampleLatitude = location.latitude,
                sampleLongitude = location.longitude,
                fixTimeMillis = location.time,
                nowMillis = nowMillis,
            ),
            diagnosticsContext = getDiagnosticsContext(),
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun refreshTopButtons(hasRedDot: Boolean? = null) {
        // Returns when the fragment is detached or has no view, because the bindings and resources
        // below need both.
        val ctx = context ?: return
        if (!isAdded || view == null) return
        val showReference = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("showOrHideReference", true)
        // followLocation follows the "showOrHideReference" preference, which defaults to true.
        followLocation = showReference
        val hasLinkedTracks = AMapUtils.countLinkedTracks() > 0
        showTopTracks = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getBoolean("show_top_action", false)

        if (!showTopTracks) {
            binding.topActionScroll.visibility = View.INVISIBLE
        } else {
            binding.topActionScroll.visibility = View.VISIBLE
        }

        val compassOn = SharedPrefrenceUtils.getBoolean(ctx, "compass_show", false)
        val radarOn   = SharedPrefrenceUtils.getBoolean(ctx, "radar_chart_on", false)
        // A null hasRedDot leaves the track label and arrow colours as they were.
        if (hasRedDot == false) {
            binding.trackLabel.setTextColor(ctx.getColor(com.apm.applog.R.color.E))
            binding.trackArrow.setImageResource(R.drawable.icon_arrow_right_black)
            binding.trackArrow.imageTintList =
                ColorStateList.valueOf(ctx.getColor(R.color.main_color_v2))
        } else if (hasRedDot == true) {
            binding.trackLabel.setTextColor(ctx.getColor(R.color.main_color_v2))
            binding.trackArrow.setImageResource(R.drawable.icon_arrow_right_black)
            binding.trackArrow.imageTintList =
                ColorStateList.valueOf(ctx.getColor(com.apm.applog.R.color.E))
        }
        // The count appears only when it is non-zero, e.g. 3 gives "轨迹(3)".
        binding.trackLabel.text = if (retryCount2 == 0) "轨迹" else "轨迹($retryCount2)"
        // The reference eye appears only when linked tracks exist and either the reference is
        // shown or navigation is active.
        val showRefEye = hasLinkedTracks && (followLocation || NavigationStore.hasNavigation())
        if (followLocation) {
            binding.referenceEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.referenceEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        binding.referenceEyeContainer.visibility = if (showRefEye) View.VISIBLE else View.GONE
        if (compassOn) {
            binding.compassEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.compassEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        if (radarOn) {
            binding.radarEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye_s))
        } else {
            binding.radarEyeIcon.setImageDrawable(ctx.getDrawable(R.drawable.ic_top_v_eye))
        }
        updateEyeIcon()
        if (!showTopTracks) {
            binding.trackOverlayIcon.setImageDrawable(ctx.getDrawable(R.drawable.track_overlay_icon))
            binding.trackOverlayLabel.setTextColor(ctx.getColor(R.color.grall_fc333333))
        } else {
            binding.trackOverlayIcon.setImageDrawable(ctx.getDrawable(R.drawable.track_overlay_icon_selected))
            binding.trackOverlayLabel.setTextColor(ctx.getColor(R.color.main_color_v2))
        }
        // The click handlers capture the preference values read during this refresh, so they are
        // registered again on every refresh to stay current.
        binding.referenceEyeIcon.setOnClickListener { onReferenceEyeClick(showReference) }
        binding.radarEyeIcon.setOnClickListener { onRadarEyeClick(radarOn) }
        binding.compassEyeIcon.setOnClickListener { onCompassClick(compassOn) }
        binding.footprintButton.setOnClickListener { onFootprintButtonClick() }
    }

    fun renderNavigationPreview() {
        // User markers are cleared before the snapshot check, so the old preview markers are
        // removed even when there is no snapshot.
        clearUserMarkers()
        val previewSnapshot = navigationPreviewSnapshot ?: return
        val points = previewSnapshot.rawPoints.map {
            toMapLatLng(it.latitude, it.longitude)
        }
        // Flags stay index-aligned with points because both are mapped from the same rawPoints
        // list.
        val flags = previewSnapshot.rawPoints.map { it.flag }
        val renderPlan = NavigationPreviewRenderPolicy.buildPlan(
            allPoints = points,
            pointFlags = flags,
            isRecording = isRecording,
            showKilometerMarkers = referenceOverlay.isDisplayKmMarkers,
        )
        // Kilometer markers come from the render plan, which gets both the recording state and the
        // overlay's km setting.
        if (renderPlan.showKilometerMarkers) {
            distanceMarkers.addAll(
                referenceOverlay.createDistanceMarkersForPreview(
                    renderPlan.allPoints,
                    603f
                )
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)

        // Handles only request code 1003 with an OK result and a non-null data URI.
        if (i == 1003 && i2 == android.app.Activity.RESULT_OK && intent?.data != null) {
            val uri = intent.data!!

            try {
                // The persistable read grant lets the URI be read after this result callback has
                // returned.
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                val fileName = queryDisplayName(uri)

                // The extension check uses the display name and ignores case; a missing name is
                // rejected as a non-GeoJSON file.
                if (fileName != null && fileName.endsWith(".geojson", true)) {
                    loadGeoJsonFromUri(uri)
                } else {
                    ToastGlobal.showToast("请选择 .geojson 文件")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                ToastGlobal.showToast("读取文件失败")
            }
        }
    }
}
