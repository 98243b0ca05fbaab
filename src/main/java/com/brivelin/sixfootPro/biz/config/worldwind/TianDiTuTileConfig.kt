/*
 * Builds TianDiTu WMTS tile URLs from a validated base URL and a zoom range. fromJson picks the
 * source entry with id "tdtwmap" from the maps config and hands its baseurl and zoom limits to
 * fromUrl. fromUrl checks the host, port, path, layer, matrix set and tk key, then forces https
 * before construction. The tile methods then only change the path, layer and tile coordinates on
 * that stored URL.
 */
package com.brivelin.sixfootPro.biz.config.worldwind

import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * TianDiTu tile URL and range settings.
 */
class TianDiTuTileConfig private constructor(
    private val url: HttpUrl,
    val minZoom: Int,
    val maxZoom: Int
) {
    fun satelliteTileUrl(column: Int, row: Int, zoom: Int): String {
        return buildTileUrl(
            column = column,
            row = row,
            zoom = zoom,
            satellite = true
        )
    }

    fun mapTileUrl(column: Int, row: Int, zoom: Int): String {
        return buildTileUrl(
            column = column,
            row = row,
            zoom = zoom,
            satellite = false
        )
    }

    private fun buildTileUrl(column: Int, row: Int, zoom: Int, satellite: Boolean): String {
        // The tile grid at a zoom is 2^zoom wide, so at zoom 3 (1 shl 3 = 8) column and row must
        // each be 0..7; out-of-range input throws IllegalArgumentException.
        require(zoom <= maxZoom && zoom >= minZoom && column in 0..< (1 shl zoom) && row in 0..<(1 shl zoom))

        // Starts from the stored URL, so tk, TILEMATRIXSET and any other query parameters carry
        // over; satellite = true selects the cia path and layer, false the img ones.
        return url.newBuilder()
            .encodedPath(if (satellite) "/cia_w/wmts" else "/img_w/wmts")
            .setQueryParameter("LAYER", if (satellite) "cia" else "img")
            .setQueryParameter("TILECOL", column.toString())
            .setQueryParameter("TILEROW", row.toString())
            .setQueryParameter("TILEMATRIX", zoom.toString())
            .build()
            .toString()
    }

    companion object {

        fun fromUrl(value: String, minZoom: Int = 3, maxZoom: Int = 18): TianDiTuTileConfig {
            val url = value.toHttpUrl()

            require(url.host.matches(Regex("t[0-7]\\.tianditu\\.gov\\.cn")))
            require(url.port == if (url.isHttps) 443 else 80)
            require(url.username.isEmpty() && url.password.isEmpty())
            require(url.encodedPath == "/img_w/wmts")
            require(url.queryParameter("LAYER") == "img" && url.queryParameter("TILEMATRIXSET") == "w")
            require(!url.queryParameter("tk").isNullOrBlank())
            require(minZoom in 1..18 && minZoom <= maxZoom && maxZoom in 1..18)

            // An http URL on port 80 becomes https on 443.
            val normalizedUrl = url.newBuilder().apply {
                scheme("https")
                port(443)
                fragment(null)
            }.build()

            return TianDiTuTileConfig(url = normalizedUrl, minZoom = minZoom, maxZoom = maxZoom)
        }

        fun fromJson(json: String): TianDiTuTileConfig {
            // A non-array document, or a non-object element met before a match, throws here; the
            // first "tdtwmap" entry wins.
            val satelliteSource = JsonParser.parseString(json).asJsonArray.asSequence()
                .map { it.asJsonObject }
                .firstOrNull { it["id"]?.asString == "tdtwmap" }
            val source = satelliteSource ?: error("Missing satellite source")
            val url = source["baseurl"].asString
            val minZoom = source["ZOOM_MINLEVEL"]?.asInt ?: 3
            val maxZoom = source["ZOOM_MAXLEVEL"]?.asInt ?: 18
            return fromUrl(url, minZoom, maxZoom)
        }
    }

}
