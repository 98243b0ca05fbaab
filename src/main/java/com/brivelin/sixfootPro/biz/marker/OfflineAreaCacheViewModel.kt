/*
 * Holds the state of the offline map-area cache screen and runs a two-step clear flow. load
 * streams summaries from the repository into state. ask fetches a full snapshot and raises a
 * confirmation, either for every source or for one. clearCache then hands that snapshot to the
 * repository through perform and reloads. A generation counter, bumped by load and
 * cancelPendingOperations, lets coroutines started earlier drop their results, and busy lets
 * perform run only one operation at a time.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheSnapshot
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheSummary
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaCacheSummaryItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class OfflineAreaCacheViewModel(
    private val repository: OfflineAreaCacheRepository
) : ViewModel() {

    /**
     * State is seeded synchronously from repository.summarize(), so it already holds a summary
     * before load's coroutine emits anything.
     */
    private val mutableState = MutableStateFlow(
        OfflineAreaCacheState(snapshot = repository.summarize())
    )
    val state = mutableState.asStateFlow()

    private var loadJob: Job? = null
    private var deliveryJob: Job? = null
    // Results of work started under an older generation are discarded.
    private var deliveryGeneration = 0L
    /**
     * Full snapshot captured by ask and consumed by clearCache; it is reset to null whenever the
     * confirmation is dropped or an operation fails.
     */
    private var snapshot: OfflineAreaCacheSnapshot? = null

    init {
        load()
    }

    fun ask(sourceIdentifier: String? = null) {
        val current = state.value.snapshot ?: return
        if (state.value.busy || deliveryJob?.isActive == true) return

        // With an identifier matching an item of 500 bytes, scopedBytes is 500; an unknown
        // identifier gives 0 and returns early; a null identifier uses the total bytes of the
        // current summary.
        val scopedBytes = sourceIdentifier?.let { identifier ->
            current.items.firstOrNull { summary ->
                summary.source.id == identifier
            }?.bytes ?: 0L
        } ?: current.bytes
        if (scopedBytes == 0L) return

        // The generation is read without incrementing it, so only a later load or
        // cancelPendingOperations makes this result be dropped.
        val generation = deliveryGeneration
        deliveryJob = viewModelScope.launch {
            try {
                val loadedSnapshot = repository.snapshot()
                if (generation != deliveryGeneration) return@launch

                snapshot = loadedSnapshot
                // Stops the streaming load so a later emission cannot replace the summary that the
                // confirmation was built from.
                loadJob?.cancel()
                val loadedSummary = OfflineAreaCacheSummary(
                    items = loadedSnapshot.items.map { source ->
                        OfflineAreaCacheSummaryItem(
                            source = source.source,
                            bytes = source.bytes
                        )
                    },
                    bytes = loadedSnapshot.totalBytes
                )
                mutableState.update {
                    it.copy(
                        snapshot = loadedSummary,
                        loading = false,
                        confirmation = true,
                        sourceId = sourceIdentifier
                    )
                }
            } catch (cause: CancellationException) {
                // Rethrown so that cancellation is not reported as an error.
                throw cause
            } catch (cause: Exception) {
                if (generation == deliveryGeneration) {
                    mutableState.update { it.copy(error = cause.message) }
                }
            }
        }
    }

    fun clearCache() {
        val current = state.value
        // clearCache needs both a snapshot stored by ask and an active confirmation; otherwise it
        // does nothing.
        val source = snapshot ?: return
        if (!current.confirmation) return

        perform {
            // Passes the source id captured when the confirmation was raised, which is null when
            // ask was called without one.
            repository.clear(source, current.sourceId)
            snapshot = null
            mutableState.update {
                it.copy(
                    confirmation = false,
                    sourceId = null
                )
            }
            // Restarts streaming from inside perform's coroutine; busy stays true until perform's
            // finally block runs.
            load()
        }
    }

    fun cancelPendingOperations() {
        // Bumping the generation first makes running load and ask coroutines discard their output
        // even if they finish before cancellation takes effect.
        ++deliveryGeneration
        loadJob?.cancel()
        deliveryJob?.cancel()
    }

    fun clearMessage() {
        mutableState.update { it.copy(error = null) }
    }

    fun resetConfirmation() {
        if (state.value.busy) return
        deliveryJob?.cancel()
        snapshot = null
        mutableState.update {
            it.copy(
                confirmation = false,
                sourceId = null
            )
        }
        // Reloads only when no load is running, so an active stream is not restarted.
        if (loadJob?.isActive != true) load()
    }

    fun load() {
        // Each load takes a new generation, which also invalidates any pending ask result.
        val generation = ++deliveryGeneration
        loadJob?.cancel()
        mutableState.update { it.copy(loading = true, error = null) }
        loadJob = viewModelScope.launch {
            try {
                repository.summaries().collect { summary ->
                    if (generation == deliveryGeneration) {
                        mutableState.update { it.copy(snapshot = summary) }
                    }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                if (generation == deliveryGeneration) {
                    mutableState.update { it.copy(error = cause.message) }
                }
            } finally {
                // Only the current generation clears loading, so a cancelled older load cannot
                // switch off a newer load's indicator.
                if (generation == deliveryGeneration) {
                    mutableState.update { it.copy(loading = false) }
                }
            }
        }
    }

    fun perform(operation: suspend () -> Unit) {
        // busy is set before launching, so a second call made before the coroutine starts is
        // rejected.
        if (state.value.busy) return

        mutableState.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            try {
                operation()
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                // On failure the snapshot and confirmation are dropped, so clearing again needs a
                // fresh ask; a fixed fallback message is used when the exception has no message.
                snapshot = null
                mutableState.update {
                    it.copy(
                        error = cause.message ?: "地图缓存操作失败",
                        confirmation = false,
                        sourceId = null
                    )
                }
            } finally {
                mutableState.update { it.copy(busy = false) }
            }
        }
    }
}
