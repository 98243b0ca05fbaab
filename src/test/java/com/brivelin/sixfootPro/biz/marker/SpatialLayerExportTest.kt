package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfootPro.biz.marker.data.SpatialResourceRepository
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportAnalyzer
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportFormat
import java.io.File
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Exporting a layer: on the layer screen the user selects a stored vector layer and exports it;
 * the file handed to the share sheet is read back by the app's own import analysis as the same line.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SpatialLayerExportTest {
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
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
    fun exportedLayerIsSharedAsAFileTheImportReadsBack() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val geoJson = """{"type":"FeatureCollection","features":[{"type":"Feature","properties":{"name":"Ridge"},"geometry":{"type":"LineString","coordinates":[[120.1,30.2],[120.15,30.25],[120.2,30.3]]}}]}"""
        val source = File(app.cacheDir, "ridge.geojson").apply { writeText(geoJson) }
        val sha = MessageDigest.getInstance("SHA-256").digest(source.readBytes()).joinToString("") { "%02x".format(it) }
        val layer = runBlocking {
            MarkerFeature.spatialResourceRepository
                .importVector(source, sha, geoJson.toByteArray(), "Ridge " + UUID.randomUUID().toString().take(8), "", "EPSG:4326", "GEOJSON", "ridge.geojson")
        }

        val activity = Robolectric.buildActivity(SpatialLayerActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[SpatialLayerViewModel::class.java]
        waitFor("the layer listed") { model.state.value.vectors.any { it.id == layer.id } }
        // What the screen's export action does with the selected layers.
        model.exportSelected(setOf(SpatialLayerKey(layer.id, false)), File(activity.cacheDir, "spatial-layer-exports"))

        var chooser: Intent? = null
        waitFor("the share sheet") {
            chooser = shadowOf(activity).nextStartedActivity ?: chooser
            chooser != null
        }
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        val uri = share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        // The shared content URI names the export copy; it is read from its file.
        val exported = File(activity.cacheDir, "spatial-layer-exports").walk().single { it.isFile }
        assertEquals(exported.name, uri.lastPathSegment!!.substringAfterLast('/'))
        val analysis = exported.inputStream().use { SpatialImportAnalyzer().analyze(SpatialImportFormat.GEOJSON, it) }
        val line = analysis.importedLines.single()
        assertEquals(listOf(120.1 to 30.2, 120.15 to 30.25, 120.2 to 30.3), line.segments.flatten().map { it.longitude to it.latitude })
    }
}
