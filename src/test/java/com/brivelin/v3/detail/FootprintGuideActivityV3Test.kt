package com.brivelin.v3.detail

import android.app.Activity
import android.os.Looper
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J03 footprint guide V3: a stored track's footprint, opened the way the detail's footprint list and
 * the record map open it (navigateForResult with the local track), is shown in FootprintGuideActivityV3.
 */
@RunWith(RobolectricTestRunner::class)
class FootprintGuideActivityV3Test {

    @Test
    fun aStoredTracksFootprintOpensInTheGuide() {
        val start = 1_700_000_000_000L
        val track = SixfootRealm.getInstance().getRealm().use { realm ->
            realm.executeTransaction { r ->
                r.copyToRealm(RMTrackTable().apply { trackId = 7801L; name = "灵山古道"; sportType = "hiking"
                    distance = 1200f; startTime = start; endTime = start + 600_000L })
                r.copyToRealm(RMFootprintTable().apply { id = 780101; trackId = 7801L; kind = 3; time = start + 300_000L
                    latitude = 39.995; longitude = 116.19; description = "山顶休息" })
            }
            realm.copyFromRealm(realm.where(RMTrackTable::class.java).equalTo("trackId", 7801L).findFirst()!!)
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FootprintGuideActivityV3.navigateForResult(host, 0, true, true, null, 7801L, track)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FootprintGuideActivityV3::class.java.name, intent.component!!.className)
        val guide = Screens.start(intent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Screens.texts(guide.window.decorView).toString(), Screens.texts(guide.window.decorView).contains("山顶休息"))
    }
}
