/*
 * Writes small GPX and KMZ files to the cache directory, runs them through the importers and
 * checks what lands in the Realm store. GPX goes through parse(), which returns the SAX handler so
 * a test can read its savedTrackIds. The KMZ is zipped here and its result carries the track ids.
 * Every check looks tracks and points up by trackId, and expected distances come from the local
 * haversine helper within 1%. The store is shared between tests, so the failure cases compare
 * track counts before and after.
 */
package com.brivelin.sixfootPro.gpx.parser

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xml.sax.SAXException
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.xml.parsers.SAXParserFactory
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Importing track files into stored tracks, the way ImportTrackActivity.parseFile reads them:
 * GPX by a namespace-aware SAX parse with GpxSixfootTrackParser(context, file name,
 * saveWaypoints = true), KMZ by KMLSixfootTrackParse.parseKMZWithResult. Then the GPX parser's
 * error paths: a broken file and a file without track points store nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrackFileImportTest {
    /**
     * The Robolectric application context; its cacheDir holds every file the tests write.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The text is written before the parser is built, and only file.name (not the path) goes to
     * the handler. Any SAXException from the parse reaches the caller, which
     * brokenFileFailsAndStoresNothing relies on.
     */
    private fun parse(name: String, text: String): GpxSixfootTrackParser {
        val file = File(context.cacheDir, name).apply { writeText(text) }
        val parser = GpxSixfootTrackParser(context, file.name, saveWaypoints = true)
        // Namespace awareness is on because every GPX here declares the topografix default
        // namespace, so the handler gets local names apart from the namespace URI.
        SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().parse(file, parser)
        return parser
    }

    /**
     * Counts every RMTrackTable row left by any test, so only the difference between two calls
     * means anything; use closes the Realm instance.
     */
    private fun trackCount(): Long = SixfootRealm.getInstance().realm.use { it.where(RMTrackTable::class.java).count() }

    /**
     * Great-circle distance in metres on a sphere of radius 6 371 000 m, for example 30.24,120.14
     * to 30.245,120.145 is about 556 m north and 480 m east, about 735 m.
     */
    private fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * 6371000.0 * asin(sqrt(a))
    }

    @Test
    fun gpxFileBecomesAStoredTrackWithItsPointsAndDistance() {
        val parser = parse(
            "ridge.gpx",
            """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="other app" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="30.2500" lon="120.1500"><name>Summit</name></wpt>
  <trk><name>Ridge walk</name><trkseg>
    <trkpt lat="30.2400" lon="120.1400"><ele>10</ele><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2450" lon="120.1450"><ele>60</ele><time>2024-05-01T08:10:00Z</time></trkpt>
    <trkpt lat="30.2500" lon="120.1500"><ele>120</ele><time>2024-05-01T08:20:00Z</time></trkpt>
  </trkseg></trk>
</gpx>"""
        )

        // single() throws unless exactly one track id was saved, so the waypoint must not become a
        // second track.
        val trackId = parser.savedTrackIds.single()
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
            assertNotNull(track)
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
                .sortedBy { it.time }
            assertEquals(3, points.size)
            assertEquals(30.24, points.first().latitude, 1e-9)
            assertEquals(120.15, points.last().longitude, 1e-9)
            // Two legs of about 735 m each, about 1469 m in all, so the 1% band is about ±15 m.
            val expected = haversine(30.24, 120.14, 30.245, 120.145) + haversine(30.245, 120.145, 30.25, 120.15)
            assertTrue("distance ${track!!.distance} vs $expected", abs(track.distance - expected) < expected * 0.01)
            // The first and last times are 20 minutes apart, which the test expects as 1200.
            assertEquals(1200L, track.duration)
        }
    }

    @Test
    fun twoSegmentGpxCountsOnlyTheDistanceWithinEachSegment() {
        // The jump between the segments, 30.245 to 30.25 due north, is another 556 m that must not
        // be counted.
        val parser = parse(
            "two-legs.gpx",
            """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="other app" xmlns="http://www.topografix.com/GPX/1/1">
  <trk><name>Two legs</name>
    <trkseg>
      <trkpt lat="30.2400" lon="120.1400"><time>2024-05-01T08:00:00Z</time></trkpt>
      <trkpt lat="30.2450" lon="120.1400"><time>2024-05-01T08:10:00Z</time></trkpt>
    </trkseg>
    <trkseg>
      <trkpt lat="30.2500" lon="120.1400"><time>2024-05-01T09:00:00Z</time></trkpt>
      <trkpt lat="30.2550" lon="120.1400"><time>2024-05-01T09:10:00Z</time></trkpt>
    </trkseg>
  </trk>
</gpx>"""
        )

        val trackId = parser.savedTrackIds.single()
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            // Each leg is 0.005° due north, about 556 m, so about 1112 m is expected; counting the
            // gap would give about 1668 m, far outside 1%.
            val expected = haversine(30.24, 120.14, 30.245, 120.14) + haversine(30.25, 120.14, 30.255, 120.14)
            assertTrue("distance ${track.distance} vs $expected", abs(track.distance - expected) < expected * 0.01)
        }
    }

    @Test
    fun gpxFileSouthAndWestOfZeroKeepsItsDistance() {
        // Negative latitudes and longitudes, so the distance must not depend on the sign of the
        // coordinates.
        val parser = parse(
            "andes.gpx",
            """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1"><trk><trkseg>
    <trkpt lat="-33.4400" lon="-70.6500"><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="-33.4450" lon="-70.6550"><time>2024-05-01T08:10:00Z</time></trkpt>
    <trkpt lat="-33.4500" lon="-70.6600"><time>2024-05-01T08:20:00Z</time></trkpt>
</trkseg></trk></gpx>"""
        )

        // The distance is read as a number inside use, before the Realm instance closes.
        val distance = SixfootRealm.getInstance().realm.use {
            it.where(RMTrackTable::class.java).equalTo("trackId", parser.savedTrackIds.single()).findFirst()!!.distance
        }
        // Each leg is about 556 m south and 464 m west, about 724 m, so about 1448 m in all.
        val expected = haversine(-33.44, -70.65, -33.445, -70.655) + haversine(-33.445, -70.655, -33.45, -70.66)
        assertTrue("distance $distance vs $expected", abs(distance - expected) < expected * 0.01)
    }

    @Test
    fun kmzArchiveBecomesAStoredTrack() {
        // KML coordinates are longitude,latitude,altitude; these are the same three points as the
        // first GPX test, so the expected distance is the same.
        val kml = """<?xml version="1.0" encoding="UTF-8"?>
<kml xmlns="http://www.opengis.net/kml/2.2"><Document><name>Lake loop</name>
  <Placemark><name>Lake loop</name><LineString><coordinates>
    120.1400,30.2400,10 120.1450,30.2450,60 120.1500,30.2500,120
  </coordinates></LineString></Placemark>
</Document></kml>"""
        val kmz = File(context.cacheDir, "lake.kmz")
        // use closes the zip stream, which finishes the archive before it is parsed; the archive
        // holds a single entry, doc.kml.
        ZipOutputStream(kmz.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("doc.kml"))
            zip.write(kml.toByteArray())
            zip.closeEntry()
        }

        val result = KMLSixfootTrackParse.parseKMZWithResult(kmz)

        // The success flag is checked before the ids are read.
        assertTrue(result.success)
        val trackId = result.trackIds.single()
        SixfootRealm.getInstance().realm.use { realm ->
            val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
            val points = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()
            assertEquals(3, points.size)
            val expected = haversine(30.24, 120.14, 30.245, 120.145) + haversine(30.245, 120.145, 30.25, 120.15)
            assertTrue("distance ${track.distance} vs $expected", abs(track.distance - expected) < expected * 0.01)
        }
    }

    @Test
    fun brokenFileFailsAndStoresNothing() {
        val before = trackCount()
        try {
            // The text stops inside a time element with every element still open, so the SAX parse
            // throws at the end of input.
            parse(
                "broken.gpx",
                """<?xml version="1.0"?><gpx xmlns="http://www.topografix.com/GPX/1/1"><trk><trkseg>
    <trkpt lat="30.24" lon="120.14"><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.25" lon="120.15"><time>2024-05-01T08:10"""
            )
            fail("a truncated GPX must not parse")
        } catch (expected: SAXException) {
        }
        // An equal count shows that the points read before the break were not stored as a track.
        assertEquals(before, trackCount())
    }

    @Test
    fun fileWithoutTrackPointsStoresNoTrack() {
        val before = trackCount()
        // A waypoint and a named trk whose only segment is empty.
        val parser = parse(
            "waypoints.gpx",
            """<?xml version="1.0"?><gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="30.25" lon="120.15"><name>Summit</name></wpt>
  <trk><name>empty</name><trkseg></trkseg></trk>
</gpx>"""
        )
        // The waypoint and the empty segment yield no saved track id.
        assertTrue(parser.savedTrackIds.isEmpty())
        assertEquals(before, trackCount())
    }
}
