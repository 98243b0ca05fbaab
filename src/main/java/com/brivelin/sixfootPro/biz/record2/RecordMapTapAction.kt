package com.brivelin.sixfootPro.biz.record2

/**
 * What a plain tap on the record map does (see RecordMapTapPolicy).
 */
enum class RecordMapTapAction {
    IGNORE,
    DISMISS_LONG_PRESS,
    DISMISS_USER_MARKER,
    HIDE_CHROME,
    SHOW_CHROME
}
