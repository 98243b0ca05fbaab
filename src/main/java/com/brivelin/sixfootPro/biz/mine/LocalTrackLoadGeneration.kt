package com.brivelin.sixfootPro.biz.mine

/**
 * Tracks a load generation, a running sequence and the latest value recorded per key,
 * so that older results can be told apart from newer ones.
 */
internal class LocalTrackLoadGeneration {
    private var generation = 0L
    private var sequence = 0L
    private var floor = 0L
    private val generationsByKey = mutableMapOf<Long, Long>()

    fun advanceGeneration() {
        generation++
    }

    fun nextGeneration(): Long {
        advanceGeneration()
        return generation
    }

    fun nextSequence(): Long = ++sequence

    fun isCurrentGeneration(candidate: Long): Boolean = candidate == generation

    fun currentGeneration(): Long = generation

    fun isNotOlderThan(key: Long, candidate: Long): Boolean {
        // Keys never recorded compare against 0, so any non-negative candidate passes.
        return candidate >= (generationsByKey[key] ?: 0L)
    }

    // Records the candidate only if it is not below the floor and not older than the stored value.
    fun tryRecord(key: Long, candidate: Long): Boolean {
        // Equal values are accepted, so recording the same candidate twice succeeds.
        if (candidate < floor || !isNotOlderThan(key, candidate)) return false
        generationsByKey[key] = candidate
        return true
    }

    // Raises the floor and drops all entries at or below it.
    fun pruneBefore(newFloor: Long): Boolean {
        // The floor never goes down; a smaller value changes nothing and returns false.
        if (newFloor < floor) return false
        floor = newFloor
        // An entry equal to the new floor is removed, yet tryRecord still accepts that value
        // afterwards.
        generationsByKey.entries.removeAll { it.value <= newFloor }
        return true
    }
}
