/*
 * Keeps a silent Audio running by doing every prepare, play, mute and release inside tasks on one
 * worker, so currentAudio and started are changed only by those tasks. start prepares a new Audio
 * or replays the current one, scheduleKeepAlive queues at most one mute at a time, and close marks
 * the keeper closed, queues a release and shuts the worker down. Failures release the current
 * audio and call reportFailure instead of throwing to callers.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.util.Log

import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class RecordingSilentAudioKeeper(
    private val worker: ExecutorService,
    private val audioFactory: () -> Audio,
    private val reportFailure: () -> Unit
) {
    interface Audio {
        @Throws(IOException::class)
        fun prepare()

        fun play()

        fun mute()

        fun release()
    }

    constructor(context: Context) : this(
        worker = Executors.newSingleThreadExecutor { runnable -> 
            Thread(runnable, "record-silent-audio") 
        },
        audioFactory = androidAudioFactory(context.applicationContext),
        reportFailure = {
            Log.w("RecordingSilentAudio", "silent_audio_unavailable")
        }
    )

    private var currentAudio: Audio? = null
    private var started = false
    /**
     * closed is atomic because callers read and set it on their own threads, outside the worker.
     */
    private val closed = AtomicBoolean(false)
    /**
     * This flag is cleared in the task's finally block, so a second keep-alive call made while one
     * is pending is dropped until that mute has run.
     */
    private val keepAliveQueued = AtomicBoolean(false)

    fun start() {
        submit {
            prepareAndStart()
        }
    }

    fun scheduleKeepAlive() {
        if (closed.get() || !keepAliveQueued.compareAndSet(false, true)) {
            return
        }
        submit {
            try {
                val audio = currentAudio ?: return@submit
                if (closed.get() || !started) return@submit
                runGuarded(audio) { audio.mute() }
            } finally {
                keepAliveQueued.set(false)
            }
        }
    }

    fun close() {
        // Only the first close has any effect. Its release task is queued before shutdown, and
        // queued tasks still run after shutdown.
        if (!closed.compareAndSet(false, true)) return
        submit {
            val audio = currentAudio ?: return@submit
            releaseIfCurrent(audio)
        }
        worker.shutdown()
    }

    private fun prepareAndStart() {
        // A start queued before close but run after it does nothing.
        if (closed.get()) return
        val existing = currentAudio
        if (existing != null) {
            if (started) {
                runGuarded(existing) { existing.play() }
            }
            return
        }

        try {
            val audio = audioFactory()
            // currentAudio is set before prepare, so the catch below can release an audio whose
            // prepare threw.
            currentAudio = audio
            audio.prepare()
            // close may have been called while prepare ran. Releasing here keeps playback from
            // starting, and close's queued task then finds currentAudio already null.
            if (closed.get()) {
                releaseIfCurrent(audio)
                return
            }
            started = true
            runGuarded(audio) { audio.play() }
        } catch (e: Exception) {
            currentAudio?.let { releaseIfCurrent(it) }
            reportFailure()
        }
    }

    private fun submit(task: () -> Unit) {
        try {
            // After shutdown, execute throws RejectedExecutionException, so any start or
            // keep-alive call made after close is dropped.
            worker.execute { task() }
        } catch (e: RejectedExecutionException) {
            // The worker has already been shut down.
        }
    }

    private fun runGuarded(audio: Audio, task: () -> Unit) {
        try {
            task()
        } catch (e: RuntimeException) {
            releaseIfCurrent(audio)
            reportFailure()
        }
    }

    private fun releaseIfCurrent(audio: Audio) {
        // The identity check makes a second release of the same audio a no-op and keeps a stale
        // audio from clearing a newer one.
        if (currentAudio !== audio) return
        currentAudio = null
        started = false
        try {
            audio.release()
        } catch (e: RuntimeException) {
            reportFailure()
        }
    }

    companion object {
        fun androidAudioFactory(context: Context): () -> Audio = { AndroidAudio(context) }
    }
}
