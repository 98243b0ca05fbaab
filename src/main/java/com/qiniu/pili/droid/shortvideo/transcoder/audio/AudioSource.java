/*
 * Describes the music to mix: either a file path or an AssetFileDescriptor, where setting one
 * clears the other, plus a time range and two volume levels. The default range (0, 0) means
 * starting at 0 with no duration limit. Both volumes default to 1.0: the first applies to the
 * mixer's incoming buffer, the second to the music.
 */
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

import android.content.res.AssetFileDescriptor;

public class AudioSource {
    private String path;
    private AssetFileDescriptor descriptor;
    private TimeRange timeRange;
    private VolumeLevels volume;

    private int offset = 0;

    public AudioSource() {
        timeRange = new TimeRange(0, 0);
        volume = new VolumeLevels(1.0f, 1.0f);
    }

    public void setPath(String path) {
        this.path = path;
        this.descriptor = null;
    }

    public void setDescriptor(AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
        this.path = null;
    }

    public String getPath() {
        return path;
    }

    public AssetFileDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean hasDescriptor() {
        return descriptor != null;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setVolume(VolumeLevels volume) {
        this.volume = volume;
    }

    public VolumeLevels getVolume() {
        return volume;
    }
}
