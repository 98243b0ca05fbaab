/*
 * Pairs the chosen map source with on/off flags for footprints, collected footprints, the track
 * and collected points.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2

data class MapSetting(
    val mapSource: MapSourceV2,
    val showFootprint: Boolean,
    val showCollectedFootprint: Boolean,
    val showTrack: Boolean,
    val showCollectedPoint: Boolean
)
