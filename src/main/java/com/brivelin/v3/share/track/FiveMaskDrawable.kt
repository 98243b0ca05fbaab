/*
 * Drawable that fills its bounds with a vertical linear gradient built from the mask's colors and
 * stop positions, running from the bottom edge up to the top. The shader is rebuilt on every draw,
 * so it always matches the current bounds. Alpha or color filter changes repaint it.
 */
package com.brivelin.v3.share.track

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

internal class FiveMaskDrawable(private val mask: SharePosterBackgroundPolicy.Mask) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        paint.shader = LinearGradient(
            0f,
            bounds.bottom.toFloat(),
            0f,
            bounds.top.toFloat(),
            mask.colors,
            mask.positions,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRect(bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
