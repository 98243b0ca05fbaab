/*
 * Toggles the SERVER_URL_PROPERTY system property and checks each URL helper of
 * SixfootNetworkBridge against it. The helpers read a JVM-wide property, so each test sets or
 * clears it first, and the @After hook restores the value found when the instance was made.
 */
package com.brivelin.sixfoot.network

import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Where the app's base URLs point, with and without the sixfoot.server.url setting. */
class SixfootNetworkBridgeTest {

    /**
     * JUnit makes a new instance for each test, so this holds the property's value from before
     * each test.
     */
    private val saved: String? = System.getProperty(SixfootNetworkBridge.SERVER_URL_PROPERTY)

    @After
    fun restore() {
        if (saved == null) System.clearProperty(SixfootNetworkBridge.SERVER_URL_PROPERTY)
        else System.setProperty(SixfootNetworkBridge.SERVER_URL_PROPERTY, saved)
    }

    @Test
    fun withoutTheSettingTheNamedHostsStay() {
        System.clearProperty(SixfootNetworkBridge.SERVER_URL_PROPERTY)
        assertFalse(SixfootNetworkBridge.useDirectIp())
        // A leading slash on the path is not doubled: both "/api/v3/config/" here and
        // "api/v3/config/" below join the base with a single slash.
        assertEquals("https://www.trailmap.example/api/v3/config/", SixfootNetworkBridge.buildApiUrl("/api/v3/config/"))
        assertEquals("https://gis.trailmap.example/elevation/elevation", SixfootNetworkBridge.buildGisUrl("elevation/elevation"))
        // Without the setting, baseUrl returns its argument unchanged.
        assertEquals("https://mall.hikeservice.example/", SixfootNetworkBridge.baseUrl("https://mall.hikeservice.example/"))
    }

    @Test
    fun withTheSettingEveryBaseUrlPointsAtTheServer() {
        System.setProperty(SixfootNetworkBridge.SERVER_URL_PROPERTY, "http://127.0.0.1:8123/")
        assertTrue(SixfootNetworkBridge.useDirectIp())
        assertEquals("http://127.0.0.1:8123/api/v3/config/", SixfootNetworkBridge.buildApiUrl("api/v3/config/"))
        assertEquals("http://127.0.0.1:8123/contour/tiles/estimate", SixfootNetworkBridge.buildGisUrl("/contour/tiles/estimate"))
        // baseUrl keeps the path of the given URL and replaces the scheme, host and port with the
        // server's.
        assertEquals("http://127.0.0.1:8123/upload-api", SixfootNetworkBridge.baseUrl("https://www.track-service.example/upload-api"))
        // IP_BASE_URL has no trailing slash, and IP_HOST holds only the host.
        assertEquals("http://127.0.0.1:8123", IP_BASE_URL)
        assertEquals("127.0.0.1", IP_HOST)
        assertTrue(SixfootNetworkBridge.isFirstPartyUrl("http://127.0.0.1:8123/v5/api/trips/7"))
        assertFalse(SixfootNetworkBridge.isFirstPartyUrl("https://cdn.other.example/a.png"))
        // A bridged upload call on the server's address passes the trusted-host check.
        val delete = Request.Builder().url("http://127.0.0.1:8123/upload-api/v5/api/trips/7").delete().build()
        // isBridgedRequest accepts a DELETE to the server's address under the upload path.
        assertTrue(isBridgedRequest(delete))
    }
}
