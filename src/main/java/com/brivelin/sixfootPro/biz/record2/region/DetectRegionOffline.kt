/*
 * Offline form of region detection that consults only the loaded boundary polygons, never the
 * Geocoder.
 */
package com.brivelin.sixfootPro.biz.record2.region

import android.location.Location
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector.Region

suspend fun detectRegionOffline(
    location: Location?,
    detector: MainlandChinaRegionDetector
): Region {
    val validLocation = location?.takeIf(detector::isLocationValid)
        ?: return Region.UNKNOWN
    // A null boundary yields UNKNOWN rather than OUTSIDE_MAINLAND_CHINA, so absent data is never
    // read as a negative answer.
    val boundary = MainlandChinaRegionDetector.loadBoundary(detector.appContext)
        ?: return Region.UNKNOWN

    return if (boundary.isInMainland(validLocation.latitude, validLocation.longitude)) {
        Region.MAINLAND_CHINA
    } else {
        Region.OUTSIDE_MAINLAND_CHINA
    }
}
