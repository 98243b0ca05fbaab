package com.brivelin.sixfootPro.biz.record2

/**
 * A device setting that can stop background recording; RecordKeepAliveAdvicePolicy lists the
 * ones that apply.
 */
enum class RecordKeepAliveWarning {
    BATTERY_OPTIMIZATION,
    POWER_SAVE_MODE,
    OEM_KEEP_ALIVE
}
