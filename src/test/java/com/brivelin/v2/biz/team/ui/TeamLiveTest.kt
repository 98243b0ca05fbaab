/*
 * Checks the team live screen against a local test server: each test arranges users and a team
 * directly in the server's store, opens the screen for that team and waits for its text views to
 * show the expected values. The store is changed inside synchronized(store) blocks because the
 * server reads it while the screen polls. Main-looper time is advanced by hand, so the screen's
 * timed polls run without real waiting.
 */
package com.brivelin.v2.biz.team.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TeamRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Team live location: the team live screen shows the team from the server and counts the members
 * sharing a position; a member who sends one later is counted at the next poll (every 5 s).
 */
@RunWith(RobolectricTestRunner::class)
class TeamLiveTest {
    /**
     * One server is started for the whole class and shared by all its tests, so each test signs in
     * its own user and builds its own team.
     */
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun theLiveScreenCountsTheMembersSharingTheirPosition() {
        val store = server.store
        // Signs in as a new user; the screen's requests then carry this user.
        val me = LegacyScreenSupport.signIn(store, "walker")
        // The block yields a Pair: first is the created team, second is the user named "late", who
        // is a member but has no position yet.
        val late = synchronized(store) {
            // The leader and the signed-in user get positions now, so two members share a position
            // when the screen first loads.
            val leader = store.createUser("leader").apply { lastLat = 39.91; lastLon = 116.30; lastLocationAt = store.now() }
            val team = TeamRoutes.data(store).create("周末爬山队", leader.id, store.now())
            me.lastLat = 39.90; me.lastLon = 116.31; me.lastLocationAt = store.now()
            team.members[me.id] = store.now()
            val late = store.createUser("late")
            // The meta line expects 3 members: the two added here and the leader passed to create.
            team.members[late.id] = store.now()
            team to late
        }
        val app = ApplicationProvider.getApplicationContext<Application>()

        // The screen is opened with the team id as a string taken from the created team.
        val live = Screens.start(TeamLiveActivity.getIntent(app, late.first.id.toString()))
        val name = live.findViewById<TextView>(R.id.tv_team_name)!!
        val sharing = live.findViewById<TextView>(R.id.tv_sharing_count)!!
        LegacyScreenSupport.waitFor("the team's name") { name.text.toString() == "周末爬山队" }
        // waitFor retries until the text matches, because the team is loaded over the network
        // after the screen starts.
        LegacyScreenSupport.waitFor("two members sharing") { sharing.text.toString() == "2位队员正在共享位置" }
        assertEquals("队伍ID: ${late.first.id}    队员: 3人", live.findViewById<TextView>(R.id.tv_team_meta)!!.text.toString())

        // The "late" member now has a position, so the next poll should count 3.
        synchronized(store) { late.second.apply { lastLat = 39.92; lastLon = 116.32; lastLocationAt = store.now() } }
        // The next poll comes 5 s after the last one ended: main-looper time is let pass while waiting.
        LegacyScreenSupport.waitFor("three members sharing") {
            // Each retry advances the main looper by 1 s, so at least five retries pass before the
            // 5 s poll timer fires again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            sharing.text.toString() == "3位队员正在共享位置"
        }
    }

    @Test
    fun aPollThatFailsOnTheNetworkIsSkippedAndPollingGoesOn() {
        val store = server.store
        val me = LegacyScreenSupport.signIn(store, "hiker")
        val late = synchronized(store) {
            // Here the signed-in user creates the team and is its only member with a position, so
            // one member shares at first.
            val team = TeamRoutes.data(store).create("夜爬香山队", me.id, store.now())
            me.lastLat = 39.99; me.lastLon = 116.19; me.lastLocationAt = store.now()
            val late = store.createUser("later")
            team.members[late.id] = store.now()
            team to late
        }
        val app = ApplicationProvider.getApplicationContext<Application>()

        val live = Screens.start(TeamLiveActivity.getIntent(app, late.first.id.toString()))
        val sharing = live.findViewById<TextView>(R.id.tv_sharing_count)!!
        LegacyScreenSupport.waitFor("one member sharing") { sharing.text.toString() == "1位队员正在共享位置" }

        // The network drops for a few polls (the server refuses connections), then comes back.
        server.stop()
        // 20 rounds of 1 s looper time (about 20 s) give several poll times while connections are
        // refused; the 50 ms sleeps let the network threads fail in real time.
        try {
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                Thread.sleep(50)
            }
        } finally {
            // In finally, so the server comes back even if the loop throws and the class's other
            // tests still have it.
            server.start()
        }

        // This position can only be counted if polling went on after the failed polls.
        synchronized(store) { late.second.apply { lastLat = 39.98; lastLon = 116.18; lastLocationAt = store.now() } }
        LegacyScreenSupport.waitFor("two members sharing") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            sharing.text.toString() == "2位队员正在共享位置"
        }
    }

    @Test
    fun aScreenOpenedWithoutATeamIdClosesWithoutACrash() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // No team id extra is put on the intent, and only create() is run.
        val page = Robolectric.buildActivity(TeamLiveActivity::class.java, Intent(app, TeamLiveActivity::class.java)).create()
        // The screen finished itself during onCreate.
        assertTrue(page.get().isFinishing)
        // As Android does for an activity finished in onCreate: it is destroyed without being started.
        page.destroy()
    }
}
