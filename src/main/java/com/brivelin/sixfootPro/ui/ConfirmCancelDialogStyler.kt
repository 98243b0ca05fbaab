/*
 * Restyles an AlertDialog's negative and positive buttons the same way, with grey 15sp text, a
 * light grey pill background and a fixed 84x40 dp size. A local helper applies each change to one
 * button, and dp values are turned into pixels with the screen density.
 */
package com.brivelin.sixfootPro.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.JvmStatic

/**
 * 确认 / 取消弹框按钮样式统一工具。
 *
 * 规则：
 *   - 取消与确认按钮：灰字 (15sp)、浅灰胶囊底、尺寸 84x40
 */
object ConfirmCancelDialogStyler {

    /**
     * 在 show() 之后调用，取到 dialog 上的取消与确认按钮统一改样式。
     */
    @JvmStatic
    fun apply(dialog: AlertDialog) {
        // Converts dp to pixels; at density 3.0 the buttons come out at 252x120 px.
        val density = dialog.context.resources.displayMetrics.density
        val btnHeightPx = (40 * density).toInt()
        val btnWidthPx = (84 * density).toInt()

        fun style(btn: Button?) {
            // A dialog without that button is skipped instead of failing.
            btn ?: return
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            btn.setTextColor(Color.rgb(0x5C, 0x62, 0x5E))
            btn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            // Both the TextView and View minimums are cleared so theme defaults cannot stretch the
            // button past the 40 dp height.
            btn.minHeight = 0
            btn.minimumHeight = 0
            btn.minWidth = 0
            btn.minimumWidth = 0
            val bg = GradientDrawable().apply {
                setColor(Color.rgb(0xF1, 0xF3, 0xF2))
                // A radius of half the 40 dp height rounds the ends fully into a capsule.
                cornerRadius = 20 * density
            }
            btn.background = bg
            // Existing layout params are reused so the parent's params subtype is kept; plain
            // params are created only when none are set.
            val lp = btn.layoutParams ?: ViewGroup.LayoutParams(btnWidthPx, btnHeightPx)
            lp.width = btnWidthPx
            lp.height = btnHeightPx
            btn.layoutParams = lp
            btn.setPadding(0, 0, 0, 0)
        }
        style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE))
        style(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }
}
