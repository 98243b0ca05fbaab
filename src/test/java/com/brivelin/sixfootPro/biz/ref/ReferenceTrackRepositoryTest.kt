/*
 * Exercises ReferenceTrackRepository and ReferenceTrackPager against the shared Realm. The first
 * test seeds RMTrackTable rows 7341 and 7342, references them through the repository, then reads
 * them back with a pager running on an Unconfined scope. With that scope, coroutines the pager
 * launches start at once on the calling thread. totalCount serves as a change signal: a successful
 * recolour raises it, and a failed one leaves it unchanged. The @After hook deletes both tables'
 * rows for those ids.
 */
package com.brivelin.sixfootPro.biz.ref

import android.graphics.Color
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Reference tracks: tracks the user adds as references make up the reference list (the pager
 * the record map's overlay list loads all of), each drawn in its line colour; recolouring one
 * reloads the list with the new colour.
 */
@RunWith(RobolectricTestRunner::class)
class ReferenceTrackRepositoryTest {

    /**
     * Builds a local TrackListBean where only the id and title vary. Every other field is filler.
     */
    private fun bean(id: Long, title: String) = TrackListBean(
        isLocal = true, tripId = id, title = title, distance = "", duration = "", date = "", ascent = "",
        sportType = "hiking", sportLever = "", isPublic = true, likeNum = 0, commentNum = 0, uploaded = false,
        footprintSize = 0,
    )

    /** Realm outlives a test class here: the rows this test adds go again. */
    @After
    fun removeRows() {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            // `in` is backquoted because it is a Kotlin keyword. The arrays hold the ids the first
            // test creates.
            it.where(RMReferenceTrackTable::class.java).`in`("trackId", arrayOf(7341L, 7342L)).findAll().deleteAllFromRealm()
            it.where(RMTrackTable::class.java).`in`("trackId", arrayOf(7341L, 7342L)).findAll().deleteAllFromRealm()
        }
        realm.close()
    }

    @Test
    fun addedTracksAreListedAndRecolouredInTheReferenceList() = runBlocking {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction {
            it.createObject(RMTrackTable::class.java, 7341L).apply { name = "东灵山"; startTime = 1000L; distance = 12000f }
            it.createObject(RMTrackTable::class.java, 7342L).apply { name = "灵山古道"; startTime = 2000L; distance = 8000f }
        }
        realm.close()
        val repository = ReferenceTrackRepository.getInstance()

        // The trailing lambda does nothing. The result's succeededCount of 2 shows both beans were
        // accepted.
        val result = repository.reference(listOf(bean(7341L, "东灵山"), bean(7342L, "灵山古道"))) {}
        assertEquals(2, result.succeededCount)

        val scope = CoroutineScope(Dispatchers.Unconfined)
        val pager = ReferenceTrackPager(scope)
        pager.loadAll()
        // Other rows may share the list, so only this test's two ids are checked.
        val items = pager.state.value.items.filter { it.id == 7341L || it.id == 7342L }
        assertEquals(setOf("东灵山", "灵山古道"), items.map { it.name }.toSet())
        assertTrue(items.all { it.isShow && it.isLocal })

        // totalCount is read before the recolour so the rise can be compared.
        val before = repository.totalCount.value
        repository.setTrackColor(TrackingTrackIdentity(true, 7341L), Color.RED)
        assertTrue(repository.totalCount.value > before)
        // Loads again so the pager state carries the recoloured row.
        pager.loadAll()
        assertEquals(Color.RED, pager.state.value.items.first { it.id == 7341L }.lineColor)
        // Cancels the scope so nothing the pager started outlives the test.
        scope.cancel()
    }

    @Test
    fun recolouringATrackWithoutItsRowFailsAndLeavesTheListAlone() {
        val repository = ReferenceTrackRepository.getInstance()
        val before = repository.totalCount.value
        try {
            // Id 999 has no RMTrackTable row, so the call must throw IllegalStateException with
            // the message below.
            repository.setTrackColor(TrackingTrackIdentity(true, 999L), Color.RED)
            fail("a track without its row must not be recoloured")
        } catch (e: IllegalStateException) {
            assertEquals("轨迹缓存不存在，无法修改颜色", e.message)
        }
        // The failed recolour must leave totalCount where it was.
        assertEquals(before, repository.totalCount.value)
    }
}
