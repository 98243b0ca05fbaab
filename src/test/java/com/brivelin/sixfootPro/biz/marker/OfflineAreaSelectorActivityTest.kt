package com.brivelin.sixfootPro.biz.marker

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.downloader.MapTileDownloaderService
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TileRoutes
import com.brivelin.sixfoot.views.RectView
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity
import com.obverio.maps.applib.utils.FilePathUtils
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.obverio.maps.applib.view.MapView
import java.io.File
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.velrolor.osm.util.GeoPoint
import org.velrolor.osm.views.util.Util

/**
 * Offline download by area: on an area marker the user taps "download map"; the offline area screen takes the marker's area to the
 * map (the selection screen), gets the area back, offers the base map with its levels; the user drops a level and
 * starts; the tile download service fetches the area's tiles of the chosen levels from the map source's tile server
 * (the local stand-in), its notification showing the progress. The map screen (V2MapTileDownloadPreviewActivity in
 * selection mode) shows the area; the user taps "next" and its answer goes back. Rule: on mobile data a Wi-Fi-only download waits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OfflineAreaSelectorActivityTest {
    private val server = SixfootServer().start()
    private val tiles = Files.createTempDirectory("tiles").toFile()

    @After
    fun clear() {
        server.stop()
        System.clearProperty(TileRoutes.TILES_DIR_PROPERTY)
        tiles.deleteRecursively()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what (shown: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()})")
            Thread.sleep(20)
        }
    }

    /**
     * The base map (levels 10..14, with the label layers it is drawn with) served here, on Wi-Fi or on mobile data - as the
     * app the offline-area stack was built with and this test's app (the download service) see it; its tiles around the
     * area on every level.
     */
    private fun serveTheBaseMap(wifi: Boolean) {
        File(FilePathUtils.getRootPath(), "map").mkdirs() // the app's offline map folder, made on its first start
        System.setProperty(TileRoutes.TILES_DIR_PROPERTY, tiles.path)
        for (app in setOf(offlineAreaApp(), ApplicationProvider.getApplicationContext<Application>())) {
            MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject().put("id", "mapnik").put("name", "OSM")
                .put("baseurl", "${server.baseUrl}tiles/mapnik/").put("IMAGE_FILENAMEENDING", ".png")
                .put("ZOOM_MINLEVEL", 10).put("ZOOM_MAXLEVEL", 14).put("selectable", true))
                .put(JSONObject().put("id", "tdtbzmap").put("name", "注记").put("baseurl", "${server.baseUrl}tiles/tdtbzmap?T=cia_w"))
                .put(JSONObject().put("id", "mapgd_text").put("name", "注记").put("baseurl", "${server.baseUrl}tiles/mapgd_text/"))) // the map screen's label layers
            EasySharePreference.getEditorInstance(app).putString("selected_map_id", "mapnik").apply()
            app.getSharedPreferences(EasySharePreference.PREFERENCE_SIX_FOOT, Context.MODE_PRIVATE).edit().putString("selected_map_id", "mapnik").apply() // the map screen's
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val type = if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
        }
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        for (z in 10..14) {
            val a = Util.getMapTileFromCoordinates(40.06, 116.24, z, null, 1); val b = Util.getMapTileFromCoordinates(40.00, 116.30, z, null, 1)
            for (y in a[0]..b[0]) for (x in a[1]..b[1]) for (layer in listOf("mapnik", "tdtbzmap")) File(tiles, "$layer/$z/$x/$y.png").apply { parentFile!!.mkdirs() }.writeBytes(png)
        }
    }

    /**
     * The offline area screen as opened with [intent]; the map screen it opens (its intent [check]ed) shows the area; the
     * user frames [frame] there (or keeps the area shown) and taps "next"; the map screen's answer goes back to the screen.
     */
    private fun openTheDownloadSheet(intent: Intent, frame: OfflineAreaGeometry? = null, check: (Intent) -> Unit = {}): Pair<OfflineAreaSelectorActivity, OfflineAreaDownloadViewModel> {
        // the map screen wires its buttons with the location overlay, once location may be used
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = Robolectric.buildActivity(OfflineAreaSelectorActivity::class.java, intent).setup().get()
        lateinit var selection: Intent
        waitFor("the area on the map") {
            shadowOf(screen).nextStartedActivityForResult?.intent?.also { selection = it }?.component?.className == V2MapTileDownloadPreviewActivity::class.java.name
        }
        check(selection)
        val map = Robolectric.buildActivity(V2MapTileDownloadPreviewActivity::class.java, selection).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        frame?.bounds?.let { b ->
            val projection = map.findViewById<MapView>(R.id.mapView)!!.tileView.projection
            map.findViewById<RectView>(R.id.rectView)!!.setPoints(projection.toPixels(GeoPoint.fromDouble(b[3], b[0])), projection.toPixels(GeoPoint.fromDouble(b[1], b[2])))
        }
        map.findViewById<View>(R.id.btnNext)!!.performClick()
        assertTrue(map.isFinishing)
        shadowOf(screen).receiveResult(selection, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        waitFor("the download sheet") { "download-1" in screen.viewModelStore.keys() }
        val model = ViewModelProvider(screen)["download-1", OfflineAreaDownloadViewModel::class.java]
        waitFor("the draft") { model.state.value.draft != null }
        return screen to model
    }

    @Test
    fun areaOfAMarkerIsDownloadedFromTheTileServerOnTheLevelsPicked() {
        serveTheBaseMap(wifi = true)

        // An area marker, opened on the marker screen; "download map" opens the offline area screen for it.
        val name = "Valley " + UUID.randomUUID().toString().take(8)
        val ring = listOf(MarkerCoordinate(116.26, 40.02), MarkerCoordinate(116.28, 40.02), MarkerCoordinate(116.28, 40.04),
            MarkerCoordinate(116.26, 40.04), MarkerCoordinate(116.26, 40.02))
        val owner = MarkerFeature.ownerProvider.currentOwnerId()
        val marker = (runBlocking { MarkerFeature.markerRepository.saveMarker(owner, MarkerDraft(name = name, geometry = MarkerGeometry.Area(listOf(listOf(ring))))) }
            as MarkerWriteResult.Success).marker
        val markerScreen = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val markerModel = ViewModelProvider(markerScreen, MarkerViewModel.Factory())[MarkerViewModel::class.java]
        val actions = MarkerActions(markerModel)
        waitFor("the marker listed") { markerModel.state.value.markers.any { it.id == marker.id } }
        actions.openDetail(marker.id)
        actions.requestDownloadMap()
        lateinit var opened: Intent
        waitFor("the offline area screen") { shadowOf(markerScreen).nextStartedActivity?.also { opened = it } != null }
        assertEquals(OfflineAreaSelectorActivity::class.java.name, opened.component!!.className)

        // The screen sends the marker's area to the map for the user to frame; the map answers with the area and source.
        // The download sheet: the marker's name, the base map with its levels (10..16 clamped to 14); the user opens its
        // levels, drops level 14 and starts.
        val (screen, model) = openTheDownloadSheet(opened) { selection ->
            assertEquals(OfflineAreaGeometry.rectangle(116.26, 40.02, 116.28, 40.04).bounds, OfflineAreaSelectionContract.geometryFrom(selection)!!.bounds)
        }
        assertEquals(name, model.state.value.draft!!.name)
        assertEquals(listOf(10, 11, 12, 13, 14), model.state.value.draft!!.levels["mapnik"])
        model.applyChoice("mapnik")
        assertEquals(OfflineAreaDraftSheet.LEVELS, model.state.value.draft!!.sheet)
        shadowOf(Looper.getMainLooper()).idle() // the levels sheet drawn
        model.toggleLevel(14)
        model.closeChild()
        waitFor("the size estimated") { model.state.value.isReady(model.choices) }
        model.confirmDraft()
        waitFor("the download created") { screen.isFinishing }
        val areaId = OfflineAreaSelectionContract.areaIdFrom(shadowOf(screen).resultIntent)!!
        assertTrue(MarkerFeature.offlineAreaRepository.packages.value.any { it.id == areaId && it.name == name })
        // Back on the offline area list, which stays open while the download runs.
        val areaScreen = Robolectric.buildActivity(OfflineAreaActivity::class.java).setup().get()
        val areaModel = ViewModelProvider(areaScreen)[OfflineAreaViewModel::class.java]

        // The tile download service as Android starts it, for the levels picked.
        lateinit var service: Intent
        waitFor("the download started") { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService?.also { service = it } != null }
        assertEquals(MapTileDownloaderService::class.java.name, service.component!!.className)
        assertEquals(listOf(10, 11, 12, 13), service.getIntArrayExtra("ZOOM")!!.toList())
        val downloader = Robolectric.buildService(MapTileDownloaderService::class.java, service).create().get()
        downloader.onStartCommand(service, 0, 1)
        // The service's "done" message ends its process (System.exit): once every tile is through it is taken off the main
        // looper, which then runs the per-tile progress; its first act, the record at 100 %, is done here.
        val handler = MapTileDownloaderService::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(downloader) as android.os.Handler
        val deadline = System.currentTimeMillis() + 20_000
        while (!handler.hasMessages(R.id.done) && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue("every tile through", handler.hasMessages(R.id.done))
        handler.removeMessages(R.id.done)
        OfflineMapManagerUtils.getInstance().updateProgress(100, service.getLongExtra("DOWNLOAD_ID", -1L))
        shadowOf(Looper.getMainLooper()).idle()
        // The progress the user sees: the download's notification counts every tile of the area.
        val shown = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java))
            .getNotification(R.id.downloader_service).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString()
        assertTrue(shown, shown.startsWith("正在下载离线地图: 100% ("))
        // The download is the area's: its record carries the area's resource and the levels picked.
        val record = OfflineMapManagerUtils.getInstance().fetchOneRecord(service.getLongExtra("DOWNLOAD_ID", -1L))!!
        val resource = MarkerFeature.offlineAreaRepository.packages.value.single { it.id == areaId }.resources.single()
        assertEquals("spatial-area:${resource.resourceId}", record.travelKey)
        assertEquals("10,11,12,13", record.zooms)
        // The tiles went into the area's bundle: the area's check passes (its detail shows the size, not "离线瓦片校验失败").
        val area = MarkerFeature.offlineAreaRepository.packages.value.single { it.id == areaId }
        assertTrue(runBlocking { MarkerFeature.offlineAreaVerificationRepository.verify(resource, area.geometry) }?.completed == true)
        // The open list learns of the finished download: the area's base map is complete, with its stored size.
        waitFor("the area shown downloaded") {
            areaModel.screenState.value.downloads.resources[resource.resourceId]?.let { it.status == OfflineAreaDownloadStatus.COMPLETED && it.bytes > 0 } == true
        }
    }

    @Test
    fun onMobileDataAWifiOnlyDownloadWaitsForWifi() {
        serveTheBaseMap(wifi = false)
        // The screen opened without a marker; the user frames an area on the map and starts on mobile data.
        val (screen, model) = openTheDownloadSheet(OfflineAreaSelectorActivity.createIntent(ApplicationProvider.getApplicationContext()),
            OfflineAreaGeometry.rectangle(116.26, 40.02, 116.28, 40.04))
        waitFor("the size estimated") { model.state.value.isReady(model.choices) }
        model.confirmDraft()
        // The Wi-Fi sheet asks first; "仅创建任务，Wi-Fi 后下载" creates the download as Wi-Fi only: nothing is fetched
        // on mobile data, the task waits paused for the network.
        assertEquals(OfflineAreaDraftSheet.WIFI_WARNING, model.state.value.draft!!.sheet)
        model.confirmWifiWarning(wifiOnly = true)
        waitFor("the download created") { screen.isFinishing }
        val areaId = OfflineAreaSelectionContract.areaIdFrom(shadowOf(screen).resultIntent)!!
        val resource = MarkerFeature.offlineAreaRepository.packages.value.single { it.id == areaId }.resources.single()
        assertTrue(resource.wifiOnly)
        waitFor("the task waiting for the network") {
            OfflineMapManagerUtils.getInstance().findLatestRecordByTravelKey("spatial-area:${resource.resourceId}")?.let { it.paused && it.pauseReason == "network_lost" } == true
        }
        assertEquals(null, shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService)
    }
}
