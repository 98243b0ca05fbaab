/*
 * Holds the home recording UI state as a StateFlow and fills it from a snapshot reader. Refresh
 * requests that arrive while a read is running are merged into one more read. It also keeps a
 * one-time start flag, allows only one guest-clearing job at a time, and sends failures to
 * reportFailure instead of throwing them.
 */
package com.brivelin.sixfootPro.biz.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.home.data.HomeRecordingRepository
import com.brivelin.sixfootPro.biz.home.data.HomeRecordingSnapshot
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeRecordingStateViewModel(
    private val readSnapshot: suspend () -> HomeRecordingSnapshot,
    private val clearGuests: suspend () -> Unit,
    private val reportFailure: (Throwable) -> Unit
) : ViewModel() {

    private val mutableUiState = MutableStateFlow(HomeRecordingUiState())
    val uiState: StateFlow<HomeRecordingUiState> = mutableUiState.asStateFlow()

    private var refreshJob: Job? = null
    private var refreshRequested = false
    private var clearJob: Job? = null
    private var started = false

    /**
     * Lets the default ViewModelProvider factory build this class, wired to the shared repository
     * and a log line that records only the exception class name.
     */
    constructor() : this(
        readSnapshot = HomeRecordingRepository.instance::readSnapshot,
        clearGuests = HomeRecordingRepository.instance::clearGuestCollections,
        reportFailure = { throwable ->
            LogX.e("HomeRecordingState", "Background read failed: ${throwable.javaClass.simpleName}")
        }
    )

    fun refresh() {
        refreshRequested = true
        // The running job will see refreshRequested set and read again, so no second job is
        // started.
        if (refreshJob?.isActive == true) return
        mutableUiState.value = mutableUiState.value.copy(loading = true, failed = false)
        refreshJob = viewModelScope.launch {
            // Reads again when another refresh was requested while a read was running.
            do {
                refreshRequested = false
                try {
                    val snapshot = readSnapshot()
                    // A newer request makes this result stale, so it is discarded. For example, a
                    // refresh during a read causes exactly one more read, and only that read's
                    // result is published.
                    if (!refreshRequested) {
                        mutableUiState.value = HomeRecordingUiState(snapshot = snapshot, loading = false)
                    }
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (exception: Exception) {
                    reportFailure(exception)
                    if (!refreshRequested) {
                        mutableUiState.value = mutableUiState.value.copy(loading = false, failed = true)
                    }
                }
            } while (refreshRequested)
        }
    }

    fun tryStart(): Boolean {
        // The flag is never reset, so only the first call on this instance returns true.
        if (started) return false
        started = true
        return true
    }

    fun clearGuestCollections() {
        // Calls made while a clear is running are ignored rather than queued.
        if (clearJob?.isActive == true) return
        clearJob = viewModelScope.launch {
            try {
                clearGuests()
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                reportFailure(exception)
            }
        }
    }

    /**
     * Bypasses uiState and passes failures straight to the caller.
     */
    suspend fun read(): HomeRecordingSnapshot = readSnapshot()
}
