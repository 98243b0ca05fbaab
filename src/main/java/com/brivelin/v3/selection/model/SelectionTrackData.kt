/*
 * Holds a track's points and their source; by default there are no points and the source is NONE.
 */
package com.brivelin.v3.selection.model

data class SelectionTrackData(
    val points: List<SelectionTrackPoint> = emptyList(),
    val source: SelectionTrackSource = SelectionTrackSource.NONE
) {
    /**
     * A path needs at least two points, so an empty or single-point track returns false.
     */
    fun hasMinimumPoints(): Boolean = points.size >= 2
}
