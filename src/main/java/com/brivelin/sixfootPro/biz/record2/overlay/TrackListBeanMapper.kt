package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.ref.ReferencePagingState
import com.brivelin.sixfootPro.biz.ref.toTrackListBean

internal fun mapTrackListBeans(
    state: ReferencePagingState,
    cache: MutableMap<Pair<Long, Boolean>, Pair<TrackOverlayListItem, TrackListBean>>
): List<TrackListBean> {
    val trackState: List<TrackOverlayListItem> = state.itemsAlias
    val loaded = ArrayList<TrackListBean>(trackState.size)
    // Reuse the cached bean while the item is unchanged, otherwise map it again.
    trackState.forEach { record ->
        val cacheKey: Pair<Long, Boolean> = record.trackId to record.isLocal
        val cached: Pair<TrackOverlayListItem, TrackListBean>? = cache[cacheKey]
        val dto: TrackListBean
        // A cached bean is reused only if the stored item equals the current one, so any change to
        // an item maps it again.
        if (cached != null && cached.first == record) {
            dto = cached.second
        } else {
            dto = record.toTrackListBean()
            cache[cacheKey] = record to dto
        }
        loaded.add(dto)
    }
    // Drop cache entries for items that are no longer in the paging state.
    cache.keys.retainAll(state.itemsAlias.map { record -> record.trackId to record.isLocal }.toSet())
    return loaded
}
