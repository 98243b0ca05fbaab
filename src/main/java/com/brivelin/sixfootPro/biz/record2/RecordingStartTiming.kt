/*
 * Builds a log line for one phase of a recording start, giving milliseconds since the previous
 * phase and since the attempt began.
 */
package com.brivelin.sixfootPro.biz.record2

class RecordingStartTiming(
    private val attemptStartMs: Long
) {
    private var lastElapsedMs = attemptStartMs

    fun recordingStartTiming(phase: String, nowElapsedRealtimeMs: Long): String {
        // Negative gaps clamp to 0, and lastElapsedMs never moves back. Start 1000, phase at 1500
        // gives segment 500 and total 500; a later phase at 1400 gives segment 0, total 400, and
        // last stays 1500.
        val segmentMs = (nowElapsedRealtimeMs - lastElapsedMs).coerceAtLeast(0L)
        val totalMs = (nowElapsedRealtimeMs - attemptStartMs).coerceAtLeast(0L)
        lastElapsedMs = lastElapsedMs.coerceAtLeast(nowElapsedRealtimeMs)
        return "RECORDING START TIMING attemptElapsedRealtimeMs=$attemptStartMs" +
            " phase=$phase segmentMs=$segmentMs totalMs=$totalMs" +
            " atElapsedRealtimeMs=$nowElapsedRealtimeMs"
    }
}
