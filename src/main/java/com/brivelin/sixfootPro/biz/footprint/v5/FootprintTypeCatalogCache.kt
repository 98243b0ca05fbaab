/*
 * Footprint type categories taken at fetchedAt, tagged with a schema version that defaults to 1.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

data class FootprintTypeCatalogCache(
    val schemaVersion: Int = 1,
    val fetchedAt: Long,
    val categories: List<FootprintTypeCategoryDto>
)
