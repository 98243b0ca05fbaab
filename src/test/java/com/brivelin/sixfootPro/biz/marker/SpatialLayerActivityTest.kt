package com.brivelin.sixfootPro.biz.marker

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.runBlocking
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
 * overlaid on the map, renamed and deleted - each change stored in the spatial resource catalog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SpatialLayerActivityTest {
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

    @Test
    fun importedLayerIsListedOpenedOverlaidRenamedAndDeleted() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val catalog = { SpatialResourceRepository(File(app.filesDir.canonicalFile, "spatial-resources")) }
        val geoJson = """{"type":"FeatureCollection","features":[{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[[120.1,30.2],[120.2,30.3]]}}]}"""
        val source = File(folder.root, "trail.geojson").apply { writeText(geoJson) }
        val sha = MessageDigest.getInstance("SHA-256").digest(source.readBytes()).joinToString("") { "%02x".format(it) }
        val name = "Trail " + UUID.randomUUID().toString().take(8)
        val layer = runBlocking {
            catalog().importVector(source, sha, geoJson.toByteArray(), name, "", "EPSG:4326", "GEOJSON", "trail.geojson")
        }

        val activity = Robolectric.buildActivity(SpatialLayerActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[SpatialLayerViewModel::class.java]
        waitFor("the layer listed") { model.state.value.vectors.any { it.id == layer.id } }

        val key = SpatialLayerKey(layer.id, false)
        model.open(key)
        waitFor("the layer's features") { model.state.value.geometrySummary != null }
        assertEquals(SpatialLayerPage.DETAIL, model.state.value.page)
        assertEquals(1, model.state.value.geometrySummary!!.featureCount)

        model.setOverlayEnabled(layer.id, true)
        waitFor("the overlay on") { model.state.value.vectors.single { it.id == layer.id }.overlayEnabled }
        assertTrue(runBlocking { catalog().refresh() }.single { it.id == layer.id }.overlayEnabled)

        model.edit()
        assertEquals(SpatialLayerPage.EDIT, model.state.value.page)
        model.setName("$name renamed")
        model.save()
        waitFor("the detail after saving") { model.state.value.page == SpatialLayerPage.DETAIL }
        assertEquals("$name renamed", runBlocking { catalog().refresh() }.single { it.id == layer.id }.name)

        model.removeLayer(key)
        waitFor("the layer gone") { model.state.value.vectors.none { it.id == layer.id } }
        assertEquals(SpatialLayerPage.LIST, model.state.value.page)
        assertFalse(runBlocking { catalog().refresh() }.any { it.id == layer.id })
    }
}
