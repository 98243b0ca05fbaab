package com.brivelin.v2.biz.offline

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.v2.utils.LocationHelper
import com.idlefish.flutterboost.FlutterBoost
import com.obverio.maps.applib.utils.source.MapSourceUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Offline download, first step: the area screen frames a rectangle on the map; "next" hands the area's corners, the
 * map source and its projection to the Flutter download page (offlineMapInfo). The address look-up
 * fails here (no AMap server), so the address stays empty, as the screen allows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OfflineAreaPreviewTest {

    @Test
    fun nextSendsTheFramedAreaToTheDownloadPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(
            JSONObject().put("id", "mapgaode_satellite").put("selectable", true).put("PROJECTION", 1)
                .put("baseurl", "http://127.0.0.1:9/tiles/mapgaode_satellite/").put("IMAGE_FILENAMEENDING", ".png")))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // No fix yet, so the map stays on its default centre (LocationHelper keeps fixes of earlier test classes).
        LocationHelper.setGpsLocation(null)
        LocationHelper.setNetworkLocation(null)
        val before = FlutterBoost.instance().openedRoutes().size

        val activity = Robolectric.buildActivity(
            V2MapTileDownloadPreviewActivity::class.java, V2MapTileDownloadPreviewActivity.createIntent(app)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btnNext)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val routes = FlutterBoost.instance().openedRoutes()
        assertEquals(before + 1, routes.size)
        val page = routes.last()
        assertEquals("flutter://offlineMapInfo", page.pageName())
        val args = page.arguments()
        assertEquals("mapgaode_satellite", args["mapSourceName"])
        assertEquals("", args["address"])
        // the frame's top-left corner lies north-west of its bottom-right one, around the map's centre (Beijing)
        val north = args["startLat"] as Double; val west = args["startLng"] as Double
        val south = args["endLat"] as Double; val east = args["endLng"] as Double
        assertTrue("$north $south", north > south)
        assertTrue("$west $east", west < east)
        assertTrue(south < 39.9042 && 39.9042 < north && west < 116.4074 && 116.4074 < east)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nextWorksWhenTheLocationPermissionIsDenied() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(
            JSONObject().put("id", "mapgaode_satellite").put("selectable", true).put("PROJECTION", 1)
                .put("baseurl", "http://127.0.0.1:9/tiles/mapgaode_satellite/").put("IMAGE_FILENAMEENDING", ".png")))
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val before = FlutterBoost.instance().openedRoutes().size
        val activity = Robolectric.buildActivity(
            V2MapTileDownloadPreviewActivity::class.java, V2MapTileDownloadPreviewActivity.createIntent(app)
        ).setup().get()
        activity.onRequestPermissionsResult(123, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.btnNext)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, FlutterBoost.instance().openedRoutes().size)
    }
}
