/*
 * Holds a named place with its address and coordinate; region code and region path default to
 * empty.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate

data class MarkerPlaceResult(
    val name: String,
    val address: String,
    val coordinate: MarkerCoordinate,
    val regionCode: String = "",
    val regionPath: List<String> = emptyList(),
)
