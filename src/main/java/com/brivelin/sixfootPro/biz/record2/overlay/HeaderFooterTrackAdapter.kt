/*
 * Wraps a track content adapter so the list shows one fixed header view first and one fixed footer
 * view last, with every content row shifted down by one position. Content changes reach the list
 * through an observer that re-posts them with the same offset. IDs, view types and binding are
 * worked out from the outer position and then mapped back to content indices. Header and footer
 * holders are never bound, while track holders get binding, payload updates, and attach, detach
 * and recycle events forwarded to the content adapter.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 行程列表 Adapter 包装器，在内容前后各插入一个静态 View（Header / Footer）。  
 * 说明：  
 *  1. getItemCount = contentAdapter.itemCount + 2  
 *  2. position=0 -> Header View，最后一个位置 -> Footer View，其余映射到 contentAdapter (position-1)  
 *  3. 通过稳定 ID + StaticViewHolder 实现两边静态保持  
 *  4. 绑定/复用/回收逻辑委托给内容 Adapter  
 */
@NBSInstrumented
class HeaderFooterTrackAdapter(
    private val header: View,
    private val contentAdapter: UnifiedTrackRecyclerAdapter,
    private val footer: View,
    private val headerId: Long,
    private val footerId: Long
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER_SECONDARY = 1
        private const val VIEW_TYPE_HEADER_TERTIARY = 1
        private const val VIEW_TYPE_HEADER = 1
        private const val VIEW_TYPE_CONTENT = 2
        private const val VIEW_TYPE_FOOTER = 3
    }

    /**
     * Holds the header or footer view as it is; nothing binds it, so it shows whatever the caller
     * set on the view.
     */
    class StaticViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

    // 内容 Adapter 的变更通知整体后移一位（跳过 Header）
    private val contentObserver = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
        override fun onChanged() { notifyDataSetChanged() }
        /**
         * Content position p becomes outer position p + 1; for example, a change at content 0 for
         * 3 items refreshes outer rows 1 to 3.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { notifyItemRangeChanged(positionStart + 1, itemCount) }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { notifyItemRangeChanged(positionStart + 1, itemCount, payload) }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { notifyItemRangeInserted(positionStart + 1, itemCount) }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { notifyItemRangeRemoved(positionStart + 1, itemCount) }
        override fun onItemRangeMoved(fromPos: Int, toPos: Int, itemCount: Int) {
            // A single moved item can be shifted directly, but a range of several items falls back
            // to a full refresh.
            if (itemCount == 1) notifyItemMoved(fromPos + 1, toPos + 1) else notifyDataSetChanged()
        }
    }

    init {
        // Stable IDs come from getItemId, so headerId and footerId must differ from every content
        // item ID. Registering here means content updates flow as soon as the wrapper exists.
        setHasStableIds(true)
        contentAdapter.registerAdapterDataObserver(contentObserver)
    }

    /**
     * With no content the count is 2, with the header at 0 and the footer at 1.
     */
    override fun getItemCount(): Int = contentAdapter.itemCount + 2

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_HEADER
        itemCount - 1 -> VIEW_TYPE_FOOTER
        else -> VIEW_TYPE_CONTENT
    }

    /**
     * Position 0 is tested before the last position, so the header always wins; content IDs are
     * read at position - 1.
     */
    override fun getItemId(position: Int): Long = when (position) {
        0 -> headerId
        itemCount - 1 -> footerId
        else -> contentAdapter.getItemId(position - 1)
    }

    /**
     * A view can have only one parent, so it is removed from any current one first and then given
     * full-width, wrap-height RecyclerView params; the same view is returned.
     */
    fun detachFromParent(v: View): View {
        (v.parent as? ViewGroup)?.removeView(v)
        v.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return v
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> StaticViewHolder(detachFromParent(header))
            VIEW_TYPE_FOOTER -> StaticViewHolder(detachFromParent(footer))
            else -> {
                // Every content holder is created with the content adapter's view type for its
                // first item, not the type of the row being created.
                val originalType = contentAdapter.getItemViewType(0)
                contentAdapter.onCreateViewHolder(parent, originalType)
            }
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) {
            // Outer position 1 maps to content index 0; static holders skip binding entirely.
            contentAdapter.bindTrack(holder, position - 1)
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) {
            contentAdapter.bindPayloads(holder, position - 1, payloads)
        } else {
            // Static holders fall through to the full bind, which does nothing for them.
            onBindViewHolder(holder, position)
        }
    }

    override fun onFailedToRecycleView(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) return contentAdapter.onFailedToRecycleView(holder)
        // Static holders report false.
        return false
    }

    /**
     * Attach, detach and recycle events reach the content adapter only for track holders.
     */
    override fun onViewAttachedToWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) contentAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) contentAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        if (holder is UnifiedTrackRecyclerAdapter.TrackViewHolder) contentAdapter.onViewRecycled(holder)
    }
}
