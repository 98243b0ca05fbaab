/*
 * Wraps a marker in a nearby-tracks UI effect, usable wherever a function from marker to effect is
 * expected.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

internal object NearbyTracksFactory : (UserMarker) -> MarkerUiEffect.NearbyTracks {
    override fun invoke(marker: UserMarker): MarkerUiEffect.NearbyTracks = MarkerUiEffect.NearbyTracks(marker)
}
