/*
 * Pairs an imported line with an optional speed list whose entries may be null.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class ParsedKmlLine(
    val line: ImportedLine,
    val speeds: List<Double?>? = null,
)
