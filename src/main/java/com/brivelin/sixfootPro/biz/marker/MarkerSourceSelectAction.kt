/*
 * A no-argument callback that reports the bound source's identifier to onSourceSelected each time
 * it is invoked.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

private class MarkerSourceSelectAction(
    private val onSourceSelected: (String) -> Unit,
    private val source: MarkerMapSourceOption,
) : () -> Unit {
    override fun invoke() {
        onSourceSelected(source.getIdentifier())
    }
}
