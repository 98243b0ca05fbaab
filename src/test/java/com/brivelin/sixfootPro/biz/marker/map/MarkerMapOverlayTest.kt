/*
 * Builds a MarkerMapOverlay on a TextureMapView's map, gives it one square area marker, and taps
 * it through consumeClick. consumeClick returns whether the tap was taken and reports the hit
 * marker through the callback. The tests cover taps inside and outside the area, with markers
 * hidden, inside a hole, and with the GCJ-02 transform turned on through the overlay's
 * needTransform lambda.
 */
package com.brivelin.sixfootPro.biz.marker.map

import androidx.test.core.app.ApplicationProvider
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDetailState
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user's area markers on the record map: a tap inside an area opens that marker's card, a tap
 * outside or with markers switched off opens nothing. Coordinates are WGS-84; on a map that needs
 * GCJ-02 the tap (in map coordinates) must hit the shifted area.
 */
@RunWith(RobolectricTestRunner::class)
class MarkerMapOverlayTest {

    /**
     * A closed square, 120.10-120.12 E by 30.20-30.22 N: five coordinates with the first repeated,
     * matching vertexCount = 5.
     */
    private val ring = listOf(
        MarkerCoordinate(120.10, 30.20), MarkerCoordinate(120.12, 30.20),
        MarkerCoordinate(120.12, 30.22), MarkerCoordinate(120.10, 30.22), MarkerCoordinate(120.10, 30.20),
    )

    /**
     * The centroid is the square's centre, the point the inside taps use.
     */
    private val area = UserMarker(
        id = "m-1", ownerId = "7", geometryType = MarkerGeometryType.POLYGON, name = "营地", description = "",
        category = "camp", subcategory = "", geometry = MarkerGeometry.Area(listOf(listOf(ring))),
        centroid = MarkerCoordinate(120.11, 30.21), color = 0x786FEF, opacity = 0.2, regionCode = "", regionName = "",
        address = "", sourceType = "", sourceName = "", areaM2 = null, perimeterM = null, vertexCount = 5,
        createdAt = 1L, updatedAt = 1L, localRevision = 1L, syncState = MarkerSyncState.LOCAL_ONLY, lastSyncedAt = 0L,
        versionToken = "", detailState = MarkerDetailState.LOADED, photos = emptyList(),
    )

    /**
     * needTransform is read through a lambda, and the click callback records each opened marker id
     * in order.
     */
    private fun overlay(needTransform: Boolean, opened: MutableList<String>) = MarkerMapOverlay(
        ApplicationProvider.getApplicationContext(),
        TextureMapView(ApplicationProvider.getApplicationContext()).map,
        { needTransform },
    ) { opened.add(it.id) }

    @Test
    fun aTapInsideAnAreaMarkerOpensItAndOutsideOrHiddenOpensNothing() {
        val opened = mutableListOf<String>()
        val overlay = overlay(needTransform = false, opened)
        overlay.updateMarkers(listOf(area), showMarkers = true, showNames = false)

        // LatLng takes latitude first, so this tap is at 120.30 E, 30.30 N, outside the square.
        assertFalse(overlay.consumeClick(LatLng(30.30, 120.30)))
        assertTrue(overlay.consumeClick(LatLng(30.21, 120.11)))
        assertEquals(listOf("m-1"), opened)

        // The same marker, now hidden: a tap at the centre is not taken, and opened keeps its one
        // entry.
        overlay.updateMarkers(listOf(area), showMarkers = false, showNames = false)
        assertFalse(overlay.consumeClick(LatLng(30.21, 120.11)))
        assertEquals(1, opened.size)
    }

    @Test
    fun aTapInsideAHoleOfAnAreaMarkerOpensNothing() {
        // The hole spans 120.105-120.115 by 30.205-30.215 and is centred on the same point as the
        // square.
        val hole = listOf(
            MarkerCoordinate(120.105, 30.205), MarkerCoordinate(120.115, 30.205),
            MarkerCoordinate(120.115, 30.215), MarkerCoordinate(120.105, 30.215), MarkerCoordinate(120.105, 30.205),
        )
        val opened = mutableListOf<String>()
        val overlay = overlay(needTransform = false, opened)
        val withHole = area.copy(geometry = MarkerGeometry.Area(listOf(listOf(ring, hole))))
        overlay.updateMarkers(listOf(withHole), showMarkers = true, showNames = false)

        // The centre falls inside the hole, so nothing opens.
        assertFalse(overlay.consumeClick(LatLng(30.21, 120.11)))
        assertNull(opened.firstOrNull())
        // 30.218 N lies between the hole's top at 30.215 and the square's top at 30.22: inside the
        // ring but outside the hole.
        assertTrue(overlay.consumeClick(LatLng(30.218, 120.11)))
        assertEquals(listOf("m-1"), opened)
    }

    @Test
    fun onAGcj02MapTheAreaIsHitWhereItIsDrawn() {
        val opened = mutableListOf<String>()
        val overlay = overlay(needTransform = true, opened)
        overlay.updateMarkers(listOf(area), showMarkers = true, showNames = false)
        // The GCJ-02 shift near Hangzhou is about +0.0046 lon / -0.0024 lat: a tap just inside the
        // area's WGS-84 west edge lies outside the drawn (shifted) area.
        assertFalse(overlay.consumeClick(LatLng(30.21, 120.1005)))
        assertNull(opened.firstOrNull())
        // The centre, moved by the same shift, lies inside the drawn area.
        assertTrue(overlay.consumeClick(LatLng(30.21 - 0.0024, 120.11 + 0.0046)))
        assertEquals(listOf("m-1"), opened)
    }
}
