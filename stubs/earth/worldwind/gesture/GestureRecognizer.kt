// Stand-in for WorldWind Kotlin's earth.worldwind.gesture.GestureRecognizer and GestureState (not
// served here): recognizes a drag with a given number of fingers and reports its state, position
// and translation to a listener.
package earth.worldwind.gesture

import android.view.MotionEvent

enum class GestureState { POSSIBLE, FAILED, RECOGNIZED, BEGAN, CHANGED, CANCELLED, ENDED }

fun interface GestureListener {
    fun gestureStateChanged(recognizer: GestureRecognizer)
}

/**
 * Unlike WorldWind's GestureRecognizer, whose base class leaves recognition to subclasses such as
 * the pan and pinch recognizers and notifies a list of added listeners, this stub recognizes a
 * drag itself and notifies only the one listener given here.
 */
open class GestureRecognizer(
    private val minNumberOfPointers: Int = 1,
    private val maxNumberOfPointers: Int = Int.MAX_VALUE,
    private val listener: GestureListener? = null
) {
    var isEnabled = true
    var state = GestureState.POSSIBLE
        protected set
    /** Centroid of the pointers. */
    var x = 0f
        protected set
    var y = 0f
        protected set
    var translationX = 0f
        protected set
    var translationY = 0f
        protected set
    private var startX = 0f
    private var startY = 0f
    private val slop = 10f

    fun reset() {
        state = GestureState.POSSIBLE
        translationX = 0f
        translationY = 0f
    }

    open fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        var sumX = 0f
        var sumY = 0f
        for (i in 0 until event.pointerCount) {
            sumX += event.getX(i)
            sumY += event.getY(i)
        }
        val count = event.pointerCount
        val cx = sumX / count
        val cy = sumY / count
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // The centroid jumps when a finger comes or goes: restart the translation from it.
                startX = cx - translationX
                startY = cy - translationY
                x = cx
                y = cy
                if (count > maxNumberOfPointers && (state == GestureState.BEGAN || state == GestureState.CHANGED)) {
                    transition(GestureState.ENDED)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                x = cx
                y = cy
                translationX = cx - startX
                translationY = cy - startY
                if (state == GestureState.POSSIBLE) {
                    if (count in minNumberOfPointers..maxNumberOfPointers &&
                        kotlin.math.hypot(translationX, translationY) > slop
                    ) {
                        transition(GestureState.BEGAN)
                    }
                } else if (state == GestureState.BEGAN || state == GestureState.CHANGED) {
                    transition(GestureState.CHANGED)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (state == GestureState.BEGAN || state == GestureState.CHANGED) transition(GestureState.ENDED)
                reset()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (state == GestureState.BEGAN || state == GestureState.CHANGED) transition(GestureState.CANCELLED)
                reset()
            }
        }
        return state == GestureState.BEGAN || state == GestureState.CHANGED
    }

    private fun transition(newState: GestureState) {
        state = newState
        listener?.gestureStateChanged(this)
    }
}
