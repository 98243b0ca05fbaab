/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The SDK's audio decoder. It decodes nothing: every data source is refused (setDataSource answers
 * false, the callers' failure path), so no frame is ever delivered (nextFrame answers null = end).
 */
package com.qiniu.pili.droid.shortvideo.c;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoder {

    public boolean setDataSource(MediaExtractor extractor, boolean bypass) {
        return false;
    }

    public boolean setDataSource(String path, boolean bypass) throws IOException {
        return false;
    }

    public boolean setDataSource(AssetFileDescriptor descriptor, boolean bypass) throws IOException {
        return false;
    }

    public void reset() {
    }

    public int getSampleRate() {
        return 0;
    }

    public int getChannels() {
        return 0;
    }

    public int getSampleSize() {
        return 0;
    }

    public int getBufferSize() {
        return 0;
    }

    public ByteBuffer nextFrame() {
        return null;
    }

    public void releaseFrame() {
    }

    /** Microseconds. */
    public long getPosition() {
        return 0;
    }

    public void seekTo(long timeUs) {
    }
}
