/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The SDK's audio encoder. It encodes nothing: start reports onStarted(false), no buffer is ever
 * delivered, finish reports onStopped.
 */
package com.qiniu.pili.droid.shortvideo.d;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;

import java.nio.ByteBuffer;

public class AudioEncoder extends Encoder {

    public AudioEncoder(PLAudioEncodeSetting setting) {
    }

    public boolean start() {
        if (callback != null) {
            callback.onStarted(false);
        }
        return false;
    }

    public void encode(ByteBuffer frames, int size, long presentationTimeUs) {
    }

    public boolean finish() {
        if (callback != null) {
            callback.onStopped();
        }
        return true;
    }
}
