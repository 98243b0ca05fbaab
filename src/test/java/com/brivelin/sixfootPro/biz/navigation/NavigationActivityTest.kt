package com.brivelin.sixfootPro.biz.navigation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.biz.navigation.fragment.MapSourceSelectorFragmentV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.obverio.maps.applib.utils.FilePathUtils
import com.obverio.maps.applib.utils.source.MapSourceUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * Navigate along a track: the record screen opens the navigation screen for a recorded track; its
 * sheet shows the track's length, "开始导航" saves the route and closes the screen, and the record screen's
 * navigation panel then counts the distance still to go along the route from each fix.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NavigationActivityTest {

    @After
    fun clear() {
        NavigationStore.clear()
        // the navigation view model lives in a process-wide store the screen clears when it is destroyed
        NavigationViewModelStoreOwner.instance.clear()
        SixfootRealm.getInstance().realm.use { r ->
            r.executeTransaction {
                it.where(RMTrackTable::class.java).equalTo("trackId", 7361L).findAll().deleteAllFromRealm()
                it.where(RMGpsPointTable::class.java).equalTo("trackId", 7361L).findAll().deleteAllFromRealm()
            }
        }
    }

    @Test
    fun startingTheTrackSavesTheRouteAndTheDistanceToGoFollowsTheFixes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // a recorded track of three points going 2 km north
        SixfootRealm.getInstance().realm.use { r ->
            r.executeTransaction {
                it.createObject(RMTrackTable::class.java, 7361L).apply { name = "北灵山"; sportType = "hiking"; startTime = 1_000L; distance = 2224f; duration = 3600L }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 7361L; time = 1_000L + i * 60_000L; latitude = 39.90 + i * 0.01; longitude = 116.40; altitude = 100.0
                }
            }
        }
        // the map sources the app keeps from the server's global settings
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject().put("id", "mapgaode_satellite").put("name", "卫星").put("baseurl", "http://127.0.0.1:9/sat/")))
        // the map folder exists once the app's map has been shown
        File(FilePathUtils.getRootPath(), "map").mkdirs()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        // as the record screen's track list opens it
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationActivity.start(caller, 7361L, null, "hiking", false, true)
        val screen = Screens.start(shadowOf(caller).nextStartedActivity)
        // the track's route reaches the sheet through the view model (posted to the main thread)
        for (i in 0 until 100) {
            if (screen.findViewById<TextView>(R.id.tv_first_value)?.text?.isNotEmpty() == true) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertEquals("2.22", screen.findViewById<TextView>(R.id.tv_first_value)!!.text.toString().substringBefore("km").trim())

        Screens.tap(screen, "bt_start")
        assertTrue(screen.isFinishing)
        assertTrue(NavigationStore.hasPendingNavigation())
        // the record screen loads the saved route when it resumes
        assertTrue(NavigationStore.restore())
        assertEquals(7361L, NavigationStore.navigatingTrackId())
        assertEquals(39.90, NavigationStore.getPoints().first()[0], 1e-6)
        assertEquals(39.92, NavigationStore.getPoints().last()[0], 1e-6)

        // the record screen's panel: half way up the track, about 1.1 km to go
        val record = RecordViewModel()
        record.updateLocation(Location("gps").apply { latitude = 39.91; longitude = 116.40 })
        shadowOf(Looper.getMainLooper()).idle()
        // (in metres, as the panel's formatDistanceKm takes them: "1.11")
        assertEquals(1112.0, record.navigationResult.value!!.distanceToEndKm, 20.0)
    }

    /** The map source sheet, open when the screen is rotated, comes back and still switches the map. */
    @Test
    fun theMapSourceSheetSwitchesTheMapAfterTheScreenIsRecreated() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val maps = JSONArray()
        for (id in listOf("mapgaode_satellite", "mapgd_text")) maps.put(JSONObject().put("id", id).put("name", id).put("baseurl", "http://127.0.0.1:9/$id/").put("selectable", true))
        MapSourceUtils.getInstance().saveOfficialMaps(app, maps)
        File(FilePathUtils.getRootPath(), "map").mkdirs()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val controller = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        controller.get().openMapSourceSelector()
        shadowOf(Looper.getMainLooper()).idle()

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag(MapSourceSelectorFragmentV2.TAG) as MapSourceSelectorFragmentV2
        val grid = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewModel = ViewModelProvider(NavigationViewModelStoreOwner.instance, ViewModelProvider.NewInstanceFactory()).get(NavigationViewModel::class.java)
        assertEquals("mapgd_text", viewModel.mapSetting.value?.mapSource?.mapSource?.id)
    }
}
