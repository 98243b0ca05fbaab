/*
 * Maps a map source option to its identifier, as a reusable function object.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption

private class MarkerMapSourceIdSelector : (MarkerMapSourceOption) -> String {
    override fun invoke(option: MarkerMapSourceOption): String = option.getIdentifier()
}
