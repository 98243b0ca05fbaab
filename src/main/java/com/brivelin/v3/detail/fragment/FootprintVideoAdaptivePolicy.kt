package com.brivelin.v3.detail.fragment

import kotlin.math.abs

/**
 * Chooses the transcoded (realtime HLS) output a footprint video switches to, and checks the
 * stream the transcoder delivers against what was asked: each new choice after a failed one asks
 * for a smaller picture.
 */
internal class FootprintVideoAdaptivePolicy {
    enum class FrameRateAssessment { ACCEPTED, UNKNOWN, REJECTED }

    private var sourceFormat: FootprintVideoFormat? = null

    private var requestedSpec: FootprintVideoOutputSpec? = null

    /** The original (progressive) source's format; output choices are scaled from it. */
    fun recordSourceFormat(format: FootprintVideoFormat) {
        sourceFormat = format
    }

    fun selectOutputSpec(
        format: FootprintVideoFormat,
        reason: FootprintVideoCapabilities.Reason,
        decoders: List<FootprintVideoDecoder>
    ): FootprintVideoOutputSpec? {
        val source = sourceFormat ?: format
        val previous = requestedSpec
        // After a failed output (size/rate or level) only a strictly smaller picture is tried.
        val limits = if (previous != null && reason != FootprintVideoCapabilities.Reason.NONE) {
            FootprintVideoLimits(maxAreaExclusive = previous.width.toLong() * previous.height)
        } else {
            FootprintVideoLimits()
        }
        val spec = FootprintVideoCompatibilityPlanner.selectOutputSpecWithLimits(source, decoders, limits)
        if (spec != null) requestedSpec = spec
        return spec
    }

    /** The delivered picture lies within the planner's limits and is no larger than asked. */
    fun isOutputGeometrySupported(output: FootprintVideoFormat): Boolean {
        val longSide = maxOf(output.width, output.height)
        val shortSide = minOf(output.width, output.height)
        if (shortSide < FootprintVideoCompatibilityPlanner.MIN_DIMENSION ||
            longSide > FootprintVideoCompatibilityPlanner.MAX_LONG_SIDE ||
            shortSide > FootprintVideoCompatibilityPlanner.MAX_SHORT_SIDE
        ) {
            return false
        }
        val spec = requestedSpec ?: return true
        // The transcoder keeps the aspect ratio; its width may round differently by a pixel or two.
        return output.height <= spec.height && output.width <= spec.width + 2
    }

    /** The delivered frame rate must not exceed the rate asked for (or the source's, when it was kept). */
    fun assessFrameRate(output: FootprintVideoFormat): FrameRateAssessment {
        if (!output.frameRate.isFinite() || output.frameRate <= 0f) return FrameRateAssessment.UNKNOWN
        val spec = requestedSpec ?: return FrameRateAssessment.UNKNOWN
        val expected = if (spec.omitFrameRate) sourceFormat?.frameRate ?: spec.frameRate else spec.frameRate
        if (!expected.isFinite() || expected <= 0f) return FrameRateAssessment.UNKNOWN
        return if (output.frameRate > expected && abs(output.frameRate - expected) > FRAME_RATE_TOLERANCE) {
            FrameRateAssessment.REJECTED
        } else {
            FrameRateAssessment.ACCEPTED
        }
    }

    private companion object {
        const val FRAME_RATE_TOLERANCE = 0.5f
    }
}
