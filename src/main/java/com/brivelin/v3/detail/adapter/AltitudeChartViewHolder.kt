/*
 * Binds an altitude chart item: texts come from the binding, and its entries are drawn by the
 * shared plotChartEntries helper.
 */
package com.brivelin.v3.detail.adapter

import com.brivelin.sixfoot.databinding.ItemTripDetailAltitudeChartBinding
import com.brivelin.v3.detail.model.TripDetailItem

/** The altitude profile: its texts through the binding and the altitude-over-distance line. */
class AltitudeChartViewHolder(
    private val binding: ItemTripDetailAltitudeChartBinding
) : BaseTripDetailViewHolder<TripDetailItem.AltitudeChart>(binding) {
    override fun bind(item: TripDetailItem.AltitudeChart, onItemClick: (TripDetailItem) -> Unit) {
        binding.altitudeChartData = item.data
        // Unlike the speed chart, this one passes a y range; the maximum is applied only when
        // above the minimum.
        plotChartEntries(binding.altitudeLineChart, item.data.chartEntries, item.data.axisMaxXKm, item.data.axisMinY, item.data.axisMaxY)
        binding.executePendingBindings()
    }
}
