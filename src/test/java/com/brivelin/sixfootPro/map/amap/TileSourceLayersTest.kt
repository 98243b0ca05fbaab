package com.brivelin.sixfootPro.map.amap

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.model.TileProvider
import com.amap.api.maps.model.Tile
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TileRoutes
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.obverio.maps.applib.utils.source.MapSourceUtils
import io.realm.RealmList
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/**
 * The base map the user picks (an official source from the map configuration the app keeps, or a custom
 * source with its own URL template) becomes tile layers whose URLs fetch tiles from the tile server
 * (the local stand-in here), and the map's one tile overlay swaps between them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TileSourceLayersTest {
    private val server = SixfootServer().start()
    private val tiles = Files.createTempDirectory("tiles").toFile()
    private val http = OkHttpClient()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun stop() {
        server.stop()
        System.clearProperty(TileRoutes.TILES_DIR_PROPERTY)
        tiles.deleteRecursively()
    }

    private fun serve(source: String, z: Int, x: Int, y: Int, bytes: ByteArray) {
        File(tiles, "$source/$z/$x/$y.png").apply { parentFile!!.mkdirs() }.writeBytes(bytes)
    }

    private fun fetch(url: String): ByteArray =
        http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun chosenSourcesGiveTheirLayersAndTheOverlaySwapsBetweenThem() {
        System.setProperty(TileRoutes.TILES_DIR_PROPERTY, tiles.path)
        serve("mapnik", 12, 3371, 1552, byteArrayOf(1, 2, 3))
        serve("tdtbzmap", 12, 3371, 1552, byteArrayOf(4, 5))
        serve("mine", 12, 3371, 1552, byteArrayOf(6))
        // the official configuration as the app stores it from the server
        MapSourceUtils.getInstance().saveOfficialMaps(context, JSONArray()
            .put(JSONObject().put("id", "mapnik").put("selectable", true)
                .put("baseurl", "${server.baseUrl}tiles/mapnik/").put("IMAGE_FILENAMEENDING", ".png"))
            .put(JSONObject().put("id", "tdtbzmap").put("selectable", true)
                .put("baseurl", "${server.baseUrl}tiles/tdtbzmap?T=cia_w")))

        // OpenStreetMap: the base layer plus the TianDiTu label layer
        val osm = TileSourceFactory.getSource(context, MapSourceV2(source = MapSourceUtils.getInstance().findMapSource(context, "mapnik")))
        assertEquals(listOf("mapnik", "tdtbzmap"), osm.map { it.second })
        assertArrayEquals(byteArrayOf(1, 2, 3), fetch(osm[0].first.Get(3371, 1552, 12)))
        assertArrayEquals(byteArrayOf(4, 5), fetch(osm[1].first.Get(3371, 1552, 12)))

        // a custom source: one layer per URL template, under the source's id
        val custom = RMCustomMapSource().apply {
            id = 7
            name = "mine"
            tileUrls = RealmList<String>().apply { add("${server.baseUrl}tiles/mine/{\$z}/{\$x}/{\$y}.png") }
        }
        val mine = TileSourceFactory.getSource(context, MapSourceV2(customSource = custom))
        assertEquals(listOf("7"), mine.map { it.second })
        assertArrayEquals(byteArrayOf(6), fetch(mine[0].first.Get(3371, 1552, 12)))

        // the overlay's provider: empty until a source is set, then that source's tiles, empty again when cleared
        val switchable = SwitchableTileProvider()
        assertSame(TileProvider.NO_TILE, switchable.getTile(3371, 1552, 12))
        val layer = object : TileProvider {
            override fun getTile(x: Int, y: Int, zoom: Int) = Tile(256, 256, fetch(mine[0].first.Get(x, y, zoom)))
            override fun getTileWidth() = 256
            override fun getTileHeight() = 256
        }
        switchable.replaceWith(layer)
        assertArrayEquals(byteArrayOf(6), switchable.getTile(3371, 1552, 12).data)
        switchable.clear()
        assertSame(TileProvider.NO_TILE, switchable.getTile(3371, 1552, 12))
    }
}
