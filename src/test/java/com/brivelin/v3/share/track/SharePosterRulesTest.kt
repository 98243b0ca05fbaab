/*
 * Two rule checks for share posters. exportJpeg writes a bitmap as a .jpg named from the given
 * prefix into a folder named share_posters, while exportPng refuses a prefix containing a path
 * separator with IllegalArgumentException. A SharePosterMapSnapshot survives a toJson/fromJson
 * round trip. fromJson returns null for another render version, for a point coordinate above 1,
 * and for text that is not JSON.
 */
package com.brivelin.v3.share.track

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The poster file export and the map snapshot the template editor hands back. */
@RunWith(RobolectricTestRunner::class)
class SharePosterRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun posterIsExportedAsJpegIntoTheShareFolderAndAPathPrefixIsRefused() {
        val poster = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        val file = ShareTrackPosterExportRepository.exportJpeg(context, poster, "share_sheet_poster")
        assertTrue(file.isFile)
        assertEquals("share_posters", file.parentFile!!.name)
        assertTrue(file.name.startsWith("share_sheet_poster_") && file.name.endsWith(".jpg"))

        // The file count is taken first so the refusal can be shown to add nothing to the folder.
        val before = file.parentFile!!.list()!!.size
        try {
            ShareTrackPosterExportRepository.exportPng(context, poster, "../escape")
            fail("a prefix with a path separator must be refused")
        } catch (expected: IllegalArgumentException) {
        }
        // An unchanged count shows no file was written into the share folder for the refused
        // prefix.
        assertEquals(before, file.parentFile!!.list()!!.size)
    }

    @Test
    fun editorSnapshotRoundTripsAndStaleOrBrokenOnesAreDropped() {
        val image = File(context.cacheDir, "map.png").absolutePath
        val snapshot = SharePosterMapSnapshot(
            imagePath = image,
            normalizedPoints = listOf(0.1f to 0.2f, 0.8f to 0.9f),
            width = 1080,
            height = 1440,
            geometryKey = "trip-7|2",
        )
        assertTrue(snapshot.isValid)
        val back = SharePosterMapSnapshot.fromJson(snapshot.toJson())
        assertNotNull(back)
        assertEquals(snapshot.geometryKey, back!!.geometryKey)
        assertEquals(snapshot.normalizedPoints, back.normalizedPoints)

        // A snapshot whose stored render version differs from DEFAULT_RENDER_VERSION counts as
        // stale and is dropped.
        val stale = snapshot.toJson().replace(SharePosterMapSnapshot.DEFAULT_RENDER_VERSION, "share-poster-map-v4")
        assertNull(SharePosterMapSnapshot.fromJson(stale))
        // Replacing 0.9 with 1.9 pushes the second point's y past 1, out of the normalized range.
        assertNull(SharePosterMapSnapshot.fromJson(snapshot.toJson().replace("0.9", "1.9")))
        assertNull(SharePosterMapSnapshot.fromJson("{not json"))
    }
}
