/*
 * Tests FootprintTypeCatalogRepository with an in-memory store and a remote source that always
 * returns a fixed category list. A full list, built from every code FootprintTypeCodeMapper knows,
 * makes refreshIfStale succeed and store the cache. Types then get the server's labels while icons
 * and short labels stay built in. Dropping one category makes the refresh fail, store nothing and
 * leave the built-in catalog unchanged.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Stamp sheet: the footprint types the sheet offers come from the server's catalog when it is
 * complete, and stay the built-in ones when it is not.
 */
class FootprintTypeCatalogRepositoryTest {

    /**
     * The cache is kept in a field, so a test can check afterwards whether the repository wrote
     * anything.
     */
    private class MemoryStore : FootprintTypeCatalogStore {
        var saved: FootprintTypeCatalogCache? = null
        override fun read(): FootprintTypeCatalogCache? = saved
        override fun write(cache: FootprintTypeCatalogCache) { saved = cache }
    }

    /**
     * This source never fails: every fetch returns a Success with the given list.
     */
    private class Remote(private val categories: List<FootprintTypeCategoryDto>) : FootprintTypeRemoteDataSource {
        override suspend fun fetchCategories(): NetworkResult<List<FootprintTypeCategoryDto>> = NetworkResult.Success(categories)
    }

    /** The full server catalog: every code the app knows, under its category, named "S-<code>". */
    private fun serverCatalog(): List<FootprintTypeCategoryDto> =
        FootprintTypeCodeMapper.getCodes().groupBy { FootprintTypeCodeMapper.findIdentity(it)!!.categoryKey }
            .map { (category, codes) ->
                FootprintTypeCategoryDto(category, "S-$category", children = codes.map { FootprintTypeItemDto(it, "S-$it") })
            }

    @Test
    fun aCompleteServerCatalogNamesTheSheetsTypes() = runBlocking {
        val store = MemoryStore()
        val repository = FootprintTypeCatalogRepository(Remote(serverCatalog()), store)

        val result = repository.refreshIfStale()

        assertTrue(result is NetworkResult.Success)
        val waypoint = repository.getCategories().first { it.key == "waypoint" }
        assertEquals("S-waypoint", waypoint.label)
        // metro_station is sent as waypoint_subway_station; the built-in icon and short label stay.
        val metro = waypoint.subtypes.first { it.key == "metro_station" }
        // The server names this subtype under its sent code, so the label shown is the server's
        // name for waypoint_subway_station.
        assertEquals("S-waypoint_subway_station", metro.label)
        assertEquals(FootprintMarkerCatalog.findSubtype("waypoint", "metro_station")!!.shortLabel, metro.shortLabel)
        assertEquals(FootprintMarkerCatalog.findCategory("waypoint")!!.iconRes, waypoint.iconRes)
        assertTrue(store.saved != null)
    }

    @Test
    fun anIncompleteServerCatalogKeepsTheBuiltInTypes() = runBlocking {
        val store = MemoryStore()
        // drop(1) removes the first category group with all its codes, so some codes the app knows
        // are missing from the reply.
        val incomplete = serverCatalog().drop(1)
        val repository = FootprintTypeCatalogRepository(Remote(incomplete), store)

        val result = repository.refreshIfStale()

        assertTrue(result is NetworkResult.Failure)
        assertNull(store.saved)
        assertEquals(FootprintMarkerCatalog.getCategories(), repository.getCategories())
    }
}
