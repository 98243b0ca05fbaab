package com.brivelin.v3.detail.fragment

import com.brivelin.sixfootPro.models.RMFootprintTable

/**
 * 指向 EditTripLocalFragment.removeFootprint 的函数引用
 */
class RemoveClickHandler(private val receiver: EditTripLocalFragment):Function2<RMFootprintTable, Int, Unit> {
    /**
     * Forwards the footprint and its position unchanged to removeFootprint.
     */
    override fun invoke(footprint: RMFootprintTable, position: Int) {
        receiver.removeFootprint(footprint, position)
    }
}
