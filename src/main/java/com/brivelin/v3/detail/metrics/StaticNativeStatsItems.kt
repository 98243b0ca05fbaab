/*
 * Bundles three lists of detail items, the footprint responses and three display flags into one
 * immutable value with no logic of its own.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.v3.detail.model.TripDetailItem

data class StaticNativeStatsItems(
    val baseItems: List<TripDetailItem>,
    val paceItems: List<TripDetailItem>,
    val climbExpandedItems: List<TripDetailItem>,
    val footprints: List<ResponseFootprintDetail>,
    val showAddFootprint: Boolean,
    val showFootprintMenu: Boolean,
    val isMyTrip: Boolean,
)
