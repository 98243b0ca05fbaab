package com.brivelin.sixfootPro.biz.video.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfoot.activity.LegacyScreenSupport
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.sixfootPro.biz.video.AudioFragment
import com.brivelin.sixfootPro.biz.video.StickerFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The video editor: its sticker and sound-effect tabs list the server's groups; a sticker picked
 * in the grid is kept by the editor (tapped again: dropped), a picked sound effect in
 * AudioFragment.selectedId.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class VideoEditActivityTest {
    companion object {
        private lateinit var server: SixfootServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = SixfootServer.startForApp()
        }
    }

    @Test
    fun stickerAndSoundPickedInTheirTabsAreKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Signed in: the user an earlier test class of this JVM left in UserInfoInstance may have
        // no session id, which the request interceptor cannot send.
        LegacyScreenSupport.signIn(server.store, "walker")
        // The server's stickers name a bundled sticker in desc.
        val bundled = app.resources.getStringArray(R.array.stickerId)[0]
        synchronized(server.store) {
            server.store.stickers = JsonParser.parseString("""{"风景": [{"id": 11, "title": "山", "desc": "$bundled", "thumbnail_url": ""},
                {"id": 12, "title": "云", "desc": "$bundled", "thumbnail_url": ""}], "表情": [{"id": 13, "title": "笑", "desc": "$bundled"}]}""").asJsonObject
            server.store.soundEffects = JsonParser.parseString("""{"自然": [{"id": 21, "title": "鸟鸣"}, {"id": 22, "title": "溪流"}]}""").asJsonObject
        }
        val editor = Screens.start(Intent().setClassName(app, VideoEditActivity::class.java.name)) as VideoEditActivity
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.llFilter)!!.visibility)

        Screens.tap(editor, "btnSticker")
        assertEquals(View.GONE, editor.findViewById<View>(R.id.llFilter)!!.visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.stickerLayout)!!.visibility)
        LegacyScreenSupport.waitFor("the sticker groups") { editor.findViewById<TabLayout>(R.id.stickerTabs)!!.tabCount == 2 }
        assertEquals("风景", editor.findViewById<TabLayout>(R.id.stickerTabs)!!.getTabAt(0)!!.text)
        val grid = editor.findViewById<View>(R.id.stickerLayout)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        LegacyScreenSupport.waitFor("the first group's stickers") { grid.childCount == 2 }

        grid.getChildAt(1).findViewById<View>(R.id.cover)!!.performClick()
        assertEquals(12, StickerFragment.selectedId)
        assertEquals(12, editor.sticker!!.id)
        // The grid is drawn again on the next frame: the picked sticker is highlighted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(View.GONE, grid.getChildAt(1).findViewById<View>(R.id.viewDummy)!!.visibility)
        // The picked sticker tapped again is dropped.
        grid.getChildAt(1).findViewById<View>(R.id.cover)!!.performClick()
        assertNull(editor.sticker)

        Screens.tap(editor, "btnEffect")
        assertEquals(View.GONE, editor.findViewById<View>(R.id.stickerLayout)!!.visibility)
        LegacyScreenSupport.waitFor("the sound-effect groups") { editor.findViewById<TabLayout>(R.id.tabs)!!.tabCount == 1 }
        Screens.tap(editor, "溪流")
        assertEquals(22, AudioFragment.selectedId)
    }
}
