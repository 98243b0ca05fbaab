/*
 * Checks a round trip through KML. A track and three points are written straight into Realm, and
 * ExportKmlUtils writes them to a .kml file in the cache folder. KMLSixfootTrackParse then reads
 * that file back as a new track. The test looks up the new track by the id the parser returns and
 * compares its name and each point, in time order, with the stored originals.
 */
package com.brivelin.sixfootPro.gpx

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.gpx.parser.KMLSixfootTrackParse
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The detail screen's "export KML" (ExportKmlUtils, the call TripDetailPresenterV3.exportKML
 * makes for a stored local track) writes a file that the app's own KML import reads back as the same
 * track: its name and its points.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class KmlExportRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Reads a track's points as unmanaged copies, so they stay usable after use closes the Realm.
     * They are sorted by time so that two tracks can be paired point by point.
     */
    private fun points(trackId: Long): List<RMGpsPointTable> = SixfootRealm.getInstance().realm.use { realm ->
        realm.copyFromRealm(realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll())
            .sortedBy { it.time }
    }

    @Test
    fun exportedKmlReadsBackAsTheSameTrack() {
        val trackId = 8801L
        SixfootRealm.getInstance().realm.use { realm ->
            realm.beginTransaction()
            realm.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId)
                setName("West Lake loop")
                setSportType("hiking")
                setDistance(1100f)
                setStartTime(1_700_000_000_000L)
                setEndTime(1_700_000_600_000L)
            })
            // The points lie 300_000 ms apart, from 1_700_000_000_000 to 1_700_000_600_000, with
            // latitudes 30.25, 30.255 and 30.26 and altitudes 10, 11 and 12.
            for (i in 0 until 3) {
                realm.copyToRealm(RMGpsPointTable().apply {
                    setTrackId(trackId)
                    setTime(1_700_000_000_000L + i * 300_000L)
                    setLatitude(30.25 + i * 0.005)
                    setLongitude(120.15)
                    setAltitude(10.0 + i)
                })
            }
            realm.commitTransaction()
        }

        val file = File(context.cacheDir, "${trackId}_track.kml")
        // blockingFirst waits for the export's first emitted value, so the file is complete before
        // the parser opens it; true means the file was written.
        val written = ExportKmlUtils.exportTrackKmlWithDescription(file.path, trackId, true, null)!!.blockingFirst()
        assertTrue(written)

        val importedId = KMLSixfootTrackParse.parseKMLTrackId(file)!!
        val name = SixfootRealm.getInstance().realm.use { realm ->
            realm.where(RMTrackTable::class.java).equalTo("trackId", importedId).findFirst()!!.name
        }
        assertEquals("West Lake loop", name)
        val original = points(trackId)
        val imported = points(importedId)
        // The size check comes first because zip stops at the shorter list and would otherwise
        // pass over missing points.
        assertEquals(3, imported.size)
        original.zip(imported).forEach { (a, b) ->
            assertEquals(a.latitude, b.latitude, 1e-6)
            assertEquals(a.longitude, b.longitude, 1e-6)
            assertEquals(a.altitude, b.altitude, 0.01)
        }
    }
}
