/*
 * Shows a map with a rectangle, either one the user places to pick an area for offline tiles or a
 * locked one that previews an area already chosen. onCreate picks the mode from the launching
 * intent. No extras or withTrip gives free selection. The selection-contract flag returns the
 * chosen area to the caller. Any other extras give a preview built from a JSON data string.
 * Location setup runs at once or after the permission reply, and it installs the move listener and
 * the button handlers. In free selection, the rectangle's pixel corners are turned back into
 * coordinates, reverse geocoded for a place name and handed to a Flutter page.
 */
package com.brivelin.v2.biz.offline

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ads.base.utils.Trace
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.example.common_lib.utils.AppUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.obverio.maps.applib.overlays.SixfootNetOverlay
import com.obverio.maps.applib.view.IMoveListener
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.NetworkUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.overlays.GaodeOverlay
import com.brivelin.sixfoot.overlays.TianOverlay
import com.brivelin.sixfootPro.biz.marker.OfflineAreaSelectionContract
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.map.MapSourceChooserUtils
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay
import com.brivelin.sixfootPro.map.overlays.TrackColorLineOverlay
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.utils.LocationHelper
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.v2_offline_map_activity.*
import org.velrolor.osm.util.GeoPoint
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class V2MapTileDownloadPreviewActivity : BaseToolbarActivity() {

    /**
     * Corners of the preview area, assigned only in preview mode; every read sits behind a
     * previewMode check or inside the preview branch, so other modes never touch the uninitialized
     * values.
     */
    lateinit var geoPointTopLeft: GeoPoint
    lateinit var geoPointBottomRight: GeoPoint

    /**
     * True only for the JSON preview launch; it hides the bottom bar, locks the rectangle and
     * stops setupLocationOverlay from recentering on the user.
     */
    private var previewMode = false
    /**
     * Set when the selection contract supplies bounds, so a later setupLocationOverlay call, for
     * instance after the permission reply, keeps the bounds viewport instead of jumping to the
     * last location.
     */
    private var keepViewport = false

    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_offline_map_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setupActivity(this)

        val context = this
        val spyglassOverlay = SixfootNetOverlay(context, mapView.tileView)
        val showSixfootNet =
            EasySharePreference.getPrefInstance(context).getBoolean("showSixfootNet", false)
        spyglassOverlay.setShowNet(showSixfootNet)
        // Index 0 puts the net overlay at the front of the overlay list, ahead of the Gaode and
        // Tian overlays appended below.
        mapView.overlays.add(0, spyglassOverlay)

        val sixfootNetColor =
            EasySharePreference.getPrefInstance(context).getInt("sixfootNetColor", 0)
        val sixfootNetAlpha =
            EasySharePreference.getPrefInstance(context).getInt("sixfootNetAlpha", 150)
        spyglassOverlay.setNetColor(sixfootNetColor, sixfootNetAlpha)

        val enableSixfootNet =
            EasySharePreference.getPrefInstance(context).getBoolean("showSixfootNet", false)
        spyglassOverlay.setShowNet(enableSixfootNet)

        // 高德地图叠加层
        val gaodeOverlay = GaodeOverlay(context, mapView.tileView)
        // 天地图叠加层
        val tianOverlay = TianOverlay(context, mapView.tileView)
        mapView.apply {
            overlays.add(gaodeOverlay)
            overlays.add(tianOverlay)
        }

        Trace.log(TAG, "onCreate")

        // Branch order matters: an intent whose extras carry neither withTrip nor the selection
        // flag falls through to preview mode, which requires a data JSON string.
        if (intent.extras == null) {
            checkLocationPermission()

            setTitle("下载离线数据")
            initDefaultRect()
        } else if (intent?.extras?.containsKey("withTrip") == true) {
            checkLocationPermission()

            setTitle("下载离线数据")
            initDefaultRect()

            // withTrip=false still gives the free selection layout, only without the track line
            // overlay.
            if (intent.getBooleanExtra("withTrip", false)) {
                val trackColorLineOverlay = TrackColorLineOverlay()
                mapView.overlays.add(0, trackColorLineOverlay)
            }
        } else if (intent.getBooleanExtra(OfflineAreaSelectionContract.KEY_SELECTION, false)) {
            // 选择模式（离线区域）：显示给定范围与地图源，"下一步"把用户框定的范围交回调用方
            checkLocationPermission()
            setTitle("选择下载范围")
            // The optional source id switches tiles before the viewport is set.
            intent.getStringExtra(OfflineAreaSelectionContract.KEY_SOURCE)?.let { mapView.setMapType(it) }
            // Indexes 0 and 2 are read as longitudes and 1 and 3 as latitudes; the center is their
            // midpoint, e.g. [116.0, 39.0, 117.0, 40.0] centers on latitude 39.5, longitude 116.5.
            val bounds = OfflineAreaSelectionContract.geometryFrom(intent)?.bounds
            if (bounds == null) initDefaultRect() else {
                keepViewport = true
                mapView.controller.setCenter(GeoPoint.fromDouble((bounds[1] + bounds[3]) / 2, (bounds[0] + bounds[2]) / 2))
                mapView.controller.setZoom(14)
                // Deferred with post so the projection reflects the center and zoom just set;
                // (bounds[3], bounds[0]) becomes the top-left pixel and (bounds[1], bounds[2]) the
                // bottom-right.
                mapView.post {
                    val projection = mapView.tileView.projection
                    postRectPoints(projection.toPixels(GeoPoint.fromDouble(bounds[3], bounds[0])),
                        projection.toPixels(GeoPoint.fromDouble(bounds[1], bounds[2])))
                }
            }
        } else {
            previewMode = true
            llBottom.visibility = View.GONE
            // 轨迹预览模式
            val data = intent?.getStringExtra("data")
            // Throws if data is missing or if any key read below is absent; the JSON must hold
            // start, end and center coordinates, zooms, mapType, isMap and name.
            val jsonData = JSONObject(data!!)
            geoPointTopLeft =
                GeoPoint.fromDouble(jsonData.getDouble("startLat"), jsonData.getDouble("startLng"))
            geoPointBottomRight =
                GeoPoint.fromDouble(jsonData.getDouble("endLat"), jsonData.getDouble("endLng"))

            // This runs after the corners are set, so a move listener attached by
            // setupLocationOverlay can already use them. In preview mode it leaves the center and
            // zoom to the preview's setCenter/setZoom below.
            checkLocationPermission()

            mapView.controller.setCenter(
                GeoPoint.fromDouble(jsonData.getDouble("centerLat"), jsonData.getDouble("centerLng"))
            )

            // zooms must hold at least one integer; an empty or non-numeric entry makes toInt
            // throw.
            val zooms = jsonData.getString("zooms").split(",")
                .map { it.toInt() }

            val mapType = jsonData.getString("mapType")
            val isMap = jsonData.getBoolean("isMap")
            title = jsonData.getString("name")
            // Midpoint between the deepest and shallowest level, with integer division rounding
            // toward the maximum: zooms 10,12,15 give 15 + (10-15)/2 = 15 + (-2) = 13.
            val mapLevel = zooms.maxOrNull()!! + (zooms.minOrNull()!! - zooms.maxOrNull()!!) / 2
            // 显示地图层级
            tvMapLevel.text = mapLevel.toString() + ""
            // 缩放到该层级
            mapView.controller.setZoom(mapLevel)
            // 地图类型
            if (isMap) {
                mapView.setMapType(mapType)
            }

            // Posted so the projection is read after layout and after the center and zoom above;
            // the rectangle is then locked so the user cannot drag the preview.
            mapView.post {
                val pointStart = mapView.tileView.projection.toPixels(geoPointTopLeft)
                val pointEnd = mapView.tileView.projection.toPixels(geoPointBottomRight)

                rectView.setMoveAble(false)

                postRectPoints(pointStart, pointEnd)
            }
        }
    }

    /**
     * Both paths end in setupLocationOverlay, which also wires the buttons, so the controls do
     * nothing until it has run.
     */
    private fun checkLocationPermission() {
        if (PermissionManager.hasLocationPermission(this)) {
            setupLocationOverlay()
        } else {
            // 123 must match the requestCode checked in onRequestPermissionsResult, which sets up
            // the overlay once the request returns, granted or not.
            PermissionManager.requestLocationPermission(this, 123)   // 动态申请定位权限
        }
    }

    /**
     * Adds the self-position overlay only when a last location exists, but always installs the
     * move listener and the click handlers.
     */
    private fun setupLocationOverlay() {
        // 使用固有定位
        val lastKnownLocation = LocationHelper.getLastLocation()

        val selfPositionOverlay =
            SelfPositionOverlay(this, InternalCompassOrientationProvider(this))

        if (lastKnownLocation != null) {
            // Recenters on the user only in the free selection modes without given bounds.
            if (!previewMode && !keepViewport) {
            mapView.controller.setCenter(
                GeoPoint.fromDouble(
                    lastKnownLocation.latitude,
                    lastKnownLocation.longitude
                )
            )
            mapView.controller.setZoom(16)
            }
            // The scale comes from the current tile view and tile source and is set before the
            // location.
            selfPositionOverlay.setScale(
                mapView.tileView.tileScale,
                mapView.tileSource.googleScale
            )
            selfPositionOverlay.setLocation(lastKnownLocation)
            mapView.overlays.add(selfPositionOverlay)

            // 显示地图层级
            tvMapLevel.text = mapView.zoomLevel.toString() + ""
        }

            // The listener is attached whether or not a last location exists, so the preview
            // rectangle is re-projected as the map moves.
            mapView.setMoveListener(object : IMoveListener {
                // Repeats refreshPreviewRect's re-projection and also updates the level label,
                // because the pixel positions of fixed geographic corners change with zoom.
                override fun onZoomDetected() {
                    runOnUiThread {
                        // 显示地图层级
                        tvMapLevel?.text = mapView.zoomLevel.toString() + ""

                        if (previewMode) {
                            if (rectView == null) return@runOnUiThread

                            val pointStart =
                                mapView.tileView.projection.toPixels(geoPointTopLeft)
                            val pointEnd =
                                mapView.tileView.projection.toPixels(geoPointBottomRight)

                            rectView.setMoveAble(false)

                            rectView.setPoints(pointStart, pointEnd)
                            rectView.setOffsetTop(mapView.top)
                        }
                    }
                }

                override fun onCenterDetected() {
                    refreshPreviewRect()
                }

                override fun onMoveDetected() {
                    refreshPreviewRect()
                }

            })

        // 回到我的位置
        btn_my_location.setOnClickListener {
            // Does nothing when no last location was known at setup; the location is not read
            // again on click.
            lastKnownLocation?.let {
                mapView.controller.setCenter(
                    GeoPoint.fromDouble(
                        it.latitude,
                        it.longitude
                    )
                )
                selfPositionOverlay.setLocation(it)
            }
        }

        // 放大
        btn_zoomIn.setOnClickListener {
            mapView.controller.zoomIn()
        }

        // 缩小
        btn_zoomOut.setOnClickListener {
            mapView.controller.zoomOut()
        }

        // 切换地图类型
        btn_maps.setOnClickListener {
            // The chooser gets the map view so the picked source can be applied to it.
            MapSourceChooserUtils.showMapSourceChooser(
                this,
                mapView
            )
        }

        btnCancel.setOnClickListener {
            finish()
        }

        btnNext.setOnClickListener {
            // The rectangle's pixel corners are read at click time, so panning or zooming since it
            // was placed changes the returned area.
            if (intent.getBooleanExtra(OfflineAreaSelectionContract.KEY_SELECTION, false)) {
                val topLeft = mapView.tileView.projection.fromPixels(rectView.pointStart.x, rectView.pointStart.y)
                val bottomRight = mapView.tileView.projection.fromPixels(rectView.pointEnd.x, rectView.pointEnd.y)
                // Arguments are longitude, latitude, longitude, latitude in the same index order
                // onCreate reads from incoming bounds, so a returned area can be passed back in.
                setResult(RESULT_OK, OfflineAreaSelectionContract.createSelectionIntent(
                    OfflineAreaGeometry.rectangle(topLeft.longitude, bottomRight.latitude, bottomRight.longitude, topLeft.latitude),
                    mapView.tileSource.id, true))
                finish()
            } else openOfflineMapInfo()
        }
    }

    /**
     * Needs a network connection because reverse geocoding is a network call; offline it only
     * shows a toast and the screen stays open.
     */
    private fun openOfflineMapInfo() {
        val context = this
        if (!NetworkUtils.isNetworkOnline(context)) {
            ToastGlobal.showToast("当前没有网络，请确保联网后操作")
            return
        }

        val geoPointTopLeft =
            mapView.tileView.projection.fromPixels(rectView.pointStart.x, rectView.pointStart.y)
        val geoPointBottomRight =
            mapView.tileView.projection.fromPixels(rectView.pointEnd.x, rectView.pointEnd.y)


        // Only the top-left corner is reverse geocoded, within a 200 meter radius, with
        // coordinates given as AMap (autonavi) type.
        val query = RegeocodeQuery(
            LatLonPoint(geoPointTopLeft.latitude, geoPointTopLeft.longitude),
            200f,
            "autonavi"
        )

        val geocoderSearch = GeocodeSearch(context)
        showLoadingDialog()

        val activity = this
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                // Runs whatever rCode is; when the result is null or has no province, the address
                // stays empty and the page still opens.
                activity.dismissLoadingDialog()

                var addrName = ""
                // Address is the province, then the city only when it differs from the province,
                // then the district; a province equal to its city yields province plus district.
                if (!TextUtils.isEmpty(regeocodeResult?.regeocodeAddress?.province)) {
                    addrName = "" + regeocodeResult?.regeocodeAddress?.province
                    if (!regeocodeResult?.regeocodeAddress?.province.equals(regeocodeResult?.regeocodeAddress?.city)) {
                        addrName =
                            addrName + regeocodeResult?.regeocodeAddress?.city
                    }
                    addrName = addrName + regeocodeResult?.regeocodeAddress?.district
                }

                // LinkedHashMap keeps the arguments in insertion order.
                val data: MutableMap<String, Any> = LinkedHashMap()
                data["startLat"] = geoPointTopLeft.latitude
                data["startLng"] = geoPointTopLeft.longitude
                data["endLat"] = geoPointBottomRight.latitude
                data["endLng"] = geoPointBottomRight.longitude
                data["projection"] = mapView.tileSource.projection
                data["mapSourceName"] = mapView.tileSource.id
                data["address"] = addrName

                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("flutter://offlineMapInfo")
                    .arguments(data)
                    .build()

                FlutterBoost.instance().open(options)

                // Finishing here removes this screen, so leaving the Flutter page does not come
                // back to it.
                activity.finish()
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

            }
        })

        geocoderSearch.getFromLocationAsyn(query)
    }

    /*
    * 刷新幽灵显示区域的位置
    * */
    private fun refreshPreviewRect() {
        // Re-projects the fixed preview corners to pixels after a pan or recenter; outside preview
        // mode it does nothing, so a user-placed rectangle stays where it is on screen.
        if (previewMode) {
            runOnUiThread {
                // Guards the window where the listener fires while the view is unavailable.
                if (rectView == null) return@runOnUiThread

                val pointStart = mapView.tileView.projection.toPixels(geoPointTopLeft)
                val pointEnd = mapView.tileView.projection.toPixels(geoPointBottomRight)

                rectView.setMoveAble(false)

                rectView.setPoints(pointStart, pointEnd)
                rectView.setOffsetTop(mapView.top)
            }
        }
    }

    private fun initDefaultRect() {
        // Posted because width and height are zero before layout; a 1000×1500 map gives corners
        // (200, 300) and (800, 1200), the middle 60% on each axis.
        mapView.post {
            val x1 = (mapView.width * 0.2).toInt()
            val y1 = (mapView.height * 0.2).toInt()
            val x2 = (mapView.width * 0.8).toInt()
            val y2 = (mapView.height * 0.8).toInt()
            val pStart = Point(x1, y1)
            val pEnd = Point(x2, y2)

            rectView.setPoints(pStart, pEnd)
            rectView.setOffsetTop(mapView.top)
        }
    }

    /**
     * Takes pixel corners relative to the map and, like every other place the rectangle is set,
     * passes mapView.top along with them.
     */
    private fun postRectPoints(pStart: Point, pEnd: Point) {
        mapView.post {
            rectView.setPoints(pStart, pEnd)
            rectView.setOffsetTop(mapView.top)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 123 is the request code sent from checkLocationPermission.
        if (requestCode == 123) {
            // Granted or not, since it also sets up the buttons.
            setupLocationOverlay()
        }
    }

    companion object {
        private const val TAG = "Map_V2MapTileDownloadPreviewActivity"

        /**
         * Sets withTrip so the screen opens in free selection with the track line overlay.
         */
        fun startWithTrip(context: Context) {
            context.startActivity(
                context.intentFor<V2MapTileDownloadPreviewActivity>(
                    "withTrip" to true
                )
            )
        }

        /**
         * Opens preview mode; data must be the JSON string onCreate parses.
         */
        fun startWithData(context: Context, data: String) {
            context.startActivity(
                context.intentFor<V2MapTileDownloadPreviewActivity>(
                    "data" to data
                )
            )
        }

        /**
         * Same preview launch as startWithData, returned as an Intent for the caller to start.
         */
        fun createIntentWithData(context: Context, data: String): Intent {
            val intent = Intent(context, V2MapTileDownloadPreviewActivity::class.java)
            intent.putExtra("data", data)
            return intent
        }

        /**
         * No extras, so onCreate takes the plain free selection branch.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, V2MapTileDownloadPreviewActivity::class.java)
        }
    }
}
