package com.brivelin.sixfootPro.biz.record2.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brivelin.sixfoot.R

/**
 * A custom view that displays a map scale bar with distance label.
 * Automatically calculates and displays appropriate scale based on zoom level and latitude.
 */
class MapScaleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var latitude: Double? = null
    private var zoom: Float? = null
    private var barLength = 0
    private var halfBarLength = 0
    /**
     * Distances in metres, picked by integer zoom minus zoomOffset and clamped to both ends. Zoom
     * 3 or lower gives 1000000, zoom 13 gives 1000, and zoom 18 or higher gives 25.
     */
    private val scaleSteps = arrayOf(
        1000000, 500000, 250000, 100000, 50000, 25000, 15000, 8000, 4000, 2000, 1000, 500, 250, 100, 50, 25
    )
    private val zoomOffset = 3
    private val paint: Paint = Paint()
    private var label: String = ""
    private val density: Float
    private val lineWidth: Float
    private val tickHeight: Float

    init {
        paint.color = ContextCompat.getColor(context, android.R.color.white)
        paint.isAntiAlias = true

        val spTextSize = context.resources.getDimensionPixelSize(R.dimen.scale_descr_text_size).toFloat()
        // Falls back to 11sp when the dimension resolves to 0 px.
        paint.textSize = if (spTextSize > 0) spTextSize else context.spToPx(11f)

        paint.style = Paint.Style.FILL
        density = context.resources.displayMetrics.density
        lineWidth = 1f * density
        tickHeight = 4f * density
        background = ContextCompat.getDrawable(context, R.drawable.bg_map_scale)

        val padding = context.dpToPx(6f)
        setPadding(
            padding * 2,
            padding,
            padding * 2,
            padding
        )
    }

    private fun updateScale() {
        latitude?.let { lat ->
            zoom?.let { z ->
                val zoomInt = z.toInt()
                val i = when {
                    zoomInt < zoomOffset -> 0
                    zoomInt > scaleSteps.size + zoomOffset - 1 -> scaleSteps.size - 1
                    else -> zoomInt - zoomOffset
                }
                val d = scaleSteps[i].toDouble()
                // Calculate meters per pixel at this latitude and zoom level
                // Using Web Mercator projection formula
                val r = 156543.03392 * Math.cos(Math.toRadians(lat)) / Math.pow(2.0, z.toDouble())
                val x = d / r
                barLength = x.toInt()
                label = formatDistance(d)
                
                // Ensure bar length doesn't exceed available width
                val availableWidth = if (width > 0) width - paddingLeft - paddingRight else context.dpToPx(200f)
                // Provide reasonable upper/lower bounds to keep it readable
                val minBar = context.dpToPx(24f)
                // maxOf keeps the upper bound at or above minBar. coerceIn throws
                // IllegalArgumentException when min exceeds max.
                val maxBar = maxOf(minBar, availableWidth.coerceAtMost(context.dpToPx(140f)))
                val clampedBar = barLength.coerceIn(minBar, maxBar)
                // A clamped bar no longer spans the step's distance, so its label is recomputed.
                if (clampedBar != barLength) label = formatDistance(clampedBar * r)
                barLength = clampedBar
                
                halfBarLength = barLength / 2
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. The density comes from the view,
     * not from the receiver context.
     */
    private fun Context.dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()

    private fun Context.spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

    private fun formatDistance(distance: Double): String {
        // For example, 1000 gives "1.0 km", 15000 gives "15 km" and 250 gives "250 m".
        // String.format uses the default locale, so the decimal separator may be a comma.
        return when {
            distance >= 1000 -> {
                val km = distance / 1000
                when {
                    km >= 10 -> "${km.toInt()} km"
                    else -> String.format("%.1f km", km)
                }
            }
            distance >= 100 -> "${distance.toInt()} m"
            distance >= 10 -> String.format("%.0f m", distance)
            else -> String.format("%.1f m", distance)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until update() has supplied both latitude and zoom.
        if (barLength == 0 || label.isEmpty()) return
        
        val paddingLeft = paddingLeft.toFloat()
        val paddingRight = paddingRight.toFloat()
        val paddingBottom = paddingBottom.toFloat()
        val width = width.toFloat()
        val height = height.toFloat()
        
        val center = width / 2f
        // Also limited at draw time, in case an EXACTLY width is narrower than the bar.
        val effectiveBarLength = barLength.coerceAtMost((width - paddingLeft - paddingRight).toInt())
        val left = center - (effectiveBarLength / 2f)
        val bottom = height - paddingBottom
        
        // Center the label text
        val textWidth = paint.measureText(label)
        val labelX = center - textWidth / 2f
        
        // Position elements
        val barY = bottom - paint.textSize - context.dpToPx(4f)
        val barTop = barY - lineWidth
        val barRight = center + (effectiveBarLength / 2f)
        
        // Draw the scale bar with end ticks
        canvas.drawRect(left, barTop, barRight, barY, paint)
        
        // Draw left tick
        canvas.drawRect(left, barY - tickHeight, left + lineWidth, barY, paint)
        
        // Draw right tick
        canvas.drawRect(barRight - lineWidth, barY - tickHeight, barRight, barY, paint)
        
        // Draw center tick (shorter)
        val centerTickHeight = tickHeight * 0.7f
        // The centre tick is one line wide and sits just left of the centre.
        canvas.drawRect(center - lineWidth, barY - centerTickHeight, center, barY, paint)
        
        // Draw the distance label
        canvas.drawText(label, labelX, bottom, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate total width needed
        val totalWidth = if (barLength > 0 && label.isNotEmpty()) {
            val textWidth = paint.measureText(label).toInt()
            val contentWidth = maxOf(barLength, textWidth) + paddingLeft + paddingRight
            contentWidth
        } else {
            // Before a scale is known, the view reserves 80dp of content width.
            context.dpToPx(80f) + paddingLeft + paddingRight
        }
        
        // Calculate total height needed
        val totalHeight = (paint.textSize + tickHeight + context.dpToPx(4f) + paddingTop + paddingBottom).toInt()
        
        // Apply width constraints
        val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> minOf(totalWidth, MeasureSpec.getSize(widthMeasureSpec))
            else -> totalWidth
        }
        
        // Set measured dimensions
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec))
        
        // Recompute the scale if the bar no longer fits
        if (width > 0 && barLength > 0) {
            val availableWidth = width - paddingLeft - paddingRight
            // Recalculates the bar when the measured space is narrower than the bar.
            if (barLength > availableWidth) {
                updateScale()
            }
        }
    }

    /**
     * Updates the map scale view with current zoom level and latitude.
     * 
     * @param latitude The current map latitude
     * @param zoom The current map zoom level
     * @param mapLongpress Whether the scale is shown
     */
    fun update(latitude: Double?, zoom: Float?, mapLongpress: Boolean) {
        // A null value hides the view and keeps the previous latitude and zoom.
        if (latitude != null && zoom != null) {
            this.latitude = latitude
            this.zoom = zoom
            updateScale()
            // Width depends on the bar and the label, so a new measure is needed.
            requestLayout()
            invalidate()
            visibility = if (mapLongpress) VISIBLE else GONE
        } else {
            visibility = GONE
        }
    }
}
