/*
 * Connects a FragmentActivity to its HomeRecordingStateViewModel. The view model is fetched
 * through ViewModelProvider(activity) on every call, so all calls share the instance held for that
 * activity. Listeners receive state and read results only while the activity is resumed.
 */
package com.brivelin.sixfootPro.biz.home

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object HomeRecordingStateBinder {

    @JvmStatic
    fun bind(
        activity: FragmentActivity,
        listener: HomeRecordingStateListener
    ): Job = activity.lifecycleScope.launch {
        // Collection stops on pause and restarts on resume, and the StateFlow gives the listener
        // the current state again on each restart.
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            createViewModel(activity).uiState.collect(listener::onStateChanged)
        }
    }

    /**
     * Returns true only on the first call for a given view model instance.
     */
    @JvmStatic
    fun acquireStartGuard(activity: FragmentActivity): Boolean =
        createViewModel(activity).tryStart()

    @JvmStatic
    fun clearGuestCollections(activity: FragmentActivity) {
        createViewModel(activity).clearGuestCollections()
    }

    @JvmStatic
    fun readForNavigation(
        activity: FragmentActivity,
        listener: HomeRecordingNavigationListener
    ): Job = activity.lifecycleScope.launch {
        try {
            val snapshot = createViewModel(activity).read()
            // The read suspends, so the activity may have left the resumed state by the time it
            // finishes, and the result is then dropped.
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                listener.onSnapshotSelected(snapshot)
            }
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancellation is not handled as a read failure that navigates back.
            throw cancellation
        } catch (exception: Exception) {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                listener.onNavigateBack()
            }
        }
    }

    @JvmStatic
    fun refresh(activity: FragmentActivity) {
        createViewModel(activity).refresh()
    }

    private fun createViewModel(activity: FragmentActivity): HomeRecordingStateViewModel {
        return ViewModelProvider(activity).get(HomeRecordingStateViewModel::class.java)
    }
}
