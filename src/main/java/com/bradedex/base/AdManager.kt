package com.bradedex.base

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.bradedex.ads.AdSize
import com.bradedex.ads.BMaxAdRequestStatus
import com.bradedex.ads.BMaxNativeData
import com.bradedex.ads.listeners.AdListener
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.core.protocol.AdRequest
import com.bradedex.sdk.utils.DownloadDialogOnClickListener
import com.bradedex.utils.FiniteStateMachine
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Base ad controller.
 *
 * Tracks the per-ad FSM (`STATE_CREATED` → `STATE_LOADING` → `STATE_AVAILABLE` → `STATE_LOADED` →
 * `STATE_RENDERED` → `STATE_EXPANDED` …), holds the [AdAuctionLoader] for this ad type and runs
 * the load flow under a server-request timeout.
 *
 * Subclasses implement the load lifecycle hooks (`fetchAd`, `onConfigReady`, `notifyLoadSucceeded`,
 * `onFetchError`, `onLoadFailed`, …) and may override the empty callback hooks.
 */
abstract class AdManager<T> {

    companion object {
        val TAG = AdManager::class.java.simpleName
    }
    open var adUnit: AdResponse? = null
    var adRenderer: AdAuctionLoader? = null
    val mainScope = CoroutineScope(Dispatchers.Main + Job())

    val backgroundScope = CoroutineScope(Dispatchers.IO + Job())
    var timeoutManager = TimeoutManager()
    var timeoutMillis: Long = 5000
    /**
     * initStateTransitions runs while this base class is being constructed, so an override must
     * not rely on subclass properties, which are not yet initialized at that point.
     */
    val stateMachine: FiniteStateMachine<String, String> = FiniteStateMachine.create("STATE_CREATED").apply {
        initStateTransitions(this)
    }
    open var contextRef: WeakReference<Context>? = null
    open var listener: AdListener<T>? = null

    private var loadJob: Job? = null

    private var loadStartTime: Long = 0

    /**
     * Cancelling mainScope stops a running loadAd, and any later launch on that scope will not run
     * its body.
     */
    open fun destroy() {
        timeoutManager.destroy()
        mainScope.cancel()

        adRenderer?.cancelAdLoad()

    }

    /**
     * Initializes the ad manager with the provided ad unit ID, context, and listener.
     *
     * @param adUnit The unique identifier for the ad.
     * @param context The context for view creation.
     * @param pubListener The listener for ad events.
     */
    open fun initialize(adUnit: String, context: Context, pubListener: AdListener<T>) {
        this.adUnit = AdResponse(adUnit)
        // The context is held weakly, so this manager does not keep it alive.
        contextRef = WeakReference(context)
        listener = pubListener
    }

    /**
     * Sets up state transitions for the finite state machine.
     * Defines how the ad flows between different states based on events.
     *
     * @param finiteStateMachine The state machine to configure.
     */
    open fun initStateTransitions(finiteStateMachine: FiniteStateMachine<String, String>) {
        with(finiteStateMachine) {
            // In this table only STATE_CREATED accepts EVENT_LOAD_CALLED, so a second load on the
            // same manager is rejected and reported as InternalError.
            addTransition("STATE_CREATED", "EVENT_LOAD_CALLED", "STATE_LOADING")
            addTransition("STATE_LOADING", "EVENT_AD_AVAILABLE", "STATE_AVAILABLE")
            addTransition("STATE_LOADING", "EVENT_LOAD_FAILED", "STATE_FAILED")
            addTransition("STATE_AVAILABLE", "EVENT_LOAD_FAILED", "STATE_FAILED")
            addTransition("STATE_AVAILABLE", "EVENT_LOAD_SUCCESS", "STATE_LOADED")
            addTransition("STATE_LOADED", "EVENT_AD_SHOW_CALLED", "STATE_RENDERED")
            addTransition("STATE_RENDERED", "EVENT_AD_EXPAND", "STATE_EXPANDED")
            // Expand and collapse alternate between STATE_RENDERED and STATE_EXPANDED and never
            // leave that pair.
            addTransition("STATE_EXPANDED", "EVENT_AD_COLLAPSE", "STATE_RENDERED")
        }
    }

    /**
     * Initiates the ad loading process.
     * Starts loading if the state machine accepts the event, otherwise reports an internal error.
     */
    fun load(
        adSize: AdSize? = null,
        event: String = "EVENT_LOAD_CALLED",
    ) {
        adUnit?.adSize = adSize

        // 1) Log warnings
        // This only logs a warning; the state machine alone decides whether the load proceeds.
        warnIfBusy(event)

        // 3) Transition: immediately adjust state machine
        if (stateMachine.handleEvent(event)) {
            // 2) Record start time and start the server-request timeout
            loadStartTime = SystemClock.elapsedRealtime()
            timeoutManager.startTimer("SERVER_REQUEST", timeoutMillis) {
                // Fires after timeoutMillis (5000 ms by default) unless "SERVER_REQUEST" is stopped
                // first, and reports the timeout through the same failure path as other fetch errors.
                handleFetchFailure(BMaxAdRequestStatus.FetchTimeout)
            }
            // The job runs only after the state has already moved to STATE_LOADING.
            loadJob = mainScope.launch {
                loadAd(adSize)
            }
        } else if (stateMachine.currentState == "STATE_LOADING" || stateMachine.currentState == "STATE_AVAILABLE") {
            // A request rejected while a load runs is reported as InternalError without sending
            // EVENT_LOAD_FAILED, so the running load keeps its state, timeout and start time.
            mainScope.launch {
                onFetchError(BMaxAdRequestStatus.InternalError)
            }
        }

    }

    /**
     * Logs a warning when a load is requested while an ad is being shown or still loading.
     *
     * @param requestedState The event requested for loading.
     */
    private fun warnIfBusy(requestedState: String) {
        when {
            stateMachine.currentState == "STATE_RENDERED" &&
                    requestedState == "EVENT_LOAD_CALLED" -> {
                Logger.logWithLevel(
                    1,
                    "[BMaxSDK]",
                    "An ad is currently being viewed by the user " +
                            "Please wait for the user to close the ad before requesting for another ad.",
                )
            }
            stateMachine.currentState == "STATE_LOADING" &&
                    requestedState == "EVENT_LOAD_CALLED" -> {
                Logger.logWithLevel(
                    1,
                    "[BMaxSDK]",
                    "An ad load is currently in progress " +
                            "Please wait for the request to complete.",
                )
            }
        }
    }

    /**
     * Builds the ad request, runs the fetch hook and then fetches and loads the ad.
     *
     * @param adSize The size of the ad to load.
     */
    open suspend fun loadAd(adSize: AdSize?) {

        // A null adSize cannot build a request, so it is reported through the fetch failure path.
        Logger.log(
            "FiniteStateMachine",
            "Ad loadAd"
        )

        // 3) Build request and call fetch hook
        val adRequest = createAdRequest(adSize ?: run {
            handleFetchFailure(BMaxAdRequestStatus.InternalError)
            return
        })
        fetchAd(adRequest)
        // 4) Perform fetch & load
        fetchAndLoad(adRequest)
    }

    /**
     * Creates an ad request with the current ad unit ID and size.
     *
     * @return The constructed ad request.
     *
     * @param adSize The size of the ad to request.
     */
    private fun createAdRequest(adSize: AdSize): AdRequest {
        return AdRequest(adUnit?.adUnitId, adSize, SdkInfo.INSTANCE.getSdkVersion())
    }


    /**
     * Reads the bidding and waterfall platforms for the ad unit and starts loading with them.
     */
    private suspend fun fetchAndLoad(adRequest: AdRequest) {
        try {
            // A null adUnitId throws here and is reported below as InternalError.
            val bidders = BMaxConfigDao.getBiddingInfoList(adRequest.sdk?.adUnitId!!)
            val waterFalls = BMaxConfigDao.getWaterfallInfoList(adRequest.sdk?.adUnitId!!)
            // Handle missing platforms
            if (bidders.isEmpty() && waterFalls.isEmpty()) {

                // Either list alone is enough to continue; only both being empty counts as an
                // invalid response.
                Logger.log(
                    TAG,
                    "Parsing error or Response is invalid"
                )
                handleFetchFailure(BMaxAdRequestStatus.InvalidResponseError)
                return
            }

            // Start the ad loading process with the platforms found
            loadWithPlatforms(adRequest, waterFalls, bidders)
        } catch (e: Exception) {

            Logger.log(
                TAG,
                "Exception has occurred while fetching an ad",
                e
            )


            // Handle request processing error
            handleFetchFailure(BMaxAdRequestStatus.InternalError)
            // The crash report is sent after the listener-facing failure has already been handled.
            CrashManager.instance.reportError(
                TAG, "fetchAndLoad", e, JSONObject().apply {
                    put(
                        "msg",
                        "Exception has occurred while fetching an ad"
                    )
                }.toString()
            )

        }
    }


    /**
     * Stops the server-request timeout and, if the ad becomes available, starts the load flow.
     */
    open suspend fun loadWithPlatforms(
        adRequest: AdRequest, adapterQueue: List<TripartitePlatform>,
        bidQueue: List<TripartitePlatform>
    ) {
        onConfigReady()
        Logger.log(
            TAG,
            "Ad config fetch successful"
        )

        // Record the elapsed time since the initial loadStartTime
        loadStartTime = SystemClock.elapsedRealtime() - loadStartTime

        // From this point loadStartTime holds a duration, not a timestamp. For example, a start at
        // 10 000 ms and config ready at 10 350 ms gives 350, which is passed to the auction
        // loader.
        withContext(Dispatchers.Main.immediate) {
            // If the timeout already fired, the state is STATE_FAILED, EVENT_AD_AVAILABLE is
            // rejected, and the load flow is skipped.
            timeoutManager.stopTimer("SERVER_REQUEST")

                if (stateMachine.handleEvent("EVENT_AD_AVAILABLE")) {
                    startLoadFlow(adRequest, adapterQueue, bidQueue)
                }
        }
    }

    private suspend fun startLoadFlow(
        adRequest: AdRequest, adapterQueue: List<TripartitePlatform>,
        bidQueue: List<TripartitePlatform>
    ) {
        Logger.log(TAG, "Starting load flow")
        // Without a renderer the flow ends here and the state stays STATE_AVAILABLE.
        val adapter = adRenderer ?: return
        adapter.loadAd(adRequest, adapterQueue, bidQueue, loadStartTime)
    }


    abstract fun onFetchError(errorCode: BMaxAdRequestStatus)

    abstract fun onLoadFailed(errorCode: BMaxAdRequestStatus)

    abstract fun onConfigReady()

    abstract fun createRenderer(): AdType




    /**
     * Handles successful ad load.
     */
    open fun onLoadSuccess() {
        // notifyLoadSucceeded fires only on the STATE_AVAILABLE to STATE_LOADED transition, so repeated
        // success calls do not repeat it.
        if (stateMachine.handleEvent("EVENT_LOAD_SUCCESS")) {
            notifyLoadSucceeded()
        }
    }


    abstract suspend fun fetchAd(request: AdRequest)


    open fun reportLoadFailed(errorCode: BMaxAdRequestStatus) {
        // reportLoadFailed and handleFetchFailure share EVENT_LOAD_FAILED. Whichever runs first
        // moves to STATE_FAILED, and the other is then ignored.
        if (stateMachine.handleEvent("EVENT_LOAD_FAILED")) {
            onLoadFailed(errorCode)
        }
    }

    suspend fun handleFetchFailure(errorCode: BMaxAdRequestStatus) {
        Logger.log(
            TAG,
            "Ad fetch failed due to ${errorCode.message}"
        )

        // This is the same timestamp-to-duration conversion as in loadWithPlatforms. For example,
        // a start at 10 000 ms and a failure at 15 000 ms gives 5000.
        loadStartTime = SystemClock.elapsedRealtime() - loadStartTime
        // Stop the server-request timeout and move to the failed state
        withContext(Dispatchers.Main.immediate) {
            timeoutManager.stopTimer("SERVER_REQUEST")

            if (stateMachine.handleEvent("EVENT_LOAD_FAILED")) {
                onFetchError(errorCode)
            }
        }
    }


    /**
     * Handles when the ad is clicked.
     */
    open fun onAdClicked2() {}

    /**
     * Handles when the ad expands.
     */
    open fun onAdExpanded() {}

    /**
     * Handles when the ad collapses.
     */
    open fun onAdCollapsed() {}

    /**
     * Handles when an impression is recorded.
     */
    open fun onAdImpression() {}

    /**
     * Handles ad closure.
     */
    open fun onAdClosed2() {}


    open fun registerNativeView(
        container: ViewGroup?,
        clickableContainer: ViewGroup?,
        clickableViews: List<View>? = null,
        privacyIconViews: List<View>? = null,
        downloadButtonViews: List<View>? = null,
    ) {
    }
    abstract fun notifyLoadSucceeded()

    open fun onAdDestroyed(){

    }
    open fun getDownloadListener(): DownloadDialogOnClickListener? {
        return null
    }
    open val ecpm: Int
        get() {
            try {
                // ecpm is 0 while loading, after a failure, and whenever reading it throws.
                return if (stateMachine.currentState == "STATE_LOADING" || stateMachine.currentState == "STATE_FAILED") {
                    0
                } else {
                    if (adRenderer?.retryLimit() != null) adRenderer!!.retryLimit() else 0
                }
            } catch (e: Exception) {
                Log.error(
                    TAG,
                    "AdManager  getEcpm error ",
                    e
                )
            }
            return 0
        }

    open val nativeData : BMaxNativeData?
        get() = null

    open val contentView : View? get() = null

    open val adView : View? get() = adRenderer?.getAdView()

}
