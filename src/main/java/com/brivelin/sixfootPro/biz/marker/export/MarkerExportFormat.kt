package com.brivelin.sixfootPro.biz.marker.export

/** The file formats markers are exported to (MarkerExporter), with the MIME type and extension of each. */
enum class MarkerExportFormat(val mimeType: String, val extension: String) {
    KML("application/vnd.google-earth.kml+xml", "kml"),
    GPX("application/gpx+xml", "gpx"),
}
