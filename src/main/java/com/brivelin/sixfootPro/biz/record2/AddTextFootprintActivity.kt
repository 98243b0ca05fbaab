/*
 * Lets the user pick a point on a map that shows one record's track and its existing footprints,
 * then attach text to that point and hand it back as a new footprint. onCreate loads the track for
 * the recordId extra and draws the footprints in memory. It also places LocationSelectorFragment
 * in a bottom sheet. showFootprintMarker stores the chosen point and moves a single marker to it.
 * The save button asks for text, and saveFootprint turns the stored point into an RMFootprintTable
 * and returns it as JSON through the activity result.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.example.common_lib.utils.MyUtils
import com.example.common_lib.utils.StatusBarCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ActivityAddTextFootprintBinding
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfootPro.biz.record2.fragment.LocationSelectorFragment
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.map.amap.OverlayDecorators
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.v3.detail.fragment.TextInputBottomFragment

@NBSInstrumented
class AddTextFootprintActivity : BaseActivity() {

    /**
     * All three launchers put the same recordId extra. Only startForResult and startFromFragment
     * let a caller receive the JSON that saveFootprint sets as the result.
     */
    companion object {
        fun startForResult(context: Activity, recordId: Long, requestCode: Int) {
            val intent = Intent(context, AddTextFootprintActivity::class.java).apply {
                putExtra("recordId", recordId)
            }
            context.startActivityForResult(intent, requestCode)
        }

        fun start(context: Context, recordId: Long) {
            val intent = Intent(context, AddTextFootprintActivity::class.java).apply {
                putExtra("recordId", recordId)
            }
            context.startActivity(intent)
        }

        fun startFromFragment(fragment: Fragment, recordId: Long, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), AddTextFootprintActivity::class.java).apply {
                putExtra("recordId", recordId)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private val binding: ActivityAddTextFootprintBinding by lazy {
        ActivityAddTextFootprintBinding.inflate(layoutInflater)
    }

    /**
     * This is assigned in onCreate from the map view. trackOverlay and overlayDecorators read it
     * when first used, so neither may be touched before that assignment.
     */
    private lateinit var aMap: AMap

    private val trackOverlay: AMapTrackOverlay by lazy { AMapTrackOverlay(this, aMap) }

    private val overlayDecorators: OverlayDecorators by lazy {
        OverlayDecorators(this, aMap, true, null)
    }

    /**
     * The extra is read again on each access and is -1 when it is absent.
     */
    private val recordId: Long
        get() = intent.getLongExtra("recordId", -1)

    /**
     * One marker is created on the first selection and only moved on later ones.
     */
    private var footprintMarker: Marker? = null
    /**
     * This is the last selected point in its stored coordinates, not the converted map position.
     * Null until showFootprintMarker runs, which makes saving a no-op.
     */
    private var footprint: RMGpsPointTable? = null

    private val markerIcon: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.banner_footprint)
    }

    private lateinit var residentBehavior: BottomSheetBehavior<LinearLayout>

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        MyUtils.setStatusBarTransparent(this)
        window.statusBarColor = Color.WHITE
        setContentView(binding.root)
        // The map view needs onCreate with the saved state before its map is fetched on the next
        // lines.
        binding.mapView.onCreate(savedInstanceState)
        // The status bar was made transparent, so the title bar is pushed down by the status bar's
        // height.
        binding.titleBar.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0)
        aMap = binding.mapView.map
        installInsetsListener()
        trackOverlay.loadHistory((intent.getLongExtra("recordId", -1)), true, true)
        // Footprints are drawn only if the shared value is already set at this moment. Later
        // changes to it are not observed here.
        TripDataInstance.getInstance().footprints.value?.let { overlayDecorators.drawFootprints(it) }
        setupBottomSheet()
        showFragment(LocationSelectorFragment(), "LocationSelectorFragment")
        binding.tvSave.setOnClickListener {
            // The input fragment passes the entered text to saveFootprint, which ends this screen.
            TextInputBottomFragment {
                saveFootprint(it)
            }.show(supportFragmentManager, "TextInputBottomFragment")
        }
        binding.ivBack.setOnClickListener { finish() }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The bottom sheet gets bottom padding equal to the keyboard height while the keyboard is
     * shown, or else the system bars' bottom inset. This keeps its content above both. The insets
     * are returned unchanged so child views still receive them.
     */
    private val bottomSheetInsetsListener = androidx.core.view.OnApplyWindowInsetsListener { view, insets ->
        val systemInsetBottom = if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        } else {
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        }
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemInsetBottom)
        insets
    }

    private fun installInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomSheet, bottomSheetInsetsListener)
    }

    /**
     * replace removes whatever fragment sits in the container, so repeated calls leave only one.
     * commit schedules the change rather than running it at once.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(binding.bottomSheetContent.id, fragment, tag)
            .commit()
    }

    /**
     * The sheet starts expanded and can be dragged. Its callback does nothing on either event.
     */
    private fun setupBottomSheet() {
        residentBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        residentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        residentBehavior.isDraggable = true
        residentBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = Unit
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
    }

    /**
     * The map view must receive the activity's destroy, pause and resume calls to manage its own
     * rendering and resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        binding.mapView.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * When the decorators need a transform, the point's latitude and longitude are converted by
     * gps84ToGcj02, and the two numbers it returns become the marker position. Otherwise the
     * stored values are used as they are. The anchor puts the icon's bottom center on the point.
     */
    fun showFootprintMarker(footprint: RMGpsPointTable) {
        val latLng = if (overlayDecorators.needTransform()) {
            OverlayUtil.gps84ToGcj02(footprint.latitude, footprint.longitude).let {
                LatLng(it.first.toDouble(), it.second.toDouble())
            }
        } else {
            LatLng(footprint.latitude, footprint.longitude)
        }
        if (footprintMarker == null) {
            footprintMarker = aMap.addMarker(MarkerOptions().apply {
                position(latLng)
                icon(markerIcon)
                anchor(0.5f, 1.0f)
            })
        } else {
            footprintMarker?.position = latLng
        }
        this.footprint = footprint
    }

    /**
     * The footprint is built from the stored point's unconverted values, with sync status 1 and
     * kind 3. It is returned under the "json" key with RESULT_OK. If no point was chosen, the
     * activity finishes without setting a result, so a caller waiting for one gets
     * RESULT_CANCELED.
     */
    fun saveFootprint(text: String) {
        footprint?.let { point ->
            val rmFootprintTable = RMFootprintTable()
            rmFootprintTable.setTrackId(recordId)
            rmFootprintTable.setLatitude(point.latitude)
            rmFootprintTable.setLongitude(point.longitude)
            rmFootprintTable.setAltitude(point.altitude)
            rmFootprintTable.setAccuracy(point.accuracy)
            rmFootprintTable.setBearing(point.bearing)
            rmFootprintTable.setTime(point.time)
            rmFootprintTable.setDistance(point.distance)
            rmFootprintTable.setSyncStatus(1)
            rmFootprintTable.setDescription(text)
            rmFootprintTable.setKind(3)
            val resultIntent = Intent()
            val toJson = Gson().toJson(rmFootprintTable)
            resultIntent.putExtra("json", toJson)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } ?: finish()
    }
}
