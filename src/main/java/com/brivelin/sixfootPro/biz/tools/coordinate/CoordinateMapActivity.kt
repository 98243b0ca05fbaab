/*
 * Shows one coordinate on an AMap view and fills in a street address for it. The start method
 * packs the coordinate system name, latitude, longitude and an optional address into intent
 * extras. onCreate reads them back, falls back to WGS84 for a missing or unknown system name, and
 * closes the screen if either number is missing. showLocation converts the point to GCJ-02 for the
 * marker and camera and, when no address was passed, calls resolveAddress, which converts to WGS84
 * off the main thread, queries the platform Geocoder and posts the text back.
 */
package com.brivelin.sixfootPro.biz.tools.coordinate

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.brivelin.sixfoot.R
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.example.common_lib.utils.MyUtils
import com.brivelin.sixfoot.databinding.ProActivityCoordinateMapBinding
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.utils.CoordinatePoint
import com.brivelin.sixfootPro.utils.CoordinateSnapshot
import com.brivelin.sixfootPro.utils.CoordinateSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class CoordinateMapActivity : BaseToolbarActivity() {
    companion object {
        const val EXTRA_SYSTEM = "extra_system"
        const val EXTRA_LAT = "extra_lat"
        const val EXTRA_LNG = "extra_lng"
        const val EXTRA_ADDRESS = "extra_address"

        fun start(
            context: Context,
            system: CoordinateSystem,
            lat: Double,
            lng: Double,
            address: String = ""
        ) {
            val intent = Intent(context, CoordinateMapActivity::class.java).apply {
                // The system travels as its enum name so that CoordinateSystem.valueOf in onCreate
                // can restore it.
                putExtra(EXTRA_SYSTEM, system.name)
                putExtra(EXTRA_LAT, lat)
                putExtra(EXTRA_LNG, lng)
                putExtra(EXTRA_ADDRESS, address)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ProActivityCoordinateMapBinding

    private var map: AMap? = null
    private var point: CoordinatePoint? = null
    private var system: CoordinateSystem = CoordinateSystem.WGS84
    private var address: String = ""
    /**
     * Holds the running address lookup so that a newer lookup or onDestroy can cancel it.
     */
    private var addressJob: Job? = null

    override fun setContentViewWithToolbar(): Int = R.layout.pro_activity_coordinate_map

    override fun canBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the first child of the content frame instead of inflating, so the layout must
        // already be attached when super.onCreate returns.
        binding = ProActivityCoordinateMapBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        MyUtils.setupActivity(this)
        setTitle("地图查看")
        showBack()

        // The MapView must get its onCreate call, with the saved state, before its map is read on
        // the next line.
        binding.mapView.onCreate(savedInstanceState)
        map = binding.mapView.map

        val systemName = intent.getStringExtra(EXTRA_SYSTEM) ?: CoordinateSystem.WGS84.name
        system = runCatching { CoordinateSystem.valueOf(systemName) }.getOrDefault(CoordinateSystem.WGS84)
        // NaN is the default so that a missing extra can be told apart from a real 0.0, which is a
        // valid coordinate.
        val lat = intent.getDoubleExtra(EXTRA_LAT, Double.NaN)
        val lng = intent.getDoubleExtra(EXTRA_LNG, Double.NaN)
        address = intent.getStringExtra(EXTRA_ADDRESS).orEmpty()

        if (lat.isNaN() || lng.isNaN()) {
            finish()
            return
        }

        point = CoordinatePoint(lat, lng)
        showLocation()
    }

    private fun showLocation() {
        val raw = point ?: return
        // The map works in GCJ-02, so the point is converted before it is shown
        val latLng = when (system) {
            CoordinateSystem.WGS84 -> {
                val (lat, lng) = OverlayUtil.gps84ToGcj02(raw.latitude, raw.longitude)
                LatLng(lat, lng)
            }
            CoordinateSystem.GCJ02 -> LatLng(raw.latitude, raw.longitude)
            CoordinateSystem.BD09 -> {
                val gcj02 = CoordinateSnapshot.bd09ToGcj02(raw.latitude, raw.longitude)
                LatLng(gcj02.latitude, gcj02.longitude)
            }
        }

        // Clearing first means that repeated calls leave only one marker on the map.
        map?.clear()
        map?.addMarker(
            MarkerOptions()
                .position(latLng)
                .title("当前位置")
                .icon(BitmapDescriptorFactory.defaultMarker(210f))
        )
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

        // The raw input values are shown in their own system, not the GCJ-02 values used for the
        // marker.
        binding.coordinateView.text = "${getSystemName(system)}：${formatLatLng(raw)}"
        binding.addressView.text = address.ifBlank { "正在获取地址..." }

        // A passed-in address skips geocoding. A resolved address is stored in the field, so a
        // later call also skips it.
        if (address.isBlank()) {
            resolveAddress(raw)
        }
    }

    private fun resolveAddress(raw: CoordinatePoint) {
        // Cancelling the earlier lookup stops a stale result from overwriting the text of a newer
        // one.
        addressJob?.cancel()
        addressJob = lifecycleScope.launch(Dispatchers.IO) {
            // The geocoder is queried with WGS84 coordinates
            val wgs84 = when (system) {
                CoordinateSystem.WGS84 -> raw
                CoordinateSystem.GCJ02 -> {
                    val (lat, lng) = OverlayUtil.gcj02ToGps84(raw.latitude, raw.longitude)
                    CoordinatePoint(lat, lng)
                }
                CoordinateSystem.BD09 -> CoordinateSnapshot.bd09ToWgs84(raw.latitude, raw.longitude)
            }
            // A thrown exception, a null list or an empty result all become an empty string, which
            // is then shown as the not-found text.
            val resolved = try {
                val geocoder = Geocoder(this@CoordinateMapActivity, Locale.CHINA)
                geocoder.getFromLocation(wgs84.latitude, wgs84.longitude, 1)
                    ?.firstOrNull()
                    ?.getAddressLine(0)
                    .orEmpty()
            } catch (_: Exception) {
                ""
            }
            // The field and the view are only touched on the main thread.
            withContext(Dispatchers.Main) {
                address = resolved
                binding.addressView.text = resolved.ifBlank { "未获取到地址" }
            }
        }
    }

    private fun formatLatLng(point: CoordinatePoint): String {
        // Longitude comes before latitude, with six decimals. For example, lat 39.9 and lng 116.4
        // give "116.400000, 39.900000". The fixed locale keeps the decimal point as a dot.
        return String.format(Locale.CHINA, "%.6f, %.6f", point.longitude, point.latitude)
    }

    private fun getSystemName(system: CoordinateSystem): String {
        return when (system) {
            CoordinateSystem.WGS84 -> "WGS84"
            CoordinateSystem.GCJ02 -> "GCJ-02"
            CoordinateSystem.BD09 -> "BD09"
        }
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The lookup is cancelled before the map view is destroyed, so that its completion cannot
        // update the screen afterwards.
        addressJob?.cancel()
        binding.mapView.onDestroy()
        super.onDestroy()
    }
}
