/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * The two volumes of a mix: the first (incoming) and the second (mixed-in) source.
 */
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

public class VolumeLevels {
    private final float first;
    private final float second;

    public VolumeLevels(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public float getFirst() {
        return first;
    }

    public float getSecond() {
        return second;
    }
}
