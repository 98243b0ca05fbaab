/*
 * Looks up the content type for a list index by passing sources[index] to the given function.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

private class MarkerSourceContentType(
    private val contentTypeOf: (MarkerMapSourceOption) -> Any?,
    private val sources: List<MarkerMapSourceOption>,
) : (Int) -> Any? {
    /**
     * An index outside sources throws.
     */
    override fun invoke(index: Int): Any? = contentTypeOf(sources[index])
}
