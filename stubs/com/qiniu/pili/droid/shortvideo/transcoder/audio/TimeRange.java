/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * A time range of an audio source in milliseconds; a zero duration means the whole source.
 */
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

public class TimeRange {
    private final long start;
    private final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return end - start;
    }
}
