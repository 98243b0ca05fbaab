package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.brivelin.sixfootPro.biz.marker.data.RealmMarkerLocalDataSource
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J10 on the marker screen: a point added on MarkerActivity is stored and listed, opened and
 * deleted; a GPX handed to the screen (as ImportTrackActivity and ACTION_VIEW do) is imported
 * into markers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MarkerActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun viewModelOf(activity: MarkerActivity): MarkerViewModel =
        ViewModelProvider(activity, MarkerViewModel.Factory())[MarkerViewModel::class.java]

    @Test
    fun pointAddedOnTheScreenIsStoredListedAndDeleted() {
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val model = viewModelOf(activity)
        val actions = MarkerActions(model)
        waitFor("the marker list") { !model.state.value.isLoading }
        val name = "Spring " + UUID.randomUUID()

        // Add a point: the point map, a position, then the editor with a name, saved.
        actions.toggleVisibility()
        assertEquals(MarkerScreen.POINT_MAP, model.state.value.screen)
        actions.moveToCoordinate(120.15, 30.25, 412.0)
        actions.openEditor()
        assertEquals(MarkerScreen.EDIT_POINT, model.state.value.screen)
        actions.transform { it.copy(name = name) }
        actions.finishEdit()

        waitFor("the saved marker listed") { model.state.value.visibleMarkers.any { it.name == name } }
        assertEquals(MarkerScreen.LIST, model.state.value.screen)
        val marker = model.state.value.markers.single { it.name == name }
        val stored = runBlocking { RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id) }!!
        assertEquals(MarkerCoordinate(120.15, 30.25, 412.0), (stored.geometry as MarkerGeometry.Point).coordinate)

        // Open it from the list, then delete it.
        actions.setDescription(marker.id)
        assertEquals(MarkerScreen.DETAIL, model.state.value.screen)
        assertEquals(name, model.state.value.activeMarker?.name)
        actions.deleteLayer()
        waitFor("the marker gone from the list") { model.state.value.markers.none { it.id == marker.id } }
        assertEquals(MarkerScreen.LIST, model.state.value.screen)
        assertNull(runBlocking { RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id) })
    }

    @Test
    fun gpxOpenedWithTheScreenIsImportedIntoMarkers() {
        val tag = UUID.randomUUID().toString().take(8)
        val gpx = File(folder.root, "points.gpx")
        gpx.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="30.25" lon="120.15"><name>Spring $tag</name></wpt>
              <wpt lat="30.26" lon="120.16"><name>Pass $tag</name></wpt>
            </gpx>""".trimIndent()
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx))
            .setClass(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MarkerActivity::class.java)
        val activity = Robolectric.buildActivity(MarkerActivity::class.java, intent).setup().get()
        val model = viewModelOf(activity)

        waitFor("the analysed import") { model.state.value.importState.analysis != null || model.state.value.importState.failureMessage != null }
        assertEquals(null, model.state.value.importState.failureMessage)
        assertEquals(MarkerScreen.IMPORT_CONFIG, model.state.value.screen)
        assertEquals(SpatialImportRoute.MARKERS, model.state.value.importState.route)
        // The intent's file is consumed, so a recreated screen does not import it again.
        assertNull(activity.intent.data)

        MarkerActions(model).reload()
        waitFor("the import result") { model.state.value.screen == MarkerScreen.IMPORT_RESULT }
        assertEquals(2, model.state.value.importState.report?.createdMarkerCount)
        waitFor("the imported markers listed") { model.state.value.markers.count { it.name.endsWith(tag) } == 2 }
        assertTrue(model.state.value.markers.any { it.name == "Spring $tag" && it.sourceType == "IMPORT" })
    }
}
