/*
 * Builds a callback that switches the map fragment's user-marker card presentation on or off from
 * a visibility flag.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2

private fun UpdateOverlayNextCardPresentation(fragment: RecordAMapFragmentV2): (Boolean) -> Unit = { visible ->
    fragment.setUserMarkerCardPresentationActive(visible)
}
