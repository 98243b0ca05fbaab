/*
 * Shows track overlay items as cards in a RecyclerView, where the card for the selected item gets
 * its toolbar animated on. submitItems replaces the list and the editable mode. toggleSelection
 * changes the selection and rebinds only the old and new visible holders. The selection is kept as
 * a string key built from the GPX flag and the objectId, so it survives list replacements. Holder
 * clicks look up the current item by adapter position and pass it to the callbacks supplied by
 * actions.
 */
package com.brivelin.sixfootPro.biz.ref

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.brivelin.sixfoot.databinding.ItemTrackOverlayUnifiedCardBinding
import com.brivelin.sixfootPro.biz.record2.TrackPanelMode
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.trackcard.UnifiedTrackXmlCardBinder
import com.brivelin.sixfootPro.biz.trackcard.animateRecyclerUpdate

class MyTrackingListAdapter(
    private val actions: MyTrackingActions
) : ListAdapter<TrackOverlayListItem, MyTrackingListAdapter.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Key of the selected item in the form produced by buildKey; null means nothing is selected.
     */
    private var selectedKey: String? = null
    private var editable: Boolean = true
    /**
     * Becomes true after the first non-empty submission, so the first item is selected
     * automatically only once.
     */
    private var initialized = false
    /**
     * Held only while attached; used for animated updates and to find visible holders.
     */
    private var recyclerView: RecyclerView? = null

    init {
        // Stable ids come from getItemId, which gives each distinct pair of objectId and GPX flag
        // its own value.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A mode-change payload forces a full bind so the editable flag reaches the card; any
        // other payload list, including an empty one, goes to the default, which calls the
        // two-argument bind.
        if (payloads.contains(ACTION_STATE_PAYLOAD)) {
            holder.bind(getItem(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = ItemTrackOverlayUnifiedCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Resets the cover before the view is reused for another item.
        holder.recycle()
        super.onViewRecycled(holder)
    }

    fun submitItems(
        items: List<TrackOverlayListItem>,
        editable: Boolean,
        onCommitted: () -> Unit = {}
    ) {
        // Compared before overwriting so the commit callback knows whether every row must be
        // rebound for the new mode.
        val modeChanged = this.editable != editable
        this.editable = editable
        // Drops a selection whose item is gone; this is also true when nothing is selected.
        if (items.none { buildKey(it) == selectedKey }) {
            selectedKey = null
        }
        // Example: the first call with [A, B] selects A's key; later calls never auto-select, even
        // if the list empties and refills.
        if (!initialized && items.isNotEmpty()) {
            selectedKey = buildKey(items.first())
            initialized = true
        }
        // toList gives the differ a new list instance; ListAdapter ignores a submission of the
        // instance it already holds.
        submitList(items.toList()) {
            onCommitted()
            // Diffing sees no change when only the mode flips, so all rows are rebound with the
            // payload after the commit.
            if (modeChanged && itemCount > 0) {
                notifyItemRangeChanged(0, itemCount, ACTION_STATE_PAYLOAD)
            }
        }
    }

    fun toggleSelection(item: TrackOverlayListItem) {
        val oldState = selectedKey
        // Tapping the selected item again yields null and clears the selection; tapping another
        // item selects it. Example: with "false_5" selected, tapping the non-GPX item 5 gives
        // null.
        val newState = buildKey(item).takeIf { oldState != it }
        // Rebinds both the old and the new key so one card is deselected and the other selected; a
        // null key is skipped in rebindSelected.
        val updateAction = {
            selectedKey = newState
            rebindSelected(oldState)
            rebindSelected(selectedKey)
        }
        val targetRecyclerView = recyclerView
        if (targetRecyclerView != null) {
            // Without an attached RecyclerView the update runs directly.
            targetRecyclerView.animateRecyclerUpdate(updateAction)
        } else {
            updateAction()
        }
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // The id is shifted left and the GPX flag goes into the low bit, so GPX and non-GPX items
        // with the same objectId stay apart. Example: objectId 5 gives 10, or 11 for a GPX item.
        return (item.objectId shl 1) xor if (item.isGpx) 1L else 0L
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setPreserveFocusAfterLayout(false)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clears the reference only when it is the RecyclerView being detached.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun rebindSelected(targetKey: String?) {
        if (targetKey == null) {
            return
        }

        // Look up the position in the committed list and rebind only a visible holder.
        val targetPosition = currentList.indexOfFirst { buildKey(it) == targetKey }
        if (targetPosition < 0) {
            return
        }

        val holder = recyclerView
            ?.findViewHolderForAdapterPosition(targetPosition) as? ViewHolder
        // Only animates the toolbar; rows off screen get the right state from bind when they
        // appear.
        holder?.bindHighlighted(getItem(targetPosition), animated = true)
    }

    private fun buildKey(item: TrackOverlayListItem): String {
        // Example: a GPX item with objectId 42 gives "true_42".
        return "${item.isGpx}_${item.objectId}"
    }

    inner class ViewHolder(
        private val binding: ItemTrackOverlayUnifiedCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val cardBinder = UnifiedTrackXmlCardBinder(binding)

        init {
            binding.cardBodyLayout.setOnClickListener {
                // Clicks are ignored while the holder has no adapter position.
                currentItem()?.let { item ->
                    if (!item.isFocusDisabled) {
                        actions.readFocusAction().invoke(item)
                    }
                }
            }
            binding.moreActionIcon.setOnClickListener {
                // The more icon toggles this card's selection instead of calling an action.
                currentItem()?.let(::toggleSelection)
            }
            binding.actionEditLayout.setOnClickListener {
                currentItem()?.let { actions.readEditAction().invoke(it) }
            }
            binding.actionColorLayout.setOnClickListener {
                currentItem()?.let { actions.readChangeColorAction().invoke(it) }
            }
            binding.actionRemoveLayout.setOnClickListener {
                currentItem()?.let { actions.readRemoveAction().invoke(it) }
            }
            binding.actionVisibilityLayout.setOnClickListener {
                currentItem()?.let { actions.readToggleVisibilityAction().invoke(it) }
            }
            binding.actionNavigateLayout.setOnClickListener {
                currentItem()?.let { actions.readNavigateAction().invoke(it) }
            }
            binding.actionFocusLayout.setOnClickListener {
                currentItem()?.let { actions.readOpenDetailAction().invoke(it) }
            }
        }

        private fun currentItem(): TrackOverlayListItem? {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return null
            }
            return getItem(position)
        }

        fun bind(item: TrackOverlayListItem) {
            cardBinder.bind(
                item = item,
                mode = TrackPanelMode.MANAGEMENT,
                selected = selectedKey == buildKey(item),
                editable = editable,
                loadCover = false
            )
        }

        fun bindHighlighted(item: TrackOverlayListItem, animated: Boolean) {
            // Changes only the toolbar state and leaves the rest of the card as it was bound.
            cardBinder.animateToolbar(
                selected = selectedKey == buildKey(item),
                animated = animated
            )
        }

        fun recycle() {
            cardBinder.resetCover()
        }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TrackOverlayListItem>() {
            override fun areItemsTheSame(
                oldItem: TrackOverlayListItem,
                newItem: TrackOverlayListItem
            ): Boolean {
                // Identity is the id together with the GPX flag.
                return oldItem.objectId == newItem.objectId &&
                    oldItem.isGpx == newItem.isGpx
            }

            override fun areContentsTheSame(
                oldItem: TrackOverlayListItem,
                newItem: TrackOverlayListItem
            ): Boolean {
                // Byte arrays are compared by content, not by reference.
                return oldItem == newItem &&
                    areBytesEqual(oldItem.previewBytes, newItem.previewBytes)
            }
        }

        fun areBytesEqual(
            left: ByteArray?,
            right: ByteArray?
        ): Boolean {
            // Two nulls are equal; a null and an array are not.
            return when {
                left != null && right != null -> left.contentEquals(right)
                else -> left == right
            }
        }

        // Payload for rebinding rows when the editable state changes.
        const val ACTION_STATE_PAYLOAD = "action_state"
    }
}
