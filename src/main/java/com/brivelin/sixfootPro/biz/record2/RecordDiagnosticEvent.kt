package com.brivelin.sixfootPro.biz.record2

/**
 * Events written to the crash diagnostics log. [throttled] events are dropped when they repeat
 * within the debounce window; [fromService] events go to the service process's log file.
 */
enum class RecordDiagnosticEvent(val throttled: Boolean, val fromService: Boolean) {
    NAV_RECEIVED(true, false),
    NAV_RECEIVER_REGISTERED(false, false),
    MAIN_CRASH(false, false)
}
