/*
 * Binds the climb section of the trip detail list, showing climb, descent and flat shares as a
 * segmented bar, percent labels and distance texts. The data binding gets the data and the
 * expanded flag first, and the remaining views are then set by hand. When the section is expanded,
 * three bars are sized after layout to their percentage of their parent's width. Clicks on the
 * toggle, and on the whole row only while collapsed, go to the shared callback.
 */
package com.brivelin.v3.detail.adapter

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ItemTripDetailClimbBinding
import com.brivelin.v3.detail.model.TripDetailItem
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter

@NBSInstrumented
@StabilityInferred(parameters = 0)
class ClimbViewHolder(
    private val binding: ItemTripDetailClimbBinding,
) : BaseTripDetailViewHolder<TripDetailItem.ClimbSection>(binding) {

    override fun bind(item: TripDetailItem.ClimbSection, onItemClick: (TripDetailItem) -> Unit) {
        binding.setData(item.data)
        binding.setExpanded(item.isExpanded)
        // Flushes the data binding now, so the views it drives are set before the manual view
        // updates below.
        binding.executePendingBindings()

        binding.segmentBar.setPercentages(
            item.data.climbPercent,
            item.data.descentPercent,
            item.data.flatPercent,
        )

        val formatter = TripDetailStatsFormatter
        binding.firstSegmentPercentText.text = formatter.formatPercent(item.data.climbPercent)
        binding.secondSegmentPercentText.text = formatter.formatPercent(item.data.descentPercent)
        binding.thirdSegmentPercentText.text = formatter.formatPercent(item.data.flatPercent)

        binding.firstSegmentValueText.text = item.data.climbKm
        binding.secondSegmentValueText.text = item.data.descentKm
        binding.thirdSegmentValueText.text = item.data.flatKm

        if (item.isExpanded) {
            // Posted so each width is computed after the parent has been laid out; before that the
            // parent's width can still be zero, and every bar would get zero width.
            binding.firstSegmentBar.post { applyFirstBarWidth(this, item) }
            binding.secondSegmentBar.post { applySecondBarWidth(this, item) }
            binding.thirdSegmentBar.post { applyThirdBarWidth(this, item) }
        }

        binding.expandToggle.setOnClickListener { onItemClick(item) }
        // While expanded the row listener is cleared, leaving only the toggle to report clicks;
        // while collapsed, a tap anywhere on the row is reported.
        binding.root.setOnClickListener(
            if (!item.isExpanded) View.OnClickListener { onItemClick(item) } else null,
        )
    }

    companion object {
        // Each bar takes its percentage share of the parent's width.
        private fun applyFirstBarWidth(holder: ClimbViewHolder, section: TripDetailItem.ClimbSection) {
            val parentWidth = holder.binding.firstSegmentBar.parent as View
            // Example: a 400px parent and a climbPercent of 25 give 400 * 25 / 100f = 100px; any
            // fraction is dropped by toInt.
            val widthPx = (parentWidth.width * section.data.climbPercent / 100f).toInt()
            val params = holder.binding.firstSegmentBar.layoutParams
            params.width = widthPx
            holder.binding.firstSegmentBar.layoutParams = params
        }

        private fun applySecondBarWidth(holder: ClimbViewHolder, section: TripDetailItem.ClimbSection) {
            val parentWidth = holder.binding.secondSegmentBar.parent as View
            val widthPx = (parentWidth.width * section.data.descentPercent / 100f).toInt()
            val params = holder.binding.secondSegmentBar.layoutParams
            params.width = widthPx
            holder.binding.secondSegmentBar.layoutParams = params
        }

        private fun applyThirdBarWidth(holder: ClimbViewHolder, section: TripDetailItem.ClimbSection) {
            val parentWidth = holder.binding.thirdSegmentBar.parent as View
            val widthPx = (parentWidth.width * section.data.flatPercent / 100f).toInt()
            val params = holder.binding.thirdSegmentBar.layoutParams
            params.width = widthPx
            holder.binding.thirdSegmentBar.layoutParams = params
        }
    }
}
