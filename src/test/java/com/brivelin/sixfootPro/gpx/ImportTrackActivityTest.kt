package com.brivelin.sixfootPro.gpx

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.server.SixfootServer
import com.brivelin.v2.biz.trip.V2TripListActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.marker.MarkerActions
import com.brivelin.sixfootPro.biz.marker.MarkerActivity
import com.brivelin.sixfootPro.biz.marker.MarkerScreen
import com.brivelin.sixfootPro.biz.marker.MarkerViewModel
import java.io.File
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A GPX shared to the app (ACTION_SEND) opens the import screen, which hands the recognised file to
 * the marker screen's import with its name; there the waypoints are stored as markers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ImportTrackActivityTest {
    companion object {
        /** The trip list asks the server for the cloud trips; the app's base URLs point at the server replacement. */
        @BeforeClass @JvmStatic
        fun startServer() {
            SixfootServer.startForApp()
        }
    }

    @get:Rule
    val folder = TemporaryFolder()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * FileProvider keeps the roots of the test app it first served in a static cache, and each Robolectric test has its
     * own data folder: emptied before and after, so neither this test nor a later one gets another test's roots.
     */
    @Before @After
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun sharedGpxIsHandedToTheMarkerImportAndStored() {
        val tag = UUID.randomUUID().toString().take(8)
        val gpx = File(folder.root, "shared.gpx")
        gpx.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="29.71" lon="118.31"><name>Peak $tag</name></wpt>
            </gpx>""".trimIndent()
        )
        val uri = Uri.fromFile(gpx)
        val share = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
            .setClass(ApplicationProvider.getApplicationContext(), ImportTrackActivity::class.java)
        val importScreen = Robolectric.buildActivity(ImportTrackActivity::class.java, share).setup().get()

        waitFor("the hand-over to the marker screen") { importScreen.isFinishing }
        val forwarded = shadowOf(importScreen).nextStartedActivity
        assertEquals(MarkerActivity::class.java.name, forwarded.component?.className)
        assertEquals(uri, forwarded.data)
        assertEquals("shared.gpx", forwarded.getStringExtra(MarkerActivity.EXTRA_SPATIAL_IMPORT_DISPLAY_NAME))
        assertTrue(forwarded.getBooleanExtra(MarkerActivity.EXTRA_CLOSE_ON_IMPORT_BACK, false))

        val markerScreen = Robolectric.buildActivity(MarkerActivity::class.java, forwarded).setup().get()
        val model = ViewModelProvider(markerScreen, MarkerViewModel.Factory())[MarkerViewModel::class.java]
        waitFor("the analysed import") { model.state.value.importState.analysis != null }
        MarkerActions(model).startSelectedImport()
        waitFor("the import result") { model.state.value.screen == MarkerScreen.IMPORT_RESULT }
        waitFor("the imported marker listed") { model.state.value.markers.any { it.name == "Peak $tag" } }
    }

    /**
     * The trip list's import button: the document the user picks (a content: URI, its name from the provider) goes
     * through the import screen to the marker import; its waypoint is stored.
     */
    @Test
    fun gpxPickedFromTheTripListImportIsImportedUnderItsName() {
        val tag = UUID.randomUUID().toString().take(8)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val gpx = File(app.cacheDir, "hut.gpx")
        gpx.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="29.72" lon="118.32"><name>Hut $tag</name></wpt>
            </gpx>""".trimIndent()
        )
        // A FileProvider stands in for the document provider the system picker returns.
        val uri = FileProvider.getUriForFile(app, "com.brivelin.sixfootPro.fileprovider", gpx)
        val list = Robolectric.buildActivity(V2TripListActivity::class.java).setup().get()
        list.findViewById<android.view.View>(R.id.btnImport)!!.performClick()
        val pick = shadowOf(list).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(list).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(uri))
        val open = shadowOf(list).nextStartedActivity
        assertEquals(ImportTrackActivity::class.java.name, open.component?.className)
        val importScreen = Robolectric.buildActivity(ImportTrackActivity::class.java, open).setup().get()

        waitFor("the hand-over to the marker screen") { importScreen.isFinishing }
        val forwarded = shadowOf(importScreen).nextStartedActivity
        assertEquals(uri, forwarded.data)
        assertEquals("hut.gpx", forwarded.getStringExtra(MarkerActivity.EXTRA_SPATIAL_IMPORT_DISPLAY_NAME))

        val markerScreen = Robolectric.buildActivity(MarkerActivity::class.java, forwarded).setup().get()
        val model = ViewModelProvider(markerScreen, MarkerViewModel.Factory())[MarkerViewModel::class.java]
        waitFor("the analysed import") { model.state.value.importState.analysis != null }
        MarkerActions(model).startSelectedImport()
        waitFor("the imported marker listed") { model.state.value.markers.any { it.name == "Hut $tag" } }
    }
}
