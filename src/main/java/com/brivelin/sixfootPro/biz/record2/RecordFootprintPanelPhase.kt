package com.brivelin.sixfootPro.biz.record2

/**
 * Phase of the footprint panel transition.
 */
enum class RecordFootprintPanelPhase {
    IDLE,
    PRESENTING,
    PRESENTED,
    DISMISSING
}
