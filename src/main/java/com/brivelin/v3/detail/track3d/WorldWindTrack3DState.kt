/*
 * Models the 3D track screen as loading, ready with its data, or failed; Ready derives its
 * footprint groups from its checkpoints and route.
 */
package com.brivelin.v3.detail.track3d

import com.brivelin.sixfootPro.biz.config.worldwind.WorldWindTileConfig

sealed interface WorldWindTrack3DState {
    data object Loading : WorldWindTrack3DState

    /**
     * Defaults apply only at construction, so copy() with new checkpoints keeps the old
     * footprintGroups unless they are passed too.
     */
    data class Ready(
        val payload: Track3DPayload,
        val config: WorldWindTileConfig,
        val route: NativeTrack3DRoute,
        val checkpoints: List<Track3DCheckpoint> = emptyList(),
        val footprintGroups: List<ReplayFootprintGroup> = ReplayFootprintPolicy.groupCheckpoints(
            checkpoints = checkpoints,
            route = route
        )
    ) : WorldWindTrack3DState

    data object Error : WorldWindTrack3DState
}
