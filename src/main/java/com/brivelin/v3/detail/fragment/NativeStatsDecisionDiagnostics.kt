/*
 * Holds the final climb-mode decision together with the validity flags and segment counts behind
 * it, and flattens them into a string-keyed map for reporting. The caller passes the table row
 * count into toMap because the class itself does not store it.
 */
package com.brivelin.v3.detail.fragment

import com.brivelin.v3.detail.metrics.ClimbDistanceBreakdown

/**
 * 结构化诊断字段
 */
data class NativeStatsDecisionDiagnostics(
    /** 最终 climb 模式 */
    val climbMode: NativeStatsClimbMode,
    val serverBreakdown: ClimbDistanceBreakdown?,
    /** 最终爬升距离是否有效 */
    val climbDistanceValid: Boolean,
    /** 最终下降距离是否有效 */
    val descentDistanceValid: Boolean,
    /** 最终平路距离是否有效 */
    val flatDistanceValid: Boolean,
    /** 服务端是否提供了权威分段 */
    val authoritativeSegmentsProvided: Boolean,
    /** 原始分段数 */
    val segmentRawCount: Int,
    /** 有效分段数 */
    val segmentValidRowCount: Int,
) {
    /**
     * This is true whenever serverBreakdown is non-null. toMap reports this same value under the
     * key pieEligible, so a null breakdown is always reported as pieEligible false.
     */
    val hasServerBreakdown: Boolean get() = serverBreakdown != null

    /**
     * 展开为上报用的键值对
     */
    fun toMap(segmentTableRows: Int): Map<String, Any?> = mapOf(
        "pieEligible" to hasServerBreakdown,
        "climbDistanceValid" to climbDistanceValid,
        "descentDistanceValid" to descentDistanceValid,
        "flatDistanceValid" to flatDistanceValid,
        "climbSectionGenerated" to isClimbSectionGenerated,
        "climbSectionReason" to climbMode.reason,
        "authoritativeSegmentsProvided" to authoritativeSegmentsProvided,
        "segmentRawCount" to segmentRawCount,
        "segmentValidRows" to segmentValidRowCount,
        "segmentTableRows" to segmentTableRows,
    )

    /**
     * This is true only for SERVER_BREAKDOWN or CLIENT_FALLBACK, and any other mode reports no
     * climb section. It is computed on each read, so declaring it after toMap has no effect on the
     * map.
     */
    val isClimbSectionGenerated: Boolean
        get() = climbMode == NativeStatsClimbMode.SERVER_BREAKDOWN ||
                climbMode == NativeStatsClimbMode.CLIENT_FALLBACK
}
