/*
 * Opens GeoJSONManagerActivity the way an ACTION_VIEW import does, with a small file written to
 * the cache directory. It then checks three things in turn: the screen's status text, the copy
 * kept under filesDir/geojson, and the visibility broadcast sent to the map. Both tests take the
 * stored file's name without its extension as the layer id that the broadcast must carry.
 */
package com.brivelin.sixfootPro.biz.record2.geojson

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.Screens
import com.brivelin.sixfootPro.biz.record2.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * GeoJSON layers: a GeoJSON file handed over by the track import (ACTION_VIEW, as
 * ImportTrackActivity routes it) is kept as a layer shown on the map; the eye icon hides it and the
 * map is told through the visibility broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class GeoJSONManagerActivityTest {

    @Test
    fun anImportedLayerIsShownAndCanBeHidden() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val source = File(app.cacheDir, "trail.geojson").apply {
            // A FeatureCollection with one two-point LineString, its coordinates in GeoJSON's
            // longitude, latitude order.
            writeText("""{"type":"FeatureCollection","features":[{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[[120.1,30.2],[120.2,30.3]]}}]}""")
        }
        val screen = Screens.start(
            Intent(app, GeoJSONManagerActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(source))
        ) as GeoJSONManagerActivity

        waitFor("the imported layer") { Screens.texts(screen.window.decorView).contains("显示中") }
        // single() also checks that the import kept exactly one file, and that file must hold the
        // same text as the source.
        val stored = File(screen.filesDir, "geojson").listFiles()!!.single()
        assertEquals(source.readText(), stored.readText())

        // Runs pending work so the layer's row and its eye icon are in place before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Screens.tap(screen, "iv_hide")
        assertTrue(Screens.texts(screen.window.decorView).contains("已隐藏"))
        // The broadcast is looked for only after a second of looper time, leaving room for a
        // delayed send.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val sent = shadowOf(app).broadcastIntents.last { it.action == GeoJSONManagerActivity.ACTION_VISIBILITY_CHANGED }
        assertEquals(stored.nameWithoutExtension, sent.getStringExtra(GeoJSONManagerActivity.EXTRA_FILE_ID))
        // With true as the default, a broadcast that lacks the extra fails here just as one saying
        // visible would.
        assertEquals(false, sent.getBooleanExtra(GeoJSONManagerActivity.EXTRA_VISIBLE, true))
    }

    @Test
    fun deletingAShownLayerHidesItOnTheMap() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val source = File(app.cacheDir, "ridge.geojson").apply {
            writeText("""{"type":"FeatureCollection","features":[{"type":"Feature","properties":{},"geometry":{"type":"LineString","coordinates":[[120.1,30.2],[120.2,30.3]]}}]}""")
        }
        val screen = Screens.start(
            Intent(app, GeoJSONManagerActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(source))
        ) as GeoJSONManagerActivity

        waitFor("the imported layer") { Screens.texts(screen.window.decorView).contains("显示中") }
        val stored = File(screen.filesDir, "geojson").listFiles()!!.single()

        shadowOf(android.os.Looper.getMainLooper()).idle()
        Screens.tap(screen, "tv_delete")
        // tv_delete asks first; tapping 删除 confirms the deletion.
        Screens.tap(screen, "删除")
        // The layer was shown, so the map is told to hide it.
        val sent = shadowOf(app).broadcastIntents.last { it.action == GeoJSONManagerActivity.ACTION_VISIBILITY_CHANGED }
        assertEquals(stored.nameWithoutExtension, sent.getStringExtra(GeoJSONManagerActivity.EXTRA_FILE_ID))
        assertEquals(false, sent.getBooleanExtra(GeoJSONManagerActivity.EXTRA_VISIBLE, true))
    }
}
