/*
 * Shows a small horizontal popup above an anchor view with photo, optional video and album
 * entries. Every show method goes through open. open dismisses any previous popup, stores the
 * callbacks and the hold flag, then builds fresh TextViews and a PopupWindow. In tap mode the
 * window is focusable and closes on an outside touch. In hold mode it is neither, and the owner
 * must forward the finger's later MotionEvents to handleTouchEvent, which highlights and picks
 * entries by raw screen position. choose lets photo and video through only when canCapture is
 * true, while album always passes.
 */
package com.brivelin.sixfootPro.biz.record2.media

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Small menu above the capture button: 拍照 / 录像 / 相册 (written for this build: the class was
 * missing). Opened by a tap ([show], [showActionMenu]) or by holding the button
 * ([showFromLongPress], [showHoldActionMenu]); while held, the rest of the gesture is routed through
 * [handleTouch] / [handleTouchEvent]: sliding highlights the option under the finger and lifting
 * chooses it (lifting elsewhere takes the "tap" action, a photo).
 */
class RecordingCaptureActionPopup(private val context: Context) {

    /**
     * This is null whenever no window is tracked. isShowing and dismiss both depend on it.
     */
    private var popup: PopupWindow? = null
    /**
     * Pairs each offered action with its view, in display order. itemAt uses it for hit tests and
     * highlight uses it for repainting.
     */
    private var items: List<Pair<RecordingCaptureMenuAction, TextView>> = emptyList()
    private var onAction: ((RecordingCaptureMenuAction) -> Unit)? = null
    private var onTap: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    /**
     * canCapture is evaluated when an entry is chosen, not when the menu opens. A state change
     * while the menu is open is therefore respected.
     */
    private var canCapture: () -> Boolean = { true }
    private var holding = false
    private var highlighted: RecordingCaptureMenuAction? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    fun show(anchor: View, canCapture: () -> Boolean, onAction: (RecordingCaptureMenuAction) -> Unit) {
        open(anchor, canCapture, onAction, onTap = null, onDismiss = null, supportsVideo = true, holding = false)
    }

    fun showFromLongPress(
        anchor: View,
        canCapture: () -> Boolean,
        cameraOnTap: (RecordingCaptureMenuAction) -> Unit,
        onDismiss: () -> Unit,
    ) {
        // In hold mode, lifting the finger outside every entry runs onTap, which here means a
        // PHOTO through the same callback. onDismiss runs whenever this window closes.
        open(anchor, canCapture, cameraOnTap, onTap = { cameraOnTap(RecordingCaptureMenuAction.PHOTO) }, onDismiss = onDismiss, supportsVideo = true, holding = true)
    }

    fun showHoldActionMenu(anchor: View, onTap: () -> Unit, supportsVideo: Boolean, onMenuAction: (RecordingCaptureMenuAction) -> Unit) {
        open(anchor, { true }, onMenuAction, onTap, onDismiss = null, supportsVideo = supportsVideo, holding = true)
    }

    fun showActionMenu(anchor: View, onTap: () -> Unit, supportsVideo: Boolean, onMenuAction: (RecordingCaptureMenuAction) -> Unit) {
        open(anchor, { true }, onMenuAction, onTap, onDismiss = null, supportsVideo = supportsVideo, holding = false)
    }

    fun handleTouch(event: MotionEvent): Boolean = handleTouchEvent(event)

    /** Rest of a hold gesture (raw screen coordinates). False when no hold menu is showing. */
    fun handleTouchEvent(event: MotionEvent): Boolean {
        // Returning false tells the caller the event was not consumed, so the caller can handle it
        // itself.
        if (!holding || !isShowing) return false
        val hit = itemAt(event.rawX.toInt(), event.rawY.toInt())
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> highlight(hit)
            // The window is closed before the chosen action runs. Lifting over the video entry
            // picks VIDEO, subject to canCapture. Lifting over a gap or outside the row runs the
            // stored tap action instead.
            MotionEvent.ACTION_UP -> {
                holding = false
                val action = hit
                val tap = onTap
                dismiss()
                if (action != null) choose(action) else tap?.invoke()
            }
            // A cancelled gesture closes the menu without choosing anything.
            MotionEvent.ACTION_CANCEL -> dismiss()
        }
        return true
    }

    /**
     * This can be called when nothing is shown. The onDismiss callback is not called from here; it
     * comes from the window's own dismiss listener set in open.
     */
    fun dismiss() {
        holding = false
        highlighted = null
        popup?.takeIf { it.isShowing }?.dismiss()
        popup = null
    }

    private fun open(
        anchor: View,
        canCapture: () -> Boolean,
        onAction: (RecordingCaptureMenuAction) -> Unit,
        onTap: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
        supportsVideo: Boolean,
        holding: Boolean,
    ) {
        // The old window is closed first, so at most one window is tracked at a time.
        dismiss()
        // If the anchor is detached, nothing is shown and the callbacks of the previous call stay
        // stored.
        if (!anchor.isAttachedToWindow) return
        this.canCapture = canCapture
        this.onAction = onAction
        this.onTap = onTap
        this.onDismiss = onDismiss
        this.holding = holding
        val density = context.resources.displayMetrics.density
        val pad = (12 * density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#E6222222"))
                cornerRadius = 12 * density
            }
        }
        val actions = buildList {
            add(RecordingCaptureMenuAction.PHOTO to "拍照")
            if (supportsVideo) add(RecordingCaptureMenuAction.VIDEO to "录像")
            add(RecordingCaptureMenuAction.ALBUM to "相册")
        }
        items = actions.map { (action, label) ->
            val view = TextView(context).apply {
                text = label
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    dismiss()
                    choose(action)
                }
            }
            row.addView(view)
            action to view
        }
        // The row is measured before it is shown, so its natural width and height are known for
        // the offsets below.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The last argument is focusable. In hold mode the window is neither focusable nor
        // dismissed by outside touches, and the gesture is tracked only through handleTouchEvent.
        val window = PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, !holding)
        window.isOutsideTouchable = !holding
        // The identity check stops the listener of an older window from clearing a newer popup
        // reference.
        window.setOnDismissListener {
            if (popup === window) popup = null
            this.onDismiss?.invoke()
        }
        popup = window
        // xOff centres the row on the anchor. showAsDropDown places the row below the anchor, so
        // yOff lifts the row's bottom to 8dp above the anchor's top. For example, with an anchor
        // of 100×60, a row of 240×48 and density 2, xOff = -70 and yOff = -(60+48+16) = -124.
        val xOff = (anchor.width - row.measuredWidth) / 2
        val yOff = -(anchor.height + row.measuredHeight + (8 * density).toInt())
        // If showing fails, popup is cleared, so isShowing reports false.
        runCatching { window.showAsDropDown(anchor, xOff, yOff) }.onFailure { popup = null }
    }

    private fun choose(action: RecordingCaptureMenuAction) {
        // Album passes even when capturing is not allowed. A refused photo or video is dropped
        // silently.
        if (action != RecordingCaptureMenuAction.ALBUM && !canCapture()) return
        onAction?.invoke(action)
    }

    private fun highlight(action: RecordingCaptureMenuAction?) {
        // Repainting is skipped when nothing changed. A null action clears every highlight.
        if (highlighted == action) return
        highlighted = action
        items.forEach { (a, v) -> v.setBackgroundColor(if (a == action) Color.parseColor("#331FB36B") else Color.TRANSPARENT) }
    }

    /**
     * Each view's screen position and size form a rect, matched against the raw coordinates. The
     * first view that contains the point wins, and a point in no view gives null.
     */
    private fun itemAt(rawX: Int, rawY: Int): RecordingCaptureMenuAction? {
        val rect = Rect()
        val location = IntArray(2)
        return items.firstOrNull { (_, v) ->
            v.getLocationOnScreen(location)
            rect.set(location[0], location[1], location[0] + v.width, location[1] + v.height)
            rect.contains(rawX, rawY)
        }?.first
    }
}
