package com.brivelin.sixfootPro.biz.tools.coordinate

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On the AMap map: the device's position, as the system's LocationManager reports it, is taken
 * with "current location" on the converter and shown with "view on map": the AMap screen opens,
 * marks the point and centres its camera on it, in GCJ-02 (the map's system).
 */
@RunWith(RobolectricTestRunner::class)
class CoordinateMapLocationTest {

    private fun findMapView(view: View): MapView? {
        if (view is MapView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findMapView(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun theSystemsFixIsShownOnTheAMapScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)!!
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2592
            longitude = 120.1520
            accuracy = 8f
            time = System.currentTimeMillis()
        })

        val converter = Screens.start(Intent(app, CoordinateConvertActivity::class.java))
        Screens.tap(converter, "btnCurrentLocation")
        assertEquals(30.2592, converter.findViewById<EditText>(R.id.etLatitude)!!.text.toString().toDouble(), 1e-6)
        assertEquals(120.1520, converter.findViewById<EditText>(R.id.etLongitude)!!.text.toString().toDouble(), 1e-6)

        Screens.tap(converter, "btnMapView")
        val mapScreen = Screens.followStarted(converter)
        assertTrue(mapScreen is CoordinateMapActivity)
        val camera = findMapView(mapScreen.window.decorView)!!.map.cameraPosition
        // The standard WGS84 -> GCJ-02 offset at this point: about 0.0023 south and 0.0047 east.
        assertEquals(30.256875, camera.target.latitude, 1e-5)
        assertEquals(120.156702, camera.target.longitude, 1e-5)
        assertEquals(15f, camera.zoom, 0.01f)
    }
}
