/*
 * Formats chart values as thousandths with two decimals in the default locale, so 2500f shows as
 * "2.50".
 */
package com.brivelin.sixfootPro.biz.record2

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

internal class TrackElevationChartFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return String.format(Locale.getDefault(), "%.2f", value / 1000f)
    }
}
