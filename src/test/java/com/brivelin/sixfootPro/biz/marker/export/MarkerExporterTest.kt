/*
 * Saves a point and a polygon through OfflineFirstMarkerRepository backed by
 * RealmMarkerLocalDataSource, lists them back, and passes the list to
 * MarkerExporter.buildDocument. The KML output is parsed to check the file name, the MIME type,
 * one Placemark per marker and the point's coordinates. The GPX output for the point alone is
 * parsed to check its waypoint position.
 */
package com.brivelin.sixfootPro.biz.marker.export

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.marker.data.OfflineFirstMarkerRepository
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/** Exporting stored markers to KML and GPX: the files read back with each marker's name and place. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = SixfootLibApplication::class)
class MarkerExporterTest {
    /**
     * The parser must be namespace-aware: getElementsByTagNameNS finds nothing in a document
     * parsed without namespaces.
     */
    private fun parse(bytes: ByteArray) = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        .newDocumentBuilder().parse(bytes.inputStream()).documentElement

    @Test
    fun storedMarkersExportToKmlAndGpx() = runBlocking {
        // A random owner, so listMarkers returns only the two markers saved here.
        val owner = "user-" + java.util.UUID.randomUUID()
        val repository = OfflineFirstMarkerRepository(RealmMarkerLocalDataSource())
        val point = repository.saveMarker(owner, MarkerDraft(name = "Spring", geometry = MarkerGeometry.Point(MarkerCoordinate(120.15, 30.25))))
        // A closed ring: the last coordinate repeats the first.
        val ring = listOf(MarkerCoordinate(120.0, 30.0), MarkerCoordinate(120.1, 30.0), MarkerCoordinate(120.1, 30.1), MarkerCoordinate(120.0, 30.0))
        // Area takes a list of polygons, each a list of rings; here there is one polygon with one
        // ring.
        val area = repository.saveMarker(owner, MarkerDraft(name = "Meadow", geometry = MarkerGeometry.Area(listOf(listOf(ring)))))
        // Both saves must succeed before listing, or the counts below would fail for an unrelated
        // reason.
        assertTrue(point is MarkerWriteResult.Success && area is MarkerWriteResult.Success)
        val markers = repository.listMarkers(owner)

        // timestamp = 0L replaces the value buildDocument uses by default, as in the GPX call
        // below.
        val kml = MarkerExporter.buildDocument(markers, MarkerExportFormat.KML, timestamp = 0L)
        assertTrue(kml.fileName.endsWith(".kml"))
        assertEquals("application/vnd.google-earth.kml+xml", kml.mimeType)
        val placemarks = parse(kml.bytes).getElementsByTagNameNS(MarkerExporter.KML_NS, "Placemark")
        assertEquals(2, placemarks.length)
        val names = (0 until placemarks.length).map { (placemarks.item(it) as Element).getElementsByTagNameNS(MarkerExporter.KML_NS, "name").item(0).textContent }
        assertEquals(setOf("Spring", "Meadow"), names.toSet())
        val pointCoordinates = parse(kml.bytes).getElementsByTagNameNS(MarkerExporter.KML_NS, "Point").let { (it.item(0) as Element).textContent.trim() }
        // KML writes longitude before latitude; startsWith leaves room for whatever follows the
        // pair, such as an altitude.
        assertTrue(pointCoordinates, pointCoordinates.startsWith("120.15,30.25"))

        // Filtered to the point, so the first wpt is Spring's.
        val gpx = MarkerExporter.buildDocument(markers.filter { it.name == "Spring" }, MarkerExportFormat.GPX)
        assertTrue(gpx.fileName.endsWith(".gpx"))
        val wpt = parse(gpx.bytes).getElementsByTagNameNS(MarkerExporter.GPX_NS, "wpt").item(0) as Element
        // Trailing zeros and a trailing dot are trimmed, so both 30.25 and 30.2500 pass.
        assertEquals("30.25", wpt.getAttribute("lat").trimEnd('0').trimEnd('.'))
        assertEquals("120.15", wpt.getAttribute("lon").trimEnd('0').trimEnd('.'))
    }
}
