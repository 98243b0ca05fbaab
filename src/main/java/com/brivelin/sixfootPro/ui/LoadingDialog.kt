/*
 * Builds a small centred modal dialog entirely in code, with no layout resource: a rounded dark
 * panel holding a white spinner above a "loading" caption. All setup runs once from the
 * constructor. First the window loses its title and background and is sized to wrap its content.
 * Then the panel is filled and set as the content view. The back key can dismiss the dialog, but
 * taps outside it cannot.
 */
package com.brivelin.sixfootPro.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Loading对话框
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        initDialog()
    }

    /**
     * The title feature has to be requested before the setContentView call at the end, or the
     * platform throws. The transparent window background leaves only the rounded panel visible.
     */
    @SuppressLint("SetTextI18n")
    private fun initDialog() {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置点击外部不可取消
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        // 设置对话框位置
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // 创建Loading视图
        val loadingLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(dp2px(20f), dp2px(20f), dp2px(20f), dp2px(20f))
            background = GradientDrawable().apply {
                // Alpha CC over black gives a mostly opaque dark panel, so the white spinner tint
                // and white text stay readable.
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = dp2px(16f).toFloat()
            }
        }

        // 进度条
        val progressBar = ProgressBar(context).apply {
            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            val lp = LinearLayout.LayoutParams(
                dp2px(30f),
                dp2px(30f)
            ).apply {
                bottomMargin = dp2px(10f)
            }
            layoutParams = lp
        }
        loadingLayout.addView(progressBar)

        // 加载文字
        val loadingText = TextView(context).apply {
            text = "加载中..."
            setTextColor(Color.WHITE)
            textSize = 14f
            isSingleLine = false
            gravity = Gravity.CENTER
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
        }
        loadingLayout.addView(loadingText)

        // 设置内容视图
        setContentView(loadingLayout)
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. For
     * example, 20 dp at density 2.625 gives 52.5 + 0.5 = 53.0, which becomes 53.
     */
    private fun dp2px(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
