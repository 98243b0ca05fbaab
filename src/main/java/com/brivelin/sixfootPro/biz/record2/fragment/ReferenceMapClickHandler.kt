/*
 * Passes the coordinates of a tap on an empty spot of the reference map to the fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.amap.api.maps.model.LatLng

private class ReferenceMapClickHandler(
    private val fragment: RecordAMapFragmentV2,
) : (LatLng) -> Unit {
    override fun invoke(point: LatLng) {
        fragment.onReferenceMapBlankClick(point)
    }
}
