/*
 * Rebuilds the subtype chips for one category as a five-column grid, placing each chip by its
 * index. The subtype whose key equals selectedKey is drawn in the category's accent and background
 * colours. All other chips are grey text on white. Clicks pass through onSubtypeClick to the
 * caller's onSelected. The colour lookups return hex strings that are parsed only when applied.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.graphics.toColorInt

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 打点子类型网格渲染器。
 */
@NBSInstrumented
object MarkerSubtypeGridRenderer {

    fun renderSubtypes(
        container: android.widget.GridLayout,
        category: FootprintMarkerCategory,
        selectedKey: String?,
        onSelected: (FootprintMarkerSubtype) -> Unit,
    ) {
        // Clears old chips and resets the column count before placing new ones, so the grid can be
        // rendered again for another category.
        container.removeAllViews()
        container.columnCount = COLUMN_COUNT
        category.subtypes.forEachIndexed { index, subtype ->
            val isSelected = subtype.key == selectedKey
            // Row and column come from the index, so index 7 lands in row 1, column 2.
            val row = index / COLUMN_COUNT
            val column = index % COLUMN_COUNT
            container.addView(
                TextView(container.context).apply {
                    // The column spec has weight 1 and the chip has width 0, so the five columns
                    // share the grid width equally.
                    layoutParams = android.widget.GridLayout.LayoutParams(
                        android.widget.GridLayout.spec(row),
                        android.widget.GridLayout.spec(column, 1f),
                    ).apply {
                        width = 0
                        height = dpToPx(34)
                        // Every column except the last gets a 5dp gap on its right.
                        marginEnd = if (column == COLUMN_COUNT - 1) 0 else dpToPx(5)
                        // Only row 0 gets a bottom margin. With 10 subtypes, the 5dp gap separates
                        // rows 0 and 1, and any further rows would get no gap.
                        bottomMargin = if (row == 0) dpToPx(5) else 0
                    }
                    gravity = Gravity.CENTER
                    includeFontPadding = false
                    text = subtype.label
                    textSize = 12f
                    // Both branches produce a hex string, which toColorInt parses into the colour.
                    setTextColor(
                        (if (isSelected) getAccentColor(category.key) else "#999999").toColorInt()
                    )
                    background = GradientDrawable().apply {
                        cornerRadius = dpToPx(17).toFloat()
                        setColor(
                            (if (isSelected) getBackgroundColor(category.key) else "#FFFFFF").toColorInt()
                        )
                    }
                    isClickable = true
                    isFocusable = true
                    // this. sets the view's selected state, because the local isSelected shadows
                    // it inside apply.
                    this.isSelected = isSelected
                    contentDescription = subtype.label
                    setOnClickListener { onSubtypeClick(onSelected, subtype, it) }
                },
            )
        }
        // Reassigning layoutParams after changing the height makes the view apply the new
        // WRAP_CONTENT height.
        container.layoutParams = container.layoutParams.also {
            it.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Order of calls: the enter call, then the caller's callback, then the exit call, and last the
     * click report.
     */
    @JvmStatic
    @SensorsDataInstrumented
    fun onSubtypeClick(onSelected: (FootprintMarkerSubtype) -> Unit, subtype: FootprintMarkerSubtype, it: View) {
        NBSActionInstrumentation.onClickEventEnter(it)
        onSelected(subtype)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density).toInt()

    private fun getBackgroundColor(categoryKey: String): String = when (categoryKey) {
        "waypoint" -> "#EEF5FF"
        "scenery" -> "#ECFAF3"
        "facility" -> "#FFF5EC"
        else -> "#FFF0F0"
    }

    /**
     * Any key other than the three listed falls through to the last accent colour.
     */
    private fun getAccentColor(categoryKey: String): String = when (categoryKey) {
        "waypoint" -> "#347BC4"
        "scenery" -> "#47B374"
        "facility" -> "#E8872F"
        else -> "#E85F68"
    }

    /**
     * Drives both the grid's columnCount and the row and column maths in renderSubtypes.
     */
    private const val COLUMN_COUNT = 5
}
