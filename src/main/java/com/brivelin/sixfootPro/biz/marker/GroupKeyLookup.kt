package com.brivelin.sixfootPro.biz.marker

/** Item key by index: the key of the group at that position. */
internal class GroupKeyLookup(
    private val keyOf: (MarkerGroup) -> String,
    private val groups: List<MarkerGroup>,
) : (Int) -> Any {

    /**
     * The index must be within groups, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = keyOf(groups[index])
}
