package com.brivelin.sixfootPro.biz.marker.importer

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URI

/**
 * Importing a GPX file up to the point where the import sheet offers its choices: the file is
 * staged and hashed, read as GPX, its timed track and its waypoint are found, and a timed track is
 * routed to "someone else's track".
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GpxImportPrepareTest {
    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="30.2500" lon="120.1500"><name>Summit</name></wpt>
  <trk><name>Ridge walk</name><trkseg>
    <trkpt lat="30.2400" lon="120.1400"><ele>10</ele><time>2024-05-01T08:00:00Z</time></trkpt>
    <trkpt lat="30.2450" lon="120.1450"><ele>60</ele><time>2024-05-01T08:10:00Z</time></trkpt>
    <trkpt lat="30.2500" lon="120.1500"><ele>120</ele><time>2024-05-01T08:20:00Z</time></trkpt>
  </trkseg></trk>
</gpx>"""

    @Test
    fun gpxFileIsStagedAnalysedAndRoutedAsATrack() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val source = File(context.cacheDir, "ridge.gpx").apply { writeText(gpx) }
        val coordinator = SpatialImportCoordinator(
            File(context.filesDir, "spatial-import-staging"),
            { uri -> File(URI(uri)).inputStream() },
        )

        val prepared = runBlocking { coordinator.prepare(source.toURI().toString(), "ridge.gpx", null) }

        val analysis = prepared.analysis
        assertEquals(SpatialImportFormat.GPX, analysis.sourceFormat)
        assertEquals(1, analysis.importedLines.size)
        assertEquals(3, analysis.importedLines[0].segments.single().size)
        assertEquals("Summit", analysis.importedMarkers.single().name)
        assertTrue(prepared.file.sourceSha256!!.matches(Regex("[a-f0-9]{64}")))
        assertEquals(SpatialImportRoute.TRACK_OTHER, SpatialImportRoutingPolicy.chooseRoute(analysis))
    }
}
