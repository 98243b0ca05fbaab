package com.brivelin.sixfootPro.biz.record2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The record map's footprint pager (a reference track's photos, opened from its detail card): it opens
 * at the tapped photo with its place in the list as title, and a photo not yet uploaded (no web id)
 * cannot be collected.
 */
@RunWith(RobolectricTestRunner::class)
class TrackOverlayFootprintGuideActivityTest {

    @Test
    fun opensAtTheTappedPhotoAndRefusesToCollectAnUnuploadedOne() {
        val media = listOf(
            TrackOverlayFootprintMedia(id = 1, imageUrl = "http://127.0.0.1:9/a.jpg", isVideo = false, webId = 11, title = "山顶"),
            TrackOverlayFootprintMedia(id = 2, imageUrl = "http://127.0.0.1:9/b.jpg", isVideo = false, isLocal = true, title = "溪边")
        )
        // Opened from the record screen (an activity), as the overlay's detail card does.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TrackOverlayFootprintGuideActivity.startWithMediaList(host, media, 1)
        val intent: Intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(TrackOverlayFootprintGuideActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("2/2", activity.title.toString())
        // The screen's own name line (each pager page has one of its own too).
        val pager = activity.findViewById<View>(R.id.view_pager)!!
        val name = views(activity.window.decorView)
            .single { it.id == R.id.tv_footprint_name && !isInside(it, pager) } as TextView
        assertEquals("溪边", name.text.toString())

        activity.findViewById<View>(R.id.btnFootprintCollect)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.onlyUploadedFootprontCanCollect), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tappingPlayOnAVideoLoadsIt() {
        val media = listOf(
            TrackOverlayFootprintMedia(id = 3, imageUrl = "http://127.0.0.1:9/c.jpg", isVideo = true, sourceUrl = "http://127.0.0.1:9/c.mp4", webId = 13)
        )
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TrackOverlayFootprintGuideActivity.startWithMediaList(host, media, 0)
        val activity = Robolectric.buildActivity(TrackOverlayFootprintGuideActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The play button takes no tap within 800 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        activity.findViewById<View>(R.id.ibPlayVideo)!!.performClick()

        val player = activity.findViewById<PlayerView>(R.id.player_view)!!.player!!
        assertTrue(player.playWhenReady)
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun isInside(view: View, ancestor: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === ancestor) return true
            parent = parent.parent
        }
        return false
    }
}
