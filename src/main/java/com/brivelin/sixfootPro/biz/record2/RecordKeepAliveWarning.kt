package com.brivelin.sixfootPro.biz.record2

/**
 * A device setting that can stop background recording; RecordKeepAliveAdvicePolicy lists the
 * ones that apply. [label] is the advice line shown for it.
 */
enum class RecordKeepAliveWarning(val label: String) {
    BATTERY_OPTIMIZATION("关闭电池优化，避免锁屏后定位被暂停"),
    POWER_SAVE_MODE("关闭省电模式，提高后台记录稳定性"),
    OEM_KEEP_ALIVE("在系统管家中允许自启动和后台运行")
}
