/*
 * Keeps a RecyclerView's scroll position steady across adapter updates driven by
 * ReferencePagingState. updateState either jumps to the top when the query changes or records an
 * anchor (item id, position, offset below top padding) when the state version changes. The adapter
 * observer then posts a restore after the next data change, which scrolls to the item with the
 * same id, or else to the clamped fallback position. pendingAnchor links these steps and is
 * cleared once restored. detach unregisters the observer.
 */
package com.brivelin.sixfootPro.biz.ref

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ReferenceScrollAnchor(
    private val recyclerView: RecyclerView,
) {
    /**
     * Null until the first updateState, so the first state never counts as a query change.
     */
    private var query: ReferenceQuery? = null
    /**
     * -1 means no version seen yet; negative state versions never overwrite it.
     */
    private var version = -1L

    // Item id, fallback position and top offset to restore after the next adapter update.
    private var pendingAnchor: Triple<Long?, Int, Int>? = null

    /**
     * Every kind of adapter change leads to the same restore attempt.
     */
    private val observer =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = scheduleRestore()

            override fun onItemRangeChanged(
                positionStart: Int,
                itemCount: Int,
            ) = scheduleRestore()

            override fun onItemRangeInserted(
                positionStart: Int,
                itemCount: Int,
            ) = scheduleRestore()

            override fun onItemRangeRemoved(
                positionStart: Int,
                itemCount: Int,
            ) = scheduleRestore()

            override fun onItemRangeMoved(
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int,
            ) = scheduleRestore()
        }

    init {
        // Registers only if an adapter is already set at construction; an adapter set later is not
        // observed.
        recyclerView.adapter?.registerAdapterDataObserver(observer)
    }

    fun updateState(state: ReferencePagingState) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val adapter = recyclerView.adapter ?: return
        val currentQuery = query
        when {
            // A new query discards the old position: the anchor has no id, so restore falls back
            // to position 0 with offset 0.
            currentQuery != null && currentQuery != state.query -> {
                pendingAnchor = Triple(null, 0, 0)
                layoutManager.scrollToPositionWithOffset(0, 0)
            }
            // Captures an anchor only when both versions are known and none is still waiting, so
            // an unrestored anchor is not replaced by a mid-update position.
            version >= 0L &&
                state.version >= 0L &&
                state.version != version &&
                pendingAnchor == null -> {
                val position =
                    layoutManager.findFirstVisibleItemPosition()
                // findFirstVisibleItemPosition gives -1 when nothing is laid out, and then no
                // anchor is recorded.
                if (position >= 0 && position < adapter.itemCount) {
                    val view = layoutManager.findViewByPosition(position)
                    // The offset is measured from the top padding, e.g. view top 40 and padding 16
                    // give 24; a missing view gives 0.
                    pendingAnchor =
                        Triple(
                            adapter.getItemId(position),
                            position,
                            (view?.top ?: recyclerView.paddingTop) - recyclerView.paddingTop,
                        )
                }
            }
        }
        query = state.query
        if (state.version >= 0L) {
            version = state.version
        }
    }

    /**
     * Posting defers the restore until after the current layout pass has applied the adapter
     * change.
     */
    fun scheduleRestore() {
        val anchor = pendingAnchor ?: return
        recyclerView.post { restore(anchor) }
    }

    private fun restore(anchor: Triple<Long?, Int, Int>) {
        // Several posts can be queued for one anchor; only the first still finds it pending, and
        // any later or superseded ones return here.
        if (pendingAnchor !== anchor) return
        val adapter = recyclerView.adapter ?: return
        val (stableId, fallbackPosition, offset) = anchor
        // Linear scan for the saved id; if it is gone, the fallback is clamped, e.g. 30 with 10
        // items gives 9, and an empty adapter gives 0.
        val position =
            stableId
                ?.let { id ->
                    (0 until adapter.itemCount).firstOrNull { index ->
                        adapter.getItemId(index) == id
                    }
                }
                ?: fallbackPosition.coerceAtMost((adapter.itemCount - 1).coerceAtLeast(0))
        (recyclerView.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, offset)
        pendingAnchor = null
    }

    fun detach() {
        recyclerView.adapter?.unregisterAdapterDataObserver(observer)
    }
}
