/*
 * Builds a string key for a trip's track from the point count plus the first and last coordinates,
 * read from local Realm points or from remote waypoint rows, depending on whether the trip is
 * local.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.realm.RealmResults

/** Stable map geometry identity for snapshot capture lifecycle. */
object ShareTrackMapGeometry {

    @Deprecated("Use background-prepared SharePreparedGeometry.key for snapshot identity")
    fun geometryKey(vm: TripDetailXViewModel): String {
        // An empty string is returned for missing data, fewer than two points, or a remote row
        // shorter than three entries; for example, 120 local points from (1.0, 2.0) to (3.0, 4.0)
        // give "120:1.0:2.0:3.0:4.0".
        return if (vm.isLocalTrip()) {
            val results: RealmResults<RMGpsPointTable> = vm.localTrackPoints().value ?: return ""
            val size = results.size
            if (size < 2) return ""
            val first = results[0] ?: return ""
            val last = results[size - 1] ?: return ""
            "$size:${first.latitude}:${first.longitude}:${last.latitude}:${last.longitude}"
        } else {
            val wp: ResponseWayPoints = vm.remoteWayPoints().value ?: return ""
            val data = wp.data ?: return ""
            val size = data.size
            if (size < 2) return ""
            val first = data[0] ?: return ""
            val last = data[size - 1] ?: return ""
            if (first.size < 3 || last.size < 3) return ""
            "$size:${first[1]}:${first[2]}:${last[1]}:${last[2]}"
        }
    }
}
