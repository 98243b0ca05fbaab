/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The SDK's MP4 muxer, as the audio mixer hands it encoded samples; it writes nothing.
 */
package com.qiniu.pili.droid.shortvideo.muxer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class Muxer {

    public void writeSampleData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }
}
