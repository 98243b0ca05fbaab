/*
 * Keeps a StateFlow of the key set returned by readKeys and reloads it on each emission of
 * versions or on demand. Each refresh bumps a counter, cancels the previous job and marks the
 * state loading. The new job publishes only if no newer refresh started meanwhile. A failure keeps
 * the old keys and sets a fixed error message, and refreshIfStale retries only from that error
 * state.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ReferenceSelectionIndex(
    private val scope: CoroutineScope,
    versions: StateFlow<Long>,
    private val readKeys: suspend () -> Set<Pair<Long, Boolean>>
) {
    private var version = 0L
    private var refreshJob: Job? = null
    private val mutableState = MutableStateFlow(ReferencedTrackSelectionState())
    val state = mutableState.asStateFlow()

    init {
        // A StateFlow hands its current value to a new collector at once, so one refresh runs at
        // start-up.
        scope.launch {
            versions.collect { refresh() }
        }
    }

    fun refresh() {
        // Example: refresh A takes 1 and refresh B takes 2, so A's result is dropped because
        // version is now 2.
        val current = ++version
        refreshJob?.cancel()
        // Old keys stay visible while the new load runs.
        mutableState.value = state.value.copy(loaded = false, loading = true, error = null)
        refreshJob = scope.launch {
            try {
                val keys = readKeys()
                // Only the latest refresh may publish its result.
                if (current == version) {
                    mutableState.value = ReferencedTrackSelectionState(keys.toSet(), loaded = true)
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancel from a newer refresh is not shown as a load failure.
                throw e
            } catch (e: Exception) {
                if (current == version) {
                    mutableState.value = state.value.copy(
                        loaded = false,
                        loading = false,
                        error = "已添加循迹信息加载失败，点击重试"
                    )
                }
            }
        }
    }

    fun refreshIfStale() {
        // A reload already in flight is left alone, and an idle state without an error needs none.
        if (refreshJob?.isActive == true) return
        if (state.value.error != null) refresh()
    }
}
