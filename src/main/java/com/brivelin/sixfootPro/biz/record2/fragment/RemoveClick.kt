/*
 * Forwards a footprint removal click with its list position to onRemoveClick.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.models.RMFootprintTable

internal fun EditTripFragment.removeClick(footprint: RMFootprintTable, position: Int) {
    onRemoveClick(footprint, position)
}
