/*
 * Loads a detached, time-sorted copy of a track's GPS points, and can swap in the points stored
 * under the track's web id. load opens a Realm, chooses local or remote results through
 * selectRemoteSegmentedHistoryOrLocal, copies them out and closes the Realm in finally. Callers
 * therefore get unmanaged objects that outlive the Realm.
 */
package com.brivelin.v2.recording.bridge

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class RealmRecordingHistorySnapshotLoader : RecordingHistorySnapshotLoader {
    override fun load(trackId: Long, preferRemote: Boolean): List<RMGpsPointTable> {
        // Ids of 0 or below are rejected with IllegalArgumentException.
        require(trackId > 0L)
        val realm = SixfootRealm.getInstance().realm
        try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
            val localPoints = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            
            // Remote points are considered only when every local point has flag 0.0. An empty
            // local list, or any non-zero local flag, keeps the local results.
            val result = if (preferRemote && localPoints.isNotEmpty() && localPoints.all { it.flag == 0.0 }) {
                selectRemoteSegmentedHistoryOrLocal(track, localPoints, trackId, realm)
            } else {
                localPoints
            }
            
            // copyFromRealm detaches the objects, so they stay usable after the Realm is closed in
            // finally.
            return if (result.isEmpty()) emptyList() else realm.copyFromRealm(result)
        } finally {
            realm.close()
        }
    }

    private fun selectRemoteSegmentedHistoryOrLocal(
        track: RMTrackTable?,
        localPoints: RealmResults<RMGpsPointTable>,
        localTrackId: Long,
        realm: Realm
    ): OrderedRealmCollection<RMGpsPointTable> {
        // A missing track, a non-positive web id, or a web id equal to the local id means there is
        // no separate remote set to use.
        val webTrackId = track?.webTrackId ?: 0L
        if (webTrackId <= 0L || webTrackId == localTrackId) {
            return localPoints
        }

        val remotePoints = realm.where(RMGpsPointTable::class.java)
            .equalTo("trackId", webTrackId)
            .findAll()
            .sort("time", Sort.ASCENDING)

        if (remotePoints.isEmpty()) {
            return localPoints
        }

        // Remote points win only if at least one of them has a non-zero flag. Otherwise the local
        // list is returned even when remote points exist.
        val remoteIsContinuationEnabled = remotePoints.any { it.flag != 0.0 }
        if (remoteIsContinuationEnabled) {
            Trace.log(TAG, "[segment-debug] use_web_track_points localTrackId=$localTrackId webTrackId=$webTrackId localCount=${localPoints.size} remoteCount=${remotePoints.size}")
            return remotePoints
        }

        return localPoints
    }

    private companion object {
        const val TAG = "RealmRecordingHistory"
    }
}
