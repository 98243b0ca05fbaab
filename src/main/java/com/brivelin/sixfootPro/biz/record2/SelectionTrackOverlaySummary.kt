/*
 * Publishes the repository's summary for the item's track, looked up by its local flag and id. The
 * passed item is used instead when the repository returns null or throws any ordinary exception.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.compose.runtime.ProduceStateScope
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import java.util.concurrent.CancellationException

internal suspend fun ProduceStateScope<TrackOverlayListItem?>.loadOverlaySummary(
    item: TrackOverlayListItem
) {
    value = try {
        ReferenceTrackRepository.getInstance().getSummary(
            TrackingTrackIdentity(isLocal = item.isLocal, trackId = item.trackId)
        ) ?: item
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        item
    }
}
