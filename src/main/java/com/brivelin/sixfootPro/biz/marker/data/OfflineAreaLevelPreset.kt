package com.brivelin.sixfootPro.biz.marker.data

/** Level presets of the offline-area level sheet (see OfflineAreaLevelPolicy.levelsForPreset). */
enum class OfflineAreaLevelPreset {
    LOW,
    MEDIUM,
    HIGH,
}
