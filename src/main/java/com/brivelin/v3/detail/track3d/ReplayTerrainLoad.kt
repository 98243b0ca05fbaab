package com.brivelin.v3.detail.track3d

/** Tracks how long a terrain request has been loading and times it out. */
class ReplayTerrainLoad(val timeoutMillis: Long = 30_000L) {
    var state = ReplayTerrainState()
        private set
    private var accumulatedMillis = 0L
    private var pendingSince: Long? = null

    fun updateLoading(loading: Boolean, elapsedMillis: Long) {
        pendingSince?.let {
            accumulatedMillis += (elapsedMillis - it).coerceAtLeast(0L)
        }
        // While loading, a new interval opens now. Example: loading at 1000, idle at 4000, loading
        // at 6000 leaves 3000 ms accumulated.
        pendingSince = elapsedMillis.takeIf { loading }
    }

    fun restart(elapsedMillis: Long) {
        // A new attempt starts with no accumulated time; a pending interval restarts now.
        accumulatedMillis = 0L
        if (pendingSince != null) pendingSince = elapsedMillis
        state = ReplayTerrainState(attempt = state.attempt + 1)
    }

    /** Results from an older attempt are ignored. */
    fun evaluate(attempt: Int, ready: Boolean, elapsedMillis: Long): ReplayTerrainState {
        // Only a LOADING state changes; READY and ERROR stay until restart.
        if (attempt != state.attempt || state.status != ReplayTerrainStatus.LOADING) return state
        val elapsed = accumulatedMillis +
            (pendingSince?.let { (elapsedMillis - it).coerceAtLeast(0L) } ?: 0L)
        state = state.copy(
            status = when {
                // The timeout wins when the load is also ready.
                elapsed >= timeoutMillis -> ReplayTerrainStatus.ERROR
                ready -> ReplayTerrainStatus.READY
                else -> ReplayTerrainStatus.LOADING
            }
        )
        return state
    }
}
