/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.feed;

import com.dallara.fs.FeedAd;
import java.util.List;

public interface FeedLoadListener {
    void onError(int code, String message);

    void onFeedAdLoad(List<FeedAd> ads);
}
