/*
 * Reads the app's most recent process-exit records from ActivityManager on API 30 and later, at
 * most 20 of them, and turns each into a ProcessExitEvidence. Each record is combined with values
 * parsed from its process state summary and its exit description. A record whose conversion throws
 * a RuntimeException is dropped and counted as rejected, so one malformed entry does not fail the
 * whole read. The result also carries the low-memory-kill support flag, which is null if that
 * query failed.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Build

class AndroidProcessExitHistorySource(
    private val context: Context,
    private val sdk: Int = Build.VERSION.SDK_INT,
) : ProcessExitHistorySource {
    override fun getSdk(): Int = sdk

    override fun read(): ExitHistoryRead {
        // Callers must check getSdk() first, because below R this throws IllegalStateException.
        check(sdk >= Build.VERSION_CODES.R)
        val manager = context.getSystemService(ActivityManager::class.java)
            ?: throw IllegalStateException("activity_service_unavailable")
        // A pid of 0 asks for exits of any process in this package, and the cap of 20 matches the
        // take(20) below.
        val exits = manager.getHistoricalProcessExitReasons(context.packageName, 0, 20)
        var rejected = 0
        val records = exits.take(20).mapNotNull { exit ->
            try {
                val (state, dirty) =
                    parseProcessStateSummary(exit.processStateSummary)
                // If the parser rejects the description, the record is kept with
                // ExitInitiator.EMPTY instead of being counted as rejected.
                val initiator = runCatching {
                    RecordingExitDescriptionParser.parse(exit.description)
                }.getOrElse { ExitInitiator.EMPTY }
                ProcessExitEvidence(
                    timestampMs = exit.timestamp,
                    pid = exit.pid,
                    processName = exit.processName.take(200),
                    reason = exit.reason,
                    status = exit.status,
                    importance = exit.importance,
                    pssKb = exit.pss,
                    rssKb = exit.rss,
                    processInstanceId = state,
                    evidenceSessionId = dirty,
                    initiatorPackage = initiator.packageName,
                    initiatorUid = initiator.uid,
                    exitCategory = initiator.category,
                )
            } catch (_: RuntimeException) {
                rejected += 1
                null
            }
        }
        val lmfd = runCatching { ActivityManager.isLowMemoryKillReportSupported() }.getOrNull()
        return ExitHistoryRead(records, lmfd, rejected)
    }
}
