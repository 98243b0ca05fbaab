/*
 * Drives a banner ad's load, display and timed refresh, and passes results to the listener held by
 * the base manager. loadAd checks the requested size, hands off to the superclass, then starts a
 * coroutine loop that reloads the banner after each interval. The loop is cancelled when the
 * owning activity stops or the controller is destroyed, and it is started again when the activity
 * starts. The renderer reports a created view, which is stored and marked as loaded.
 * attachBannerView then inserts it into the banner container, but only if the state machine
 * accepts the show event.
 */
package com.bradedex.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxBannerAd
import com.bradedex.ads.BMaxBannerAd.BannerCallbacks
import com.bradedex.ads.controllers.AnimationController
import com.bradedex.ads.listeners.AdListener
import com.bradedex.core.protocol.AdRequest
import com.bradedex.utils.FiniteStateMachine
import com.bradedex.utils.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the activity-lifecycle observer that pauses and resumes refresh. It is also the view
 * listener of the BannerAuctionLoader built in onConfigReady.
 */
class BannerAdController(var bannerAdRef: WeakReference<BMaxBannerAd>) : AdManager<BMaxBannerAd>(), Application.ActivityLifecycleCallbacks, BannerAuctionLoader.ViewListener {

    /**
     * Holds the latest view from the loader, set by onAdViewCreated. attachBannerView adds nothing
     * while this is still null.
     */
    private var bannerView: View? = null
    /**
     * Holds the running refresh loop. Null or completed means no loop is running, and both
     * startRefresh and cancelRefresh test for that.
     */
    private var refreshJob: Job? = null

    /**
     * Refresh period in milliseconds, set by initialize. Zero disables refresh and ends a running
     * loop at its next check.
     */
    private var refreshInterval = 0
    /**
     * Becomes true on the first loadAd with a positive width and height. Until then
     * scheduleRefresh does nothing, so an activity start before a valid load starts no loop.
     */
    private var hasValidSize = false

    override fun destroy() {
        super.destroy()
        // Cancels refresh after the base teardown, so a pending delay cannot trigger another load
        // on a destroyed controller.
        cancelRefresh()
    }

    override suspend fun fetchAd(adRequest: AdRequest) {
        // Only fires the loadAd tracker with the request id and the banner type code.
        SdkEventManager.fireTrackers("loadAd", adRequest.requestId, AdType.toAdTypeCode(AdType.BannerAdType).toString())
    }

    override fun onFetchError(requestStatus: BMaxAdRequestStatus) {
        // The failure reaches the listener only while the banner is still reachable; otherwise it
        // is dropped.
        bannerAdRef.get()?.let {
            listener?.onAdLoadFailed(it, requestStatus)
        }
    }

    override fun onLoadFailed(requestStatus: BMaxAdRequestStatus) {
        bannerAdRef?.get()?.let {
            listener?.onAdLoadFailed(it, requestStatus)
        }
    }

    override fun onAdLoaded() {
        // The cast throws ClassCastException if the listener is not BannerCallbacks. The banner is
        // taken from the callbacks' own bannerAdRef, not from this controller's.
        val callbacks = listener as BannerCallbacks
        callbacks.bannerAdRef.get()?.let {
            callbacks.onAdImpression(it)
        }
    }

    override fun onAuctionResult(map: HashMap<String, Any>) {
        val callbacks = listener as BannerCallbacks
        callbacks.bannerAdRef.get()?.let {
            callbacks.onAdClicked(it, map)
        }
    }

    override suspend fun loadAd(adSize: AdSize?) {
        // A null size, or a width or height of zero or less such as 320x0, fails with
        // InvalidAdSize. No server request is made, and hasValidSize and refresh are left as they
        // were.
        if (adSize == null || adSize.width <= 0 || adSize.height <= 0) {
            Logger.log(TAG, "Banner ad size is not passed, not making server request to fetch the response")
            handleFetchFailure(BMaxAdRequestStatus.InvalidAdSize)
            return
        }
        hasValidSize = true
        super.loadAd(adSize)
        // Runs after super.loadAd returns. Repeated loads do not stack loops, because startRefresh
        // returns early while one is still live.
        scheduleRefresh()
    }

    companion object {
        /**
         * In milliseconds: the loop waits 20 s before the first refresh and 20 s between
         * refreshes.
         */
        private const val DEFAULT_REFRESH_INTERVAL = 20000
        private val TAG = BannerAdController::class.java.simpleName
    }

    override fun onAdFailed() {
    }

    override fun onAdClosed() {
    }

    override fun onAdClicked() {

    }

    override fun collapseBanner(view: View) {
        val callbacks = listener as BannerCallbacks
        callbacks.bannerAdRef.get()?.let {
            callbacks.onAdDisplayFailed(it)
        }
    }

    override fun expandBanner(view: View) {
        val callbacks = listener as BannerCallbacks
        callbacks.bannerAdRef.get()?.let {
            callbacks.onAdDisplayed(it)
        }
    }

    override fun onAdViewCreated(view: View) {
        bannerView = view
        // The view is stored first, so it is already in place when the base class reports success.
        super.onLoadSuccess()
    }

    private val defaultRefreshInterval: Int
        get() {
            // return the default refresh time
            return DEFAULT_REFRESH_INTERVAL
        }

    /**
     * Plays an enter animation on the new view and, if an old view is given, an exit animation on
     * it. The old view is removed from the banner when the whole set ends. ANIMATION_OFF removes
     * the old view at once, without animating.
     */
    private fun animateTransition(animationType: BMaxBannerAd.AnimationType, bannerAd: BMaxBannerAd, view: View, existingView: View? = null) {
        when (animationType) {
            BMaxBannerAd.AnimationType.FLIP -> {
                if (existingView == null) {
                    val animatorSet = AnimatorSet()
                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.SHRINK_FROM_MIDDLE))
                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.GROW_FROM_MIDDLE))
                    animatorSet.start()
                } else {
                    val animatorSet = AnimatorSet()
                    animatorSet.play(AnimationController.createAnimator(existingView, AnimationController.AnimationType.SHRINK_FROM_MIDDLE))
                            .with(AnimationController.createAnimator(view, AnimationController.AnimationType.FADE_OUT_INSTANTLY))

                    // The new view's grow and fade-in start 500 ms after the set starts. During
                    // that time the old view shrinks while the new one stays hidden by the instant
                    // fade-out.
                    animatorSet.play(AnimationController.createAnimator(view,
                            AnimationController.AnimationType.GROW_FROM_MIDDLE)).with(AnimationController
                            .createAnimator(view, AnimationController.AnimationType.FADE_IN)).after(500)
                    // Removal waits for the end of the set, so the old view stays visible during
                    // its exit animation.
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bannerAd.removeView(existingView)
                        }
                    })
                    animatorSet.start()
                }
            }

            BMaxBannerAd.AnimationType.SLIDE_FROM_LEFT -> {
                if (existingView == null) {
                    val animatorSet = AnimatorSet()
                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.SLIDE_FROM_LEFT_FADE_IN))
                            .with(AnimationController.createAnimator(view, AnimationController.AnimationType.FADE_IN))
                    animatorSet.start()
                } else {
                    val animatorSet = AnimatorSet()
                    // The old view slides out to the right while the new one slides in from the
                    // left. Neither pair has a delay, so both start together.
                    animatorSet.play(AnimationController.createAnimator(existingView, AnimationController.AnimationType.SLIDE_FROM_RIGHT_FADE_OUT))
                            .with(AnimationController.createAnimator(existingView, AnimationController.AnimationType.FADE_OUT))

                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.SLIDE_FROM_LEFT_FADE_IN))
                            .with(AnimationController.createAnimator(view, AnimationController.AnimationType.FADE_IN))
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bannerAd.removeView(existingView)
                        }
                    })
                    animatorSet.start()
                }
            }

            BMaxBannerAd.AnimationType.SLIDE_FROM_RIGHT -> {
                if (existingView == null) {
                    val animatorSet = AnimatorSet()
                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.SLIDE_FROM_RIGHT_FADE_IN))
                            .with(AnimationController.createAnimator(view, AnimationController.AnimationType.FADE_IN))
                    animatorSet.start()
                } else {
                    val animatorSet = AnimatorSet()
                    // Mirror of the left slide: the old view leaves to the left while the new one
                    // enters from the right, both at once.
                    animatorSet.play(AnimationController.createAnimator(existingView, AnimationController.AnimationType.SLIDE_FROM_LEFT_FADE_OUT))
                            .with(AnimationController.createAnimator(existingView, AnimationController.AnimationType.FADE_OUT))

                    animatorSet.play(AnimationController.createAnimator(view, AnimationController.AnimationType.SLIDE_FROM_RIGHT_FADE_IN))
                            .with(AnimationController.createAnimator(view, AnimationController.AnimationType.FADE_IN))
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            bannerAd.removeView(existingView)
                        }
                    })
                    animatorSet.start()
                }
            }
            BMaxBannerAd.AnimationType.ANIMATION_OFF -> if (existingView != null) {
                bannerAd.removeView(existingView)
            }
        }
    }

    fun registerLifecycle() {
        // Registers only while the context is still alive.
        val context = contextRef?.get()
        if (context != null) {
            SdkGlobals.registerLifecycleCallbacks(context, this)
        }
    }

    override fun onConfigReady() {
        contextRef?.get()?.let {
            // The loader is built only once the config is ready and the context is still
            // reachable. Otherwise adRenderer is left unchanged.
            adRenderer = BannerAuctionLoader(it, this)
        }
    }

    override fun notifyLoadSucceeded() {
        bannerAdRef.get()?.let {
            listener?.onAdLoadSucceeded(it)
        }
    }

    override fun onStatusChanged(errorCode: BMaxAdRequestStatus) {
        super.reportLoadFailed(errorCode)
    }

    override fun initialize(adUnit: String, context: Context, pubListener: AdListener<BMaxBannerAd>) {
        super.initialize(adUnit, context, pubListener)
        // Set after the base initialize, so each initialize call resets the interval to the
        // default.
        refreshInterval = defaultRefreshInterval
    }

    private fun hasRefreshInterval(): Boolean {
        return refreshInterval != 0
    }

    /**
     * Start refresh with the current refresh interval
     */
    private fun startRefresh() {
        // Keeps at most one loop. A live job returns early; a null or completed job is replaced.
        if (refreshJob != null && !refreshJob!!.isCompleted) return
        Logger.log(TAG, "Starting refresh with refresh Interval ${refreshInterval.toLong()}")
        refreshJob = startRefreshLoop(refreshInterval.toLong()) {
            // Each tick reloads at the banner's current size, passing EVENT_AD_REFRESH.
            // initStateTransitions allows that event only from STATE_RENDERED and STATE_FAILED. A
            // collected banner makes the tick a no-op.
            bannerAdRef.get()?.let { load(it.adSize, "EVENT_AD_REFRESH") }
        }
    }

    // Runs the task on the main thread every interval while a refresh interval is set
    private fun startRefreshLoop(interval: Long, task: () -> Unit): Job = mainScope.launch {
        // The interval is checked before the first wait and after every tick, so zeroing it stops
        // the loop. With 20000, ticks run at 20 s, 40 s, 60 s and so on after launch.
        if (!hasRefreshInterval()) {
            return@launch
        }
        delay(interval)
        while (true) {
            // Main.immediate runs the task without another dispatch when the coroutine is already
            // on the main thread.
            withContext(Dispatchers.Main.immediate) {
                task()
            }
            if (!hasRefreshInterval()) {
                return@launch
            }
            delay(interval)
        }
    }

    fun unregisterLifecycle() {
        val context = contextRef?.get()
        // Only an Activity context is unregistered, through its application.
        if (context != null && context is Activity) {
            (context as Activity).application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        val context = contextRef?.get()
        // Only the activity that is this banner's context restarts refresh; other activities in
        // the app are ignored.
        if (context != null && context == activity) {
            scheduleRefresh()
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        val context = contextRef?.get()
        if (context != null && context == activity) {
            // Stopping the owning activity cancels the loop, so no refresh loads while it is
            // stopped. A later start begins again with a full delay.
            cancelRefresh()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        val context = contextRef?.get()
        if (context != null && context == activity) {
            // Destroying the owning activity drops these callbacks, so they no longer fire for it.
            unregisterLifecycle()
        }
    }

    /**
     * Start or cancel the refresh depending on the refresh interval, once a valid ad size was given
     */
    fun scheduleRefresh() {
        // Refresh is never started before a valid size has been loaded, however often lifecycle
        // events call this.
        if (!hasValidSize) {
            return
        }
        if (hasRefreshInterval()) {
            startRefresh()
        } else {
            cancelRefresh()
        }
    }

    fun attachBannerView() {
        // The showAd tracker fires on every call, even when the banner is gone or the show event
        // is rejected. If there is no renderer, the request id is empty.
        SdkEventManager.fireTrackers("showAd", adRenderer?.getReportInfo()?.requestId.orEmpty(), AdType.toAdTypeCode(AdType.BannerAdType).toString())
        val bannerAd = bannerAdRef.get()
        // The show event is sent only if the banner still exists. A false result from the state
        // machine skips attaching.
        if (bannerAd != null && stateMachine.handleEvent("EVENT_AD_SHOW_CALLED")) {
            Logger.log(TAG, "Clearing all views and adding the new views")
            val childCount = bannerAd.childCount
            val view = bannerView
            if (view != null) {
                // An empty container gets the view directly. Otherwise it goes in at index 1 and
                // the old view at index 0 is removed, so [old] becomes [old, new] and then [new].
                if (childCount == 0) {
                    bannerAd.addView(view)
                } else {
                    bannerAd.addView(view, 1)
                    animateTransition(BMaxBannerAd.AnimationType.ANIMATION_OFF, bannerAd, view, bannerAd.getChildAt(0))
                }
            }
        }
    }

    fun cancelRefresh() {
        if (refreshJob != null && !refreshJob!!.isCompleted) {
            Logger.log(TAG, "Cancelling refresh")
            refreshJob!!.cancel()
            // Clearing the reference after cancel lets the next startRefresh launch a fresh loop.
            refreshJob = null
        }
    }

    /**
     * Adds banner transitions to the base ones. Expand and collapse move between STATE_RENDERED
     * and STATE_EXPANDED. Refresh moves a rendered or failed banner to STATE_LOADING, but no
     * refresh transition is added from STATE_EXPANDED.
     */
    override fun initStateTransitions(stateMachine: FiniteStateMachine<String, String>) {
        super.initStateTransitions(stateMachine)
        stateMachine.addTransition("STATE_RENDERED", "EVENT_AD_EXPAND", "STATE_EXPANDED")
        stateMachine.addTransition("STATE_EXPANDED", "EVENT_AD_COLLAPSE", "STATE_RENDERED")
        stateMachine.addTransition("STATE_RENDERED", "EVENT_AD_REFRESH", "STATE_LOADING")
        stateMachine.addTransition("STATE_FAILED", "EVENT_AD_REFRESH", "STATE_LOADING")
    }

    override fun createRenderer(): AdType {
        // This controller selects the banner type for its renderer.
        return AdType.BannerAdType
    }
}
