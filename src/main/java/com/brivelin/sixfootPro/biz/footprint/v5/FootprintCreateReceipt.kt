/*
 * Holds the result of creating a footprint after server fields are merged with the request;
 * coordinates may be null and media URLs are empty for text.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

data class FootprintCreateReceipt(
    val id: Long,
    val title: String,
    val content: String,
    val galleryUrl: String,
    val thumbnailUrl: String,
    val extendUrl: String,
    val occurtime: Long,
    val placeName: String,
    val contentType: String,
    val longitude: Double?,
    val latitude: Double?,
    val elevation: Double?,
    val length: Float,
    val footprintType: String
)
