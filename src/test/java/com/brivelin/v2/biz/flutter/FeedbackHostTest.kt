/*
 * Seeds Realm with two finished local tracks: one belongs to the signed-in user and carries web
 * track id 9001, the other belongs to another account. The test then opens the main screen by deep
 * link, taps the feedback entry and starts the Flutter host activity. After that it plays the Dart
 * feedback page through method calls on "sf_feedback_host", asking for the account id, the user's
 * track list and the diagnostics package of each track. callHost waits for each reply, so the
 * calls run one after another.
 */
package com.brivelin.v2.biz.flutter

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/**
 * Feedback: the Mine tab's 意见反馈 opens the Flutter feedback page; on its host channel the page lists
 * the user's local recordings and gets the diagnostics package (evidence ZIP) of the one picked. Another
 * account's track is refused with the message the page shows.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackHostTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theFeedbackPageListsTheRecordingAndPreparesItsDiagnostics() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        record(501, "香山徒步", user.id, 9001)
        // Owner id user.id + 1000 always differs from the signed-in user's id, and this track has
        // web id 0.
        record(502, "别人的轨迹", user.id + 1000, 0)

        // The VIEW intent is pinned to ProMainActivity by class name, so the deep link reaches
        // that screen and no other.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4")).setClassName(app, ProMainActivity::class.java.name)
        val main = Screens.followStarted(Screens.start(link))
        // Lets work posted for up to 100 ms of looper time run, so the tab is in place before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Screens.tap(main, "llFeedback")
        assertEquals("flutter://feedBack", (FlutterBoost.instance().openedRoutes().last() as FlutterBoostRouteOptions).pageName())
        Screens.start(Intent(app, MyFlutterBoostActivity::class.java))

        // The codec hands back a whole number as Integer or Long depending on its size, hence
        // Number and toLong.
        assertEquals(user.id, (callHost("getAccountId", null) as Number).toLong())
        val list = callHost("mineTracks", mapOf("operation" to "list")) as Map<*, *>
        val items = list["items"] as List<*>
        assertTrue(items.any { (it as Map<*, *>)["title"] == "香山徒步" && it["category"] == "recorded" })

        val prepared = callHost("feedbackDiagnostics", mapOf("id" to 501L, "local" to true)) as Map<*, *>
        // The package is tied to the track's web id. That is 9001 as written by record, and the
        // title must begin with it.
        assertEquals(9001L, (prepared["remoteId"] as Number).toLong())
        assertTrue(File(prepared["archivePath"] as String).length() > 0)
        assertTrue((prepared["title"] as String).startsWith("9001 + "))

        // Track 502 belongs to another account, so the host answers with an error envelope.
        // callHost returns that error as the FlutterException instead of throwing it.
        val refused = callHost("feedbackDiagnostics", mapOf("id" to 502L, "local" to true)) as FlutterException
        assertEquals("不能关联其他账号的本地轨迹", refused.message)
    }

    /** A finished recording of 1.2 km with three fixes, as the record screen leaves it in Realm. */
    private fun record(id: Long, name: String, owner: Long, webId: Long) {
        val realm = SixfootRealm.getInstance().realm
        realm.beginTransaction()
        // The track starts an hour ago and ends 1,800,000 ms later, which is the 1,800 s stored as
        // its duration.
        val start = System.currentTimeMillis() - 3_600_000L
        realm.createObject(RMTrackTable::class.java, id).apply {
            this.name = name
            source = 1
            creatorId = owner
            webTrackId = webId
            startTime = start
            endTime = start + 1_800_000L
            duration = 1_800L
            distance = 1_200f
        }
        // Three fixes 30 s apart, each 0.004° of latitude north of the one before.
        for (i in 0..2) realm.createObject(RMGpsPointTable::class.java).apply {
            trackId = id
            time = start + i * 30_000L
            latitude = 40.0 + i * 0.004
            longitude = 116.0
        }
        realm.commitTransaction()
        realm.close()
    }

    /** A call from the Dart page on the feedback host channel; returns its answer (an error as FlutterException). */
    private fun callHost(method: String, arguments: Any?): Any? {
        // A one-slot array lets the reply lambda hand the answer out.
        val answer = arrayOfNulls<Any>(1)
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart(
            "sf_feedback_host",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))
        ) { reply ->
            answer[0] = try {
                // A success with a null result decodes to null, which becomes Unit so the wait
                // below still ends. An error envelope throws FlutterException, and that exception
                // is kept as the answer.
                StandardMethodCodec.INSTANCE.decodeEnvelope(reply as ByteBuffer) ?: Unit
            } catch (e: FlutterException) {
                e
            }
        }
        // Polls until the reply has filled the slot.
        LegacyScreenSupport.waitFor("the answer to $method") { answer[0] != null }
        return answer[0]
    }
}
