/*
 * Orders groups so that any group keyed as unknown time comes after all others.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.comparisons.compareValues

/** 把“时间未知”的分组排在最后。 */
class GroupUnknownTimeComparator : Comparator<MarkerGroup> {
    override fun compare(o1: MarkerGroup, o2: MarkerGroup): Int {
        val u1 = o1.key == "时间未知"; val u2 = o2.key == "时间未知"
        // Since false sorts before true, a flagged group compares greater; two flagged or two
        // unflagged groups tie.
        return compareValues(u1, u2)
    }
}
