/*
 * Maps a saved snapshot onto the current item keys to get the index to scroll to.
 */
package com.brivelin.sixfootPro.biz.mine

/**
 * 根据快照中的锚点条目计算列表恢复位置。
 */
object TrackListScrollStatePolicy {
    /** 锚点条目已消失时退回 fallbackPosition，且不超过最后一项。 */
    fun findScrollIndex(
        snapshot: TrackListScrollSnapshot,
        currentItems: List<TrackListItemKey>
    ): Int {
        if (currentItems.isEmpty()) return 0
        // A null anchor, or a key no longer in the list, gives -1.
        val anchorIndex = snapshot.anchor?.let(currentItems::indexOf) ?: -1
        if (anchorIndex >= 0) return anchorIndex
        // Example: a fallback of 9 with 4 items gives 3.
        return snapshot.fallbackPosition.coerceAtMost(currentItems.lastIndex)
    }
}
