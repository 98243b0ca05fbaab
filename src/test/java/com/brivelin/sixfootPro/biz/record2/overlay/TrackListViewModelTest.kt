package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.record2.waitFor
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the record screen's track panel (navigation picker, "my tracks" tab, local): the user's
 * tracks are listed; the Imported source filter and a keyword narrow the list.
 */
@RunWith(RobolectricTestRunner::class)
class TrackListViewModelTest {

    @Test
    fun myTracksTabFiltersBySourceAndKeyword() {
        // Signed in on the main thread, as the app is before the record screen opens.
        UserInfoInstance.instance.updateUserInfo(ResponseUserInfo().apply { user_id = 7; nickname = "walker" })
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            it.createObject(RMTrackTable::class.java, 51L).apply { name = "灵山古道"; startTime = 1000L; sportType = "hiking"; source = 1 }
            it.createObject(RMTrackTable::class.java, 52L).apply { name = "导入的环线"; startTime = 2000L; sportType = "hiking"; source = 3 }
        }
        realm.close()
        val viewModel = TrackListViewModel()
        fun titles() = viewModel.visibleTracks.value.map { it.title }.toSet()

        viewModel.getLocalTrips(MyTrackFilter.Local, MyTrackSourceFilter.All)
        waitFor("both tracks listed") { titles().containsAll(setOf("灵山古道", "导入的环线")) }

        viewModel.getLocalTrips(MyTrackFilter.Local, MyTrackSourceFilter.Imported)
        waitFor("only the imported track") { "导入的环线" in titles() && "灵山古道" !in titles() }

        viewModel.getLocalTrips(MyTrackFilter.Local, MyTrackSourceFilter.All, searchKeyword = "灵山")
        waitFor("only the keyword's track") { "灵山古道" in titles() && "导入的环线" !in titles() }
    }

    @Test
    fun durationSortPutsTheLongestTrackFirst() {
        fun track(id: Long, duration: String) = TrackListBean(
            tripId = id, title = "t$id", distance = "", duration = duration, date = "", ascent = "", sportType = "",
            sportLever = "", isPublic = false, likeNum = 0, commentNum = 0, uploaded = false, footprintSize = 0
        )
        // Durations as the list shows them: "mm:ss", or "h:mm:ss" from an hour on.
        val sorted = sortTracks(listOf(track(1, "05:30"), track(2, "1:02:05"), track(3, "45:00")), "duration")
        assertEquals(listOf(2L, 3L, 1L), sorted.map { it.tripId })
    }
}
