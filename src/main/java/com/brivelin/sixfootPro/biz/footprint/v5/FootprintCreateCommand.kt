/*
 * Immutable set of fields for creating one classified footprint; content defaults to empty, and
 * fileKey and fingerprint default to null.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

data class FootprintCreateCommand(
    val tripId: Long,
    val categoryKey: String,
    val subtypeKey: String,
    val localContentType: String,
    val occurtime: Long,
    val title: String,
    val content: String = "",
    val longitude: Double,
    val latitude: Double,
    val elevation: Double,
    val duration: Int,
    val length: Float,
    val placeName: String,
    val fileKey: String? = null,
    val fingerprint: String? = null
)
