/*
 * Holds one terrain share as a percentage and its distance in kilometres, both zero by default.
 */
package com.brivelin.v3.selection.model

data class SelectionTerrainSegment(
    val percentage: Double = 0.0,
    val distanceKm: Double = 0.0
)
