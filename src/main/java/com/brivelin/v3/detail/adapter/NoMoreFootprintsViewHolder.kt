/*
 * Holds the trip-detail "no more footprints" end row, whose bind sets no data and attaches no
 * click listener.
 */
package com.brivelin.v3.detail.adapter

import com.brivelin.sixfoot.databinding.ItemTripDetailNoMoreBinding
import com.brivelin.v3.detail.model.TripDetailItem

class NoMoreFootprintsViewHolder(
    binding: ItemTripDetailNoMoreBinding
) : BaseTripDetailViewHolder<TripDetailItem.NoMoreFootprints>(binding) {

    override fun bind(item: TripDetailItem.NoMoreFootprints, onItemClick: (TripDetailItem) -> Unit) {
    }
}
