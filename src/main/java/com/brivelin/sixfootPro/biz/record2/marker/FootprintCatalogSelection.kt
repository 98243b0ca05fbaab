package com.brivelin.sixfootPro.biz.record2.marker

/**
 * Holds the chosen category and subtype, either of which is null when no key matched.
 */
data class FootprintCatalogSelection(
    val category: FootprintMarkerCategory?,
    val subtype: FootprintMarkerSubtype?,
)
