/*
 * Shows the device's own position on an AMap map as an arrow marker and an accuracy circle, and
 * can keep the camera centred on it. Each location fix goes through refresh, which stores it,
 * converts it to map coordinates, moves or creates the arrow, redraws the circle and may move the
 * camera. Orientation callbacks and location fixes share lastOrientation and arrowMark, so the
 * arrow turns with heading changes between fixes. A map scroll or cancelAutoFollow turns following
 * off, and changeAutoFollow toggles it. Map source changes decide whether WGS-84 fixes are
 * converted to GCJ-02.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.graphics.BitmapFactory
import android.location.Location
import android.preference.PreferenceManager
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.overlays.compass.IOrientationConsumer
import com.brivelin.sixfootPro.map.overlays.compass.IOrientationProvider
import kotlin.math.abs

/**
 * 高德地图 - 当前位置覆盖层。
 */
class SelfLocationOverlay(
    private val mContext: Context,
    private val aMap: AMap?,
    orientationProvider: IOrientationProvider,
    private var needFocusTrackMap: Boolean,
    private var autoFollow: Boolean = true,
    private val recording: Boolean = true,
    private val showArrow: Boolean = true
) : IOrientationConsumer, AMapEventListener, CurrentLocationProvider {
    /**
     * Created on the first drawArrow call and only moved after that, so its icon and options are
     * set only once.
     */
    private var arrowMark: Marker? = null
    private var centerMarker: Marker? = null
    var lastLocation: Location? = null
        private set
    private var lastOrientation = 0f
    /**
     * Starts true, so fixes are converted to GCJ-02 until the first map source change sets it.
     */
    private var needTransform = true
    private var mNeedCircleDistance = true
    /**
     * A circle is drawn only when the fix accuracy is at least this value; with the default 1, a
     * fix with accuracy 0.5 gets no circle.
     */
    private var mPrefAccuracy = 1
    /**
     * Kept so that each redraw can remove the circles it drew before.
     */
    private val mapCircleOverlays: MutableCollection<Circle> = ArrayList()
    private val mapPolylineOverlays: MutableCollection<Polyline> = ArrayList()
    private var mLineToGPS = false

    init {
        // Registering here means headings can arrive before any fix; they are stored and then
        // applied when the arrow is first created.
        orientationProvider.startOrientationProvider(this)
        val pref = PreferenceManager.getDefaultSharedPreferences(mContext)
        mNeedCircleDistance = pref.getBoolean("pref_circle_distance", false)
        // Quotes are stripped before parsing, so a stored value of "\"5\"" gives 5.
        val accuracy = pref.getString("pref_accuracy", "1")?.replace("\"", "")
        mPrefAccuracy = accuracy?.toInt() ?: 1
        mLineToGPS = mContext.getSharedPreferences("sixfoot", Context.MODE_PRIVATE)
            .getBoolean("showLineToGPS", false)
    }

    private fun drawArrow(lng: LatLng) {
        if (arrowMark == null) {
            arrowMark = aMap?.addMarker(
                MarkerOptions()
                    .icon(
                        BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(mContext.resources, R.mipmap.arrow_v2))
                    )
                    .position(lng)
                    .anchor(0.5f, 0.5f)
                    .setFlat(true)
                    .zIndex(1000f)
            )

            if (recording) {
                // The first placement moves the camera only while recording, and only when no
                // reference track is loaded (first of the returned pair is false) or
                // needFocusTrackMap is false.
                if (!AMapUtils.loadReferenceTracks().first || !needFocusTrackMap) {
                    if (aMap != null) {
                        aMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                lng, AMapUtils.clampZoom(aMap.maxZoomLevel, aMap.minZoomLevel)
                            )
                        )
                    }
                }
            }
        } else {
            arrowMark?.position = lng
        }
        // Also applies the stored heading to a newly created arrow.
        updateArrowRotation()
    }

    private fun drawCircle(lng: LatLng, location: Location) {
        Trace.log("SelfLocationOverlay", "[drawCircle]")
        // Old circles are removed first, so a fix below the accuracy threshold still clears the
        // previous circle.
        for (circle in mapCircleOverlays) {
            circle.remove()
        }
        mapCircleOverlays.clear()
        if (location.accuracy >= mPrefAccuracy && aMap != null) {
            try {
                val circleOptions = CircleOptions()
                    .center(lng)
                    .radius(location.accuracy.toDouble())
                    .fillColor(0x4490B8D8)
                    .strokeColor(0xFF90B8D8.toInt())
                    .strokeWidth(2f)
                val circle = aMap.addCircle(circleOptions)
                mapCircleOverlays.add(circle)
            } catch (e: Exception) {
                // If adding the circle fails, the error is logged and the fix is left without a
                // circle.
                Trace.log("SelfLocationOverlay", "[drawCircle] skip addCircle: ${e.message}")
            }
        }
    }

    private fun drawLineAndCircle(lng: LatLng, location: Location) {
        Trace.log("SelfLocationOverlay", "[drawLineAndCircle]")
        drawCircle(lng, location)
    }

    private fun getLatLng(location: Location): LatLng {
        return if (needTransform) {
            val latLng = OverlayUtil.gps84ToGcj02(location.latitude, location.longitude)
            // The converter returns a pair of latitude, then longitude.
            LatLng(latLng.first, latLng.second)
        } else {
            LatLng(location.latitude, location.longitude)
        }
    }

    private fun updateArrowRotation() {
        if (arrowMark != null) {
            // The heading is negated before it is used as the marker angle; for example,
            // orientation 90 gives rotateAngle -90. Changes of 0.5 or less are skipped to avoid
            // needless marker updates.
            val r = -lastOrientation
            if (abs(r - arrowMark!!.rotateAngle) > 0.5f) {
                arrowMark!!.rotateAngle = r
            }
        }
    }

    fun autoFollow(): Boolean {
        return this.autoFollow
    }

    fun cancelAutoFollow() {
        Trace.log("SelfLocationOverlay", "[cancelAutoFollow]")
        autoFollow = false
    }

    /**
     * Flips following on or off. When it turns on and a fix is known, the camera recentres at zoom
     * 16, clamped to the map's zoom range.
     */
    fun changeAutoFollow(): Boolean {
        Trace.log("SelfLocationOverlay", "[changeAutoFollow]")
        autoFollow = !autoFollow
        if (autoFollow && lastLocation != null && aMap != null) {
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    getLatLng(lastLocation!!),
                    16f.coerceIn(aMap.minZoomLevel, aMap.maxZoomLevel)
                )
            )
        }
        return autoFollow
    }

    override fun getCurrentLocation(): Location? {
        return lastLocation
    }

    fun needOffset(): Boolean {
        return this.needTransform
    }

    override fun onCenterPointChanged(latLng: LatLng) {
        Trace.log("SelfLocationOverlay", "[onCenterPointChanged]")
    }

    override fun onMapScrollEnd(center: LatLng) {
        super.onMapScrollEnd(center)
        Trace.log("SelfLocationOverlay", "[onMapScrollEnd]")
        // A finished user pan stops refresh from pulling the camera back.
        autoFollow = false
    }

    override fun onMapSourceChanged(source: MapSource, silent: Boolean) {
        Trace.log("SelfLocationOverlay", "[onMapSourceChanged]")
        // Conversion is on only when the source category is "Google". A non-silent change redraws
        // the last fix at its new coordinates without moving the camera.
        needTransform = source.category == "Google"
        if (!silent) {
            lastLocation?.let {
                refresh(it, true)
            }
        }
    }

    override fun onOrientationChanged(orientation: Float, provider: IOrientationProvider?) {
        // Small jitter is dropped; a change from 10.0 to 10.4 keeps 10.0 as the stored heading.
        if (abs(orientation - lastOrientation) > 0.5f) {
            lastOrientation = orientation
            updateArrowRotation()
        }
    }

    /**
     * Steps run in this order: store the fix, convert it, draw the arrow if showArrow is set, draw
     * the circle, then move the camera only if following and skipCameraMove is false.
     */
    fun refresh(location: Location, skipCameraMove: Boolean = false) {
        this.lastLocation = location
        val lng = getLatLng(location)
        if (showArrow) {
            drawArrow(lng)
        }

        drawLineAndCircle(lng, location)

        if (autoFollow && !skipCameraMove) {
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(lng))
        }
    }

    fun getLineToGPS(): Boolean {
        return this.mLineToGPS
    }

    fun setLineToGPS(lineToGPS: Boolean) {
        Trace.log("SelfLocationOverlay", "[setLineToGPS]")
        mLineToGPS = lineToGPS
        // Turning the option off removes the tracked polylines and the centre marker. Turning it
        // on redraws the circle for the last fix, if there is one.
        if (!lineToGPS) {
            for (polyline in mapPolylineOverlays) {
                polyline.remove()
            }
            centerMarker?.remove()
        } else {
            lastLocation?.let {
                drawLineAndCircle(getLatLng(it), it)
            }
        }
        // Saved under the same preference key that init reads, so the choice applies to later
        // instances.
        mContext.getSharedPreferences("sixfoot", Context.MODE_PRIVATE)
            .edit().putBoolean("showLineToGPS", lineToGPS).apply()
    }

    companion object {
        /** Log tag */
        const val TAG = "SelfLocationOverlay"
    }
}
