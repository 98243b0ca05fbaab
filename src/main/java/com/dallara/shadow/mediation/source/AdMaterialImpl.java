/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.source;

import android.os.SystemClock;
import com.dallara.shadow.mediation.api.AdEventListener;
import com.dallara.shadow.mediation.api.AdMaterial;

/**
 * State every pooled material carries: used once handed out, expired after EXPIRE_MS, the level
 * mask of the plan group that loaded it (1, 2 or 4), the last time the pool rotated it, and the
 * forwarder its events go through.
 */
public abstract class AdMaterialImpl implements AdMaterial {
    public static final long EXPIRE_MS = 30 * 60 * 1000L;
    public final long createTime = SystemClock.elapsedRealtime();
    public boolean used;
    public int levelMask;
    public long lastPollTime;
    public AdRequest adRequest;
    public final AdEventForwarder eventForwarder = new AdEventForwarder(this);

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - createTime > EXPIRE_MS;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getLevelMask() {
        return levelMask;
    }

    public void setLevelMask(int levelMask) {
        this.levelMask = levelMask;
    }

    public long getLastPollTime() {
        return lastPollTime;
    }

    public void markPolled() {
        lastPollTime = SystemClock.elapsedRealtime();
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The sources report show/click/close here; the app's listener is set with setAdEventListener. */
    public AdEventListener getAdEventListener() {
        return eventForwarder;
    }

    public void setAdEventListener(AdEventListener listener) {
        eventForwarder.setListener(listener);
    }
}
