/*
 * Builds a TrackingTrackIdentity for an overlay item from its isLocal flag and id.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity

fun TrackOverlayListItem.toTrackingIdentity(): TrackingTrackIdentity {
	return TrackingTrackIdentity(isLocal, id)
}
