/*
 * Robolectric tests that drive MarkerActivity through MarkerActions calls on the same
 * MarkerViewModel the activity uses, then poll its state until background work has landed.
 * Persistence is checked separately by reading markers back through RealmMarkerLocalDataSource, so
 * a test proves a write reached storage and not only the in-memory state. Map input is simulated
 * by finding the AMap MapView in the view tree, projecting a latitude/longitude to screen pixels
 * and sending synthetic touches there. Imports start from an ACTION_VIEW intent carrying a
 * temporary file, and exports end with a faked picker result. Names carry a random UUID suffix, so
 * `single` and `count` match only the current test's markers even if the store already holds
 * others.
 */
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
import org.junit.Assert.assertFalse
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
 * On the marker screen: a point added on MarkerActivity is stored and listed, opened, edited
 * and deleted; a GPX handed to the screen (as ImportTrackActivity and ACTION_VIEW do) is imported
 * into markers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MarkerActivityTest {
    /**
     * Holds the GPX and GeoJSON inputs and the export target; the rule creates it before each test
     * and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Polls `condition` for up to 10 s of wall-clock time and throws an AssertionError naming
     * `what` on timeout, so a stuck step fails with a readable message instead of hanging.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Robolectric's main looper is paused, so posted UI work and state emissions run only
            // when it is idled; idling on every pass lets main-thread continuations of background
            // work take effect.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The short sleep lets work on other threads progress between checks.
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first, pre-order search: returns the first MapView found under `view`, or null if the
     * tree has none.
     */
    private fun findMapView(view: android.view.View): com.amap.api.maps.MapView? {
        if (view is com.amap.api.maps.MapView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findMapView(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * A down and an up event at the same pixel, 50 ms apart, as one tap.
     */
    private fun tap(view: android.view.View, x: Float, y: Float) {
        val time = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
        // Advances the paused looper's clock by 500 ms, so any callback the tap posts with a delay
        // up to that time has run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
    }

    /**
     * The provider's store already holds the activity's model under the default key, so this
     * returns that instance and the factory is only used if none exists yet.
     */
    private fun viewModelOf(activity: MarkerActivity): MarkerViewModel =
        ViewModelProvider(activity, MarkerViewModel.Factory())[MarkerViewModel::class.java]

    @Test
    fun pointAddedOnTheScreenIsStoredListedEditedAndDeleted() {
        // `setup()` takes the activity through create, start and resume, so its UI and model
        // exist.
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val model = viewModelOf(activity)
        val actions = MarkerActions(model)
        // Waits for the first load, so later actions and assertions do not race the initial marker
        // list.
        waitFor("the marker list") { !model.state.value.isLoading }
        val name = "Spring " + UUID.randomUUID()

        // Add a point on the map: the point map, a tap on the map places the point there; then the
        // editor with a name, saved.
        actions.openPointCoordinates()
        assertEquals(MarkerScreen.POINT_MAP, model.state.value.screen)
        // Arguments are longitude, latitude, altitude, as in MarkerCoordinate(120.15, 30.25,
        // null); this centres the point map, which gives the projection below a known view.
        actions.movePointTo(120.15, 30.25, null)
        shadowOf(Looper.getMainLooper()).idle()
        val mapView = findMapView(activity.window.decorView)!!
        val target = com.amap.api.maps.model.LatLng(30.2550, 120.1550)
        // Converts the geographic target into pixels of the map view, so the tap lands where that
        // coordinate is drawn.
        val screen = mapView.map.projection.toScreenLocation(target)
        tap(mapView, screen.x.toFloat(), screen.y.toFloat())
        waitFor("the point moved to the tap") {
            val c = model.state.value.pointLocation.coordinate
            // The start point (30.25, 120.15) already lies 0.005° from the target in each axis,
            // inside the 0.01° tolerance, so the inequality is what proves the tap moved the
            // point.
            Math.abs(c.latitude - 30.2550) < 0.01 && Math.abs(c.longitude - 120.1550) < 0.01 && c != MarkerCoordinate(120.15, 30.25, null)
        }
        // Sets an exact coordinate with altitude 412 after the tap, so the stored value can be
        // compared with assertEquals.
        actions.movePointTo(120.15, 30.25, 412.0)
        actions.confirmPointLocation()
        assertEquals(MarkerScreen.EDIT_POINT, model.state.value.screen)
        actions.updateEditor { it.copy(name = name) }
        actions.saveEditor()

        waitFor("the saved marker listed") { model.state.value.visibleMarkers.any { it.name == name } }
        assertEquals(MarkerScreen.LIST, model.state.value.screen)
        val marker = model.state.value.markers.single { it.name == name }
        // Reads the marker directly from storage; the `!!` fails the test if the save never
        // reached it.
        val stored = runBlocking { RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id) }!!
        assertEquals(MarkerCoordinate(120.15, 30.25, 412.0), (stored.geometry as MarkerGeometry.Point).coordinate)

        // Open it from the list, edit its name (stored), then delete it.
        actions.openDetail(marker.id)
        assertEquals(MarkerScreen.DETAIL, model.state.value.screen)
        assertEquals(name, model.state.value.activeMarker?.name)
        actions.editSelectedMarker()
        assertEquals(MarkerScreen.EDIT_POINT, model.state.value.screen)
        actions.updateEditor { it.copy(name = "$name edited") }
        actions.saveEditor()
        // Both conditions are needed: the screen can return to DETAIL before the renamed marker is
        // emitted.
        waitFor("the edited marker shown") { model.state.value.screen == MarkerScreen.DETAIL && model.state.value.activeMarker?.name == "$name edited" }
        assertEquals("$name edited", runBlocking { RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id) }!!.name)
        // Show it on the map: the map opens centred on the marker; back returns to its detail.
        actions.openDetailMap()
        assertEquals(MarkerScreen.POINT_MAP, model.state.value.screen)
        shadowOf(Looper.getMainLooper()).idle()
        val detailMap = findMapView(activity.window.decorView)!!
        val centre = detailMap.map.cameraPosition.target
        // The camera target must be within 0.01° of the stored point (30.25, 120.15).
        assertTrue(Math.abs(centre.latitude - 30.25) < 0.01 && Math.abs(centre.longitude - 120.15) < 0.01)
        // True means the activity handled back internally rather than leaving.
        assertTrue(actions.handleBack())
        assertEquals(MarkerScreen.DETAIL, model.state.value.screen)
        actions.deleteCurrentMarker()
        waitFor("the marker gone from the list") { model.state.value.markers.none { it.id == marker.id } }
        assertEquals(MarkerScreen.LIST, model.state.value.screen)
        // After deletion the store returns null for the same owner and id.
        assertNull(runBlocking { RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id) })
    }

    @Test
    fun gpxOpenedWithTheScreenIsImportedIntoMarkers() {
        // An eight-character tag appended to both waypoint names, so this run's imports can be
        // counted by suffix.
        val tag = UUID.randomUUID().toString().take(8)
        val gpx = File(folder.root, "points.gpx")
        gpx.writeText(
            """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
              <wpt lat="30.25" lon="120.15"><name>Spring $tag</name></wpt>
              <wpt lat="30.26" lon="120.16"><name>Pass $tag</name></wpt>
            </gpx>""".trimIndent()
        )
        // `setClass` makes the view intent explicit for MarkerActivity, as if the screen were
        // chosen to open the file.
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx))
            .setClass(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MarkerActivity::class.java)
        val activity = Robolectric.buildActivity(MarkerActivity::class.java, intent).setup().get()
        val model = viewModelOf(activity)

        // Waits for either outcome, so a failed analysis is reported by the assertion below with
        // its message instead of by a timeout.
        waitFor("the analysed import") { model.state.value.importState.analysis != null || model.state.value.importState.failureMessage != null }
        assertEquals(null, model.state.value.importState.failureMessage)
        assertEquals(MarkerScreen.IMPORT_CONFIG, model.state.value.screen)
        // A file holding only waypoints is routed into markers.
        assertEquals(SpatialImportRoute.MARKERS, model.state.value.importState.route)
        // The intent's file is consumed, so a recreated screen does not import it again.
        assertNull(activity.intent.data)

        MarkerActions(model).startSelectedImport()
        waitFor("the import result") { model.state.value.screen == MarkerScreen.IMPORT_RESULT }
        // One created marker for each of the two `wpt` elements.
        assertEquals(2, model.state.value.importState.report?.createdMarkerCount)
        // The list can update after the result screen, so the count is awaited separately; the tag
        // suffix excludes markers from other runs.
        waitFor("the imported markers listed") { model.state.value.markers.count { it.name.endsWith(tag) } == 2 }
        assertTrue(model.state.value.markers.any { it.name == "Spring $tag" && it.sourceType == "IMPORT" })
    }

    @Test
    fun geoJsonLayerOpenedWithTheScreenIsStoredAsASpatialLayer() {
        val tag = UUID.randomUUID().toString().take(8)
        val geoJson = File(folder.root, "park.geojson")
        geoJson.writeText(
            """{"type":"FeatureCollection","features":[
              {"type":"Feature","properties":{"name":"Park"},"geometry":{"type":"Polygon","coordinates":[[[120.10,30.20],[120.12,30.20],[120.12,30.22],[120.10,30.22],[120.10,30.20]]]}},
              {"type":"Feature","properties":{"name":"Path"},"geometry":{"type":"LineString","coordinates":[[120.10,30.20],[120.11,30.21]]}}
            ]}""".trimIndent()
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(geoJson))
            .setClass(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MarkerActivity::class.java)
        val activity = Robolectric.buildActivity(MarkerActivity::class.java, intent).setup().get()
        val model = viewModelOf(activity)

        waitFor("the analysed import") { model.state.value.importState.analysis != null || model.state.value.importState.failureMessage != null }
        assertEquals(null, model.state.value.importState.failureMessage)
        // Features with polygon and line geometry are routed to the vector layer path instead of
        // markers.
        assertEquals(SpatialImportRoute.VECTOR, model.state.value.importState.route)
        val actions = MarkerActions(model)
        actions.setImportName("Layer $tag")
        actions.startSelectedImport()
        waitFor("the import result") { model.state.value.screen == MarkerScreen.IMPORT_RESULT }
        assertEquals(null, model.state.value.importState.failureMessage)
        // The id of the stored layer; `!!` fails the test if the import produced none.
        val resourceId = model.state.value.importState.importedResourceId!!

        // The layer is in the spatial resource catalog the app reads (MarkerFeature's, filesDir/spatial-resources).
        val resources = MarkerFeature.spatialResourceRepository
        // `refresh` reloads the catalog, and `single` requires exactly one entry with the imported
        // id.
        val stored = runBlocking { resources.refresh() }.single { it.id == resourceId }
        assertEquals("Layer $tag", stored.name)
        // The stored geometry bytes, read as text, still contain the polygon feature.
        assertTrue(String(runBlocking { resources.geometryBytes(resourceId) }).contains("Polygon"))
        // Done leads on to the layer screen.
        actions.finishImportRoute()
        waitFor("the layer screen opened") {
            // Each poll takes the next started intent off Robolectric's queue, so the loop passes
            // once the layer activity has been launched.
            shadowOf(activity).nextStartedActivity?.component?.className == SpatialLayerActivity::class.java.name
        }
    }

    @Test
    fun selectedMarkersAreExportedToTheFileTheUserPicks() {
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val model = viewModelOf(activity)
        val actions = MarkerActions(model)
        waitFor("the marker list") { !model.state.value.isLoading }
        val name = "Ridge " + UUID.randomUUID().toString().take(8)
        // Places the point by coordinates alone, without a map tap, because this test is about
        // export.
        actions.openPointCoordinates()
        actions.movePointTo(118.31, 29.71, null)
        actions.confirmPointLocation()
        actions.updateEditor { it.copy(name = name) }
        actions.saveEditor()
        waitFor("the saved marker listed") { model.state.value.visibleMarkers.any { it.name == name } }
        val marker = model.state.value.markers.single { it.name == name }

        // Select it and export to a KML file: the system "create document" picker is asked for a
        // KML named after the marker, and the file picked receives the document.
        actions.toggleSelection(marker.id)
        // KML to a local file, which first asks the system for a destination document.
        actions.exportMarkers(com.brivelin.sixfootPro.biz.marker.export.MarkerExportFormat.KML, com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination.LOCAL_FILE)
        lateinit var request: Intent
        waitFor("the create-document request") {
            // `also` captures the request intent while the condition checks its action.
            shadowOf(activity).nextStartedActivityForResult?.intent?.also { request = it }?.action == Intent.ACTION_CREATE_DOCUMENT
        }
        assertEquals("application/vnd.google-earth.kml+xml", request.type)
        // The suggested file name is the marker's name, a fixed suffix and the .kml extension.
        assertEquals("${name}_山野行.kml", request.getStringExtra(Intent.EXTRA_TITLE))
        val target = File(folder.root, "out.kml")
        // Simulates the picker returning OK with the file's Uri, which starts the write.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        waitFor("the document written") { target.isFile && target.readText().contains(name) }
        // The written document carries the marker's longitude as text.
        assertTrue(target.readText().contains("118.31"))
    }

    @Test
    fun areaDrawnOnTheMapIsStoredAsAnAreaMarker() {
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val model = viewModelOf(activity)
        val actions = MarkerActions(model)
        waitFor("the marker list") { !model.state.value.isLoading }
        val name = "Meadow " + UUID.randomUUID().toString().take(8)

        // Draw an area: three taps on the map give three corners, the range is kept, named, saved.
        actions.createArea()
        // Creating an area opens the area editor directly.
        assertEquals(MarkerScreen.EDIT_AREA, model.state.value.screen)
        shadowOf(Looper.getMainLooper()).idle()
        val mapView = findMapView(activity.window.decorView)!!
        // The map opens on the default point (Beijing); the corners are tapped around it.
        listOf(40.0310 to 116.2700, 40.0310 to 116.2760, 40.0350 to 116.2730).forEach { (lat, lng) ->
            val screen = mapView.map.projection.toScreenLocation(com.amap.api.maps.model.LatLng(lat, lng))
            // Each tap adds one corner at the projected pixel of its coordinate.
            tap(mapView, screen.x.toFloat(), screen.y.toFloat())
        }
        // Three taps give three corners in the draft.
        waitFor("the corners drawn") { model.state.value.areaDraft.size == 3 }
        actions.applyAreaRange()
        actions.updateEditor { it.copy(name = name) }
        actions.saveEditor()

        waitFor("the area listed") { model.state.value.markers.any { it.name == name } }
        val stored = runBlocking {
            val marker = model.state.value.markers.single { it.name == name }
            RealmMarkerLocalDataSource().findMarker(marker.ownerId, marker.id)
        }!!
        // The first `single` requires one polygon and the second one ring in it.
        val ring = (stored.geometry as MarkerGeometry.Area).polygons.single().single()
        // The three tapped corners plus a repeat of the first, which closes the ring.
        assertEquals(4, ring.size)
        assertEquals(ring.first(), ring.last())
        // The corners span 40.031–40.035 and 116.270–116.276, all within 0.02° of (40.03, 116.27).
        assertTrue(ring.all { Math.abs(it.latitude - 40.03) < 0.02 && Math.abs(it.longitude - 116.27) < 0.02 })
    }

    @Test
    fun unnamedPointIsRefusedAndChangedEditorAsksBeforeLeaving() {
        val activity = Robolectric.buildActivity(MarkerActivity::class.java).setup().get()
        val model = viewModelOf(activity)
        // The dialog's discard runs the screen's editor-back callback, which closes the editor.
        val actions = MarkerActions(model, closePageAction = model::closeEditor)
        waitFor("the marker list") { !model.state.value.isLoading }
        // Marker count before the failed save, so the refusal can be shown to add nothing.
        val before = model.state.value.markers.size

        actions.openPointCoordinates()
        actions.movePointTo(118.31, 29.71, null)
        actions.confirmPointLocation()
        // A point without a name is not saved: the editor stays, with the reason shown.
        actions.saveEditor()
        // Compared with the exact toast text the screen shows when the name is empty.
        waitFor("the refusal") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "请输入标记名称" }
        assertEquals(MarkerScreen.EDIT_POINT, model.state.value.screen)
        assertEquals(before, model.state.value.markers.size)

        // With a changed editor, back asks first; discarding leaves for the list.
        actions.updateEditor { it.copy(name = "Unsaved") }
        // Back is consumed, and only the unsaved-changes dialog flag changes; the editor stays
        // open.
        assertTrue(actions.handleBack())
        assertTrue(model.state.value.showUnsavedEditDialog)
        assertEquals(MarkerScreen.EDIT_POINT, model.state.value.screen)
        // Runs `closeEditor` through the action passed above, as the dialog's discard button
        // would.
        actions.closePage()
        assertEquals(MarkerScreen.LIST, model.state.value.screen)
        assertFalse(model.state.value.showUnsavedEditDialog)
        // The dialog's window is closed before the screen goes.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
