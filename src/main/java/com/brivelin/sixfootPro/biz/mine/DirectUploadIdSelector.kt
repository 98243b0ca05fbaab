/*
 * Maps a sync candidate to its local track id.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.TrackSyncCandidate

internal val DIRECT_UPLOAD_ID_SELECTOR: (TrackSyncCandidate) -> Long = { candidate ->
    candidate.localTrackId
}
