/*
 * Pushes each marker list and settings pair onto the marker overlay and the eye toggle icon, then
 * looks up the marker whose id equals sourceTag; finding it enables the compass. Outside
 * navigation, the marker matching the intent's marker-id extra goes to referenceFootprintObserver.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.map.amap.OverlaySettings
import kotlinx.coroutines.flow.FlowCollector

internal class UserMarkerCollector(
    private val fragment: RecordAMapFragmentV2
) : FlowCollector<Pair<List<UserMarker>, OverlaySettings>> {
    override suspend fun emit(value: Pair<List<UserMarker>, OverlaySettings>) {
        val markers = value.first
        val settings = value.second
        fragment.markerOverlayOf().updateMarkers(markers, settings.showUserMarkers, settings.showUserMarkerNames)
        fragment.bindingOf().userMarkerToggle.setImageResource(
            if (settings.showUserMarkers) R.drawable.ic_top_v_eye_s else R.drawable.ic_top_v_eye
        )

        val pendingMarker = fragment.sourceTag?.let { id -> markers.find { it.id == id } }
        if (pendingMarker != null) {
            fragment.setCompassEnabled(true)
        }

        // Traced cases: markers shown with a pending marker updates its state; shown with no match
        // and pendingRestore false does nothing; hidden, or shown with no match and pendingRestore
        // true, calls refreshState when sourceTag is set.
        if (settings.showUserMarkers && (pendingMarker != null || !fragment.pendingRestore)) {
            if (pendingMarker != null) {
                fragment.updateMarkerState(pendingMarker, false)
            }
        } else if (fragment.sourceTag != null) {
            fragment.refreshState()
        }

        // Focus the marker requested through the launching intent
        if (!fragment.isNavigating) {
            val markerId = fragment.requireActivity().intent.getStringExtra("show_user_marker_id")
            markers.find { it.id == markerId }?.let(fragment::referenceFootprintObserver)
        }
    }
}
