/*
 * Replays a stored location and track-analysis pair through the activity's regular
 * location-analysis update when the screen resumes. A fixed source label marks where the call came
 * from.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import com.brivelin.sixfootPro.models.TrackAnalysisResult

private fun syncLatestRecordSnapshotAfterResume(
    activity: RecordMainActivityV2,
    snapshot: Pair<Location, TrackAnalysisResult>
) {
    RecordMainActivityV2.onLocationAnalysisUpdate(
        activity = activity,
        update = snapshot,
        source = "恢复前台时同步最新轨迹点"
    )
}
