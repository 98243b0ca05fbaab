/*
 * Draws a vertical track along the right edge with a round thumb whose height shows a float value
 * between min and max, and lets the user drag the thumb to change that value. XML attributes set
 * the range, step, colors and sizes once in init. Later changes from setValue, setRange, a drag or
 * a state restore all pass through setValueInternal, which clamps, snaps to step and notifies the
 * listener only when the value actually differs. Touch handling treats a gesture as a drag only
 * after it moves past the system touch slop, then maps vertical finger distance to a value change
 * measured from the value at drag start.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.graphics.toColorInt
import com.brivelin.sixfoot.R
import kotlin.math.abs

class VerticalSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * All three callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs.
     */
    interface OnSliderChangeListener {
        /**
         * Called when the value changed.
         * @param view the slider that was changed.
         * @param value the new value.
         * @param fromUser true if the user dragged the slider; false if changed programmatically.
         */
        fun onValueChanged(view: VerticalSlider, value: Float, fromUser: Boolean) {}

        /** Called when user starts dragging the thumb. */
        fun onStartTrackingTouch(view: VerticalSlider) {}

        /** Called when user stops dragging the thumb. */
        fun onStopTrackingTouch(view: VerticalSlider) {}
    }

    var min = 1f
    var max = 15f
    /**
     * Outside code can change this only through setValue or setRange, so every such change is
     * clamped to [min, max] and snapped to step.
     */
    var value = 5f
        private set
    /**
     * A step of zero or less turns snapping off in setValueInternal.
     */
    var step = 0.1f
    private var dragging = false
    /**
     * The finger Y and value captured when a drag begins; each move computes the value from these
     * anchors instead of summing per-event deltas, so rounding from snapping does not build up.
     */
    private var dragStartY = 0f
    private var dragStartValue = 0f
    private var touchSlop = 0

    private var lastTouchY = 0f
    var trackColor = Color.WHITE
    var thumbColor = "#22C55E".toColorInt()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    var listener: OnSliderChangeListener? = null

    /**
     * These sizes drive drawing, measuring and the pixel-to-value mapping during drags.
     */
    var trackWidthPx = 0f
    var thumbRadiusPx = 0f

    private val trackRect = RectF()


    init {
        // Default sizes
        val defaultTrackWidthDp = 5f
        val defaultMinHeightDp = 30f

        // Read custom attributes
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSlider, 0, 0)
        // VerticalSlider-specific attributes
        min = a.getFloat(R.styleable.VerticalSlider_vsMin, 0f)
        max = a.getFloat(R.styleable.VerticalSlider_vsMax, 100f)
        value = a.getFloat(R.styleable.VerticalSlider_vsValue, (min + max) / 2f)
        value = value.coerceIn(min, max)
        step = a.getFloat(R.styleable.VerticalSlider_vsStep, 0.1f)

        // Colors
        trackColor = a.getColor(R.styleable.VerticalSlider_vsTrackColor, trackColor)
        thumbColor = a.getColor(R.styleable.VerticalSlider_vsThumbColor, thumbColor)

        // size-ish styling (kept simple)
        val trackW = a.getDimension(R.styleable.VerticalSlider_vsTrackWidth, dpToPx(defaultTrackWidthDp))
        val thumbR = a.getDimension(R.styleable.VerticalSlider_vsThumbRadius, dpToPx(defaultTrackWidthDp / 2f))
        trackWidthPx = if (a.hasValue(R.styleable.VerticalSlider_vsTrackWidth)) trackW else dpToPx(defaultTrackWidthDp)
        thumbRadiusPx = if (a.hasValue(R.styleable.VerticalSlider_vsThumbRadius)) thumbR else
            // default thumb radius = half of track width
            dpToPx(defaultTrackWidthDp / 2f)
        // Without an explicit track width, the track becomes twice the thumb radius: an 8dp radius
        // gives a 16dp track, and the default 2.5dp radius gives 5dp.
        if (!a.hasValue(R.styleable.VerticalSlider_vsTrackWidth)) {
            trackWidthPx = thumbRadiusPx * 2f
        }

        // Minimum dimensions if not specified by XML attrs (minWidth/minHeight)
        if (!a.hasValue(R.styleable.VerticalSlider_android_minWidth)) {
            minimumWidth = dpToPx(defaultTrackWidthDp).toInt()
        }
        if (!a.hasValue(R.styleable.VerticalSlider_android_minHeight)) {
            minimumHeight = dpToPx(defaultMinHeightDp).toInt()
        }
        // The typed array must not be read after recycle, so all attribute reads come before this
        // line.
        a.recycle()

        // TouchSlop for detecting start of drag
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        // apply paints
        trackPaint.color = trackColor
        thumbPaint.color = thumbColor
    }

    fun setValue(v: Float) {
        setValueInternal(v, fromUser = false)
    }

    /**
     * Re-applies the current value so it is clamped and snapped into the new bounds; the listener
     * is told, with fromUser false, only if that moves the value.
     */
    fun setRange(min: Float, max: Float) {
        this.min = min
        this.max = max
        setValueInternal(value, false)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * Snaps to the nearest multiple of step above min, with ties going up. For example, with min
     * 0, step 0.5 and v 1.3: steps is 2, snap is 1.0, upper is 1.5, and 0.3 < 0.2 is false, so the
     * result is 1.5.
     */
    private fun setValueInternal(v: Float, fromUser: Boolean) {
        var newVal = v.coerceIn(min, max)
        // snap to step if step > 0
        if (step > 0f) {
            if (newVal > min) {
                val steps = ((newVal - min) / step).toInt()
                val snap = min + steps * step
                // round to nearest
                val upper = min + (steps + 1) * step
                newVal = if ((newVal - snap) < (upper - newVal)) snap else upper
            } else {
                newVal = min
            }
            // Rounding up can overshoot max. For example, with min 0, max 1, step 0.6 and v 1:
            // snap is 0.6 and upper is 1.2, upper wins, and this line pulls the result back to
            // 1.0.
            newVal = newVal.coerceIn(min, max)
        }
        // Equal values cause neither a redraw nor a callback, so repeated drag moves that snap to
        // the same step fire nothing.
        if (newVal != value) {
            value = newVal
            invalidate()
            listener?.onValueChanged(this, value, fromUser)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val top = paddingTop.toFloat()
        val bottom = height - paddingBottom.toFloat()

        // Draw track
        val cornerRadius = trackWidthPx / 2f // Adjust this for sharper/rounder corners
        // The track hugs the right edge inside paddingRight and spans the full padded height;
        // paddingLeft only widens the measured size.
        trackRect.set(
            width - trackWidthPx - paddingRight,
            top,
            width.toFloat() - paddingRight,
            bottom
        )
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)

        val thumbY = getThumbY()
        // The thumb is centred horizontally on the track.
        val thumbCX = (width - trackWidthPx / 2 - paddingRight)

        // Draw thumb (on top of the track)
        canvas.drawCircle(
            thumbCX, thumbY, thumbRadiusPx, thumbPaint
        )
    }

    /**
     * resolveSize uses the desired size under UNSPECIFIED, caps it at the limit under AT_MOST, and
     * takes the exact size under EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Simple measured size: respect padding and minimums
        val desiredWidthPx =
            maxOf(
                suggestedMinimumWidth, minimumWidth, (paddingLeft + paddingRight + trackWidthPx).toInt()
            )

        // keep a sensible default height if unspecified
        val minHeightPx = maxOf(suggestedMinimumHeight, minimumHeight, (paddingTop + paddingBottom + dpToPx(30f)).toInt())

        val w = resolveSize(desiredWidthPx, widthMeasureSpec)
        val h = resolveSize(minHeightPx, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    private fun yToValue(y: Float): Float {
        val top = paddingTop + thumbRadiusPx
        val bottom = height - paddingBottom - thumbRadiusPx

        if (bottom <= top) return min

        val clamped = y.coerceIn(top, bottom)

        val ratio = (bottom - clamped) / (bottom - top)  // bottom-up
        return min + ratio * (max - min)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled slider returns false, so its touch events go to other handlers.
        if (!isEnabled) return false

        when (event.actionMasked) {

            // Returning true for DOWN is what makes the view receive the following MOVE and UP
            // events.
            MotionEvent.ACTION_DOWN -> {
                // Keep the parent from intercepting the drag
                parent?.requestDisallowInterceptTouchEvent(true)

                dragStartY = event.y
                lastTouchY = event.y
                return true // markiere, dass wir das Event handhaben wollen
            }

            MotionEvent.ACTION_MOVE -> {

                // Prüfen, ob Bewegung überschritten wurde → Drag starten
                if (!dragging && abs(event.y - dragStartY) > touchSlop) {
                    dragging = true
                    // Re-anchoring at the point where the slop was crossed keeps the thumb from
                    // jumping by the slop distance when the drag starts.
                    dragStartY = event.y
                    dragStartValue = value
                    listener?.onStartTrackingTouch(this)
                }

                if (dragging) {
                    val dy = event.y - dragStartY
                    val trackTop = paddingTop + thumbRadiusPx
                    val trackBottom = height - paddingBottom - thumbRadiusPx
                    val range = trackBottom - trackTop

                    if (range > 0f) {
                        // Moving up, which is negative dy, raises the value. For example, with an
                        // 80px range, max - min of 100 and dy of -20, the change is +25.
                        val valueChange = -dy / range * (max - min)
                        setValueInternal(dragStartValue + valueChange, fromUser = true)
                    }
                }

                lastTouchY = event.y
                return true
            }


            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val wasDragging = dragging
                // Only UP applies the release position; on CANCEL the value stays at whatever the
                // last MOVE set.
                if (dragging && event.actionMasked == MotionEvent.ACTION_UP) {
                    val dy = event.y - dragStartY
                    val trackTop = paddingTop + thumbRadiusPx
                    val trackBottom = height - paddingBottom - thumbRadiusPx
                    val range = trackBottom - trackTop
                    if (range > 0f) {
                        val valueDelta = -dy / range * (max - min)
                        setValueInternal(dragStartValue + valueDelta, true)
                    }
                }
                // This runs on every UP or CANCEL, whether or not a drag started: MapZoomControl
                // brings its zoom button back only through it.
                listener?.onStopTrackingTouch(this)

                // dragging is reset after onStopTrackingTouch, and the parent may intercept
                // touches again from here on.
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)

                // Tap-Feedback (Sound & Accessibility)
                if (!wasDragging && event.actionMasked == MotionEvent.ACTION_UP) performClick()

                lastTouchY = event.y
                return true
            }



            else -> return super.onTouchEvent(event)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Helper: maps the current value to the thumb's Y position.
     */
    private fun getThumbY(): Float {

        // This is the pixel span the thumb centre can travel; keeping a radius free at each end
        // keeps the whole circle inside the padding.
        val availableHeight = height - paddingTop - paddingBottom - thumbRadiusPx * 2f

        if (availableHeight <= 0) return paddingTop + thumbRadiusPx

        // Normalisiere auf Bereich [0,1]
        val fraction = if (max == min) 0f else (value - min) / (max - min)

        // Maps fraction 0 to bottomY and 1 to topY. For example, with height 100, no padding,
        // radius 10 and value 75 of 0..100, fraction is 0.75, topY is 10 and bottomY is 90, so Y
        // is 90 - 0.75 × 80 = 30.
        val topY = paddingTop + thumbRadiusPx
        val bottomY = height - paddingBottom - thumbRadiusPx

        // invertiere: fraction 1f → topY, fraction 0f → bottomY
        return bottomY - fraction * (bottomY - topY)
    }





    /**
     * Saves the range and step as well as the value, so a restore can rebuild them without XML.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.min = min
        ss.max = max
        ss.value = value
        ss.step = step
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Range and step are assigned before the value so clamping and snapping use the
            // restored bounds. The listener fires with fromUser false only if the restored value
            // differs from the current one.
            min = state.min
            max = state.max
            step = state.step
            setValueInternal(state.value, fromUser = false)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /** Simple SavedState to persist min/max/value/step across configuration changes. */
    class SavedState : BaseSavedState {
        var min: Float = 0f
        var max: Float = 100f
        var value: Float = 0f
        var step: Float = 0f

        constructor(superState: Parcelable?) : super(superState)

        /**
         * The fields must be read in the same order writeToParcel writes them, because a Parcel
         * holds no field names.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            min = parcel.readFloat()
            max = parcel.readFloat()
            value = parcel.readFloat()
            step = parcel.readFloat()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeFloat(min)
            out.writeFloat(max)
            out.writeFloat(value)
            out.writeFloat(step)
        }

        /**
         * A companion object named CREATOR is exposed to Java as the static CREATOR field that
         * Parcelable unmarshalling looks up.
         */
        companion object CREATOR: Parcelable.Creator<SavedState?> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
