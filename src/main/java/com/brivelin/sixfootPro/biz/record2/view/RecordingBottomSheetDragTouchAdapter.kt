/*
 * Lets touches on a view inside a bottom sheet drag that sheet by replaying them into its
 * BottomSheetBehavior. On ACTION_DOWN, onTouch walks up to the view with id bottom_sheet under a
 * CoordinatorLayout and stores the sheet, parent, behavior and a translated copy of the down. A
 * MOVE for which isDominantMotion returns true cancels the source's own handling and forwards the
 * saved down and later events through dispatchSheetEvent. Horizontal movement, extra pointers or
 * pointer-index exceptions end forwarding via cancelSheetDrag, and resetTouch clears per-gesture
 * state at UP or CANCEL.
 */
package com.brivelin.sixfootPro.biz.record2.view

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.R
import kotlin.math.abs

internal class RecordingBottomSheetDragTouchAdapter(
    private val owner: View,
    private val interactionFrozen: () -> Boolean,
    private val dragAllowed: () -> Boolean = { true },
) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(owner.context).scaledTouchSlop

    private var bottomSheetView: View? = null
    private var coordinator: CoordinatorLayout? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null
    private var touchSource: View? = null
    // Held in coordinator coordinates and recycled in resetTouch; its downTime identifies the
    // current gesture.
    private var downEvent: MotionEvent? = null
    // Copy of the last event sent to the sheet, used to build the ACTION_CANCEL when forwarding
    // stops.
    private var lastEvent: MotionEvent? = null
    private var downRawX = 0f
    private var downRawY = 0f
    // True means this gesture may no longer start a sheet drag: set by horizontal movement, a
    // second pointer or cancelSheetDrag.
    private var dragging = false
    private var touchConsumed = false
    private var sheetDragging = false
    private var touchCancelled = false
    private var parentDisallowed = false
    private val ownerLocation = IntArray(2)
    private val parentLocation = IntArray(2)

    // Stops forwarding for the rest of the gesture without clearing stored state; onTouch then
    // returns the saved touchConsumed until UP or CANCEL calls resetTouch.
    fun cancelSheetDrag() {
        touchCancelled = true
        dragging = true

        if (sheetDragging) {
            sheetDragging = false
            touchConsumed = true
            val parent = coordinator
            val sheet = bottomSheetView
            val behavior = sheetBehavior
            // Uses the last forwarded event, or the saved down if none, as the template for the
            // cancel.
            val event = lastEvent ?: downEvent
            if (parent != null && sheet != null && behavior != null && event != null) {
                val cancel = MotionEvent.obtain(event) ?: return
                try {
                    cancel.action = MotionEvent.ACTION_CANCEL
                    behavior.onTouchEvent(parent, sheet, cancel)
                } catch (e: IllegalArgumentException) {
                    if (!isPointerIndexError(e)) throw e
                } finally {
                    cancel.recycle()
                }
            }
        }
    }

    // Captures the sheet references and builds the cancel before clearing fields, then clears
    // everything before dispatching it, so a call back into this adapter during dispatch sees no
    // active gesture.
    private fun resetTouch() {
        val cancel =
            if (sheetDragging) {
                (lastEvent ?: downEvent)?.let { MotionEvent.obtain(it).apply { action = MotionEvent.ACTION_CANCEL } }
            } else {
                null
            }
        val parent = coordinator
        val sheet = bottomSheetView
        val behavior = sheetBehavior
        val source = touchSource
        val requestedParent = parentDisallowed

        downEvent?.recycle()
        downEvent = null
        lastEvent?.recycle()
        lastEvent = null
        sheetDragging = false
        touchCancelled = false
        parentDisallowed = false
        touchSource = null
        dragging = false
        touchConsumed = false
        bottomSheetView = null
        coordinator = null
        sheetBehavior = null

        // Gives interception back to the parent only if this gesture took it away.
        if (requestedParent && source != null) {
            source.parent?.requestDisallowInterceptTouchEvent(false)
        }

        if (cancel != null) {
            try {
                if (parent != null && sheet != null && behavior != null) {
                    behavior.onTouchEvent(parent, sheet, cancel)
                }
            } catch (e: IllegalArgumentException) {
                if (!isPointerIndexError(e)) throw e
            } finally {
                cancel.recycle()
            }
        }
    }

    // Translates a source event into coordinator coordinates, optionally overrides its action and
    // passes it to behavior.onTouchEvent; the translated copy is always recycled.
    private fun dispatchSheetEvent(source: View, event: MotionEvent, action: Int? = null) {
        val parent = coordinator ?: return
        val sheet = bottomSheetView ?: return
        val behavior = sheetBehavior ?: return
        val translated = translateEvent(source, event)
        try {
            if (action != null) translated.action = action
            // UP or CANCEL ends forwarding; any other action replaces lastEvent so a later cancel
            // has a current event to copy.
            if (translated.actionMasked == MotionEvent.ACTION_UP ||
                translated.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                sheetDragging = false
            } else {
                lastEvent?.recycle()
                lastEvent = MotionEvent.obtain(translated)
            }
            behavior.onTouchEvent(parent, sheet, translated)
        } catch (e: IllegalArgumentException) {
            if (isPointerIndexError(e)) {
                cancelSheetDrag()
            } else {
                throw e
            }
        } finally {
            translated.recycle()
        }
    }

    // 将事件坐标转换到 CoordinatorLayout 的坐标系
    private fun translateEvent(source: View, event: MotionEvent): MotionEvent {
        // Offset is the source's screen position minus the coordinator's: source at (40, 900) and
        // coordinator at (0, 200) move a local point (10, 20) to (50, 720).
        source.getLocationOnScreen(ownerLocation)
        coordinator?.getLocationOnScreen(parentLocation)
        return MotionEvent.obtain(event).apply {
            offsetLocation(
                (ownerLocation[0] - parentLocation[0]).toFloat(),
                (ownerLocation[1] - parentLocation[1]).toFloat(),
            )
        }
    }

    // 仅吞掉 MotionEvent / ViewDragHelper 抛出的 pointerIndex 异常
    private fun isPointerIndexError(e: IllegalArgumentException): Boolean =
        e.message?.contains("pointerIndex", ignoreCase = true) == true &&
            e.stackTrace.any {
                it.className == "android.view.MotionEvent" ||
                    it.className == "androidx.customview.widget.ViewDragHelper"
            }

    override fun onTouch(source: View, event: MotionEvent): Boolean {
        // While frozen, every event is consumed and any gesture in progress is cancelled and
        // cleared.
        if (interactionFrozen()) {
            resetTouch()
            return true
        }

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // A DOWN with the stored downTime is the same gesture seen again, so state is kept and
            // the stored answer returned for that source.
            if (downEvent?.downTime == event.downTime) {
                return touchSource == source && (touchConsumed || sheetDragging)
            }

            resetTouch()

            if (event.pointerCount != 1) return false
            // 向上查找底部面板
            var view: View? = owner
            while (view != null && view.id != R.id.bottom_sheet) {
                view = view.parent as? View
            }
            val sheet = view ?: return false
            val parent = sheet.parent as? CoordinatorLayout ?: return false
            val behavior = BottomSheetBehavior.from<View>(sheet)
            // Tracking starts only if dragAllowed, behavior.isDraggable and the sheet being shown all
            // pass.
            if (!dragAllowed() || !behavior.isDraggable || !sheet.isShown) return false

            bottomSheetView = sheet
            coordinator = parent
            sheetBehavior = behavior
            touchSource = source
            // coordinator is assigned first because translateEvent reads its screen position.
            downEvent = translateEvent(source, event)
            downRawX = event.rawX
            downRawY = event.rawY
            // Returning true skips the source's onTouchEvent; this happens only when the source is
            // neither clickable nor long-clickable, so a clickable source keeps its click.
            touchConsumed = !source.isClickable && !source.isLongClickable
            return touchConsumed
        }

        // Events from another view or another gesture are ignored.
        if (touchSource != source || downEvent?.downTime != event.downTime) return false

        // After cancelSheetDrag the gesture is only drained: nothing is forwarded and state is
        // reset at its end.
        if (touchCancelled) {
            val consumed = touchConsumed
            if (event.actionMasked == MotionEvent.ACTION_UP ||
                event.actionMasked == MotionEvent.ACTION_CANCEL
            ) {
                resetTouch()
            }
            return consumed
        }

        val sheet = bottomSheetView ?: return false
        val parent = coordinator ?: return false
        val behavior = sheetBehavior ?: return false
        // If dragging stops being allowed mid-gesture, an active sheet drag gets a cancel and the
        // gesture is dropped.
        if (!dragAllowed() || !behavior.isDraggable) {
            val cancel = sheetDragging
            if (cancel) dispatchSheetEvent(source, event, MotionEvent.ACTION_CANCEL)
            resetTouch()
            return cancel
        }

        val down = downEvent
        // A MOVE or UP with more than one pointer, or whose first pointer id differs from the
        // down's, ends forwarding for the gesture; an UP also resets.
        if ((event.actionMasked == MotionEvent.ACTION_MOVE || event.actionMasked == MotionEvent.ACTION_UP) &&
            (event.pointerCount != 1 || down == null || event.getPointerId(0) != down.getPointerId(0))
        ) {
            val handled = sheetDragging || touchConsumed
            cancelSheetDrag()
            if (event.actionMasked == MotionEvent.ACTION_UP) resetTouch()
            return handled
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!sheetDragging && !dragging && downEvent != null) {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    // Horizontal intent: with slop 16, dx 20 and dy 10 set dragging, so this
                    // gesture never starts a sheet drag.
                    if (abs(dx) > touchSlop && abs(dx) >= abs(dy)) dragging = true

                    if (!dragging && isDominantMotion(dx, dy, touchSlop)) {
                        parentDisallowed = true
                        // Keeps the parent from intercepting the rest of the gesture once the
                        // sheet takes it.
                        source.parent?.requestDisallowInterceptTouchEvent(true)

                        // 取消源 View 自身的触摸处理
                        val cancel = MotionEvent.obtain(event)
                        cancel.action = MotionEvent.ACTION_CANCEL
                        // Sends the source a cancel so it ends its own handling of this gesture.
                        source.onTouchEvent(cancel)
                        cancel.recycle()

                        // 将按下事件补发给底部面板，开始拖动
                        val down = downEvent ?: return false
                        val sheetDown = MotionEvent.obtain(down) ?: return false
                        // sheetDragging and lastEvent are set first so a cancel issued from within
                        // the calls below has an event to copy.
                        sheetDragging = true
                        lastEvent?.recycle()
                        lastEvent = MotionEvent.obtain(sheetDown)
                        try {
                            behavior.onInterceptTouchEvent(parent, sheet, sheetDown)
                            // behavior.onTouchEvent gets the down only if sheetDragging is still set and the
                            // stored sheet, parent and behavior are the same objects after
                            // behavior.onInterceptTouchEvent returns.
                            if (sheetDragging &&
                                coordinator === parent &&
                                bottomSheetView === sheet &&
                                sheetBehavior === behavior
                            ) {
                                behavior.onTouchEvent(parent, sheet, sheetDown)
                            }
                        } catch (e: IllegalArgumentException) {
                            if (isPointerIndexError(e)) {
                                cancelSheetDrag()
                            } else {
                                throw e
                            }
                        } finally {
                            sheetDown.recycle()
                        }
                    }
                }

                if (sheetDragging) {
                    dispatchSheetEvent(source, event)
                    return true
                }
                return touchConsumed
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                val handled = sheetDragging || touchConsumed
                if (sheetDragging) dispatchSheetEvent(source, event)
                resetTouch()
                return handled
            }

            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP,
            -> {
                // A second finger ends an active sheet drag; otherwise it sets dragging so no
                // sheet drag starts.
                if (sheetDragging) {
                    cancelSheetDrag()
                    return true
                }
                dragging = true
            }
        }
        return touchConsumed
    }
}

// A vertical move past the slop that outweighs the horizontal one: the gesture belongs to the sheet
// (the horizontal case, |dx| > slop and |dx| >= |dy|, is handled before this is asked).
private fun isDominantMotion(dx: Float, dy: Float, touchSlop: Int): Boolean =
    abs(dy) > touchSlop && abs(dy) > abs(dx)
