/*
 * Builds and shows a bottom sheet of tappable action rows entirely in code. show stacks one
 * centered text row per Action in a vertical LinearLayout, puts thin dividers between rows, and
 * then appends a separate cancel button. The private helpers convert dp sizes to pixels and build
 * the rounded backgrounds. Each tap closes the sheet before running that row's callback.
 */
package com.brivelin.v2.biz.offline.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velneria.ads.R
import com.brivelin.sixfootPro.utils.ext.dip2px

/**
 * 离线地图使用的底部操作 Sheet（自绘样式）。
 */
object OfflineMapActionBottomDialog {

    /**
     * Both dp overloads ignore the context and rely only on dip2px. The Int overload widens to
     * Float first.
     */
    private fun dp(context: Context, v: Float): Int = v.dip2px()

    private fun dp(context: Context, v: Int): Int = v.toFloat().dip2px()

    /**
     * Fills the shape with one color and rounds all four corners by the same dp radius.
     */
    private fun rounded(context: Context, color: Int, radiusDp: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = dp(context, radiusDp).toFloat()
        return drawable
    }

    private fun roundedTop(context: Context, radiusDp: Float): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.WHITE)
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        drawable.cornerRadii =
            floatArrayOf(
                dp(context, radiusDp).toFloat(),
                dp(context, radiusDp).toFloat(),
                dp(context, radiusDp).toFloat(),
                dp(context, radiusDp).toFloat(),
                0f,
                0f,
                0f,
                0f
            )
        return drawable
    }

    /**
     * @param title 行标题
     * @param titleColor 行文字颜色
     * @param onTap 点击后在关闭弹窗后执行
     */
    data class Action(
        val title: String,
        val titleColor: Int = Color.parseColor("#333333"),
        val onTap: () -> Unit
    )

    fun show(context: Context, actions: List<Action>, itemHeightDp: Int = 56) {
        /**
         * An empty list shows nothing, not even the cancel button.
         */
        if (actions.isEmpty()) return

        val dialog = BottomSheetDialog(context)
        val root =
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                background = roundedTop(context, 16f)
                setPadding(0, dp(context, 8), 0, 0)
            }

        actions.forEachIndexed { index, action ->
            if (index > 0) {
                val line =
                    View(context).apply {
                        setBackgroundColor(Color.parseColor("#EEEEEE"))
                    }
                val lp =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        dp(context, 0.5f)
                    ).apply {
                        leftMargin = dp(context, 16)
                        rightMargin = dp(context, 16)
                    }
                root.addView(line, lp)
            }
            val row =
                TextView(context).apply {
                    text = action.title
                    textSize = 17f
                    setTextColor(action.titleColor)
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        // Dismissing before onTap keeps the Action contract that the callback runs
                        // after the sheet is closed.
                        dialog.dismiss()
                        action.onTap()
                    }
                }
            root.addView(
                row,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(context, itemHeightDp.toFloat())
                )
            )
        }

        val cancel =
            TextView(context).apply {
                text = "取消"
                textSize = 17f
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER
                // A 22dp radius on a 44dp-tall button is half its height, which gives it fully
                // rounded ends.
                background = rounded(context, Color.parseColor("#F2F2F2"), 22f)
                setOnClickListener {
                    dialog.dismiss()
                }
            }
        val cancelLp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(context, 44)
            ).apply {
                leftMargin = dp(context, 16)
                rightMargin = dp(context, 16)
                topMargin = dp(context, 12)
                bottomMargin = dp(context, 20)
            }
        root.addView(cancel, cancelLp)

        dialog.setContentView(root)
        /**
         * The background swap waits until the sheet is shown. The ?. call skips it when no
         * FrameLayout with that id exists.
         */
        dialog.setOnShowListener {
            dialog.findViewById<FrameLayout>(R.id.E1)?.background =
                ContextCompat.getDrawable(context, com.brivelin.sixfoot.R.drawable.bg_bottom_sheet_card)
        }
        dialog.show()
    }
}
