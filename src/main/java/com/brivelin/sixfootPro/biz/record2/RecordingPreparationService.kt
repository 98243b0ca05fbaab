/*
 * Keeps a bound service alive while it warms up the process for recording. onCreate touches the
 * speech singleton, opens a Realm that is held until onDestroy, and hands prewarmDependencies to
 * one background thread. That task reads the current track id and start time from Realm. It then
 * force-loads and initialises the recording classes and loads the stored command acks, the
 * sampling session, the sampling policy and the voice progress. Failures at each stage are logged
 * and swallowed. Start commands end at once, so the service stays only as long as something is
 * bound to it.
 */
package com.brivelin.sixfootPro.biz.record2

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import android.util.Log

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import com.brivelin.sixfootPro.immortal.RecordService
import com.brivelin.sixfootPro.models.RMRecordStatusTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8
import com.brivelin.v2.recording.bridge.RecordingSamplingSessionStore
import com.brivelin.v2.recording.bridge.SharedPreferencesRecordingCommandAckPersistence
import com.brivelin.v2.recording.policy.RecordingSamplingParameters
import com.brivelin.v2.recording.telemetry.RecordingServiceDuplicateCommandCounter
import com.brivelin.v2.recording.policy.SixfootWeek1SamplingPolicyResolver

import io.realm.Realm

import java.util.concurrent.Executors

internal class RecordingPreparationService : Service() {
    private val binder = Binder()
    /**
     * A single named thread runs the prewarm task away from the main thread.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "record-process-preparation")
    }
    /**
     * This instance is opened in onCreate and closed in onDestroy, on the same thread. The worker
     * thread gets and closes its own Realm.
     */
    private var realm: Realm? = null

    /**
     * The binder exposes no interface; binding exists only to keep the service and its process
     * alive.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        val startedAt = SystemClock.elapsedRealtime()
        try {
            // The returned instance is discarded; the call is made only for its initialisation
            // side effect.
            SpeechUtils.getInstance()
        } catch (e: RuntimeException) {
            Log.w(LOG_TAG, "tts_preparation_failed")
        }
        try {
            realm = SixfootRealm.getInstance().realm
            RecordHelper.getRecordingTrackId()
        } catch (e: RuntimeException) {
            Log.w(LOG_TAG, "main_realm_preparation_failed")
        }
        // startedAt is passed on so that the elapsed times logged by the task are measured from
        // onCreate.
        executor.execute { prewarmDependencies(startedAt) }
        Log.i(LOG_TAG, "process_ready")
    }

    override fun onDestroy() {
        // shutdown does not interrupt a prewarm that is already running, so the task can still
        // finish after onDestroy.
        executor.shutdown()
        realm?.close()
        realm = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // Ending the started state right away leaves the service's lifetime to its bindings alone.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun prewarmDependencies(startedAt: Long) {
        try {
            // With no status row, the track id is -1. With no matching track, the start time is 0.
            // use closes this Realm before the class loading starts.
            val (trackId, trackStartTime) = SixfootRealm.getInstance().realm.use { realm ->
                val statusTable: RMRecordStatusTable? = realm.where(
                    RMRecordStatusTable::class.java
                ).findFirst() as RMRecordStatusTable?
                val preparedTrackId = statusTable?.trackId ?: -1L
                val track = realm.where(RMTrackTable::class.java)
                    .equalTo("trackId", preparedTrackId)
                    .findFirst() as RMTrackTable?
                preparedTrackId to (track?.startTime ?: 0L)
            }
            Log.i(LOG_TAG, "realm_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}")
            // Load and initialise the recording classes before they are first needed.
            RecordService::class.java.declaredMethods
            RecordService::class.java.getDeclaredConstructor()
            // Passing true as the initialize argument runs the static initialisers now. A failing
            // initialiser surfaces as ExceptionInInitializerError, which is a LinkageError.
            Class.forName(RecordService::class.java.name, true, classLoader)
            TrackAnalysisUtilsV8::class.java.declaredMethods
            Class.forName(TrackAnalysisUtilsV8::class.java.name, true, classLoader)
            // Loading by name throws ClassNotFoundException, a ReflectiveOperationException, if
            // the class is absent.
            Class.forName(
                "com.brivelin.sixfootPro.models.TrackAnalysisResult",
                true,
                classLoader
            )
            Class.forName(
                "com.brivelin.v2.recording.bridge.RecordingRestoreDispatcher",
                true,
                classLoader
            )
            Class.forName(
                "com.brivelin.sixfoot.utils.TelemetryLogger",
                true,
                classLoader
            )
            RecordingStartupClasses.loadAll { className ->
                Class.forName(className, true, classLoader)
            }
            // A telemetry failure is only logged and does not stop the steps that follow.
            if (runWithTelemetry()) Log.i(LOG_TAG, "telemetry_classes_ready")
            else Log.w(LOG_TAG, "telemetry_class_preparation_failed")
            SharedPreferencesRecordingCommandAckPersistence(this).load()
            RecordingSamplingSessionStore(this).load(trackId, trackStartTime)
            // The policy is resolved once with fixed parameters and the result is discarded, so
            // only the loading work is kept.
            SixfootWeek1SamplingPolicyResolver.resolve(
                null,
                false,
                RecordingSamplingParameters(500L, 1_000L, 0.0, 50.0)
            )
            RecordingVoiceProgress.fromPreferences(RecordingServicePreferences.getPreferences(this))
            Log.i(
                LOG_TAG,
                "dependencies_ready elapsedMs=${SystemClock.elapsedRealtime() - startedAt}"
            )
        } catch (e: RuntimeException) {
            Log.w(LOG_TAG, "realm_preparation_failed")
        } catch (e: LinkageError) {
            Log.w(LOG_TAG, "dependency_preparation_failed")
        } catch (e: ReflectiveOperationException) {
            Log.w(LOG_TAG, "dependency_reflection_failed")
        }
    }

    /** Loads the recording telemetry classes ahead of the first recording; false when one cannot be loaded. */
    private fun runWithTelemetry(): Boolean = try {
        Class.forName(RecordingLifecycleTelemetryDispatcher::class.java.name, true, classLoader)
        Class.forName(RecordingServiceDuplicateCommandCounter::class.java.name, true, classLoader)
        true
    } catch (e: ReflectiveOperationException) {
        false
    } catch (e: LinkageError) {
        false
    }

    private companion object {
        const val LOG_TAG = "RecordingPrewarm"
    }
}
