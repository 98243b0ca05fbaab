/*
 * Drives the v4 team location upload against a local server started once for the class. The test
 * signs in, creates a team led by a new user, gives the phone a validated internet network and a
 * GPS fix, and starts the team bridge. It then opens an invitation through the router, checks that
 * no position reached the server before 加入, and checks that one arrives after it, near the fix but
 * shifted. The finally block tears the uploader and location down, and the second test reruns the
 * flow after an extra cleanup.
 */
package com.brivelin.v2.biz.team

import android.app.Activity
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.v3.router.RouterHelper
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TeamRoutes
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.v2.utils.LocationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Team live location (v4): with the team bridge started (as the app's start would), joining a team through its
 * invitation makes the uploader fetch the user's teams and send the phone's position (GCJ-02) for them, so the team
 * sees it; before joining, nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class TeamLocationV4Test {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun joiningATeamStartsSendingOurPositionForIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // The active network gets the internet and validated capabilities, so connectivity checks
        // see the phone as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        // The store is shared with the server's threads, so it is written and read only under its
        // lock.
        val team = synchronized(server.store) {
            TeamRoutes.data(server.store).create("周末爬山队", server.store.createUser("leader").id, server.store.now())
        }
        // Permission and fix are in place before the bridge starts, so a position is at hand once
        // the uploader sends.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHelper.startLocation()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.90; longitude = 116.30; time = 1000L })
        try {
            TeamV4HarmonyBridge.initOnce()

            val json = "{\"team_id\":\"${team.id}\"}"
            val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The link's id is the Base64 of the team JSON; NO_WRAP keeps it on one line, and
            // Uri.encode escapes characters such as + and / for the query.
            RouterHelper.open(activity, "sixfoot://joinTeam?id=" + Uri.encode(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)), emptyMap())
            // Runs the router's posted work, so the join dialog exists before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val name = dialog.findViewById<TextView>(R.id.tv_team_name)!!
            LegacyScreenSupport.waitFor("the team's name") { name.text.toString() == "周末爬山队" }
            Thread.sleep(1_100) // getMyAllTeam skips calls within 1 s of the last one (the start's)
            // Before joining, the user is in no team, so nothing may have been sent.
            assertNull(synchronized(server.store) { user.lastLat })
            dialog.findViewById<TextView>(R.id.btn_join)!!.performClick()

            LegacyScreenSupport.waitFor("our position on the server") { synchronized(server.store) { user.lastLat } != null }
            // Sent in GCJ-02: a few hundred metres off the GPS fix near Beijing.
            assertEquals(39.90, synchronized(server.store) { user.lastLat!! }, 0.01)
            assertEquals(116.30, synchronized(server.store) { user.lastLon!! }, 0.01)
            // At 39.9° a degree of longitude is about 85 km, so 0.01 allows roughly 850 m, while
            // differing by more than 0.0001 (about 8.5 m) shows the sent position was converted
            // rather than passed through unchanged.
            assertNotEquals(116.30, synchronized(server.store) { user.lastLon!! }, 0.0001)
        } finally {
            // Stops the uploader and clears the cached GPS fix; LocationHelper keeps fixes across
            // test classes, so later tests would see this one otherwise.
            TeamLocationUploaderV4.cleanup()
            LocationHelper.stopLocation()
            LocationHelper.setGpsLocation(null)
        }
    }

    /** A cleanup (as at logout) must not keep later sign-ins from sending. */
    @Test
    fun sendingWorksAgainAfterACleanup() {
        // JUnit fixes no test order, so this cleanup makes sure one precedes the rerun; the rerun
        // signs in again and creates a new team on the same server.
        TeamLocationUploaderV4.cleanup()
        joiningATeamStartsSendingOurPositionForIt()
    }
}
