package com.brivelin.v3.detail.fragment

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.ColorInfo

/**
 * What this device's video decoders can do with a format: whether it plays, and if not, why
 * (no decoder, size/frame rate, profile/level); also the H.264 decoders a transcoded source can use.
 */
internal object FootprintVideoCapabilities {
    enum class Support { SUPPORTED, UNSUPPORTED, UNKNOWN }

    enum class Reason { NONE, NO_DECODER, SIZE_RATE, LEVEL, UNKNOWN }

    data class Assessment(val support: Support, val reason: Reason)

    fun describe(format: Format): FootprintVideoFormat = FootprintVideoFormat(
        mime = format.sampleMimeType,
        width = format.width,
        height = format.height,
        frameRate = format.frameRate,
        codecs = format.codecs,
        rotationDegrees = format.rotationDegrees,
        pixelRatio = format.pixelWidthHeightRatio,
        bitrate = format.bitrate,
        hdr = ColorInfo.isTransferHdr(format.colorInfo)
    )

    fun assess(format: Format): Assessment {
        val mime = format.sampleMimeType
        if (!MimeTypes.isVideo(mime)) return Assessment(Support.UNKNOWN, Reason.UNKNOWN)
        val decoders = runCatching { MediaCodecUtil.getDecoderInfos(mime!!, false, false) }
            .getOrElse { return Assessment(Support.UNKNOWN, Reason.UNKNOWN) }
        if (decoders.isEmpty()) return Assessment(Support.UNSUPPORTED, Reason.NO_DECODER)
        if (decoders.any { runCatching { it.isFormatSupported(format) }.getOrDefault(false) }) {
            return Assessment(Support.SUPPORTED, Reason.NONE)
        }
        // Not supported by any decoder: the size/rate check tells a too large picture from a
        // profile or level the decoders lack.
        if (format.width > 0 && format.height > 0) {
            val rate = if (format.frameRate > 0f) format.frameRate.toDouble() else 30.0
            if (decoders.none { it.isVideoSizeAndRateSupportedV21(format.width, format.height, rate) }) {
                return Assessment(Support.UNSUPPORTED, Reason.SIZE_RATE)
            }
        }
        return if (MediaCodecUtil.getCodecProfileAndLevel(format) != null) {
            Assessment(Support.UNSUPPORTED, Reason.LEVEL)
        } else {
            Assessment(Support.UNKNOWN, Reason.UNKNOWN)
        }
    }

    /** The H.264 decoders (the transcoded source is H.264) as the compatibility planner reads them. */
    fun availableDecoders(): List<FootprintVideoDecoder> =
        runCatching { MediaCodecUtil.getDecoderInfos(MimeTypes.VIDEO_H264, false, false) }
            .getOrDefault(emptyList())
            .mapNotNull { info -> info.capabilities?.videoCapabilities?.let { DeviceDecoder(info) } }

    /**
     * The planner reads maxHeight/maxWidth as the decoder's lowest/highest bit rate and the last
     * supportsSize argument as the bit rate; this decoder answers them so.
     */
    private class DeviceDecoder(private val info: MediaCodecInfo) : FootprintVideoDecoder {
        private val video = info.capabilities!!.videoCapabilities

        override fun getMaxWidth(): Int = video.bitrateRange.upper

        override fun getMaxHeight(): Int = video.bitrateRange.lower

        override fun supportsSize(width: Int, height: Int, frameRateFps: Float, frameRate: Int): Boolean =
            info.isVideoSizeAndRateSupportedV21(width, height, frameRateFps.toDouble()) &&
                video.bitrateRange.contains(frameRate)

        override fun isHardwareAccelerated(): Boolean = info.hardwareAccelerated

        override fun getName(): String = info.name
    }
}
