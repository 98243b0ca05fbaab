package com.brivelin.sixfootPro.biz.record2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.brivelin.sixfootPro.biz.record2.fragment.AddStampDialogFragment

/**
 * The owner supplies the callbacks. captureResident and prepareResident produce and restore a
 * snapshot. freezeResident is called with true at the start of a presentation and with false at
 * the end of dismissal. residentReady is polled whenever no surface supplies its own readiness
 * check. presentationChanged reports true at the start and false once dismissal finishes.
 */
internal class RecordFootprintPanelTransitionCoordinator(
    private val root: ViewGroup,
    private val resident: View,
    private val editorHost: FrameLayout,
    private val captureResident: () -> RecordFootprintResidentSnapshot,
    private val freezeResident: (Boolean) -> Unit,
    private val prepareResident: (RecordFootprintResidentSnapshot) -> Unit,
    private val residentReady: () -> Boolean,
    private val presentationChanged: (Boolean) -> Unit
) {
    /**
     * The current ticket is read from state and handed back to consumePresented, markPresented,
     * requestDismiss and finishDismiss. Each of those returns a Boolean that decides whether the
     * step goes ahead.
     */
    private val state = RecordFootprintPanelTransitionState()
    /**
     * The alpha moves between 0 and SCRIM_ALPHA on the 0..255 scale, following the transition
     * progress.
     */
    private val scrim = ColorDrawable(Color.BLACK)
    /**
     * This is the resident itself unless captureSnapshot has put an ImageView copy in its place.
     * clearSnapshot points it back at the resident.
     */
    private var transitionTarget: View = resident
    private var fragment: AddStampDialogFragment? = null
    private var fragmentView: View? = null
    private var residentSnapshot: RecordFootprintResidentSnapshot? = null
    private var surface: RecordPanelSurface? = null
    private var surfaceProvider: (() -> RecordPanelSurface)? = null
    private var presentedResident = false
    private var animator: ValueAnimator? = null
    // Bumped to invalidate any running animation and pending callbacks.
    private var animationGeneration = 0L
    /**
     * This is true when the caller passed a snapshot but no view to animate. The scrim then starts
     * fully dark and attachFragmentView skips the enter animation.
     */
    private var capturedOnly = false
    /**
     * This is true when a bitmap capture was attempted and failed. The presentation then completes
     * without animating.
     */
    private var fallbackCapture = false
    /**
     * While this is set, every transition finishes at once instead of animating.
     */
    private var editorBusy = false
    private var released = false

    private var snapshotView: ImageView? = null
    private var snapshotBitmap: Bitmap? = null
    private var snapshotX = 0f
    private var snapshotY = 0f
    /**
     * startTranslationY and travelDistance feed renderEnter. baseY, travelOffset and
     * fragmentStartY feed renderExit.
     */
    private var startTranslationY = 0f
    private var travelDistance = 0f
    private var travelOffset = 0f
    private var baseY = 0f
    private var fragmentStartY = 0f
    private var progress = 0f

    private var residentReadyCallback: ViewTreeObserver.OnPreDrawListener? = null
    private var timeoutRunnable: Runnable? = null
    private var insetsAnimating = false
    private var insetsAnimation: WindowInsetsAnimationCompat? = null
    /**
     * The value starts at -1, which cannot match animationGeneration because that starts at 0 and
     * only grows. No insets animation counts as current until onPrepare records one.
     */
    private var insetsAnimationGeneration = -1L

    init {
        editorHost.background = scrim
        scrim.alpha = 0
        // Drives the exit animation from the IME hide animation while dismissing.
        ViewCompat.setWindowInsetsAnimationCallback(
            editorHost,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
            ) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Only an IME animation that starts during dismissal, once the resident is
                    // ready, takes over. invalidateAnimations cancels any ValueAnimator exit, and
                    // clearPendingCallbacks removes the pre-draw listener and the timeout, so the
                    // insets animation becomes the only driver. The generation is recorded after
                    // the bump.
                    if (state.phase != RecordFootprintPanelPhase.DISMISSING ||
                        animation.typeMask and WindowInsetsCompat.Type.ime() == 0 || !isResidentReady()
                    ) {
                        return
                    }
                    invalidateAnimations()
                    insetsAnimating = true
                    insetsAnimation = animation
                    insetsAnimationGeneration = animationGeneration
                    clearPendingCallbacks()
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    if (!insetsAnimating || state.phase != RecordFootprintPanelPhase.DISMISSING) return insets
                    // The animation is matched by identity and generation, so any later
                    // invalidation (for example markEditorBusy) stops insets progress from moving
                    // the views.
                    val animation = runningAnimations.firstOrNull {
                        it === insetsAnimation && insetsAnimationGeneration == animationGeneration
                    } ?: return insets
                    // The result is discarded. The call is made for its side effect of dropping a
                    // detached surface before renderExit reads surface.
                    isResidentReady()
                    renderExit(animation.interpolatedFraction)
                    return insets
                }

                // The dismissal is not finished here. scheduleDismissFinish waits for the resident
                // to be ready, and a timeout forces the finish.
                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if (!released && insetsAnimating && animation === insetsAnimation &&
                        insetsAnimationGeneration == animationGeneration
                    ) {
                        insetsAnimating = false
                        insetsAnimation = null
                        scheduleDismissFinish()
                    }
                }
            }
        )
    }

    /**
     * This returns false only when the animator duration scale is exactly 0. A missing setting
     * defaults to 1, which counts as enabled.
     */
    fun areAnimationsEnabled(): Boolean {
        return Settings.Global.getFloat(
            root.context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        ) != 0f
    }

    /**
     * The call is ignored unless the fragment is the current one. The view stays non-interactive
     * until the presentation finishes. The phase then decides the outcome: dismissing finishes the
     * dismissal, presented snaps to the final layout, and presenting measures the travel and
     * animates.
     */
    fun attachFragmentView(fragment: AddStampDialogFragment, view: View) {
        if (released || this.fragment !== fragment) return
        fragmentView = view
        view.alpha = 1f
        fragment.setInteractive(false)
        if (state.phase == RecordFootprintPanelPhase.DISMISSING) {
            finishDismissal()
            return
        }
        if (state.phase == RecordFootprintPanelPhase.PRESENTED) {
            resident.visibility = View.INVISIBLE
            view.translationY = 0f
            scrim.alpha = SCRIM_ALPHA
            fragment.setInteractive(true)
            return
        }
        if (state.phase != RecordFootprintPanelPhase.PRESENTING) return

        snapshotView?.let {
            it.x = snapshotX
            it.y = snapshotY
        }
        startTranslationY = transitionTarget.translationY
        // This is the distance from the target's top to the root's bottom. For example, a root
        // height of 2000 and a target y of 1400 give 600. A target lying below that point clamps
        // to 0.
        travelDistance = (root.height - transitionTarget.y).coerceAtLeast(0f)
        if (capturedOnly || fallbackCapture || editorBusy || !areAnimationsEnabled()) {
            finishPresentation()
        } else {
            animate(::renderEnter, ::finishPresentation)
        }
    }

    /**
     * The result comes from consumePresented for the current ticket. It is false when released,
     * when the fragment is a different one, or when there is no ticket.
     */
    fun certifyReadyAndConsume(fragment: AddStampDialogFragment): Boolean {
        if (released || this.fragment !== fragment) return false
        val generation = state.ticket ?: return false
        return state.consumePresented(generation)
    }

    /**
     * One frame later, if the fragment still has no view, a dismissal is forced. Comparing the
     * ticket makes the posted check ignore itself once a newer presentation has begun.
     */
    fun postFragmentCheck(fragment: AddStampDialogFragment) {
        if (this.fragment !== fragment || released) return
        val generation = state.ticket ?: return
        root.post {
            if (released || this.fragment !== fragment || state.ticket != generation) return@post
            if (fragment.view == null) {
                // When already dismissing, requestDismiss has already run prepareResident, so it
                // is skipped here.
                if (state.phase != RecordFootprintPanelPhase.DISMISSING) {
                    state.requestDismiss(generation)
                    residentSnapshot?.let(prepareResident)
                }
                finishDismissal()
            }
        }
    }

    fun beginPresentation(
        fragment: AddStampDialogFragment,
        snapshotToUse: RecordFootprintResidentSnapshot? = null,
        animatedView: View? = null,
        surfaceProvider: (() -> RecordPanelSurface)? = null
    ): Boolean {
        // A null result from beginPresent refuses the request, and no state is touched.
        if (released || state.beginPresent() == null) return false
        this.fragment = fragment
        residentSnapshot = snapshotToUse ?: captureResident()
        this.surfaceProvider = surfaceProvider
        surface = null
        presentedResident = false
        capturedOnly = snapshotToUse != null && animatedView == null
        progress = 0f
        val residentKnownReady = residentReady()
        // When the resident itself is the animated view, a capture is attempted only if the
        // resident is not known ready and its snapshot is visible. Fallback is set only when that
        // capture fails. If the resident is known ready, no bitmap is made and the live resident
        // animates. Any other animated view is always captured.
        fallbackCapture = if (animatedView == null || animatedView === resident) {
            !residentKnownReady && residentSnapshot?.visible == true && !captureSnapshot(animatedView ?: resident)
        } else {
            !captureSnapshot(animatedView)
        }
        freezeResident(true)
        presentationChanged(true)
        editorHost.visibility = View.VISIBLE
        editorHost.alpha = 1f
        editorHost.bringToFront()
        // The live resident is hidden only when a bitmap copy stands in for it.
        if (snapshotView != null) resident.visibility = View.INVISIBLE
        scrim.alpha = if (capturedOnly) SCRIM_ALPHA else 0
        return true
    }

    fun currentResidentSnapshot(): RecordFootprintResidentSnapshot? = residentSnapshot

    /**
     * The method draws the visible part of view into a bitmap and adds an ImageView at the same
     * root-relative spot. For example, with the root at screen y 100, the view at 400 and a bounds
     * top of 20, snapshotY is 320. If allocation or drawing fails, clearSnapshot removes any
     * partial view and points the target back at the resident.
     */
    fun captureSnapshot(view: View = resident): Boolean {
        val bounds = Rect()
        if (!view.getLocalVisibleRect(bounds) || bounds.width() <= 0 || bounds.height() <= 0) {
            return false
        }
        return try {
            val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
            snapshotBitmap = bitmap
            Canvas(bitmap).apply {
                // The translate shifts the drawing so the visible rect's top-left corner lands at
                // the bitmap origin.
                translate(-bounds.left.toFloat(), -bounds.top.toFloat())
                view.draw(this)
            }
            val imageView = ImageView(root.context).apply {
                setImageBitmap(bitmap)
                layoutParams = ViewGroup.LayoutParams(bounds.width(), bounds.height())
                // Inserting at editorHost's index places the copy just beneath the host and its
                // scrim. If the host is not a child, the index is -1, and coercing it puts the
                // copy at the bottom.
                root.addView(this, root.indexOfChild(editorHost).coerceAtLeast(0))
            }
            val rootLocation = IntArray(2)
            root.getLocationOnScreen(rootLocation)
            val viewLocation = IntArray(2)
            view.getLocationOnScreen(viewLocation)
            snapshotX = (viewLocation[0] - rootLocation[0] + bounds.left).toFloat()
            snapshotY = (viewLocation[1] - rootLocation[1] + bounds.top).toFloat()
            imageView.x = snapshotX
            imageView.y = snapshotY
            snapshotView = imageView
            transitionTarget = imageView
            true
        } catch (_: OutOfMemoryError) {
            clearSnapshot()
            false
        } catch (_: RuntimeException) {
            clearSnapshot()
            false
        }
    }

    fun isPresentedResident(): Boolean = presentedResident

    fun currentTransitionTarget(): View = transitionTarget

    fun currentSurface(): RecordPanelSurface? = surface

    fun isActive(): Boolean = !released && state.phase != RecordFootprintPanelPhase.IDLE

    /**
     * The method restores the resident through prepareResident, keeping it hidden and transparent.
     * It fetches a surface whose container is shown at alpha 0 so it can fade in. It then either
     * finishes at once, or waits on pre-draw for readiness and, if needed, for the IME to hide.
     */
    fun requestDismiss(fragment: AddStampDialogFragment): Boolean {
        if (released || this.fragment !== fragment) return false
        val generation = state.ticket ?: return false
        if (!state.requestDismiss(generation)) return false
        invalidateAnimations()
        val source = fragmentView
        fragment.setInteractive(false)
        clearSnapshot()
        resident.visibility = View.INVISIBLE
        resident.alpha = 0f
        resident.translationY = 0f
        residentSnapshot?.let(prepareResident)
        surface = surfaceProvider?.invoke()
        surface?.container?.visibility = View.VISIBLE
        surface?.motionViews?.forEach {
            it.alpha = 1f
            it.translationY = 0f
        }
        surface?.container?.alpha = 0f
        surface?.container?.translationY = 0f
        // This is the fragment's current screen top, the point where the exit slide begins.
        fragmentStartY = source?.let(::screenY) ?: 0f

        if (editorBusy || source == null || !areAnimationsEnabled()) {
            finishDismissal()
            return true
        }

        // IME visibility is sampled once here. Later frames compare against it to tell when the
        // keyboard has gone.
        val imeWasVisible = ViewCompat.getRootWindowInsets(editorHost)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        val targetGeneration = animationGeneration
        var imeRequested = false
        val startedAt = SystemClock.uptimeMillis()
        residentReadyCallback = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (released || targetGeneration != animationGeneration) {
                    clearPendingCallbacks()
                    return true
                }
                // Hide the IME first; the exit animation then follows the insets animation.
                if (isResidentReady() && !root.isLayoutRequested && !editorHost.isLayoutRequested &&
                    imeWasVisible && !imeRequested
                ) {
                    imeRequested = true
                    measureTravel()
                    WindowInsetsControllerCompat(fragment.requireActivity().window, editorHost)
                        .hide(WindowInsetsCompat.Type.ime())
                    return true
                }
                val imeHidden = !imeWasVisible ||
                        ViewCompat.getRootWindowInsets(editorHost)?.isVisible(WindowInsetsCompat.Type.ime()) != true
                // Once the resident is ready, layout has settled and the IME is gone, the
                // ValueAnimator exit runs. If this never happens within FALLBACK_DELAY_MS of
                // frames, the dismissal finishes without animating.
                if (isResidentReady() && !root.isLayoutRequested && !editorHost.isLayoutRequested && imeHidden
                ) {
                    clearPendingCallbacks()
                    measureTravel()
                    animate(::renderExit, ::finishDismissal)
                } else if (SystemClock.uptimeMillis() - startedAt >= FALLBACK_DELAY_MS) {
                    clearPendingCallbacks()
                    finishDismissal()
                }
                return true
            }
        }.also { root.viewTreeObserver.addOnPreDrawListener(it) }
        // This backs up the listener in case no frame is drawn. It stands down if an insets
        // animation has taken over.
        timeoutRunnable = Runnable {
            if (!released && targetGeneration == animationGeneration &&
                state.phase == RecordFootprintPanelPhase.DISMISSING && !insetsAnimating
            ) {
                clearPendingCallbacks()
                finishDismissal()
            }
        }.also { root.postDelayed(it, FALLBACK_DELAY_MS) }
        measureTravel()
        // Requesting a frame makes the pre-draw listener run at least once.
        root.postInvalidateOnAnimation()
        return true
    }

    /**
     * Any running animation is cancelled and the current transition completes at once. A
     * presentation that has no fragment view yet is finished later, when attachFragmentView sees
     * editorBusy.
     */
    fun markEditorBusy() {
        editorBusy = true
        invalidateAnimations()
        when (state.phase) {
            RecordFootprintPanelPhase.PRESENTING -> if (fragmentView != null) finishPresentation()
            RecordFootprintPanelPhase.DISMISSING -> finishDismissal()
            else -> Unit
        }
    }

    /**
     * Only the flag is cleared. Nothing that was skipped is restarted.
     */
    fun markEditorIdle() {
        editorBusy = false
    }

    /**
     * After this call, the methods that check released return early, and the insets callback is
     * detached from editorHost.
     */
    fun release() {
        released = true
        invalidateAnimations()
        clearPendingCallbacks()
        state.reset()
        ViewCompat.setWindowInsetsAnimationCallback(editorHost, null)
        clearSnapshot()
        fragment = null
        fragmentView = null
    }

    private fun isResidentReady(): Boolean {
        // A surface whose container has left the window is dropped.
        surface?.container?.let {
            if (!it.isAttachedToWindow) surface = null
        }
        // The surface's own ready check takes precedence over residentReady.
        return (surface?.ready ?: residentReady).invoke()
    }

    private fun animate(update: (Float) -> Unit, done: () -> Unit) {
        // The generation is bumped before starting, so a cancelled earlier animator's update and
        // end listeners see a mismatch and do nothing. The curve is an ease-in-out over
        // PRESENT_DURATION_MS.
        val generation = animationGeneration + 1
        animationGeneration = generation
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = PRESENT_DURATION_MS
            interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
            addUpdateListener { animation ->
                if (!released && generation == animationGeneration) {
                    update(animation.animatedValue as Float)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!released && generation == animationGeneration) {
                        animator = null
                        done()
                    }
                }
            })
            start()
        }
    }

    /**
     * For example, at a value of 0.5 with travelDistance 600, the target moves 300 down at half
     * alpha, the fragment sits half its height below its place, and the scrim alpha is 35.
     */
    private fun renderEnter(value: Float) {
        progress = value
        transitionTarget.translationY = startTranslationY + travelDistance * value
        transitionTarget.alpha = 1f - value
        fragmentView?.translationY = (fragmentView?.height ?: 0) * (1f - value)
        scrim.alpha = (SCRIM_ALPHA * value).toInt()
    }

    private fun renderExit(fraction: Float) {
        if (insetsAnimating) measureTravel()
        val container = activeResidentView()
        container.visibility =
            if (surface != null || residentSnapshot?.visible == true) View.VISIBLE else View.INVISIBLE
        // The translation places the container's screen top at baseY plus travelOffset times (1 -
        // fraction). The untranslated position is subtracted so layout shifts such as IME resizing
        // are absorbed. For example, baseY 800, travelOffset 400 and fraction 0.25 aim at 1100. If
        // the untranslated top is now 780, the translation is 320.
        container.translationY =
            baseY + travelOffset * (1f - fraction) - (screenY(container) - container.translationY)
        container.alpha = fraction
        fragmentView?.let {
            val visualTop = screenY(it) - it.translationY
            val rootBottom = screenY(root) + root.height
            // The fragment's top moves linearly from fragmentStartY at fraction 0 to the root's
            // bottom at fraction 1.
            it.translationY = fragmentStartY + (rootBottom - fragmentStartY) * fraction - visualTop
        }
        scrim.alpha = (SCRIM_ALPHA * (1f - fraction)).toInt()
    }

    /**
     * markPresented lets this run only once per ticket, even if both the animator and
     * markEditorBusy call it.
     */
    private fun finishPresentation() {
        val generation = state.ticket ?: return
        if (!state.markPresented(generation)) return
        renderEnter(1f)
        resident.visibility = View.INVISIBLE
        resident.translationY = 0f
        clearSnapshot()
        fragmentView?.translationY = 0f
        scrim.alpha = SCRIM_ALPHA
        fragment?.setInteractive(true)
    }

    // Waits for the resident to be ready before finishing the dismissal, with a timeout fallback.
    private fun scheduleDismissFinish() {
        invalidateAnimations()
        clearPendingCallbacks()
        val generation = animationGeneration
        residentReadyCallback = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (released || generation != animationGeneration) {
                    clearPendingCallbacks()
                    return true
                }
                if (isResidentReady() && !root.isLayoutRequested) {
                    measureTravel()
                    renderExit(1f)
                    finishDismissal()
                }
                return true
            }
        }.also { root.viewTreeObserver.addOnPreDrawListener(it) }
        timeoutRunnable = Runnable {
            if (!released && generation == animationGeneration) finishDismissal()
        }.also { root.postDelayed(it, FALLBACK_DELAY_MS) }
        root.postInvalidateOnAnimation()
    }

    private fun finishDismissal() {
        val generation = state.ticket ?: return
        if (!state.finishDismiss(generation)) return
        // This records whether the resident or surface was ready when the dismissal finished. If
        // it was not, the resident stays invisible and isPresentedResident reports false.
        presentedResident = isResidentReady()
        invalidateAnimations()
        clearPendingCallbacks()
        insetsAnimating = false
        insetsAnimation = null
        resident.translationY = 0f
        resident.alpha = if (presentedResident) 1f else 0f
        activeResidentView().translationY = 0f
        activeResidentView().alpha = if (presentedResident) 1f else 0f
        if (!presentedResident) {
            resident.visibility = View.INVISIBLE
            activeResidentView().visibility = View.INVISIBLE
            surface?.container?.let { container ->
                if (container !== resident) {
                    container.alpha = 1f
                    container.translationY = 0f
                }
            }
        }
        // Focus is cleared and the IME hidden before the host is hidden.
        fragmentView?.findFocus()?.clearFocus()
        fragment?.activity?.window?.let {
            WindowInsetsControllerCompat(it, editorHost).hide(WindowInsetsCompat.Type.ime())
        }
        editorHost.visibility = View.GONE
        scrim.alpha = 0
        // The fragment fields are cleared before closeFragment, so any call back into this
        // coordinator during closeFragment finds no current fragment.
        val closing = fragment
        fragment = null
        fragmentView = null
        clearSnapshot()
        presentationChanged(false)
        freezeResident(false)
        residentSnapshot = null
        surface = null
        surfaceProvider = null
        closing?.closeFragment()
    }

    private fun activeResidentView(): View = surface?.container ?: resident

    /**
     * baseY is the untranslated screen top. travelOffset comes from the surface if it provides
     * one. Otherwise it is measured from the root's bottom down to the top-most motion view. For
     * example, a root bottom of 2200 and a top of 1500 give 700, clamped at 0.
     */
    private fun measureTravel() {
        baseY = screenY(activeResidentView()) - activeResidentView().translationY
        val explicit = surface?.travelDistance?.invoke()
        if (explicit != null) {
            travelOffset = explicit
            return
        }
        val targetTop = screenY(root) + root.height
        val currentTop = surface?.motionViews?.minOfOrNull { view ->
            screenY(view) - activeResidentView().translationY
        } ?: baseY
        travelOffset = (targetTop - currentTop).coerceAtLeast(0f)
    }

    /**
     * The bump comes before cancel, so the cancelled animator's end listener fails its generation
     * check and does not run its completion.
     */
    private fun invalidateAnimations() {
        animationGeneration++
        animator?.cancel()
        animator = null
    }

    private fun clearPendingCallbacks() {
        residentReadyCallback?.let {
            // Removing a listener from a ViewTreeObserver that is no longer alive throws, so the
            // listener is removed only while the observer is alive.
            if (root.viewTreeObserver.isAlive) root.viewTreeObserver.removeOnPreDrawListener(it)
        }
        residentReadyCallback = null
        timeoutRunnable?.let(root::removeCallbacks)
        timeoutRunnable = null
    }

    /**
     * The ImageView's drawable is dropped before the view leaves the root, and transitionTarget
     * returns to the resident.
     */
    private fun clearSnapshot() {
        snapshotView?.let {
            it.setImageDrawable(null)
            root.removeView(it)
        }
        snapshotView = null
        snapshotBitmap = null
        transitionTarget = resident
    }

    /**
     * Only the vertical screen coordinate is returned, because every travel calculation here is
     * vertical.
     */
    private fun screenY(view: View): Float {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1].toFloat()
    }

    companion object {
        const val PRESENT_DURATION_MS = 300L
        const val FALLBACK_DELAY_MS = 350L
        const val SCRIM_ALPHA = 71
    }
}
