package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.TrackExportSummary

/**
 * Every part is nullable. isComplete checks only detail and way points, so footprints and summary
 * may still be null.
 */
data class RemoteTrackExportSnapshot(
    val detail: ResponseTrackDetail?,
    val wayPoints: ResponseWayPoints?,
    val footprints: List<ResponseFootprintDetail>?,
    val summary: TrackExportSummary?,
) {
    // True when the track detail is present and at least one way point is available
    fun isComplete(): Boolean = detail != null && !wayPoints?.data.isNullOrEmpty()
    // True when at least one way point is available
    fun hasRoutePoints(): Boolean = !wayPoints?.data.isNullOrEmpty()
}
