/*
 * Builds share text and a map marker link from a place name, an address and coordinates. The title
 * falls back from name to address to a fixed label. The description and URL reuse one
 * longitude-first coordinate string.
 */
package com.brivelin.sixfootPro.biz.share

import java.net.URLEncoder
import java.util.Locale

data class LocationSharePayload(
    val title: String,
    val description: String,
    val url: String
) {
    companion object {

        fun fromLocation(
            name: String,
            address: String,
            lat: Double,
            lon: Double
        ): LocationSharePayload {
            // Throws IllegalArgumentException for NaN, infinite or out-of-range values; callers
            // must catch it.
            require(lat.isFinite() && lat in -90.0..90.0)
            require(lon.isFinite() && lon in -180.0..180.0)

            val titleCandidate = name.trim()
            val title = titleCandidate.ifBlank { address.trim().ifBlank { "地图位置" } }
            // Longitude comes first, with six decimals, and Locale.US keeps a dot separator; for
            // example 120.1 and 30.25 give 120.100000,30.250000.
            val formattedPosition = String.format(Locale.US, "%.6f,%.6f", lon, lat)
            // Form encoding turns spaces into plus signs, so these are rewritten: "Park Gate"
            // becomes Park%20Gate.
            val encodedTitle = URLEncoder.encode(title, "UTF-8").replace("+", "%20")
            val trimmedAddress = address.trim()
            val description = buildString {
                // When the address is blank, the description repeats the title instead.
                append(trimmedAddress.ifBlank { title })
                append("\nGCJ-02 ")
                append(formattedPosition)
            }
            val url = "https://uri.amap.com/marker?position=$formattedPosition&name=$encodedTitle&coordinate=gaode&callnative=0"
            return LocationSharePayload(title = title, description = description, url = url)
        }
    }
}
