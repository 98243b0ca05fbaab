/*
 * Carries parsed exit evidence, a nullable low-memory flag and an unreadable-entry count that
 * defaults to zero.
 */
package com.brivelin.v2.recording.diagnostics

data class ExitHistoryRead(
    val exits: List<ProcessExitEvidence>,
    val lowMemorySupported: Boolean?,
    val unreadableCount: Int = 0,
)
