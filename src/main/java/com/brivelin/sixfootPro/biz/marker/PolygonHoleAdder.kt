/*
 * A function object that adds each hole options value it receives to the wrapped polygon options.
 */
package com.brivelin.sixfootPro.biz.marker

import com.amap.api.maps.model.BaseHoleOptions
import com.amap.api.maps.model.PolygonOptions

private class PolygonHoleAdder(
    private val polygon: PolygonOptions,
) : (BaseHoleOptions) -> Unit {
    override fun invoke(options: BaseHoleOptions) {
        polygon.addHoles(options)
    }
}
