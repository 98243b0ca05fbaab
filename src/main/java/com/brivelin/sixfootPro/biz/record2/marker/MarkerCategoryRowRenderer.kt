/*
 * Rebuilds the category selection row from scratch on each call. Each category becomes a tile
 * holding an icon and a label, and a tile is styled as selected when its key equals selectedKey.
 * The renderer keeps no selection state, so callers move the highlight by rendering again with a
 * new key. A click goes through onCategoryClick, which runs the caller's onSelected between the
 * enter and exit calls and then reports the click. In both colour lookups, any key other than
 * waypoint, scenery or facility falls through to the last colour.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.toColorInt

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 打点主分类选择行渲染器。
 */
@NBSInstrumented
object MarkerCategoryRowRenderer {

    /**
     * A null selectedKey, or one that matches no category, leaves every tile unselected.
     */
    fun renderCategories(
        container: android.widget.LinearLayout,
        selectedKey: String?,
        categories: List<FootprintMarkerCategory> = FootprintMarkerCatalog.getCategories(),
        onSelected: (FootprintMarkerCategory) -> Unit,
    ) {
        // Clears earlier tiles so that repeated calls replace the row rather than append to it.
        container.removeAllViews()
        categories.forEachIndexed { index, category ->
            val isSelected = category.key == selectedKey
            container.addView(
                android.widget.LinearLayout(container.context).apply {
                    // A width of 0 with weight 1 splits the container's width equally among the
                    // tiles; each tile is 78dp tall.
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        0,
                        dpToPx(78),
                        1f,
                    ).apply {
                        // Inner edges get 5dp, so neighbouring tiles sit 10dp apart while the
                        // outer edges stay flush. With a single category, index 0 is also
                        // lastIndex, so both margins are 0.
                        marginStart = if (index == 0) 0 else dpToPx(5)
                        marginEnd = if (index == categories.lastIndex) 0 else dpToPx(5)
                    }
                    gravity = android.view.Gravity.CENTER
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding(dpToPx(4), dpToPx(10), dpToPx(4), dpToPx(9))
                    background = GradientDrawable().apply {
                        cornerRadius = dpToPx(12).toFloat()
                        setColor(if (isSelected) getBackgroundColor(category.key) else Color.WHITE)
                    }
                    contentDescription = category.label
                    // Inside apply, the local val shadows the view property, so this. is needed to
                    // set the tile's own selected state from it.
                    this.isSelected = isSelected
                    isClickable = true
                    isFocusable = true
                    setOnClickListener { onCategoryClick(onSelected, category, it) }
                    addView(
                        ImageView(context).apply {
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                dpToPx(30),
                                dpToPx(30),
                            )
                            // The selected icon and the accent label colour are both chosen from
                            // the same isSelected flag, so they always change together.
                            setImageResource(
                                if (isSelected) category.selectedIconRes else category.iconRes,
                            )
                            // The icon is hidden from accessibility because the tile's
                            // contentDescription already carries the label.
                            importantForAccessibility =
                                android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        },
                    )
                    addView(
                        TextView(context).apply {
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                topMargin = dpToPx(7)
                            }
                            text = category.label
                            textSize = 12f
                            setTextColor(
                                if (isSelected) getAccentColor(category.key) else "#555555".toColorInt(),
                            )
                            gravity = android.view.Gravity.CENTER
                            includeFontPadding = false
                        },
                    )
                },
            )
        }
    }

    /**
     * Order of calls: the enter call, then the caller's callback, then the exit call, and last the
     * click report on the same view.
     */
    @JvmStatic
    @SensorsDataInstrumented
    fun onCategoryClick(onSelected: (FootprintMarkerCategory) -> Unit, category: FootprintMarkerCategory, it: android.view.View) {
        NBSActionInstrumentation.onClickEventEnter(it)
        onSelected(category)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Uses the system display density rather than the container's context, and truncates toward
     * zero: 5dp at a density of 2.75 gives 13.75, which becomes 13px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Returns parsed colour ints, while the grid renderer returns hex strings for the same keys.
     */
    private fun getBackgroundColor(categoryKey: String): Int = when (categoryKey) {
        "waypoint" -> "#EEF5FF".toColorInt()
        "scenery" -> "#ECFAF3".toColorInt()
        "facility" -> "#FFF5EC".toColorInt()
        else -> "#FFF0F0".toColorInt()
    }

    private fun getAccentColor(categoryKey: String): Int = when (categoryKey) {
        "waypoint" -> "#347BC4".toColorInt()
        "scenery" -> "#47B374".toColorInt()
        "facility" -> "#E8872F".toColorInt()
        else -> "#E85F68".toColorInt()
    }
}
