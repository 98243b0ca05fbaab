/*
 * Decides, for each of three voice modes, whether an announcement is due by comparing cumulative
 * sample values with the values recorded at the last announcement. trigger reads the enabled
 * modes' intervals from config and hands them to evaluate. evaluate walks every RecordVoiceMode in
 * declaration order and sends each configured mode to its own result function. Each of those
 * functions computes the gap since the last play, tests it with >=, and builds the log and reject
 * texts. The object keeps no state, so the caller supplies the last-played values on every call.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context

/**
 * 语音播报触发判定（纯逻辑）。
 *
 * 三种模式独立判定，命中即触发对应语音：
 * - distance：当前距离 - 上次播报距离 ≥ 间隔公里数
 * - elevation：爬升 - 上次爬升 ≥ 间隔 **或** 下降 - 上次下降 ≥ 间隔（任一即播）
 * - time：(当前时长 - 上次播报时长) ≥ 间隔分钟 × 60
 *
 * 三条各有「当前值」与「last」；当前值在 sample 上直接取。
 */
object RecordVoiceBroadcastTrigger {

    /** 上一次播报时记录的各累积值（last*）。 */
    data class LastPlayed(
        val distance: Int,        // lastPlayVoiceDistance
        val moveTimeSeconds: Long, // lastPlayVoiceMoveTime
        val rise: Int,            // lastPlayVoiceRise
        val down: Int,            // lastPlayVoiceDown
    )

    /** 当前累计样本。 */
    data class Sample(
        val currentDistance: Int,
        val durationSeconds: Long,
        val rise: Int,
        val down: Int,
        val totalDistance: Float,
    )

    /** 单模式判定结果（log + reject 文案）。 */
    data class ModeResult(
        val mode: RecordVoiceMode,
        val triggered: Boolean,
        val log: String,
        val reject: String,
    )

    /**
     * Holds one ModeResult per mode in enum order, and the derived lists below are rebuilt on
     * every access in that same order.
     */
    data class Result(val modes: List<ModeResult>) {
        /**
         * This is false when no mode is configured, because every entry is then untriggered.
         */
        val anyTriggered: Boolean get() = modes.any { it.triggered }
        /** 命中模式的 log 文案（按模式顺序）。 */
        val triggeredLogs: List<String> get() = modes.filter { it.triggered }.map { it.log }
        /** 命中模式的 reject 文案。 */
        val triggeredRejects: List<String> get() = modes.filter { it.triggered }.map { it.reject }
    }

    /**
     * 严格相等的比较（`==`，**不**容差）。
     */
    @JvmStatic
    fun isSameValue(lhs: Long, rhs: Long): Boolean = lhs == rhs

    /** 三模式独立判定，间隔取自当前配置。 */
    @JvmStatic
    fun trigger(context: Context, sample: Sample, lastPlayed: LastPlayed): Result =
        evaluate(sample, lastPlayed, RecordVoiceBroadcastConfig.getEnabledModeValues(context))

    /** 显式阈值判定入口（未配置的模式没有间隔）。 */
    fun evaluate(
        sample: Sample,
        lastPlayed: LastPlayed,
        intervals: Map<RecordVoiceMode, Int>,
    ): Result = Result(RecordVoiceMode.values().map { mode ->
        val interval = intervals[mode]
        // A missing interval never fires. An interval of 0 or less would fire on any non-negative
        // gap.
        if (interval == null) {
            // 未配置的模式不触发
            ModeResult(mode, false, "", "")
        } else {
            // The when is exhaustive over the enum with no else, so adding a mode needs a new
            // branch here.
            when (mode) {
                RecordVoiceMode.DISTANCE -> distanceResult(interval, sample, lastPlayed, mode)
                RecordVoiceMode.ELEVATION -> elevationResult(interval, sample, lastPlayed, mode)
                RecordVoiceMode.TIME -> timeResult(interval, sample, lastPlayed, mode)
            }
        }
    })

    fun distanceResult(
        interval: Int, sample: Sample, lastPlayed: LastPlayed, mode: RecordVoiceMode,
    ): ModeResult {
        // For example, a current value of 7, a last value of 5 and an interval of 2 give a gap of
        // 2, which fires because equality counts. If the current value falls below the last one,
        // the negative gap cannot reach a positive interval.
        val distanceRange = sample.currentDistance - lastPlayed.distance
        return ModeResult(
            mode = mode,
            triggered = distanceRange >= interval,
            log = "排查播报问题,应该是 " + interval + "公里一播报, 上次播报距离:"
                + lastPlayed.distance + "公里处, 距离上一次移动:" + distanceRange
                + "公里, 总移动距离: " + sample.totalDistance,
            reject = "需要语音: 播报距离上一次移动:" + distanceRange + "公里, 总移动距离: "
                + sample.totalDistance + "公里"
                + ", 耗时:" + sample.durationSeconds + "秒",
        )
    }

    fun elevationResult(
        interval: Int, sample: Sample, lastPlayed: LastPlayed, mode: RecordVoiceMode,
    ): ModeResult {
        // Climb and descent are measured separately, and either one alone can fire the mode.
        val riseRange = sample.rise - lastPlayed.rise
        val downRange = sample.down - lastPlayed.down
        // For example, with an interval of 50, rise 120 against last 80 gives 40, and down 300
        // against last 240 gives 60, so the mode fires on the descent.
        return ModeResult(
            mode = mode,
            triggered = riseRange >= interval || downRange >= interval,
            log = "voicePlayMethod:elevation 间隔米:" + interval
                + ", lastPlayVoiceRise:" + lastPlayed.rise
                + ", lastPlayVoiceDown:" + lastPlayed.down
                + ", rise:" + sample.rise + ", down:" + sample.down
                + ", gap:" + interval,
            reject = "需要语音: 距离上一次移动:" + riseRange + "米爬升, " + downRange
                + "米下降, 总移动距离: " + sample.totalDistance,
        )
    }

    fun timeResult(
        interval: Int, sample: Sample, lastPlayed: LastPlayed, mode: RecordVoiceMode,
    ): ModeResult {
        // The interval converts from minutes to seconds as a Long, so the multiplication cannot
        // overflow Int. For example, 5 minutes gives 300, and a duration of 1000 against a last
        // value of 700 gives 300, which fires.
        val voicePlayMoveTime = interval * 60L
        val moveTime = sample.durationSeconds - lastPlayed.moveTimeSeconds
        return ModeResult(
            mode = mode,
            triggered = moveTime >= voicePlayMoveTime,
            log = "voicePlayMethod:moveTime 间隔分钟:" + interval
                + ", lastPlayVoiceMoveTime:" + lastPlayed.moveTimeSeconds
                + ", duration:" + sample.durationSeconds + ", moveTime:" + moveTime
                + ", voicePlayMoveTime:" + voicePlayMoveTime,
            reject = "需要语音: 播报距离上一次移动:" + moveTime + "秒, 总移动距离: "
                + sample.totalDistance,
        )
    }
}
