package com.brivelin.sixfootPro.biz.footprint.v5

/**
 * Persisted footprint type catalog (FileFootprintTypeCatalogStore). Written from its implementation
 * and the repository's calls: the interface was absent.
 */
interface FootprintTypeCatalogStore {
    /** The stored catalog, or null when there is none usable. */
    fun read(): FootprintTypeCatalogCache?

    fun write(cache: FootprintTypeCatalogCache)
}
