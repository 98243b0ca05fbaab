/*
 * Starts the app from its launch intent against a local tile server and waits until startup has
 * written the official map sources file. It then reads the stored map source options and checks
 * that exactly one, "mapnik", passes the offline-area availability check. Finally it checks that
 * this source's tile URLs point at that server. The server is started once for the class, so its
 * baseUrl is fixed before the test runs.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport.waitFor
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.marker.data.AndroidMarkerMapSourceRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSourceCapability
import com.brivelin.sixfootPro.map.amap.TileSourceFactory
import com.obverio.maps.applib.utils.source.MapSourceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The map sources a fresh start stores (the splash's config fetch) must offer a base map the offline-area download
 * takes, its tiles on this machine's tile server - else the area picked on the map is refused ("图源配置已变化").
 */
@RunWith(RobolectricTestRunner::class)
class OfflineAreaServedSourcesTest {
    companion object {
        private lateinit var server: SixfootServer

        /**
         * Runs once before any test in the class, so every test shares one server and the same
         * baseUrl.
         */
        @JvmStatic @BeforeClass fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun aFreshStartsMapSourcesOfferABaseMapToDownloadByArea() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val official = File(context.filesDir, MapSourceUtils.getInstance().OFFICIAL_MAPS_FILE)
        // The !! throws if the package declares no launch activity, because
        // getLaunchIntentForPackage then returns null.
        Screens.start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        // Map sources are only read after this point, once the startup config fetch has written
        // the official maps file.
        waitFor("the map sources from the config") { official.exists() }

        val options = runBlocking { AndroidMarkerMapSourceRepository(context).getMapSourceOptions() }
        val downloadable = options.filter { OfflineAreaSourceCapability.isAvailableOffline(context, it.getMapSource()) }
        // Exactly one source must qualify: none, a second one or a different identifier all fail
        // here.
        assertEquals(listOf("mapnik"), downloadable.map { it.getIdentifier() })
        val (generator, _) = TileSourceFactory.getSource(context, downloadable.single().getMapSource()).first()
        // One generated tile URL must begin with the server's base URL plus "tiles/mapnik/", so
        // downloaded tiles come from this server.
        assertTrue(generator.Get(3, 2, 10).startsWith(server.baseUrl + "tiles/mapnik/"))
    }
}
