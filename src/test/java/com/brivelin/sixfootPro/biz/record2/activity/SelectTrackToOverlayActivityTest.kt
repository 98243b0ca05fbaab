/*
 * Checks the overlay track picker's local list against the Realm store and
 * TrackOverlayDataManager. The test writes two tracks, puts one of them on the overlay, opens the
 * screen and reads each row's name, button and duration texts. The overlay list is process-wide
 * state, so it is cleared before the one item is added.
 */
package com.brivelin.sixfootPro.biz.record2.activity

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.TrackOverlayDataManager
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Picking tracks to lay over the record map: "我的轨迹" lists the phone's tracks, newest first, with
 * the ones already on the overlay moved to the end and marked "已添加".
 */
@RunWith(RobolectricTestRunner::class)
class SelectTrackToOverlayActivityTest {

    @Test
    fun localTracksAreListedWithTheOverlaidOnesLast() {
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                // The second track starts later, so newest-first order alone would put 北高峰 before
                // 西湖环线; only the overlay rule moves it to the end.
                for ((id, name, start) in listOf(Triple(501L, "西湖环线", 1_700_000_000_000L), Triple(502L, "北高峰", 1_700_100_000_000L))) {
                    it.createObject(RMTrackTable::class.java, id).apply {
                        this.name = name; startTime = start; distance = 12_300f; duration = 3_725L
                        startPlaceName = "杭州"
                    }
                }
            }
        }
        TrackOverlayDataManager.clearList()
        TrackOverlayDataManager.addItem(
            TrackOverlayListItem(id = 502L, name = "北高峰", distance = 12_300f, duration = 3_725L, lineColor = 0, occurtime = 0L, isLocal = true)
        )

        val screen = Robolectric.buildActivity(SelectTrackToOverlayActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Measured and laid out 40000 px tall so the RecyclerView binds every row at once, not
        // just those that fit a screen's height.
        list.measure(0, 0); list.layout(0, 0, 1080, 40000)

        // Tracks stored by earlier test classes stay in the store: look at this test's two.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<TextView>(R.id.tvName)!!.text.toString() in setOf("西湖环线", "北高峰") }
        assertEquals(listOf("西湖环线", "北高峰"), rows.map { it.findViewById<TextView>(R.id.tvName)!!.text.toString() })
        assertEquals(listOf("添加", "已添加"), rows.map { it.findViewById<TextView>(R.id.tvSelect)!!.text.toString() })
        // The 3_725 duration reads as seconds: 3600 + 120 + 5 gives 1h2m, and the leftover seconds
        // are dropped.
        assertEquals("1h2m", rows[0].findViewById<TextView>(R.id.tvDuration)!!.text.toString())
    }
}
