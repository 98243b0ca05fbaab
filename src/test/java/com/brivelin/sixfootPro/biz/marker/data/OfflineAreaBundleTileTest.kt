/*
 * Runs the offline-area storage path end to end in a temporary folder. OfflineAreaRepository saves
 * an area with one base-map resource to a catalog on disk. OfflineAreaBundleStore plans that
 * resource's level-10 tiles into a bundle folder named by its bundleIdentifier, and a download
 * session publishes one tile. OfflineAreaTileRepository, built over both stores, serves that tile
 * only when the map source, cache id, configuration hash and stored bytes all match. The second
 * test removes the area through OfflineAreaRemovalRepository and checks that the catalog entry,
 * the bundle folder and the pending-removal flag are all cleared.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The offline download's storage path without the screens: an area saved in the offline catalog, its tile bundle
 * planned, a downloaded tile published, and the map's tile read served from the bundle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class OfflineAreaBundleTileTest {
    /**
     * A fixed resource id: the removal test expects it back from the commit callback and asks for
     * its pending-removal flag.
     */
    private val resourceId = "5f0c7a52-2c55-4a0e-9d0e-3f1b7c1a9e01"
    /**
     * Seven bytes. The first two are what isImage checks, and the rest are filler; the successful
     * read must return exactly these bytes.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
    /**
     * Accepts any array longer than four bytes whose first two bytes are 0x89 and 'P'. The
     * tampered copy (one byte appended) still passes, so its rejection has to come from the tile's
     * receipt, not from this check.
     */
    private val isImage: (ByteArray) -> Boolean = { it.size > 4 && it[0] == 0x89.toByte() && it[1] == 'P'.code.toByte() }

    @Test
    fun publishedTileIsServedFromTheAreaBundleAndATamperedOneIsNot(): Unit = runBlocking {
        val root = Files.createTempDirectory("offline-area").toFile()
        // The same box as in the catalog test, which lists its level-10 tiles as x 842-843 and y
        // 387-388; the four-tile plan and the first URL below follow from that.
        val geometry = OfflineAreaGeometry.rectangle(116.30, 39.90, 116.40, 39.98)
        val resource = OfflineAreaResource(
            resourceId = resourceId,
            mapSource = OfflineAreaMapSource("gaode_satellite", 3, 18, false, true),
            resourceKind = OfflineAreaResourceKind.BASE_MAP,
            levels = listOf(10),
            wifiOnly = false,
        )
        val areas = OfflineAreaRepository(File(root, "offline-areas"))
        val areaId = areas.create("香山", geometry, "map", listOf(resource))
        // The catalog is on disk: a new repository over the same folder lists the area.
        val listed = OfflineAreaRepository(File(root, "offline-areas")).refresh().single()
        assertEquals(areaId, listed.id)
        assertEquals("香山", listed.name)
        assertEquals(resourceId, listed.resources.single().resourceId)

        val bundles = OfflineAreaBundleStore(File(root, "offline-area-bundles"))
        val plan = bundles.prepare(
            resource,
            geometry,
            { it },
            listOf(OfflineAreaTileSourceInput("cache-1", "cfg") { tile -> "tiles://${tile.zoom}/${tile.x}/${tile.y}" }),
        )
        // The resource asks for level 10 only, so the plan holds the 2 x 2 tiles the box touches.
        assertEquals(4, plan.tiles.size)
        // The URL lambda turns the first planned tile (zoom 10, x 842, y 387) into this string.
        assertEquals("tiles://10/842/387", plan.sources!!.single().urls.first())
        val session = bundles.openDownloadSession(resource.bundleIdentifier)
        // Only this first session tile is published; session.tiles[1] stays unpublished for the
        // negative read below.
        val tile = session.tiles.first()
        session.publishTile(tile, 200, png, isImage, 0)

        val tiles = OfflineAreaTileRepository(areas, bundles)
        // Reads find the source by the cache id cache-1 together with the hash of the same
        // configuration string that was given to the source input when the bundle was prepared.
        val configSha = OfflineAreaSourceIdentity.hashConfiguration("cfg")
        assertArrayEquals(png, tiles.readTile("gaode_satellite", "cache-1", configSha, 0, tile, isImage))
        // A tile of the plan that was never downloaded, and a tile of another source, are not served.
        assertNull(tiles.readTile("gaode_satellite", "cache-1", configSha, 0, session.tiles[1], isImage))
        assertNull(tiles.readTile("osm", "cache-1", configSha, 0, tile, isImage))
        // One of four tiles is published, so the bundle reads back as incomplete.
        assertEquals(false, bundles.readBack(resource.bundleIdentifier, isImage).isComplete)

        // A tile changed on disk no longer matches its receipt.
        File(File(root, "offline-area-bundles"), resource.bundleIdentifier)
            .listFiles()!!.single { it.name.endsWith(".tile") }
            .writeBytes(png + byteArrayOf(9))
        // A fresh repository over the same stores, so the null does not rest on anything the first
        // one kept. The .tile lookup above relies on exactly one tile file existing, since single
        // throws otherwise.
        assertNull(OfflineAreaTileRepository(areas, bundles).readTile("gaode_satellite", "cache-1", configSha, 0, tile, isImage))
        root.deleteRecursively()
    }

    @Test
    fun removingAnAreaDropsItFromTheCatalogAndDeletesItsBundle(): Unit = runBlocking {
        val root = Files.createTempDirectory("offline-area-removal").toFile()
        val geometry = OfflineAreaGeometry.rectangle(116.30, 39.90, 116.40, 39.98)
        val resource = OfflineAreaResource(
            resourceId = resourceId,
            mapSource = OfflineAreaMapSource("gaode_satellite", 3, 18, false, true),
            resourceKind = OfflineAreaResourceKind.BASE_MAP,
            levels = listOf(10),
            wifiOnly = false,
        )
        val areas = OfflineAreaRepository(File(root, "offline-areas"))
        val areaId = areas.create("香山", geometry, "map", listOf(resource))
        val bundles = OfflineAreaBundleStore(File(root, "offline-area-bundles"))
        // Preparing alone creates the bundle folder that the removal must delete; a constant URL
        // is enough because no tile is downloaded here.
        bundles.prepare(resource, geometry, { it }, listOf(OfflineAreaTileSourceInput("cache-1", "cfg") { "tiles://x" }))
        val bundleDir = File(File(root, "offline-area-bundles"), resource.bundleIdentifier)
        assertTrue(bundleDir.isDirectory)

        val committed = mutableListOf<String>()
        // Each resource's bundle is deleted through the store. The legacy callback throws if it is
        // reached; this resource has no legacyRecordId, and the test expects no error in the
        // result.
        val removal = OfflineAreaRemovalRepository(
            areas = areas,
            deleteResource = { bundles.removeOwnedBundle(it, null, true) },
            deleteLegacyRecord = { error("no legacy record here") },
            scope = this,
            onCommitted = { list -> committed += list.map { it.resourceId } },
        )
        // removeCatalog returns an operation id or null; the id is then matched against the
        // state's last result.
        val operation = removal.removeCatalog(areaId, listOf(resource))
        assertTrue(operation != null)
        // The removal runs in the runBlocking scope, so the test suspends on the state flow until
        // the result for this operation appears, and fails after 10 s instead of hanging.
        withTimeout(10_000) { removal.state.first { it.lastResult?.operation?.id == operation } }

        assertNull(removal.state.value.lastResult!!.error)
        // distinct tolerates the commit callback reporting the same resource more than once.
        assertEquals(listOf(resourceId), committed.distinct())
        assertTrue(areas.refresh().isEmpty())
        // A new repository over the same folder shows the removal reached the catalog on disk, not
        // only the in-memory list.
        assertTrue(OfflineAreaRepository(File(root, "offline-areas")).refresh().isEmpty())
        assertFalse(bundleDir.exists())
        assertFalse(areas.isRemovalPending(resourceId))
        root.deleteRecursively()
    }
}
