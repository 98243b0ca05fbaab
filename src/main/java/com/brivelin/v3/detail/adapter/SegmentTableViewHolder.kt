/*
 * Builds a segment table by binding the table-level data, then inflating one row view per segment
 * into a container. The container is emptied on every bind, so a recycled holder never keeps rows
 * from an earlier table. An empty segment list leaves the container empty.
 */
package com.brivelin.v3.detail.adapter

import android.view.LayoutInflater
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ItemTripDetailSegmentTableBinding
import com.brivelin.v3.detail.model.TripDetailItem

@StabilityInferred(parameters = 0)
class SegmentTableViewHolder(
    private val binding: ItemTripDetailSegmentTableBinding
) : BaseTripDetailViewHolder<TripDetailItem.SegmentTable>(binding) {
    override fun bind(item: TripDetailItem.SegmentTable, onItemClick: (TripDetailItem) -> Unit) {
        binding.segmentTableData = item.data
        binding.executePendingBindings()
        binding.segmentRowsContainer.removeAllViews()
        val inflater = LayoutInflater.from(binding.root.context)
        item.data.segments.forEachIndexed { rowIndex, row ->
            val rowView = inflater.inflate(R.layout.item_trip_detail_segment_row, binding.segmentRowsContainer, false)
            rowView.findViewById<TextView>(R.id.kmLabelView).text = row.kmLabel
            rowView.findViewById<TextView>(R.id.distanceTextView).text = row.distanceText
            rowView.findViewById<TextView>(R.id.timeTextView).text = row.timeText
            rowView.findViewById<TextView>(R.id.climbTextView).text = row.climbText
            rowView.findViewById<TextView>(R.id.descentTextView).text = row.descentText
            rowView.findViewById<TextView>(R.id.fastestBadgeView).isVisible = row.isFastest
            // The fastest row's highlight wins over striping. Otherwise indexes 0, 2 and 4 take
            // the even-row resource colour and indexes 1, 3 and 5 a fixed constant, so a fastest
            // row at index 2 still gets the highlight.
            when {
                row.isFastest -> rowView.setBackgroundColor(0xFFFFF4EA.toInt())
                rowIndex % 2 == 0 -> rowView.setBackgroundColor(ContextCompat.getColor(rowView.context, R.color.trip_detail_segment_row_even))
                else -> rowView.setBackgroundColor(0xFFFFFFFF.toInt())
            }
            binding.segmentRowsContainer.addView(rowView)
        }
    }
}
