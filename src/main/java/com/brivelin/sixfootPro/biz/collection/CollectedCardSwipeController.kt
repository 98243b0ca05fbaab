/*
 * Runs a horizontal swipe on a card's foreground view, keeping its offset between minus
 * swipeThreshold and zero, and animates it to either end when the finger lifts. attachSwipe sets
 * the starting offset from the open flag and installs the touch listener; detach removes it and
 * resets the view. Callbacks report when a touch begins or ends, the first move judged horizontal,
 * and the open state chosen at the end of a swipe. One animator field is shared, and each new
 * gesture, attach, detach or settle cancels the running one first.
 */
package com.brivelin.sixfootPro.biz.collection

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

internal class CollectedCardSwipeController(
    private val foreground: View,
    private val swipeThreshold: Float,
) {
    /**
     * Kept so a running settle can be cancelled before anything else writes translationX.
     */
    private var animator: ValueAnimator? = null
    /**
     * Distance in pixels a finger may move before its direction is judged; until then the gesture
     * counts as neither swipe nor scroll.
     */
    private val touchSlop = ViewConfiguration.get(foreground.context).scaledTouchSlop

    fun attachSwipe(
        isOpen: Boolean,
        onGestureActiveChanged: (Boolean) -> Unit,
        onHorizontalStart: () -> Unit,
        onSettled: (Boolean) -> Unit,
    ) {
        // Cancel first so a settle still running cannot overwrite the offset set on the next line.
        animator?.cancel()
        // With a threshold of 120, an open card starts at -120 and a closed one at 0.
        foreground.translationX = if (isOpen) -swipeThreshold else 0f
        installTouchListener(onGestureActiveChanged, onHorizontalStart, onSettled)
    }

    fun detach(onGestureActiveChanged: (Boolean) -> Unit) {
        animator?.cancel()
        animator = null
        foreground.setOnTouchListener(null)
        foreground.translationX = 0f
        // Hands interception back to the parent in case detach runs mid-gesture, after ACTION_DOWN
        // blocked it.
        foreground.parent?.requestDisallowInterceptTouchEvent(false)
        onGestureActiveChanged(false)
    }

    private fun installTouchListener(
        onGestureActiveChanged: (Boolean) -> Unit,
        onHorizontalStart: () -> Unit,
        onSettled: (Boolean) -> Unit,
    ) {
        // Gesture state captured by the listener lambda and reset on every ACTION_DOWN.
        var startRawX = 0f
        var startRawY = 0f
        var startTranslationX = 0f
        var isHorizontalSwipe = false
        var isVerticalScroll = false

        foreground.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    animator?.cancel()
                    startRawX = event.rawX
                    startRawY = event.rawY
                    startTranslationX = view.translationX
                    isHorizontalSwipe = false
                    isVerticalScroll = false
                    onGestureActiveChanged(true)
                    // The parent may not intercept until a direction is chosen; returning false
                    // passes the down to the view's own onTouchEvent.
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - startRawX
                    val deltaY = event.rawY - startRawY
                    // Decide the gesture direction once the finger has moved past the touch slop
                    if (!isHorizontalSwipe && !isVerticalScroll) {
                        if (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop) {
                            // Equal movement on both axes counts as vertical; for example, dx 20
                            // and dy 5 start a swipe, while dx 10 and dy 10 start a scroll.
                            isHorizontalSwipe = abs(deltaX) > abs(deltaY)
                            isVerticalScroll = !isHorizontalSwipe
                            if (isHorizontalSwipe) {
                                onHorizontalStart()
                            }
                        }
                    }

                    if (isVerticalScroll) {
                        // A vertical scroll gives the parent back the events so it can scroll.
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                        false
                    } else if (isHorizontalSwipe) {
                        // For example, a start of -120 and dx +50 give -70; a start of 0 and dx
                        // +30 are held at 0.
                        view.translationX =
                            (startTranslationX + deltaX).coerceIn(-swipeThreshold, 0f)
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_UP -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    onGestureActiveChanged(false)
                    if (isHorizontalSwipe) {
                        // The policy decides from the final offset whether the card ends open.
                        val open = CollectedCardSwipePolicyKt.isSwipeDismissed(view.translationX, swipeThreshold)
                        settleTo(if (open) -swipeThreshold else 0f)
                        // onSettled runs at once, before the settle animation finishes.
                        onSettled(open)
                        true
                    } else {
                        false
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    onGestureActiveChanged(false)
                    if (isHorizontalSwipe) {
                        // On cancel, fall back to the state the card had when the gesture started
                        val open = startTranslationX < 0f
                        settleTo(if (open) -swipeThreshold else 0f)
                        onSettled(open)
                    }
                    false
                }

                else -> false
            }
        }
    }

    /**
     * Animates from the current offset, so a card let go part-way glides over SETTLE_DURATION_MS
     * to its end point.
     */
    private fun settleTo(targetTranslationX: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(foreground.translationX, targetTranslationX).apply {
            duration = SETTLE_DURATION_MS
            addUpdateListener { foreground.translationX = it.animatedValue as Float }
            start()
        }
    }

    private companion object {
        private const val SETTLE_DURATION_MS = 250L
    }
}
