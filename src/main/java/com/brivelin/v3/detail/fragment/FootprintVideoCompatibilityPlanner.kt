/*
 * Picks the largest even-sized output resolution, and the highest frame rate at that size, that
 * some decoder accepts for an input video. selectOutputSpecWithLimits rejects unusable inputs,
 * derives a frame-rate window and a size cap, then walks heights downward. At each height it asks
 * every candidate decoder through findLargestSpec, which probes support via isSupported and
 * estimateBitrate. Hardware decoders are searched across all sizes before software ones, so the
 * first match is returned and later options are never compared.
 */
package com.brivelin.v3.detail.fragment

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal object FootprintVideoCompatibilityPlanner {
    const val MIN_DIMENSION: Int = 20
    const val MAX_LONG_SIDE: Int = 2560
    const val MAX_SHORT_SIDE: Int = 1440
    const val MIN_FRAME_RATE: Float = 24f
    const val DEFAULT_FRAME_RATE: Float = 30f

    const val MIN_BITRATE = 500_000
    const val MAX_BITRATE = 8_000_000
    const val BITRATE_FACTOR = 1_500_000.0
    const val REFERENCE_PIXELS = 1280.0 * 720.0

    /**
     * Any exception from the decoder query or from bitrate clamping counts as unsupported instead
     * of propagating.
     */
    fun isSupported(
        decoder: FootprintVideoDecoder,
        width: Int,
        height: Int,
        frameRate: Float
    ): Boolean = runCatching {
        decoder.supportsSize(width, height, frameRate, estimateBitrate(width, height, decoder, frameRate))
    }.getOrDefault(false)

    @JvmStatic
    @JvmOverloads
    fun selectOutputSpec(
        input: FootprintVideoFormat,
        decoders: List<FootprintVideoDecoder>
    ): FootprintVideoOutputSpec? = selectOutputSpecWithLimits(input, decoders)

    /**
     * 按 decoder 支持情况选出不超过输入尺寸和限制的最大输出规格；找不到时返回 null。
     */
    @JvmStatic
    @JvmOverloads
    fun selectOutputSpecWithLimits(
        input: FootprintVideoFormat,
        decoders: List<FootprintVideoDecoder>,
        limits: FootprintVideoLimits = FootprintVideoLimits()
    ): FootprintVideoOutputSpec? {
        // 前置守卫：输入尺寸过小、限制项无效、AV1 或 HDR HEVC 时返回 null。
        if (input.width < MIN_DIMENSION || input.height < MIN_DIMENSION ||
            limits.maxAreaExclusive <= 0L || !limits.maxFrameRate.isFinite() ||
            limits.maxFrameRate <= 0f || input.mime.equals("video/av01", ignoreCase = true) ||
            (input.hdr && input.mime.equals("video/hevc", ignoreCase = true))
        ) {
            return null
        }

        // An unknown rate (NaN, infinite or not above zero) is planned as 30 fps, and the result
        // is then marked as estimated.
        val frameRateKnown = input.frameRate.isFinite() && input.frameRate > 0f
        val requestedFrameRate = if (frameRateKnown) input.frameRate else DEFAULT_FRAME_RATE

        // 帧率上限取输入帧率、60 与限制项中的最小值，下限取输入帧率与 24 中的较小值。
        val maxFrameRate = min(requestedFrameRate, min(60f, limits.maxFrameRate))
        val minFrameRate = min(requestedFrameRate, MIN_FRAME_RATE)
        // Example: a 30 fps input with a 20 fps limit gives a maximum of 20 and a minimum of 24,
        // an empty window, so no spec is possible.
        if (maxFrameRate < minFrameRate || maxFrameRate < 1f) return null

        // Scale never enlarges: 1920x1080 keeps scale 1.0 and a maximum height of 1080, while
        // 5120x1440 is halved to height 720.
        val sizeScale = min(
            1.0,
            min(
                MAX_LONG_SIDE.toDouble() / max(input.width, input.height),
                MAX_SHORT_SIDE.toDouble() / min(input.width, input.height)
            )
        )
        val maxHeight = roundDownToEven(input.height * sizeScale)
        val aspectRatio = input.width.toDouble() / input.height.toDouble()

        // 先只用硬件 decoder，未找到再用软件 decoder。
        for (hardwarePreferred in listOf(true, false)) {
            // 只保留码率范围有效的 decoder。
            val candidates = decoders.filter { decoder ->
                decoder.isHardwareAccelerated == hardwarePreferred &&
                    decoder.maxWidth > 0 &&
                    max(MIN_BITRATE, decoder.maxHeight) <= min(MAX_BITRATE, decoder.maxWidth)
            }
            if (candidates.isEmpty()) continue

            // 从最大偶数高度开始按 2 递减，第一个可用的尺寸即最大尺寸。
            var height = maxHeight
            while (height >= MIN_DIMENSION) {
                // Width follows from height and is rounded to the nearest even value. For a
                // 1921x1081 input, height 1080 gives 1919.2, then 960 × 2 = 1920.
                val width = ((height * aspectRatio) / 2.0).roundToInt() * 2
                // Rounding can push width past the input width or the caps, so each derived size
                // is rechecked. The area limit is strict, so an area equal to maxAreaExclusive is
                // rejected.
                if (width >= MIN_DIMENSION && width <= input.width && height <= input.height &&
                    max(width, height) <= MAX_LONG_SIDE && min(width, height) <= MAX_SHORT_SIDE &&
                    width.toLong() * height < limits.maxAreaExclusive
                ) {
                    // 同一尺寸下取帧率最高的 decoder 结果。
                    var best: FootprintVideoOutputSpec? = null
                    for (decoder in candidates) {
                        val candidateSpec = findLargestSpec(
                            decoder = decoder,
                            width = width,
                            height = height,
                            minFrameRate = minFrameRate,
                            maxFrameRate = maxFrameRate,
                            inputFrameRate = requestedFrameRate,
                            frameRateKnown = frameRateKnown
                        )
                        // Strict comparison keeps the earlier decoder in list order when frame
                        // rates tie.
                        if (candidateSpec != null && (best == null || candidateSpec.frameRate > best.frameRate)) {
                            best = candidateSpec
                        }
                    }
                    if (best != null) return best
                }
                height -= 2
            }
        }
        return null
    }

    /**
     * Tries the window maximum first. If that fails and the minimum works, it searches between
     * them; it returns null when the minimum fails or the window is a single value.
     */
    private fun findLargestSpec(
        decoder: FootprintVideoDecoder,
        width: Int,
        height: Int,
        minFrameRate: Float,
        maxFrameRate: Float,
        inputFrameRate: Float,
        frameRateKnown: Boolean
    ): FootprintVideoOutputSpec? {
        var selectedFrameRate = maxFrameRate
        if (!isSupported(decoder, width, height, selectedFrameRate)) {
            if (minFrameRate == maxFrameRate || !isSupported(decoder, width, height, minFrameRate)) return null

            // 16 次二分查找可支持的最高帧率，再向下截断到 0.001。
            var low = minFrameRate.toDouble()
            var high = maxFrameRate.toDouble()
            // low always holds a supported rate and high an unsupported one, so 16 halvings narrow
            // a 24–60 window to about 36/65536 ≈ 0.00055 fps.
            repeat(16) {
                val mid = (low + high) / 2.0
                if (isSupported(decoder, width, height, mid.toFloat())) low = mid else high = mid
            }
            selectedFrameRate = floor(low * 1_000.0).div(1_000.0).toFloat()
            // The truncated rate was never probed itself, so it is checked once more.
            if (!isSupported(decoder, width, height, selectedFrameRate)) return null
        }

        return FootprintVideoOutputSpec(
            width = width,
            height = height,
            frameRate = selectedFrameRate,
            bitrate = estimateBitrate(width, height, decoder, selectedFrameRate),
            omitFrameRate = frameRateKnown && selectedFrameRate == inputFrameRate,
            frameRateEstimated = !frameRateKnown,
            decoderName = decoder.name,
            hardwareAccelerated = decoder.isHardwareAccelerated
        )
    }

    /**
     * The estimate scales linearly from 1.5 Mbps at 1280x720 and 30 fps. For example, 1920x1080 at
     * 30 fps gives 1,500,000 × 2.25 = 3,375,000, then it is clamped to the global and decoder
     * bounds.
     */
    fun estimateBitrate(
        width: Int,
        height: Int,
        decoder: FootprintVideoDecoder,
        frameRate: Float
    ): Int = (BITRATE_FACTOR * width * height / REFERENCE_PIXELS * frameRate / DEFAULT_FRAME_RATE)
        .roundToInt()
        .coerceIn(MIN_BITRATE, MAX_BITRATE)
        .coerceIn(
            max(MIN_BITRATE, decoder.maxHeight),
            min(MAX_BITRATE, decoder.maxWidth)
        )

    /**
     * Floors to an even integer: 1081.0 gives 1080 and 1079.9 gives 1078.
     */
    private fun roundDownToEven(value: Double): Int = floor(value / 2.0).toInt() * 2
}
