/*
 * Stores the items from a reference paging state, then refreshes the header and footer so they
 * match those items.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.ref.ReferencePagingState

private suspend fun TrackOverlayListPanelFragment.onReferencePagingState(
    state: ReferencePagingState
) {
    setAllItems(state.items)
    refreshHeaderOf()
    refreshFooterOf()
}
