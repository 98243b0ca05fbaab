/*
 * Waits 300 ms after a text change before acting. For the library source it sends the keyword to
 * the view model, and for any other source it reloads and refreshes the list instead.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import kotlinx.coroutines.delay

private suspend fun TrackOverlayListPanelFragment.searchAfterTextChanged(text: CharSequence?) {
    delay(300)
    if (getPickerSourceOf() == NavigationPickerSource.LIBRARY) {
        val keyword = (text?.toString() ?: "").trim()
        // Null or whitespace-only text clears the search instead of querying, since "  " trims to
        // an empty keyword.
        if (keyword.isBlank()) {
            getViewModelOf().clearSearch()
        } else {
            getViewModelOf().search(
                keyword,
                getSportQueryOf(),
                getSortQueryOf()
            )
        }
    } else {
        reloadListOf()
        refreshNavigationListOf()
    }
}
