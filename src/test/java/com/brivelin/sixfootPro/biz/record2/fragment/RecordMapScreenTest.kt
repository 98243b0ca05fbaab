package com.brivelin.sixfootPro.biz.record2.fragment

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.lifeline.LifelineActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.map.amap.OverlaySettingsRepository
import com.brivelin.sixfootPro.map.amap.overlay.AMapTrackOverlay
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The record screen (V2) opens idle with its map and the start panel; a signed-in user's tap on
 * the panel's lifeline button (GPS on) opens the lifeline screen.
 */
@RunWith(RobolectricTestRunner::class)
class RecordMapScreenTest {

    @After
    fun signedOut() {
        UserInfoInstance.instance.updateUserInfo(null)
    }

    @Test
    fun opensWithItsMapAndTheStartPanelOpensTheLifeline() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        EasySharePreference.getEditorInstance(app).putBoolean("KEY_SHOWN_PERMISSION_DIALOG", true).apply()
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply {
            user_id = 7361
            nickname = "测试者"
        })

        val activity = Robolectric.buildActivity(RecordMainActivityV2::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().singleOrNull()?.view)
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<RecordFirstFragment>().single()
        panel.requireView().findViewById<View>(R.id.btnLifeLine)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(LifelineActivityV2::class.java.name, next.component?.className)
    }

    /** A fix from the location provider centres the idle record map on the walker. */
    @Test
    fun theMapFollowsAFixFromTheLocationProvider() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        EasySharePreference.getEditorInstance(app).putBoolean("KEY_SHOWN_PERMISSION_DIALOG", true).apply()
        val activity = Robolectric.buildActivity(RecordMainActivityV2::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val map = activity.supportFragmentManager.fragments.filterIsInstance<RecordAMapFragmentV2>().single()
            .requireView().findViewById<TextureMapView>(R.id.mapView)!!.map
        // The map opens where the app last was (in one test JVM an earlier test's place): the walker is far from there.
        val walker = listOf(LatLng(30.25, 120.15), LatLng(39.9, 116.4))
            .first { AMapUtils.calculateLineDistance(map.cameraPosition.target, it) > 100_000f }

        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = walker.latitude; longitude = walker.longitude; accuracy = 5f; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The AMap map shows GCJ-02 positions: a few hundred metres from the GPS fix in China.
        val metres = AMapUtils.calculateLineDistance(map.cameraPosition.target, walker)
        assertTrue("camera $metres m from the fix", metres < 1_000f)
    }

    /** The map's user-marker switch is stored: the next load reads it back. */
    @Test
    fun hiddenUserMarkersStayHiddenAfterReload() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        OverlaySettingsRepository(app).save(OverlaySettingsRepository(app).load().copy(showUserMarkers = false))
        assertFalse(OverlaySettingsRepository(app).load().showUserMarkers)
    }

    /** Checking a track's latest point only reads: no write transaction is left open. */
    @Test
    fun theLatestPointCheckLeavesNoWriteOpen() {
        val realm = SixfootRealm.getInstance().realm
        try {
            AMapTrackOverlay(ApplicationProvider.getApplicationContext(), null).loadHistoryIfLatestPointChanged(9_101L)
            assertFalse(realm.isInTransaction)
        } finally {
            if (realm.isInTransaction) realm.cancelTransaction()
            realm.close()
        }
    }
}
