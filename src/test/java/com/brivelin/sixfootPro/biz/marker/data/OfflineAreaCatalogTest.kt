/*
 * Checks the offline-area catalog in three ways. OfflineAreaCatalogCodec must encode and decode an
 * area without losing its fields, geometry or tile listing. OfflineAreaRepository must append
 * resources when create is given an existing areaId. OfflineAreaGeometry.validate must reject a
 * hole that touches the outer ring.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The stored offline-area catalog (what the offline-area screens list) and the geometry rules an area is
 * checked and tiled by.
 */
class OfflineAreaCatalogTest {

    @Test
    fun storedAreaReadsBackWithItsResourcesAndTiles() {
        val geometry = OfflineAreaGeometry.rectangle(116.30, 39.90, 116.40, 39.98)
        // validate returns null for a valid geometry and a message otherwise.
        assertNull(geometry.validate())
        val resource = OfflineAreaResource(
            resourceId = "r1",
            mapSource = OfflineAreaMapSource("mapgaode_satellite", 3, 18, true, true),
            resourceKind = OfflineAreaResourceKind.BASE_MAP,
            levels = listOf(10, 12),
            wifiOnly = true,
            legacyRecordId = 7L,
        )
        val area = OfflineAreaPackage("a1", "Xiangshan", geometry, "map", 1_700_000_000_000L, listOf(resource))

        val decoded = OfflineAreaCatalogCodec.decode(OfflineAreaCatalogCodec.encode(listOf(area)))

        val backArea = decoded.areas.single()
        // The decoded geometry is copied in before comparing, so this equality covers every other
        // field; the vertices are compared on their own below.
        assertEquals(area.copy(geometry = backArea.geometry), backArea)
        assertEquals(geometry.vertices, backArea.geometry.vertices)
        val back = backArea.resources.single()
        // The bundle identifier reads back as the resource id r1.
        assertEquals("r1", back.bundleIdentifier)
        assertEquals(7L, back.legacyRecordIdValue)
        // The box spans the corner of four level-10 tiles (x 842-843, y 387-388).
        val tiles = backArea.geometry.listTiles(listOf(10))
        // Tiles come ordered by x first, then by y within each x.
        assertEquals(
            listOf(OfflineAreaTile(842, 387, 10), OfflineAreaTile(842, 388, 10), OfflineAreaTile(843, 387, 10), OfflineAreaTile(843, 388, 10)),
            tiles,
        )
    }

    @Test
    fun addingASourceToAnAreaKeepsEveryInstalledResource(): Unit = runBlocking {
        val root = Files.createTempDirectory("offline-area").toFile()
        val geometry = OfflineAreaGeometry.rectangle(116.30, 39.90, 116.40, 39.98)
        fun resource(source: String, levels: List<Int>) = OfflineAreaResource(
            resourceId = UUID.randomUUID().toString(),
            mapSource = OfflineAreaMapSource(source, 3, 18, false, true),
            resourceKind = OfflineAreaResourceKind.BASE_MAP,
            levels = levels,
            wifiOnly = false,
        )
        val low = resource("gaode_satellite", listOf(10))
        // Same source as low but a different level: both must survive the later add.
        val high = resource("gaode_satellite", listOf(14))
        val areas = OfflineAreaRepository(root)
        val areaId = areas.create("香山", geometry, "map", listOf(low, high))

        val osm = resource("mapnik", listOf(12))
        // Passing the existing areaId adds osm to that area instead of creating a second one; the
        // single area read back holds all three resources in their original order.
        areas.create("香山", geometry, "map", listOf(osm), areaId = areaId)

        val stored = OfflineAreaRepository(root).refresh().single().resources.map { it.resourceId }
        assertEquals(listOf(low, high, osm).map { it.resourceId }, stored)
        root.deleteRecursively()
    }

    @Test
    fun holeTouchingTheOuterEdgeIsRejected() {
        // The outer ring spans 116.0-117.0 by 39.0-40.0.
        val outer = OfflineAreaGeometry.rectangle(116.0, 39.0, 117.0, 40.0).vertices
        // The hole's first vertex lies at longitude 116.0, on the outer west edge, so it touches
        // the boundary without crossing it.
        val hole = listOf(
            OfflineAreaPoint(116.0, 39.2),
            OfflineAreaPoint(116.5, 39.2),
            OfflineAreaPoint(116.5, 39.6),
        )
        // The exact message text is compared, so changing the wording in validate breaks this
        // test.
        assertEquals("区域孔洞不能穿过或接触外边界", OfflineAreaGeometry(outer, listOf(hole)).validate())
    }
}
