/*
 * Checks the Compose lifeline settings screen against a server started once for the class. The
 * screen must show the watcher count taken from the user's group on the server and store the
 * chosen validity, push interval and switch state. The helpers reach the Compose tree through the
 * view hierarchy: root finds the first ViewRootForTest under the window's decor view and takes its
 * unmerged semantics root. texts and all flatten that tree, and tap invokes a node's OnClick
 * action and then idles the main looper. The test seeds the group, initializes the manager, starts
 * the screen, waits on the view model's state, then taps and reads back shared preferences.
 */
package com.brivelin.sixfootPro.biz.lifeline

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.server.LifelineRoutes
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Lifeline settings (the record screen's 安全守护 button opens LifelineActivityV2): the screen shows
 * how many people watch the user's lifeline group on the server; choosing 12 hours validity and a
 * 3-minute push interval and switching the lifeline off are stored for the manager.
 */
@RunWith(RobolectricTestRunner::class)
class LifelineActivityV2Test {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    /**
     * Takes the unmerged tree so each node keeps its own text and click action; the !! throws when
     * the window holds no Compose view.
     */
    private fun root(activity: Activity): SemanticsNode {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    /**
     * Collects a node's own Text values, then those of its descendants, depth first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** The first clickable node (in screen order) showing the text. */
    private fun tap(activity: Activity, text: String) {
        // Matches a clickable node whose whole text list is exactly this one text, which skips
        // containers with several labels; first throws if no node matches.
        all(root(activity)).first { SemanticsActions.OnClick in it.config && texts(it) == listOf(text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Idling runs what the click posted to the main thread before the test reads any state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theScreenShowsTheWatchersAndStoresTheChosenSettings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SharedPrefrenceUtils.saveBoolean(app, "privacyDialog", false)
        val user = LegacyScreenSupport.signIn(server.store, "walker")
        // The user's lifeline group is open on the server, and a friend watches it.
        synchronized(server.store) {
            val watcher = server.store.createUser("friend")
            // The group has two members, the user and the friend, so the screen's count is
            // expected to be 2.
            server.store.lifelineGroups["group${user.id}"] = LifelineRoutes.Group("group${user.id}", user.id).apply {
                members[user.id] = server.store.now()
                members[watcher.id] = server.store.now()
            }
        }
        // As at the app's start: the manager takes the application context and its stored settings.
        LifeLineManagerV2.obtain().init(app)
        // Enabled first, so the later switch tap turns it off and the final assertions can see the
        // change.
        LifeLineManagerV2.obtain().setLifeLineEnabled(true)

        val screen = Screens.start(Intent(app, LifelineActivityV2::class.java))
        // The expected text is built from the same string resource with 2, so it matches whichever
        // language the resources resolve to.
        val watching = app.getString(R.string.lifeline_observer_count, 2)
        // The activity's own view model; its state flow is polled until observerNum reaches 2.
        val model = ViewModelProvider(screen as ComponentActivity)[LifelineViewModel::class.java]
        LegacyScreenSupport.waitFor("the online count") { model.uiStateFlow.value.observerNum == 2 }
        // Idle again so the composition redraws with the new state before its texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(watching in texts(root(screen)))

        tap(screen, app.getString(R.string.lifeline_hours, 12))
        tap(screen, app.getString(R.string.lifeline_push_3_minutes))
        // The status card's switch comes first on the screen.
        all(root(screen)).first { SemanticsProperties.ToggleableState in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()

        // Reads the lifeline_settings preferences directly; the defaults of 0 make an unset key
        // fail the checks.
        val prefs = app.getSharedPreferences("lifeline_settings", Context.MODE_PRIVATE)
        assertEquals(12, prefs.getInt("key_lifeline_valid_hours", 0))
        assertEquals(3.0f, prefs.getFloat("key_lifeline_push_interval_minutes", 0f))
        assertFalse(EasySharePreference.isLifeLineShareOpen(app))
        assertFalse(LifeLineManagerV2.obtain().getLifeLineEnabled())
    }
}
