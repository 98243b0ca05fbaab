/*
 * Resolves display labels for the first and last route points and reports whether each label fell
 * back to coordinates.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.utils.InlineRoutePlanningResolvedAddress
import com.brivelin.sixfootPro.utils.RoutePlanningAddressResolver
import org.velrolor.osm.util.GeoPoint

/**
 * The list must be non-empty, because first() and last() throw on an empty list; a single point
 * yields the same start and end.
 */
internal fun resolveInlineRoutePlanAddresses(
    points: List<GeoPoint>,
    activity: RecordMainActivityV2
): InlineRoutePlanningResolvedAddress {
    val start = RoutePlanningAddressResolver.resolveWithAdminFallback(
        points.first(),
        activity
    )
    val end = RoutePlanningAddressResolver.resolveWithAdminFallback(
        points.last(),
        activity
    )
    return InlineRoutePlanningResolvedAddress(
        start.label,
        end.label,
        start.usedCoordinateFallback,
        end.usedCoordinateFallback
    )
}
