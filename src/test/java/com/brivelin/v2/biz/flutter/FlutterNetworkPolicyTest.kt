package com.brivelin.v2.biz.flutter

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

/**
 * The Flutter pages' HTTP goes through the host's network-policy channel (registered by the Flutter host): the app's
 * server is first party, another site is not; a request is described by its server path; a response is handed back
 * with its status and text. (Bridging with the user's headers applies to the product's fixed hosts only, which no
 * test calls.)
 */
@RunWith(RobolectricTestRunner::class)
class FlutterNetworkPolicyTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theHostAnswersTheNetworkPolicyCallsOfThePages() {
        LegacyScreenSupport.signIn(server.store, "walker")
        Screens.start(Intent(ApplicationProvider.getApplicationContext<Application>(), MyFlutterBoostActivity::class.java))
        val base = System.getProperty(SixfootServer.URL_PROPERTY)

        assertEquals(true, call("isFirstParty", mapOf("url" to base + "api/v3/user/me/")))
        assertEquals(false, call("isFirstParty", mapOf("url" to "https://example.org/a")))
        val described = call("prepareRequest", mapOf("method" to "GET", "url" to base + "api/v3/user/me/")) as Map<*, *>
        assertEquals("/api/v3/user/me/", described["path"])
        val decoded = call("decodeResponse", mapOf("method" to "GET", "url" to base + "api/v3/user/me/",
            "responseBodyBytes" to "{\"status\":\"ok\"}".toByteArray(), "statusCode" to 200)) as Map<*, *>
        assertEquals("{\"status\":\"ok\"}", decoded["body"])
        assertEquals(200, decoded["statusCode"])
    }

    private fun call(method: String, arguments: Any?): Any? {
        val answer = arrayOfNulls<Any>(1)
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart(
            "sf_network_policy", StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))
        ) { answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer) ?: Unit }
        LegacyScreenSupport.waitFor("the answer to $method") { answer[0] != null }
        return answer[0]
    }
}
