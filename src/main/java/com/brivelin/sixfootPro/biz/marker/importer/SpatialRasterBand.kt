package com.brivelin.sixfootPro.biz.marker.importer

/** The band slot of SpatialRasterImportOptions being picked: the single band, or red, green or blue. */
enum class SpatialRasterBand {
    MONO,
    RED,
    GREEN,
    BLUE,
}
