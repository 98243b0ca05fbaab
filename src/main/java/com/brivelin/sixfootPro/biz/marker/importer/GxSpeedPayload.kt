/*
 * Pairs a presence flag with a speed list that may be null.
 */
package com.brivelin.sixfootPro.biz.marker.importer

internal data class GxSpeedPayload(
    val present: Boolean,
    val speeds: List<Double>?,
)
