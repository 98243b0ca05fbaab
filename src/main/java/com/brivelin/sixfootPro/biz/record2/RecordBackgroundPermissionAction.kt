package com.brivelin.sixfootPro.biz.record2

/**
 * What the record screen does about background recording permissions.
 */
enum class RecordBackgroundPermissionAction {
    NONE,
    REQUEST_NOTIFICATION,
    OPEN_APP_SETTINGS
}
