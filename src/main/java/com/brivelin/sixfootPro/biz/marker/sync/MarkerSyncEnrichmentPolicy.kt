/*
 * Flags markers still awaiting upload whose location metadata is incomplete.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

object MarkerSyncEnrichmentPolicy {
    fun needsEnrichment(marker: UserMarker): Boolean {
        // Markers in any other sync state are never enriched.
        if (marker.syncState != MarkerSyncState.PENDING_UPLOAD) return false
        // Any blank text field qualifies; altitude matters only for a Point.
        return marker.address.isBlank() ||
            marker.regionCode.isBlank() ||
            marker.regionName.isBlank() ||
            (marker.geometry is MarkerGeometry.Point && marker.centroid.altitude == null)
    }
}
