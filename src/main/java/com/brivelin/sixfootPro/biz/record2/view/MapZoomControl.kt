/*
 * Zoom control that shows the current zoom as text on a button and, while that button is pressed,
 * swaps it for a VerticalSlider that takes over the drag. The button's touch listener shows the
 * slider on press and forwards every touch event to it. The slider's callbacks push user-driven
 * values back through onZoomChanged and restore the button when tracking stops. minZoom, maxZoom
 * and currentZoom mirror their values into the slider, and currentZoom also updates the label.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brivelin.sixfoot.R

class MapZoomControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val zoomButtonBg: FrameLayout
    private val zoomButton: LinearLayout
    private val zoomLevelText: TextView
    private val slider: VerticalSlider
    /**
     * Receives the new zoom whenever the user drags the slider.
     */
    var listener: ((Float) -> Unit)? = null
    /**
     * Fired on each press of the zoom button, just after onTouchStateChanged(true).
     */
    var onClick: (() -> Unit)? = null
    /**
     * Called with true when the slider takes over and with false when the button returns, whether
     * by cancel or by the slider's stop-tracking callback.
     */
    var onTouchStateChanged: ((Boolean) -> Unit)? = null

    // Properties
    var minZoom = 1f
        set(value) {
            field = value
            slider.min = value
        }

    var maxZoom = 15f
        set(value) {
            field = value
            slider.max = value
        }

    var currentZoom = 15f
        /**
         * The setter updates the label as well as the slider. For example, 10f is shown as "10.0",
         * using the default locale's decimal separator.
         */
        @SuppressLint("SetTextI18n")
        set(value) {
            field = value
            zoomLevelText.text = String.format("%.1f", value)
            slider.setValue(value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.map_zoom_control, this, true)

        zoomButtonBg = findViewById(R.id.zoomButtonBg)
        zoomButton = findViewById(R.id.zoomButton)
        zoomLevelText = findViewById(R.id.tvZoomLevel)
        // If the inflated layout has no slider, one is built in code: 80x150dp, placed at the end
        // with 18dp right padding, and hidden until a press.
        slider = findViewById<VerticalSlider>(R.id.slider) ?: run {
            val density = resources.displayMetrics.density
            VerticalSlider(context).apply {
                id = R.id.slider
                visibility = GONE
                setPadding(0, 0, (18 * density).toInt(), 0)
                this@MapZoomControl.addView(this, FrameLayout.LayoutParams(
                    (80 * density).toInt(), // Slider width
                    (150 * density).toInt(), // Slider height
                    Gravity.END
                ))
            }
        }
        // The range is set before the value, so the value is placed within this range.
        slider.setRange(minZoom, maxZoom)
        slider.setValue(currentZoom)

        // Each event goes to the slider as well, so a drag that starts on the button moves the
        // slider. ACTION_UP is not handled here, so on release the button comes back only through
        // onStopTrackingTouch. Returning true consumes every event.
        zoomButton.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    zoomButtonBg.visibility = INVISIBLE
                    zoomButton.visibility = INVISIBLE
                    slider.visibility = VISIBLE
                    onTouchStateChanged?.invoke(true)
                    onClick?.invoke()
                }
                MotionEvent.ACTION_CANCEL -> {
                    zoomButtonBg.visibility = VISIBLE
                    zoomButton.visibility = VISIBLE
                    slider.visibility = GONE
                    onTouchStateChanged?.invoke(false)
                }
            }
            slider.dispatchTouchEvent(e)
            return@setOnTouchListener true
        }

        slider.listener = (object : VerticalSlider.OnSliderChangeListener {
            override fun onValueChanged(seekBar: VerticalSlider, progress: Float, fromUser: Boolean) {
                // Only changes flagged fromUser reach onZoomChanged, which keeps listener calls
                // limited to user input.
                if (fromUser) {
                    onZoomChanged(progress, true)
                }
            }

            override fun onStopTrackingTouch(seekBar: VerticalSlider) {
                slider.visibility = GONE
                zoomButtonBg.visibility = VISIBLE
                zoomButton.visibility = VISIBLE
                onTouchStateChanged?.invoke(false)
            }
        })

        // This runs the setter, so the label reads "10.0" and the slider sits at 10 instead of the
        // 15 default.
        currentZoom = 10f
    }

    /**
     * Setting currentZoom first keeps the label and slider in step before the listener is
     * notified.
     */
    private fun onZoomChanged(zoom: Float, fromUser: Boolean) {
        currentZoom = zoom
        listener?.invoke(zoom)
    }
}
