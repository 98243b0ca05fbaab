/*
 * Sets up crash and exit diagnostics, but only in the main app process and its ":RecordService"
 * process. initialize stores a single volatile identity, installs a chained uncaught-exception
 * handler that saves crash evidence under filesDir, publishes a small state summary to
 * ActivityManager, and starts a background capture of exit history. bindRecordingSession later
 * adds a session id to the identity and republishes the summary. Every other entry point returns
 * early while identity is null, so initialize must run first.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.SystemClock
import com.brivelin.sixfoot.utils.CrashExceptionDispatcher
import java.io.File
import java.util.UUID

internal object RecordingProcessDiagnostics {
    @Volatile
    private var identity: RecordingProcessIdentity? = null
    private const val DIRECTORY = "recording-process-diagnostics"
    private val crashDispatcher = CrashExceptionDispatcher()

    @JvmStatic
    @Synchronized
    fun initialize(context: Context, processName: String?) {
        // @Synchronized plus this check make repeat calls no-ops, so only one identity and one
        // capture thread are ever created.
        if (identity != null) return
        val allowedProcesses =
            setOf(
                context.packageName,
                context.packageName + ":RecordService",
            )
        // A null processName, or any other process suffix, leaves identity null and turns off all
        // diagnostics in that process.
        if (processName !in allowedProcesses) return
        // Failures are ignored.
        runCatching {
            val appContext = context.applicationContext
            identity =
                RecordingProcessIdentity(
                    processName = requireNotNull(processName),
                    pid = Process.myPid(),
                    instanceId = UUID.randomUUID().toString(),
                    startedAtMs = System.currentTimeMillis(),
                    startedAtElapsedMs = SystemClock.elapsedRealtime(),
                    appVersion = "4.41.0",
                    appVersionCode = 670L,
                )
            // This must follow the identity assignment because ensureCrashHandler returns when
            // identity is null.
            ensureCrashHandler(appContext)
            publishSummary(appContext)
            // The capture runs off the caller's thread, and the thread is a daemon so it does not
            // keep the process alive.
            Thread({
                runCatching { capture(appContext) }
            }, "recording-exit-history").apply { isDaemon = true }.start()
        }
    }

    @JvmStatic
    @Synchronized
    fun ensureCrashHandler(context: Context) {
        if (identity == null) return
        runCatching {
            // The return is non-local because runCatching is inline, so with no existing default
            // handler nothing gets installed.
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler() ?: return
            // Checking both the type and the dispatcher instance keeps repeat calls from wrapping
            // the handler in another layer.
            if (defaultHandler is RecordingProcessCrashHandler &&
                defaultHandler.dispatcher === crashDispatcher
            ) {
                return
            }
            val appContext = context.applicationContext
            val evidenceStore = store(appContext)
            Thread.setDefaultUncaughtExceptionHandler(
                RecordingProcessCrashHandler(defaultHandler, crashDispatcher) { throwable, thread ->
                    identity?.let {
                        evidenceStore.saveCrash(
                            RecordingCrashEvidence.capture(it, throwable, thread.id, System.currentTimeMillis()),
                        )
                    }
                },
            )
        }
    }

    private fun publishSummary(context: Context) {
        // setProcessStateSummary exists only from API 30, so earlier devices publish nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        runCatching {
            val current = identity ?: return
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.setProcessStateSummary(
                processStateSummary(current.instanceId, current.evidenceSessionId),
            )
        }
    }

    private fun store(context: Context): RecordingProcessEvidenceStore =
        RecordingProcessEvidenceStore(File(context.filesDir, DIRECTORY))

    internal fun bindRecordingSession(
        context: Context,
        processSessionId: String,
    ) {
        val current = identity ?: return
        // Only the RecordService process may bind, and the id must pass sessionId's pattern;
        // otherwise identity stays unchanged.
        if (current.processName != context.packageName + ":RecordService" ||
            sessionId(processSessionId) == null
        ) {
            return
        }
        // A whole new copy is assigned, so readers of the volatile field see either the old
        // identity or the new one, never a partial update.
        identity = current.copy(evidenceSessionId = processSessionId)
        publishSummary(context)
    }

    /**
     * Each call builds a fresh repository over the same store directory and reads the exit history
     * of this package only.
     */
    internal fun capture(context: Context): RecordingProcessDiagnosticsSnapshot =
        RecordingProcessEvidenceRepository(
            store = store(context),
            source = AndroidProcessExitHistorySource(context),
            ownPackage = context.packageName,
        ).capture()
}
