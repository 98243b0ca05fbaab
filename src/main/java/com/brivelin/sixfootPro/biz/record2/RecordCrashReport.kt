/*
 * Formats a crash and its context into a plain-text diagnostics report. It also turns a stored
 * user JSON string into a one-line description that never throws.
 */
package com.brivelin.sixfootPro.biz.record2

import com.google.gson.JsonParser
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RecordCrashReport {

    internal fun buildCrashReport(
            error: Throwable,
            crashTime: Long,
            threadName: String,
            threadId: Long,
            pid: Int,
            appVersion: String,
            device: String,
            androidVersion: String,
            identity: String,
    ): String {
        // printStackTrace writes the whole trace, cause chain included, into the StringWriter; use
        // closes the PrintWriter so all output is flushed before toString.
        val stackTrace =
                StringWriter().also { stringWriter -> PrintWriter(stringWriter).use(error::printStackTrace) }.toString()
        // Locale.US keeps the digits ASCII and Z appends the default zone's offset, so crashTime 0
        // in a UTC+8 zone prints 1970-01-01 08:00:00.000 +0800.
        val crashTimeText = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(Date(crashTime))

        return buildString {
            appendLine("Sixfoot record crash diagnostics")
            appendLine("App version: $appVersion")
            appendLine("Device: $device")
            appendLine("Android: $androidVersion")
            appendLine("User: $identity")
            appendLine("Crash time: $crashTime ($crashTimeText)")
            appendLine("Process: pid=$pid")
            appendLine("Thread: $threadName (id=$threadId)")
            appendLine("Exception type: ${error.javaClass.name}")
            appendLine("Stack trace:")
            append(stackTrace)
            appendLine()
        }
    }

    internal fun describeUser(userJson: String?): String {
        // Null, empty or whitespace-only input is reported as a guest without parsing.
        if (userJson.isNullOrBlank()) {
            return "guest (游客)"
        }

        // Malformed JSON, a non-object root or a user_id that is not a number, JSON null included,
        // falls to getOrElse and yields unavailable; a missing user_id gives -1.
        return runCatching {
            val user = JsonParser.parseString(userJson).asJsonObject
            val userId = user.get("user_id")?.asLong ?: -1L
            // A missing or JSON-null nickname becomes unknown, and line breaks become spaces, so
            // {"user_id":7,"nickname":"a\nb"} gives id=7 nickname=a b on one line.
            val nickname = user.get("nickname")
                    ?.takeUnless { nickname -> nickname.isJsonNull }
                    ?.asString
                    ?: "unknown"
            "id=$userId nickname=${nickname.replace('\n', ' ').replace('\r', ' ')}"
        }.getOrElse { "unavailable" }
    }
}
