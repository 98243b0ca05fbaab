/*
 * Lets the user enter a latitude and longitude in one of the WGS84, GCJ02 or BD09 systems, and
 * shows the same point in all three along with a reverse-geocoded address and copy, share and map
 * actions. Edits in either field go through the text watchers to parseInput, which builds a
 * CoordinateSnapshot. showSnapshot then fills the rows and enables the actions, and resolveAddress
 * geocodes the point on a background thread. Switching tabs or using the current location rewrites
 * both fields through showPoint. The snapshot, the address and requestId are shared by these
 * paths, so late geocoder results for an older point are discarded.
 */
package com.brivelin.sixfootPro.biz.tools.coordinate

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.brivelin.sixfoot.R

import androidx.lifecycle.lifecycleScope

import com.example.common_lib.utils.MyUtils
import com.brivelin.sixfoot.databinding.ProActivityCoordinateConvertBinding
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.CoordinatePoint
import com.brivelin.sixfootPro.utils.CoordinateSnapshot
import com.brivelin.sixfootPro.utils.CoordinateSystem
import com.brivelin.sixfootPro.utils.LocationServiceHelper
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.Tools

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 经纬度换算：在 WGS84、GCJ02、BD09 三种坐标系之间转换，并可复制、分享或在地图上查看。
 */
class CoordinateConvertActivity : BaseToolbarActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CoordinateConvertActivity::class.java))
        }
    }

    private lateinit var binding: ProActivityCoordinateConvertBinding

    /**
     * Null whenever the fields do not hold a valid pair. The copy, share and map actions read the
     * point from here.
     */
    private var snapshot: CoordinateSnapshot? = null
    private var resolveJob: Job? = null
    /**
     * Set while showPoint writes both fields, so the two setText calls do not each trigger a
     * parse. Without it, the first call would parse the new latitude together with the old
     * longitude.
     */
    private var updatingInput = false
    /**
     * Raised by every resolveAddress call and every cleared snapshot. A pending lookup publishes
     * its address only if the id it captured is still current.
     */
    private var requestId = 0L
    /**
     * The system the typed numbers are read in, which is also the highlighted tab.
     */
    private var coordinateSystem = CoordinateSystem.WGS84
    /**
     * The last resolved address, or empty before a lookup succeeds or after the input is cleared.
     * It is passed to the map screen and the share text.
     */
    private var address = ""

    override fun canBack(): Boolean {
        return true
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.pro_activity_coordinate_convert
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the first child of the content frame rather than inflating, so the binding
        // wraps the views already set as content.
        binding = ProActivityCoordinateConvertBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        MyUtils.setupActivity(this)
        title = "经纬度换算"
        showBack()
        bindSystemSwitch()
        bindInputWatchers()
        bindClickListeners()
        highlightSystemTabs()
        // Starts with every row at "--" and every action disabled until a valid pair is typed.
        showSnapshot(null)
    }

    private fun bindSystemSwitch() {
        binding.modeWgs84View.setOnClickListener { switchSystem(CoordinateSystem.WGS84) }
        binding.modeGcj02View.setOnClickListener { switchSystem(CoordinateSystem.GCJ02) }
        binding.modeBd09View.setOnClickListener { switchSystem(CoordinateSystem.BD09) }
    }

    /**
     * With a valid snapshot, the fields are rewritten to the same place expressed in the new
     * system, rounded to six decimals, and then parsed again. With no snapshot, the existing text
     * is simply reread in the new system.
     */
    private fun switchSystem(system: CoordinateSystem) {
        if (coordinateSystem == system) {
            return
        }
        coordinateSystem = system
        highlightSystemTabs()
        snapshot?.let { showPoint(it.pointOf(system)) } ?: parseInput()
    }

    private fun highlightSystemTabs() {
        val tabs = listOf(
            CoordinateSystem.WGS84 to binding.modeWgs84View,
            CoordinateSystem.GCJ02 to binding.modeGcj02View,
            CoordinateSystem.BD09 to binding.modeBd09View
        )
        tabs.forEach { (system, tabView) ->
            val selected = system == coordinateSystem
            // The selected tab gets a light green background and dark text. The others get white
            // with grey text.
            tabView.setBackgroundColor(if (selected) 0xFFE8F5E9.toInt() else 0xFFFFFFFF.toInt())
            tabView.setTextColor(if (selected) 0xFF1A1824.toInt() else 0xFF8C8C8C.toInt())
        }
    }

    private fun bindInputWatchers() {
        binding.etLatitude.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (!updatingInput) {
                    parseInput()
                }
            }
        })
        binding.etLongitude.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (!updatingInput) {
                    parseInput()
                }
            }
        })
    }

    /**
     * Both fields must trim and parse as doubles and pass isValid. For example, "39.9" with an
     * empty longitude clears the whole display.
     */
    private fun parseInput() {
        val latitude = binding.etLatitude.text?.toString()?.trim()?.toDoubleOrNull()
        val longitude = binding.etLongitude.text?.toString()?.trim()?.toDoubleOrNull()
        if (latitude == null || longitude == null || !CoordinateSnapshot.isValid(latitude, longitude)) {
            showSnapshot(null)
            return
        }
        val parsed = CoordinateSnapshot.fromInput(coordinateSystem, latitude, longitude)
        snapshot = parsed
        showSnapshot(parsed)
        // The lookup always uses the WGS84 value, whatever system the input was typed in.
        resolveAddress(parsed.wgs84.latitude, parsed.wgs84.longitude)
    }

    private fun showSnapshot(snapshot: CoordinateSnapshot?) {
        this.snapshot = snapshot
        if (snapshot == null) {
            // Cancelling the job and raising the id makes sure a lookup already in flight cannot
            // write an address for a point that has been cleared.
            resolveJob?.cancel()
            requestId++
            address = ""
            binding.addressView.text = "--"
            binding.wgs84ValueView.text = "--"
            binding.gcj02ValueView.text = "--"
            binding.bd09ValueView.text = "--"
            binding.mapViewButton.isEnabled = false
            binding.shareLocationView.isEnabled = false
            binding.copyCoordinatesView.isEnabled = false
            binding.copyWgs84View.isEnabled = false
            binding.copyGcj02View.isEnabled = false
            binding.copyBd09View.isEnabled = false
            return
        }
        binding.wgs84ValueView.text = snapshot.formatRow(CoordinateSystem.WGS84)
        binding.gcj02ValueView.text = snapshot.formatRow(CoordinateSystem.GCJ02)
        binding.bd09ValueView.text = snapshot.formatRow(CoordinateSystem.BD09)
        binding.mapViewButton.isEnabled = true
        binding.shareLocationView.isEnabled = true
        binding.copyCoordinatesView.isEnabled = true
        binding.copyWgs84View.isEnabled = true
        binding.copyGcj02View.isEnabled = true
        binding.copyBd09View.isEnabled = true
    }

    private fun resolveAddress(latitude: Double, longitude: Double) {
        resolveJob?.cancel()
        val currentId = ++requestId
        // Runs on Dispatchers.Default because Geocoder.getFromLocation blocks. The UI is touched
        // only inside withContext(Main).
        val job = lifecycleScope.launch(Dispatchers.Default) {
            // Any exception, a null result or a blank first address line all become an empty
            // string. This is shown as the not-found text.
            val text = try {
                val geocoder = Geocoder(this@CoordinateConvertActivity, Locale.CHINA)
                @Suppress("DEPRECATION")
                val results = geocoder.getFromLocation(latitude, longitude, 1)
                results?.firstOrNull()?.getAddressLine(0).orEmpty().takeIf { it.isNotBlank() }.orEmpty()
            } catch (e: Exception) {
                ""
            }
            withContext(Dispatchers.Main) {
                // 只采用最近一次请求的结果
                if (currentId != requestId) {
                    return@withContext
                }
                address = text
                binding.addressView.text = text.ifBlank { "未获取到地址" }
            }
        }
        // Stored so the next lookup or a cleared input can cancel this one.
        resolveJob = job
    }

    /**
     * Both fields are set first and then parsed once, so the snapshot is rebuilt from the rounded
     * text that is displayed.
     */
    private fun showPoint(point: CoordinatePoint) {
        updatingInput = true
        binding.etLatitude.setText(formatCoordinate(point.latitude))
        binding.etLongitude.setText(formatCoordinate(point.longitude))
        updatingInput = false
        parseInput()
    }

    private fun formatCoordinate(value: Double): String {
        return String.format(Locale.CHINA, "%.6f", value)
    }

    private fun bindClickListeners() {
        binding.currentLocationView.setOnClickListener {
            useCurrentLocation()
        }
        binding.copyCoordinatesView.setOnClickListener {
            copyToClipboard(getShareText())
        }
        binding.copyWgs84View.setOnClickListener {
            copyCoordinate(CoordinateSystem.WGS84)
        }
        binding.copyGcj02View.setOnClickListener {
            copyCoordinate(CoordinateSystem.GCJ02)
        }
        binding.copyBd09View.setOnClickListener {
            copyCoordinate(CoordinateSystem.BD09)
        }
        binding.mapViewButton.setOnClickListener {
            val point = snapshot
            if (point == null) {
                ToastGlobal.showToast("请先输入坐标")
                return@setOnClickListener
            }
            // The map receives the coordinates as entered, their system and the current address.
            // The address may be empty if the lookup has not finished.
            val input = point.inputPoint
            CoordinateMapActivity.start(
                this@CoordinateConvertActivity,
                point.inputSystem,
                input.latitude,
                input.longitude,
                address
            )
        }
        binding.shareLocationView.setOnClickListener {
            shareCoordinate()
        }
    }

    /**
     * Location service must be enabled first. The system's last known fix is tried before
     * LocationHelper.getBestLocation, and if neither gives a location only a toast is shown.
     */
    private fun useCurrentLocation() {
        if (!LocationServiceHelper.isLocationServiceEnabled(this)) {
            LocationServiceHelper.showLocationServiceDialog(this)
            return
        }
        val location = LocationHelper.getSystemLastKnownLocation()
            ?: LocationHelper.getBestLocation()
        if (location == null) {
            ToastGlobal.showToast("暂未获取到当前位置")
            return
        }
        // 系统定位为 WGS84；输入模式切回 WGS84 后再换算三种系。
        coordinateSystem = CoordinateSystem.WGS84
        highlightSystemTabs()
        showPoint(CoordinatePoint(location.latitude, location.longitude))
    }

    /**
     * The text is blank only when there is no snapshot. The chooser lets the user pick the
     * receiving app.
     */
    private fun shareCoordinate() {
        val text = getShareText()
        if (text.isBlank()) {
            ToastGlobal.showToast("请先输入坐标")
            return
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(intent, "分享位置"))
    }

    private fun getShareText(): String {
        // Empty when the input is invalid, which the share and copy paths treat as nothing to
        // send.
        return snapshot?.buildShareText(address) ?: ""
    }

    private fun copyCoordinate(system: CoordinateSystem) {
        // Does nothing when there is no snapshot. The copy buttons are also disabled in that
        // state.
        val point = snapshot ?: return
        copyToClipboard(point.formatRow(system))
    }

    private fun copyToClipboard(content: String) {
        // Blank content shows a toast and leaves the clipboard untouched.
        if (content.isBlank()) {
            ToastGlobal.showToast("内容为空")
            return
        }
        Tools.copyToClipboard(content)
        ToastGlobal.showToast("已复制")
    }
}
