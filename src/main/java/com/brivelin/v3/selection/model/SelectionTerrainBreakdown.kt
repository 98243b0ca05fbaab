/*
 * Splits a route's terrain into up, down, flat and unknown segments, with optional steep and
 * normal subsegments for climbs and descents. It reports whether any segment carries a share large
 * enough to count.
 */
package com.brivelin.v3.selection.model

data class SelectionTerrainBreakdown(
    val up: SelectionTerrainSegment = SelectionTerrainSegment(),
    val down: SelectionTerrainSegment = SelectionTerrainSegment(),
    val flat: SelectionTerrainSegment = SelectionTerrainSegment(),
    val unknown: SelectionTerrainSegment = SelectionTerrainSegment(),
    val upSteep: SelectionTerrainSegment? = null,
    val upNormal: SelectionTerrainSegment? = null,
    val downSteep: SelectionTerrainSegment? = null,
    val downNormal: SelectionTerrainSegment? = null,
    val isFallback: Boolean = false
) {
    fun hasTerrainData(): Boolean {
        // Null subsegments are dropped, and a share counts only above 0.0001. So an all-default
        // breakdown returns false, and one whose only share is up at 0.00005 also returns false.
        return listOfNotNull(up, down, flat, unknown, upSteep, upNormal, downSteep, downNormal)
            .any { it.percentage > 0.0001 }
    }

    /**
     * Always gives the same result as hasTerrainData, which it calls directly.
     */
    fun isTerrainPresent(): Boolean = hasTerrainData()
}
