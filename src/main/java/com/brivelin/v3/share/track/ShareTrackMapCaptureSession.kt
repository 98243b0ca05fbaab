/*
 * Runs at most one map snapshot capture at a time for a share poster: it prepares geometry, reuses
 * a cached snapshot when its file is still readable, and otherwise starts a capture whose result
 * goes back to the view model. A sequence number marks the current request. Each suspension point
 * and callback compares its own number against it, so stale work drops out. Requests made while a
 * job is running are folded into pending force and refresh flags and replayed from the job's
 * finally block. cancelCapture clears all shared state, then cancels the job, the view-model
 * capture and the snapshot handle.
 */
package com.brivelin.v3.share.track

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareTrackMapCaptureSession(
    private val activity: FragmentActivity,
    private val vmProvider: () -> TripDetailXViewModel?,
    private val scope: LifecycleCoroutineScope
) {
    private var captureJob: Job? = null
    private var captureHandle: ShareTrackPosterMapSnapshot.CaptureHandle? = null
    /**
     * Raised by every new request and by cancelCapture; any job or callback holding a different
     * value is stale and stops.
     */
    private var requestSeq: Long = 0
    private var captureModel: TripDetailXViewModel? = null
    private var lastGeometryKey: String? = null
    private var pendingForce = false
    private var pendingRefresh = false
    /**
     * Non-null while a view-model capture started here awaits its callback; a later request uses
     * it to decide whether to skip or cancel that capture.
     */
    private var pendingRequestId: Long? = null

    fun request(force: Boolean = false, refresh: Boolean = false) {
        if (activity.isFinishing || activity.isDestroyed) return
        val active = captureJob
        if (active?.isActive == true) {
            // Flags combine with OR, so a call with force followed by one with refresh replays
            // once with both set.
            pendingForce = pendingForce || force
            pendingRefresh = pendingRefresh || refresh
            return
        }
        val vm = vmProvider() ?: return
        val pendingId = pendingRequestId
        if (pendingId != null) {
            val state = vm.sharePosterState().value
            // An unforced request for the same model and geometry, while that capture is still
            // running, does nothing; any other request tears down the previous capture first.
            if (
                !force && !refresh &&
                captureModel === vm &&
                state.hasCaptureInProgress() &&
                state.preparedGeometry?.key == lastGeometryKey
            ) {
                return
            }
            cancelCapture()
        }
        val seq = ++requestSeq
        trace("request", seq)
        // Started lazily so captureJob is assigned before the body can run; otherwise the finally
        // block could run before the assignment and fail to recognise its own job.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val geometry = vm.prepareShareGeometry(force) ?: return@launch
                coroutineContext.ensureActive()
                if (seq != requestSeq) return@launch
                // With fewer than two map rows there is no track to capture.
                if (geometry.mapRowCount < 2) return@launch
                val currentSnapshot = vm.sharePosterState().value.snapshot
                if (currentSnapshot?.geometryKey == geometry.key) {
                    // Reuse the cached snapshot only if its image file is still readable
                    val cacheOk = !refresh && withContext(Dispatchers.IO) {
                        val file = File(currentSnapshot.imagePath)
                        file.isFile && file.canRead() && file.length() > 0L
                    }
                    coroutineContext.ensureActive()
                    if (seq != requestSeq) return@launch
                    if (cacheOk) {
                        trace("snapshotCacheHit", seq)
                        return@launch
                    }
                    vm.invalidateShareSnapshot(geometry.key, refresh)
                }
                // A null id means the view model did not start a capture, so the job ends without
                // one.
                val captureRequestId = vm.startShareSnapshotCapture(geometry.key, refresh) ?: return@launch
                captureHandle?.cancel()
                pendingRequestId = captureRequestId
                captureModel = vm
                lastGeometryKey = geometry.key
                val handle = ShareTrackPosterMapSnapshot.capturePrepared(activity, geometry) { snapshot ->
                    onCaptureReady(seq, captureRequestId, vm, geometry, snapshot)
                }
                // The handle is kept only if this request is still current; otherwise it is
                // cancelled at once.
                if (seq == requestSeq && pendingRequestId == captureRequestId) {
                    captureHandle = handle
                } else {
                    handle.cancel()
                }
            } finally {
                // Only the job still registered as captureJob replays pending flags, so a job
                // removed by cancelCapture never starts a new request.
                val self = coroutineContext[Job]
                if (captureJob === self) {
                    captureJob = null
                    if (pendingForce || pendingRefresh) {
                        val nextForce = pendingForce
                        val nextRefresh = pendingRefresh
                        pendingForce = false
                        pendingRefresh = false
                        request(nextForce, nextRefresh)
                    }
                }
            }
        }
        captureJob = job
        job.start()
    }

    /**
     * State is copied to locals and cleared before anything is cancelled, so the cancelled job's
     * finally block no longer sees itself as captureJob and does not replay.
     */
    fun cancelCapture() {
        val inFlight = captureJob
        val inFlightId = pendingRequestId
        val inFlightHandle = captureHandle
        val inFlightModel = captureModel
        requestSeq += 1
        pendingForce = false
        pendingRefresh = false
        captureJob = null
        pendingRequestId = null
        captureHandle = null
        captureModel = null
        lastGeometryKey = null
        inFlight?.cancel()
        if (inFlightId != null) {
            inFlightModel?.cancelShareSnapshotCapture(inFlightId)
        }
        inFlightHandle?.cancel()
        trace("cancel", requestSeq)
    }

    private fun onCaptureReady(
        seq: Long,
        captureRequestId: Long,
        vm: TripDetailXViewModel,
        geometry: SharePreparedGeometry,
        snapshot: SharePosterMapSnapshot?
    ) {
        // Two checks apply: the sequence rules out superseded requests, and the request id plus
        // model identity rule out a callback from a capture that was replaced.
        if (seq != requestSeq) {
            trace("staleCallback", seq)
            return
        }
        if (pendingRequestId != captureRequestId || captureModel !== vm) {
            trace("staleCallback", seq)
            return
        }
        captureHandle = null
        pendingRequestId = null
        captureModel = null
        lastGeometryKey = null
        vm.onShareSnapshotCaptured(snapshot, geometry.key, captureRequestId)
        trace("captureComplete", seq)
    }

    // Tracing hook; currently a no-op.
    private fun trace(phase: String, seq: Long) {}
}
