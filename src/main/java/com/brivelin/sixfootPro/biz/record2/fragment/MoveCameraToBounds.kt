/*
 * Moves the map camera at once, with no animation, to fit the bounds with padding 100; returns
 * Unit after moving, or null when bounds is null.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLngBounds

internal fun moveCameraToBounds(bounds: LatLngBounds?, fragment: RecordAMapFragmentV2): Unit? {
    if (bounds != null) {
        val amap = fragment.amap
        amap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
        return Unit
    }
    return null
}
