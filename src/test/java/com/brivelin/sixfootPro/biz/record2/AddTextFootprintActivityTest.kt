/*
 * Records three GPS points for one track, a minute apart, then drives AddTextFootprintActivity as
 * a user would: open it for a result, step once to the next point, save, type the words and
 * confirm. The screen returns the new footprint as JSON under "json", and the test reads its
 * position and time back from that. The expected values follow from the step: one press of btnNext
 * moves from the point at index 0 to the one at index 1.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.fragment.TextInputBottomFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A text footprint added afterwards to a recording (the edit-trip page's "add text"): the user steps
 * along the recorded points to the place, writes the words, and the footprint goes back to the
 * trip at that point's position and time.
 */
@RunWith(RobolectricTestRunner::class)
class AddTextFootprintActivityTest {

    @Test
    fun textFootprintIsPlacedOnTheChosenTrackPoint() {
        val trackId = 4242L
        // use closes this Realm instance once the points are written, before the screen reads
        // them.
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction {
                for ((i, latitude) in listOf(30.10, 30.11, 30.12).withIndex()) {
                    it.createObject(RMGpsPointTable::class.java).apply {
                        this.trackId = trackId; this.latitude = latitude; longitude = 120.0
                        // Point i gets latitude 30.10, 30.11 or 30.12 and time start + i minutes,
                        // so index 1 is at 30.11 and 1_700_000_060_000.
                        altitude = 50.0 + i; accuracy = 5f; time = 1_700_000_000_000L + i * 60_000L
                    }
                }
            }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launch intent is caught from the host and fed into a second Robolectric controller,
        // so the screen starts with the extras startForResult put in.
        AddTextFootprintActivity.startForResult(host, trackId, 88)
        val screen = Robolectric.buildActivity(AddTextFootprintActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<android.view.View>(R.id.btnNext)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<android.view.View>(R.id.tv_save)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The words are typed into the bottom-sheet dialog that saving opened, found by its tag.
        val input = screen.supportFragmentManager.findFragmentByTag("TextInputBottomFragment") as TextInputBottomFragment
        // The surrounding spaces show that the stored description is trimmed to "山顶有风".
        input.dialog!!.findViewById<EditText>(R.id.et_input)!!.setText("  山顶有风  ")
        input.dialog!!.findViewById<android.view.View>(R.id.btn_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val footprint = Gson().fromJson(shadowOf(screen).resultIntent.getStringExtra("json"), RMFootprintTable::class.java)
        assertEquals(trackId, footprint.trackId)
        assertEquals("山顶有风", footprint.description)
        // Latitude is a double, so it is compared within 1e-9.
        assertEquals(30.11, footprint.latitude, 1e-9)
        assertEquals(1_700_000_060_000L, footprint.time)
        assertEquals(3.toByte(), footprint.kind)
    }
}
