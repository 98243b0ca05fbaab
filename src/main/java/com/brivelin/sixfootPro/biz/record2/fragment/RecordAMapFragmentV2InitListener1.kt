/*
 * Adapts the marker overlay's click interception into a plain (Marker) -> Boolean function value,
 * so code that expects such a handler can pass each tapped marker to the overlay and get its
 * Boolean result back unchanged.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.amap.api.maps.model.Marker
import com.brivelin.sixfootPro.biz.marker.map.MarkerMapOverlay

/**
 * 标记点击拦截：转发给 [MarkerMapOverlay.interceptMarkerClick]。
 */
internal class MarkerTapListener(private val manager: MarkerMapOverlay) : (Marker) -> Boolean {
    override fun invoke(marker: Marker): Boolean = manager.interceptMarkerClick(marker)
}
