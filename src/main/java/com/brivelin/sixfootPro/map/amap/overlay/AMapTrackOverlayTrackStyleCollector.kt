/*
 * Collects OverlaySettings values and restyles the overlay's already drawn track lines with each
 * emitted value.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.sixfootPro.map.amap.OverlaySettings

import kotlinx.coroutines.flow.FlowCollector

private class AMapTrackOverlayTrackStyleCollector(
    private val overlay: AMapTrackOverlay,
) : FlowCollector<OverlaySettings> {
    override suspend fun emit(value: OverlaySettings) {
        overlay.updateDrawnTrackLinesStyle(value)
    }
}
