/*
 * Shows a single target marker where the user long-presses the map. The press point is then either
 * passed to a callback or shown in a location info dialog. The marker, the press point, the open
 * dialog and a generation counter together form the shared state. Each clear bumps the counter, so
 * a marker add that was posted earlier but has not yet run is dropped. Dialog dismiss callbacks
 * act only when they belong to the dialog that is still current. Hiding the map source tears
 * everything down through dismissPresentation.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.map.amap.dialog.AMapLocationInfoDialog
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener

@NBSInstrumented
class AMapPoiInfoOverlay(
    private val fragmentManager: FragmentManager,
    private val context: Context,
    private val aMap: AMap?,
    private val locationProvider: CurrentLocationProvider,
    private val onLongPressSelected: ((com.amap.api.maps.model.LatLng) -> Unit)? = null
) : AMapEventListener {

    private var currentLatLng: com.amap.api.maps.model.LatLng? = null
    private var dialogFragment: AMapLocationInfoDialog? = null
    private var marker: Marker? = null
    /**
     * Incremented by every clear(); a deferred marker add compares its captured value against this
     * to detect a later long press or clear.
     */
    private var markerGeneration = 0L
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onMapLongPress(latLng: com.amap.api.maps.model.LatLng) {
        try {
            LogX.d("AMapPoiInfoOverlay", "onMapLongPress latLng=$latLng")

            // Removes any earlier marker and resets the point first, so at most one target marker
            // exists at a time.
            clear()
            currentLatLng = latLng
            if (onLongPressSelected != null) {
                onLongPressSelected.invoke(latLng)
                // 标记延后到主线程添加，仅当期间没有新的长按或清除时才添加
                val generation = markerGeneration
                mainHandler.post {
                    if (generation == markerGeneration && currentLatLng == latLng) {
                        marker = addTargetMarker(latLng)
                    }
                }
                return
            }

            // Without a callback, the marker is added synchronously and the dialog opens for the
            // same point.
            marker = addTargetMarker(latLng)
            showPoiDialog(latLng)
        } catch (e: Exception) {
            LogX.d("AMapPoiInfoOverlay", "onMapLongPress error: ${e.message}")
        }
    }

    fun clear() {
        markerGeneration += 1
        clearMarker()
    }

    fun dismissPresentation(): Boolean {
        // Reports whether a point or dialog was active before tearing down, so callers can tell if
        // anything was actually dismissed.
        val hadPresentation = currentLatLng != null || dialogFragment != null
        val activeDialog = dialogFragment
        // The field is nulled before dismissing so that the dialog's dismiss listener fails its
        // identity check and skips a second cleanup.
        dialogFragment = null
        activeDialog?.dismissAllowingStateLoss()
        clear()
        return hadPresentation
    }

    override fun onMapSourceChanged(source: MapSource, visible: Boolean) {
        if (!visible) dismissPresentation()
    }

    private fun addTargetMarker(lng: com.amap.api.maps.model.LatLng): Marker? {
        val markerOptions =
            MarkerOptions()
                .position(lng)
                .anchor(0.5f, 1.0f)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        createScaledIcon(R.mipmap.place_poi_selected_collected, 1.2f)
                    )
                )

        return aMap?.addMarker(markerOptions)
    }

    private fun clearMarker() {
        try {
            marker?.remove()
        } catch (e: Exception) {
            // 忽略移除标记时的异常
        } finally {
            // Runs even if remove() throws, so state is always reset.
            marker = null
            currentLatLng = null
        }
    }

    /** 创建按比例缩放的图标 */
    private fun createScaledIcon(resId: Int, scale: Float = 1.5f): Bitmap {
        val original = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, resId)
        // Truncating scale example: a 40x50 bitmap at 1.2 becomes 48x60. The original is recycled
        // once the scaled copy exists.
        val scaledWidth = (original.width * scale).toInt()
        val scaledHeight = (original.height * scale).toInt()
        return Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true).also {
            original.recycle()
        }
    }

    @SuppressLint("DefaultLocale")
    private fun showPoiDialog(lng: com.amap.api.maps.model.LatLng) {
        if (aMap == null) return

        // 取消上一个对话框
        val previousDialog = dialogFragment
        dialogFragment = null
        previousDialog?.dismissAllowingStateLoss()

        // Providers other than SelfLocationOverlay default to needing the offset.
        val needOffset = (locationProvider as? SelfLocationOverlay)?.needOffset() ?: true
        val newFragment = AMapLocationInfoDialog(lng, aMap, needOffset)
        newFragment.setCurrentLocationProvider(locationProvider)
        newFragment.onDialogDismissListener = {
            // 对话框关闭时清除标记并重置状态
            if (dialogFragment === newFragment) {
                clearMarker()
                dialogFragment = null
            }
        }

        dialogFragment = newFragment
        newFragment.show(fragmentManager, "AMapLocationInfoFragment")
    }
}
