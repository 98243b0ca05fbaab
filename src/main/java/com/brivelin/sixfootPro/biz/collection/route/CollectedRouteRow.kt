/*
 * Pairs a route with a canceling flag that disables its cancel button.
 */
package com.brivelin.sixfootPro.biz.collection.route

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class CollectedRouteRow(
    val item: CollectedRouteItem,
    val canceling: Boolean
)
