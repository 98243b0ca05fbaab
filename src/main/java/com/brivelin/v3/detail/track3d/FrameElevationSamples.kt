package com.brivelin.v3.detail.track3d

import java.util.BitSet

/** Elevation coverage of one collection pass, keyed by frame index. */
class FrameElevationSamples(
    val frameCount: Int,
    private val covered: BitSet
) {
    /** True when both sample sets have the same frame count and together cover every frame. */
    fun completesWith(other: FrameElevationSamples): Boolean =
        frameCount != 0 &&
            frameCount == other.frameCount &&
            (covered.clone() as BitSet).apply { or(other.covered) }.cardinality() == frameCount

    /** True when every required frame is covered by these samples. */
    fun coversRequired(required: BitSet): Boolean =
        frameCount != 0 &&
            required.length() <= frameCount &&
            (required.clone() as BitSet).apply { andNot(covered) }.isEmpty

    /**
     * An other pass with zero frames is ignored rather than failing. A non-empty one must have the
     * same frame count.
     */
    fun coversRequiredWith(other: FrameElevationSamples, required: BitSet): Boolean =
        frameCount != 0 &&
            (other.frameCount == 0 || frameCount == other.frameCount) &&
            required.length() <= frameCount &&
            (required.clone() as BitSet).apply {
                andNot(covered)
                if (other.frameCount != 0) {
                    andNot(other.covered)
                }
            }.isEmpty

    /**
     * For example, 3 frames with frames 0 and 2 covered gives 1.
     */
    fun missingCount(): Int = frameCount - covered.cardinality()
}
