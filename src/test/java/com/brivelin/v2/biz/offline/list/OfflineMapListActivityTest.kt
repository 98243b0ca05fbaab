/*
 * Checks that the offline map list labels stored downloads by their state: one test stores a
 * finished record plus its track bundle and expects a downloaded row, the other stores a record
 * stopped at 40 percent with an error reason and expects a failed row. Both read the rows through
 * listedRows, which starts the screen from the intent a plain activity fires and then polls until
 * the list's adapter has rows.
 */
package com.brivelin.v2.biz.offline.list

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import com.brivelin.sixfoot.R
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.obverio.maps.applib.utils.FilePathUtils
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.v2.biz.offline.OfflineMapTrackBundleWriter
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The offline map list, opened the way the marker screen's import route opens it, lists a finished
 * track download the app has stored (record + track bundle) as downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineMapListActivityTest {

    @Test
    fun aStoredDownloadIsListed() {
        File(FilePathUtils.getRootPath(), "map").mkdirs()
        // insertData returns the record's id, which becomes the bundle id below; percentage 100
        // marks the download finished.
        val bundleId = OfflineMapManagerUtils.getInstance().insertData(
            name = "灵山古道", place = "local_5", zooms = "10,11,12",
            startLat = 39.9, startLng = 115.4, endLat = 40.0, endLng = 115.5,
            centerLat = 39.95, centerLng = 115.45, isSixfootNet = false, isMap = true,
            totalSize = 120, mapType = "mapgaode_satellite", percentage = 100,
        )
        // A finished record whose manifest-listed bundle files are missing counts as damaged
        // (isBaseBundleDamaged), so the bundle is written under the same id to have the row read
        // as downloaded.
        OfflineMapTrackBundleWriter.writeBundle(
            bundleId = bundleId,
            travelId = "local_5",
            travelName = "灵山古道",
            mapSource = MapSource().apply { id = "mapgaode_satellite" },
            trackBounds = OfflineMapTrackBundleWriter.TrackBounds(39.9, 40.0, 115.4, 115.5),
            mapPointRows = listOf(listOf(39.9, 115.4, 900.0), listOf(40.0, 115.5, 1200.0)),
            footprints = emptyList(),
            baseInfo = OfflineMapTrackBundleWriter.BaseInfo(distance = 12.5, name = "灵山古道"),
        )
        val rows = listedRows()
        // Each row starts with the record's name, two spaces, then its state label.
        assertTrue(rows.toString(), rows.any { it.startsWith("灵山古道  已下载") })
    }

    @Test
    fun aDownloadThatFailedPartwayIsListedAsFailed() {
        File(FilePathUtils.getRootPath(), "map").mkdirs()
        // No bundle is written: a record below 100 percent is never checked for damage, and the
        // error reason is what should make the row read as failed.
        OfflineMapManagerUtils.getInstance().insertData(
            name = "百花山", place = "local_6", zooms = "10,11,12",
            startLat = 39.8, startLng = 115.5, endLat = 39.9, endLng = 115.6,
            centerLat = 39.85, centerLng = 115.55, isSixfootNet = false, isMap = true,
            totalSize = 120, mapType = "mapgaode_satellite", percentage = 40,
            errorReason = "network_error",
        )
        val rows = listedRows()
        assertTrue(rows.toString(), rows.any { it.startsWith("百花山  下载失败") })
    }

    /** Opens the offline map list from a caller, as the app does, and returns its rows once listed (5 s at most). */
    private fun listedRows(): List<String> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        OfflineMapListActivity.navigationTo(caller)
        // The screen is built from the very intent navigationTo started, so it gets the same
        // extras the app's own caller passes.
        val intent = shadowOf(caller).nextStartedActivity
        val screen = Robolectric.buildActivity(OfflineMapListActivity::class.java, intent).setup().get()

        val list = screen.findViewById<ListView>(R.id.listView)!!
        val deadline = System.currentTimeMillis() + 5000
        // The adapter fills asynchronously; each pass runs the main thread's posted work, then
        // sleeps to let background work finish. On timeout the loop ends with whatever rows exist,
        // and the assertion then prints them.
        while (list.adapter.count == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return (0 until list.adapter.count).map { list.adapter.getItem(it) as String }
    }
}
