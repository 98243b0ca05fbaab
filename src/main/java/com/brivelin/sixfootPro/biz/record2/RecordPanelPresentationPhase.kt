package com.brivelin.sixfootPro.biz.record2

/**
 * Phase of a panel presentation (see RecordPanelPresentationState).
 */
enum class RecordPanelPresentationPhase {
    IDLE,
    PREPARING,
    TRANSITIONING
}
