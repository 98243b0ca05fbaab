/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.core;

import com.dallara.fs.AdItem;
import com.dallara.fs.ClickInfo;
import com.dallara.fs.adplay.AdEvent;
import com.dallara.fs.adplay.VideoProgress;
import java.util.List;

/** The data and video state of one loaded ad (none is ever loaded here). */
public interface AdSession {
    int getAdStyle();

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getVideoUrl();

    String getLandingUrl();

    boolean hasDeepLink();

    String getDeepLink();

    String getAppName();

    String getPackageName();

    String getCornerMarkUrl();

    List<AdItem> getImageList();

    /** The items of an image (tail) ad. */
    List<AdItem> getAdItems();

    void toggleMute();

    void performClick();

    String getAdId();

    String getAdTitle();

    String getAdDescription();

    void setClicked(boolean clicked);

    void reportShow(int width, int height);

    void reportClick(ClickInfo clickInfo);

    void reportStart(VideoProgress progress);

    void reportTick(VideoProgress progress);

    void reportPause(VideoProgress progress);

    void reportResume(VideoProgress progress);

    void reportPlayEnd(VideoProgress progress);

    void reportVideoComplete(VideoProgress progress);

    void reportReward(VideoProgress progress);

    void reportClose(VideoProgress progress);

    void reportEvent(AdEvent event);
}
