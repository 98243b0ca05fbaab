/*
 * Turns a map point into an administrative place label for route planning. resolve asks the
 * platform Geocoder (China locale) for one address and formats its province, city and county,
 * falling back to a fixed-precision "lat,lon" string and logging a reason whenever it does.
 * resolveWithAdminFallback runs resolve first, and only when that gave coordinates or no county
 * does it POST the point to a GIS admin endpoint and perhaps take that label instead. Both lookups
 * are synchronous and block the calling thread. The object's only state is one shared HTTP client
 * and fixed patterns.
 */
package com.brivelin.sixfootPro.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.brivelin.sixfoot.network.SixfootNetworkBridge

import java.io.IOException
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.velrolor.osm.util.GeoPoint
import org.json.JSONObject

@NBSInstrumented
object RoutePlanningAddressResolver {

    private val adminQueryClient: OkHttpClient = NBSOkHttp3Instrumentation.init()

    /**
     * Matches plain decimal pairs with optional minus signs and spaces, e.g. " 39.9, -116 "
     * matches, but "+39.9,116" and exponent forms do not.
     */
    private val coordinateLabelRegex = Regex("^\\s*-?\\d+(?:\\.\\d+)?\\s*,\\s*-?\\d+(?:\\.\\d+)?\\s*$")

    private const val ADMIN_QUERY_LEVEL = "level3"

    private const val TAG = "RoutePlanningAddress"

    /**
     * A normalized admin name containing any of these substrings is dropped, so placeholder names
     * never reach the label.
     */
    private val filteredAdminKeywords: List<String> =
        listOf("点位", "位置", "终点", "起点", "无名", "未知", "Unnamed")

    /**
     * Null means the caller falls back to coordinates, whether the address was missing or format
     * produced nothing.
     */
    private fun buildStructuredAddress(address: Address?): String? {
        if (address == null) return null
        return AdministrativePlaceName.format(
            address.adminArea,
            address.locality,
            countyName(address)
        )
    }

    /**
     * A non-blank subAdminArea wins; otherwise subLocality counts only if it ends with one of four
     * suffixes. A null result also sets hasCounty to false in resolve.
     */
    private fun countyName(address: Address?): String? {
        address?.subAdminArea?.takeIf { it.isNotBlank() }?.let { return it }
        address?.subLocality?.takeIf {
            it.endsWith("区") || it.endsWith("县") || it.endsWith("旗") || it.endsWith("市")
        }?.let { return it }
        return null
    }

    /**
     * Null, blank, "-", coordinate text such as "39.9,116.4", or anything looksDetailed flags all
     * ask for re-resolution.
     */
    fun shouldResolveLabel(label: String?): Boolean {
        val trimmed = label?.trim().orEmpty()
        return trimmed.isBlank() ||
            trimmed == "-" ||
            isCoordinateLabel(trimmed) ||
            AdministrativePlaceName.looksDetailed(trimmed)
    }

    fun isCoordinateLabel(label: String): Boolean = coordinateLabelRegex.matches(label)

    fun resolve(point: GeoPoint, context: Context): ResolvedRoutePlanningAddress {
        val lat = point.latitude
        val lon = point.longitude
        // Computed up front so every failure path returns the same string, which also serves as
        // the fallback marker checked below.
        val coordinateFallback = coordinateLabel(lat, lon)

        if (!Geocoder.isPresent()) {
            val reason = RoutePlanningAddressFailureReason.GEOCODER_UNAVAILABLE
            logGeocoderFailed(lat, lon, reason)
            return ResolvedRoutePlanningAddress(
                label = coordinateFallback,
                usedCoordinateFallback = true,
                failureReason = reason,
                hasCounty = false
            )
        }

        return try {
            val geocoder = Geocoder(context, Locale.CHINA)
            // At most one result is requested; a null or empty list leaves address null, which
            // leads to the coordinate fallback.
            val address = geocoder.getFromLocation(lat, lon, 1)?.firstOrNull()
            val resolvedLabel = buildStructuredAddress(address) ?: coordinateFallback
            // Equality with the coordinate string marks fallback, covering both a null address and
            // a null format result.
            val usedFallback = resolvedLabel == coordinateFallback
            // Computed apart from the label, so a good label can still lack a county; that case
            // triggers the admin query in resolveWithAdminFallback.
            val hasCounty = countyName(address) != null
            val reason = if (usedFallback) {
                RoutePlanningAddressFailureReason.EMPTY_RESULT
            } else {
                RoutePlanningAddressFailureReason.NONE
            }
            if (reason != RoutePlanningAddressFailureReason.NONE) {
                logGeocoderFailed(lat, lon, reason)
            }
            ResolvedRoutePlanningAddress(
                label = resolvedLabel,
                usedCoordinateFallback = usedFallback,
                failureReason = reason,
                hasCounty = hasCounty
            )
        } catch (error: IOException) {
            // This branch must stay before the generic Exception branch, or IOException would
            // never be reported as NETWORK_ERROR.
            val reason = RoutePlanningAddressFailureReason.NETWORK_ERROR
            logGeocoderFailed(lat, lon, reason, error)
            ResolvedRoutePlanningAddress(
                label = coordinateFallback,
                usedCoordinateFallback = true,
                failureReason = reason,
                hasCounty = false
            )
        } catch (error: Exception) {
            // Any other failure still yields coordinates instead of propagating.
            val reason = RoutePlanningAddressFailureReason.UNKNOWN
            logGeocoderFailed(lat, lon, reason, error)
            ResolvedRoutePlanningAddress(
                label = coordinateFallback,
                usedCoordinateFallback = true,
                failureReason = reason,
                hasCounty = false
            )
        }
    }

    /**
     * Cases: a geocoder label with a county is returned unchanged; a geocoder label without a
     * county is replaced by an admin label at least as long; a coordinate fallback is replaced by
     * any non-blank admin label; otherwise resolve's result, failure reason included, is returned.
     * Admin-based results always report hasCounty false.
     */
    fun resolveWithAdminFallback(point: GeoPoint, context: Context): ResolvedRoutePlanningAddress {
        val androidResult = resolve(point, context)

        if (!androidResult.usedCoordinateFallback && androidResult.hasCounty) {
            return androidResult
        }

        val adminLabel = queryAdminLabel(point.latitude, point.longitude)
        if (adminLabel.isNotBlank() && !androidResult.usedCoordinateFallback) {
            // Length is the tie-breaker: a 4-character geocoder label loses to a 6-character admin
            // label, and equal lengths also go to the admin label.
            if (adminLabel.length >= androidResult.label.length) {
                return ResolvedRoutePlanningAddress(
                    label = adminLabel,
                    usedCoordinateFallback = false,
                    failureReason = RoutePlanningAddressFailureReason.NONE,
                    hasCounty = false
                )
            }
        }

        if (adminLabel.isNotBlank() && androidResult.usedCoordinateFallback) {
            return ResolvedRoutePlanningAddress(
                label = adminLabel,
                usedCoordinateFallback = false,
                failureReason = RoutePlanningAddressFailureReason.NONE,
                hasCounty = false
            )
        }

        // Reached when the admin label is blank or shorter than the geocoder label.
        return androidResult
    }

    /**
     * Sends {"coordinates":{"lat","lon"},"level":"level3"}. Returns "" for a non-2xx status, a
     * body that is not JSON, found false or missing, no result object, or no formatted label; any
     * exception is also turned into "".
     */
    private fun queryAdminLabel(latitude: Double, longitude: Double): String {
        val bodyJson = JSONObject()
            .put("coordinates", JSONObject()
                .put("lat", latitude)
                .put("lon", longitude))
            .put("level", ADMIN_QUERY_LEVEL)
            .toString()

        val request = Request.Builder()
            .url(SixfootNetworkBridge.buildGisUrl("/admin/query"))
            .post(bodyJson.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

        return try {
            adminQueryClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use ""
                // A missing body becomes "", and JSONObject("") throws, which the catch below
                // turns into "".
                val raw = response.body?.string().orEmpty()
                val json = JSONObject(raw)
                if (!json.optBoolean("found", false)) return@use ""
                val result = json.optJSONObject("result") ?: return@use ""
                buildAdminDivisionLabel(result) ?: ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    private fun buildAdminDivisionLabel(obj: JSONObject): String? {
        val province = normalizeAdminLabel(obj.optString("province"))
        // The first key is tried before "prefecture"; optString gives "" for missing keys, which
        // the filter turns into null.
        val prefecture = normalizeAdminLabel(obj.optString("地级")) ?: normalizeAdminLabel(obj.optString("prefecture"))
        val county = normalizeAdminLabel(obj.optString("county"))
        return AdministrativePlaceName.format(province, prefecture, county)
    }

    private fun normalizeAdminLabel(value: String): String? {
        val label = value.trim()
        if (isFilteredAdminLabel(label)) return null
        // Names are cut to 18 characters, so a 25-character name keeps its first 18.
        return if (label.length > 18) label.take(18) else label
    }

    private fun isFilteredAdminLabel(label: String): Boolean {
        // Rejects empty and single-character names.
        if (label.isEmpty() || label.length <= 1) return true
        // org.json's optString returns the text "null" for JSON null values.
        if (label.equals("null", ignoreCase = true)) return true
        if (label.matches(Regex("^\\d+$"))) return true
        if (label.matches(Regex("^点位\\s*\\d+$"))) return true
        if (label.matches(Regex("^位置\\s*\\d+$"))) return true
        if (label.matches(Regex("^POI\\s*\\d+$", RegexOption.IGNORE_CASE))) return true
        return filteredAdminKeywords.any { label.contains(it) }
    }

    private fun coordinateLabel(latitude: Double, longitude: Double): String {
        // Locale.US keeps '.' as the decimal separator so the output matches coordinateLabelRegex,
        // e.g. (39.9, 116.4) gives "39.900000,116.400000".
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude)
    }

    private fun logGeocoderFailed(
        latitude: Double,
        longitude: Double,
        reason: RoutePlanningAddressFailureReason,
        error: Throwable? = null
    ) {
        val message = "Android Geocoder failed, reason=$reason, lat=$latitude, lon=$longitude"
        // The stack trace is attached only when an exception caused the failure.
        if (error != null) {
            Log.w(TAG, message, error)
        } else {
            Log.w(TAG, message)
        }
    }

}
