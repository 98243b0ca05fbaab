/*
 * Drives FootprintGuideActivity under Robolectric from Realm rows published through
 * TripDataInstance. The test writes two text footprints for one track and publishes them, sorted
 * by time, as the trip's footprint list. A plain host Activity then calls startAtPosition, and the
 * guide is launched from the intent the host recorded. After idling the main looper, the test
 * checks the toolbar counter, the footprint name and the signed-in nickname. It then moves the
 * pager to the second item and checks the name again.
 */
package com.brivelin.sixfootPro.biz.trip

import android.os.Looper
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * On the older screens: the footprints of the trip being recorded (what the record screen
 * publishes in TripDataInstance) open in the footprint guide at the tapped one; paging shows the
 * others.
 */
@RunWith(RobolectricTestRunner::class)
class FootprintGuideActivityTest {

    @Test
    fun tappedFootprintOpensAndPagesToTheNext() {
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 7; nickname = "walker" })
        val trackId = 9_101L
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction { r ->
            r.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll().deleteAllFromRealm()
            // New ids start after the largest stored id, or after 1 on an empty table; with a max
            // of 40, the rows get ids 41 and 42.
            val max = r.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 1L
            for ((i, text) in listOf("山口的风", "湖边的营地").withIndex()) {
                r.createObject(RMFootprintTable::class.java, max + 1 + i).apply {
                    this.trackId = trackId; description = text; kind = 3
                    latitude = 40.0 + i * 0.01; longitude = 116.0; altitude = 1200.0 + i * 100
                    // Times one minute apart fix the ascending order, so index 0 sorts first.
                    time = 1_700_000_000_000L + i * 60_000L
                }
            }
        }
        // What the record screen publishes for its trip.
        val trip = TripDataInstance.createInstance()
        trip.localTrack = true
        trip.trackId = trackId
        trip.footprints.value = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId)
            .findAll().sort("time", Sort.ASCENDING)

        // The list row's tap, from the screen that shows the list.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FootprintGuideActivity.startAtPosition(host, 0)
        val intent = shadowOf(host).nextStartedActivity
        val guide = Robolectric.buildActivity(FootprintGuideActivity::class.java, intent).setup().get()
        // Idling the main looper lets posted UI work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The counter is position plus one over the list size, so the first of two footprints
        // shows 1/2.
        assertEquals("1/2", guide.findViewById<TextView>(R.id.sixfootLib_toolbarTitle)!!.text.toString())
        assertEquals("山口的风", guide.tvFootprintName.text.toString())
        assertEquals("walker", guide.nickname.text.toString())

        guide.viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("湖边的营地", guide.tvFootprintName.text.toString())
        // The Realm opened at the start is closed only after the last read of its live results.
        realm.close()
    }
}
