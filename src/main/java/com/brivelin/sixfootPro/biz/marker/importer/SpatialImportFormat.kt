package com.brivelin.sixfootPro.biz.marker.importer

/** The spatial file formats the import flow tells apart; UNKNOWN is anything else. */
enum class SpatialImportFormat {
    GPX,
    TCX,
    KML,
    KMZ,
    GEOJSON,
    SHAPEFILE,
    GEOTIFF,
    MBTILES,
    ARCHIVE,
    UNKNOWN
}
