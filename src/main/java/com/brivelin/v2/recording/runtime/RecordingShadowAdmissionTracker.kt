/*
 * Counts rejections by the strict rules and reports, at intervals, when most of them looked like
 * good moving fixes. onRejected ignores other rule ids and updates the counters. It returns a
 * Verdict only once the streak is long enough, good enough and far enough past the last Verdict.
 * reset zeroes every counter, and both methods are synchronized on the instance.
 */
package com.brivelin.v2.recording.runtime

import kotlin.jvm.JvmStatic

/**
 * 观察式统计：累计严格规则的影子拒绝，达到阈值后给出判定。
 */
@Suppress("SynchronizedOnThis")
class RecordingShadowAdmissionTracker {

    data class Verdict(
        val wouldAccept: Boolean,
        val strictCount: Int,
        val goodCount: Int,
        val streakDurationMs: Long,
        val lastRuleId: String
    )

    private var strict: Int = 0
    private var good: Int = 0
    private var firstElapsedMs: Long = 0L
    /**
     * Holds the strict count at the last returned Verdict; zero means no Verdict has been returned
     * since reset.
     */
    private var lastEmittedStrict: Int = 0

    @Synchronized
    fun onRejected(
        ruleId: String,
        valid: Boolean,
        speed: Float,
        accuracy: Float?,
        responseTimeMs: Long
    ): Verdict? {
        if (ruleId !in STRICT_RULES) {
            return null
        }

        if (strict == 0) {
            firstElapsedMs = responseTimeMs
        }

        strict++
        if (isGood(valid, speed, accuracy)) {
            good++
        }

        if (strict < MIN_STREAK) {
            return null
        }
        // This is the integer form of good/strict >= 80%: with strict 10, a good count of 8 gives
        // 800 against 800 and passes, while 7 gives 700 and returns null.
        if (good * 100 < strict * MIN_GOOD_PERCENT) {
            return null
        }
        // After a Verdict at strict 10, the next one can come at 20 at the earliest, so a long
        // streak emits at most once per ten strict rejections.
        if (lastEmittedStrict != 0 && strict - lastEmittedStrict < EMIT_STEP) {
            return null
        }
        lastEmittedStrict = strict
        // wouldAccept is always true here, because every rejecting path above returns null
        // instead.
        return Verdict(
            wouldAccept = true,
            strictCount = strict,
            goodCount = good,
            streakDurationMs = (responseTimeMs - firstElapsedMs).coerceAtLeast(0L),
            lastRuleId = ruleId
        )
    }

    @Synchronized
    fun reset() {
        strict = 0
        good = 0
        firstElapsedMs = 0L
        lastEmittedStrict = 0
    }

    companion object {
        const val VERSION: String = "shadow_admission_v1"
        const val MIN_STREAK: Int = 10
        const val EMIT_STEP: Int = 10
        const val MIN_GOOD_PERCENT: Int = 80
        const val MIN_SPEED_MPS: Float = 5.0f
        const val MAX_ACCURACY_M: Float = 20.0f

        private val STRICT_RULES = setOf(
            "stationary_drift",
            "stationary_distance",
            "minimum_speed"
        )

        @JvmStatic
        fun isGood(valid: Boolean, speed: Float, accuracy: Float?): Boolean =
            valid &&
                !speed.isInfinite() &&
                !speed.isNaN() &&
                speed >= MIN_SPEED_MPS &&
                accuracy != null &&
                !accuracy.isInfinite() &&
                !accuracy.isNaN() &&
                accuracy >= 0.0f &&
                accuracy <= MAX_ACCURACY_M
    }
}
