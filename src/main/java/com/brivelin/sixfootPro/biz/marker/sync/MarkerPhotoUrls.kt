/*
 * Holds three URLs for one photo: thumbnail, display and original.
 */
package com.brivelin.sixfootPro.biz.marker.sync

data class MarkerPhotoUrls(
        val thumbnailUrl: String,
        val displayUrl: String,
        val originalUrl: String
)
