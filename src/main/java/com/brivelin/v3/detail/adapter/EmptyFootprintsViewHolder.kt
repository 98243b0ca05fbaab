/*
 * Binds the empty-footprints placeholder row; it ignores the item and the callback, and clears any
 * listener and the clickable flag so a reused view reacts to no taps.
 */
package com.brivelin.v3.detail.adapter

import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.databinding.ItemTripDetailEmptyFootprintsBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class EmptyFootprintsViewHolder(
    private val binding: ItemTripDetailEmptyFootprintsBinding,
) : BaseTripDetailViewHolder<TripDetailItem.EmptyFootprints>(binding) {

    override fun bind(item: TripDetailItem.EmptyFootprints, onItemClick: (TripDetailItem) -> Unit) {
        binding.root.setOnClickListener(null)
        binding.root.isClickable = false
    }
}
