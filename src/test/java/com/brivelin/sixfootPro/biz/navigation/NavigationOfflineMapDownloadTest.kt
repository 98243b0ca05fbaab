package com.brivelin.sixfootPro.biz.navigation

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.downloader.MapTileDownloaderService
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TileRoutes
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.velrolor.osm.views.util.Util
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlin.math.abs

/**
 * Offline download along a track: on the navigation screen of a recorded track the user taps the offline map button,
 * picks the low levels and starts the download; the tile download service fetches every tile of the
 * track's box from the map source's tile server (the local stand-in) into the download's folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NavigationOfflineMapDownloadTest {
    private val server = SixfootServer().start()
    private val tiles = Files.createTempDirectory("tiles").toFile()

    @After
    fun clear() {
        server.stop()
        System.clearProperty(TileRoutes.TILES_DIR_PROPERTY)
        tiles.deleteRecursively()
        // the navigation view model lives in a process-wide store the screen clears when it is destroyed
        NavigationViewModelStoreOwner.instance.clear()
        SixfootRealm.getInstance().realm.use { r ->
            r.executeTransaction {
                it.where(RMTrackTable::class.java).equalTo("trackId", 7371L).findAll().deleteAllFromRealm()
                it.where(RMGpsPointTable::class.java).equalTo("trackId", 7371L).findAll().deleteAllFromRealm()
            }
        }
    }

    @Test
    fun theTracksBoxIsDownloadedFromTheTileServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SixfootRealm.getInstance().realm.use { r ->
            r.executeTransaction {
                it.createObject(RMTrackTable::class.java, 7371L).apply { name = "香山"; sportType = "hiking"; startTime = 1_000L; distance = 2224f }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 7371L; time = 1_000L + i * 60_000L; latitude = 39.99 + i * 0.01; longitude = 116.19; altitude = 100.0
                }
            }
        }
        // the chosen base map (with the label layer it is drawn with), whose tiles the server has for levels 1..8 around the track
        System.setProperty(TileRoutes.TILES_DIR_PROPERTY, tiles.path)
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject().put("id", "mapnik").put("name", "OSM")
            .put("baseurl", "${server.baseUrl}tiles/mapnik/").put("IMAGE_FILENAMEENDING", ".png"))
            .put(JSONObject().put("id", "tdtbzmap").put("name", "注记").put("baseurl", "${server.baseUrl}tiles/tdtbzmap/")))
        EasySharePreference.getEditorInstance(app).putString("selected_map_id", "mapnik").apply()
        for (z in 1..8) {
            val a = Util.getMapTileFromCoordinates(40.2, 116.0, z, null, 1); val b = Util.getMapTileFromCoordinates(39.8, 116.4, z, null, 1)
            for (y in a[0]..b[0]) for (x in a[1]..b[1]) File(tiles, "mapnik/$z/$x/$y.png").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(z.toByte()))
        }
        // on Wi-Fi; the map folder exists once the map has been shown
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        File(FilePathUtils.getRootPath(), "map").mkdirs()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationActivity.start(caller, 7371L, null, "hiking", false, true)
        val navigation = Screens.start(shadowOf(caller).nextStartedActivity)
        assertEquals(View.VISIBLE, navigation.findViewById<View>(R.id.btn_offline_map)!!.visibility)
        Screens.tap(navigation, "btn_offline_map")
        val download = Screens.followStarted(navigation)
        assertTrue(download is NavigationOfflineMapDownloadActivity)
        Screens.tap(download, "btnLevelLow")
        Screens.tap(download, "btnStartDownload")
        assertTrue(download.isFinishing)

        // the service as Android starts it; its "done" message ends the process, so the main looper is not run after
        val intent = shadowOf(app).nextStartedService
        assertEquals(MapTileDownloaderService::class.java.name, intent.component!!.className)
        Robolectric.buildService(MapTileDownloaderService::class.java, intent).create().get().onStartCommand(intent, 0, 1)
        // a tile of the track on every level, each the server's bytes for its level
        val folder = intent.getStringExtra("FOLDER_NAME")!!
        val files = (1..8).map { z -> Util.getMapTileFromCoordinates(40.01, 116.19, z, null, 1).let { File(FilePathUtils.getTilePath(folder, it[1], it[0], z)) } }
        val deadline = System.currentTimeMillis() + 20_000
        while (files.any { it.length() == 0L } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        files.forEachIndexed { i, f -> assertEquals((i + 1).toByte(), f.readBytes().single()) }
    }

    @Test
    fun levelsPickedWithAGapCountOnlyTheirTiles() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SixfootRealm.getInstance().realm.use { r ->
            r.executeTransaction {
                it.createObject(RMTrackTable::class.java, 7371L).apply { name = "香山"; sportType = "hiking"; startTime = 1_000L; distance = 2224f }
                for (i in 0..2) it.createObject(RMGpsPointTable::class.java).apply {
                    trackId = 7371L; time = 1_000L + i * 60_000L; latitude = 39.99 + i * 0.01; longitude = 116.19; altitude = 100.0
                }
            }
        }
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject().put("id", "mapnik").put("name", "OSM")
            .put("baseurl", "${server.baseUrl}tiles/mapnik/").put("IMAGE_FILENAMEENDING", ".png"))
            .put(JSONObject().put("id", "tdtbzmap").put("name", "注记").put("baseurl", "${server.baseUrl}tiles/tdtbzmap/")))
        EasySharePreference.getEditorInstance(app).putString("selected_map_id", "mapnik").apply()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        File(FilePathUtils.getRootPath(), "map").mkdirs()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationActivity.start(caller, 7371L, null, "hiking", false, true)
        val navigation = Screens.start(shadowOf(caller).nextStartedActivity)
        Screens.tap(navigation, "btn_offline_map")
        val download = Screens.followStarted(navigation)
        // the low levels, then level 7 taken off
        Screens.tap(download, "btnLevelLow")
        Screens.tap(download, "7")
        Screens.tap(download, "btnStartDownload")

        // the download's total is the tiles of the levels it fetches, so its progress can reach 100 %
        val intent = shadowOf(app).nextStartedService
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 8), intent.getIntArrayExtra("ZOOM")!!.toList())
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(intent.getLongExtra("DOWNLOAD_ID", 0L))!!
        // the download store outlives the test; the record is not left queued before the other test's download
        OfflineMapManagerUtils.getInstance().deleteItem(record.id.toInt())
        val tiles = listOf(1, 2, 3, 4, 5, 6, 8).sumOf { z ->
            val a = Util.getMapTileFromCoordinates(record.startLat, record.startLng, z, null, 1); val b = Util.getMapTileFromCoordinates(record.endLat, record.endLng, z, null, 1)
            (abs(b[0] - a[0]) + 1) * (abs(b[1] - a[1]) + 1)
        }
        assertEquals(tiles, record.totalSize)
    }

    @Test
    fun aFootprintSizeWithADecimalCommaIsReadInFull() {
        // a phone set to German writes 2 MB of footprints as "2,0 MB"
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val label = NavigationOfflineDownloadEstimateHelper.formatByteSize(2L * 1024 * 1024)
            assertEquals(2.0, NavigationOfflineDownloadEstimateHelper.parseSizeMb(label), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
