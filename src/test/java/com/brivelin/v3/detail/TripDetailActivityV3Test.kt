package com.brivelin.v3.detail

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J05: opening the detail of a track stored locally shows that track (title, points, stats input). */
@RunWith(RobolectricTestRunner::class)
class TripDetailActivityV3Test {

    @Test
    fun localTrackDetailShowsTheStoredTrack() {
        val trackId = 7701L
        val realm = SixfootRealm.getInstance().getRealm()
        realm.beginTransaction()
        realm.copyToRealm(RMTrackTable().apply {
            setTrackId(trackId)
            setName("West Lake loop")
            setSportType("hiking")
            setDistance(1234f)
            setStartTime(1_700_000_000_000L)
            setEndTime(1_700_000_600_000L)
        })
        for (i in 0 until 3) {
            realm.copyToRealm(RMGpsPointTable().apply {
                setTrackId(trackId)
                setTime(1_700_000_000_000L + i * 300_000L)
                setLatitude(30.25 + i * 0.005)
                setLongitude(120.15)
                setAltitude(10.0 + i)
            })
        }
        realm.commitTransaction()
        realm.close()

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = TripDetailActivityV3.createIntent(context, trackId, true)
        val activity = Robolectric.buildActivity(TripDetailActivityV3::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("West Lake loop", activity.viewModel.localTrack.value?.name)
        assertEquals(3, activity.viewModel.gpsPoints.value?.size)
        val titles = mutableListOf<CharSequence>()
        fun collect(v: android.view.View) {
            if (v is TextView) titles += v.text
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(activity.window.decorView)
        assertTrue(titles.any { it.toString() == "West Lake loop" })
    }
}
