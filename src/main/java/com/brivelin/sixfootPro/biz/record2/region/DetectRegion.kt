/*
 * Classifies a location as mainland China, outside it, or unknown by combining a platform Geocoder
 * country lookup with the boundary polygons loaded through MainlandChinaRegionDetector. The
 * boundary result is computed first and serves as the fallback whenever the geocoder step ends as
 * UNKNOWN, whether because it is disabled, absent or failing.
 */
package com.brivelin.sixfootPro.biz.record2.region

import android.location.Geocoder
import android.location.Location
import com.brivelin.sixfootPro.biz.record2.region.MainlandChinaRegionDetector.Region
import java.util.Locale

suspend fun detectRegion(
    location: Location?,
    detector: MainlandChinaRegionDetector
): Region {
    val validLocation = location?.takeIf(detector::isLocationValid) ?: return Region.UNKNOWN
    val appContext = detector.appContext
    val boundary = MainlandChinaRegionDetector.loadBoundary(appContext)
    val boundaryRegion = boundary?.let { loadedBoundary ->
        if (loadedBoundary.isInMainland(validLocation.latitude, validLocation.longitude)) {
            Region.MAINLAND_CHINA
        } else {
            Region.OUTSIDE_MAINLAND_CHINA
        }
    } ?: Region.UNKNOWN
    val geocoderRegion = if (detector.isGeocoderEnabled(detector.appContext) && Geocoder.isPresent()) {
        // Any exception from the blocking lookup, such as an I/O failure, becomes UNKNOWN rather
        // than propagating.
        runCatching {
            val address = Geocoder(detector.appContext, Locale.US)
                .getFromLocation(validLocation.latitude, validLocation.longitude, 1)
                ?.firstOrNull()
            MainlandChinaRegionDetector.regionForCountryCode(address?.countryCode)
        }.getOrDefault(Region.UNKNOWN)
    } else { Region.UNKNOWN }
    // 地理编码结果优先，未知时使用边界判断
    return if (geocoderRegion != Region.UNKNOWN) geocoderRegion else boundaryRegion
}
