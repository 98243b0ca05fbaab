/*
 * Decides how a poster background is dressed: createMask describes a top gradient overlay, and
 * ensureReadableColor picks a text color from relative luminance and contrast ratio (the WCAG
 * formulas).
 */
package com.brivelin.v3.share.track

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

internal object SharePosterBackgroundPolicy {
    /**
     * colors and positions are read by index, so both arrays must be the same length; here each
     * has five stops, and heightFraction 0.5 covers half the poster height.
     */
    data class Mask(
        val heightFraction: Float,
        val colors: IntArray,
        val positions: FloatArray,
    )

    fun createMask(styleId: Int): Mask? {
        // 只有样式 5 带遮罩
        return when {
            styleId == 5 -> {
                Mask(
                    heightFraction = 0.5f,
                    colors = intArrayOf(
                        0x9E333333.toInt(),
                        0x61404040,
                        0x2E525252,
                        0x0F666666,
                        0x00000000
                    ),
                    positions = floatArrayOf(0f, 0.22f, 0.48f, 0.78f, 1f)
                )
            }
            else -> null
        }
    }

    fun ensureReadableColor(color: Int, background: Int): Int {
        val bg = luminance(background)
        val text = luminance(color)
        val contrast = (max(bg, text) + 0.05) / (min(bg, text) + 0.05)
        // Only light backgrounds (luminance at least 0.5) swap to the fixed fallback, while dark
        // ones keep the color even at low contrast; white text on white gives luminance 1.0 for
        // both, contrast (1.05/1.05)=1.0, under 4.5, so the fallback is returned.
        return if (bg >= 0.5 && contrast < 4.5) 0xFF1E293B.toInt() else color
    }

    private fun luminance(color: Int): Double {
        return linearChannel(color, 16) * 0.2126 +
            linearChannel(color, 8) * 0.7152 +
            linearChannel(color, 0) * 0.0722
    }

    private fun linearChannel(color: Int, shift: Int): Double {
        // Masking with 0xFF after the shift drops alpha and the other channels, then the sRGB
        // curve turns the 0..1 value into linear light.
        val raw = ((color ushr shift) and 0xFF).toDouble() / 255.0
        return if (raw <= 0.04045) raw / 12.92 else ((raw + 0.055) / 1.055).pow(2.4)
    }
}
