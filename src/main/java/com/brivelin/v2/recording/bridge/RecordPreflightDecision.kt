/*
 * Outcome of a recording preflight check: Ready, Warning with a list of warnings, or Blocked by a
 * single blocker.
 */
package com.brivelin.v2.recording.bridge

sealed class RecordPreflightDecision {
    object Ready : RecordPreflightDecision()
    data class Warning(val warnings: List<RecordPreflightWarning>) : RecordPreflightDecision()
    data class Blocked(val blocker: RecordPreflightBlocker) : RecordPreflightDecision()
}
