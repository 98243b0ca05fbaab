/*
 * Binds the add-footprint row of the trip detail list: a tap anywhere on the row passes this same
 * item back to the shared click callback, and nothing else on the row is set.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ItemTripDetailAddFootprintBinding
import com.brivelin.v3.detail.model.TripDetailItem

@NBSInstrumented
@StabilityInferred(parameters = 0)
class AddFootprintViewHolder(
    private val binding: ItemTripDetailAddFootprintBinding,
) : BaseTripDetailViewHolder<TripDetailItem.AddFootprint>(binding) {

    override fun bind(item: TripDetailItem.AddFootprint, onItemClick: (TripDetailItem) -> Unit) {
        binding.root.setOnClickListener { onItemClick(item) }
    }
}
