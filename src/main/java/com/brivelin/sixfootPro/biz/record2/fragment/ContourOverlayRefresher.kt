/*
 * On each download signal, stores on the fragment whether a usable offline contour package exists,
 * then retries the location update.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import kotlinx.coroutines.flow.FlowCollector

internal class ContourOverlayRefresher(
    private val fragment: RecordAMapFragmentV2
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.contourForced = MarkerFeature.getOfflineAreaContourOverlayRepository().hasUsablePackage()
        fragment.retryLocationUpdate()
    }
}
