/*
 * Refreshes the navigation list on each reference paging update, without reading the state itself.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.ref.ReferencePagingState

private suspend fun TrackOverlayListPanelFragment.onNavigationPagingState(
    state: ReferencePagingState
) {
    refreshNavigationListOf()
}
