/*
 * Two Robolectric tests against the shared SixfootServer. The first seeds three posts: one the
 * user organizes, one by another leader that the user joined, and one the user has no part in. It
 * then opens the main screen through a deep link, goes on to 我的约伴, switches between its two tabs,
 * checks which posts each list shows and opens a card's detail page. The second seeds a post and
 * removes it at once, so the detail request for its id fails.
 */
package com.belvivex.yuebanlib.module.mine

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvivex.yuebanlib.module.detail.YBDetailActivity
import androidx.test.core.app.ApplicationProvider
import com.belvivex.circlelib.ui.widget.CirclePageIndicator
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TravelRoutes
import com.brivelin.sixfootPro.biz.home.ProMainActivity
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Companion events: the Mine tab's 约伴 row opens 我的约伴; 发布的 lists the posts the user
 * organizes, 参加的 the ones the user was accepted into (server api/v3/huodong/list/mine|joined/); a card opens
 * the post's detail page (api/v3/huodong/{id}/detail/).
 */
@RunWith(RobolectricTestRunner::class)
class MyYueBanTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private fun textView(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) textView(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theMineTabsYueBanRowListsPublishedAndJoinedPosts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val store = server.store
        val me = LegacyScreenSupport.signIn(store, "walker")
        synchronized(store) {
            val travels = TravelRoutes.data(store)
            val leader = store.createUser("领队老王")
            // Times are in seconds: begin is a day ahead and end an hour later. For example, now()
            // = 1,000,000 ms gives begin 1,000 + 86,400 = 87,400 and end 91,000. Inside apply,
            // begin refers to the property just set.
            travels.newTravel(me.id).apply { title = "周末爬香山"; begin = store.now() / 1000 + 86400; end = begin + 3600 }
            travels.newTravel(leader.id).apply {
                title = "雪山穿越"; begin = store.now() / 1000 + 86400; end = begin + 3600
                // The user's member entry has status 1, the state this test relies on for the post
                // to count as joined.
                members[me.id] = TravelRoutes.Member(me.id, store.now()).apply { status = 1 }
            }
            // The user is neither organizer nor member here, and begin equals end. This post must
            // not show in either list.
            travels.newTravel(leader.id).apply { title = "别人的活动"; begin = store.now() / 1000; end = begin }
        }

        // setClassName sends the VIEW link straight to ProMainActivity, and followStarted takes
        // whatever screen that one starts.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sixfoot://app_tabbar/4")).setClassName(app, ProMainActivity::class.java.name)
        val main = Screens.followStarted(Screens.start(link))
        // Lets the main looper run work posted with delays of up to 100 ms before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Screens.tap(main, "llYueBan")
        val mine = Screens.followStarted(main)
        assertEquals(YBMyYueBanActivity::class.java, mine.javaClass)

        LegacyScreenSupport.waitFor("the published post") { Screens.texts(mine.window.decorView).contains("周末爬香山") }
        // The indicator has exactly two children: 发布的 at index 0 and 参加的 at index 1.
        val tabs = mine.findViewById<CirclePageIndicator>(R.id.pager_tab)!!
        assertEquals(2, tabs.childCount)
        // The 参加的 tab.
        tabs.getChildAt(1).performClick()
        // Runs the work the tab click posted before the wait starts polling.
        shadowOf(Looper.getMainLooper()).idle()
        LegacyScreenSupport.waitFor("the joined post") { Screens.texts(mine.window.decorView).contains("雪山穿越") }
        // Checked across the whole decor view, so the post must be absent from every page loaded
        // so far.
        assertFalse(Screens.texts(mine.window.decorView).contains("别人的活动"))

        // Tapping the joined post's card opens its detail page, loaded from the server.
        var card: View = textView(mine.window.decorView, "雪山穿越")!!
        // Climbs to the RecyclerView's direct child so the click reaches the card rather than its
        // label.
        while (card.parent !is RecyclerView) card = card.parent as View
        card.performClick()
        val detail = Screens.followStarted(mine)
        assertEquals(YBDetailActivity::class.java, detail.javaClass)
        LegacyScreenSupport.waitFor("the post's detail") {
            detail.findViewById<TextView>(R.id.tv_title)!!.text.toString() == "雪山穿越"
        }
        // The organizer's name is read only after the title shows, so it comes from the same
        // loaded detail.
        assertEquals("领队老王", detail.findViewById<TextView>(R.id.tv_user_name)!!.text.toString())
    }

    /** A post deleted before its detail page loads: the page stays, and its share button does nothing. */
    @Test
    fun shareOnAPostWhoseDetailFailedKeepsThePage() {
        val store = server.store
        val me = LegacyScreenSupport.signIn(store, "walker")
        // The id was handed out, but its record is removed from travels, so the server has nothing
        // for it. The block returns the id as an Int for launch.
        val id = synchronized(store) {
            val travels = TravelRoutes.data(store)
            val post = travels.newTravel(me.id).apply { title = "已删除的活动"; begin = store.now() / 1000 + 86400; end = begin + 3600 }
            travels.travels.remove(post.id)
            post.id.toInt()
        }
        val caller: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YBDetailActivity.launch(caller, id)
        val detail = Screens.start(shadowOf(caller.application).nextStartedActivity)
        // Waits until no dialog is showing; if no dialog was ever shown, getLatestDialog is null
        // and this passes at once.
        LegacyScreenSupport.waitFor("the failed detail request") { ShadowDialog.getLatestDialog()?.isShowing != true }
        Screens.tap(detail, "iv_share")
        assertFalse(detail.isFinishing)
        // The caller's own launch was consumed by nextStartedActivity when the detail page
        // started, so null here means the share tap started nothing.
        assertEquals(null, shadowOf(detail.application).peekNextStartedActivity())
    }
}
