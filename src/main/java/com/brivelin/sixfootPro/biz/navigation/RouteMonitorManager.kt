/*
 * Watches location points during navigation, decides when the user has left the loaded route,
 * speaks a warning and emits the result on deviationFlow. Points arrive through a broadcast
 * receiver registered when the process lifecycle starts, or through direct calls to
 * onLocationChanged() and checkDeviation(). attach() must run first: it supplies the application
 * context that the receiver and speech need, and restores the saved route, without which no check
 * runs. Checks are spaced by a growing interval that resets when the user is back on route or when
 * the voice suppression lease reports an update or expiry. While the lease suppresses them, checks
 * are skipped entirely.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.record2.RecordCrashDiagnostics
import com.brivelin.sixfootPro.biz.record2.RecordDiagnosticEvent
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import net.grandcentrix.tray.AppPreferences

class RouteMonitorManager : DefaultLifecycleObserver {

    private var context: Context? = null
    /**
     * Prevents double registration, since onStart fires each time the app returns to the
     * foreground, and prevents unregistering a receiver that was never registered.
     */
    private var registered = false

    // 记录上次偏离检测时间
    private var lastDeviationCheck: Long = 0
    /**
     * Backoff trace: the first check runs at once because lastDeviationCheck starts at 0. Each
     * check then adds the step to the interval and 10 s to the step, so the waits go 20 s, 40 s,
     * 70 s, 110 s and so on, capped at maxIntervalMs.
     */
    private var currentIntervalMs = 10_000L // 第一次10秒
    private var intervalStepMs = 10_000L // 每次增加10秒
    private val maxIntervalMs = 10 * 60_000L // 最大间隔10分钟
    private val intervalKey = "route_monitor_interval"
    private val stepKey = "route_monitor_step"
    private val lastWarnKey = "route_monitor_last_warn"

    // 保存最后一次收到的点
    private var lastLocation: Location? = null

    // track-scoped 抑制租约是内存状态，不持久化 —— 仅作为偏离检测间隔的辅助门控。
    private val voiceSuppressionLease = VoiceSuppressionLease()

    // 导出偏离信号
    val deviationFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    companion object {
        @Volatile
        private var instance: RouteMonitorManager? = null

        // Double-checked locking; @Volatile makes an instance created on one thread visible to the
        // others.
        fun getOrCreate(): RouteMonitorManager {
            return instance ?: synchronized(this) {
                instance ?: RouteMonitorManager().also { instance = it }
            }
        }

        /** The name the record screen and the navigation pages call it by. */
        @JvmStatic
        fun getInstance(): RouteMonitorManager = getOrCreate()
    }

    /**
     * Keeps the application context so the singleton holds no Activity.
     */
    fun attach(context: Context) {
        this.context = context.applicationContext
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        NavigationStore.restore()
    }

    override fun onStart(owner: LifecycleOwner) {
        registerReceiver()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        unregisterReceiver()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION_NAVIGATION") {
                context?.let { RecordCrashDiagnostics.recordEvent(it, RecordDiagnosticEvent.NAV_RECEIVED) }
                // Applied before the deviation check, so a suppression carried by this same intent
                // already governs it.
                handleVoiceSuppressionIntent(intent)
                val location: Location? = intent.getParcelableExtra("EXTRA_LOCATION")
                val checkRequested = intent.getBooleanExtra(
                    "EXTRA_NAVIGATION_CHECK",
                    true
                )
                // A broadcast with no point re-checks the previous point only when
                // EXTRA_NAVIGATION_CHECK is true (its default), and does nothing before any point
                // has arrived.
                if (location != null) {
                    checkDeviation(location)
                } else if (checkRequested) {
                    lastLocation?.let { checkDeviation(it) }
                }
            }
        }
    }

    /**
     * Does nothing before attach() has set the context; RECEIVER_NOT_EXPORTED keeps out broadcasts
     * from other apps.
     */
    private fun registerReceiver() {
        if (registered || context == null) return
        val filter = IntentFilter("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION_NAVIGATION")
        ContextCompat.registerReceiver(
            context!!,
            broadcastReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        registered = true
        context?.let { RecordCrashDiagnostics.recordEvent(it, RecordDiagnosticEvent.NAV_RECEIVER_REGISTERED) }
    }

    private fun unregisterReceiver() {
        if (!registered || context == null) return
        // An exception here is only printed, and registered is cleared either way, so a later
        // onStart registers again.
        try {
            context?.unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        registered = false
    }

    fun isOffRoute(location: Location): Boolean {
        val points = NavigationStore.getPoints()
        return !TrackNavigationCalculator.isWithinRoute(points, location)
    }

    /**
     * 点位回调
     */
    fun onLocationChanged(location: Location) {
        checkDeviation(location)
    }

    /**
     * 偏离状态回调
     */
    fun notifyOnRoute() {
        // Emits an on-route signal without running a check or touching the backoff.
        deviationFlow.tryEmit(false)
    }

    /**
     * Stores the point before any gate, so a later broadcast with no point can re-check it even if
     * this check is skipped.
     */
    fun checkDeviation(location: Location) {
        lastLocation = location
        val now = System.currentTimeMillis()
        // When the lease lapses, the backoff restarts at 10 s counted from now rather than
        // checking at once.
        if (voiceSuppressionLease.expireIfElapsed(now)) {
            Log.i("RecordingVoiceEvidence", "deviation_guard_expired")
            LogX.d("RecordingVoiceEvidence", "deviation_guard_expired")
            resetBackoffAt(now)
        }
        if (voiceSuppressionLease.isSuppressed) return

        // Needs a route loaded into memory by restore(); a route that was only saved does not
        // count.
        if (NavigationStore.hasNavigation()) {
            if (System.currentTimeMillis() - lastDeviationCheck > currentIntervalMs) {
                lastDeviationCheck = System.currentTimeMillis()

                currentIntervalMs = (currentIntervalMs + intervalStepMs).coerceAtMost(maxIntervalMs)
                intervalStepMs += 10_000L

                val isOffRoute = isOffRoute(location)

                // While off route, every check that runs speaks the warning, so the growing
                // interval also spaces the warnings. Back on route, the backoff resets and the
                // next point is checked at once.
                if (isOffRoute) {
                    if (currentIntervalMs <= maxIntervalMs) {
                        speakDeviationWarning("您已偏离航线")
                    }
                } else {
                    resetBackoff()
                }

                // tryEmit never suspends; a result that finds the one-slot buffer full is dropped.
                deviationFlow.tryEmit(isOffRoute)
            }
        }
    }

    /**
     * Setting lastDeviationCheck to 0 makes the next point be checked immediately, whereas
     * resetBackoffAt(time) makes it wait more than 10 s after time.
     */
    fun resetBackoff() {
        currentIntervalMs = 10_000L
        intervalStepMs = 10_000L
        lastDeviationCheck = 0L
    }

    private fun resetBackoffAt(time: Long) {
        currentIntervalMs = 10_000L
        intervalStepMs = 10_000L
        lastDeviationCheck = time
    }

    /**
     * Stays silent before attach() and when voice_play_switch is off (it defaults to on). The
     * utterance id joins the recording track id, or -1 when it cannot be read, with
     * elapsed-realtime nanoseconds, so every warning gets its own id.
     */
    private fun speakDeviationWarning(text: String) {
        val appContext = context ?: return
        val prefs = AppPreferences(appContext)
        val isAudioPlay = prefs.getBoolean("voice_play_switch", true)
        if (isAudioPlay) {
            val trackId = runCatching { RecordHelper.getRecordingTrackId() }.getOrNull() ?: -1L
            SpeechUtils.getInstance().speakWithId(
                text,
                "record-$trackId-deviation-${SystemClock.elapsedRealtimeNanos()}"
            )
        }
    }

    /**
     * Missing extras default to a null session, track -1, sent-at 0 and no suppression, and the
     * active track is null when it cannot be read. Whenever update() returns true, the change is
     * logged and the backoff restarts from now.
     */
    private fun handleVoiceSuppressionIntent(intent: Intent) {
        val voiceSessionId = intent.getStringExtra("EXTRA_VOICE_SESSION_ID")
        val voiceTrackId = intent.getLongExtra("EXTRA_VOICE_TRACK_ID", -1L)
        val voiceSentAt = intent.getLongExtra("EXTRA_VOICE_SENT_AT", 0L)
        val activeTrackId = runCatching { RecordHelper.getRecordingTrackId() }.getOrNull()
        val suppressOutdoorDeviation = intent.getBooleanExtra(
            "EXTRA_SUPPRESS_OUTDOOR_DEVIATION",
            false
        )

        val now = System.currentTimeMillis()
        if (voiceSuppressionLease.update(
                voiceSessionId,
                voiceTrackId,
                activeTrackId,
                voiceSentAt,
                suppressOutdoorDeviation,
                now,
            )
        ) {
            val message =
                "deviation_guard trackId=$voiceTrackId session=$voiceSessionId suppressed=$suppressOutdoorDeviation"
            Log.i("RecordingVoiceEvidence", message)
            LogX.d("RecordingVoiceEvidence", message)
            resetBackoffAt(now)
        }
    }
}
