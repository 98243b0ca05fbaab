/*
 * Tests the message screen and push-click handling against an in-process server started once for
 * the class. The first test signs a user in, opens ProMainActivity with a tab-bar link, taps the
 * message button and follows the activity that gets started. The second test hands MixPushReceiver
 * click results built by reflection, and checks which activity the application is asked to start
 * for each one.
 */
package com.brivelin.sixfootPro.biz.message

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.biz.receiver.MixPushReceiver
import com.tencent.android.tpush.XGPushClickedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Messages and push: the Mine tab's message button opens the 消息 screen; a clicked push notification
 * whose link names the message screen opens it in a new task, one naming another app's screen opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theMineTabsMessageButtonOpensTheMessageScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The privacyDialog preference is written before the main screen is launched, so that
        // screen sees it on its first start.
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        LegacyScreenSupport.signIn(server.store, "walker")
        // setClassName makes the link explicit, so it goes to ProMainActivity whatever intent
        // filters match the URI.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4")).setClassName(app, ProMainActivity::class.java.name)
        val main = Screens.followStarted(Screens.start(link))
        // Runs main-looper tasks posted with delays of up to 100 ms, so the tab's setup has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        Screens.tap(main, "btnMessage")
        val message = Screens.followStarted(main)
        assertTrue(message is MessageActivity)
        assertTrue(Screens.texts(message.window.decorView).contains("消息"))
    }

    @Test
    fun aClickedPushOpensOnlyTheAppsOwnScreens() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // This click result names a component in another package; no activity may be started for
        // it.
        MixPushReceiver().onNotifactionClickedResult(app,
            clicked("intent:#Intent;component=com.evil.app/.Steal;end"))
        assertNull(shadowOf(app).nextStartedActivity)

        MixPushReceiver().onNotifactionClickedResult(app,
            clicked("intent:#Intent;component=${app.packageName}/${MessageActivity::class.java.name};end"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, started.component!!.className)
        // An activity started from the application context, not an activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    /** A notification click as the push SDK hands it to the receiver. */
    private fun clicked(activityName: String) = XGPushClickedResult().apply {
        // Both fields are set by reflection with access enabled; actionType is written with
        // setLong, so the int constant is widened with toLong first.
        XGPushClickedResult::class.java.getDeclaredField("activityName").apply { isAccessible = true }.set(this, activityName)
        XGPushClickedResult::class.java.getDeclaredField("actionType").apply { isAccessible = true }
            .setLong(this, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE.toLong())
    }
}
