/*
 * A TextView styled as a rounded, bordered countdown label that shows a skip prompt with the
 * seconds left, in Chinese or English depending on the default locale's country. frameLayout wraps
 * it in a full-width container that places it at the end edge with margins.
 */
package com.bradedex.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.graphics.toColorInt
import java.util.Locale

class RadiusTextView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        // The radius, the stroke width and the padding are raw pixel values, not dp, so their
        // on-screen size varies with screen density.
        val radius = 20f
        val bgColor = "#40000000".toColorInt()

        val background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = radius
            setStroke(1, Color.GRAY) // 可选：边框颜色
        }
        setBackground(background)
        setTextColor(Color.WHITE) // 文字颜色
        setPadding(20, 10, 20, 10) // 内边距
        // Starts at 5 seconds. Callers pass the remaining milliseconds to update it.
        updateSkipText(5000)
    }

    fun updateSkipText(remainingMillis: Long) {
        val country = Locale.getDefault().country
        // Integer division truncates, so 4999 ms shows 4 and 999 ms shows 0.
        val seconds = remainingMillis / 1000
        // The Chinese text is used when the default locale's country code contains "CN". Every
        // other country gets the English text.
        val skipText = if (country.contains("CN")) {
            " 跳过 $seconds "
        } else {
            " Skip $seconds "
        }
        text = skipText
    }

    /**
     * Each read builds a new FrameLayout and adds this view to it. Read it only while the view has
     * no parent, because addView rejects a child that already has one.
     */
    val frameLayout: ViewGroup
        get() {
            val margin = 40
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(margin, margin, margin, margin) // 距离边缘
                gravity = Gravity.END      // 右侧
            }

            val frameLayout = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(Color.TRANSPARENT)
                addView(this@RadiusTextView, params)
            }
            return frameLayout
        }
}
