/*
 * Buffers candidate values offered under a generation token and hands out the one with the lowest
 * accuracy value as a Batch, discarding the rest. Callers take a token, offer values, take a
 * batch, admit it, then complete it with an Outcome. Only one batch can be in flight at a time.
 * Reset bumps the generation so older tokens and batches stop affecting the buffer. Every method
 * that touches state is synchronized on the instance, and the two drop counters are volatile so
 * they can be read without the lock.
 */
package com.brivelin.v2.recording.runtime

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
internal class RecordingCandidateBuffer<T>(private val capacity: Int) {
    init {
        require(capacity > 0)
    }

    private var generation = 0L
    private var nextId = 0L
    private val pending = ArrayList<Entry<T>>()
    private var inFlight: Batch<T>? = null
    private var admitted = false
    private var enabled = true
    @Volatile var droppedCapacity: Long = 0
        private set
    @Volatile var droppedSelection: Long = 0
        private set

    @Synchronized fun token(): Long = generation

    @JvmOverloads
    @Synchronized fun offerWithOutcome(
        token: Long,
        value: T,
        horizontalAccuracyM: Float,
        callbackId: String? = null,
    ): OfferResult<T>? {
        // A disabled buffer or a token from before the last reset gives null and changes nothing,
        // not even the drop counters.
        if (!enabled || token != generation) return null
        // When the buffer is full, the oldest entry is evicted to make room; with capacity 2
        // holding ids 1 and 2, the next offer evicts id 1 and adds id 3.
        val evicted = if (pending.size == capacity) {
            droppedCapacity += 1L
            val old = pending.removeAt(0)
            Discarded(old.id, old.value, old.callbackId)
        } else null
        // Ids keep increasing across resets, so a restored or discarded id never collides with a
        // new one.
        val id = ++nextId
        pending.add(Entry(id, value, horizontalAccuracyM, callbackId))
        return OfferResult(id, evicted)
    }

    @Synchronized fun offer(token: Long, value: T, horizontalAccuracyM: Float): Boolean =
        offerWithOutcome(token, value, horizontalAccuracyM) != null

    @Synchronized fun offerWithId(token: Long, value: T, horizontalAccuracyM: Float): Long? =
        offerWithOutcome(token, value, horizontalAccuracyM)?.id

    @Synchronized fun take(newestOnTie: Boolean): Batch<T>? {
        if (!enabled || inFlight != null || pending.isEmpty()) return null
        var best = pending.first()
        for (entry in pending.drop(1)) {
            // With accuracies 5, 3, 3 at ids 1, 2, 3, this picks id 2, or id 3 when newestOnTie is
            // set.
            if (entry.accuracy < best.accuracy ||
                (newestOnTie && entry.accuracy == best.accuracy && entry.id > best.id)
            ) best = entry
        }
        droppedSelection += pending.size - 1L
        val discarded = pending.filterNot { it.id == best.id }
        pending.clear()
        // The batch records the generation it was taken in, and a new batch always starts
        // unadmitted.
        return Batch(
            generation,
            best.id,
            best.value,
            best.accuracy,
            discarded.map { Discarded(it.id, it.value, it.callbackId) },
            best.callbackId,
        ).also { inFlight = it; admitted = false }
    }

    @Synchronized fun admit(batch: Batch<T>): Boolean {
        // Batches are matched by identity, so an equal copy is refused, and admit succeeds at most
        // once per batch.
        if (!enabled || batch.generation != generation ||
            inFlight !== batch || admitted
        ) return false
        admitted = true
        return true
    }

    enum class Outcome {
        ACCEPTED,
        DEFERRED_INTERVAL,
        REJECTED_QUALITY,
        SKIPPED_LIFECYCLE,
        ENQUEUE_FAILED;

        fun shouldObserveLocationQuality(): Boolean = this != DEFERRED_INTERVAL
    }

    @Synchronized fun complete(batch: Batch<T>, outcome: Outcome) {
        // Completing a batch that is no longer in flight is ignored.
        if (inFlight !== batch) return
        inFlight = null
        val admittedBeforeCompletion = admitted
        admitted = false
        // The batch goes back only if it was admitted, nothing was reset since, and the outcome
        // was DEFERRED_INTERVAL.
        val restore = admittedBeforeCompletion && enabled &&
            batch.generation == generation && outcome == Outcome.DEFERRED_INTERVAL
        if (!restore) return
        // The batch returns at the front so the next take sees it again; if the buffer has filled
        // meanwhile, it is counted as dropped instead.
        if (pending.size == capacity) droppedCapacity += 1L else {
            pending.add(0, Entry(batch.id, batch.value, batch.accuracy, batch.callbackId))
        }
    }

    @Synchronized fun reset(enabled: Boolean) {
        resetWithDiscarded(enabled)
    }

    @Synchronized fun resetWithDiscarded(enabled: Boolean): ResetResult<T> {
        val discarded = pending.map { Discarded(it.id, it.value, it.callbackId) }.toMutableList()
        // A batch in flight but not yet admitted is reported as discarded. The in-flight slot is
        // left as it is, but its old generation makes later admits fail.
        val active = inFlight?.takeIf { !admitted && it.generation == generation }
        active?.let { discarded += Discarded(it.id, it.value, it.callbackId) }
        // The result carries the generation from before the increment.
        val result = ResetResult(generation, discarded)
        generation++
        this.enabled = enabled
        pending.clear()
        return result
    }

    @Synchronized fun snapshot(): List<T> = pending.map { it.value }
    @Synchronized fun size(): Int = pending.size

    @StabilityInferred(parameters = 1)
    internal data class OfferResult<T>(val id: Long, val evicted: Discarded<T>?)

    @StabilityInferred(parameters = 1)
    internal data class Discarded<T>(
        val id: Long,
        val value: T,
        val callbackId: String? = null,
    )

    @StabilityInferred(parameters = 0)
    internal data class ResetResult<T>(
        val generation: Long,
        val discarded: List<Discarded<T>>,
    )

    @StabilityInferred(parameters = 0)
    internal class Batch<T>(
        val generation: Long,
        val id: Long,
        val value: T,
        internal val accuracy: Float,
        val discarded: List<Discarded<T>>,
        val callbackId: String?,
    )

    private data class Entry<T>(
        val id: Long,
        val value: T,
        val accuracy: Float,
        val callbackId: String?,
    )
}
