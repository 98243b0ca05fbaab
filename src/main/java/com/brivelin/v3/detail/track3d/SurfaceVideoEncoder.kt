/*
 * Encodes frames drawn onto an input Surface into an H.264 MP4 file at 720x1280, 30 fps and 6
 * Mbit/s, with a key frame every 2 seconds. Callers render to getInputSurface and call
 * drainEncoder(false) to move ready output into the muxer without blocking. They then call finish
 * to flush end of stream and close the file. The muxer starts only when the codec reports its
 * output format, because the track cannot be added before then. releaseResources tears everything
 * down and also runs when construction fails.
 */
package com.brivelin.v3.detail.track3d

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import java.io.File

internal class SurfaceVideoEncoder(output: File) {
    private val codec = MediaCodec.createEncoderByType(MIME_TYPE)
    private val bufferInfo = MediaCodec.BufferInfo()
    private var muxer: MediaMuxer? = null
    private var inputSurface: Surface? = null
    /**
     * Stays -1 until the output format arrives and the track is added.
     */
    private var trackIndex = -1
    private var muxerStarted = false
    private var finished = false

    init {
        try {
            muxer = MediaMuxer(
                output.absolutePath,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
            )
            val format = MediaFormat.createVideoFormat(
                MIME_TYPE,
                720,
                1280,
            ).apply {
                setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                )
                setInteger(MediaFormat.KEY_BIT_RATE, 6_000_000)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2)
            }
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = codec.createInputSurface()
            codec.start()
        } catch (exception: Throwable) {
            // Frees any codec, surface or muxer already created before rethrowing.
            releaseResources()
            throw exception
        }
    }

    fun drainEncoder(endOfStream: Boolean) {
        var emptyWaitCount = 0
        while (true) {
            val outputIndex = codec.dequeueOutputBuffer(
                bufferInfo,
                if (endOfStream) 10_000L else 0L,
            )
            when {
                outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    if (endOfStream) {
                        emptyWaitCount += 1
                        // 500 empty waits of 10 ms allow about 5 seconds before the encoder fails.
                        check(emptyWaitCount <= 500) {
                            "Encoder end of stream timeout"
                        }
                    } else {
                        return
                    }
                }

                outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    check(!muxerStarted) { "Encoder format changed twice" }
                    // The track is added from the codec's actual output format, which carries the
                    // codec-specific data.
                    trackIndex = checkNotNull(muxer).addTrack(codec.outputFormat)
                    checkNotNull(muxer).start()
                    muxerStarted = true
                }

                outputIndex >= 0 -> {
                    val encodedData = codec.getOutputBuffer(outputIndex)
                        ?: error("Missing encoder output")
                    // Codec config buffers are not written as samples, because their data reaches
                    // the muxer through the output format.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        bufferInfo.size = 0
                    }
                    if (bufferInfo.size > 0) {
                        check(muxerStarted) { "Muxer has not started" }
                        // Restricts the buffer to the range the codec reported before writing.
                        encodedData.position(bufferInfo.offset)
                        encodedData.limit(bufferInfo.offset + bufferInfo.size)
                        checkNotNull(muxer).writeSampleData(trackIndex, encodedData, bufferInfo)
                    }
                    val isEndOfStream =
                        bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    // The buffer is returned to the codec before the end-of-stream check, so it is
                    // not held on return.
                    codec.releaseOutputBuffer(outputIndex, false)
                    if (isEndOfStream) return
                }
            }
        }
    }

    fun finish() {
        // Calls after a completed finish do nothing.
        if (finished) return
        // Queues end of stream on the Surface input so the drain loop can reach the end-of-stream
        // buffer.
        codec.signalEndOfInputStream()
        drainEncoder(endOfStream = true)
        check(muxerStarted) { "Encoder produced no video" }
        checkNotNull(muxer).stop()
        muxerStarted = false
        checkNotNull(muxer).release()
        muxer = null
        finished = true
    }

    fun getInputSurface(): Surface = checkNotNull(inputSurface)

    fun releaseResources() {
        // Each step is wrapped so that one failure does not skip the rest.
        runCatching { codec.stop() }
        runCatching { codec.release() }
        inputSurface?.release()
        inputSurface = null
        val currentMuxer = muxer
        muxer = null
        // The muxer is stopped only if it was started, since MediaMuxer throws when stopping an
        // unstarted muxer.
        if (muxerStarted) {
            runCatching { currentMuxer?.stop() }
        }
        runCatching { currentMuxer?.release() }
    }

    private companion object {
        const val MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
    }
}
