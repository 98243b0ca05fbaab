/*
 * Pairs a remote track detail with its decoded waypoints for one export.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints

internal data class RecordOverlayRemoteExportSnapshot(
    val detail: ResponseTrackDetail,
    val points: ResponseWayPoints
)
