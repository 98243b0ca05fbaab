/*
 * Binds a pace row, then sizes its bar as a fraction of the container's width. The sizing is
 * posted to the bar view so it runs after layout, when the container has a measured width.
 */
package com.brivelin.v3.detail.adapter

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.brivelin.sixfoot.databinding.ItemTripDetailPaceBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class PaceViewHolder(
    private val binding: ItemTripDetailPaceBinding
) : BaseTripDetailViewHolder<TripDetailItem.PaceItem>(binding) {
    override fun bind(item: TripDetailItem.PaceItem, onItemClick: (TripDetailItem) -> Unit) {
        binding.paceData = item.data
        binding.executePendingBindings()
        val holder = this
        binding.paceBarView.post { applyBarWidth(holder, item, binding.paceBarView) }
    }

    private companion object {
        /**
         * With a container 600 px wide and paceBarWidthPercent 0.35, the bar gets 210 px. A
         * container not yet laid out reports 0 and gives a 0-width bar.
         */
        fun applyBarWidth(holder: PaceViewHolder, item: TripDetailItem.PaceItem, barView: View) {
            val maxWidth = holder.binding.paceContainerView.width
            val targetWidth = (maxWidth * item.data.paceBarWidthPercent).toInt()
            val layoutParams = barView.layoutParams
            layoutParams.width = targetWidth
            barView.layoutParams = layoutParams
        }
    }
}
