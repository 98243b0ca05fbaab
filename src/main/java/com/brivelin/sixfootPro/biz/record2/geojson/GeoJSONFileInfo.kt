/*
 * Immutable record for one GeoJSON file, which defaults to visible and not loaded.
 */
package com.brivelin.sixfootPro.biz.record2.geojson

data class GeoJSONFileInfo(
    val id: String,
    val fileName: String,
    val filePath: String,
    val isVisible: Boolean = true,
    val isLoaded: Boolean = false
)
