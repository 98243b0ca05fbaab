/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs;

import com.dallara.fs.core.AdSession;

/** A feed ad with its session (data and video state). */
public interface NativeAd extends FeedAd {
    AdSession getAdSession();

    String getVideoUrl();
}
