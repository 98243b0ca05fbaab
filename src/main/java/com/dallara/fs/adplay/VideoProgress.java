/*
 * Progress snapshot attached to each AdEvent, holding the values the presenter passes, in its
 * units.
 */
package com.dallara.fs.adplay;

public class VideoProgress {
    public int bufferTime;
    public int duration;
    public int startTime;
    public int currentTime = 0;
    public int watchedTime = 0;
    public int maxPlayed = 0;
    public int skipDelay = 0;
    public boolean skippable = false;
    public int state = 1;
    public int volumeLevel = 1;
    public int beginTime;
    public int firstFrame;
    public int lastFrame;
    public int playType;
    /**
     * -1 means the percent has not been computed yet.
     */
    public int percentCache = -1;

    /**
     * Computed once and then cached, so later changes to watchedTime or duration are not
     * reflected. Example: watched 7500 of 30000 gives 25; zero in either field gives 0; results
     * are capped at 100.
     */
    public int getPercent() {
        if (this.percentCache == -1) {
            this.percentCache = 0;
            if (this.duration != 0 && this.watchedTime != 0) {
                this.percentCache = Math.min((this.watchedTime * 100) / this.duration, 100);
            }
        }
        return this.percentCache;
    }
}
