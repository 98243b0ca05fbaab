package com.brivelin.sixfoot.downloader

import android.content.Context
import android.content.Intent
import com.brivelin.sixfoot.Screens
import com.brivelin.v2.biz.flutter.MyFlutterBoostActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TileRoutes
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.obverio.maps.applib.utils.FilePathUtils
import com.obverio.maps.applib.utils.source.MapSourceUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * An offline area is downloaded: the download page the area screen opens (Flutter) asks the native
 * channel to begin, which stores the download and starts the tile download service; every tile of the area and zoom
 * levels is fetched from the map source's tile server (the local stand-in here) into the download's
 * folder, a tile the server lacks counts as an error, and the download registers with the offline map store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MapTileDownloadTest {
    private val server = SixfootServer().start()
    private val tiles = Files.createTempDirectory("tiles").toFile()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        server.stop()
        System.clearProperty(TileRoutes.TILES_DIR_PROPERTY)
        tiles.deleteRecursively()
    }

    @Test
    fun areaTilesAreFetchedIntoTheDownloadFolder() {
        System.setProperty(TileRoutes.TILES_DIR_PROPERTY, tiles.path)
        MapSourceUtils.getInstance().saveOfficialMaps(context, JSONArray().put(
            JSONObject().put("id", "mapnik").put("selectable", true)
                .put("baseurl", "${server.baseUrl}tiles/mapnik/").put("IMAGE_FILENAMEENDING", ".png")))
        // an area around (39.905, 116.405) at zoom 14 and 15; the server has every tile but one
        val north = 39.910; val west = 116.400; val south = 39.900; val east = 116.410
        val expected = mutableListOf<IntArray>()
        for (z in intArrayOf(14, 15)) {
            val a = Util.getMapTileFromCoordinates(north, west, z, null, 1); val b = Util.getMapTileFromCoordinates(south, east, z, null, 1)
            for (y in minOf(a[0], b[0])..maxOf(a[0], b[0])) for (x in minOf(a[1], b[1])..maxOf(a[1], b[1])) {
                expected += intArrayOf(x, y, z)
            }
        }
        val missing = expected.last()
        expected.forEach { t ->
            val (x, y, z) = t
            if (t !== missing) File(tiles, "mapnik/$z/$x/$y.png").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(z.toByte(), 1, 2))
        }
        // on Wi-Fi; the map folder exists once the map has been shown
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        File(FilePathUtils.getRootPath(), "map").mkdirs()

        // the download page (Flutter) the area screen opened: its "download" calls the native channel
        Screens.start(Intent(context, MyFlutterBoostActivity::class.java))
        val args = mapOf("isDownloadOfflineMap" to true, "isDownloadSixfootNet" to false, "zooms" to "14,15", "name" to "西山",
            "address" to "北京", "startLat" to north, "startLng" to west, "endLat" to south, "endLng" to east,
            "projection" to 0, "mapSourceName" to "mapnik")
        var answer: Any? = null
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("sf_flutter_method_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall("beginDownloadMapTile", args))) {
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer)
        }
        assertEquals(true, answer)
        val intent = shadowOf(context as android.app.Application).nextStartedService
        val id = intent.getLongExtra("DOWNLOAD_ID", -1)
        // started directly: the service's "done" message ends the process (System.exit), so the main looper is not run
        Robolectric.buildService(MapTileDownloaderService::class.java, intent).create().get().onStartCommand(intent, 0, 1)
        assertEquals(1, OfflineMapManagerUtils.getInstance().getDownloadingCount())

        val files = expected.map { (x, y, z) -> File(FilePathUtils.getTilePath("mapnik_$id", x, y, z)) }
        val log = File(FilePathUtils.getMainFolder(), "cache/mapdownloaderlog.txt")
        val deadline = System.currentTimeMillis() + 20_000
        while ((files.dropLast(1).any { it.length() == 0L } || !(log.exists() && log.readText().contains("Response: 404"))) &&
            System.currentTimeMillis() < deadline) Thread.sleep(50)
        files.dropLast(1).forEachIndexed { i, f -> assertArrayEquals(byteArrayOf(expected[i][2].toByte(), 1, 2), f.readBytes()) }
        assertTrue(expected.size >= 4)
        // the tile the server answers 404 for is not stored; the download log names it
        assertFalse(files.last().exists())
        val logText = log.readText()
        assertTrue(logText, logText.contains("mapnik/${missing[2]}/${missing[0]}/${missing[1]}.png") && logText.contains("Response: 404"))
    }

    @Test
    fun dartStoppingTheProgressStreamAfterThePageClosedDoesNotCrash() {
        val page = Robolectric.buildActivity(MyFlutterBoostActivity::class.java).setup()
        page.get().onListen("listenDownloadMap", null)
        page.pause().stop().destroy()
        page.get().onCancel("listenDownloadMap")
    }
}
