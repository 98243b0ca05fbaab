/*
 * Runs at most one background upload at a time. scheduleUpload launches a coroutine that reads the
 * recording snapshot and uploads the track only if the snapshot still refers to it, and cancel
 * stops that run. The read, upload and error-report steps are injected, and the no-argument
 * constructor wires in the real ones. Both methods lock the instance.
 */
package com.brivelin.sixfootPro.biz.lifeline

import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfootPro.biz.home.data.HomeRecordingRepository
import com.brivelin.sixfootPro.biz.home.data.HomeRecordingSnapshot
import com.brivelin.sixfootPro.gpx.UploadSixFootPointsUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

internal class LifeLineUploadRunner(
    private val scope: CoroutineScope,
    private val read: suspend () -> HomeRecordingSnapshot,
    private val upload: (Long) -> Unit,
    private val report: (Throwable) -> Unit,
) {
    private var job: Job? = null

    constructor() : this(
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
        read = HomeRecordingRepository.instance::readSnapshot,
        upload = { UploadSixFootPointsUtils.handleTrackPoints(it) },
        report = {
            val errName = it.javaClass.simpleName
            LogX.e("LifeLineManager", "Background upload failed: $errName")
        },
    )

    @Synchronized
    fun scheduleUpload(trackId: Long) {
        // A null or finished job lets a new one start. A running job, or a cancelled one that has
        // not yet completed, makes this call do nothing. A trackId of 0 or below is ignored.
        if (job?.isCompleted == false || trackId <= 0L) return
        job = scope.launch(start = CoroutineStart.LAZY) {
            val snapshot = try {
                read()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                report(error)
                return@launch
            }
            try {
                // This stops the run if cancel happened while read() was suspended. upload is not
                // a suspend call, so it cannot be interrupted once it has started.
                ensureActive()
                // Upload only while the current snapshot still refers to this track.
                if (snapshot.isStatusTwo && snapshot.trackIdValue == trackId) {
                    upload(trackId)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                report(error)
            }
        }.also { it.start() }
    }

    @Synchronized
    fun cancel() {
        job?.cancel()
    }
}
