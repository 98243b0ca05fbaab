/*
 * Shows a list of `TrackOverlayListItem` as unified track cards and keeps at most one selected
 * item, identified by a string key, whose management toolbar is expanded while in MANAGEMENT mode.
 * `setItems` replaces the whole list. It keeps the selection only if its key is still present, and
 * auto-selects the last item once per mode. A tap on the more icon goes first through
 * `itemSelector`, then `itemListener`, then toggles the selection; only the old and new cards are
 * refreshed, through `refreshItemByKey`. The other card buttons forward straight to
 * `itemListener`. The attached `RecyclerView` is kept so holders can be found and updates
 * animated.
 */
package com.brivelin.sixfootPro.biz.record2.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.databinding.ItemTrackOverlayUnifiedCardBinding
import com.brivelin.sixfootPro.biz.record2.TrackPanelMode
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackXmlCardBinder
import com.brivelin.sixfootPro.biz.trackcard.animateRecyclerUpdate

class TrackOverlayListAdapter : RecyclerView.Adapter<TrackOverlayListAdapter.ViewHolder>() {
    interface ItemListener {
        fun onItemClick(item: TrackOverlayListItem)
        fun onVisibilityClick(item: TrackOverlayListItem)
        fun onLocateClick(item: TrackOverlayListItem)
        fun onRemoveClick(item: TrackOverlayListItem)
        fun onColorClick(item: TrackOverlayListItem)
        fun onNavigateClick(item: TrackOverlayListItem)
        fun onDetailClick(item: TrackOverlayListItem)
        fun onEditClick(item: TrackOverlayListItem)
    }

    private val items = mutableListOf<TrackOverlayListItem>()

    private var recyclerView: RecyclerView? = null

    /**
     * Passed to every card bind, so a change rebinds the whole list.
     */
    private var selectionEnabled = true

    private var selectedKey: String? = null

    /**
     * Set once the last item has been auto-selected, so later `setItems` calls keep the user's
     * choice, even a cleared one; only `setMode` resets it.
     */
    private var autoSelected = false

    private var mode: TrackPanelMode = TrackPanelMode.MANAGEMENT

    // Called with (trackId, isLocal); returning true consumes the item click.
    var itemSelector: (Long, Boolean) -> Boolean = { _, _ -> false }

    var itemListener: ItemListener? = null

    init {
        // Ids come from `getItemId`, so each item must map to a distinct id for animations and
        // holder reuse to line up.
        setHasStableIds(true)
    }

    fun setMode(value: TrackPanelMode) {
        if (mode == value) {
            return
        }
        // Clearing the selection and the auto-select flag lets the next `setItems` in MANAGEMENT
        // pick the last item again.
        mode = value
        selectedKey = null
        autoSelected = false
        notifyDataSetChanged()
    }

    fun setSelectionEnabled(enabled: Boolean) {
        if (selectionEnabled == enabled) {
            return
        }
        selectionEnabled = enabled
        notifyDataSetChanged()
    }

    fun setItems(list: List<TrackOverlayListItem>) {
        items.clear()
        items.addAll(list)
        // A selected item that is no longer in the new list loses its selection.
        if (items.isEmpty() || items.none { buildItemKey(it) == selectedKey }) {
            selectedKey = null
        }
        // Example: the first `setItems([A, B, C])` in MANAGEMENT selects C; a later `setItems([A,
        // B])` clears it, and C is not replaced by B.
        if (mode == TrackPanelMode.MANAGEMENT && !autoSelected && items.isNotEmpty()) {
            selectedKey = buildItemKey(items.last())
            autoSelected = true
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        val item = items[position]
        // Packs the source flag into the low bit: id 5 local gives 10 xor 1 = 11, and id 5 remote
        // gives 10. Ids that differ only in their highest bit shift to the same value.
        return (item.id shl 1) xor if (item.isLocal) 1L else 0L
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Turns off the RecyclerView's focus restoring after each layout pass.
        recyclerView.preserveFocusAfterLayout = false
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // A different RecyclerView detaching leaves the stored one in place.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTrackOverlayUnifiedCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Resets the card cover before the holder goes back to the pool.
        holder.recycle()
        super.onViewRecycled(holder)
    }

    // Identifies an item by its source flag and track id.
    private fun buildItemKey(item: TrackOverlayListItem): String {
        return "${item.isLocal}_${item.id}"
    }

    private fun handleItemClick(item: TrackOverlayListItem) {
        // When the selector consumes the click, the listener is not told and the selection stays
        // as it is.
        if (itemSelector.invoke(item.id, item.isLocal)) {
            return
        }
        itemListener?.onItemClick(item)
        val oldKey = selectedKey
        val newKey = buildItemKey(item)
        // Tapping the selected card again clears it; tapping another collapses the old card (A)
        // and expands the new one (B).
        val update = {
            selectedKey = if (oldKey == newKey) null else newKey
            refreshItemByKey(oldKey)
            refreshItemByKey(selectedKey)
        }
        val parentView = recyclerView
        if (parentView != null) {
            parentView.animateRecyclerUpdate(update)
        } else {
            update()
        }
    }

    private fun refreshItemByKey(key: String?) {
        if (key == null) {
            return
        }
        val index = items.indexOfFirst { buildItemKey(it) == key }
        if (index < 0) {
            return
        }
        // Off-screen items have no holder and are skipped; they pick up the selection in `bind`
        // when next bound.
        val holder = recyclerView?.findViewHolderForAdapterPosition(index) as? ViewHolder ?: return
        // Only the toolbar is animated here; the rest of the card keeps its last bind.
        holder.updateSelection(items[index], animate = true)
    }

    inner class ViewHolder(
        private val binding: ItemTrackOverlayUnifiedCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        private val cardBinder = UnifiedTrackXmlCardBinder(binding)

        init {
            binding.cardBodyLayout.setOnClickListener {
                // Unavailable items do not open details; the other buttons still forward them.
                getItem()?.takeUnless { it.unavailable }?.let { itemListener?.onDetailClick(it) }
            }
            // Only the more icon changes the selection.
            binding.moreActionIcon.setOnClickListener { getItem()?.let { handleItemClick(it) } }
            binding.navigateActionButton.setOnClickListener { getItem()?.let { itemListener?.onNavigateClick(it) } }
            binding.actionEditLayout.setOnClickListener { getItem()?.let { itemListener?.onEditClick(it) } }
            binding.actionColorLayout.setOnClickListener { getItem()?.let { itemListener?.onColorClick(it) } }
            binding.actionRemoveLayout.setOnClickListener { getItem()?.let { itemListener?.onRemoveClick(it) } }
            binding.actionVisibilityLayout.setOnClickListener { getItem()?.let { itemListener?.onVisibilityClick(it) } }
            binding.actionNavigateLayout.setOnClickListener { getItem()?.let { itemListener?.onNavigateClick(it) } }
            binding.actionFocusLayout.setOnClickListener { getItem()?.let { itemListener?.onLocateClick(it) } }
        }

        fun bind(item: TrackOverlayListItem) {
            // The selected card shows its management toolbar; this list has no dragging.
            cardBinder.bind(
                track = item,
                mode = mode,
                isMoreMenuExpanded = mode == TrackPanelMode.MANAGEMENT && selectedKey == buildItemKey(item),
                isSelectionEnabled = selectionEnabled,
                isDragging = false,
            )
        }

        fun updateSelection(item: TrackOverlayListItem, animate: Boolean) {
            // Same rule as in `bind`, so a full rebind and an animated update agree.
            val isActive = mode == TrackPanelMode.MANAGEMENT && selectedKey == buildItemKey(item)
            cardBinder.animateToolbar(isActive, animate)
        }

        fun getItem(): TrackOverlayListItem? {
            // Returns null while the holder has no adapter position, such as during removal, so
            // clicks in that window are ignored.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return null
            }
            return items[position]
        }

        fun recycle() {
            cardBinder.resetCover()
        }
    }
}
