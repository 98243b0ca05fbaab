/*
 * Each instance keeps its counts under its own lock. onRejected adds to them, snapshot copies them
 * into an immutable value, and reset returns everything to the empty state.
 */
package com.brivelin.v2.recording.diagnostics

/**
 * Counts rejections per rule and reports the total, the first and last rejection, and the most frequent rule.
 */
class RecordingEdgeDecisionTracker {
    /**
     * Immutable copy, so callers read it without holding the tracker's lock.
     */
    data class Snapshot(
        val rejectedCount: Int,
        val firstRejectedElapsedMs: Long,
        val lastRuleId: String?,
        val dominantRuleId: String?,
        val dominantCount: Int,
    )

    private val perRule = HashMap<String, Int>()
    private var count = 0
    private var firstElapsedMs = 0L
    private var lastRule: String? = null

    @Synchronized
    fun onRejected(ruleId: String, firstElapsedMs: Long) {
        // Only the first rejection since construction or reset records its time; later arguments
        // are ignored.
        if (count == 0) this.firstElapsedMs = firstElapsedMs
        count += 1
        lastRule = ruleId
        perRule[ruleId] = (perRule[ruleId] ?: 0) + 1
    }

    @Synchronized
    fun reset() {
        count = 0
        firstElapsedMs = 0L
        lastRule = null
        perRule.clear()
    }

    @Synchronized
    fun snapshot(): Snapshot {
        // For rejections a, a, b the dominant rule is a with count 2. Ties go to whichever entry
        // HashMap iterates first, and an empty map yields null and 0.
        val dominant = perRule.maxByOrNull { it.value }
        return Snapshot(
            rejectedCount = count,
            firstRejectedElapsedMs = firstElapsedMs,
            lastRuleId = lastRule,
            dominantRuleId = dominant?.key,
            dominantCount = dominant?.value ?: 0,
        )
    }
}
