/*
 * Turns an index into key(items[index]); out-of-range indexes throw.
 */
package com.brivelin.sixfootPro.biz.marker

class SpatialLayerItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
