/*
 * Checks a KMZ round trip that carries media. A track, three points and one footprint pointing at
 * a small PNG are written into Realm, and exportTrackKmz packs them into an archive. The archive
 * is first opened as a zip to check its entries, then imported with KMLSixfootTrackParse. The
 * import must succeed with exactly one track id, whose row keeps the name and has three points.
 */
package com.brivelin.sixfootPro.gpx

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.gpx.parser.KMLSixfootTrackParse
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipFile

/**
 * "export KMZ with media" (ExportKmlUtils.exportTrackKmz, the call TripDetailPresenterV3 makes for a stored
 * local track) packs the track's KML and its photo footprint's picture into one archive; the app's own KMZ import
 * reads the archive back as the same track.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class KmzExportRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun exportedKmzCarriesThePhotoAndReadsBackAsTheSameTrack() {
        val trackId = 8811L
        // An 8x8 green PNG written to the files folder; the archive's media entry must match its
        // bytes exactly.
        val photo = File(context.filesDir, "footprint_8811.png")
        photo.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        SixfootRealm.getInstance().realm.use { realm ->
            realm.beginTransaction()
            realm.copyToRealm(RMTrackTable().apply {
                setTrackId(trackId)
                setName("Jade Belt ridge")
                setSportType("hiking")
                setDistance(1100f)
                setStartTime(1_700_000_000_000L)
                setEndTime(1_700_000_600_000L)
            })
            for (i in 0 until 3) {
                realm.copyToRealm(RMGpsPointTable().apply {
                    setTrackId(trackId)
                    setTime(1_700_000_000_000L + i * 300_000L)
                    setLatitude(30.25 + i * 0.005)
                    setLongitude(120.15)
                    setAltitude(10.0 + i)
                })
            }
            // The footprint's time 1_700_000_300_000 and latitude 30.255 match the middle point.
            // Its local file path is the only link in this data from the track to the photo.
            realm.copyToRealm(RMFootprintTable().apply {
                setId(88110L)
                setTrackId(trackId)
                setTime(1_700_000_300_000L)
                setLatitude(30.255)
                setLongitude(120.15)
                setKind(0.toByte())
                setDescription("ridge view")
                setLocalFilePath(photo.path)
                setSyncStatus(1.toByte())
            })
            realm.commitTransaction()
        }

        val kmz = File(context.cacheDir, "${trackId}_track.kmz")
        assertTrue(ExportKmlUtils.exportTrackKmz(kmz.path, trackId, true, null)!!.blockingFirst())

        ZipFile(kmz).use { zip ->
            val names = zip.entries().toList().map { it.name }
            assertTrue(names.toString(), "doc.kml" in names)
            // Every non-directory entry other than doc.kml counts as media, and exactly one is
            // expected: the footprint's photo. The list of entry names serves as the failure
            // message.
            val media = zip.entries().toList().filter { it.name != "doc.kml" && !it.isDirectory }
            assertEquals(names.toString(), 1, media.size)
            assertArrayEquals(photo.readBytes(), zip.getInputStream(media[0]).readBytes())
            val kml = zip.getInputStream(zip.getEntry("doc.kml")).reader().readText()
            // The KML must name the media entry, so the packed photo is referenced from the
            // document and not merely stored beside it.
            assertTrue("the KML refers to the packed photo", kml.contains(media[0].name))
        }

        val result = KMLSixfootTrackParse.parseKMZWithResult(kmz)
        assertTrue(result.success)
        // single() fails unless the import produced exactly one track.
        val importedId = result.trackIds.single()
        SixfootRealm.getInstance().realm.use { realm ->
            assertEquals("Jade Belt ridge", realm.where(RMTrackTable::class.java).equalTo("trackId", importedId).findFirst()!!.name)
            assertEquals(3, realm.where(RMGpsPointTable::class.java).equalTo("trackId", importedId).count())
        }
    }
}
