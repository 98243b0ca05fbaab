/*
 * Tests the pure policy objects of the offline download queue, with no storage involved.
 * OfflineAreaDownloadPolicy turns task states and network state into per-task commands.
 * OfflineAreaDownloadProgressPolicy turns transport progress into what a resource shows.
 * OfflineAreaDownloadDraftPolicy fills default levels for a newly chosen base map.
 */
package com.brivelin.sixfootPro.biz.marker.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the offline-area download queue: network, Wi-Fi only, the two-download cap, and what a resource shows. */
class OfflineAreaDownloadRulesTest {

    /**
     * A shared Wi-Fi-only resource used by the progress checks.
     */
    private val wifiOnly = OfflineAreaResource(
        resourceId = "r1",
        mapSource = OfflineAreaMapSource("mapgaode_satellite", 3, 18, true, true),
        resourceKind = OfflineAreaResourceKind.BASE_MAP,
        levels = listOf(10),
        wifiOnly = true,
    )

    @Test
    fun mobileDataPausesWifiOnlyAndCapsStarts() {
        val mobile = OfflineAreaNetworkState(connected = true, wifi = false)
        // Expected on mobile data: w, which is Wi-Fi-only and downloading, is paused. a and b take
        // the two start slots, the queued one prepared and the paused one resumed. c, also queued,
        // gets no command because the cap is reached, and failed f is not restarted. Commands come
        // in task order.
        val commands = OfflineAreaDownloadPolicy.buildDownloadCommands(
            listOf(
                OfflineAreaDownloadTask("w", OfflineAreaDownloadStatus.DOWNLOADING, wifiOnly = true),
                OfflineAreaDownloadTask("a", OfflineAreaDownloadStatus.QUEUED, wifiOnly = false),
                OfflineAreaDownloadTask("b", OfflineAreaDownloadStatus.PAUSED, wifiOnly = false),
                OfflineAreaDownloadTask("c", OfflineAreaDownloadStatus.QUEUED, wifiOnly = false),
                OfflineAreaDownloadTask("f", OfflineAreaDownloadStatus.FAILED, wifiOnly = false),
            ),
            mobile,
        )
        assertEquals(
            listOf(
                OfflineAreaDownloadCommand("w", OfflineAreaDownloadAction.PAUSE),
                OfflineAreaDownloadCommand("a", OfflineAreaDownloadAction.PREPARE),
                OfflineAreaDownloadCommand("b", OfflineAreaDownloadAction.RESUME),
            ),
            commands,
        )

        // The same Wi-Fi-only resource at 40 % waits for Wi-Fi on mobile data; verified completion shows 100.
        val partial = OfflineAreaTransportProgress(40, false, false, null, false)
        // On mobile data a Wi-Fi-only resource shows QUEUED with waitingForWifi set, and it keeps
        // its 40 percent.
        val waiting = OfflineAreaDownloadProgressPolicy.buildResourceProgress(wifiOnly, partial, mobile)
        assertEquals(OfflineAreaDownloadStatus.QUEUED, waiting.status)
        assertEquals(true, waiting.waitingForWifi)
        assertEquals(40, waiting.percentage)
        // The transport carries the text "timeout", yet the expected COMPLETED progress has null
        // in its last field, while 2048 passes through unchanged.
        val done = OfflineAreaTransportProgress(100, false, false, "timeout", true, 2048L)
        val complete = OfflineAreaDownloadProgressPolicy.buildResourceProgress(wifiOnly, done, OfflineAreaNetworkState(true, true))
        assertEquals(OfflineAreaResourceProgress("r1", OfflineAreaDownloadStatus.COMPLETED, 100, false, 2048L, null), complete)
    }

    @Test
    fun aBaseMapPickedForAnExistingAreaGetsDefaultLevelsAndCanStart() {
        // The source allows levels 10 to 14, and the toggled draft is expected to default to that
        // whole range.
        val osm = OfflineAreaDownloadChoice(OfflineAreaMapSource("mapnik", 10, 14, false, true), "OSM", OfflineAreaResourceKind.BASE_MAP)
        val draft = OfflineAreaDownloadDraftPolicy.toggleSelection(
            OfflineAreaDownloadDraftPolicy.createDraftFromResourceNames(listOf(osm), "area-1", emptyList()), osm)
        assertEquals(listOf(10, 11, 12, 13, 14), draft.levels["mapnik"])
        // With those defaults the draft covers the one choice it lists, so it can start.
        assertTrue(OfflineAreaDownloadDraftPolicy.isFullyCovered(draft, listOf(osm)))
    }
}
