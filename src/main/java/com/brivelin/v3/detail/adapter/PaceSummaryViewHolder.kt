/*
 * Hands the pace summary item's data to the generated binding and flushes it at once, so the row
 * shows the new values before it is drawn.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceSummaryBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class PaceSummaryViewHolder(
    private val binding: ItemTripDetailPaceSummaryBinding
) : BaseTripDetailViewHolder<TripDetailItem.PaceSummary>(binding) {
    override fun bind(item: TripDetailItem.PaceSummary, onItemClick: (TripDetailItem) -> Unit) {
        binding.paceSummaryData = item.data
        binding.executePendingBindings()
    }
}
