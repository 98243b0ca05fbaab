/*
 * Pairs prepared statistic items and metrics with the copied UI state they were computed from.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel

internal data class NativeStatsPresentation(
    val source: TripDetailXViewModel.NativeStatsUiState,
    val items: StaticNativeStatsItems,
    val metrics: TrackDetailMetrics
)
