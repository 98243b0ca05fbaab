/*
 * Passes the stats data to the generated binding and executes pending bindings right away, so the
 * views are current before drawing.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.databinding.ItemTripDetailStatsBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class StatsViewHolder(
    private val binding: ItemTripDetailStatsBinding
) : BaseTripDetailViewHolder<TripDetailItem.StatsSection>(binding) {
    override fun bind(item: TripDetailItem.StatsSection, onItemClick: (TripDetailItem) -> Unit) {
        binding.statsData = item.data
        binding.executePendingBindings()
    }
}
