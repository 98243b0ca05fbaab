/*
 * Orders groups by the position of their key in markerTypeNames, so listed types follow that list.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.comparisons.compareValues

/** 按 markerTypeNames 中的顺序排列分组，不在其中的排在最后。 */
class MarkerGroupOrderComparator : Comparator<MarkerGroup> {
    override fun compare(o1: MarkerGroup, o2: MarkerGroup): Int {
        // A key that is not listed gets index size, one past the last position, so unknown keys
        // tie with each other and follow every listed key; with three names an unknown key becomes
        // 3.
        val i1 = MarkerViewModel.markerTypeNames.indexOf(o1.key).let { if (it < 0) MarkerViewModel.markerTypeNames.size else it }
        val i2 = MarkerViewModel.markerTypeNames.indexOf(o2.key).let { if (it < 0) MarkerViewModel.markerTypeNames.size else it }
        return compareValues(i1, i2)
    }
}
