/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.impl;

import com.dallara.fs.AdItem;
import com.dallara.fs.core.AdSession;
import java.util.List;

/** The SDK's implementation of a loaded ad, as the mediation reads it. */
public abstract class RewardVideoAdImpl {
    public abstract AdSession getAdSession();

    public List<AdItem> getImageList() {
        return getAdSession().getImageList();
    }
}
