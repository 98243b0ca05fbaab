/*
 * Keeps one repeating coroutine per team and uses it to upload the device's best location for
 * every team whose membership has show_location == 1. getMyAllTeam is the entry point: it checks
 * consent and guest status, starts the environment monitor, fetches the team list, opens a loop
 * for each qualifying team and stops loops for the rest. Every loop calls updateLocationRequest,
 * which shares one global send time and one in-flight flag under teamJobLock, so teams are paced
 * against each other, not separately. The environment monitor runs on the main thread, and when
 * the captured snapshot changes it rebuilds all team loops so the new interval applies at once.
 */
package com.brivelin.v2.biz.team

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.v2.APIService
import com.brivelin.v2.utils.LocationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object TeamLocationUploaderV4 {
    private const val TAG = "TeamLocationUploaderV4"
    /**
     * openTeamLocationTimer refuses a second start for the same team inside this window, even when
     * the earlier job has already ended.
     */
    private const val START_DEDUP_WINDOW_MS = 4_000L
    /**
     * Passed to the upload gate as the per-team window, measured against teamLastUploadAtMs.
     */
    private const val UPLOAD_DEDUP_WINDOW_MS = 1_500L

    /**
     * SupervisorJob keeps one failed team loop or fetch from cancelling its siblings.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Maps team id to its loop job. It is only read or changed inside teamJobLock, and insertion
     * order decides the order in which restartActiveTeamJobs recreates jobs.
     */
    private val teamJobs = LinkedHashMap<Int, Job>()
    private val teamJobLock = Any()
    private val teamLastStartAtMs = LinkedHashMap<Int, Long>()
    private val teamLastUploadAtMs = LinkedHashMap<Int, Long>()
    /**
     * Set on ACCEPT and cleared in updateLocationRequest's finally block; both happen under
     * teamJobLock.
     */
    private var globalUploadInFlight = false
    @Volatile
    private var lastGlobalUploadAtMs = 0L
    // 1 秒内重复调用 getMyAllTeam 时跳过
    @Volatile
    private var lastGetMyAllTeamAtMs = 0L
    /**
     * Null until the monitor is initialized and again after release; refreshEnvironmentPolicy does
     * nothing while it is null.
     */
    private var environmentContext: Context? = null
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var environmentReceiver: BroadcastReceiver? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var environmentMonitorInitialized = false
    /**
     * These defaults apply until the first capture; they assume foreground and a working network.
     * The field is volatile because it is written on the main thread and read from
     * Default-dispatcher coroutines.
     */
    @Volatile
    private var uploadEnvironment = TeamLocationUploadEnvironment(
        isAppForeground = true,
        isPowerSaveMode = false,
        batteryPercent = null,
        isDataSaverEnabled = false,
        isNetworkAvailable = true
    )

    /**
     * 以 CoroutineStart.LAZY 创建，由调用方登记到 teamJobs 后再调用 start()。
     */
    private fun createTeamJob(teamId: Int): Job = scope.launch(start = CoroutineStart.LAZY) {
        // The first pass uploads right away, which also makes a freshly restarted job try at once.
        // Later passes first wait out whatever remains of the interval since the last upload by
        // any team.
        var isFirstRun = true
        while (isActive) {
            if (!isFirstRun) {
                // 距离上次全局上传未满间隔时先等待剩余时间
                val remainingDelay = synchronized(teamJobLock) {
                    TeamLocationUploadPolicy.remainingDelayMs(
                        lastSentMs = lastGlobalUploadAtMs.takeIf { it > 0L },
                        nowMs = System.currentTimeMillis(),
                        intervalMs = currentIntervalMs()
                    )
                }
                if (remainingDelay > 0L) {
                    delay(remainingDelay)
                }
            }
            isFirstRun = false

            // A sent request adds no delay here, so pacing after a send comes only from the
            // remaining-delay wait at the top of the next pass.
            val uploadSuccess = updateLocationRequest(teamId)
            if (!uploadSuccess) {
                // 未发起请求时，等待剩余间隔；无剩余时等待完整间隔
                val retryDelay = synchronized(teamJobLock) {
                    TeamLocationUploadPolicy.remainingDelayMs(
                        lastSentMs = lastGlobalUploadAtMs.takeIf { it > 0L },
                        nowMs = System.currentTimeMillis(),
                        intervalMs = currentIntervalMs()
                    )
                }.takeIf { it > 0L } ?: currentIntervalMs()
                delay(retryDelay)
            }
        }
    }

    /**
     * The interval is read from the current snapshot on every call, so a loop that is not sleeping
     * sees a changed environment on its next wait.
     */
    private fun currentIntervalMs(): Long = TeamLocationUploadPolicy.intervalMs(uploadEnvironment)

    private fun captureEnvironment(context: Context): TeamLocationUploadEnvironment {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // The network only counts as available when the active network has both INTERNET and
        // VALIDATED; with no active network the capabilities are null and the result is false.
        val isNetworkAvailable = capabilities?.run {
            hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } ?: false

        // A null receiver only returns the last sticky battery broadcast and registers nothing.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val batteryLevel = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val batteryScale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Example: level 45 on scale 50 gives 4500 / 50 = 90. A missing extra reads as -1 and
        // gives null instead of a percentage.
        val batteryPercent = if (batteryLevel >= 0 && batteryScale > 0) {
            (batteryLevel * 100 / batteryScale).coerceIn(0, 100)
        } else {
            null
        }

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return TeamLocationUploadEnvironment(
            isAppForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED),
            isPowerSaveMode = powerManager.isPowerSaveMode,
            batteryPercent = batteryPercent,
            isDataSaverEnabled = connectivityManager.restrictBackgroundStatus ==
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
            isNetworkAvailable = isNetworkAvailable
        )
    }

    private fun initializeEnvironmentMonitorIfNeeded() {
        // The lifecycle observer and receivers must be registered on the main thread, so a call
        // from any other thread re-posts itself there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { initializeEnvironmentMonitorIfNeeded() }
            return
        }
        val context = SixfootApp.getInstance() ?: return
        val appContext = context.applicationContext ?: return
        // The flag is checked and set under the lock before anything is registered, so a second
        // call returns without registering duplicate listeners.
        synchronized(teamJobLock) {
            if (environmentMonitorInitialized) return
            environmentMonitorInitialized = true
            environmentContext = appContext
        }

        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                handleEnvironmentSignal("app_foreground")
            }

            override fun onStop(owner: LifecycleOwner) {
                handleEnvironmentSignal("app_background")
            }
        }.also { ProcessLifecycleOwner.get().lifecycle.addObserver(it) }

        // Only these three actions are handled; any other intent is ignored.
        environmentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                when (intent?.action) {
                    Intent.ACTION_BATTERY_CHANGED -> handleEnvironmentSignal("battery_changed")
                    PowerManager.ACTION_POWER_SAVE_MODE_CHANGED -> handleEnvironmentSignal("power_save_changed")
                    ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED -> handleEnvironmentSignal("data_saver_changed")
                }
            }
        }.also { receiver ->
            appContext.registerReceiver(
                receiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_BATTERY_CHANGED)
                    addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
                    addAction(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)
                }
            )
        }

        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                handleEnvironmentSignal("network_available")
            }

            override fun onLost(network: Network) {
                handleEnvironmentSignal("network_lost")
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                handleEnvironmentSignal("network_capabilities_changed")
            }
        }.also { callback ->
            runCatching {
                connectivityManager.registerDefaultNetworkCallback(callback)
            }.onFailure {
                Trace.d(TAG, "register network callback fail: ${it.message}", it)
            }
        }

        // This first capture replaces the defaults with real state and restarts running loops if
        // the two differ.
        handleEnvironmentSignal("monitor_initialized")
    }

    private fun handleEnvironmentSignal(source: String) {
        // Refreshes are serialized on the main thread, so captures and restarts never run at the
        // same time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshEnvironmentPolicy(source)
        } else {
            mainHandler.post { refreshEnvironmentPolicy(source) }
        }
    }

    private fun refreshEnvironmentPolicy(source: String) {
        val context = environmentContext ?: return
        val nextEnvironment = captureEnvironment(context)
        val previousEnvironment = uploadEnvironment
        // An unchanged snapshot neither logs nor restarts, so frequent battery broadcasts only
        // cost a capture.
        if (nextEnvironment == previousEnvironment) {
            return
        }
        uploadEnvironment = nextEnvironment
        val intervalMs = TeamLocationUploadPolicy.intervalMs(nextEnvironment)
        Trace.info(
            TAG,
            "location upload policy changed reason=$source intervalMs=$intervalMs " +
                "foreground=${nextEnvironment.isAppForeground} powerSave=${nextEnvironment.isPowerSaveMode} " +
                "battery=${nextEnvironment.batteryPercent ?: "unknown"} dataSaver=${nextEnvironment.isDataSaverEnabled} " +
                "network=${nextEnvironment.isNetworkAvailable}"
        )
        // A loop already sleeping would keep its old delay. Recreating it cancels that wait, and
        // the new job tries an upload at once, subject to the gate.
        restartActiveTeamJobs("policy:$source")
    }

    private fun restartActiveTeamJobs(reason: String) {
        val newJobs = synchronized(teamJobLock) {
            val teamIds = teamJobs.keys.toList()
            // This return leaves restartActiveTeamJobs itself, so nothing is logged when no team
            // is running.
            if (teamIds.isEmpty()) return
            // A cancelled job may still be inside a blocking request. globalUploadInFlight stays
            // true until that job's finally block runs, so the new jobs' first attempt can be
            // refused as GLOBAL_IN_FLIGHT.
            teamJobs.values.forEach { it.cancel() }
            teamJobs.clear()
            teamIds.map { teamId -> createTeamJob(teamId).also { teamJobs[teamId] = it } }
        }
        newJobs.forEach { it.start() }
        Trace.debug(TAG, "restart team location jobs reason=$reason count=${newJobs.size}")
    }

    private fun hasPrivacyConsent(): Boolean {
        return SixfootApp.hasPrivacyConsent(SixfootApp.getInstance())
    }

    /**
     * 同一团队已有活跃任务，或距上次启动不足 START_DEDUP_WINDOW_MS 时跳过。
     */
    private fun openTeamLocationTimer(teamId: Int, source: String) {
        // Non-positive ids are ignored, matching the filter in getMyAllTeam.
        if (teamId <= 0) return
        val now = System.currentTimeMillis()
        val newJob = synchronized(teamJobLock) {
            val existing = teamJobs[teamId]
            // A completed or cancelled job counts as absent and may be replaced, as long as the
            // start window has passed.
            if (existing?.isActive == true) {
                Trace.debug(TAG, "skip openTeamLocationTimer teamId=$teamId source=$source reason=active_job")
                return
            }
            val last = teamLastStartAtMs[teamId] ?: 0L
            // Example: last start at 10000 and now 12500 gives 2500 < 4000, so the call is
            // skipped. A team never started reads as 0 and passes.
            if (now - last < START_DEDUP_WINDOW_MS) {
                Trace.debug(TAG, "skip openTeamLocationTimer teamId=$teamId source=$source reason=start_dedup")
                return
            }
            teamLastStartAtMs[teamId] = now
            // Cancels any inactive leftover before registering the new job.
            teamJobs.remove(teamId)?.cancel()
            createTeamJob(teamId).also { teamJobs[teamId] = it }
        }
        // 在锁外启动已登记的任务
        newJob.start()
        Trace.info(TAG, "openTeamLocationTimer teamId=$teamId source=$source intervalMs=${currentIntervalMs()}")
    }

    private fun releaseEnvironmentMonitor() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doReleaseEnvironmentMonitor()
        } else {
            mainHandler.post { doReleaseEnvironmentMonitor() }
        }
    }

    private fun doReleaseEnvironmentMonitor() {
        val context: Context?
        val observer: DefaultLifecycleObserver?
        val receiver: BroadcastReceiver?
        val callback: ConnectivityManager.NetworkCallback?
        synchronized(teamJobLock) {
            context = environmentContext
            observer = lifecycleObserver
            receiver = environmentReceiver
            callback = networkCallback
            environmentContext = null
            lifecycleObserver = null
            environmentReceiver = null
            networkCallback = null
            environmentMonitorInitialized = false
        }
        // Release runs on the main thread, which is where the observer must be removed.
        observer?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        if (context != null && receiver != null) {
            runCatching { context.unregisterReceiver(receiver) }
        }
        if (context != null && callback != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            runCatching { connectivityManager.unregisterNetworkCallback(callback) }
        }
    }

    private fun stopTeamLocationTimer(teamId: Int) {
        synchronized(teamJobLock) {
            teamJobs.remove(teamId)?.cancel()
            // Clearing both timestamps means a team that is reopened later is not blocked by old
            // start or upload windows.
            teamLastStartAtMs.remove(teamId)
            teamLastUploadAtMs.remove(teamId)
        }
        Trace.debug(TAG, "stopTeamLocationTimer teamId=$teamId")
    }

    /**
     * 返回 true 表示已发起上传请求（无论请求成功与否），false 表示本次未发起请求。
     */
    private suspend fun updateLocationRequest(teamId: Int): Boolean {
        // Every false return means no request went out, and the caller waits before the next
        // attempt.
        if (!hasPrivacyConsent()) {
            Trace.debug(TAG, "skip update_location teamId=$teamId reason=privacy_consent")
            return false
        }
        // The snapshot is read once, so the network check and the gate see the same environment.
        val environment = uploadEnvironment
        if (!environment.isNetworkAvailable) {
            Trace.debug(TAG, "skip update_location teamId=$teamId reason=network_unavailable")
            return false
        }
        val location = LocationHelper.getBestLocation() ?: return false
        val userInfo = UserInfoInstance.instance
        if (userInfo.isGuestUser) return false

        val now = System.currentTimeMillis()
        // Reading the shared state and marking an accepted upload happen in one critical section,
        // so concurrent team loops always see each other's ACCEPT.
        synchronized(teamJobLock) {
            when (
                TeamLocationUploadPolicy.gateDecision(
                    environment = environment,
                    nowMs = now,
                    lastGlobalSentMs = lastGlobalUploadAtMs.takeIf { it > 0L },
                    globalInFlight = globalUploadInFlight,
                    lastTeamSentMs = teamLastUploadAtMs[teamId],
                    teamDedupWindowMs = UPLOAD_DEDUP_WINDOW_MS
                )
            ) {
                TeamLocationUploadGateDecision.ACCEPT -> {
                    globalUploadInFlight = true
                    // The global time is stamped when the upload is accepted, before the request,
                    // so pacing counts from when a send starts.
                    lastGlobalUploadAtMs = now
                    teamLastUploadAtMs[teamId] = now
                }
                TeamLocationUploadGateDecision.NETWORK_UNAVAILABLE -> {
                    Trace.debug(TAG, "skip update_location teamId=$teamId reason=network_unavailable")
                    return false
                }
                TeamLocationUploadGateDecision.GLOBAL_WINDOW -> {
                    Trace.debug(
                        TAG,
                        "skip update_location teamId=$teamId reason=global_window elapsedMs=${now - lastGlobalUploadAtMs}"
                    )
                    return false
                }
                TeamLocationUploadGateDecision.GLOBAL_IN_FLIGHT -> {
                    Trace.debug(TAG, "skip update_location teamId=$teamId reason=global_in_flight")
                    return false
                }
                TeamLocationUploadGateDecision.TEAM_DEDUP -> {
                    Trace.debug(TAG, "skip update_location teamId=$teamId reason=upload_dedup")
                    return false
                }
            }
        }
        // Coordinates are converted from WGS-84 to GCJ-02 before they are sent.
        val (lat, lon) = OverlayUtil.gps84ToGcj02(
            location.latitude,
            location.longitude,
            true
        )
        val params = hashMapOf("lat" to lat, "lon" to lon)
        // The finally block clears the in-flight flag on failure and on cancellation, so no later
        // attempt is stuck behind GLOBAL_IN_FLIGHT.
        try {
            runCatching {
                // The response is not inspected; a completed call and a failed call both lead to
                // true.
                APIService.create().updateTeamLocationV4(params).execute()
            }.onFailure {
                Trace.d(TAG, "update_location fail teamId=$teamId msg=${it.message}", it)
            }
        } finally {
            synchronized(teamJobLock) {
                globalUploadInFlight = false
            }
        }
        // Returning true even after a failed call keeps the loop on normal pacing and adds no
        // retry delay.
        return true
    }

    /**
     * Stops every loop, resets the global pacing state and releases the monitor. Per-team start
     * and upload timestamps are left as they are.
     */
    fun cleanup() {
        synchronized(teamJobLock) {
            teamJobs.values.forEach { it.cancel() }
            teamJobs.clear()
            globalUploadInFlight = false
            lastGlobalUploadAtMs = 0L
        }
        releaseEnvironmentMonitor()
        // Only the children are cancelled, so the scope stays usable for later launches.
        scope.coroutineContext.cancelChildren()
    }

    fun getMyAllTeam(source: String = "unknown") {
        if (!hasPrivacyConsent()) {
            Trace.debug(TAG, "skip getMyAllTeam source=$source reason=privacy_consent")
            return
        }
        if (UserInfoInstance.instance.isGuestUser) return
        // The monitor is ensured before the debounce check, so even a debounced call starts it.
        initializeEnvironmentMonitorIfNeeded()
        val now = System.currentTimeMillis()
        // Example: a call accepted at 5000 drops a call at 5800, but one at 6000 passes. The
        // timestamp only moves on calls that pass.
        if (now - lastGetMyAllTeamAtMs < 1_000L) {
            Trace.debug(TAG, "skip getMyAllTeam source=$source reason=debounce")
            return
        }
        lastGetMyAllTeamAtMs = now
        Trace.debug(TAG, "start getMyAllTeam source=$source")
        scope.launch {
            runCatching {
                // execute() blocks a Default-dispatcher thread for the length of the request.
                APIService.create().getMineTeamsV4().execute().body()
            }.onFailure {
                Trace.d(TAG, "getMyAllTeam fail: ${it.message}", it)
            }.onSuccess { body ->
                if (body == null) return@onSuccess
                val allData = body.data
                // A null body leaves the jobs as they are. Null items gives an empty list, which
                // stops every running team below. A thrown failure only logs and leaves the jobs as they are.
                val allTeamList = allData?.items?.mapNotNull { it.memberinfo } ?: emptyList()

                val filteredList = allTeamList
                    .filter { it.show_location == 1 && it.team_id > 0 }
                val teamIds = filteredList.map { it.team_id }.toSet()

                // Teams whose loop is still active are skipped inside openTeamLocationTimer, so
                // repeated fetches do not reset their pacing.
                teamIds.forEach { teamId ->
                    openTeamLocationTimer(teamId, source)
                }

                // The ids to stop are taken as a snapshot under the lock, then stopped one by one.
                // Each stop takes the lock again.
                val teamIdsToStop = synchronized(teamJobLock) { teamJobs.keys.filter { it !in teamIds } }
                teamIdsToStop.forEach { teamId ->
                    stopTeamLocationTimer(teamId)
                }
            }
        }
    }
}
