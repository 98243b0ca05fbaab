/*
 * An area hit target: an outer ring of screen points plus optional hole rings.
 */
package com.brivelin.sixfootPro.biz.marker.map

data class MarkerScreenAreaTarget(
    val markerId: String,
    val outerRing: List<MarkerScreenHitTarget>,
    val holes: List<List<MarkerScreenHitTarget>> = emptyList(),
)
