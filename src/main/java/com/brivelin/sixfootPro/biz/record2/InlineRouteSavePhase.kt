package com.brivelin.sixfootPro.biz.record2

/**
 * Phase of saving an inline route plan (see InlineRouteSaveState: PREPARING, COMMITTING,
 * DISCARDING and CHECKING are the busy ones).
 */
enum class InlineRouteSavePhase {
    IDLE,
    PREPARING,
    REVIEW,
    CONFIRM,
    WAITING,
    COMMITTING,
    COMMITTED,
    DISCARDING,
    DISCARDED,
    CHECKING
}
