/*
 * Drives the 3D replay through the real detail screen under Robolectric. It stores a track with 21
 * points in the realm, opens its detail screen from a plain activity, taps 3D回放, presses 播放
 * through the Compose semantics tree and waits for playback progress. The class fixture starts the
 * app's test server and turns on activity contexts before any activity is built, and clears the
 * property afterwards. Each test pauses the Choreographer, so frames run only when runFor steps
 * the main looper clock. runFor, node and find are the waiting and lookup helpers that every step
 * relies on.
 */
package com.brivelin.v3.detail.track3d

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.TripDetailActivityV3
import com.obverio.maps.applib.utils.source.MapSourceUtils
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * 3D replay from the screen: a stored track's detail V3 -> 3D回放 opens the replay over the map; 播放 plays it and the
 * progress moves with the frames. The replay draws on every vsync, so frames run only as the clock is moved
 * (Choreographer paused), and the replay reads the activity's display (activities with a display context).
 */
@RunWith(RobolectricTestRunner::class)
class Track3DFromDetailTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            SixfootServer.startForApp()
            // Set in the class fixture so the property already holds when the list and detail
            // activities are built.
            System.setProperty("robolectric.createActivityContexts", "true")
        }

        @AfterClass @JvmStatic
        fun restore() {
            System.clearProperty("robolectric.createActivityContexts")
        }
    }

    @Before fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Resumed after each test so that later tests in the same process get normal frame callbacks
     * again.
     */
    @After fun resumeFrames() = ShadowChoreographer.setPaused(false)

    /** Moves the clock a frame at a time (and lets the app's threads run) until [condition] holds; 20 s at most. */
    private fun runFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, while each pass moves the looper clock by 16 ms, so the
        // two clocks drift apart and only the real elapsed time bounds the wait.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // The condition is checked after every frame step, so a condition that already holds
            // costs one 16 ms step.
            if (condition()) return
            // The short real sleep gives background threads, such as loading and rendering, time
            // to make progress between frame steps.
            Thread.sleep(5)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Depth-first walk of the view tree: a Compose root is searched through its unmerged semantics
     * tree, any other group recurses into its children in order, and the first match wins.
     */
    private fun node(v: View, description: String): SemanticsNode? {
        if (v is ViewRootForTest) find(v.semanticsOwner.unmergedRootSemanticsNode, description)?.let { return it }
        if (v is ViewGroup) for (i in 0 until v.childCount) node(v.getChildAt(i), description)?.let { return it }
        return null
    }

    /**
     * ContentDescription is a list of strings, so this is an exact match against one entry rather
     * than a substring test; a node without a description yields an empty list and never matches.
     */
    private fun find(n: SemanticsNode, description: String): SemanticsNode? =
        if (n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description)) n
        else n.children.firstNotNullOfOrNull { find(it, description) }

    @Test
    fun replayOpensFromTheDetailAndPlays() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The official maps config as the app keeps it after download (the replay's tile source).
        MapSourceUtils.getInstance().saveOfficialMaps(app, JSONArray().put(JSONObject()
            .put("id", "tdtmap").put("name", "天地图").put("baseurl", "https://t0.example/img_w/wmts")
            .put("ZOOM_MINLEVEL", 3).put("ZOOM_MAXLEVEL", 18).put("MAPTILE_SIZEPX", 256)))
        val trackId = 7731L
        val start = 1_700_000_000_000L
        SixfootRealm.getInstance().getRealm().executeTransaction { r ->
            r.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId); setName("香山"); setSportType("hiking"); setDistance(1000f)
                // The end time is 20 minutes after the start, which is the time of the last point
                // at i = 20.
                setStartTime(start); setEndTime(start + 20 * 60_000L)
            })
            // 21 points, one a minute, each 0.00045 degrees of latitude (about 50 m) further north
            // and 1 m higher; this count is what the wait for stored points checks.
            for (i in 0..20) r.copyToRealm(RMGpsPointTable().apply {
                setTrackId(trackId); setTime(start + i * 60_000L)
                setLatitude(40.0 + i * 0.00045); setLongitude(116.3); setAltitude(100.0 + i)
            })
        }
        // A bare activity acts as the launcher: start records its intent on the shadow, and
        // Screens.start builds the detail activity from that intent.
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TripDetailActivityV3.start(list, trackId, true)
        val screen = Screens.start(shadowOf(list).nextStartedActivity) as TripDetailActivityV3
        // The points load asynchronously, so frames are stepped until all 21 rows appear in the
        // view model.
        runFor("the stored points") { screen.viewModel.gpsPoints.value?.size == 21 }

        Screens.tap(screen, "3D回放")
        // Waiting until the fragment is resumed ensures its view exists before requireView is
        // called.
        runFor("the replay shown") { screen.supportFragmentManager.findFragmentByTag("track3d")?.isResumed == true }
        val replay = screen.supportFragmentManager.findFragmentByTag("track3d") as WorldWindTrack3DFragment
        val model = ViewModelProvider(replay)[WorldWindTrack3DViewModel::class.java]
        runFor("the replay ready") { model.trackStateFlow.value is WorldWindTrack3DState.Ready }

        runFor("the play button") { node(replay.requireView(), "播放") != null }
        var play = node(replay.requireView(), "播放")!!
        // The described node may be an inner element, so the loop climbs parents until one carries
        // OnClick; if none does, parent!! throws at the root.
        while (play.config.getOrNull(SemanticsActions.OnClick) == null) play = play.parent!!
        // Invokes the click action directly instead of dispatching a touch event.
        play.config[SemanticsActions.OnClick].action!!.invoke()
        // Progress above zero shows that frames stepped after the click advanced playback.
        runFor("the replay playing on") { model.playbackStateFlow.value.progress > 0.0 }
        assertTrue(model.playback?.playing == true)
    }
}
