/*
 * Binds the footprint section header: the data binding receives the showAddFootprint flag, and the
 * add button reports its clicks.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ItemTripDetailFootprintHeaderBinding
import com.brivelin.v3.detail.model.TripDetailItem

@NBSInstrumented
@StabilityInferred(parameters = 0)
class FootprintHeaderViewHolder(
    private val binding: ItemTripDetailFootprintHeaderBinding,
) : BaseTripDetailViewHolder<TripDetailItem.FootprintHeader>(binding) {

    override fun bind(item: TripDetailItem.FootprintHeader, onItemClick: (TripDetailItem) -> Unit) {
        binding.setShowAddFootprint(item.showAddFootprint)
        binding.executePendingBindings()
        binding.addButton.setOnClickListener {
            // The button reports a newly made AddFootprint item with 0L rather than the header
            // item, so the callback receives the same item type as a tap on the add-footprint row.
            onItemClick(TripDetailItem.AddFootprint(0L))
        }
    }
}
