/*
 * Shows collected routes as swipeable cards, each row pairing a route with whether its cancel is
 * in progress. The adapter keeps at most one open route id, passes isOpen to each bind and updates
 * the id from swipe callbacks. When the id is cleared, the old row is rebound, so starting a swipe
 * on one card closes another. Tapping the front of an open card closes it instead of opening the
 * route.
 */
package com.brivelin.sixfootPro.biz.collection.route

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

internal class CollectedRouteAdapter(
    private val onOpen: (CollectedRouteItem) -> Unit,
    private val onCancel: (CollectedRouteItem) -> Unit,
    private val onGestureActiveChanged: (Boolean) -> Unit,
) : ListAdapter<CollectedRouteRow, CollectedRouteCardViewHolder>(DiffCallback) {

    /**
     * Id of the card left swiped open, or null when none is.
     */
    private var openRouteId: String? = null

    fun submitRoutes(routes: List<CollectedRouteItem>, cancelingRouteIds: Set<String>) {
        // Drops the open id when its route is no longer listed.
        if (openRouteId != null && routes.none { it.routeId == openRouteId }) {
            openRouteId = null
        }
        val rows = routes.map { CollectedRouteRow(it, cancelingRouteIds.contains(it.routeId)) }
        // Skips the diff when rows are equal, using the rows' own equals.
        if (currentList == rows) {
            return
        }
        submitList(rows)
    }

    fun clearOpenRoute() {
        val previousOpenRouteId = openRouteId ?: return
        openRouteId = null
        // Rebinds the old row so it is drawn closed.
        notifyRowChanged(previousOpenRouteId)
    }

    fun clearOpenRouteExcept(routeId: String) {
        val previousOpenRouteId = openRouteId ?: return
        // Leaves the card being swiped as it is and closes any other.
        if (previousOpenRouteId != routeId) {
            openRouteId = null
            notifyRowChanged(previousOpenRouteId)
        }
    }

    fun notifyRowChanged(routeId: String) {
        // An id no longer in the list is ignored.
        val index = currentList.indexOfFirst { it.routeItem.routeId == routeId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectedRouteCardViewHolder {
        return CollectedRouteCardViewHolder.inflate(parent)
    }

    override fun onBindViewHolder(holder: CollectedRouteCardViewHolder, position: Int) {
        val item = getItem(position)
        // The swipe callback only records the id and notifies nothing, since the card already
        // shows the state it settled in.
        holder.bind(
            row = item,
            isOpen = openRouteId == item.routeItem.routeId,
            onFrontClick = {
                if (openRouteId == item.routeItem.routeId) {
                    clearOpenRoute()
                } else {
                    onOpen(item.routeItem)
                }
            },
            onCancelClick = {
                clearOpenRoute()
                onCancel(item.routeItem)
            },
            onGestureActiveChanged = onGestureActiveChanged,
            onHorizontalStart = {
                clearOpenRouteExcept(item.routeItem.routeId)
            },
            onSwipeStateChanged = { isOpen ->
                openRouteId = if (isOpen) item.routeItem.routeId else null
            }
        )
    }

    override fun onViewRecycled(holder: CollectedRouteCardViewHolder) {
        holder.unbind(onGestureActiveChanged)
        super.onViewRecycled(holder)
    }

    private object DiffCallback : DiffUtil.ItemCallback<CollectedRouteRow>() {
        override fun areItemsTheSame(oldItem: CollectedRouteRow, newItem: CollectedRouteRow): Boolean {
            // Rows match by routeId; a change in any other field, such as the canceling flag,
            // rebinds the row.
            return oldItem.routeItem.routeId == newItem.routeItem.routeId
        }

        override fun areContentsTheSame(oldItem: CollectedRouteRow, newItem: CollectedRouteRow): Boolean {
            return oldItem == newItem
        }
    }
}
