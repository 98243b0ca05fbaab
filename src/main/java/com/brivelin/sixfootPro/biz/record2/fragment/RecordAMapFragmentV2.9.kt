package com.brivelin.sixfootPro.biz.record2.fragment

import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.TileOverlayOptions
import com.google.gson.JsonParser
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.navigation.NavigationBrowseCameraMotion
import com.brivelin.sixfootPro.biz.record2.routeplanning.AMapRoutePlanningController
import com.brivelin.sixfootPro.biz.record2.utils.GeoJSONUtils
import com.brivelin.sixfootPro.map.GPSLocationFragment
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.AMapTeamOverlay
import com.brivelin.sixfootPro.map.amap.overlay.FootprintClickListener
import com.brivelin.sixfootPro.map.amap.overlay.NavigatingCallback
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v3.detail.fragment.FootprintFragmentV3
import java.io.File
import kotlin.math.round
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordAMapFragmentV2(
) : GPSLocationFragment(), View.OnClickListener, FootprintClickListener, AMapEventListener, NavigatingCallback, FootprintFragmentV3.FootprintClickCallBackV3 {

    companion object

    var navigationPreviewSnapshot: NavigationPreviewSnapshot? = null

    var contourId: Long = 0L

    var chatLatLng: LatLng? = null

    var lastFrameTime = 0L

    var routePlanningController: AMapRoutePlanningController? = null

    fun bindRoutePlanningController(controller: AMapRoutePlanningController?) {
        controller?.setOnRouteChangedListener { a, b -> onZoomChanged(a, b) }
    }

    var isRecording = false

    var cameraAnimating = false

    fun stopRoutePlanning() {
        routePlanningController?.stopPlanning()
        // Refresh so the UI reflects that planning has stopped.
        refreshRoutePlanningState()
    }

    lateinit var amap: AMap

    var detached = false

    fun loadGeoJSONFromUri(d: Uri) {
        lifecycleScope.launch {
            try {
                val ctx = context ?: return@launch
                val inputStream = ctx.contentResolver.openInputStream(d) ?: run { ToastGlobal.showToast("无法打开文件"); return@launch }
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes.
                if (inputStream.available() > 50 * 1024 * 1024) {
                    inputStream.close()
                    ToastGlobal.showToast("文件过大，请选择小于50MB的文件")
                    return@launch
                }
                val features = withContext(Dispatchers.IO) {
                    try {
                        val json = inputStream.bufferedReader().use { it.readText() }
                        val root = JsonParser.parseString(json).asJsonObject

                        // A document without a "features" array yields no features and ends in the
                        // "nothing to show" toast.
                        val featureArray = root.getAsJsonArray("features")
                            ?: return@withContext emptyList<GeoJSONUtils.GeoJsonFeature>()
                        val result = mutableListOf<GeoJSONUtils.GeoJsonFeature>()

                        for (i in 0 until featureArray.size()) {
                            val featureObj = featureArray[i].asJsonObject
                            // Missing "properties" become an empty map. Features without geometry,
                            // type or coordinates are skipped.
                            val properties = featureObj.getAsJsonObject("properties")?.let { props ->
                                props.entrySet().associate { it.key to it.value }
                            } ?: emptyMap()
                            val geometry = featureObj.getAsJsonObject("geometry") ?: continue

                            val type = geometry.get("type")?.asString ?: continue
                            val coordinates = geometry.getAsJsonArray("coordinates") ?: continue

                            result.add(GeoJSONUtils.GeoJsonFeature(type, coordinates, properties))
                        }
                        result
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList()
                    }
                }
                inputStream.close()
                val transform = recordMapHelper.needTransform()
                if (features.isNotEmpty()) {
                    ToastGlobal.showToast("正在加载图层...")
                    val density = resources.displayMetrics.density
                    // The satellite map uses a different line color from the other map types.
                    val color = if (currentMapType == "mapgaode_satellite") Color.parseColor("#00ABAC") else Color.parseColor("#786FEF")
                    val provider = GeoJSONUtils.GeoJSONTileProvider(features, density, color, transform)
                    // Tiles are drawn from the parsed features held in the provider, so disk
                    // caching is off. zIndex 100 keeps the layer above lower overlays.
                    amap.addTileOverlay(TileOverlayOptions().tileProvider(provider).memCacheSize(100).diskCacheEnabled(false).zIndex(100f))
                    ToastGlobal.showToast("已加载叠加图层")
                    handleUriResult(d)
                } else {
                    ToastGlobal.showToast("解析 GeoJSON 失败或无可显示内容")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastGlobal.showToast("加载失败：${e.message}")
            }
        }
    }

    var offlineMapRecord: OfflineMapRecord? = null

    fun smoothCameraToTarget() {
        val target = chatLatLng ?: return
        val viewport = computeViewport() ?: return
        val view = binding.mapView

        var screenLocation = amap.projection.toScreenLocation(target)
        // On the first frame after a reset, jump straight to the target when it is far off screen
        if (initialCenterFlag) {
            initialCenterFlag = false
            amap.stopAnimation()

            val x = screenLocation.x
            val y = screenLocation.y

            val centerX = view.width / 2
            val centerY = view.height / 2

            // Long arithmetic keeps the distance from overflowing Int on extreme projections. With
            // a 1080 px wide view, the target counts as far off only beyond 4320 px from center.
            val invalidDx = Math.abs(x.toLong() - centerX) > view.width * 4L
            val invalidDy = Math.abs(y.toLong() - centerY) > view.height * 4L
            if (invalidDx || invalidDy) {
                amap.moveCamera(CameraUpdateFactory.newLatLng(target))
                // Re-project after the jump so the correction below starts from the target's new
                // screen position.
                screenLocation = amap.projection.toScreenLocation(target)
            }
        }

        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // The first frame of a run has no previous timestamp, so it assumes one 60 fps frame
        // (about 0.0167 s).
        val dt =
            if (lastFrameTime == 0L) 1f / 60f
            else (nowNanos - lastFrameTime) / 1_000_000_000f
        lastFrameTime = nowNanos

        val (offsetX, offsetY) = NavigationBrowseCameraMotion.computeCorrection(
            screenLocation.x,
            screenLocation.y,
            viewport,
            dt
        )

        // Offsets under half a pixel round to the center point and would not move the camera. The
        // loop stops here and resets the timestamp so the next run does not see a long dt.
        if (Math.abs(offsetX) < 0.5f && Math.abs(offsetY) < 0.5f) {
            lastFrameTime = 0L
            return
        }

        val centerX = view.width / 2f
        val centerY = view.height / 2f

        // Moving the camera to the point under center plus offset shifts the view by exactly that
        // many pixels.
        val lng = amap.projection.fromScreenLocation(
            Point(round(centerX + offsetX).toInt(), round(centerY + offsetY).toInt())
        )

        amap.moveCamera(CameraUpdateFactory.newLatLng(lng))
        cameraAnimating = true
        // Schedules the next frame. The loop continues until the correction falls below half a
        // pixel or resetCameraState removes the callback.
        view.postOnAnimation(animationFrameCallback)
    }

    lateinit var animationFrameCallback: Runnable

    var selectedIndex: Int? = null

    var chatMarker: Marker? = null

    var retryCount: Int = 0

    fun updateContourOverlay() {
        val bbox = offlineMapRecord?.contourBboxGcjToWgs

        // bbox is null when no offline map record is set.
        contourOverlay.setPreferredBundle(contourId, bbox)
    }

    lateinit var preferenceLazy: Lazy<AMapTeamOverlay>

    /**
     * The overlay is created on first access.
     */
    val teamOverlay: AMapTeamOverlay get() = preferenceLazy.value

    private suspend fun loadGeoJSONOverlaySuspend(b1: String) {
        // Touching requireContext() after detach would throw.
        if (detached) return

        try {
            val geojsonDir = File(requireContext().filesDir, "geojson")
            val file = File(geojsonDir, "$b1.geojson")
            // A missing file means the layer was deleted, so any overlay and provider for this key
            // are dropped on the main thread.
            if (!file.exists()) {
                withContext(Dispatchers.Main) {
                    val existingOverlay = tileOverlays.remove(b1)
                    existingOverlay?.remove()
                    geoJsonProviders.remove(b1)
                }
                return
            }

            withContext(Dispatchers.Main) {
                markerVisibility.put(b1, true)
            }

            withContext(Dispatchers.IO) {
                try {
                    val root = JsonParser.parseString(file.readText()).asJsonObject

                    val featureArray = root.getAsJsonArray("features")
                        ?: return@withContext emptyList<GeoJSONUtils.GeoJsonFeature>()
                    val result = mutableListOf<GeoJSONUtils.GeoJsonFeature>()

                    for (i in 0 until featureArray.size()) {
                        val featureObj = featureArray[i].asJsonObject
                        val properties = featureObj.getAsJsonObject("properties")?.let { props ->
                            props.entrySet().associate { it.key to it.value }
                        } ?: emptyMap()
                        val geometry = featureObj.getAsJsonObject("geometry") ?: continue

                        val type = geometry.get("type")?.asString ?: continue
                        val coordinates = geometry.getAsJsonArray("coordinates") ?: continue

                        result.add(GeoJSONUtils.GeoJsonFeature(type, coordinates, properties))
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
            }.let { features ->
                if (!features.isNotEmpty()) return@let
                withContext(Dispatchers.Main) {
                    val density = resources.displayMetrics.density
                    val color = if (currentMapType == "mapgaode_satellite") Color.parseColor("#00ABAC") else Color.parseColor("#786FEF")
                    // Color and coordinate transform are taken from the map state at the moment
                    // the overlay is built.
                    val provider = GeoJSONUtils.GeoJSONTileProvider(features, density, color, recordMapHelper.needTransform())
                    tileOverlays[b1] = amap.addTileOverlay(
                        TileOverlayOptions().tileProvider(provider).memCacheSize(100).diskCacheEnabled(false).zIndex(100f)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var cameraState: LocationMode

    fun applyPreviewMode(p2: Boolean) {
        val snapshot = navigationPreviewSnapshot ?: return
        // A preview line needs at least two points.
        if (snapshot.rawPointsValue.size < 2) return
        isRecording = p2
        drawNavigationPreview(snapshot, p2, 0, false)
    }

    fun resetCameraState() {
        // Cancels any pending frame before the state it reads is cleared.
        binding.mapView.removeCallbacks(animationFrameCallback)
        chatLatLng = null
        cameraAnimating = false
        lastFrameTime = 0L
        // Lets the next smoothCameraToTarget jump directly if the target is far off screen.
        initialCenterFlag = true
    }

    var initialCenterFlag = false

}
