package com.brivelin.sixfootPro.biz.marker.map

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A tap on the marker map picks the marker under the finger. */
class MarkerMapTapHitPolicyTest {

    @Test
    fun tapPicksNearestPointThenTopmostRectangle() {
        val points = listOf(MarkerScreenHitTarget("far", 100, 100), MarkerScreenHitTarget("near", 12, 10))
        val cards = listOf(
            MarkerScreenRectTarget("under", 0.0, 0.0, 50, 50),
            MarkerScreenRectTarget("top", 20.0, 20.0, 50, 50),
        )
        assertEquals("near", MarkerMapTapHitPolicy.hitTest(10, 10, points, cards, 5))
        // No point within the tolerance: the card drawn last wins where cards overlap.
        assertEquals("top", MarkerMapTapHitPolicy.hitTest(30, 30, points, cards, 5))
        // Right and bottom edges are outside a card.
        assertNull(MarkerMapTapHitPolicy.hitTest(70, 45, emptyList(), cards, 5))
    }
}
