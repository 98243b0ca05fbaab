/*
 * Records one fetched tile's coordinates, HTTP status, byte count and SHA-256 text.
 */
package com.brivelin.sixfootPro.biz.marker.data

data class OfflineAreaTileReceipt(
    val x: Int,
    val y: Int,
    val zoom: Int,
    val httpStatus: Int,
    val bytes: Int,
    val sha256: String,
)
