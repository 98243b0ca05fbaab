package com.qiniu.pili.droid.shortvideo.transcoder.audio;

import java.nio.ByteBuffer;

/**
 * Native resampler: init returns a handle, with -1 marking failure; resample returns bytes
 * written; destroy frees the handle.
 */
public class AudioTransformer {

    native long init(int fromSampleRate, int fromChannels, int fromBits, int toSampleRate, int toChannels, int toBits);

    native void destroy(long id);

    native int resample(long id, ByteBuffer in, int in_pos, int nbytes_in, ByteBuffer out, int out_pos, int nbytes_out);
}
