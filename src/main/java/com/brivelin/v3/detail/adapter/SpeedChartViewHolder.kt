package com.brivelin.v3.detail.adapter

import com.brivelin.sixfoot.databinding.ItemTripDetailSpeedChartBinding
import com.brivelin.v3.detail.model.ChartEntry
import com.brivelin.v3.detail.model.TripDetailItem
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/** The speed section: its texts through the binding, the speed-over-distance line, and the expand toggle. */
class SpeedChartViewHolder(
    private val binding: ItemTripDetailSpeedChartBinding
) : BaseTripDetailViewHolder<TripDetailItem.SpeedChart>(binding) {
    override fun bind(item: TripDetailItem.SpeedChart, onItemClick: (TripDetailItem) -> Unit) {
        binding.speedChartData = item.data
        binding.speedChartVisible = item.isExpanded
        // The toggle row opens or closes the section (the pace rows follow the chart when open).
        binding.toggleContainer.setOnClickListener { onItemClick(item) }
        plotChartEntries(binding.speedLineChart, item.data.chartEntries, item.data.axisMaxXKm, null, null)
        binding.executePendingBindings()
    }
}

/** Draws [entries] (x in km) as one line; the axes end at [maxXKm] and, when given, span [minY]..[maxY]. */
internal fun plotChartEntries(chart: LineChart, entries: List<ChartEntry>, maxXKm: Float, minY: Float?, maxY: Float?) {
    val dataSet = LineDataSet(entries.map { Entry(it.x, it.y) }, "").apply {
        setDrawCircles(false)
        setDrawValues(false)
    }
    chart.data = LineData(dataSet)
    chart.description.isEnabled = false
    chart.legend.isEnabled = false
    chart.axisRight.isEnabled = false
    chart.xAxis.axisMinimum = 0f
    if (maxXKm > 0f) chart.xAxis.axisMaximum = maxXKm
    minY?.let { chart.axisLeft.axisMinimum = it }
    maxY?.takeIf { it > (minY ?: 0f) }?.let { chart.axisLeft.axisMaximum = it }
    chart.invalidate()
}
