/*
 * Builds and shows a bottom-sheet dialog, made of plain Android views, in which the user picks one
 * track-source filter and confirms it. showFilterSheet lays out a header with a title and a close
 * icon, then a two-column grid of filter buttons, then a confirm button. The dp helpers convert
 * sizes by display density. The choice lives in a local pending variable: button clicks update it
 * and restyle the grid through updateFilterStyles, and onConfirm receives it only when the confirm
 * button is pressed. Closing the sheet any other way drops the choice.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brivelin.sixfoot.R

@StabilityInferred(parameters = 1)
object NavigationTrackSourceFilterSheet {
    /**
     * The result is truncated toward zero, so at density 2.75 one dp gives 2.75 and then 2 px.
     */
    fun dpToPxInt(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Keeps the fraction, which suits corner radii that take floats.
     */
    fun dpToPxFloat(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    fun createTopRoundedBackground(
        color: Int,
        radiusDp: Float,
        context: Context,
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two top corners are rounded and the bottom corners
            // stay square.
            cornerRadii = floatArrayOf(
                dpToPxFloat(context, radiusDp), dpToPxFloat(context, radiusDp),
                dpToPxFloat(context, radiusDp), dpToPxFloat(context, radiusDp),
                0f, 0f, 0f, 0f,
            )
            setColor(color)
        }
    }

    fun updateFilterStyles(
        buttons: Map<MyTrackSourceFilter, TextView>,
        selected: MyTrackSourceFilter,
        context: Context,
    ) {
        // Every button in the map is restyled on each call, and each one gets a fresh drawable, so
        // no two buttons share a background; the selected one takes the first colour of each pair.
        buttons.forEach { (filter, button) ->
            val isSelected = filter == selected
            button.setTextColor(Color.parseColor(if (isSelected) "#168A4A" else "#555C58"))
            button.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // A 20 dp radius on the 40 dp tall buttons is half their height, which gives fully
                // rounded ends.
                cornerRadius = dpToPxInt(context, 20).toFloat()
                setColor(Color.parseColor(if (isSelected) "#EFF9F3" else "#F5F6F5"))
                setStroke(
                    dpToPxInt(context, 1),
                    Color.parseColor(if (isSelected) "#4D52BF7B" else "#E5E8E6"),
                )
            }
        }
    }

    fun showFilterSheet(
        context: Context,
        selected: MyTrackSourceFilter,
        onConfirm: (MyTrackSourceFilter) -> Unit,
    ) {
        val dialog = BottomSheetDialog(context)
        // The click lambdas capture and change this var; it starts at selected, so confirming
        // without a tap returns the filter passed in.
        var pending = selected
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPxInt(context, 16), dpToPxInt(context, 16), dpToPxInt(context, 16), dpToPxInt(context, 16))
            background = createTopRoundedBackground(Color.WHITE, 18f, context)
        }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        header.addView(
            TextView(context).apply {
                text = "轨迹类型"
                textSize = 17f
                setTextColor(Color.parseColor("#222222"))
                setTypeface(typeface, Typeface.BOLD)
            },
            LinearLayout.LayoutParams(0, dpToPxInt(context, 40)).apply {
                // With zero width and weight 1, the title takes all the width left beside the
                // fixed 40 dp close icon.
                weight = 1f
            },
        )
        header.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.icon_close)
                // 11 dp of padding on every side of the 40 dp box leaves 18 dp for the icon
                // itself.
                setPadding(
                    dpToPxInt(context, 11),
                    dpToPxInt(context, 11),
                    dpToPxInt(context, 11),
                    dpToPxInt(context, 11),
                )
                contentDescription = "关闭"
                // This only dismisses the dialog; onConfirm is not called, so the pending choice
                // is discarded.
                setOnClickListener { dialog.dismiss() }
            },
            LinearLayout.LayoutParams(dpToPxInt(context, 40), dpToPxInt(context, 40)),
        )
        root.addView(header)

        // List order sets the grid positions: chunked(2) gives the rows [All, Imported] and
        // [RoutePlanning, Recorded].
        val items = listOf(
            MyTrackSourceFilter.All to "全部轨迹类型",
            MyTrackSourceFilter.Imported to "导入的轨迹",
            MyTrackSourceFilter.RoutePlanning to "线路规划",
            MyTrackSourceFilter.Recorded to "记录与同步",
        )
        // The map is filled while the rows are built, and the click listeners read it later, by
        // which time it holds every button.
        val buttons = mutableMapOf<MyTrackSourceFilter, TextView>()
        items.chunked(2).forEach { rowItems ->
            root.addView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // The first button in a row has no start margin and the second has an 8 dp
                    // gap; equal weights split the remaining width evenly. A row holding a single
                    // item would fill the whole width.
                    rowItems.forEachIndexed { index, (filter, label) ->
                        val button = TextView(context).apply {
                            text = label
                            textSize = 14f
                            gravity = Gravity.CENTER
                            setOnClickListener {
                                pending = filter
                                updateFilterStyles(buttons, pending, context)
                            }
                        }
                        // Entries are keyed by filter, so a repeated filter in items would replace
                        // the earlier button, and that button would no longer be restyled.
                        buttons[filter] = button
                        addView(
                            button,
                            LinearLayout.LayoutParams(0, dpToPxInt(context, 40)).apply {
                                weight = 1f
                                topMargin = dpToPxInt(context, 12)
                                marginStart = if (index == 0) 0 else dpToPxInt(context, 8)
                            },
                        )
                    }
                },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ),
            )
        }
        // The buttons are created without text colour or background, so this first pass is what
        // shows the initial selection before any tap.
        updateFilterStyles(buttons, pending, context)
        root.addView(
            GradientConfirmButton(context).apply {
                text = "确定"
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(Color.parseColor("#222222"))
                setTypeface(typeface, Typeface.BOLD)
                setOnClickListener {
                    // The dialog is dismissed before the callback runs, so onConfirm runs after
                    // the sheet has been asked to close.
                    dialog.dismiss()
                    onConfirm(pending)
                }
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPxInt(context, 44),
            ).apply {
                topMargin = dpToPxInt(context, 22)
                bottomMargin = dpToPxInt(context, 4)
            },
        )
        dialog.setContentView(root)
        dialog.show()
    }
}
