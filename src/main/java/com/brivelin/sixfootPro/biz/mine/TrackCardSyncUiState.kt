/*
 * Immutable UI state that pairs a storage status with a primary action.
 */
package com.brivelin.sixfootPro.biz.mine

internal data class TrackCardSyncUiState(
    val storageStatus: TrackCardStorageStatus,
    val primaryAction: TrackCardPrimaryAction
)
