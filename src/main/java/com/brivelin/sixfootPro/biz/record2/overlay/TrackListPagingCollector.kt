/*
 * Publishes trackListBeans for a paging state: an empty state clears both the cache and the list;
 * otherwise mapTrackListBeans runs on Dispatchers.Default with the shared cache, and its result is
 * published afterwards.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.ref.ReferencePagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TrackListViewModel.collectPagingState(
    state: ReferencePagingState,
    cache: MutableMap<Pair<Long, Boolean>, Pair<TrackOverlayListItem, TrackListBean>>
) {
    val trackState: List<TrackOverlayListItem> = state.itemsAlias
    if (trackState.isEmpty()) {
        // Same result as the mapper pruning every cache key, but without switching dispatchers.
        cache.clear()
        trackListBeans.value = emptyList()
        return
    }

    val mapped: List<TrackListBean> = withContext(Dispatchers.Default) {
        mapTrackListBeans(state, cache)
    }

    trackListBeans.value = mapped
}
