/*
 * Turns a list index into a String key by applying keyOf to the source at that index.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

private class MarkerSourceKey(
    private val keyOf: (MarkerMapSourceOption) -> String,
    private val sources: List<MarkerMapSourceOption>,
) : (Int) -> String {
    override fun invoke(index: Int): String = keyOf(sources[index])
}
