/*
 * An immutable snapshot of the Lifeline screen settings. By default it is open, with 24 hours, a
 * one-minute interval and zero observers.
 */
package com.brivelin.sixfootPro.biz.lifeline

data class LifelineViewUiState(
    val isOpen: Boolean = true,
    val validityTime: Int = 24,
    val pushIntervalMinutes: Double = 1.0,
    val observerNum: Int = 0,
    val autoSOS: Boolean = false,
    val deviationAlert: Boolean = false,
)
