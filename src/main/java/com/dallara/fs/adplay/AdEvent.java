/*
 * One ad event: a string code that AdEventDispatcher matches on, plus a new VideoProgress filled
 * from the constructor arguments.
 */
package com.dallara.fs.adplay;

import com.dallara.fs.ClickInfo;
import com.dallara.fs.report.AdConstants;

public class AdEvent implements AdConstants {
    public String code;
    public ClickInfo clickInfo;
    public VideoProgress progress;
    /**
     * Read only for code 12, where it goes to onReward; stays 0 unless the sender sets it.
     */
    public int reward;

    public AdEvent(String code, int duration, int watchedTime, int skipDelay, boolean skippable) {
        this.code = code;
        this.progress = new VideoProgress();
        this.progress.duration = duration;
        this.progress.watchedTime = watchedTime;
        this.progress.skipDelay = skipDelay;
        this.progress.skippable = skippable;
    }

    @Override // com.dallara.fs.report.AdConstants
    public String getCode() {
        return this.code;
    }
}
