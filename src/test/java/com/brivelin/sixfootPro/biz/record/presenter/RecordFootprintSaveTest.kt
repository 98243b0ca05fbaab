/*
 * Checks that RecordPresenterImpl stores text and photo footprints for a track in Realm, and that
 * FootprintGuideActivityV2 pages through what was stored. Each test uses its own track id, and
 * every query filters on that id, so the two tests do not see each other's rows. Text saves are
 * read back straight after the call, while the photo save reports back through a callback, so the
 * test polls until it fires. The photo is saved after the text, and rows are sorted by id, so the
 * test relies on the photo landing at index 1.
 */
package com.brivelin.sixfootPro.biz.record.presenter

import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.brivelin.sixfoot.databinding.FragmentFootprintPreviewV2Binding
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.record2.FootprintGuideActivityV2
import com.brivelin.sixfootPro.biz.record.presenter.impl.RecordPresenterImpl
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.obverio.maps.applib.utils.FilePathUtils
import io.realm.Sort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Footprint rules the record screen V2 rests on (RecordMainActivityV2.saveFootPrint): a text footprint is
 * stored as kind 3 with its words; a photo footprint is copied into the track's footprint folder
 * and stored as kind 0 with its description, and the screen hears back only once it is stored.
 * The record map's footprint card then pages through what was saved (FootprintGuideActivityV2).
 */
@RunWith(RobolectricTestRunner::class)
class RecordFootprintSaveTest {

    /**
     * Empty view: the presenter needs one to be built, but these tests check only what is stored.
     */
    private val view = object : RecordInterface.View {
        override fun showImportPrompt(count: Int, lastTime: Long) = Unit
        override fun setCurrentIndex(currentIndex: Int) = Unit
        override fun showEmpty() = Unit
        override fun showLoading() = Unit
        override fun hideLoading() = Unit
    }

    /**
     * Builds a fresh GPS fix on each call, so no two saves share one Location object.
     */
    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 39.9
        longitude = 116.4
        altitude = 52.0
        accuracy = 5f
    }

    /**
     * All footprint rows of one track, oldest id first, which is the order the assertions index
     * into.
     */
    private fun footprints(trackId: Long): List<RMFootprintTable> =
        SixfootRealm.getInstance().realm.where(RMFootprintTable::class.java)
            .equalTo("trackId", trackId).findAll().sort("id", Sort.ASCENDING).toList()

    @Test
    fun textAndPhotoFootprintsAreStoredForTheRecordingTrack() {
        // Track id not used by the other test, so the single() below sees only this test's row.
        val trackId = 880_001L
        val presenter = RecordPresenterImpl(SixfootRealm.getInstance().realm, view)

        presenter.saveTextFootprint(trackId, 1200f, fix(), false, "山顶的风很大", null, null)
        val text = footprints(trackId).single()
        assertEquals(3.toByte(), text.kind)
        assertEquals("山顶的风很大", text.description)
        assertEquals(1200f, text.distance)
        // A text footprint carries no file, unlike the photo footprint checked below.
        assertNull(text.localFilePath)

        val context = ApplicationProvider.getApplicationContext<SixfootApp>()
        // Bytes 0 to 63, so the copy's length of 64 proves the whole file was copied.
        val photo = File(context.cacheDir, "capture_1.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        var done = 0
        presenter.saveImageFootprint(trackId, 1500f, fix(), photo.path, true, "观景台", null, null, false) { done++ }
        // Waits up to 10 seconds, idling the main looper every 20 ms so that work posted to it can
        // run and call back.
        val deadline = System.currentTimeMillis() + 10_000
        while (done == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The callback fired exactly once.
        assertEquals(1, done)

        val stored = footprints(trackId)
        assertEquals(2, stored.size)
        // Index 1: the photo was saved after the text footprint, and ids are sorted ascending.
        val image = stored[1]
        assertEquals(0.toByte(), image.kind)
        assertEquals("观景台", image.description)
        // The true passed to saveImageFootprint is stored as 1.
        assertEquals(1, image.isContinue)
        // The copy keeps the original file name, and localFilePath holds its file URI as a string
        // rather than a plain path.
        val copy = File(FilePathUtils.getFootprintDir(context, trackId), "capture_1.jpg")
        assertEquals(Uri.fromFile(copy).toString(), image.localFilePath)
        assertTrue(copy.exists())
        assertEquals(64L, copy.length())
    }

    @Test
    fun savedTextFootprintIsShownInTheFootprintGuide() {
        val trackId = 880_002L
        val presenter = RecordPresenterImpl(SixfootRealm.getInstance().realm, view)
        presenter.saveTextFootprint(trackId, 300f, fix(), false, "第一个路口左转", null, null)
        presenter.saveTextFootprint(trackId, 900f, fix(), false, "溪边休息", null, null)

        val context = ApplicationProvider.getApplicationContext<SixfootApp>()
        // Position 1 is zero-based, so the guide opens on the second footprint, "溪边休息".
        val intent = Intent(context, FootprintGuideActivityV2::class.java)
            .putExtra(FootprintGuideActivityV2.EXTRA_POSITION, 1)
            .putExtra(FootprintGuideActivityV2.EXTRA_TRACK_ID, trackId)
        val activity = Robolectric.buildActivity(FootprintGuideActivityV2::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Both footprints of the track are loaded, not just the one opened at.
        assertEquals(2, activity.getLocalFootprints().size)
        // The page opened at is the only resumed one; it shows the second footprint's words.
        val current = activity.supportFragmentManager.fragments.single { it.isResumed }
        val page = FragmentFootprintPreviewV2Binding.bind(current.requireView())
        // The marker label line (none was picked: "未标记") comes before the words.
        val shown = page.txtContentText.text.toString()
        assertTrue(shown, shown.endsWith("溪边休息"))
        // The text block is visible because this is a text footprint.
        assertEquals(View.VISIBLE, page.textLayout.visibility)
    }
}
