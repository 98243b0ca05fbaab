/*
 * Stores reference tracks in Realm, builds a ReferenceOverlay on a laid-out TextureMapView and
 * sends it taps through onMapClicked. Each test stores its tracks, creates the overlay, registers
 * listeners and calls loadPath before clicking. Local variables captured by the listeners hold the
 * outcome. Every stored track has the same four points, so a tap at onTrack could hit any track
 * that is drawn.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the record map: a track picked as a reference (RMReferenceTrackTable, shown) is drawn by
 * ReferenceOverlay from its stored points; a tap on the line selects it, a tap away is a blank
 * click; a track hidden in the list or suppressed (shown by another overlay) is not drawn.
 */
@RunWith(RobolectricTestRunner::class)
class ReferenceOverlayTest {

    /**
     * Equals the second stored point, and the camera is centred on it.
     */
    private val onTrack = LatLng(30.2605, 120.1305)
    /**
     * About 0.04° north and 0.07° east of the line, several kilometres from it.
     */
    private val farAway = LatLng(30.30, 120.20)

    /** The list of reference tracks is the app's one table; start each test with it empty. */
    @Before
    fun emptyReferenceList() {
        val realm = SixfootRealm.getInstance().realm
        // Only the reference list is emptied; tracks and points from earlier tests stay, so each
        // test uses its own track ids.
        realm.executeTransaction { it.where(RMReferenceTrackTable::class.java).findAll().deleteAllFromRealm() }
        realm.close()
    }

    private fun storeTrack(trackId: Long, shown: Boolean) {
        val realm = SixfootRealm.getInstance().realm
        realm.executeTransaction { r ->
            r.createObject(RMTrackTable::class.java, trackId).apply { name = "西湖环线" }
            r.createObject(RMReferenceTrackTable::class.java).apply { setTrackId(trackId); setIsShow(shown) }
            listOf(30.2600 to 120.1300, 30.2605 to 120.1305, 30.2610 to 120.1310, 30.2620 to 120.1320).forEachIndexed { i, (lat, lng) ->
                r.createObject(RMGpsPointTable::class.java).apply {
                    // The times 1000 to 1003 put the points in file order.
                    this.trackId = trackId; latitude = lat; longitude = lng; time = 1000L + i
                }
            }
        }
        realm.close()
    }

    private fun map(): com.amap.api.maps.AMap {
        val view = TextureMapView(ApplicationProvider.getApplicationContext())
        // A fixed 1080×1920 size and layout, so the view has real dimensions before its map is
        // used.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view.map.also { it.moveCamera(CameraUpdateFactory.newLatLngZoom(onTrack, 16f)) }
    }

    @Test
    fun aShownReferenceTrackIsDrawnAndATapOnItSelectsIt() {
        storeTrack(41L, shown = true)
        val overlay = ReferenceOverlay(map(), true)
        var selected: Pair<Long, Boolean>? = null
        var blank: LatLng? = null
        overlay.setOnTrackSelectedListener { id, isLocal -> selected = id to isLocal }
        overlay.setOnMapBlankClick { blank = it }
        overlay.loadPath()

        overlay.onMapClicked(onTrack)
        // The listener gets the track id and a flag, here true.
        assertEquals(41L to true, selected)
        assertNull(blank)

        overlay.onMapClicked(farAway)
        assertEquals(farAway, blank)
    }

    @Test
    fun hiddenAndSuppressedTracksAreNotOnTheMap() {
        storeTrack(42L, shown = false)
        val overlay = ReferenceOverlay(map(), true)
        var selected: Long? = null
        overlay.setOnTrackSelectedListener { id, _ -> selected = id }
        overlay.loadPath()
        overlay.onMapClicked(onTrack)
        assertNull("a track hidden in the list is not drawn", selected)

        storeTrack(43L, shown = true)
        // The track is suppressed and the paths are loaded again before the tap.
        overlay.setSuppressedTrack(43L, true)
        overlay.loadPath()
        overlay.onMapClicked(onTrack)
        assertNull("the suppressed track is not drawn", selected)

        overlay.clearSuppressedTrack()
        // No loadPath follows clearSuppressedTrack, yet the tap is expected to select 43.
        overlay.onMapClicked(onTrack)
        assertEquals(43L, selected)
    }

    @Test
    fun switchingTheSuppressedTrackDrawsTheEarlierOneAgain() {
        storeTrack(44L, shown = true)
        storeTrack(45L, shown = true)
        val overlay = ReferenceOverlay(map(), true)
        var selected: Long? = null
        overlay.setOnTrackSelectedListener { id, _ -> selected = id }
        overlay.loadPath()

        // Suppressing 45 right after 44 leaves 44 drawn again, so the shared point selects 44.
        overlay.setSuppressedTrack(44L, true)
        overlay.setSuppressedTrack(45L, true)
        overlay.onMapClicked(onTrack)
        assertEquals(44L, selected)
    }
}
