package com.brivelin.sixfootPro.biz.record2.settings

/**
 * Items of the voice broadcast; [index] is the item's slot in the "playVoiceValues" flags, in the
 * order SixFootTTSUtils.buildAnalysisVoiceText speaks them.
 */
enum class RecordVoiceContent(val index: Int, val label: String) {
    DISTANCE(0, "距离"),
    DURATION(1, "用时"),
    ELEVATION(2, "海拔"),
    PACE(3, "配速"),
    MOVE_TIME(4, "移动时间"),
    AVERAGE_SPEED(5, "平均速度"),
    MIN_ELEVATION(6, "最低海拔"),
    MAX_ELEVATION(7, "最高海拔"),
    TOTAL_UP(8, "累计上升"),
    TOTAL_DOWN(9, "累计下降"),
    MAX_SPEED(10, "最高速度")
}
