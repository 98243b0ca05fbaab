/*
 * Hides IdleSync only during a passive check with an invalid version; every other combination
 * returns the state unchanged.
 */
package com.brivelin.v3.detail.sync

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object TrackDetailPassiveVersionCheckUiPolicy {

    fun resolvePassiveState(
        resolvedState: TrackDetailUploadUiState,
        isPassiveCheck: Boolean,
        isVersionValid: Boolean,
    ): TrackDetailUploadUiState {
        return if (isPassiveCheck && !isVersionValid && resolvedState == TrackDetailUploadUiState.IdleSync) {
            TrackDetailUploadUiState.Hidden
        } else {
            resolvedState
        }
    }
}
