/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The audio encoder's settings (channels, sample rate).
 */
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    private int channels = 1;
    private int sampleRate = 44100;

    public PLAudioEncodeSetting setChannels(int channels) {
        this.channels = channels;
        return this;
    }

    public PLAudioEncodeSetting setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
