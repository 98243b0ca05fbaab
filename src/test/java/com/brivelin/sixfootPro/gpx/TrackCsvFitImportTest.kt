/*
 * Drives the import screen with a CSV the app exported itself and with a FIT file built by the FIT
 * SDK, then reads back what landed in Realm. A successful import finishes the screen, shows a
 * toast and starts the trip detail with the new track id; importedTrackId waits for all of this
 * and returns that id. storedPoints and storedTrackTimes then query the points and the track row
 * by the id. A FIT file the SDK cannot decode must finish the screen without starting another
 * screen or adding a track row.
 */
package com.brivelin.sixfootPro.gpx

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v3.detail.TripDetailActivityV3
import com.garmin.fit.DateTime
import com.garmin.fit.FileEncoder
import com.garmin.fit.FileIdMesg
import com.garmin.fit.Fit
import com.garmin.fit.Manufacturer
import com.garmin.fit.RecordMesg
import io.realm.Sort
import java.io.File
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * CSV and FIT files given to the import screen are stored as a track with their points and times, and the screen
 * opens that track's detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TrackCsvFitImportTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** FileProvider keeps the roots of the first test app it served (see ImportTrackActivityTest). */
    @Before @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Runs the main looper's queued work, then polls the condition every 20 ms until it holds.
     * After 10 seconds it fails with the given description.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Opens the import screen with [intent]; returns the id of the track whose detail it opens. */
    private fun importedTrackId(intent: Intent): Long {
        // setClass points the caller's intent at the import screen, so callers only supply the
        // action and the file.
        val screen = Robolectric.buildActivity(ImportTrackActivity::class.java, intent.setClass(app, ImportTrackActivity::class.java))
            .setup().get()
        waitFor("the import") { screen.isFinishing }
        // The latest toast must be the text the screen shows for a stored import before the
        // started activity is examined.
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(TripDetailActivityV3::class.java.name, detail.component?.className)
        // A missing extra yields 0, for which storedTrackTimes finds no row and throws.
        return detail.getLongExtra(TripDetailActivityV3.EXTRA_TRACK_ID, 0L)
    }

    /** (time, latitude, longitude, altitude) of the stored points, in time order. */
    private fun storedPoints(trackId: Long): List<List<Double>> = SixfootRealm.getInstance().realm.use { realm ->
        realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).sort("time", Sort.ASCENDING).findAll()
            .map { listOf(it.time.toDouble(), it.latitude, it.longitude, it.altitude) }
    }

    /**
     * findFirst()!! throws if no track row has this id.
     */
    private fun storedTrackTimes(trackId: Long): Pair<Long, Long> = SixfootRealm.getInstance().realm.use { realm ->
        val track = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()!!
        track.startTime to track.endTime
    }

    @Test
    fun csvTheAppExportedIsImportedBackAsTheSameTrack() {
        val sourceId = 88_710L
        // The times are whole minutes apart, from 1_700_100_000_000 to 1_700_100_120_000, so they
        // survive the CSV's whole-second time column. Each point is kept as doubles in the same
        // shape storedPoints returns, so the two lists compare directly.
        val points = (0 until 3).map { i -> listOf(1_700_100_000_000.0 + i * 60_000, 30.3 + i * 0.001, 120.1, 15.0 + i) }
        SixfootRealm.getInstance().realm.use { realm ->
            realm.executeTransaction { r ->
                points.forEach { p ->
                    r.copyToRealm(RMGpsPointTable().apply {
                        trackId = sourceId
                        time = p[0].toLong()
                        latitude = p[1]
                        longitude = p[2]
                        altitude = p[3]
                    })
                }
            }
        }
        val csv = File(app.cacheDir, "walk.csv")
        // No track row is stored for sourceId; only its points are exported.
        ExportSixFootCSVUtils.exportTrack(csv, sourceId)

        // Shared from a file manager: a content: URI whose provider names the file.
        val uri = FileProvider.getUriForFile(app, "com.brivelin.sixfootPro.fileprovider", csv)
        // ACTION_SEND with EXTRA_STREAM is the share route. The FIT test below uses ACTION_VIEW
        // with the file as data instead.
        val trackId = importedTrackId(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri))

        assertEquals(points, storedPoints(trackId))
        // The new track's start and end come from its first and last points: 1_700_100_000_000 and
        // 1_700_100_000_000 + 120_000.
        assertEquals(1_700_100_000_000L to 1_700_100_120_000L, storedTrackTimes(trackId))
    }

    @Test
    fun fitActivityIsImportedWithItsPositionedRecords() {
        val start = 1_700_200_000_000L
        // FIT stores positions in semicircles, 2^31 per 180 degrees, so 118.3 degrees becomes
        // about 1_411_373_975. One semicircle is about 8.4e-8 degrees, well inside the 1e-6
        // tolerance below.
        val semicircles = { degrees: Double -> Math.round(degrees * 2147483648.0 / 180.0).toInt() }
        val fit = File(folder.root, "ride.fit")
        FileEncoder(fit, Fit.ProtocolVersion.V2_0).apply {
            write(FileIdMesg().apply {
                type = com.garmin.fit.File.ACTIVITY
                manufacturer = Manufacturer.DEVELOPMENT
                product = 1
                serialNumber = 1L
                timeCreated = DateTime(Date(start))
            })
            // A record before the first GPS fix has no position.
            write(RecordMesg().apply {
                // This record falls five seconds before start. Because both the first stored time
                // and the track start are expected to equal start, it must be dropped rather than
                // stored.
                timestamp = DateTime(Date(start - 5_000))
                heartRate = 90.toShort()
            })
            for (i in 0 until 3) {
                write(RecordMesg().apply {
                    // The records are 30 s apart at whole seconds, which FIT's second-resolution
                    // timestamps keep exactly.
                    timestamp = DateTime(Date(start + i * 30_000L))
                    positionLat = semicircles(29.7 + i * 0.002)
                    positionLong = semicircles(118.3)
                    altitude = 200f + i
                    speed = 2.5f
                })
            }
            close()
        }

        // A plain file: URI opened with ACTION_VIEW, unlike the CSV test's shared content: URI.
        val trackId = importedTrackId(Intent(Intent.ACTION_VIEW, Uri.fromFile(fit)))

        val stored = storedPoints(trackId)
        assertEquals(listOf(start, start + 30_000, start + 60_000), stored.map { it[0].toLong() })
        stored.forEachIndexed { i, p ->
            assertEquals(29.7 + i * 0.002, p[1], 1e-6)
            assertEquals(118.3, p[2], 1e-6)
            assertEquals(200.0 + i, p[3], 1e-6)
        }
        assertEquals(start to start + 60_000, storedTrackTimes(trackId))
    }

    /** A file named .fit that the FIT SDK cannot decode stores nothing; the user is told the import failed. */
    @Test
    fun brokenFitStoresNoTrack() {
        // Plain text under a .fit name.
        val fit = File(folder.root, "broken.fit").apply { writeText("not a fit file") }
        // The tracks are counted before and after, so tracks left by other tests don't affect the
        // check.
        val tracksBefore = SixfootRealm.getInstance().realm.use { it.where(RMTrackTable::class.java).count() }
        val screen = Robolectric.buildActivity(ImportTrackActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.fromFile(fit)).setClass(app, ImportTrackActivity::class.java)).setup().get()
        waitFor("the import") { screen.isFinishing }
        assertEquals("导入失败，不支持此格式", ShadowToast.getTextOfLatestToast())
        // No detail screen is started when the import fails.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        assertEquals(tracksBefore, SixfootRealm.getInstance().realm.use { it.where(RMTrackTable::class.java).count() })
    }
}
