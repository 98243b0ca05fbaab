/*
 * Guards an asynchronously computed payload against stale results with a track id and a generation
 * counter. advance bumps the generation, createRevision captures the current pair, and
 * applyPayload accepts a payload only while that pair is still current.
 */
package com.brivelin.v3.detail.viewmodel

import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload

class LocalPostprocessSnapshotState {
    data class Revision(
        val trackId: Long,
        val generation: Long,
    )

    var trackId: Long? = null
        private set

    var generation: Long = 0L
        private set

    var payload: LocalTrackPostprocessPayload? = null
        private set

    fun isCurrent(revision: Revision): Boolean = trackId == revision.trackId && generation == revision.generation

    fun advance(
        trackId: Long?,
        payload: LocalTrackPostprocessPayload?,
    ) {
        // This increments even when the track id is unchanged. For example, revision (5, 1)
        // becomes stale once advance(5, q) moves the generation to 2.
        generation++
        this.trackId = trackId
        this.payload = payload
    }

    fun applyPayload(
        revision: Revision,
        payload: LocalTrackPostprocessPayload?,
    ): Boolean {
        if (!isCurrent(revision)) {
            return false
        }

        this.payload = payload
        return true
    }

    /**
     * Returns null unless trackId matches the current track.
     */
    fun createRevision(trackId: Long): Revision? {
        val revision = Revision(trackId = trackId, generation = generation)
        return revision.takeIf { this.trackId == trackId }
    }
}
