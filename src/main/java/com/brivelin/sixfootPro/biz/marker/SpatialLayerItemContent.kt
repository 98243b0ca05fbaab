/*
 * Maps a list index to contentType of that item; out-of-range indexes throw.
 */
package com.brivelin.sixfootPro.biz.marker

class SpatialLayerItemContent(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
