/*
 * Binds the load-more row. Binding only removes any click listener from the root, so onItemClick
 * is never used and this holder adds no tap handling.
 */
package com.brivelin.v3.detail.adapter

import com.brivelin.sixfoot.databinding.ItemTripDetailLoadMoreBinding
import com.brivelin.v3.detail.model.TripDetailItem

class LoadMoreFootprintsViewHolder(
    val binding: ItemTripDetailLoadMoreBinding,
) : BaseTripDetailViewHolder<TripDetailItem.LoadMoreFootprints>(binding) {

    override fun bind(item: TripDetailItem.LoadMoreFootprints, onItemClick: (TripDetailItem) -> Unit) {
        binding.root.setOnClickListener(null)
    }
}
