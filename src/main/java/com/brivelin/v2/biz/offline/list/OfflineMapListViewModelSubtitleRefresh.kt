/*
 * Delegates to refresh(), which starts a new list rebuild.
 */
package com.brivelin.v2.biz.offline.list

internal fun OfflineMapListViewModel.refreshAfterSubtitleLookup() {
    refresh()
}
