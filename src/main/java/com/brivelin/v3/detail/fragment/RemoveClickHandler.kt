package com.brivelin.v3.detail.fragment

import com.brivelin.sixfootPro.models.RMFootprintTable

/**
 * 指向 EditTripLocalFragment.removeFootprint 的函数引用
 */
class RemoveClickHandler(private val receiver: EditTripLocalFragment):Function2<RMFootprintTable, Int, Unit> {
    /**
     * Forwards the footprint and the int argument unchanged to removeFootprint.
     */
    override fun invoke(p1: RMFootprintTable, p2: Int) {
        receiver.removeFootprint(p1, p2)
    }
}
