package com.brivelin.v3.detail.track3d

import java.util.BitSet

/**
 * Tracks per-frame elevation coverage for one collection pass and publishes whether every
 * frame had usable elevation data.
 */
internal class FrameElevationReadiness {
    /**
     * Only these two published flags are volatile; the collection fields below are not.
     */
    @Volatile
    var reliable = false
        private set
    @Volatile
    var complete: Boolean = false
        private set

    private var collecting = false
    private var sampled = false
    private var allFramesCovered = true
    private var frameIndex = 0
    private val coveredFrames = BitSet()

    /**
     * Start collecting complete elevation coverage while leaving the current acceptance unchanged.
     */
    fun reset() {
        collecting = true
        sampled = false
        allFramesCovered = true
        frameIndex = 0
        coveredFrames.clear()
    }

    /** Publish completion once any frame was sampled; it is reliable only if every frame had usable data. */
    fun finishCollecting() {
        collecting = false
        // A pass with no frames keeps the previous result instead of reporting an empty pass as
        // reliable.
        if (!sampled) {
            return
        }
        complete = true
        reliable = allFramesCovered
    }

    fun snapshot(): FrameElevationSamples {
        // The bitset is cloned, so frames added later do not change a snapshot already taken.
        return FrameElevationSamples(frameIndex, coveredFrames.clone() as BitSet)
    }

    /** Record one frame while collecting, noting whether it had usable elevation data. */
    fun addFrame(hasUsableElevationTile: Boolean) {
        // Frames outside reset()..finishCollecting() are ignored.
        if (!collecting) {
            return
        }
        sampled = true
        if (hasUsableElevationTile) {
            coveredFrames.set(frameIndex)
        }
        frameIndex += 1
        allFramesCovered = allFramesCovered && hasUsableElevationTile
    }

    /**
     * Unlike reset(), this also withdraws the published result and does not start collecting.
     */
    fun clear() {
        reliable = false
        complete = false
        collecting = false
        sampled = false
        frameIndex = 0
        coveredFrames.clear()
    }
}
