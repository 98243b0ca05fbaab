/*
 * Tests the Mine tab's lifeline count and its link to the lifeline page against an in-process
 * server started once for the class. The test signs a user in, puts lifelines straight into the
 * server store, opens ProMainActivity on the Mine tab link, waits for the count view to show the
 * expected number, then taps the count and reads the route that FlutterBoost recorded.
 */
package com.brivelin.sixfootPro.biz.mine

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.LifelineRoutes
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * On the Mine tab: the 生命线 count is the number of lifelines the user has opened (server
 * v4/api/lifeline_shareurl, ended ones included); tapping it opens the lifeline page (Flutter route lifeLine).
 */
@RunWith(RobolectricTestRunner::class)
class MineLifelineTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theMineTabCountsTheUsersLifelinesAndOpensTheLifelinePage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        // Two recordings with the lifeline on (the first one ended), and another user's.
        synchronized(server.store) {
            val other = server.store.createUser("other")
            // Indexes 0, 1 and 2 give lifelines 1 and 2 for this user, with lifeline 1 deleted,
            // and lifeline 3 for the other user; the expected count is therefore 2, the deleted
            // one included and the other user's left out.
            listOf(user.id, user.id, other.id).forEachIndexed { i, owner ->
                server.store.lifelines[i + 1L] = LifelineRoutes.Lifeline(i + 1L, owner, server.store.now()).apply { deleted = i == 0 }
            }
        }

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4")).setClassName(app, ProMainActivity::class.java.name)
        val main = Screens.followStarted(Screens.start(link))
        // Runs main-looper tasks posted with delays of up to 100 ms, so the tab has set up its
        // views before they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val count = main.findViewById<TextView>(R.id.tvLifeLineCount)!!
        // The count arrives from the server after the screen opens, so it is polled rather than
        // read once.
        LegacyScreenSupport.waitFor("the lifeline count") { count.text.toString() == "2" }

        Screens.tap(main, "llLifeLineCount")
        // The tap records the opened route in FlutterBoost; the last entry is the one this tap
        // opened.
        val route = FlutterBoost.instance().openedRoutes().last() as FlutterBoostRouteOptions
        assertEquals("flutter://lifeLine", route.pageName())
    }
}
