/*
 * Keeps recording crash and event diagnostics across process restarts. recordEvent appends
 * timestamped lines to one of two event logs in filesDir, one for the main process and one for the
 * record service. persistCrash logs a MAIN_CRASH event and builds a report with thread, device,
 * Android and user details plus both event logs. It then saves that report to shared preferences.
 * exportDiagnostics writes the saved report, or a basic one built from the older fields, to a
 * cache file, and clearCrash removes the saved crash.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.os.Build
import android.os.Process
import java.io.File
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object RecordCrashDiagnostics {
    private const val PREFS_NAME = "record_crash_diagnostics"
    private const val KEY_CRASH_TIME = "crash_time"
    private const val KEY_CRASH_TYPE = "crash_type"
    private const val KEY_CRASH_DETAILS = "crash_details"
    private const val KEY_LAST_PROMPT_TIME = "last_prompt_time"

    private const val MAX_LOG_BYTES = 32 * 1024L
    private const val DEBOUNCE_MILLIS = 2_000L

    /**
     * Holds the last logged time for each event in memory only, so throttling starts over with
     * each process.
     */
    private val lastEventTimes = mutableMapOf<RecordDiagnosticEvent, Long>()

    @JvmStatic
    fun exportDiagnostics(context: Context): File? = runCatching {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val file = File(context.cacheDir, "record_crash_diagnostics.txt")
        // Captures stored without a full report fall back to the basic fields.
        val details = prefs.getString(KEY_CRASH_DETAILS, null)
            ?: ("Trailbook record crash diagnostics (legacy capture)\nApp version at export: 4.41.0 (670)\n" +
                "Crash time: ${prefs.getLong(KEY_CRASH_TIME, 0L)}" + "\n" +
                "Exception type: ${prefs.getString(KEY_CRASH_TYPE, "unknown")}" +
                "\nStack trace / crash-time device and user: unavailable in this older capture\n" +
                describeEvents(context))
        file.writeText(details)
        file
    }.getOrNull()

    @JvmStatic
    fun clearCrash(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_CRASH_TIME)
            .remove(KEY_CRASH_TYPE)
            .remove(KEY_CRASH_DETAILS)
            .apply()
    }

    @JvmStatic
    fun shouldPrompt(context: Context): Boolean = false

    @JvmStatic
    @JvmOverloads
    fun persistCrash(
        context: Context,
        throwable: Throwable,
        thread: Thread = Thread.currentThread(),
    ) {
        // Every error is swallowed, so persisting never throws to its caller.
        try {
            // This shares its lock with recordEvent, which it calls inside. JVM monitors are
            // reentrant, so this does not deadlock.
            synchronized(this) {
                val crashTime = System.currentTimeMillis()
                recordEvent(context, RecordDiagnosticEvent.MAIN_CRASH)
                val userSummary = runCatching {
                    val userJson = context
                        .getSharedPreferences("sixfoot", Context.MODE_PRIVATE)
                        .getString("userInfo", null)
                    RecordCrashReport.describeUser(userJson)
                }.getOrDefault("unavailable")
                val crashReport = RecordCrashReport.buildCrashReport(
                    error = throwable,
                    crashTime = crashTime,
                    threadName = thread.name,
                    threadId = thread.id,
                    pid = Process.myPid(),
                    appVersion = "4.41.0 (670)",
                    device = "${Build.MANUFACTURER} / ${Build.BRAND} / ${Build.MODEL}",
                    androidVersion = "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
                    identity = userSummary,
                ) + describeEvents(context)

                // commit writes synchronously, unlike apply, so the report is on disk before this
                // method returns.
                context
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(KEY_CRASH_TIME, crashTime)
                    .putString(KEY_CRASH_TYPE, throwable.javaClass.name)
                    .putString(KEY_CRASH_DETAILS, crashReport)
                    .commit()
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * The flag picks the file, so service events and main-process events are kept in separate
     * logs.
     */
    private fun eventLogFile(context: Context, service: Boolean): File = File(
        context.filesDir,
        if (service) "record_service_events.txt" else "record_main_events.txt",
    )

    private fun describeEvents(context: Context): String = buildString {
        // The main-process log comes first, then the service log. Each is cut to MAX_LOG_BYTES
        // characters, shows (none) if the file is missing, and shows (events unavailable) on a
        // read error.
        listOf(false, true).forEach { service ->
            append(if (service) "Record service events:" else "Main process events:")
            appendLine()
            append(
                try {
                    eventLogFile(context, service)
                        .takeIf(File::exists)
                        ?.readText()
                        ?.take(MAX_LOG_BYTES.toInt())
                        ?: "(none)\n"
                } catch (_: Throwable) {
                    "(events unavailable)\n"
                }
            )
        }
    }

    @JvmStatic
    fun markPrompted(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_PROMPT_TIME, System.currentTimeMillis())
            .apply()
    }

    @JvmStatic
    fun recordEvent(context: Context, event: RecordDiagnosticEvent) {
        try {
            synchronized(this) {
                val now = System.currentTimeMillis()
                // An event not yet seen in this process counts as last logged at 0, so its first
                // occurrence always passes the throttle.
                val last = lastEventTimes[event] ?: 0L
                // Throttled events repeated within the debounce window are dropped.
                if (event.throttled && now - last < DEBOUNCE_MILLIS) return
                lastEventTimes[event] = now

                val file = eventLogFile(context, event.fromService)
                // Start the log over once it reaches the size cap.
                if (file.length() >= MAX_LOG_BYTES) file.writeText("")
                // Because of the reset, the file holds at most 32 KiB plus one line. For example,
                // at 32768 bytes it is emptied before this line is written.
                file.appendText("$now pid=${Process.myPid()} ${event.name}\n")
            }
        } catch (_: Throwable) {
        }
    }
}
