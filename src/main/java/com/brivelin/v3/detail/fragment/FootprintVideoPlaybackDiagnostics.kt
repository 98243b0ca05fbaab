/*
 * Builds a one-line text summary of a playback error. It always gives the error code and top-level
 * cause type. Renderer failures add renderer type, format support and format fields. It then
 * reports the first decoder-initialization exception found along the cause chain.
 */
package com.brivelin.v3.detail.fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer

internal object FootprintVideoPlaybackDiagnostics {
    @JvmStatic
    fun describeError(error: PlaybackException): String = buildString {
        append("errorCode=")
        append(error.errorCode)
        append(", cause=")
        append(error.cause?.javaClass?.simpleName ?: "none")

        if (error is ExoPlaybackException) {
            append(", rendererType=")
            append(error.type)
            append(", formatSupport=")
            append(error.rendererFormatSupport)
            // Format fields are appended only when the renderer format is present.
            val format = error.rendererFormat
            if (format != null) {
                // Null mime or codecs values are written as the text null by StringBuilder.
                append(", mime=")
                append(format.sampleMimeType)
                append(", width=")
                append(format.width)
                append(", height=")
                append(format.height)
                append(", codecs=")
                append(format.codecs)
            }
        }

        // 沿 cause 链最多查找 6 层 decoder 初始化异常。
        var cause: Throwable? = error.cause
        var depth = 0
        // Only the first six causes, starting from error.cause, are examined, and the loop stops
        // at the first decoder-initialization exception, reporting that one alone.
        while (depth < 6 && cause != null) {
            if (cause !is MediaCodecRenderer.DecoderInitializationException) {
                cause = cause.cause
                depth++
                continue
            }
            append(", decoder=")
            append(cause.codecInfo?.name ?: "none")
            append(", decoderMime=")
            append(cause.mimeType)
            append(", secureDecoderRequired=")
            append(cause.secureDecoderRequired)
            append(", decoderCause=")
            append(cause.cause?.javaClass?.simpleName ?: "none")
            break
        }
    }
}
