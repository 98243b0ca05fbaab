/*
 * Collects offline-area download change signals, passing each one to a ContourOverlayRefresher for
 * the same fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.marker.MarkerFeature

internal class ContourRefreshJob(
    private val fragment: RecordAMapFragmentV2
) {
    suspend fun run() {
        MarkerFeature.getOfflineAreaDownloadSignals()
            .changes()
            .collect(ContourOverlayRefresher(fragment))
    }
}
