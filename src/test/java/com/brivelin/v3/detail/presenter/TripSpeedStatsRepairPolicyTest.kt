package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The speed figures shown in a track's stats are rewritten only from the matching, valid analysis. */
class TripSpeedStatsRepairPolicyTest {
    @Test
    fun speedsAreRewrittenFromTheAnalysisOfTheSameTripOnly() {
        val update = TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(false, 42L, 42L, 2.5f, 1.25f, 0f, 0f)!!
        assertEquals("9.0000", update.speedMaxKmh)
        assertEquals("4.5000", update.averageSpeedKmh)
        assertEquals(2.5f, update.speedMaxMps, 1e-6f)

        // already stored (after rounding): nothing to write
        assertNull(TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(false, 42L, 42L, 2.5f, 1.25f, 9.00001f, 4.5f))
        // analysis of another trip, a skipped run, or no usable speed
        assertNull(TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(false, 41L, 42L, 2.5f, 1.25f, 0f, 0f))
        assertNull(TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(true, 42L, 42L, 2.5f, 1.25f, 0f, 0f))
        assertNull(TripSpeedStatsRepairPolicy.buildSpeedStatsUpdate(false, 42L, 42L, Float.NaN, 1.25f, 0f, 0f))
    }

    @Test
    fun collectedFlagComesFromTheSameDetailAsTheCounts() {
        val current = ResponseTrackDetail().apply { favorite_times = 3; is_collected = false }
        val fields = TripDetailStatusFieldResolverKt.resolveStatusFields(current, ResponseTrackDetail().apply { is_collected = true })
        assertEquals(3, fields.favoriteCount)
        assertFalse(fields.isCollected)
    }
}
