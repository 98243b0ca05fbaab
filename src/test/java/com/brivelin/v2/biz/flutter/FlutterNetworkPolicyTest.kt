/*
 * Starts the Flutter host activity and sends the pages' network-policy calls on
 * "sf_network_policy" as if they came from Dart, checking each answer against the test server's
 * base URL. The second test binds SFFlutterInvoker to a channel over a messenger written in the
 * test. That messenger records, for each apiEnvironmentChanged send, whether it ran on the main
 * looper, and the test triggers the notification from a background thread.
 */
package com.brivelin.v2.biz.flutter

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import kotlin.concurrent.thread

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

        // The test server's own URL counts as first party; a URL on another host does not.
        assertEquals(true, call("isFirstParty", mapOf("url" to base + "api/v3/user/me/")))
        assertEquals(false, call("isFirstParty", mapOf("url" to "https://example.org/a")))
        val described = call("prepareRequest", mapOf("method" to "GET", "url" to base + "api/v3/user/me/")) as Map<*, *>
        // The request is described by its path alone, without scheme or host.
        assertEquals("/api/v3/user/me/", described["path"])
        // The body arrives as bytes together with the status code, and comes back as text with the
        // same status.
        val decoded = call("decodeResponse", mapOf("method" to "GET", "url" to base + "api/v3/user/me/",
            "responseBodyBytes" to "{\"status\":\"ok\"}".toByteArray(), "statusCode" to 200)) as Map<*, *>
        assertEquals("{\"status\":\"ok\"}", decoded["body"])
        assertEquals(200, decoded["statusCode"])
    }

    @Test
    fun anEnvironmentSwitchOffTheMainThreadIsSentToTheEngineOnTheMainThread() {
        val onMain = mutableListOf<Boolean>()
        // This messenger replies null to every send so no caller is left waiting, and it ignores
        // handler registration.
        SFFlutterInvoker.bind(MethodChannel(object : BinaryMessenger {
            override fun send(channel: String, message: ByteBuffer) = send(channel, message, null)
            override fun send(channel: String, message: ByteBuffer, callback: BinaryMessenger.BinaryReply?) {
                if (StandardMethodCodec.INSTANCE.decodeMethodCall(message).method == "apiEnvironmentChanged") {
                    onMain.add(Looper.myLooper() == Looper.getMainLooper())
                }
                callback?.reply(null)
            }
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
        }, "sixfoot"))
        // join only waits for the notify call to return. The send itself may still be pending on
        // the main looper, hence the wait below.
        thread { SFFlutterInvoker.notifyApiEnvironmentChanged("test") }.join()
        LegacyScreenSupport.waitFor("the environment call") { onMain.isNotEmpty() }
        // Exactly one environment send, made on the main thread.
        assertEquals(listOf(true), onMain)
    }

    /**
     * Uses the same pattern as the other channel helpers: a one-slot answer, with a null success
     * mapped to Unit so the wait can end.
     */
    private fun call(method: String, arguments: Any?): Any? {
        val answer = arrayOfNulls<Any>(1)
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart(
            "sf_network_policy", StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))
        ) { answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer) ?: Unit }
        LegacyScreenSupport.waitFor("the answer to $method") { answer[0] != null }
        return answer[0]
    }
}
