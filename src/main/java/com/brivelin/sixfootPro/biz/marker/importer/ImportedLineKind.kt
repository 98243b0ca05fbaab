package com.brivelin.sixfootPro.biz.marker.importer

/** What an imported line was in its source: a recorded track, a planned route or a plain line string. */
enum class ImportedLineKind {
    TRACK,
    ROUTE,
    LINE_STRING
}
