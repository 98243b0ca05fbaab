/*
 * Bundles a track payload, map tile settings, checkpoints and three display switches into one
 * request, which Track3DLocalVideoRepository turns into its video cache key.
 */
package com.brivelin.v3.detail.track3d

import androidx.annotation.Keep
import com.brivelin.sixfootPro.biz.config.worldwind.WorldWindTileConfigSnapshot

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class Track3DExportRequest(
    val payload: Track3DPayload,
    val mapConfig: WorldWindTileConfigSnapshot,
    val checkpoints: List<Track3DCheckpoint>,
    val showPlaceNames: Boolean,
    val showCheckpoints: Boolean,
    val showKilometers: Boolean
)
