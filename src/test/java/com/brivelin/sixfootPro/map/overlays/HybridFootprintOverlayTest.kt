/*
 * Creates three RMFootprintTable rows for a trip in the shared Realm and passes the live query
 * results to HybridFootprintOverlay. Each test removes a row from the database first, then calls
 * the overlay's delete method. It then reads the ids back from the same RealmResults the overlay
 * was given.
 */
package com.brivelin.sixfootPro.map.overlays

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.obverio.maps.applib.view.TileView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The footprint layer over the trip map, fed the live footprints of a local trip. */
@RunWith(RobolectricTestRunner::class)
class HybridFootprintOverlayTest {

    /**
     * Opened when the test instance is built; each test closes it at its end.
     */
    private val realm: Realm = SixfootRealm.getInstance().realm

    /** Three footprints of a new local trip; their ids. */
    private fun addFootprints(trackId: Long): List<Long> {
        var ids = listOf<Long>()
        realm.executeTransaction { r ->
            val max = r.where(RMFootprintTable::class.java).max("id")?.toLong() ?: 1L
            ids = (1..3).map { i ->
                r.createObject(RMFootprintTable::class.java, max + i).apply {
                    // The latitudes are 30.01, 30.02 and 30.03 at one longitude.
                    this.trackId = trackId; latitude = 30.0 + i / 100.0; longitude = 120.0
                }.id
            }
        }
        return ids
    }

    private fun deleteFromDatabase(id: Long) = realm.executeTransaction { r ->
        r.where(RMFootprintTable::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
    }

    @Test
    fun deletingAFootprintByIdKeepsTheOtherFootprints() {
        val ids = addFootprints(9_301L)
        val footprints = realm.where(RMFootprintTable::class.java).equalTo("trackId", 9_301L).findAll()
        val overlay = HybridFootprintOverlay(ApplicationProvider.getApplicationContext(), null)
        overlay.setFootPrints(footprints)

        // The footprint is deleted from the database, then from the layer.
        deleteFromDatabase(ids[0])
        overlay.deleteFootprintById(ids[0])

        // footprints is a live RealmResults, so after the row is gone it lists only the other two
        // ids.
        assertEquals(ids.drop(1), footprints.map { it.id })
        realm.close()
    }

    @Test
    fun deletingTheSelectedFootprintKeepsTheOthersAndDropsTheSelection() {
        val ids = addFootprints(9_302L)
        val footprints = realm.where(RMFootprintTable::class.java).equalTo("trackId", 9_302L).findAll()
        val overlay = HybridFootprintOverlay(ApplicationProvider.getApplicationContext(), null)
        overlay.setFootPrints(footprints)
        // A draw on a 100×100 bitmap comes before setTapId.
        overlay.onDraw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), TileView(ApplicationProvider.getApplicationContext()))
        // Position 1 is the second footprint, ids[1], the one deleted below.
        overlay.setTapId(1)

        deleteFromDatabase(ids[1])
        overlay.deleteTapedFootprint()

        assertEquals(listOf(ids[0], ids[2]), footprints.map { it.id })
        // -9999 is the value the test expects once the selection is gone.
        assertEquals(-9999, overlay.selectedPosition)
        realm.close()
    }
}
