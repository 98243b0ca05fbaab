package com.brivelin.v2.biz.team

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfoot.server.TeamRoutes
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.immortal.TeamLocationSender
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.flutter.MyFlutterBoostActivity
import com.brivelin.v2.utils.LocationHelper
import com.brivelin.v3.router.RouterHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Joining a team: a team invitation link (sixfoot://joinTeam?id=<base64 JSON>) opened through the app's
 * router shows the join dialog with the team's name from the server; 加入 makes the user a member on the
 * server and opens the team chat page (Flutter route chatPage with the team id). Showing the team on the
 * map, the main screen's TeamLocationSender sends our GPS position, and the members' positions the map
 * asks for hold us and the leader. A team that takes applications stores an application instead.
 */
@RunWith(RobolectricTestRunner::class)
class TeamJoinTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    private fun invitation(teamId: Long): String {
        val json = "{\"team_id\":\"$teamId\"}"
        return "sixfoot://joinTeam?id=" + Uri.encode(Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))
    }

    private fun openInvitation(teamId: Long): android.app.AlertDialog {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterHelper.open(activity, invitation(teamId), emptyMap())
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun anInvitationLinkJoinsTheTeamAndOpensItsChat() {
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        val team = synchronized(server.store) {
            TeamRoutes.data(server.store).create("周末爬山队", server.store.createUser("leader").id, server.store.now())
        }

        val dialog = openInvitation(team.id)
        val name = dialog.findViewById<TextView>(R.id.tv_team_name)!!
        LegacyScreenSupport.waitFor("the team's name from the server") { name.text.toString() == "周末爬山队" }
        assertEquals("队伍ID: ${team.id}", dialog.findViewById<TextView>(R.id.tv_team_id)!!.text.toString())

        dialog.findViewById<TextView>(R.id.btn_join)!!.performClick()
        LegacyScreenSupport.waitFor("the chat page") {
            FlutterBoost.instance().openedRoutes().lastOrNull()?.let { (it as FlutterBoostRouteOptions).pageName() } == "flutter://chatPage"
        }
        val chat = FlutterBoost.instance().openedRoutes().last() as FlutterBoostRouteOptions
        assertEquals(team.id.toString(), chat.arguments()["teamId"])
        assertFalse(dialog.isShowing)
        assertTrue(synchronized(server.store) { user.id in team.members })

        // The team page (Dart) shows the team on the map: it names it to the native side.
        val app = ApplicationProvider.getApplicationContext<Application>()
        Screens.start(Intent(app, MyFlutterBoostActivity::class.java))
        assertEquals("success", callNative("setCurrentShowingTeam", mapOf("team" to "周末爬山队", "tid" to team.id.toInt())))
        // The leader has shared a position; the phone has a GPS fix; the main screen sends ours.
        synchronized(server.store) { server.store.users[team.leaderId]!!.apply { lastLat = 39.91; lastLon = 116.30 } }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHelper.startLocation()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.90; longitude = 116.30; altitude = 50.0; time = 1000L })
        shadowOf(Looper.getMainLooper()).idle()
        TeamLocationSender.autoSendMyLocation()
        try {
            LegacyScreenSupport.waitFor("our position on the server") { synchronized(server.store) { user.lastLat } == 39.90 }
        } finally {
            TeamLocationSender.stop()
            LocationHelper.stopLocation()
            LocationHelper.setGpsLocation(null)
        }

        // The record map's team overlay asks for the members' positions.
        val members = APIService.create().getTeamMemberLocations(team.id.toInt()).execute().body()!!.data
        assertEquals(setOf("walker", "leader"), members.map { it.name }.toSet())
        val leader = members.first { it.name == "leader" }
        assertTrue(leader.is_creator)
        assertEquals(1112f, leader.distance, 5f)
    }

    /** A call from Dart on the channel FlutterSixFootChannel handles; returns its answer. */
    private fun callNative(method: String, arguments: Any?): Any? {
        var answer: Any? = null
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("sf_flutter_method_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) {
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer)
        }
        return answer
    }

}
