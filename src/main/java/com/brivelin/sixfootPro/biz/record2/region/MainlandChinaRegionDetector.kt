package com.brivelin.sixfootPro.biz.record2.region

import android.content.Context
import android.location.Location
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decides whether a location lies in mainland China (written for this build: the class was
 * missing; its callers are the record map and the map-source selector, which hide Google sources
 * and show contour/satellite options by region).
 *
 * - [detectQuickRegion]: no I/O beyond a cached boundary; without one, the coarse China rectangle
 *   of [OverlayUtil.outOfChina] (outside → OUTSIDE, inside → UNKNOWN, since the rectangle also
 *   covers Hong Kong, Macao, Taiwan and neighbours);
 * - [detectRegion] / [detectRefinedRegion]: geocoder first (when enabled), else the boundary
 *   (top-level detectRegion);
 * - [detectRegionFallback]: boundary only (detectRegionOffline).
 * The boundary is the GeoJSON asset [BOUNDARY_ASSET] (features with ADM0_A3 CHN/HKG/MAC/TWN),
 * parsed once; when the asset is absent the boundary is null and results fall back as above.
 */
class MainlandChinaRegionDetector(context: Context) {

    enum class Region { MAINLAND_CHINA, OUTSIDE_MAINLAND_CHINA, UNKNOWN }

    val appContext: Context = context.applicationContext ?: context

    fun isLocationValid(location: Location): Boolean {
        val lat = location.latitude
        val lon = location.longitude
        if (lat.isNaN() || lon.isNaN()) return false
        if (lat !in -90.0..90.0 || lon !in -180.0..180.0) return false
        // (0, 0) is what an unset fix reports
        return !(lat == 0.0 && lon == 0.0)
    }

    /** The system geocoder is consulted unless switched off in the app's preferences. */
    fun isGeocoderEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GEOCODER_ENABLED, true)

    suspend fun detectQuickRegion(location: Location?): Region {
        val valid = location?.takeIf(::isLocationValid) ?: return Region.UNKNOWN
        cachedBoundary?.let { boundary ->
            return if (boundary.isInMainland(valid.latitude, valid.longitude)) Region.MAINLAND_CHINA
            else Region.OUTSIDE_MAINLAND_CHINA
        }
        return if (OverlayUtil.outOfChina(valid.latitude, valid.longitude)) Region.OUTSIDE_MAINLAND_CHINA else Region.UNKNOWN
    }

    suspend fun detectRefinedRegion(location: Location?): Region = detectRegion(location)

    suspend fun detectRegion(location: Location?): Region = withContext(Dispatchers.IO) {
        val region = com.brivelin.sixfootPro.biz.record2.region.detectRegion(location, this@MainlandChinaRegionDetector)
        if (region == Region.UNKNOWN) coarse(location) else region
    }

    suspend fun detectRegionFallback(location: Location?): Region = withContext(Dispatchers.IO) {
        val region = detectRegionOffline(location, this@MainlandChinaRegionDetector)
        if (region == Region.UNKNOWN) coarse(location) else region
    }

    private fun coarse(location: Location?): Region {
        val valid = location?.takeIf(::isLocationValid) ?: return Region.UNKNOWN
        return if (OverlayUtil.outOfChina(valid.latitude, valid.longitude)) Region.OUTSIDE_MAINLAND_CHINA else Region.UNKNOWN
    }

    companion object {
        const val BOUNDARY_ASSET = "mainland_china_boundary.geojson"
        private const val PREFS = "record_region"
        private const val KEY_GEOCODER_ENABLED = "geocoder_enabled"

        @Volatile
        private var cachedBoundary: MainlandChinaBoundary? = null
        @Volatile
        private var boundaryLoaded = false

        /** The parsed boundary asset, or null when it is missing or malformed (read once). */
        fun loadBoundary(context: Context): MainlandChinaBoundary? {
            if (boundaryLoaded) return cachedBoundary
            synchronized(this) {
                if (!boundaryLoaded) {
                    cachedBoundary = runCatching {
                        context.assets.open(BOUNDARY_ASSET).bufferedReader().use { it.readText() }
                    }.getOrNull()?.let { MainlandChinaBoundary.parse(it) }
                    boundaryLoaded = true
                }
            }
            return cachedBoundary
        }

        /** ISO-3166 alpha-2 or alpha-3 country code → region (null/blank → UNKNOWN). */
        fun regionForCountryCode(code: String?): Region {
            val c = code?.trim()?.uppercase() ?: return Region.UNKNOWN
            if (c.isEmpty()) return Region.UNKNOWN
            return if (c == "CN" || c == "CHN") Region.MAINLAND_CHINA else Region.OUTSIDE_MAINLAND_CHINA
        }
    }
}
