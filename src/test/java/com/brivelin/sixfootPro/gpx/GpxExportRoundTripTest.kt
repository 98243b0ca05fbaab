/*
 * Round-trip tests for GPX export: a GPX document is imported with the app's SAX parser into
 * Realm, exported again and re-imported, and the two stored tracks are compared. The private
 * helpers import a file and return its single saved track id, read a track's points sorted by
 * time, and read a track's stored distance. Each helper opens a Realm instance and closes it with
 * use. Besides the full round trip, the tests check server way points without elevation, GPX
 * waypoints kept as footprints, and that GpxExporter writes UTC times while the default zone is on
 * summer time; that last test restores the zone and deletes its rows in a finally block.
 */
package com.brivelin.sixfootPro.gpx

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.parser.GpxSixfootTrackParser
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.TimeZone
import javax.xml.parsers.SAXParserFactory

/**
 * Exporting a stored track as GPX (ExportGpxUtils) writes a file that the app's own GPX import
 * reads back into a track with the same points, times and distance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GpxExportRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Namespace awareness is switched on because the GPX documents declare a default namespace.
     * single() fails the test unless exactly one track was saved.
     */
    private fun import(file: File): Long {
        val parser = GpxSixfootTrackParser(context, file.name, saveWaypoints = true)
        SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().parse(file, parser)
        return parser.savedTrackIds.single()
    }

    /**
     * copyFromRealm detaches the rows, so the list stays readable after use closes the instance;
     * sorting by time lines up the points for zip.
     */
    private fun points(trackId: Long): List<RMGpsPointTable> = SixfootRealm.getInstance().realm.use { realm ->
        realm.copyFromRealm(realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll()).sortedBy { it.time }
    }

    /**
     * The !! fails the test if no track row has this id.
     */
    private fun distance(trackId: Long): Float = SixfootRealm.getInstance().realm.use { realm ->
        realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!.distance
    }

    @Test
    fun exportedGpxReadsBackAsTheSameTrack() {
        // Three points ten minutes apart, climbing from 10 to 120 in elevation.
        val source = File(context.cacheDir, "valley.gpx").apply {
            writeText(
                """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="other app" xmlns="http://www.topografix.com/GPX/1/1">
  <trk><name>Valley</name><trkseg>
    <trkpt lat="30.2400" lon="120.1400"><ele>10</ele><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2450" lon="120.1450"><ele>60</ele><time>2024-05-01T08:10:00Z</time></trkpt>
    <trkpt lat="30.2500" lon="120.1500"><ele>120</ele><time>2024-05-01T08:20:00Z</time></trkpt>
  </trkseg></trk>
</gpx>"""
            )
        }
        val trackId = import(source)

        val exported = File(context.cacheDir, "valley-export.gpx")
        // exportGpxSync returns true when the file was written from the stored track with this id.
        assertTrue(ExportGpxUtils.exportGpxSync(exported.absolutePath, trackId, true, null, null, null))

        val reimportedId = import(exported)
        val original = points(trackId)
        val reimported = points(reimportedId)
        assertEquals(3, reimported.size)
        // Pairs are matched by time order: positions must agree to within 1e-6 degrees, altitude
        // to within 0.01, and times exactly.
        original.zip(reimported).forEach { (a, b) ->
            assertEquals(a.latitude, b.latitude, 1e-6)
            assertEquals(a.longitude, b.longitude, 1e-6)
            assertEquals(a.altitude, b.altitude, 0.01)
            assertEquals(a.time, b.time)
        }
        // The distance is recomputed on each import, so the two values only need to agree to
        // within 1.
        assertEquals(distance(trackId), distance(reimportedId), 1f)
    }

    @Test
    fun wayPointsWithoutElevationExportNoEmptyEle() {
        // A server track's way points [time, lat, lon] carry no elevation.
        val wayPoints = ResponseWayPoints().apply {
            // Times are in seconds; with track id 0 and false, the export takes its points from
            // this list.
            data = listOf(doubleArrayOf(1714550400.0, 30.24, 120.14), doubleArrayOf(1714551000.0, 30.25, 120.15))
        }
        val exported = File(context.cacheDir, "remote-export.gpx")
        assertTrue(ExportGpxUtils.exportGpxSync(exported.absolutePath, 0L, false, wayPoints, null, null))
        val text = exported.readText()
        assertTrue(text.contains("<trkpt"))
        // No "<ele" anywhere means no element, empty or filled, is written for the missing
        // elevation.
        assertFalse(text.contains("<ele"))
    }

    @Test
    fun exportedGpxKeepsTheTracksFootprints() {
        val source = File(context.cacheDir, "spring.gpx").apply {
            writeText(
                """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="other app" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="30.2450" lon="120.1450"><name>Spring</name></wpt>
  <trk><trkseg>
    <trkpt lat="30.2400" lon="120.1400"><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2500" lon="120.1500"><time>2024-05-01T08:20:00Z</time></trkpt>
  </trkseg></trk>
</gpx>"""
            )
        }
        val exported = File(context.cacheDir, "spring-export.gpx")
        // The imported id goes straight into the export; the waypoint named Spring is stored with
        // the track as a footprint.
        assertTrue(ExportGpxUtils.exportGpxSync(exported.absolutePath, import(source), true, null, null, null))

        val reimportedId = import(exported)
        val footprints = SixfootRealm.getInstance().realm.use { realm ->
            realm.where(RMFootprintTable::class.java).equalTo("trackId", reimportedId).findAll().map { it.description }
        }
        // After the re-import, exactly one footprint carries the waypoint's name as its
        // description.
        assertEquals(listOf("Spring"), footprints)
    }

    @Test
    fun gpxExporterWritesPointTimesInUtcDuringSummerTime() {
        // The previous default zone is saved here and restored in the finally block, so later
        // tests see the zone unchanged.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            SixfootRealm.getInstance().realm.use { realm ->
                realm.beginTransaction()
                // 2024-07-01T08:00:00Z, when Berlin is two hours ahead of UTC.
                realm.copyToRealm(RMGpsPointTable().apply { trackId = 8812L; time = 1_719_820_800_000L; latitude = 52.52; longitude = 13.40 })
                realm.commitTransaction()
            }
            val exported = File(context.cacheDir, "summer.gpx")
            // writeGpxFile exports the one point stored under track 8812 just above.
            assertTrue(GpxExporter.writeGpxFile(exported.path, 8812L, true))
            // The non-greedy group takes the first time element. A formatter using the Berlin zone
            // would print a clock time two hours later than the expected UTC value.
            assertEquals("2024-07-01T08:00:00Z", Regex("<time>(.*?)</time>").find(exported.readText())!!.groupValues[1])
        } finally {
            TimeZone.setDefault(zone)
            // Deletes the test's points, so track 8812 does not leak into other tests that share
            // the Realm.
            SixfootRealm.getInstance().realm.use { realm ->
                realm.executeTransaction { it.where(RMGpsPointTable::class.java).equalTo("trackId", 8812L).findAll().deleteAllFromRealm() }
            }
        }
    }
}
