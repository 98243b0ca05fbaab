package com.brivelin.sixfootPro.map.overlays

import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The footprint layer over the trip map, fed the live footprints of a local trip. */
@RunWith(RobolectricTestRunner::class)
class HybridFootprintOverlayTest {

    @Test
    fun deletingAFootprintByIdKeepsTheOtherFootprints() {
        val trackId = 9_301L
        val realm = SixfootRealm.getInstance().realm
        var ids = listOf<Long>()
        realm.executeTransaction { r ->
            val max = r.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 1L
            ids = (1..3).map { i -> r.createObject(RMFootprintTable::class.java, max + i).apply { this.trackId = trackId }.id }
        }
        val footprints = realm.where(RMFootprintTable::class.java).equalTo("trackId", trackId).findAll()
        val overlay = HybridFootprintOverlay(ApplicationProvider.getApplicationContext(), null)
        overlay.setFootPrints(footprints)

        // The footprint is deleted from the database, then from the layer.
        realm.executeTransaction { r -> r.where(RMFootprintTable::class.java).equalTo("id", ids[0]).findAll().deleteAllFromRealm() }
        overlay.deleteFootprintById(ids[0])

        assertEquals(ids.drop(1), footprints.map { it.id })
        realm.close()
    }
}
