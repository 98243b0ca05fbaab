/*
 * Turns a per-group key selector into a function from index to key over the given group list; an
 * out-of-range index throws from the list lookup.
 */
package com.brivelin.sixfootPro.biz.marker

private class GroupItemKeys(
    private val keySelector: (MarkerGroup) -> Any?,
    private val groups: List<MarkerGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = keySelector(groups[index])
}
