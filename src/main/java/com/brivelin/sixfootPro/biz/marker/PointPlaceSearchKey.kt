/*
 * Builds a list row key by joining name, longitude and latitude with colons.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult

internal val MarkerPlaceResult.placeResultRowKey: String get() = "${name}:${coordinate.longitude}:${coordinate.latitude}"
