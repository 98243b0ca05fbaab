/*
 * Carries a raster's width, height, band count and sourceCrs string.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class SpatialRasterImportInfo(
    val width: Int,
    val height: Int,
    val bandCount: Int,
    val sourceCrs: String,
)
