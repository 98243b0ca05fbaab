/*
 * A marker counts as selected only when selection is enabled, the card is visible and the ids
 * match; a null selected id never matches.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

internal object RecordMarkerCardSelectionPolicy {

    fun isMarkerSelected(
        selectedMarkerId: String?,
        incomingMarkerId: String,
        isCardVisible: Boolean,
        isSelectionEnabled: Boolean,
    ): Boolean {
        return isSelectionEnabled && isCardVisible && selectedMarkerId == incomingMarkerId
    }
}
