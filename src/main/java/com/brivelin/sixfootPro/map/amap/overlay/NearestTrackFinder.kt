/*
 * Returns the candidate track whose segment index is nearest the tap, or null when none qualify. A
 * candidate is skipped if its squared distance exceeds 24 × 24 = 576. Equal distances go to the
 * smaller trackId, then to isLocal false before true.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import com.brivelin.sixfootPro.map.amap.overlay.ReferenceOverlay.TrackKey

private class NearestTrackFinder(
    private val candidates: List<Pair<TrackKey, ReferenceSegmentIndex>>,
    private val query: ReferenceMapBox,
    private val tap: MapXY,
    private val projection: ReferenceMapProjection
) {
    suspend fun find(): TrackKey? = candidates
        .mapNotNull { (key, index) ->
            index.distanceSquared(query, tap, projection).takeIf { it <= 24.0 * 24.0 }?.let { key to it }
        }
        .minWithOrNull(compareBy<Pair<TrackKey, Double>> { it.second }
            .thenBy { it.first.trackId }
            .thenBy { it.first.isLocal })
        ?.first
}
