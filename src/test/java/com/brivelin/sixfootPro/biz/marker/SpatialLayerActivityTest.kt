/*
 * Drives SpatialLayerActivity's view model under Robolectric. Layers are first put into
 * MarkerFeature's spatial resource repository, either directly or through MarkerActivity's import
 * of a GeoTIFF written here. The activity is then built, and each model call is followed by a
 * waitFor on the model's state, because loading and saving finish asynchronously. Changes are
 * checked on the screen state and again through refresh() on the repository. Layer names get a
 * random suffix because the tap helper looks up a row tag derived from the name and requires
 * exactly one match.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.runBlocking
import mil.nga.tiff.FieldTagType
import mil.nga.tiff.FieldType
import mil.nga.tiff.FileDirectory
import mil.nga.tiff.FileDirectoryEntry
import mil.nga.tiff.Rasters
import mil.nga.tiff.TIFFImage
import mil.nga.tiff.TiffWriter
import mil.nga.tiff.util.TiffConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The layer screen: an imported vector layer is listed, its detail shows its features, it is
 * overlaid on the map, renamed and deleted - each change stored in the spatial resource catalog; a
 * GeoTIFF imported through the marker screen becomes a raster layer listed here and usable as the
 * map's raster source.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SpatialLayerActivityTest {
    /**
     * Each test gets a fresh folder for its source files, which is deleted after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Polls the condition up to 10 seconds of wall time, failing with an AssertionError that names
     * what was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Drains queued main-thread tasks first, so state updates posted back to the main
            // looper are applied before the check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The short sleep gives work on other threads time to post its results before the next
            // pass.
            Thread.sleep(20)
        }
    }

    @Test
    fun importedLayerIsListedOpenedOverlaidRenamedAndDeleted() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A lambda, so each use reads MarkerFeature.spatialResourceRepository afresh instead of
        // holding one instance.
        val catalog = { MarkerFeature.spatialResourceRepository }
        val geoJson = """{"type":"FeatureCollection","features":[{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[[120.1,30.2],[120.2,30.3]]}}]}"""
        val source = File(folder.root, "trail.geojson").apply { writeText(geoJson) }
        // Lowercase hex of the file's SHA-256: each byte becomes two digits, for example 0x0a
        // gives "0a", 64 characters in all.
        val sha = MessageDigest.getInstance("SHA-256").digest(source.readBytes()).joinToString("") { "%02x".format(it) }
        val name = "Trail " + UUID.randomUUID().toString().take(8)
        val layer = runBlocking {
            catalog().importVector(source, sha, geoJson.toByteArray(), name, "", "EPSG:4326", "GEOJSON", "trail.geojson")
        }

        val activity = Robolectric.buildActivity(SpatialLayerActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[SpatialLayerViewModel::class.java]
        // The list loads asynchronously, so the test waits by id rather than asserting at once.
        waitFor("the layer listed") { model.state.value.vectors.any { it.id == layer.id } }

        // The second argument is false for this vector layer and true for the raster in the last
        // test.
        val key = SpatialLayerKey(layer.id, false)
        model.open(key)
        waitFor("the layer's features") { model.state.value.geometrySummary != null }
        // open(key) switches the page to DETAIL.
        assertEquals(SpatialLayerPage.DETAIL, model.state.value.page)
        assertEquals(1, model.state.value.geometrySummary!!.featureCount)

        model.setOverlayEnabled(layer.id, true)
        waitFor("the overlay on") { model.state.value.vectors.single { it.id == layer.id }.overlayEnabled }
        // refresh() re-reads the catalog, which shows the overlay flag was stored and not only set
        // in the screen state.
        assertTrue(runBlocking { catalog().refresh() }.single { it.id == layer.id }.overlayEnabled)

        model.edit()
        // edit() changes the page synchronously, so this is asserted without waiting.
        assertEquals(SpatialLayerPage.EDIT, model.state.value.page)
        model.setName("$name renamed")
        model.save()
        // save() is asynchronous, so its return to DETAIL is what signals that the rename has
        // finished.
        waitFor("the detail after saving") { model.state.value.page == SpatialLayerPage.DETAIL }
        assertEquals("$name renamed", runBlocking { catalog().refresh() }.single { it.id == layer.id }.name)

        model.removeLayer(key)
        // Also waits for busy to clear, so the removal has fully finished before the page and the
        // catalog are checked.
        waitFor("the layer gone") { model.state.value.vectors.none { it.id == layer.id } && !model.state.value.busy }
        assertEquals(SpatialLayerPage.LIST, model.state.value.page)
        assertFalse(runBlocking { catalog().refresh() }.any { it.id == layer.id })
    }

    @Test
    fun aRowTappedInSelectionIsSelected() {
        val geoJson = """{"type":"FeatureCollection","features":[{"type":"Feature","properties":{},"geometry":{"type":"Point","coordinates":[120.1,30.2]}}]}"""
        val source = File(folder.root, "spring.geojson").apply { writeText(geoJson) }
        val sha = MessageDigest.getInstance("SHA-256").digest(source.readBytes()).joinToString("") { "%02x".format(it) }
        val name = "Spring " + UUID.randomUUID().toString().take(8)
        val layer = runBlocking {
            MarkerFeature.spatialResourceRepository.importVector(source, sha, geoJson.toByteArray(), name, "", "EPSG:4326", "GEOJSON", "spring.geojson")
        }

        val activity = Robolectric.buildActivity(SpatialLayerActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[SpatialLayerViewModel::class.java]
        waitFor("the layer listed") { model.state.value.vectors.any { it.id == layer.id } }

        // In selection, a tap on the row selects the layer; selection stays open.
        model.enableSelectionMode()
        // The row tag is "spatial-layer-row." plus the layer name plus ".geojson", matching the
        // file this layer was imported from.
        tap(activity, "spatial-layer-row.$name.geojson")
        // A tap made during selection must leave selection mode open and hold just this layer's
        // key.
        assertTrue(model.state.value.selecting)
        assertEquals(setOf(SpatialLayerKey(layer.id, false)), model.state.value.selected)
    }

    /** A tap on the composed node tagged [tag] (its click action, as the touch would run it). */
    private fun tap(screen: android.app.Activity, tag: String) {
        // Idles first so composition reflects the latest state before the semantics tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(screen.window.decorView)!!
        // Flattens the unmerged semantics tree recursively, so tags on nodes inside merged parents
        // are still found.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        val node = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .single { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        // Runs the node's click action directly; config[] throws if the node has no OnClick, and
        // the !! throws if it has no action.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose test root; returns
     * null if there is none.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /** A 16 x 16 RGB image, 0.001 degree per pixel, its top-left corner at 120.000 E, 30.016 N. */
    private fun writeGeoTiff(file: File) {
        // Every pixel gets the same three samples, 200, 100 and 50, one value per band.
        val rasters = Rasters(16, 16, 3, FieldType.BYTE)
        for (y in 0 until 16) for (x in 0 until 16) {
            rasters.setPixelSample(0, x, y, 200)
            rasters.setPixelSample(1, x, y, 100)
            rasters.setPixelSample(2, x, y, 50)
        }
        val directory = FileDirectory().apply {
            setImageWidth(16)
            setImageHeight(16)
            setBitsPerSample(listOf(8, 8, 8))
            setCompression(TiffConstants.COMPRESSION_NO)
            setPhotometricInterpretation(TiffConstants.PHOTOMETRIC_INTERPRETATION_RGB)
            setSamplesPerPixel(3)
            // Rows per strip are computed for the chunky layout that the next line sets, so the
            // two settings agree.
            setRowsPerStrip(rasters.calculateRowsPerStrip(TiffConstants.PLANAR_CONFIGURATION_CHUNKY))
            setPlanarConfiguration(TiffConstants.PLANAR_CONFIGURATION_CHUNKY)
            setSampleFormat(TiffConstants.SAMPLE_FORMAT_UNSIGNED_INT)
            setWriteRasters(rasters)
            setModelPixelScale(listOf(0.001, 0.001, 0.0))
            // Pixel (0, 0) is tied to 120.0, 30.016. At 0.001 per pixel the 16 pixels span 0.016,
            // so the image reaches 120.016 east and down to 30.000.
            setModelTiepoint(listOf(0.0, 0.0, 0.0, 120.0, 30.016, 0.0))
            // The declared count of 12 matches the 12 values in the list.
            addEntry(FileDirectoryEntry(FieldTagType.GeoKeyDirectory, FieldType.SHORT, 12,
                listOf(1, 1, 0, 2, 1024, 0, 1, 2, 2048, 0, 1, 4326)))
        }
        TiffWriter.writeTiff(file, TIFFImage(directory))
    }

    @Test
    fun geoTiffImportedOnTheMarkerScreenIsARasterLayer() {
        val tiff = File(folder.root, "valley.tif").also(::writeGeoTiff)
        // MarkerActivity receives the file as an ACTION_VIEW intent, which starts its import
        // analysis of that file.
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(tiff))
            .setClass(ApplicationProvider.getApplicationContext(), MarkerActivity::class.java)
        val markerScreen = Robolectric.buildActivity(MarkerActivity::class.java, intent).setup().get()
        val importModel = ViewModelProvider(markerScreen, MarkerViewModel.Factory())[MarkerViewModel::class.java]
        // Also stops on a failure message, so a failed analysis fails the next assertion with that
        // message instead of timing out.
        waitFor("the analysed raster") { importModel.state.value.importState.analysis != null || importModel.state.value.importState.failureMessage != null }
        assertEquals(null, importModel.state.value.importState.failureMessage)
        val name = "Valley " + UUID.randomUUID().toString().take(8)
        MarkerActions(importModel).setImportName(name)
        MarkerActions(importModel).startSelectedImport()
        // The screen only reaches IMPORT_RESULT after storing the import, and the stored id is
        // read from that state.
        waitFor("the raster stored") { importModel.state.value.screen == MarkerScreen.IMPORT_RESULT }
        assertEquals(null, importModel.state.value.importState.failureMessage)
        val rasterId = importModel.state.value.importState.importedResourceId!!

        val activity = Robolectric.buildActivity(SpatialLayerActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[SpatialLayerViewModel::class.java]
        waitFor("the raster listed") { model.state.value.rasters.any { it.id == rasterId } }
        assertEquals(name, model.state.value.rasters.single { it.id == rasterId }.name)
        model.open(SpatialLayerKey(rasterId, true))
        waitFor("its pixel size") { model.state.value.rasterDimensions != null }
        // 16 by 16, the width and height that writeGeoTiff wrote.
        assertEquals(16 to 16, model.state.value.rasterDimensions)
        model.useRaster(rasterId)
        // useRaster is asynchronous, so the test waits for the active raster source to become this
        // id.
        waitFor("the raster used as the map source") { model.state.value.activeRasterSource == rasterId }
    }
}
