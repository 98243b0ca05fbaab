/*
 * Styles a Material TabLayout as a track picker. styleTabLayout sets the container look, and
 * applyTabPolicy picks fixed or scrollable mode from the tab count. bindLabels gives each existing
 * tab a TextView custom view, reusing it when present, and marks the selected one by background,
 * color and bold weight. Tabs must already be added before bindLabels runs.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.brivelin.sixfoot.R

object TrackPickerTabUi {

    fun createLabelView(context: Context): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                marginStart = dpToPx(context, 2)
                marginEnd = dpToPx(context, 2)
            }
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(0xFF666666.toInt())
            setPadding(dpToPx(context, 4), 0, dpToPx(context, 4), 0)
        }
    }

    fun bindLabels(
        tabLayout: TabLayout,
        selectedIndex: Int,
        labels: List<CharSequence>,
    ) {
        labels.forEachIndexed { index, label ->
            val tab = tabLayout.getTabAt(index) ?: return@forEachIndexed
            tab.text = label

            // Reuses a TextView custom view across repeated binds; any other kind of custom view
            // is replaced by a new label view.
            val callout = tab.customView as? TextView ?: createLabelView(tabLayout.context).also { view ->
                tab.customView = view
            }
            // Posted so it runs after the label is placed in its parent tab view, then clears that
            // parent's padding on every bind.
            callout.post { resetParentPadding(callout) }
            callout.text = label
            callout.isSelected = index == selectedIndex
            callout.setBackgroundResource(
                if (index == selectedIndex) {
                    R.drawable.bg_select_track_storage_tab_selected
                } else {
                    android.R.color.transparent
                }
            )
            callout.setTextColor(
                if (index == selectedIndex) {
                    ContextCompat.getColor(tabLayout.context, R.color.main_color_v2)
                } else {
                    0xFF666666.toInt()
                }
            )
            // Passing the current typeface keeps its family while switching only the weight.
            callout.setTypeface(
                callout.typeface,
                if (index == selectedIndex) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL
            )
        }
    }

    /**
     * For example, four tracks give fixed tabs filling the width, and five give scrollable tabs
     * aligned to the start.
     */
    fun applyTabPolicy(tabLayout: TabLayout, trackCount: Int) {
        val policy = policyForTrackCount(trackCount)
        tabLayout.tabMode = policy.tabMode
        tabLayout.tabGravity = policy.tabGravity
    }

    private class TabPolicy(val tabMode: Int, val tabGravity: Int)

    /** Up to four tabs share the width; more scroll from the start. */
    private fun policyForTrackCount(trackCount: Int): TabPolicy =
        if (trackCount <= 4) TabPolicy(TabLayout.MODE_FIXED, TabLayout.GRAVITY_FILL)
        else TabPolicy(TabLayout.MODE_SCROLLABLE, TabLayout.GRAVITY_START)

    fun styleTabLayout(tabLayout: TabLayout) {
        /**
         * This resets mode and gravity, so calling it after applyTabPolicy undoes that policy.
         */
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT)
        tabLayout.setSelectedTabIndicatorHeight(0)
        tabLayout.setBackgroundResource(R.drawable.bg_select_track_storage_tabs)
        tabLayout.setPadding(
            0,
            dpToPx(tabLayout.context, 2),
            0,
            dpToPx(tabLayout.context, 2)
        )
    }

    fun dpToPx(context: Context, dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel: 2 dp at density 2.75 is 5.5, plus 0.5, giving 6
        // px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun resetParentPadding(view: TextView) {
        (view.parent as? View)?.setPadding(0, 0, 0, 0)
    }
}
