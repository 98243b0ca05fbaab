package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

@Composable
fun TrackElevationChart(
    elevationPoints: List<TrackOverlayElevationPoint>,
    modifier: Modifier = Modifier
) {
    // A line needs at least two points, so smaller lists get this placeholder and the chart is
    // never created.
    if (elevationPoints.size < 2) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "暂无海拔数据",
                color = COLOR_TEXT_SECONDARY,
                fontSize = 14.sp
            )
        }
        return
    }

    // factory builds the chart once, while update runs again on recomposition and rebuilds the
    // data from the current points.
    AndroidView(
        modifier = modifier,
        factory = { context -> createChart(context) },
        update = { chart -> populateElevationChart(elevationPoints, chart) }
    )
}

@Composable
fun InfoCell(
    iconRes: Int? = null,
    text: String? = null,
    value: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An icon takes precedence over text. If both are null, only the spacer and the value are
        // drawn.
        if (iconRes != null) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(12.dp)
            )
        } else if (text != null) {
            Text(
                text = text,
                color = color,
                fontSize = 14.sp,
                fontStyle = FontStyle.Normal
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = value,
            color = color,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

private fun createChart(context: Context): LineChart {
    return LineChart(context).apply {
        // The chart is display-only, with no touch, scaling or markers.
        setTouchEnabled(false)
        setScaleEnabled(false)
        setPinchZoom(false)
        setDrawGridBackground(false)
        setDrawBorders(false)
        setDrawMarkers(false)
        description.isEnabled = false
        setNoDataText("暂无海拔数据")
        setNoDataTextColor(AndroidColor.parseColor("#999999"))
        legend.apply {
            form = Legend.LegendForm.NONE
            isEnabled = false
        }
        xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawAxisLine(false)
            setDrawGridLines(false)
            textColor = AndroidColor.parseColor("#999999")
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Distance labels are truncated toward zero, so 2.7 shows as "2".
                    return value.toInt().toString()
                }
            }
        }
        axisLeft.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            textColor = AndroidColor.parseColor("#999999")
            // The elevation axis always starts at 0 rather than at the lowest point.
            axisMinimum = 0f
        }
        axisRight.isEnabled = false
    }
}

@Composable
fun LoadingBox() {
    Box(
        modifier = Modifier.size(120.dp),
        contentAlignment = Alignment.Center
    ) {
        infiniteLoadingIndicator()
    }
}

private fun populateElevationChart(
    elevationPoints: List<TrackOverlayElevationPoint>,
    chart: LineChart
) {
    val entries = ArrayList<Entry>(elevationPoints.size)
    // Starting at 0 keeps the maximum at 0 or more, which matches axisMinimum = 0. For example, a
    // peak of 1200 gives an axis top of 1320, and a peak of 50 gives 100.
    var maxElevation = 0f
    elevationPoints.forEach { point ->
        entries.add(Entry(point.distanceValue, point.altitudeValue))
        if (point.altitudeValue > maxElevation) {
            maxElevation = point.altitudeValue
        }
    }

    val dataSet = LineDataSet(entries, "海拔").apply {
        axisDependency = YAxis.AxisDependency.LEFT
        color = AndroidColor.parseColor("#73C9AE")
        lineWidth = 2f
        setDrawCircles(false)
        setDrawValues(false)
        setDrawFilled(true)
        fillColor = AndroidColor.parseColor("#CEEFD4")
        // The alpha range is 0–255, so 180 is about 70% opaque.
        fillAlpha = 180
    }

    // Axis top leaves 10% headroom above the highest point, but never below 100
    chart.axisLeft.axisMaximum = (maxElevation * 1.1f).coerceAtLeast(100f)
    chart.data = LineData(dataSet)
    // notifyDataSetChanged makes the chart recompute ranges for the new data, and invalidate then
    // redraws it.
    chart.notifyDataSetChanged()
    chart.invalidate()
}

private val COLOR_TEXT_SECONDARY = Color(0xFF999999)
