package com.brivelin.sixfootPro.biz.record2

/**
 * How a long-pressed point is saved as a marker: at once, or through the quick dialog.
 */
enum class RecordLongPressSaveMode {
    DIRECT,
    QUICK_DIALOG
}
