/*
 * Collects the view model's track, playback, terrain, footprint and cached-video flows as
 * lifecycle-aware Compose state. It passes their current values to the fragment's ReplayContent.
 * Each read helper only returns the State's value.
 */
package com.brivelin.v3.detail.track3d

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle

private class ReplayContentSlot(private val fragment: WorldWindTrack3DFragment) {

    @Composable
    fun content() {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
        // updates pause while the screen is in the background.
        val trackState = fragment.viewModel.trackStateFlow.collectAsStateWithLifecycle()
        val playbackState = fragment.viewModel.playbackStateFlow.collectAsStateWithLifecycle()
        val terrainState = fragment.viewModel.terrainStateFlow.collectAsStateWithLifecycle()
        val footprintContent = fragment.viewModel.footprintContentFlow.collectAsStateWithLifecycle()
        val cachedVideoUri = fragment.viewModel.cachedVideoUri.collectAsStateWithLifecycle()

        // The values are read here, during composition, so an emission from any of the five flows
        // recomposes this slot and ReplayContent receives the fresh values.
        fragment.ReplayContent(
            trackState = trackState.readTrackState(),
            playbackState = playbackState.readPlaybackState(),
            terrainState = terrainState.readTerrainState(),
            footprintContent = footprintContent.readFootprintContent(),
            cachedVideoUri = cachedVideoUri.readVideoUri(),
        )
    }
}

private fun State<WorldWindTrack3DState>.readTrackState(): WorldWindTrack3DState = value

private fun State<WorldWindPlaybackState>.readPlaybackState(): WorldWindPlaybackState = value

private fun State<ReplayTerrainState>.readTerrainState(): ReplayTerrainState = value

private fun State<ReplayFootprintContent>.readFootprintContent(): ReplayFootprintContent = value

private fun State<Uri?>.readVideoUri(): Uri? = value
