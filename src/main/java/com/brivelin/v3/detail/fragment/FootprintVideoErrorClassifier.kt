/*
 * Maps a player error to a category whose isRecoverable flag tells the caller whether another
 * source is worth trying. The error code decides first. Only codes not listed fall back to the
 * exception's renderer type and the format's MIME type. findFormat pulls out that same renderer
 * format, so the caller can assess it.
 */
package com.brivelin.v3.detail.fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException

/**
 * Sorts a player error: decoder and format-capability errors are recoverable (a compatible source
 * may play); network, container and other errors are not.
 */
internal object FootprintVideoErrorClassifier {
    /**
     * Only DECODER and FORMAT_UNSUPPORTED are recoverable; every other category stops recovery.
     */
    enum class Category(val isRecoverable: Boolean) {
        DECODER(true),
        FORMAT_UNSUPPORTED(true),
        NETWORK(false),
        SOURCE(false),
        OTHER(false)
    }

    /**
     * Listed codes win over the renderer check, so a video renderer error with a network code
     * still counts as NETWORK.
     */
    fun classify(error: PlaybackException): Category = when (error.errorCode) {
        PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
        PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
        PlaybackException.ERROR_CODE_DECODING_FAILED -> Category.DECODER

        // Both capability codes count as FORMAT_UNSUPPORTED and are recoverable, like decoder
        // failures.
        PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
        PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> Category.FORMAT_UNSUPPORTED

        // ERROR_CODE_TIMEOUT sits with the I/O codes here, so a timeout is not recoverable.
        PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
        PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
        PlaybackException.ERROR_CODE_IO_NO_PERMISSION,
        PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED,
        PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
        PlaybackException.ERROR_CODE_TIMEOUT -> Category.NETWORK

        // Malformed or unsupported containers and manifests are SOURCE errors, so no source switch
        // is attempted.
        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
        PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
        PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> Category.SOURCE

        else -> if (error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER &&
            error.rendererFormat?.sampleMimeType?.startsWith("video/") == true
        ) Category.DECODER else Category.OTHER
    }

    /** The format the failing renderer was given, if the error names one. */
    fun findFormat(error: PlaybackException): Format? =
        (error as? ExoPlaybackException)?.takeIf { it.type == ExoPlaybackException.TYPE_RENDERER }?.rendererFormat
}
