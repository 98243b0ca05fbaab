/*
 * Turns a byte count read on the IO dispatcher into display text plus a loading flag, published
 * through state. refresh() cancels any earlier job and starts a read in viewModelScope. A
 * generation counter shared with cancelRefresh() drops any result that arrives after a newer
 * refresh or a cancel. collectChanges() must be collected by the caller for change signals to
 * reload anything. The last complete size is cached so later partial reads can still show an
 * approximate value.
 */
package com.brivelin.sixfootPro.biz.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.mine.data.OfflineResourceSizeRead
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the offline resource size as text; changes only trigger reloads between refresh() and
 * cancelRefresh().
 */
// internal constructor: the size read it takes (OfflineResourceSizeRead) is internal to the module.
class MineOfflineResourceSizeViewModel internal constructor(
    private val readBytes: suspend () -> OfflineResourceSizeRead,
    private val changes: Flow<Unit> = emptyFlow()
) : ViewModel() {
    private val mutableState = MutableStateFlow(MineOfflineResourceSizeState())
    val state: StateFlow<MineOfflineResourceSizeState> = mutableState.asStateFlow()

    /**
     * Both refresh() and cancelRefresh() bump this; a launched read compares its captured copy
     * before writing state, so only the newest refresh that has not been superseded publishes.
     */
    private var generation = 0L
    private var refreshJob: Job? = null
    private var refreshing = false

    /**
     * Set only from a complete, non-negative read and kept across later reads, so an incomplete
     * read can show it as an approximation.
     */
    private var cachedSize: Long? = null

    fun cancelRefresh() {
        refreshing = false
        generation += 1
        refreshJob?.cancel()
        refreshJob = null
        // Only the loading flag is cleared; the last shown text stays.
        mutableState.value = mutableState.value.copy(loading = false)
    }

    suspend fun collectChanges() {
        // conflate keeps only the newest pending signal while a refresh is being joined, so a
        // burst of changes collapses into a single extra reload.
        changes.conflate().collect {
            // join suspends collection until that read finishes or is cancelled.
            if (refreshing) refresh().join()
        }
    }

    fun refresh(): Job {
        refreshing = true
        generation += 1
        val currentGeneration = generation
        refreshJob?.cancel()
        val job = viewModelScope.launch {
            mutableState.value = mutableState.value.copy(loading = true)
            // Failures other than cancellation become a failed read; cancellation is rethrown so a
            // superseded job stops instead of publishing.
            val read = try {
                withContext(Dispatchers.IO) { readBytes() }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (_: Exception) {
                OfflineResourceSizeRead(knownBytes = null, complete = false, failed = true)
            }
            // A newer refresh or a cancellation has superseded this result.
            if (currentGeneration != generation) return@launch

            // A negative count is treated the same as an unknown one.
            val bytes = read.knownBytes?.takeIf { it >= 0L }
            // Branch order matters: failure wins, then a complete size, then the cached size, then
            // a partial lower bound. For example, with 2_000_000 cached, a partial read of 500
            // shows 约2.0MB; with nothing cached it shows ≥500B; with nothing cached and 0 or
            // unknown bytes it shows the calculating text.
            mutableState.value = when {
                read.failed -> {
                    MineOfflineResourceSizeState("暂不可用", loading = false)
                }
                read.complete && bytes != null -> {
                    cachedSize = bytes
                    MineOfflineResourceSizeState(formatSize(bytes), loading = false)
                }
                cachedSize != null -> {
                    MineOfflineResourceSizeState("约${formatSize(cachedSize!!)}", loading = false)
                }
                bytes != null && bytes > 0L -> {
                    MineOfflineResourceSizeState("≥${formatSize(bytes)}", loading = false)
                }
                else -> {
                    MineOfflineResourceSizeState("计算中", loading = false)
                }
            }
        }
        refreshJob = job
        return job
    }

    companion object {
        /**
         * Uses decimal units with one decimal and Locale.ROOT, so the separator is always a dot:
         * 1_500_000 gives 1.5MB, 999 gives 999B, 0 gives 0KB, and null or negative gives the
         * unavailable text.
         */
        fun formatSize(bytes: Long?): String {
            if (bytes == null || bytes < 0L) return "暂不可用"
            if (bytes == 0L) return "0KB"
            return when {
                bytes >= 1_000_000_000L -> String.format(Locale.ROOT, "%.1fGB", bytes / 1_000_000_000.0)
                bytes >= 1_000_000L -> String.format(Locale.ROOT, "%.1fMB", bytes / 1_000_000.0)
                bytes >= 1_000L -> String.format(Locale.ROOT, "%.1fKB", bytes / 1_000.0)
                else -> "${bytes}B"
            }
        }
    }
}
