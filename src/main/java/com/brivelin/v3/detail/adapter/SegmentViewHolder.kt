/*
 * Binds one segment row and stripes its background by adapter position: even positions get a fixed
 * constant, odd positions white. A holder at RecyclerView.NO_POSITION also gets white. The colour
 * is set only in bind, so a moved row keeps its stripe until it is rebound.
 */
package com.brivelin.v3.detail.adapter

import android.graphics.Color
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class SegmentViewHolder(
    private val binding: ItemTripDetailSegmentBinding
) : BaseTripDetailViewHolder<TripDetailItem.SegmentItem>(binding) {
    override fun bind(item: TripDetailItem.SegmentItem, onItemClick: (TripDetailItem) -> Unit) {
        binding.segmentData = item.data
        binding.executePendingBindings()
        if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition % 2 == 0) {
            binding.segmentRowContent.setBackgroundColor(0xFFF5F5F5.toInt())
        } else {
            binding.segmentRowContent.setBackgroundColor(Color.WHITE)
        }
    }
}
