package com.brivelin.v2.biz.offline

import com.obverio.maps.applib.utils.FilePathUtils
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.list.OfflineMapListViewModel
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Offline download along a track: the downloaded track bundle (route points, meta, manifest)
 * backs offline navigation; the offline map list marks a finished download as damaged once a file
 * its manifest lists is gone, and not before.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineTrackBundleDamageTest {

    @Test
    fun aFinishedDownloadIsDamagedOnlyWhenABundleFileIsMissing() {
        val bundleId = 77L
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
        val record = OfflineMapRecord(
            id = bundleId, name = "灵山古道", place = "local_5", startLat = 39.9, startLng = 115.4,
            endLat = 40.0, endLng = 115.5, percentage = 100, paused = false,
        )
        val list = OfflineMapListViewModel()
        assertFalse(list.isBaseBundleDamaged(record))

        val points = File(FilePathUtils.getMainFolder(), "map/offlineMaps/$bundleId/track_bundle/track_points.json")
        assertTrue(points.delete())
        assertTrue(list.isBaseBundleDamaged(record))
        // A download still running is never reported as damaged.
        assertFalse(list.isBaseBundleDamaged(record.copy(percentage = 40)))
    }
}
