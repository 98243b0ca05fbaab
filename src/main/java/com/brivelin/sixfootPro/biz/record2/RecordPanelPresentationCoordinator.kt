package com.brivelin.sixfootPro.biz.record2

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Decides which panel of the record screen shows over the map ("resident", "marker", "long-press",
 * "flexible:<tag>" …): one owner at a time. Presenting a surface hides the previous owner's
 * container and shows the new one; RecordPanelPresentationState guards the hand-over so a late
 * callback of an older presentation cannot undo a newer one.
 */
internal class RecordPanelPresentationCoordinator(
    private val group: ViewGroup,
    private val host: Host,
) {
    /** Hooks for the screen; all optional. */
    interface Host {
        fun onOwnerChanged(ownerKey: String?) {}
        fun onPanelsDismissed(reason: String) {}
    }

    private val state = RecordPanelPresentationState()
    private var surface: RecordPanelSurface? = null
    private var overlayView: View? = null
    private var suspendedReason: String? = null
    private var destroyed = false

    /** The owner whose surface is showing. */
    val currentOwner: String?
        get() = surface?.ownerKey

    /** The owner a presentation is under way for, or null while idle. */
    val pendingOwner: String?
        get() = state.pendingTicket?.targetOwnerKey

    fun isActive(): Boolean = !destroyed && surface != null

    fun settledOwnerKey(): String? = state.committedOwnerKey

    fun targetOwnerKey(): String? = state.targetOwnerKey

    fun currentPanelView(): View? = surface?.container

    fun getCurrentView(): View? = currentPanelView()

    fun findCurrentSurface(): RecordPanelSurface? = surface

    fun anchorView(): View? = overlayView ?: surface?.container

    fun updateOverlayView(view: View?) {
        overlayView = view
    }

    fun present(next: RecordPanelSurface?) {
        if (next == null) {
            dismiss()
        } else {
            presentSurface(next, true)
        }
    }

    /** Hands the panel to [next]; [animate] fades the new container in. */
    fun presentSurface(next: RecordPanelSurface, animate: Boolean) {
        if (destroyed || suspendedReason != null) return
        val ticket = state.requestTicket(next.ownerKey, force = surface?.ownerKey != next.ownerKey) ?: run {
            surface = next
            return
        }
        if (!state.beginTransition(ticket)) return
        val previous = surface
        if (previous != null && previous.container !== next.container) {
            hide(previous)
        }
        surface = next
        next.container.visibility = View.VISIBLE
        next.motionViews.forEach { view ->
            if (animate) {
                view.alpha = 0f
                view.animate().alpha(1f).setDuration(PANEL_FADE_MS).start()
            } else {
                view.alpha = 1f
            }
        }
        next.interactionChanged(true)
        if (state.commit(ticket)) host.onOwnerChanged(next.ownerKey)
    }

    /** Takes over a surface already showing for [ownerKey] without a transition. */
    fun adoptSnapshot(ownerKey: String): Boolean {
        if (state.pendingTicket?.targetOwnerKey != ownerKey) return false
        state.setCommittedOwnerKey(ownerKey)
        return true
    }

    fun refreshOwner(ownerKey: String) {
        val current = surface ?: return
        if (current.ownerKey == ownerKey) current.interactionChanged(true)
    }

    fun releaseOwner(ownerKey: String) {
        if (surface?.ownerKey == ownerKey) dismiss()
    }

    fun release(ownerKey: String) = releaseOwner(ownerKey)

    fun beginFlexibleClose() {
        val owner = surface?.ownerKey ?: return
        if (owner.startsWith("flexible:")) dismiss()
    }

    fun cancelTransition() {
        state.pendingTicket?.let { state.cancel(it) }
        surface?.motionViews?.forEach { it.animate().cancel(); it.alpha = 1f }
    }

    fun dismiss() {
        cancelTransition()
        val previous = surface ?: return
        hide(previous)
        surface = null
        state.setCommittedOwnerKey(null)
        host.onOwnerChanged(null)
    }

    fun dismissPanels(reason: String) {
        dismiss()
        host.onPanelsDismissed(reason)
    }

    fun reset() {
        cancelTransition()
        surface = null
        state.clear()
    }

    /** While suspended (paused screen, long press …) no new presentation starts. */
    fun suspendFor(reason: String) {
        cancelTransition()
        suspendedReason = reason
    }

    fun suspend() = suspendFor("pause")

    fun resume() {
        suspendedReason = null
    }

    fun destroy() {
        reset()
        overlayView = null
        destroyed = true
    }

    /** A touch outside the showing panel while it is not interactive is swallowed. */
    fun handleTouchEvent(ev: MotionEvent): Boolean {
        val current = surface ?: return false
        return ev.actionMasked == MotionEvent.ACTION_DOWN &&
            state.phase == RecordPanelPresentationPhase.TRANSITIONING &&
            !isInside(current.container, ev.rawX, ev.rawY)
    }

    fun isTouchInsidePanel(rawX: Float, rawY: Float): Boolean {
        val current = surface ?: return false
        return isInside(current.container, rawX, rawY)
    }

    private fun hide(previous: RecordPanelSurface) {
        previous.interactionChanged(false)
        previous.container.visibility = previous.hiddenVisibility
        previous.hidden()
    }

    private fun isInside(view: View, rawX: Float, rawY: Float): Boolean {
        if (!view.isShown) return false
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val bounds = Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        return bounds.contains(rawX.toInt(), rawY.toInt())
    }

    private companion object {
        const val PANEL_FADE_MS = 150L
    }
}
