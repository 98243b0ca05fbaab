/*
 * Resolves marker places and heights through the platform Geocoder, and falls back to the record
 * long-press repository for reverse lookup and for altitude. Forward search and reverse lookup
 * both run on the IO dispatcher and check connectivity first. Each returned Address is turned into
 * a MarkerPlaceResult through createPlaceResult. Exceptions from any lookup are caught and become
 * an empty list or null instead of being thrown.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.brivelin.sixfoot.utils.NetworkUtils
import com.brivelin.sixfootPro.biz.marker.MarkerRegion
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.shortenAddress
import com.brivelin.sixfootPro.biz.record2.RecordLongPressPoint
import com.brivelin.sixfootPro.biz.record2.RecordLongPressRepository
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidMarkerLocationRepository(
    context: Context,
    private val elevationRepository: RecordLongPressRepository = RecordLongPressRepository()
) : MarkerLocationRepository {

    private val appContext = context.applicationContext

    override suspend fun searchPlaces(query: String): List<MarkerPlaceResult> = withContext(Dispatchers.IO) {
        // A blank query, no network or no geocoder backend each return an empty list without
        // building a Geocoder.
        if (!NetworkUtils.isNetworkAvailable(appContext) || !Geocoder.isPresent() || query.isBlank()) {
            return@withContext emptyList()
        }
        // Addresses without coordinates are dropped by createPlaceResult, so fewer than maxResults
        // entries may come back; any exception yields an empty list.
        runCatching {
            @Suppress("DEPRECATION")
            Geocoder(appContext, Locale.CHINA)
                .getFromLocationName(query.trim(), maxResults)
                .orEmpty()
                .mapNotNull { createPlaceResult(address = it) }
        }.getOrDefault(emptyList())
    }

    override suspend fun findPlace(coordinate: MarkerCoordinate): MarkerPlaceResult? = withContext(Dispatchers.IO) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return@withContext null
        }

        @Suppress("DEPRECATION")
        val geocoded = runCatching {
            // Only the first match is used, and the queried coordinate replaces the address's own
            // so the marker stays where it was placed.
            Geocoder(appContext, Locale.CHINA)
                .getFromLocation(coordinate.latitude, coordinate.longitude, 1)
                ?.firstOrNull()
                ?.let { createPlaceResult(address = it, coordinateOverride = coordinate) }
        }.getOrNull()

        if (geocoded != null) {
            return@withContext geocoded
        }

        // Fall back to the elevation service's address lookup when the geocoder finds nothing.
        runCatching {
            // A blank address string counts as no result; the short name comes from shortenAddress
            // while the full text stays as the address.
            elevationRepository.fetchAddress(
                appContext,
                RecordLongPressPoint(coordinate.latitude, coordinate.longitude)
            ).takeIf { it.isNotBlank() }
                ?.let { MarkerPlaceResult(name = shortenAddress(it), address = it, coordinate = coordinate) }
        }.getOrNull()
    }

    /**
     * Unlike the two lookups, this does not switch dispatcher, so it runs in the caller's context;
     * no network or any failure gives null.
     */
    override suspend fun fetchAltitude(coordinate: MarkerCoordinate): Double? =
        runCatching {
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                return@runCatching null
            }
            elevationRepository.fetchAltitude(
                RecordLongPressPoint(coordinate.latitude, coordinate.longitude)
            )?.toDouble()
        }.getOrNull()

    private fun createPlaceResult(
        address: Address,
        coordinateOverride: MarkerCoordinate? = null
    ): MarkerPlaceResult? {
        if (!address.hasLatitude() || !address.hasLongitude()) {
            return null
        }
        // When the first address line is blank, the full address joins admin area, locality,
        // sublocality, street and feature with no separator, skipping nulls.
        val fullAddress = address.getAddressLine(0).orEmpty().ifBlank {
            listOfNotNull(address.adminArea, address.locality, address.subLocality, address.thoroughfare, address.featureName)
                .joinToString(separator = "")
        }
        // The name prefers the feature name unless it merely repeats the full address, then the
        // street, then the full address, then a fixed placeholder.
        val name = address.featureName
            ?.takeIf { it.isNotBlank() && it != fullAddress }
            ?: address.thoroughfare?.takeIf { it.isNotBlank() }
            ?: fullAddress.ifBlank { "未命名地点" }
        // Arguments are positional: the fourth is always empty, and the region list is built from
        // admin area, locality and sublocality.
        return MarkerPlaceResult(
            name,
            fullAddress.ifBlank { name },
            coordinateOverride ?: MarkerCoordinate(address.longitude, address.latitude),
            "",
            MarkerRegion.buildRegionList(address.adminArea, address.locality, address.subLocality)
        )
    }

    private companion object {
        const val maxResults = 8
    }
}
