/*
 * The kinds of problem an import can report, from coordinates to routing.
 */
package com.brivelin.sixfootPro.biz.marker.importer

enum class SpatialImportIssueCode {
    INVALID_COORDINATE,
    EMPTY_GEOMETRY,
    OPEN_RING,
    UNSUPPORTED_GEOMETRY,
    UNSUPPORTED_CRS,
    MISSING_ARCHIVE_COMPONENT,
    ROUTED_IMPORT_FAILED
}
