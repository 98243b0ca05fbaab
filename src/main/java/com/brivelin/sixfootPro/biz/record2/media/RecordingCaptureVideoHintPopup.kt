/*
 * Shows a hint bubble above an anchor view in a system PopupWindow until the user dismisses it for
 * good. show checks the stored dismissal flag, the caller's canShow and the anchor's visibility,
 * then posts showHint to the anchor. The pending flag and a sequence number from showRequests keep
 * this to one queued post, and showHint drops any post that isLatest rejects. dismiss clears the
 * queued request, the anchor guard and the window, and dismissForever first records the dismissal
 * in hintStore.
 */
package com.brivelin.sixfootPro.biz.record2.media

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.brivelin.sixfoot.databinding.PopupRecordingCaptureVideoHintBinding

/**
 * 视频入口提示气泡，基于系统 PopupWindow 显示在锚点上方。
 */
internal class RecordingCaptureVideoHintPopup(context: Context) {

    private val appContext = context.applicationContext
    private val hintStore = RecordingCaptureHintStore(appContext)
    private var popupWindow: PopupWindow? = null
    private var anchorGuard: RecordingCapturePopupAnchorGuard? = null
    private val showRequests = RecordingCaptureShowRequests()
    /**
     * True while a posted showHint is still queued, so repeated show calls add no second post.
     */
    private var pending = false

    fun show(anchor: View, canShow: () -> Boolean) {
        // A failed check also closes a hint that is already on screen.
        if (hintStore.isHintDismissed() || !canShow() || !isCaptureAnchorVisible(anchor)) {
            dismiss()
            return
        }
        if (pending || popupWindow?.isShowing == true) return
        val showSequence = showRequests.nextSequence()
        pending = true
        anchor.post { showHint(showSequence, canShow, anchor) }
    }

    fun dismiss() {
        showRequests.advance()
        pending = false
        anchorGuard?.detach()
        anchorGuard = null
        popupWindow?.dismiss()
        popupWindow = null
    }

    fun dismissForever() {
        hintStore.markHintDismissed()
        dismiss()
    }

    private fun showHint(showSequence: Long, canShow: () -> Boolean, anchor: View) {
        // A sequence that is no longer latest stops here, such as one posted before dismiss called
        // advance.
        if (!showRequests.isLatest(showSequence)) return
        pending = false
        if (!canShow() || !isCaptureAnchorVisible(anchor) || hintStore.isHintDismissed()) return
        if (popupWindow?.isShowing == true) return

        val content = PopupRecordingCaptureVideoHintBinding.inflate(LayoutInflater.from(anchor.context))
        val popupWindow = PopupWindow(
            content.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
        ).apply {
            isTouchable = true
            // Touches outside the bubble pass through to the screen, and the elevation is 4dp
            // converted to pixels.
            isOutsideTouchable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = anchor.resources.displayMetrics.density * 4f
        }
        content.dismissButton.setOnClickListener {
            hintStore.markHintDismissed()
            popupWindow.dismiss()
        }

        content.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val rootLocation = IntArray(2)
        anchor.rootView.getLocationOnScreen(rootLocation)
        val popupWidth = content.root.measuredWidth
        val anchorCenterX = anchorLocation[0] + anchor.width / 2
        // Centers the bubble on the anchor, then clamps it to 8dp inside the root view. With the
        // root at x 0 and width 1080, a 400px popup and 8dp = 24px, an anchor at x 900 of width
        // 100 wants 750 and gets 656. maxOf stops coerceIn from throwing when the popup is too
        // wide.
        val desiredScreenX = anchorLocation[0] + (anchor.width - popupWidth) / 2
        val minScreenX = rootLocation[0] + dp(anchor, 8)
        val maxScreenX = maxOf(
            minScreenX,
            rootLocation[0] + anchor.rootView.width - popupWidth - dp(anchor, 8),
        )
        val screenX = desiredScreenX.coerceIn(minScreenX, maxScreenX)
        val xOffset = screenX - anchorLocation[0]
        // Aims the tail at the anchor center: with the numbers above, 950 − 656 − 12 = 282, which
        // lies within 24..352.
        val arrowLeft = (anchorCenterX - screenX - dp(anchor, 4))
            .coerceIn(dp(anchor, 8), maxOf(dp(anchor, 8), popupWidth - dp(anchor, 16)))
        (content.captureHintTail.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.BOTTOM or Gravity.LEFT
            leftMargin = arrowLeft
            content.captureHintTail.layoutParams = this
        }
        // Moves the bubble up past the anchor and its own height, leaving a 3dp gap above the
        // anchor.
        val yOffset = -(anchor.height + content.root.measuredHeight + dp(anchor, 3))

        this.popupWindow = popupWindow
        popupWindow.setOnDismissListener {
            // Clears state only when the dismissed window is still the current one.
            if (this@RecordingCaptureVideoHintPopup.popupWindow === popupWindow) {
                this@RecordingCaptureVideoHintPopup.popupWindow = null
                anchorGuard?.detach()
                anchorGuard = null
            }
        }
        anchorGuard = RecordingCapturePopupAnchorGuard(
            anchor = anchor,
            canShow = canShow,
            dismiss = ::dismiss,
        )
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)
    }

    private fun dp(anchor: View, value: Int): Int =
        (value * anchor.resources.displayMetrics.density + 0.5f).toInt()
}
