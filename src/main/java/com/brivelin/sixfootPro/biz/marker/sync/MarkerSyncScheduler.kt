/*
 * Keeps queued sync work tied to the current session: a change cancels the previous session's
 * worker, and a new non-null session gets a REFRESH sync after a marker count on a background
 * coroutine.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import android.content.Context
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MarkerSyncScheduler {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    private var currentSessionId: String? = null

    @Synchronized
    fun onSessionChanged(context: Context, sessionId: String?) {
        val previousSessionId = currentSessionId
        // Repeating the same id, null included, does nothing.
        if (previousSessionId == sessionId) return

        if (previousSessionId != null && previousSessionId != sessionId) {
            MarkerSyncWorker.cancel(context, previousSessionId)
        }

        currentSessionId = sessionId
        // A null id only clears the state, after the old worker is cancelled.
        if (sessionId == null) return

        scope.launch {
            MarkerFeature.countMarkers(sessionId)
            // Only enqueue if the session was not switched while the call above was suspended.
            if (currentSessionId == sessionId) {
                MarkerSyncWorker.enqueue(context, sessionId, MarkerSyncMode.REFRESH)
            }
        }
    }

    @Synchronized
    fun clearSession(context: Context) {
        // Cancels the worker for whatever session is current, then forgets it.
        currentSessionId?.let { MarkerSyncWorker.cancel(context, it) }
        currentSessionId = null
    }

}
