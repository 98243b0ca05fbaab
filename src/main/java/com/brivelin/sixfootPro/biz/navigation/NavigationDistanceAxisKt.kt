/*
 * Refills each point's column 3 with kilometre distances and records the unit as kilometres, so
 * later calls need no guessing.
 */
package com.brivelin.sixfootPro.biz.navigation

fun NavigationEstimatedData.withDistancesInKm(): NavigationEstimatedData {
    return copy(
        points = NavigationDistanceAxis.appendDistances(
            rows = points,
            unit = pointDistanceUnit,
            expectedDistanceKm = distance.toDouble(),
        ),
        pointDistanceUnit = NavigationDistanceAxis.unitKm,
    )
}
