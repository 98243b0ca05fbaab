/*
 * Lets the user pick a point by panning an AMap map, then returns that point's coordinates and a
 * PNG snapshot of the map to the caller. onCreate builds the edge-to-edge layout. initMap then
 * centers the camera on a start point chosen by SelectLocationDefaultTargetPolicy, and each
 * finished camera move stores the map center in selectedLatLng. The search button opens a Flutter
 * route through SFRouter; applySearchResultFromIntent reads that page's answer and recenters the
 * map. Done takes a screenshot and races it against a timer so a result always goes out, while the
 * back arrow and system back finish with RESULT_CANCELED.
 */
package com.brivelin.v2.biz.flutter

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.v2.utils.LocationHelper
import org.json.JSONObject
import java.io.ByteArrayOutputStream

@NBSInstrumented
class SelectLocationActivity : AppCompatActivity() {
    /**
     * Every lifecycle callback below forwards to this view, and mapView.onCreate must run before
     * initMap reads mapView.map.
     */
    private lateinit var mapView: MapView
    private var aMap: AMap? = null
    /**
     * The current pick, in the map's own coordinate form. initMap replaces this value before any
     * user input; after that, camera moves and search results update it.
     */
    private var selectedLatLng: LatLng = LatLng(39.908823, 116.3974700)
    /**
     * Ensures the result is delivered only once when the screenshot callback and the timeout both
     * fire. It is reset on each press of Done.
     */
    private var resultDispatched: Boolean = false

    companion object {
        /**
         * Initial point supplied by the caller. Missing or out-of-range values make the policy
         * fall back to a location lookup or a fixed point.
         */
        const val EXTRA_INITIAL_LATITUDE: String = "initial_latitude"
        const val EXTRA_INITIAL_LONGITUDE: String = "initial_longitude"
        /**
         * Result extras written by returnWithResult. The image holds PNG bytes, or an empty array
         * when no snapshot was taken.
         */
        const val EXTRA_LATITUDE: String = "latitude"
        const val EXTRA_LONGITUDE: String = "longitude"
        const val EXTRA_IMAGE: String = "image"
        const val EXTRA_TITLE: String = "title"
        /**
         * Matched in onActivityResult to recognize the search page's answer.
         */
        private const val REQUEST_CODE_CHAT_LOCATION = 8101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        enableStatusBarImmersive()
        supportActionBar?.hide()
        setContentView(R.layout.activity_select_location)
        // Both inset helpers call findViewById, so they need the layout inflated above.
        applyTopBarInsets()
        applyBottomBarInsets()

        mapView = findViewById(R.id.selectLocationMapView)
        mapView.onCreate(savedInstanceState)

        // Falls back to a built-in title when the caller passes none.
        findViewById<TextView>(R.id.selectLocationTitle).text = intent.getStringExtra(EXTRA_TITLE) ?: "选择位置"

        findViewById<ImageView>(R.id.selectLocationBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // The back arrow cancels the same way as the system back.
            setResult(RESULT_CANCELED)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<ImageView>(R.id.selectLocationSearch).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            openChatLocationSearch()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<Button>(R.id.selectLocationDone).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finishWithSnapshot()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        initMap()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // The MapView needs its own onResume, onPause, onDestroy and onSaveInstanceState, paired
        // with mapView.onCreate in onCreate.
        mapView.onResume()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Marks the result cancelled before the default back handling finishes the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun initMap() {
        val map = mapView.map
        aMap = map
        // The start point is resolved first, so the camera and selectedLatLng agree even if the
        // user presses Done without moving the map.
        selectedLatLng = getDefaultTarget()

        map.mapType = AMap.MAP_TYPE_NORMAL
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 18f))
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) = Unit

            // Only the end of a camera move updates the pick, so the selection is the center where
            // the camera settles; intermediate positions are ignored.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.target?.let { selectedLatLng = it }
            }
        })
    }

    private fun finishWithSnapshot() {
        // aMap is set in initMap, so null here means there is no map, and the result goes out at
        // once without an image.
        val map = aMap
        if (map == null) {
            returnWithResult(selectedLatLng, null)
            return
        }

        // Whichever comes first, the timer or the screenshot callback, sets this flag and delivers
        // the result; the other then does nothing.
        resultDispatched = false
        // Fall back to a result without image if the screenshot does not arrive in time
        Handler(Looper.getMainLooper()).postDelayed({
            // Fires 1200 ms after Done and reads selectedLatLng at that moment.
            if (!resultDispatched) {
                resultDispatched = true
                returnWithResult(selectedLatLng, null)
            }
        }, 1200L)

        // Either callback overload may deliver the bitmap, so both route through
        // dispatchResultOnce. A null bitmap is ignored, which leaves delivery to the timer.
        map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                if (bitmap != null) {
                    dispatchResultOnce(bitmap)
                }
            }

            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                if (bitmap != null) {
                    dispatchResultOnce(bitmap)
                }
            }

            // Checks and sets the same flag as the timer, so only the first of the two calls
            // returnWithResult and finish.
            private fun dispatchResultOnce(bitmap: Bitmap) {
                if (resultDispatched) {
                    return
                }
                resultDispatched = true
                returnWithResult(selectedLatLng, bitmapToByteArray(bitmap))
            }
        })
    }

    private fun returnWithResult(latlng: LatLng, imageBytes: ByteArray?) {
        // The reported coordinates go through fromGoogleScale, the counterpart of the
        // toGoogleScale call used on the initial extras.
        val target = GPSPositionConvertUtils.fromGoogleScale(latlng.latitude, latlng.longitude)
        // The image extra is always present, because a missing snapshot becomes a zero-length
        // array rather than an absent key.
        val data = Intent().apply {
            putExtra(EXTRA_LATITUDE, target.latitude)
            putExtra(EXTRA_LONGITUDE, target.longitude)
            putExtra(EXTRA_IMAGE, imageBytes ?: ByteArray(0))
        }
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. A failed compress or any
     * exception returns null, which returnWithResult turns into an empty array.
     */
    private fun bitmapToByteArray(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) {
            return null
        }
        return try {
            val outputStream = ByteArrayOutputStream()
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                outputStream.toByteArray()
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }
    private fun getDefaultTarget(): LatLng {
        // Absent extras default to NaN, which the policy treats as unusable, so a caller that
        // passes nothing gets the last known location or the fixed point. The conversion lambda
        // runs only for a usable initial point. The lookup lambda tries the system last known
        // location first and asks LocationUtils only when that is null. It runs only when a
        // location permission is granted, and the policy catches a SecurityException it throws.
        val target = SelectLocationDefaultTargetPolicy.resolve(
            latitude = intent.getDoubleExtra(EXTRA_INITIAL_LATITUDE, Double.NaN),
            longitude = intent.getDoubleExtra(EXTRA_INITIAL_LONGITUDE, Double.NaN),
            hasFineLocationPermission = hasLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION),
            hasCoarseLocationPermission = hasLocationPermission(Manifest.permission.ACCESS_COARSE_LOCATION),
            convertInitialCoordinate = { latitude, longitude ->
                val wgs84Target = GPSPositionConvertUtils.toGoogleScale(latitude, longitude)
                SelectLocationTarget(wgs84Target.latitude, wgs84Target.longitude)
            },
            lookupLastLocation = {
                val lastLocation = LocationHelper.getSystemLastKnownLocation()
                    ?: LocationUtils.getLastKnownLocation()
                lastLocation?.let { location ->
                    SelectLocationTarget(location.latitude, location.longitude)
                }
            }
        )

        // A converted initial point and a looked-up location both end up here, and the looked-up
        // location gets no conversion.
        return LatLng(target.latitude, target.longitude)
    }

    private fun hasLocationPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the search page's request code is handled. resultCode is not checked, and null data
        // leaves the current pick unchanged.
        if (requestCode == REQUEST_CODE_CHAT_LOCATION) {
            applySearchResultFromIntent(data)
        }
    }

    private fun openChatLocationSearch() {
        val params = HashMap<String, Any?>()
        // Params are empty. The page's answer comes back through onActivityResult under
        // REQUEST_CODE_CHAT_LOCATION.
        SFRouter.pushToFlutterForResult(this, "flutter://chatLocationPage", REQUEST_CODE_CHAT_LOCATION, params)
    }

    /**
     * Tries several places in the extras in order, and each later step runs only while lat or lnt
     * is still missing. The order is: ActivityResult as a Bundle or Map; top-level lat and lnt;
     * result as a Bundle or Map; then result and data as JSON text. Each step sets both values
     * together, so an accepted pair always comes from a single step. Search coordinates are used
     * as they arrive, without conversion, and onActivityResult ignores the return value.
     */
    private fun applySearchResultFromIntent(data: Intent?): Boolean {
        if (data == null) {
            return false
        }
        val bundle = data.extras
        val resultObject = bundle?.get("ActivityResult")

        var lat: Double? = null
        var lnt: Double? = null

        when (resultObject) {
            is Bundle -> {
                lat = parseDoubleFromAny(resultObject.get("lat"))
                lnt = parseDoubleFromAny(resultObject.get("lnt"))
            }

            is HashMap<*, *> -> {
                lat = parseDoubleFromAny(resultObject["lat"])
                lnt = parseDoubleFromAny(resultObject["lnt"])
            }

            is Map<*, *> -> {
                lat = parseDoubleFromAny(resultObject["lat"])
                lnt = parseDoubleFromAny(resultObject["lnt"])
            }
        }

        // Falls back to lat and lnt stored directly in the extras.
        if (lat == null || lnt == null) {
            lat = parseDoubleFromAny(bundle?.get("lat"))
            lnt = parseDoubleFromAny(bundle?.get("lnt"))
        }

        if (lat == null || lnt == null) {
            val result = bundle?.get("result")
            when (result) {
                is Bundle -> {
                    lat = parseDoubleFromAny(result.get("lat"))
                    lnt = parseDoubleFromAny(result.get("lnt"))
                }

                is HashMap<*, *> -> {
                    lat = parseDoubleFromAny(result["lat"])
                    lnt = parseDoubleFromAny(result["lnt"])
                }

                is Map<*, *> -> {
                    lat = parseDoubleFromAny(result["lat"])
                    lnt = parseDoubleFromAny(result["lnt"])
                }
            }
        }

        if (lat == null || lnt == null) {
            // getString returns null when result is not a String, so this step only applies when
            // result holds JSON text with lat and lnt fields.
            val fallback = parseLatLngFromJsonString(bundle?.getString("result"))
            if (fallback != null) {
                lat = fallback.first
                lnt = fallback.second
            }
        }

        if (lat == null || lnt == null) {
            val fallback = parseLatLngFromJsonString(bundle?.getString("data"))
            if (fallback != null) {
                lat = fallback.first
                lnt = fallback.second
            }
        }

        // Zero in either coordinate is rejected, so lat 0.0 with lnt 120.5 leaves the pick
        // unchanged. An accepted point is zoomed to 20, closer than the initial 18.
        if (lat != null && lnt != null && lat != 0.0 && lnt != 0.0) {
            selectedLatLng = LatLng(lat, lnt)
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 20f))
            return true
        }

        return false
    }

    /**
     * Only Double, Float, Int, Long and numeric strings convert. For example, "31.2" gives 31.2,
     * while "abc", a Short or any other type gives null.
     */
    private fun parseDoubleFromAny(value: Any?): Double? {
        return when (value) {
            is Double -> value
            is Float -> value.toDouble()
            is Int -> value.toDouble()
            is Long -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    /**
     * Null or blank text and malformed JSON all return null. Both keys must parse, so an object
     * with only lat also gives null.
     */
    private fun parseLatLngFromJsonString(raw: String?): Pair<Double, Double>? {
        if (raw.isNullOrBlank()) {
            return null
        }
        return try {
            val json = JSONObject(raw)
            val lat = parseDoubleFromAny(json.opt("lat"))
            val lnt = parseDoubleFromAny(json.opt("lnt"))
            if (lat != null && lnt != null) {
                lat to lnt
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun enableStatusBarImmersive() {
        // Content draws under the system bars, and the two inset helpers pad the top and bottom
        // bars to clear them. The light status bar appearance gives dark icons over the
        // transparent bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
    }

    private fun applyTopBarInsets() {
        val topBar = findViewById<LinearLayout>(R.id.selectLocationTopBar)
        // The top bar's height is 44 dp plus the status bar inset. At density 3 with a 72 px
        // inset, that is 132 + 72 = 204 px, and mapApproval's top margin becomes 204 + 24 = 228
        // px, which places it 8 dp below the bar.
        val contentHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44f,
            resources.displayMetrics
        ).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(topBar) { view, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            findViewById<View>(R.id.mapApproval).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = contentHeight + statusBarHeight + (8 * resources.displayMetrics.density).toInt()
            }
            val layoutParams = view.layoutParams
            // Layout params are reassigned only when the height differs, so repeated insets passes
            // with the same values change nothing.
            if (layoutParams.height != contentHeight + statusBarHeight) {
                layoutParams.height = contentHeight + statusBarHeight
                view.layoutParams = layoutParams
            }
            // Top padding equals the inset, so the 44 dp of content sits below the status bar.
            view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
            insets
        }
        // Requests an insets pass so the listener runs even if insets were dispatched before it
        // was attached.
        topBar.requestApplyInsets()
    }

    private fun applyBottomBarInsets() {
        val bottomBar = findViewById<LinearLayout>(R.id.selectLocationBottomBar)
        // The bottom bar is 74 dp plus the bottom system bar inset, with the inset as bottom
        // padding. At density 3 with a 48 px inset, that gives 222 + 48 = 270 px.
        val contentHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            74f,
            resources.displayMetrics
        ).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { view, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val layoutParams = view.layoutParams
            if (layoutParams.height != contentHeight + navigationBarHeight) {
                layoutParams.height = contentHeight + navigationBarHeight
                view.layoutParams = layoutParams
            }
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, navigationBarHeight)
            insets
        }
        bottomBar.requestApplyInsets()
    }
}
