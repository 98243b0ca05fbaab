/*
 * Adapts footprint rows into a Kotlin Grouping keyed by track id, so stdlib aggregations such as
 * fold or eachCount work per track.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfootPro.models.RMFootprintTable

class LoadLocalTrackBeansGrouping(
    private val source: Iterable<RMFootprintTable>,
) : Grouping<RMFootprintTable, Long> {
    override fun sourceIterator(): Iterator<RMFootprintTable> = source.iterator()
    override fun keyOf(element: RMFootprintTable): Long = element.trackId
}
