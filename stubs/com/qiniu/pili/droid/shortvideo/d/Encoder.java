/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The SDK's encoder base and the callback it reports through.
 */
package com.qiniu.pili.droid.shortvideo.d;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public abstract class Encoder {

    public interface EncoderCallback {
        void onSurfaceCreated(Surface surface);

        void onStarted(boolean success);

        void onStopped();

        void onFormatChanged(MediaFormat format);

        void onBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    protected EncoderCallback callback;

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }
}
