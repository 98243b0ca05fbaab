/*
 * Holds the parsed metadata of an MBTiles file: name, tile format, scheme, zoom range,
 * longitude/latitude bounds and tile count.
 */
package com.brivelin.v2.utils

internal data class StandardMBTilesMetadata(
    val name: String,
    val format: String,
    val scheme: String,
    val minZoom: Int,
    val maxZoom: Int,
    val minLongitude: Double,
    val minLatitude: Double,
    val maxLongitude: Double,
    val maxLatitude: Double,
    val tileCount: Int
)
