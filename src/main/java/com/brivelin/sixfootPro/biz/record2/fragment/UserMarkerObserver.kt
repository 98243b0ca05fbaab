/*
 * Combines one owner's marker stream with the overlay settings stream, re-emitting the latest pair
 * whenever either changes and feeding it to a UserMarkerCollector for the fragment.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import kotlinx.coroutines.flow.combine

internal class UserMarkerObserver(
    private val ownerId: String,
    private val fragment: RecordAMapFragmentV2
) {
    suspend fun run() {
        combine(
            MarkerFeature.getMarkerRepository().observeMarkers(ownerId),
            SixfootApp.getInstance().getOverlaySettingsRepository().getSettingsFlow()
        ) { markers, settings -> markers to settings }
            .collect(UserMarkerCollector(fragment))
    }
}
